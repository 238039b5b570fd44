package active.since93.onlygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        GiphyStub.FOLDER.getClass();
    }

    @Test
    public void startShowsTrendingFeed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerViewGIFs);
        GiphyStub.waitFor(() -> grid.getAdapter() != null);
        assertEquals(13, grid.getAdapter().getItemCount());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("2.0", nav.getMenu().findItem(R.id.nav_app_version).getTitle().toString());
    }
}
