/*
 * Holds one GIF's name and its image renditions as plain mutable fields, with values set through
 * setters and read back through getters. Each GIF owns one Images object, made with it and never
 * replaced, so callers fill that object in place. The size fields feed row-height math elsewhere,
 * so they start non-zero.
 */
package active.since93.onlygif.models;

/**
 * One GIF of a feed or of the vault. A rendition the response lacks stays an empty URL, and a
 * missing size stays GIPHY's fixed_width square, so the adapter can always compute a row height.
 */
public class GIF {
    private String name;
    /**
     * Final and without a setter: renditions change through getImages(), never by swapping the
     * object.
     */
    private final Images images = new Images();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Images getImages() {
        return images;
    }

    public static class Images {
        /**
         * Empty strings rather than null, so an unset rendition reads back as "".
         */
        private String smallGif = "", smallMp4 = "";
        private String mediumGif = "", mediumMp4 = "";
        private String largeGif = "", largeMp4 = "";
        private String thumbImage = "";
        /**
         * Both start at 200, a 1:1 ratio until a real size is set; getHeightRelativeToWidth
         * divides by the width, so it has to stay above zero.
         */
        private int imageWidth = 200, imageHeight = 200;

        public String getSmallGif() {
            return smallGif;
        }

        public void setSmallGif(String smallGif) {
            this.smallGif = smallGif;
        }

        public String getSmallMp4() {
            return smallMp4;
        }

        public void setSmallMp4(String smallMp4) {
            this.smallMp4 = smallMp4;
        }

        public String getMediumGif() {
            return mediumGif;
        }

        public void setMediumGif(String mediumGif) {
            this.mediumGif = mediumGif;
        }

        public String getMediumMp4() {
            return mediumMp4;
        }

        public void setMediumMp4(String mediumMp4) {
            this.mediumMp4 = mediumMp4;
        }

        public String getLargeGif() {
            return largeGif;
        }

        public void setLargeGif(String largeGif) {
            this.largeGif = largeGif;
        }

        public String getLargeMp4() {
            return largeMp4;
        }

        public void setLargeMp4(String largeMp4) {
            this.largeMp4 = largeMp4;
        }

        public String getThumbImage() {
            return thumbImage;
        }

        public void setThumbImage(String thumbImage) {
            this.thumbImage = thumbImage;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        /**
         * Keep this above zero: CommonUtils.getHeightRelativeToWidth divides by it in integer math
         * and would throw ArithmeticException on 0.
         */
        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }
    }
}
