/*
 * Supplies the book tab of a group's shared-content list: the tab label, the media type, compact
 * grid cells for each share, and what a tap on a share does. A tap on a locked share goes to the
 * group unlock flow. A folder opens either a separate folder activity or a nested list page,
 * chosen by showFolder. Any other share opens the book player while holding the shared data-store
 * lock until the player reports back. setCallback launches the book picker that shares into this
 * group. release drops the activity that the view and click paths rely on, so it belongs at the
 * end of the handler's life.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.books.ClassFolderMetrialActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToGroup;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookShareContent implements ExtendedContentHandler {
    BaseActivity activity;
    /**
     * Chooses how folder shares open; the five-argument constructor leaves it false, so folders
     * then open as nested pages.
     */
    private boolean showFolder;
    private String groupId;
    private String groupName;
    private NestedPageHost pageController;//班级详情页面的导航管理器
    private CloseHandler userInfo;//班级详情中展开的用户信息面板

    public BookShareContent(BaseActivity activity, String groupId,
                            String groupName,
                            NestedPageHost pageController, CloseHandler userInfo) {
        // Delegates with showFolder false, so folder taps push a page onto the group page host
        // instead of starting an activity.
        this(activity, groupId, groupName, pageController, userInfo, false);
    }

    public BookShareContent(BaseActivity activity, String groupId,
                            String groupName,
                            NestedPageHost pageController, CloseHandler userInfo, boolean showFolder) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
        this.pageController = pageController;
        this.userInfo = userInfo;
        this.showFolder = showFolder;
    }

    @Override
    public String getKey() {
        return SkinFacade.getSkinString(R.string.description_k_ben);
    }

    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.book;
    }

    @Override
    public void setCallback(BooleanFinishListener dismissCallback) {
        // The positional flags are passed as they stand; only the dubbing and public-content
        // options follow the current subject config, and the fields assigned below replace
        // whatever the constructor set.
        SelectBookActivity.Parameter selectParamter = new SelectBookActivity.Parameter(false, false, true, false, true, false, AppGlobals.subjectConfig.hasDubbing()
                , AppGlobals.subjectConfig.hasPublicContent(), true, false);
        // Self-dubbing is offered only when both the user's institution and the subject config
        // allow dubbing.
        selectParamter.hasSelfDubbing = AppGlobals.userSession.institution.hasDubbing && AppGlobals.subjectConfig.hasDubbing();
        selectParamter.hasNGbook = false;
        selectParamter.isShowChimpionWithTaskType = false;
        selectParamter.isShowHashulalaWithTaskType = false;
        SelectBookActivity.show(activity, SelectBookShareToGroup.createParameter(groupId, groupName), selectParamter, true, true, new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // -1 is Android's Activity.RESULT_OK, so the dismiss callback gets true only when
                // the picker finished with OK; a cancel (0) gives false.
                dismissCallback.onFinish(-1 == resultCode);
            }
        });
    }

    @Override
    public void onItemClick(SShare share) {
        // The lock check comes before the folder check, so a locked folder also goes to the unlock
        // flow; its outcome is ignored here.
        if (share.isLock) {
            BookLauncher.openShareForGroup(activity, share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
            return;
        }
        if (share.isFolder()) {
            if (showFolder) {
                ClassFolderMetrialActivity.start(activity, share.title, share.mediaId, eQueryMeidaType.book);
            } else {
                // The nested page lists the folder's contents by its mediaId, using a
                // BookContentHandler for the rows inside it.
                pageController.onSubviewChanged(new GroupBookListPage(activity, share.mediaId, new BookContentHandler(activity), userInfo, share.title, false, null));
            }

            return;
        }

        // The lock is keyed on this handler; when acquire refuses, the tap is dropped. The
        // matching release sits in the open callback, so each successful acquire gets one release
        // whether the book opened or not.
        if (!AppGlobals.appState.dataStore.acquire(this)) {
            return;
        }
        BookOpener.openShare(activity, share, eLoadStoryType.lessonRecord, eBVShowType.Play, null, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                //封闭性原则打开绘本后，将关闭检查权限去掉。
                AppGlobals.appState.dataStore.release(BookShareContent.this);
                if (!success) {
                    // The failure toast comes after the release, so the lock is already freed when
                    // the user sees the error.
                    ToastUtils.makeToast((Context) activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public View createView(ViewGroup parent) {

        return MediaGridCell.createCompactView(activity.getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(int pos, View convertView, SShare data) {
        // The cell object is read back from the view's tag, so convertView must come from
        // createView.
        MediaGridCell cell = (MediaGridCell) convertView.getTag();
        cell.setShareAssessVisible(data);
        cell.topTitle.setText(data.title);

        //适龄范围
        if (data.hasAgeDesc()) {
            // ageDesc is put into the skin's age-range format string. The label is set to GONE
            // when there is no description, so a recycled cell does not keep an earlier value.
            cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), data.ageDesc));
            cell.ageRangeText.setVisibility(View.VISIBLE);
        } else {
            cell.ageRangeText.setVisibility(View.GONE);
        }

        if (data.isFolder()) {
            // Folders get the shared folder-cover treatment; every other share loads its snapshot
            // directly into the cell.
            AppGlobals.contentObserver.showFolderCover(data.snapshotUrl, cell.imageView);
        } else {
            cell.loadImage(data.snapshotUrl);
        }
        cell.setShareTag(data);
    }

    @Override
    public void release() {
        // After this the handler must not create views or handle taps, since those read the
        // activity.
        activity = null;
    }
}
