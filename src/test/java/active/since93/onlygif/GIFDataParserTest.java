/*
 * Feeds GIFDataParser a hand-built GIPHY response and checks which entries come out and how
 * renditions map onto GIF fields.
 */
package active.since93.onlygif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import active.since93.onlygif.jsonparser.GIFDataParser;
import active.since93.onlygif.models.GIF;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class GIFDataParserTest {

    @Test
    public void parsesRenditionsSkipsEntriesWithoutImagesAndStopsAtABadSize() throws Exception {
        // Entries: a has every rendition, b no images object, c and e empty images, d a width of
        // "wide" that is not a number.
        JSONObject response = new JSONObject("{\"data\":["
                + "{\"type\":\"gif\",\"id\":\"a\",\"images\":{"
                + "\"fixed_width\":{\"url\":\"m.gif\",\"mp4\":\"m.mp4\",\"width\":\"120\",\"height\":\"80\"},"
                + "\"fixed_width_small\":{\"url\":\"s.gif\",\"mp4\":\"s.mp4\"},"
                + "\"original\":{\"url\":\"l.gif\",\"mp4\":\"l.mp4\"},"
                + "\"fixed_height_small_still\":{\"url\":\"t.png\"}}},"
                + "{\"type\":\"gif\",\"id\":\"b\"},"
                + "{\"type\":\"gif\",\"id\":\"c\",\"images\":{}},"
                + "{\"type\":\"gif\",\"id\":\"d\",\"images\":{\"fixed_width\":{\"url\":\"x\",\"mp4\":\"y\",\"width\":\"wide\",\"height\":\"1\"}}},"
                + "{\"type\":\"gif\",\"id\":\"e\",\"images\":{}}]}");
        List<Object> gifs = GIFDataParser.parseGIFResponse(response);

        // Only a and c come back: b is skipped, and parsing stops at d, so e, shaped like c, never
        // appears.
        assertEquals(2, gifs.size());
        GIF full = (GIF) gifs.get(0);
        // The name is the id plus ".gif".
        assertEquals("a.gif", full.getName());
        // fixed_width feeds the medium renditions and the size, fixed_width_small the small,
        // original the large, fixed_height_small_still the thumbnail.
        assertEquals("m.gif", full.getImages().getMediumGif());
        assertEquals("s.mp4", full.getImages().getSmallMp4());
        assertEquals("l.gif", full.getImages().getLargeGif());
        assertEquals("t.png", full.getImages().getThumbImage());
        assertEquals(120, full.getImages().getImageWidth());
        assertEquals(80, full.getImages().getImageHeight());
        // No rendition found: defaults the adapter can use.
        GIF bare = (GIF) gifs.get(1);
        assertEquals("c.gif", bare.getName());
        assertEquals("", bare.getImages().getMediumGif());
        assertTrue(bare.getImages().getImageWidth() > 0 && bare.getImages().getImageHeight() > 0);

        // A response with no data array yields an empty list, not an exception.
        assertTrue(GIFDataParser.parseGIFResponse(new JSONObject("{}")).isEmpty());
    }
}
