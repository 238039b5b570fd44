package active.since93.onlygif.constants;

import android.util.Log;

public class Logger {

    /*Log a message at error level.*/
    public static void showLog(String tag, String message) {
        // The tag and message pass unchanged to Log.e.
        Log.e(tag, message);
    }
}
