/*
 * Covers the vault activity: how MainActivity opens it, its empty state and back arrow, and how it
 * lists and shares GIFs already saved on external storage. The second test writes files straight
 * into the download folder before the vault starts, so it needs no network.
 */
package active.since93.onlygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import active.since93.onlygif.utils.CommonUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GIFVaultActivityTest {

    /**
     * The first test passes on the intent MainActivity started, the second passes none.
     */
    private static GIFVaultActivity openVault(Intent intent) {
        return Robolectric.buildActivity(GIFVaultActivity.class, intent).setup().get();
    }

    @Test
    public void fabAndMenuOpenTheVaultWithItsEmptyView() {
        // Touching FOLDER runs GiphyStub's static block, which starts the local server before
        // MainActivity sends its first request.
        GiphyStub.FOLDER.getName();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fabAddGIF).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GIFVaultActivity.class.getName(), intent.getComponent().getClassName());
        // Analytics events are checked through the log line each one leaves.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("event: open_gif_vault")));
        shadowOf(main).clickMenuItem(R.id.action_vault);
        // The menu item starts the same component as the floating button.
        assertEquals(intent.getComponent(), shadowOf(main).getNextStartedActivity().getComponent());

        GIFVaultActivity vault = openVault(intent);
        Toolbar toolbar = vault.findViewById(R.id.toolbar);
        assertEquals(vault.getString(R.string.gif_vault), toolbar.getTitle().toString());
        RecyclerView list = vault.findViewById(R.id.recyclerViewGIFs);
        // Robolectric gives each test fresh storage, so the download folder starts empty here.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.clEmptyView).getVisibility());

        // The back arrow leaves.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(vault.isFinishing());
    }

    @Test
    public void vaultListsDownloadedGIFsAndSharesOne() throws Exception {
        // This test shares a file, so FileProvider's cached roots from an earlier test's storage
        // are cleared first.
        GiphyStub.forgetFileProviderRoots();
        File folder = new File(CommonUtils.getExternalGIFStorageDirectory());
        // One file sits in a subfolder; a count of two shows the vault walks nested folders.
        File nested = new File(folder, "older");
        assertTrue(nested.mkdirs());
        Files.write(new File(folder, "a.gif").toPath(), new byte[]{1});
        Files.write(new File(nested, "b.gif").toPath(), new byte[]{2});

        GIFVaultActivity vault = openVault(null);
        RecyclerView list = vault.findViewById(R.id.recyclerViewGIFs);
        assertEquals(2, list.getAdapter().getItemCount());
        // One GIF per row, unlike the main feed's two columns.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, vault.findViewById(R.id.clEmptyView).getVisibility());

        View row = GiphyStub.laidOutRow(list, 0);
        // A saved GIF needs no download button.
        assertEquals(View.GONE, row.findViewById(R.id.btnDownload).getVisibility());
        row.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(vault).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The URI goes through the external_gifs root, so it names the saved file on external
        // storage.
        assertTrue(stream.toString().startsWith("content://active.since93.onlygif.fileprovider/external_gifs/"));
    }
}
