/*
 * Builds an argument object that wraps one record of a word's uploaded image.
 */
package com.quanevan.service.media.model;

public class gson_ChineseWordUploadImageArgu {

    public ChineseWordUploadImageArgu ChineseWordUsageRecordArgu;

    /**
     * Creates the outer object and its nested record in one call, so the nested field is never
     * left null when built here. hasPicture and pictureUrl are stored as given and are not checked
     * against each other.
     */
    public static gson_ChineseWordUploadImageArgu createArgu(int contentId,boolean hasPicture,String pictureUrl){
        gson_ChineseWordUploadImageArgu argu = new gson_ChineseWordUploadImageArgu();

        argu.ChineseWordUsageRecordArgu = new ChineseWordUploadImageArgu(contentId,hasPicture,pictureUrl);

        return argu;
    }

    /**
     * Static, so it can be created without an outer instance, as createArgu does.
     */
    public static class ChineseWordUploadImageArgu{

        private int contentId;
        private boolean hasPicture;
        private String pictureUrl;

        public ChineseWordUploadImageArgu(int contentId, boolean hasPicture, String pictureUrl) {
            this.contentId = contentId;
            this.hasPicture = hasPicture;
            this.pictureUrl = pictureUrl;
        }

        public int getContentId() {
            return contentId;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public boolean isHasPicture() {
            return hasPicture;
        }

        public void setHasPicture(boolean hasPicture) {
            this.hasPicture = hasPicture;
        }
    }
}
