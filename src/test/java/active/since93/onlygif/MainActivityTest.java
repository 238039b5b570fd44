/*
 * Runs MainActivity under Robolectric against GiphyStub's local GIPHY server and checks each user
 * path: the trending feed with its ad row, search and stored suggestions, drawer categories and
 * links, downloads and shares, failures, and the back key. Each test calls start(), which builds
 * the activity and waits for the first feed; every helper reads views from the activity it stores.
 * Waits go through GiphyStub.waitFor, which steps the main looper while Volley's threads talk to
 * the server. Row 0 is FIRST_GIF, whose buttons the file tests press.
 */
package active.since93.onlygif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import active.since93.onlygif.constants.Constants;
import active.since93.onlygif.utils.CommonUtils;
import active.since93.onlygif.webservice.WebServices;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * First row of the trending feed; GiphyStub's names put cat-nap first in name order.
     */
    private static final String FIRST_GIF = "cat-nap.gif";

    /**
     * Set by start() and read by every helper below, so start() must run first in each test.
     */
    private MainActivity activity;

    private MainActivity start() throws Exception {
        // Touching FOLDER runs GiphyStub's static block, which starts the server before the first
        // request.
        GiphyStub.FOLDER.getName();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForFeed();
        return activity;
    }

    /**
     * Called after each feed request; the failure test relies on the spinner also hiding after an
     * error. waitFor gives up after 20 seconds.
     */
    private void waitForFeed() throws Exception {
        View progress = activity.findViewById(R.id.loadingProgress);
        GiphyStub.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.recyclerViewGIFs);
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Runs the drawer's slide, which a drawn window would advance frame by frame. */
    private void settleDrawer() {
        // 100 frames of 16 ms, about 1.6 seconds, enough for the slide; each computeScroll moves
        // the drawer one step.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer().computeScroll();
        }
    }

    private void selectDrawerItem(int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Fires the item as a tap would, reaching the activity's navigation listener.
        navigationView.getMenu().performIdentifierAction(id, 0);
    }

    private MenuItem searchItem() {
        // Runs pending main-thread work first so the toolbar menu is in place before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar().getMenu().findItem(R.id.action_search);
    }

    private View rowButton(int position, int buttonId) {
        // Measures and lays the grid out, so the row exists as a bound view holder.
        return GiphyStub.laidOutRow(grid(), position).findViewById(buttonId);
    }

    /**
     * Matches whole messages in Robolectric's captured log; analytics events appear there as
     * "event: <name>".
     */
    private static void assertLogged(String message) {
        assertTrue(message, ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message)));
    }

    private Intent sharedIntent() {
        // Shares arrive wrapped in a chooser; the real intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startShowsTrendingFeedWithAdRows() throws Exception {
        start();
        // Ad setup reports itself through the log; the exact text is matched.
        assertLogged("initialized (stand-in: no ads are served)");
        assertTrue(activity.getSupportActionBar() != null && toolbar().getNavigationIcon() != null);
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // The drawer's version item carries the build's version name.
        assertEquals(BuildConfig.VERSION_NAME, navigationView.getMenu().findItem(R.id.nav_app_version).getTitle().toString());

        // Twelve GIFs with an ad entry at index 10, in two columns.
        RecyclerView.Adapter<?> adapter = grid().getAdapter();
        // Twelve GIFs plus one ad at index 10 give 13 rows; the next ad index, 20, is past the
        // end.
        assertEquals(13, adapter.getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.clEmptyView).getVisibility());
        // The ad row is built and bound by hand at position 10 to check that it wraps an AdView.
        RecyclerView.ViewHolder adRow = adapter.createViewHolder(grid(), adapter.getItemViewType(10));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).bindViewHolder(adRow, 10);
        assertTrue(((ViewGroup) adRow.itemView).getChildAt(0) instanceof AdView);
        // Feed rows, unlike vault rows, show the download button.
        assertEquals(View.VISIBLE, rowButton(0, R.id.btnDownload).getVisibility());
    }

    @Test
    public void overlappingRequestsEachHideTheirOwnProgressDialog() throws Exception {
        start();
        // An array so the anonymous listener can count; the locals it captures must be effectively
        // final.
        int[] answered = {0};
        WebServices.WebServiceResponseListener listener = new WebServices.WebServiceResponseListener() {
            public void onResponse(JSONObject jsonObject) {
                answered[0]++;
            }

            public void onNetworkError(String message) {
            }

            public void onVolleyError(VolleyError error) {
            }
        };
        // Two requests in flight at once, each with its own dialog; each response must dismiss its
        // own, not just the latest.
        WebServices.callGetAPI(activity, Constants.GIF_TRENDING_URL, true, listener);
        Dialog first = ShadowProgressDialog.getLatestDialog();
        WebServices.callGetAPI(activity, Constants.GIF_TRENDING_URL, true, listener);
        Dialog second = ShadowProgressDialog.getLatestDialog();
        GiphyStub.waitFor(() -> answered[0] == 2);
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void searchLoadsResultsAndIgnoresAnEmptyQuery() throws Exception {
        start();
        MenuItem item = searchItem();
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // Submitting runs the search: the query becomes the title and the search view collapses.
        searchView.setQuery("happy", true);
        assertEquals("happy", toolbar().getTitle().toString());
        assertTrue(searchView.isIconified());
        waitForFeed();
        // Two of the twelve names contain happy; fewer than ten GIFs, so no ad row.
        assertEquals(2, grid().getAdapter().getItemCount());
        // A submitted query is stored as a suggestion and logged as an event named after it.
        assertTrue(CommonUtils.getSuggestionsList(activity).contains("happy"));
        assertLogged("event: happy");

        // An empty query changes nothing: the title stays and no request starts, so the spinner
        // stays hidden.
        activity.onQueryTextSubmit("");
        assertEquals("happy", toolbar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());

        // Nothing found: the empty view shows.
        activity.onQueryTextSubmit("happy sun");
        waitForFeed();
        assertEquals(0, grid().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clEmptyView).getVisibility());
    }

    @Test
    public void storedSuggestionsFilterByPrefixAndFillTheBox() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before start so the search view's first cursor sees all three.
        for (String query : new String[]{"Cats", "cars", "dogs"}) {
            CommonUtils.addToSuggestionList(context, query);
        }
        start();
        MenuItem item = searchItem();
        SearchView searchView = (SearchView) item.getActionView();
        toolbar().getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(item.isActionViewExpanded());
        // With an empty box every stored suggestion is listed.
        assertEquals(3, searchView.getSuggestionsAdapter().getCursor().getCount());

        // Matching is a case-insensitive prefix test: CA matches Cats and cars but not dogs; cat
        // matches only Cats.
        searchView.setQuery("CA", false);
        assertEquals(2, searchView.getSuggestionsAdapter().getCursor().getCount());
        searchView.setQuery("cat", false);
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        assertEquals(1, cursor.getCount());

        AutoCompleteTextView textView = searchView.findViewById(R.id.search_src_text);
        // Picking row 0 puts the stored text, in its own case, into the box without submitting, so
        // the title stays the app name.
        textView.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Cats", searchView.getQuery().toString());
        assertEquals(activity.getString(R.string.app_name), toolbar().getTitle().toString());
    }

    @Test
    public void drawerCategoriesLoadTheirFeed() throws Exception {
        start();
        // Opened without animation so the item is picked from a fully open drawer.
        drawer().openDrawer(Gravity.START, false);
        selectDrawerItem(R.id.nav_love);
        assertEquals("Love", toolbar().getTitle().toString());
        waitForFeed();
        // Three of the names begin with love, hence three rows and no ad.
        assertEquals(3, grid().getAdapter().getItemCount());
        assertLogged("event: Love");
        // Selecting closes the drawer with an animation, which only settles once its frames run.
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(Gravity.START));

        selectDrawerItem(R.id.nav_trending);
        assertEquals("Trending", toolbar().getTitle().toString());
        waitForFeed();
        // Back to the full trending feed: twelve GIFs and one ad.
        assertEquals(13, grid().getAdapter().getItemCount());
    }

    @Test
    public void drawerRatesAndSharesTheApp() throws Exception {
        start();
        selectDrawerItem(R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the package name active.since93.onlygif.
        assertEquals(Uri.parse("market://details?id=active.since93.onlygif"), rate.getData());
        assertLogged("event: rate_app_clicked");

        selectDrawerItem(R.id.nav_share);
        Intent share = sharedIntent();
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=active.since93.onlygif"));
        assertLogged("event: share_app_clicked");
    }

    @Test
    public void downloadAsksForStorageFirstThenSavesTheGIF() throws Exception {
        start();
        File saved = new File(CommonUtils.getExternalGIFStorageDirectory() + FIRST_GIF);
        // Without the storage permission the click asks for it and saves nothing.
        rowButton(0, R.id.btnDownload).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The permission request is itself a started activity; taking it off the queue here lets
        // the last check see only later starts.
        shadowOf(activity).getNextStartedActivity();
        assertFalse(saved.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replays the grant with request code 1000; the activity answers with a toast asking to
        // download again rather than resuming.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.download_gif_again), ShadowToast.getTextOfLatestToast());

        rowButton(0, R.id.btnDownload).performClick();
        // A real download keeps a progress dialog up until the file is written.
        Dialog progress = ShadowProgressDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        GiphyStub.waitFor(() -> !progress.isShowing());
        assertEquals(activity.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
        // The saved file matches the served one byte for byte, and the log shows progress reaching
        // 100%.
        assertArrayEquals(Files.readAllBytes(new File(GiphyStub.FOLDER, FIRST_GIF).toPath()), Files.readAllBytes(saved.toPath()));
        assertLogged("100%");
        assertLogged("event: download_gif");
        // Downloading opens no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareFetchesTheGIFIntoInternalStorageOnce() throws Exception {
        // This test shares a file, so roots cached from an earlier test's storage are cleared
        // first.
        GiphyStub.forgetFileProviderRoots();
        start();
        rowButton(0, R.id.btnShare).performClick();
        // The share sheet opens only after the GIF has been fetched, so the test waits for a
        // started activity.
        GiphyStub.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = sharedIntent();
        assertEquals("image/gif", share.getType());
        // The internal_gifs root shows the shared file is the copy in app-private storage.
        assertEquals(Uri.parse("content://active.since93.onlygif.fileprovider/internal_gifs/" + FIRST_GIF),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File copy = new File(CommonUtils.getInternalGIFStorageDirectory(activity) + FIRST_GIF);
        assertEquals(new File(GiphyStub.FOLDER, FIRST_GIF).length(), copy.length());
        assertLogged("event: share_gif");

        // The copy is reused: the share sheet opens at once.
        rowButton(0, R.id.btnShare).performClick();
        assertNotNull(sharedIntent());
    }

    @Test
    public void failuresShowAnErrorUnlessClosingAndHideTheDownloadDialog() throws Exception {
        start();
        // With the server stopped every later request fails; finally restarts it on the same port
        // for the tests after this one.
        GiphyStub.stop();
        try {
            selectDrawerItem(R.id.nav_memes);
            // A failed feed request shows the generic error alert.
            GiphyStub.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.some_error_occurred),
                    ((TextView) error.findViewById(android.R.id.message)).getText().toString());
            error.dismiss();

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Permission granted up front so the click goes straight to downloading.
            rowButton(0, R.id.btnDownload).performClick();
            Dialog progress = ShadowProgressDialog.getLatestDialog();
            GiphyStub.waitFor(() -> !progress.isShowing());
            // A failed download still hides its dialog and leaves no file behind.
            assertFalse(new File(CommonUtils.getExternalGIFStorageDirectory() + FIRST_GIF).exists());

            // Once the activity is finishing, a failed request shows no alert.
            activity.finish();
            selectDrawerItem(R.id.nav_happy);
            waitForFeed();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            GiphyStub.start();
        }
    }

    @Test
    public void backClosesDrawerThenSearchThenLeaves() throws Exception {
        start();
        MenuItem item = searchItem();
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        drawer().openDrawer(Gravity.START, false);

        // An open drawer takes the first back press; the expanded search stays open.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertFalse(searchView.isIconified());

        // The second press collapses the search without leaving.
        activity.onBackPressed();
        assertTrue(searchView.isIconified());
        assertFalse(activity.isFinishing());

        // Only the third press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
