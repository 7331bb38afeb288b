/*
 * Callback contract through which a media picker reports user events back to its host, from single
 * file picks through to the final confirm.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

public interface MediaSelectCallback {
    void onCameraClick();

    /**
     * 文件被选中
     */
    void onFileSelected(ActivityResultDispatcher fragment, String path);


    /**
     * 文件选择数量发生了变化
     */
    void onSelectCountChanged(int selectedCount);

    void onItemAction(int position, String fileName,View view);

    void onConfirm();
}
