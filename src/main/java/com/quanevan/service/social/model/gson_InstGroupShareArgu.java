/*
 * Holds one InstGroupShareArgu, created with the wrapper, carrying group, share and index strings
 * plus an eQueryMeidaType. Its fields are public and also have getters and setters, and both
 * routes read and write the same field, so either can be used interchangeably.
 */
package com.quanevan.service.social.model;

public class gson_InstGroupShareArgu {
    public InstGroupShareArgu InstGroupShareArgu = new InstGroupShareArgu();

    /**
     * Non-static inner class, so each instance is tied to an enclosing gson_InstGroupShareArgu.
     */
    public class InstGroupShareArgu{
        public String groupId;
        public String shareId;
        /**
         * Stored as a String rather than a number; null until set.
         */
        public String index;
        public eQueryMeidaType mediaType;

        public String getGroupId() {
            return groupId;
        }

        /**
         * Each setter assigns directly with no checks, so null and any string are accepted.
         */
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getShareId() {
            return shareId;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }


        /**
         * mediaType stays null until set, since enum fields default to null.
         */
        public eQueryMeidaType getMediaType() {
            return mediaType;
        }

        public void setMediaType(eQueryMeidaType mediaType) {
            this.mediaType = mediaType;
        }
    }
}
