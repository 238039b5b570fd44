/*
 * Checks AdUtils.addNativeAds on plain lists of GIFs with no Android context, as the method never
 * uses it.
 */
package active.since93.onlygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import active.since93.onlygif.models.GIF;
import active.since93.onlygif.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdUtilsTest {

    private static List<Object> gifs(int count) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new GIF());
        }
        return list;
    }

    @Test
    public void adsGoAtEveryTenthIndexTheListReachesButNotAtZero() {
        assertTrue(AdUtils.addNativeAds(null, gifs(0)).isEmpty());
        // Ten GIFs: the first insert index, 10, equals the size, so nothing is added.
        assertEquals(10, AdUtils.addNativeAds(null, gifs(10)).size());

        // 25 GIFs: an entry goes in at 10 (size 26), then at 20 (size 27); 30 is past the end, so
        // two ads in all.
        List<Object> list = gifs(25);
        assertSame(list, AdUtils.addNativeAds(null, list));
        assertEquals(27, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals("index " + i, i == 10 || i == 20, !(list.get(i) instanceof GIF));
        }
    }
}
