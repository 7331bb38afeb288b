package com.quanevan.tyty.inst.ui.user;

/**
 * The teacher's info page is not in the tree: only the row that UserInfoLinkCell shows is here,
 * laid out as IntentionInfoList.InfoItem is.
 */
public class TeacherInfoSubview {

    /**
     * One row: key names it, title and value are shown (value is an image address when image is
     * set), and a positive badgeCount shows the row's red dot.
     */
    public static class InfoItem {
        String key = "";
        String title = "";
        String value = "";
        boolean clickable;
        boolean image;
        boolean highlighted;
        int badgeCount;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isImage() {
            return image;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public int getBadgeCount() {
            return badgeCount;
        }
    }
}
