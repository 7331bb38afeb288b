package com.quanevan.tyty.inst.ui.select.media.New;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

import java.io.Serializable;

/**
 * 回调接口，创建Selecter实例
 */
public interface iCreateSelecterListener extends Serializable {
    /**
     * 创建Selecter实例
     */
    Object create(ActivityResultDispatcher dispatcher);
}
