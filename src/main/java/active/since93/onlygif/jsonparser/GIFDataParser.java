/*
 * Turns a GIPHY-style JSON response into a list of GIF objects, one for each element of its data
 * array that has an images object. Each GIF's name is its id and its type joined by a dot. Its
 * URLs and size come from the fixed_width, fixed_width_small, original and
 * fixed_height_small_still renditions when present. Any error stops the loop, but the list built
 * so far is still returned, so a bad entry drops itself and every entry after it.
 */
package active.since93.onlygif.jsonparser;

import active.since93.onlygif.models.GIF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static active.since93.onlygif.constants.Constants.DOT;

public class GIFDataParser {
    /**
     * A null response or a missing data array throws inside the try, so the caller gets an empty
     * list.
     */
    public static List<Object> parseGIFResponse(JSONObject response) {

        List<Object> gifList = new ArrayList<>();

        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                // A missing type or id throws JSONException, which ends the whole parse.
                String fileType = obj.getString("type");
                String gifName = obj.getString("id") + DOT + fileType;

                // Entries without images are skipped without notice.
                if (obj.has("images")) {
                    JSONObject images = obj.getJSONObject("images");
                    String smallGif = null, smallMp4 = null;
                    String mediumGif = null, mediumMp4 = null;
                    String largeGif = null, largeMp4 = null;
                    String thumbImage = null;
                    // Null and zero mean absent here, so the matching setters are skipped and the
                    // GIF keeps its own defaults.
                    int imageWidth = 0, imageHeight = 0;

                    if (images.has("fixed_width")) {
                        JSONObject mediumJson = images.getJSONObject("fixed_width");
                        mediumGif = mediumJson.getString("url");
                        mediumMp4 = mediumJson.getString("mp4");
                        // Width and height are read as strings and parsed. For example, "200"
                        // becomes 200, and a non-numeric value throws NumberFormatException, which
                        // ends the parse.
                        imageWidth = Integer.parseInt(mediumJson.getString("width"));
                        imageHeight = Integer.parseInt(mediumJson.getString("height"));
                    }

                    if (images.has("fixed_width_small")) {
                        JSONObject smallJson = images.getJSONObject("fixed_width_small");
                        smallGif = smallJson.getString("url");
                        smallMp4 = smallJson.getString("mp4");
                    }

                    if (images.has("original")) {
                        JSONObject largeJson = images.getJSONObject("original");
                        largeGif = largeJson.getString("url");
                        largeMp4 = largeJson.getString("mp4");
                    }

                    if (images.has("fixed_height_small_still")) {
                        JSONObject still = images.getJSONObject("fixed_height_small_still");
                        thumbImage = still.getString("url");
                    }

                    // The GIF is made only after every rendition has been read, so a failing
                    // rendition adds no partial entry.
                    GIF gif = new GIF();
                    gif.setName(gifName);
                    if (smallGif != null)
                        gif.getImages().setSmallGif(smallGif);
                    if (smallMp4 != null)
                        gif.getImages().setSmallMp4(smallMp4);
                    if (mediumGif != null)
                        gif.getImages().setMediumGif(mediumGif);
                    if (mediumMp4 != null)
                        gif.getImages().setMediumMp4(mediumMp4);
                    if (largeGif != null)
                        gif.getImages().setLargeGif(largeGif);
                    if (largeMp4 != null)
                        gif.getImages().setLargeMp4(largeMp4);
                    if (thumbImage != null)
                        gif.getImages().setThumbImage(thumbImage);
                    // A real width of 0 cannot be told from a missing one and is not set.
                    if (imageWidth != 0)
                        gif.getImages().setImageWidth(imageWidth);
                    if (imageHeight != 0)
                        gif.getImages().setImageHeight(imageHeight);

                    gifList.add(gif);
                }
            }
        } catch (Exception e) {
            // The error is printed only, and the caller gets whatever was parsed before it with no
            // error signal.
            e.printStackTrace();
        }

        return gifList;
    }
}
