/*
 * String constants for the two live recording sources, screen and camera. A source-retained
 * @StringDef lets lint limit annotated strings to these values, with no check at runtime.
 */
package com.quanevan.service.social.model.course;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eLiveRecordType {

    public static final String SCREEN="screen";
    public static final String CAMERA="camera";

    @StringDef({CAMERA, SCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface eLiveRecordTypeDef{}
}
