/*
 * Share channel contract: a label, a type code, and a share action run against a BaseActivity.
 */
package com.quanevan.tyty.common.tools.share;

import com.quanevan.common.UI.activity.BaseActivity;

public interface ShareProvider {

    /**获取分享渠道名称*/
    String getLabel();
    /**获取渠道分享类型*/
    int getShareType();
    /**分享内容*/
    void doShare(BaseActivity activity);

}
