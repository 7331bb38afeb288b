/*
 * Holds the child views of one page cell in the task preview list (container, rounded thumbnail,
 * index marker, delete control and page-audio flag), each looked up once from the
 * cell_dotask_preview layout.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class ContentPreviewCell extends ViewHolderBase {

    public View contentContainer;                // 页面容器
    public RoundImageView previewImage;          // 页面缩略图
    public IndexView indexView;                 // 页面索引
    public View deleteButton;                    // 删除按钮
    public View audioFlagView;                   // 页面伴音标示

    /**
     * Passes the cell layout, parent and resId to the base holder, then fills the public fields so
     * callers can set them without further lookups.
     */
    public ContentPreviewCell(ViewGroup parent, int resId) {
        super(R.layout.cell_dotask_preview, parent, resId);
        contentContainer = findView(R.id.cell_content_container);
        previewImage = findView(R.id.cell_content_preview_imgv);
        indexView = findView(R.id.cell_content_indexview);
        deleteButton = findView(R.id.cell_content_delete);
        audioFlagView = findView(R.id.cell_content_audio_flalg);
    }
}
