/*
 * Bundles the long-item check and photo-show data into one callback type.
 */
package com.quanevan.tyty.common.model.photoshow.pointread;

import com.quanevan.tyty.common.model.photoshow.PhotoShowData;

public interface PointReadCallback extends PointReadCheck, PhotoShowData {
}
