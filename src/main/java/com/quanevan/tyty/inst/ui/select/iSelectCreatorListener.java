/*
 * Serializable factory that builds a SelectDataSource for an activity, so it can be passed in an
 * Intent extra to SelectActivity.
 */
package com.quanevan.tyty.inst.ui.select;

import com.quanevan.common.UI.activity.BaseActivity;

import java.io.Serializable;

public interface iSelectCreatorListener<DATA_TYPE> extends Serializable {

    SelectDataSource<DATA_TYPE> creator(BaseActivity activity);
}
