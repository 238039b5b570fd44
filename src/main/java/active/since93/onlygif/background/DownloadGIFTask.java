package active.since93.onlygif.background;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the URL to storageLocation in the background. The listener then gets the path on
 * success or an error on any failure.
 */
public class DownloadGIFTask extends AsyncTask<String, Integer, String> {

    private Listener listener;
    private Context context;
    private String storageLocation;

    public DownloadGIFTask(Context context, String storageLocation, Listener listener) {
        this.listener = listener;
        this.context = context;
        this.storageLocation = storageLocation;
    }

    @Override
    protected String doInBackground(String... urls) {
        boolean copyStarted = false;
        try {
            // Only the first URL argument is used.
            URL url = new URL(urls[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // This connection only supplies the length, which is -1 when the server gives none.
            int lengthOfFile = connection.getContentLength();

            // The body is read through a separate openStream request. Both streams are closed
            // however the copy ends.
            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                 OutputStream output = new FileOutputStream(storageLocation)) {
                copyStarted = true;
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is only known when the server reports a content length
                    if (lengthOfFile > 0) {
                        // total is a long so total * 100 cannot overflow. For example, 51200 of
                        // 204800 bytes reports 25.
                        publishProgress((int) (total * 100 / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
            }
        } catch (Exception e) {
            // Any exception yields null, which onPostExecute reports as downloadError. A partly
            // written file, or the empty one made for the download, is removed, so that it is not
            // shared or kept as a finished GIF; an earlier copy that was never opened stays.
            File file = new File(storageLocation);
            if (copyStarted || file.length() == 0) {
                file.delete();
            }
            return null;
        }

        return storageLocation;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.downloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String storageLocation) {
        if (storageLocation == null) {
            listener.downloadError();
        } else {
            listener.downloadCompleted(storageLocation);
        }
    }

    /**
     * Callbacks arrive through onProgressUpdate and onPostExecute.
     */
    public interface Listener {
        public void downloadProgress(int progress);

        public void downloadError();

        public void downloadCompleted(String storageLocation);
    }
}
