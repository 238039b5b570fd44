/*
 * Drives the main screen: on creation it fetches trending GIFs through WebServices, parses the
 * JSON reply with GIFDataParser and shows the items in a two-column staggered grid, or shows the
 * empty view when no items remain. Drawer categories and submitted searches both go through
 * reloadGIFsData, which logs an analytics event, fetches again and retitles the toolbar. Search
 * suggestions are kept in an in-memory set loaded in onCreate, and each text change filters that
 * set into a fresh MatrixCursor for the SearchView. startGIFDownload chooses a target directory,
 * asks for the write permission when needed and hands the transfer to DownloadGIFTask, whose
 * callbacks close the shared progress dialog.
 */
package active.since93.onlygif;

import active.since93.onlygif.adapter.GIFAdapter;
import active.since93.onlygif.background.DownloadGIFTask;
import active.since93.onlygif.constants.Constants;
import active.since93.onlygif.constants.Logger;
import active.since93.onlygif.customview.CustomProgressDialog;
import active.since93.onlygif.jsonparser.GIFDataParser;
import active.since93.onlygif.utils.AdUtils;
import active.since93.onlygif.utils.AlertDialogUtils;
import active.since93.onlygif.utils.CommonUtils;
import active.since93.onlygif.utils.ExtensionsKt;
import active.since93.onlygif.webservice.WebServices;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DownloadGIFTask.Listener, SearchView.OnQueryTextListener {
    /**
     * Request code sent with the storage write permission request in startGIFDownload.
     */
    private static final int RC_STORAGE_PERMISSION = 1000;

    private Context context;
    /**
     * Replaced as a whole by each successful fetch rather than appended to.
     */
    private List<Object> gifList = new ArrayList<>();
    /**
     * Being a set, a query submitted twice is stored once; iteration order is not fixed, so
     * suggestion order and row ids follow whatever order the set yields.
     */
    private HashSet<String> searchSuggestionsList = new HashSet<>();
    private SearchView searchView;
    /**
     * Only the dialog from the most recent startGIFDownload call is held, and downloadCompleted or
     * downloadError closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts with a null cursor; onQueryTextChange swaps in a new cursor on every change.
     */
    private SimpleCursorAdapter searchSuggestionAdapter;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.recyclerViewGIFs)
    RecyclerView recyclerViewGIFs;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.fabAddGIF)
    FloatingActionButton fabAddGIF;
    @BindView(R.id.clEmptyView)
    ConstraintLayout clEmptyView;

    /**
     * Used by setupEventAnalytics for drawer, search, rate and share events.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Runs before setContentView so the theme is already in place when the layout is inflated.
        CommonUtils.setAppTheme(this);
        setContentView(R.layout.activity_main);
        // Fills the @BindView fields, so it must follow setContentView and come before initViews,
        // which uses them.
        ButterKnife.bind(this);
        //used to initialize ad mob
        MobileAds.initialize(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initViews();
        // A null query selects the trending URL.
        getGIFsFromGIPHY(null);

        // Replaces the empty set from the field initializer with the stored suggestions.
        searchSuggestionsList = CommonUtils.getSuggestionsList(context);
        // This column name must match the one used by onQueryTextChange and onSuggestionClick.
        String[] from = {"search_suggestions"};
        int[] to = new int[]{android.R.id.text1};
        searchSuggestionAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    /**
     * Every callback hides the spinner shown here, so loading ends on success, Volley error and
     * network error alike.
     */
    private void getGIFsFromGIPHY(String searchQuery) {
        loadingProgress.setVisibility(View.VISIBLE);
        String url;
        if (searchQuery != null && !searchQuery.isEmpty()) {
            // The query is URI-encoded before String.format puts it into the search template, e.g.
            // "happy dog" becomes "happy%20dog".
            url = String.format(Constants.GIF_SEARCH_URL, Uri.encode(searchQuery));
        } else {
            //to get trending GIFs
            url = Constants.GIF_TRENDING_URL;
        }

        WebServices.callGetAPI(context, url, false, new WebServices.WebServiceResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                //Everything is okay in web service call got the data
                loadingProgress.setVisibility(View.GONE);
                gifList = GIFDataParser.parseGIFResponse(response);
                setRecyclerViewAdapter(gifList);
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loadingProgress.setVisibility(View.GONE);
                // Volley failures show a generic localized message, while network errors show the
                // listener's own string.
                showErrorDialog(getString(R.string.some_error_occurred));
            }

            @Override
            public void onNetworkError(String errorString) {
                loadingProgress.setVisibility(View.GONE);
                showErrorDialog(errorString);
            }
        });
    }

    private void showErrorDialog(String error) {
        // A reply can arrive after the user has left the screen, so no dialog is shown on a
        // finishing activity.
        if (!isFinishing()) {
            AlertDialogUtils.showAlertDialogWithSingleButton(context, error, null);
        }
    }

    /**
     * The list goes through AdUtils.addNativeAds first, so the empty check sees the list as it is
     * after that call. Each call builds a new layout manager and adapter instead of updating the
     * old ones.
     */
    private void setRecyclerViewAdapter(List<Object> gifList) {
        AdUtils.addNativeAds(context, gifList);
        if (gifList.isEmpty()) {
            ExtensionsKt.showView(clEmptyView);
        } else {
            ExtensionsKt.hideView(clEmptyView);
        }
        recyclerViewGIFs.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        GIFAdapter gifAdapter = new GIFAdapter(context, gifList);
        recyclerViewGIFs.setAdapter(gifAdapter);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        // Initialise ActionBarDrawerToggle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        setAppVersion();
        // Gives the grid a layout manager before the first reply arrives; setRecyclerViewAdapter
        // sets a new one each time.
        recyclerViewGIFs.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    private void setAppVersion() {
        Menu navMenu = navigationView.getMenu();
        if (navMenu != null) {
            MenuItem navVersion = navMenu.findItem(R.id.nav_app_version);
            navVersion.setTitle(BuildConfig.VERSION_NAME);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then collapses an expanded search view, and only then
        // does the default back action.
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (searchView != null && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Kept in a field because onBackPressed reads it.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        setupSearchView(searchView, item);
        return true;
    }

    public void setupSearchView(SearchView searchView, MenuItem item) {
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        searchView.setPadding(0, 0, 0, 0);
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setSuggestionsAdapter(searchSuggestionAdapter);
        // If the lookup returns null, the call below throws and is caught, so the rest of the
        // setup still runs.
        try {
            AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
            searchTextView.setThreshold(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionClick(int position) {
                // Reads the tapped row's text from the current cursor and puts it in the query
                // box; passing false does not submit it, so the user still has to press search.
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                String suggestion = cursor.getString(cursor.getColumnIndex("search_suggestions"));
                searchView.setQuery(suggestion, false);
                return true;
            }

            @Override
            public boolean onSuggestionSelect(int position) {
                return true;
            }
        });

        // A tap on the search item filters with an empty string, which every suggestion starts
        // with, so the full list is loaded; returning false leaves the click unconsumed so default
        // handling goes on.
        item.setOnMenuItemClickListener(clickedItem -> {
            onQueryTextChange("");
            return false;
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Category items pass fixed string resources to reloadGIFsData; rate and share close the
        // drawer themselves and log fixed event names. Every id, matched or not, returns true.
        switch (item.getItemId()) {
            case R.id.nav_trending:
                reloadGIFsData(getString(R.string.trending_fixed));
                break;
            case R.id.nav_reactions:
                reloadGIFsData(getString(R.string.reactions_fixed));
                break;
            case R.id.nav_memes:
                reloadGIFsData(getString(R.string.memes_fixed));
                break;
            case R.id.nav_love:
                reloadGIFsData(getString(R.string.love_fixed));
                break;
            case R.id.nav_happy:
                reloadGIFsData(getString(R.string.happy_fixed));
                break;
            case R.id.nav_motivation:
                reloadGIFsData(getString(R.string.motivation_fixed));
                break;
            case R.id.nav_sports:
                reloadGIFsData(getString(R.string.sports_fixed));
                break;
            case R.id.nav_rate:
                CommonUtils.rateApp(context);
                drawer.closeDrawer(Gravity.START);
                setupEventAnalytics("rate_app_clicked");
                break;
            case R.id.nav_share:
                CommonUtils.shareApp(context);
                drawer.closeDrawer(Gravity.START);
                setupEventAnalytics("share_app_clicked");
                break;
            default:
                //Do nothing
                break;
        }
        return true;
    }

    /**
     * The term is logged as the event name. The fixed trending string maps to a null query, so the
     * trending URL is used and the toolbar shows the trending label; any other term is both the
     * query and the title.
     */
    private void reloadGIFsData(String searchTerm) {
        setupEventAnalytics(searchTerm);
        String query = searchTerm.equals(getString(R.string.trending_fixed)) ? null : searchTerm;
        getGIFsFromGIPHY(query);
        toolbar.setTitle(query == null ? getString(R.string.trending) : query);
        drawer.closeDrawer(Gravity.START);
    }

    private void setupEventAnalytics(String eventName) {
        CommonUtils.setupEventAnalytics(mFirebaseAnalytics, eventName);
    }

    /**
     * Network GIFs go to external storage and on API 23+ need the write permission; if it is
     * missing, the method requests it and returns without downloading. Other GIFs go to internal
     * storage.
     */
    public void startGIFDownload(String gifName, String gifURL, boolean isNetworkGIF) {
        String gifDirectory;
        if (isNetworkGIF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE_PERMISSION);
                    return;
                } else {
                    gifDirectory = CommonUtils.getExternalGIFStorageDirectory();
                }
            } else {
                gifDirectory = CommonUtils.getExternalGIFStorageDirectory();
            }
        } else {
            gifDirectory = CommonUtils.getInternalGIFStorageDirectory(context);
        }

        // gifName is appended to the directory string with no separator added.
        String fullPath = gifDirectory + gifName;

        // Shown before either branch, so both paths close it through downloadCompleted or
        // downloadError.
        progressDialog = CustomProgressDialog.showProgressDialog(context);
        // An internal GIF already on disk is not downloaded again; the existing file is passed
        // straight to downloadCompleted, which shares it.
        if (!isNetworkGIF && isFileExistsInSystem(fullPath)) {
            downloadCompleted(fullPath);
        } else {
            CommonUtils.createFile(gifDirectory, gifName);
            // The activity is the listener, so DownloadGIFTask reports back through the three
            // callbacks below.
            new DownloadGIFTask(context, fullPath, this).execute(gifURL);
        }
    }

    private boolean isFileExistsInSystem(String filePath) {
        return new File(filePath).exists();
    }

    @Override
    public void downloadCompleted(String filePath) {
        ExtensionsKt.showToast(context, getString(R.string.download_complete));
        CustomProgressDialog.hideProgressDialog(progressDialog);
        // Only files under the internal directory are shared at once; external downloads only get
        // the toast.
        if (filePath.startsWith(CommonUtils.getInternalGIFStorageDirectory(context))) {
            CommonUtils.shareGIF(context, filePath);
        }
    }

    @Override
    public void downloadError() {
        CustomProgressDialog.hideProgressDialog(progressDialog);
    }

    @Override
    public void downloadProgress(int progress) {
        // Progress is only logged, not shown in the dialog.
        Logger.showLog(MainActivity.class.getSimpleName(), progress + "%");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested. The download
        // does not resume, so the toast asks the user to start it again.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ExtensionsKt.showToast(context, getString(R.string.download_gif_again));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Null or empty queries are ignored. onBackPressed runs after the reload to close the
        // search view, and the query is saved both in persistent storage and in the in-memory set.
        // Returning false leaves SearchView's own submit handling in place.
        if (query != null && !query.equals("")) {
            reloadGIFsData(query);
            onBackPressed();
            CommonUtils.addToSuggestionList(context, query);
            searchSuggestionsList.add(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is a case-insensitive prefix test. The set is copied into a list so each row
        // can use its index as _id, e.g. with "cat", "dog" and "Cats" and text "ca", the rows for
        // "cat" and "Cats" keep their own indices.
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "search_suggestions"});
        List<String> items = new ArrayList<>(searchSuggestionsList);
        for (int i = 0; i < items.size(); i++) {
            String tag = items.get(i);
            if (tag.toLowerCase().startsWith(newText.toLowerCase())) {
                cursor.addRow(new Object[]{i, tag});
            }
        }
        searchSuggestionAdapter.changeCursor(cursor);
        return false;
    }

    /**
     * Opens the vault screen, the same as the action_vault menu item.
     */
    public void onFabAddGIFClicked(View view) {
        GIFVaultActivity.Companion.startActivity(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_vault) {
            GIFVaultActivity.Companion.startActivity(context);
            return true;
        }

        // Items other than action_vault go to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
