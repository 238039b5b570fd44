package active.since93.onlygif.utils;

import android.content.Context;

import java.util.List;

import static active.since93.onlygif.constants.Constants.ADMOB_INTERVAL;

public class AdUtils {

    /**
     * Inserts an ad entry at every ADMOB_INTERVAL-th index the list reaches, never index 0, which
     * are the positions where GIFAdapter shows an ad row. The given list is changed and returned.
     */
    public static List<Object> addNativeAds(Context context, List<Object> gifList) {
        for (int i = ADMOB_INTERVAL; i < gifList.size(); i += ADMOB_INTERVAL) {
            gifList.add(i, new Object());
        }
        return gifList;
    }
}
