/*
 * Joins the photo-show player interface with the long-item check, giving PointReadPlayer a single
 * type to implement.
 */
package com.quanevan.tyty.common.model.photoshow.pointread;

import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;

public interface PointReadSource extends PhotoShowPlayer2, PointReadCheck {
    @Override
    boolean isLongItem(int selectPageIndex, int itemIndex);

}
