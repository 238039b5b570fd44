package active.since93.onlygif;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Starts the GIPHY stand-in of stubs/ once per test run, on a folder of GIFs made here, and points
 * the app at it through the giphy.api.url setting.
 */
final class GiphyStub {
    /** Twelve GIFs, so that the trending feed reaches an ad row; the first in name order is cat-nap. */
    static final String[] NAMES = {"happy-dog", "happy-cat", "love-heart", "love-letter", "lovely-day",
            "sports-goal", "memes-lol", "reactions-wow", "motivation-run", "cat-nap", "dog-walk", "sun-rise"};
    static final File FOLDER;
    private static final int PORT;
    private static Process server;

    static {
        try {
            FOLDER = Files.createTempDirectory("giphy").toFile();
            for (int i = 0; i < NAMES.length; i++) {
                BufferedImage image = new BufferedImage(100 + i, 60, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, Color.ORANGE.getRGB());
                ImageIO.write(image, "gif", new File(FOLDER, NAMES[i] + ".gif"));
            }
            try (ServerSocket socket = new ServerSocket(0)) {
                PORT = socket.getLocalPort();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("giphy.api.url", "http://127.0.0.1:" + PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(GiphyStub::stop));
        start();
    }

    static void start() {
        try {
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/giphy/GiphyStubServer.java", FOLDER.getPath(), String.valueOf(PORT))
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/giphy-stub.log"))).start();
            for (int i = 0; i < 300; i++) {
                try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                    return;
                } catch (IOException notYet) {
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("the GIPHY stand-in did not start");
    }

    static void stop() {
        server.destroy();
        try {
            server.waitFor();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
     * test new storage folders: a test that shares a file forgets the roots of the one before.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Lays the list out on a 1080 x 1920 screen and returns the row at the position. */
    static View laidOutRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
