/*
 * Book list handler for the book media type. createView inflates a compact MediaGridCell, and
 * bindView fills it with a title, an optional age range and a cover. onItemClick opens the book
 * through BookOpener. A tap first takes the shared dataStore lock, and the BookOpener callback
 * releases it whatever the result, showing a toast when the open fails. release clears the
 * activity, so it must be the last call.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookContentHandler implements ContentHandler {

    /**
     * Used by createView and onItemClick, and null after release, so neither may run after
     * release.
     */
    public BaseActivity activity;

    public BookContentHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.book;
    }

    @Override
    public View createView(ViewGroup parent) {
        return MediaGridCell.createCompactView(activity.getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View convertView, SShare shareInfo) {
        // The tag must be the MediaGridCell set up for the view returned by createView, otherwise
        // this cast throws.
        MediaGridCell mediaCell = (MediaGridCell) convertView.getTag();

        mediaCell.setShareAssessVisible(shareInfo);
        // 绘制书籍标题
        mediaCell.topTitle.setText(shareInfo.title);

        // 是否显示年龄段
        if (shareInfo.hasAgeDesc()) {
            // The skin string is a format template filled with ageDesc. The label is set to
            // VISIBLE or GONE on every bind because a recycled cell keeps the previous row's
            // state.
            mediaCell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), shareInfo.ageDesc));
            mediaCell.ageRangeText.setVisibility(View.VISIBLE);
        } else {
            mediaCell.ageRangeText.setVisibility(View.GONE);
        }

        if (shareInfo.isFolder()) {
            // Folder covers go through contentObserver.showOriginalPlain instead of the cell's own
            // image loader.
            AppGlobals.contentObserver.showOriginalPlain(shareInfo.snapshotUrl, mediaCell.imageView);
        } else {
            // 下载封面
            mediaCell.loadImage(shareInfo.snapshotUrl);
        }
        // The share is attached last, so the cell always holds the share it was just bound to.
        mediaCell.setShareTag(shareInfo);
    }

    @Override
    public void onItemClick(SShare share) {
        // 当选择打开多个资源时不允许点击
        if (!AppGlobals.appState.dataStore.acquire(this)) {
            // When the lock is held elsewhere nothing opens, and no release is due because nothing
            // was taken.
            return;
        }

        BookOpener.openShare(activity, share, eLoadStoryType.lessonRecord, eBVShowType.Play, null, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The lock is released before the result is checked, so a failed open still
                // unblocks later taps. The toast then reports only failures.
                AppGlobals.appState.dataStore.release(BookContentHandler.this);
                if (!success) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void release() {
        activity = null;
    }
}
