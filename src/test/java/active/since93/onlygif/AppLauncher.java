/*
 * Runs the app once under Robolectric with real drawing, for a person to look at rather than to
 * assert on. It resolves and starts the launcher activity, steps the main looper until the loading
 * spinner is gone or about 30 seconds pass, and waits two more seconds. Then it prints the toolbar
 * title, any showing dialog and the grid's rows, and saves a screenshot.
 */
package active.since93.onlygif;

import static org.robolectric.Shadows.shadowOf;

import active.since93.onlygif.adapter.GIFAdapter;
import active.since93.onlygif.models.GIF;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way its host does: the manifest's MAIN/LAUNCHER activity, against the GIPHY
 * API that -Dgiphy.api.url names. It prints the toolbar title and the grid's rows, and saves the
 * screen to target/screen.png. Not a test: run it with
 * mvn test -Dtest=AppLauncher -Dgiphy.api.url=http://127.0.0.1:PORT
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Alternates advancing the looper clock with real sleeps in 50 ms steps, so Volley's network
     * threads get wall time to answer while posted callbacks still run.
     */
    private static void runMainLooper(Duration duration) throws InterruptedException {
        for (long waited = 0; waited < duration.toMillis(); waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest decides which activity starts, so this follows any change to the launcher
        // entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View progress = activity.findViewById(R.id.loadingProgress);
        // At most 600 steps of 50 ms, about 30 seconds; it carries on even if the spinner never
        // hides.
        for (int i = 0; i < 600 && progress.getVisibility() != View.GONE; i++) {
            runMainLooper(Duration.ofMillis(50));
        }
        // Time for the grid's images to arrive.
        runMainLooper(Duration.ofSeconds(2));

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Only a dialog still showing, such as an error alert, is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        RecyclerView grid = activity.findViewById(R.id.recyclerViewGIFs);
        if (grid.getAdapter() != null) {
            // Reads the adapter's private gifList by reflection; any entry that is not a GIF is
            // printed as an ad row.
            Field rows = GIFAdapter.class.getDeclaredField("gifList");
            rows.setAccessible(true);
            List<?> list = (List<?>) rows.get(grid.getAdapter());
            for (int i = 0; i < list.size(); i++) {
                System.out.println("Row " + i + ": " + (list.get(i) instanceof GIF ? ((GIF) list.get(i)).getName() : "ad row"));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The whole decor view is drawn at window size; NATIVE graphics mode makes the pixels
        // real. FileOutputStream needs the target folder to exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
