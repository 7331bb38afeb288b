/*
 * Data for one UserInfoCell row: a title, a value that is text or an avatar URL when disguised,
 * flag and highlight switches read by bind, and an optional action callback.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

public class UserInfoItem {
    public String title;
    public String value;
    public boolean flagged;
    public boolean highlighted;
    public ItemCallback callback;
    private boolean disguised;

    public UserInfoItem(String title, String value, boolean flagged, boolean highlighted) {
        this.title = title;
        this.value = value;
        this.flagged = flagged;
        this.highlighted = highlighted;
    }

    public boolean isDisguised() {
        return disguised;
    }

    public interface ItemCallback {
        void onAction();
    }
}
