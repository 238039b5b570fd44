/*
 * Static helpers shared by the activities, keeping no state of their own. Search suggestions
 * persist as one string set in a private preferences file; they are read as a copy, then written
 * back whole. Downloads go to an app-named folder on external storage and share copies to one in
 * internal storage, both paths ending in a separator, and files leave the app as content URIs from
 * its FileProvider. The rest wraps platform calls: theme, analytics events, store intents,
 * connectivity and screen math for the two-column grid.
 */
package active.since93.onlygif.utils;

import active.since93.onlygif.R;
import active.since93.onlygif.constants.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class CommonUtils {

    /**
     * Must run before setContentView, so the inflated views pick the theme up.
     */
    public static void setAppTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * One private file, named by PREF_SEARCH_SUGGESTIONS, holds the whole set under the
     * SEARCH_SUGGESTIONS key.
     */
    private static SharedPreferences getSuggestionPreferences(Context context) {
        return context.getSharedPreferences(Constants.PREF_SEARCH_SUGGESTIONS, Context.MODE_PRIVATE);
    }

    /**
     * A new set each call: the one SharedPreferences returns must not be changed.
     */
    public static HashSet<String> getSuggestionsList(Context context) {
        return new HashSet<>(getSuggestionPreferences(context).getStringSet(Constants.SEARCH_SUGGESTIONS, new HashSet<>()));
    }

    /**
     * Read-modify-write of the whole set: a duplicate query leaves it as it was. apply() updates
     * the in-memory preferences at once, so a getSuggestionsList right after already sees the new
     * entry.
     */
    public static void addToSuggestionList(Context context, String query) {
        HashSet<String> suggestions = getSuggestionsList(context);
        suggestions.add(query);
        getSuggestionPreferences(context).edit().putStringSet(Constants.SEARCH_SUGGESTIONS, suggestions).apply();
    }

    /**
     * Only the event name is recorded; the parameter bundle is empty.
     */
    public static void setupEventAnalytics(FirebaseAnalytics firebaseAnalytics, String eventName) {
        firebaseAnalytics.logEvent(eventName, new Bundle());
    }

    private static String getStoreLink(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(context))));
    }

    /**
     * Sends the same store link as text, inside a chooser so the user picks the target app.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, getStoreLink(context)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    /**
     * Ends in a separator, so a file name can be appended directly.
     */
    public static String getExternalGIFStorageDirectory() {
        // Downloaded GIFs are saved here, under a folder named after the app on shared storage.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.APP_NAME + File.separator;
    }

    /**
     * App-private counterpart used for share copies, with the same trailing separator.
     */
    public static String getInternalGIFStorageDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + Constants.APP_NAME + File.separator;
    }

    /**
     * mkdirs returns false when the folder already exists, which is fine here; createNewFile
     * leaves an existing file untouched. An IOException is only printed, never passed to the
     * caller.
     */
    public static void createFile(String directory, String fileName) {
        File folder = new File(directory);
        folder.mkdirs();
        try {
            new File(folder, fileName).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the file through the app's FileProvider, with read access for the receiving app.
     */
    public static void shareGIF(Context context, String filePath) {
        // The path must lie under one of the provider's configured roots, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_gif)));
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The height a GIF of the given size takes in one column of the two-column grid.
     */
    public static int getHeightRelativeToWidth(Context context, int width, int height) {
        // Integer math evaluated left to right: half the screen width, times height, over width.
        // E.g. 1080 px screen and a 120x80 GIF: 540 * 80 = 43200, / 120 = 360.
        return getDisplayWidth(context) / 2 * height / width;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, so 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
