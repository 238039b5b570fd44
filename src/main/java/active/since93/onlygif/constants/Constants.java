/*
 * Holds app-wide constants: GIPHY endpoint URLs, preference and intent keys, ad identifiers, and
 * the ad spacing that GIFAdapter uses.
 */
package active.since93.onlygif.constants;

public class Constants {

    public static final String APP_NAME = "OnlyGIF";

    public static final String DOT = ".";

    public static final String GIPHY_API_KEY = "YOUR_GIPHY_API_KEY";

    /**
     * The GIPHY API's base URL: the giphy.api.url system property, or GIPHY's own.
     */
    public static final String GIPHY_API_URL = System.getProperty("giphy.api.url", "https://api.giphy.com");

    /**
     * Built once when the class loads, so setting giphy.api.url after that has no effect. It asks
     * for up to 100 results rated G.
     */
    public static final String GIF_TRENDING_URL = GIPHY_API_URL + "/v1/gifs/trending"
            + "?api_key=" + GIPHY_API_KEY
            + "&limit=100"
            + "&rating=G";

    /**
     * %s marks where the search term goes, so this string is a format pattern. offset=0 fetches
     * only the first 100 results.
     */
    public static final String GIF_SEARCH_URL = GIPHY_API_URL + "/v1/gifs/search"
            + "?api_key=" + GIPHY_API_KEY
            + "&q=%s"
            + "&limit=100&offset=0&rating=G&lang=en";

    public static final String USER_DETAILS = "user_details";
    public static final String IS_FIRST = "is_first";
    public static final String OPEN_GIF_VAULT = "open_gif_vault";

    public static final String PREF_SEARCH_SUGGESTIONS = "pref_search_suggestions";
    public static final String SEARCH_SUGGESTIONS = "search_suggestions";
    public static final String SEARCH_QUERY = "search_query";

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    /**
     * GIFAdapter shows an ad at each nonzero position divisible by this, for example 10, 20 and
     * 30.
     */
    public static final int ADMOB_INTERVAL = 10;

    public enum DOWNLOAD_STATUS {COMPLETED, ERROR}
}
