/*
 * Lesson list handler for the show_lesson_agc media type. It fills SharedMediaCell rows with a
 * title, an evaluation flag, a content-type tag icon and a cover, and it routes taps by content
 * type. Show shares open review or record screens, dubbing shares open an exam task screen, and
 * everything else opens as a book through BookOpener. Each tap takes the shared dataStore lock,
 * and every path must release it. showActionDialog computes which functions a share offers, then
 * either opens it directly or shows a FunctionMenuPanel with one listener per function.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.SharedMediaCell;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.recordshow.ShareTypeChecker;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonContentHandler implements ContentHandler {

    /**
     * Used for inflation, starting screens and anchoring dialogs. It is set to null by release,
     * after which createView, onItemClick and showActionDialog would throw.
     */
    public BaseActivity activity;

    public LessonContentHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.show_lesson_agc;
    }

    @Override
    public View createView(ViewGroup parent) {
        return SharedMediaCell.createView(activity.getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View convertView, SShare shareInfo) {
        // The tag must be the SharedMediaCell belonging to a view from createView; a view from
        // another handler fails this cast.
        SharedMediaCell sharedMediaCell = (SharedMediaCell) convertView.getTag();
        sharedMediaCell.titleView.setText(shareInfo.title);
        sharedMediaCell.updateEvaluateFlag(shareInfo);
        // 不显示更多
        sharedMediaCell.menuView.setVisibility(View.GONE);

        // 获取背景图标的id
        int tagDrawable = BookViewUtils.getContentTagIcon(shareInfo.contentType, shareInfo.bookType);
        // 设置为文件夹类型的图标
        if (shareInfo.isFolder()) {
            // Folders ignore the content-type icon. Because this drawable is nonzero, the tag is
            // also shown below.
            tagDrawable = R.drawable.ls_tag_folder;
        }

        // 重新设置等比例宽高
        if (AutoUtils.isAutoEnabled()) {
            // Both sides use scaleX, so the 75 by 50 ratio follows the horizontal scale. The
            // params are rebuilt on every bind, so a recycled cell never keeps another row's size.
            RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
            // Inside a SplitActivityBase the left margin is scaleX(8), elsewhere it is scaleX(5).
            // The top, right and bottom margins stay zero.
            if (sharedMediaCell.tagView.getContext() instanceof SplitActivityBase) {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
            } else {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
            }
            sharedMediaCell.tagView.setLayoutParams(layoutParams);
        }

        // 是否显示编辑操作
        if (shouldShowActions(shareInfo)) {
            // The icon is set in both branches because the cell may come from a row with the
            // opposite state.
            sharedMediaCell.moreIcon.setVisibility(View.VISIBLE);
        } else {
            sharedMediaCell.moreIcon.setVisibility(View.GONE);
        }

        SkinFacade.setViewBackground((View) sharedMediaCell.tagView, tagDrawable);
        // Example: a non-folder whose content type and book type map to icon 0 is hidden with
        // GONE, while a folder always shows its folder tag.
        sharedMediaCell.tagView.setVisibility(shareInfo.isFolder() || tagDrawable != 0 ? View.VISIBLE : View.GONE);

        if (shareInfo.isFolder()) {
            // Folder covers use contentObserver.showOriginalPlain; other covers use the cell's own
            // loader.
            AppGlobals.contentObserver.showOriginalPlain(shareInfo.snapshotUrl, sharedMediaCell.imageView);
        } else {
            sharedMediaCell.loadImage(shareInfo.snapshotUrl);
        }
    }

    /**
     * Decides whether a row offers more than a plain open. It builds one flag per function and
     * passes them to BookOpener.meetsThreshold. bindView uses the result to show or hide the more
     * icon.
     */
    public boolean shouldShowActions(SShare shareInfo) {
        // The book model supplies the download, picture and user-record state that the flags below
        // depend on.
        BVStoryBook storyBook = BookCacheManager.toStoryBook(shareInfo);
        // The argument is true only when isMeHasAgcSpeech holds and the current user is a student.
        boolean showPlayRecord = shareInfo.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isStudent());

        // Play needs the play-record flag plus either a book that is not downloaded yet or one
        // that has pictures.
        boolean hasPlay = showPlayRecord && (!storyBook.isDownloaded() || storyBook.hasPictures());
        // Record also needs the role to allow recording: a student with hasRecordingWork, any
        // teacher, or a speech class whose content type is not Agc.
        boolean hasRecord = showPlayRecord && (!storyBook.isDownloaded() || storyBook.canUserRecord()) &&
                (AppGlobals.subjectConfig.hasRecordingWork && AppGlobals.userSession.isStudent() ||
                        AppGlobals.userSession.isTeacher() ||
                        AppGlobals.subjectConfig.isSpeechClass() && shareInfo.contentType != eContentType.Agc);

        boolean hasExam = shareInfo.showExam();
        // Video and dubbing availability come from BookCacheManager, which checks both the share
        // and the book model.
        boolean videoDubbable = BookCacheManager.isVideoShareable(shareInfo, storyBook);
        boolean hasDubbing = BookCacheManager.isDubbingShareable(shareInfo, storyBook);
        // Practice is offered only to non-teachers, only outside sync material, and never together
        // with dubbing.
        boolean hasPractice = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isTeacher() && !AppGlobals.subjectConfig.isSyncMaterial && !hasDubbing;
        return BookOpener.meetsThreshold(hasPlay, hasRecord, videoDubbable, hasExam, hasDubbing, hasPractice);
    }

    /**
     * Every branch releases the lock taken here. Show and dubbing branches release it right after
     * starting their screen; book branches release it in the open callback whatever the result, so
     * a failed open still unblocks later taps.
     */
    @Override
    public void onItemClick(SShare share) {
        // 当选择打开多个资源时不允许点击
        if (!AppGlobals.appState.dataStore.acquire(this)) {
            return;
        }

        if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow) {
            // Homework shares open the homework review screen; other EduShow and AgcShow shares
            // open the user record screen.
            if (ShareTypeChecker.isHomeworkShare(share)) {
                CustomeHomeworkReviewActivity.launchForShare(activity, share, false, new ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
            } else {
                UserRecordActivity.startWithShowShare(activity, share, null, true, false, null);
            }
            AppGlobals.appState.dataStore.release(this);
        } else if (share.contentType == eContentType.Dubbing) {
            // The share's user is resolved through userSession before the exam task screen starts.
            // The result callback ignores the returned code and data.
            ExamTaskActivity.startShareWithUser(activity, share, AppGlobals.userSession.resolveUser(share.user), false, new ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {

                }
            });
            AppGlobals.appState.dataStore.release(this);
        } else {

            // Audio books open with noRecord loading and the play open type. All other books open
            // with lessonRecord loading and no open type.
            if (share.bookType == eBookType.audio) {
                BookOpener.openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.Play, eOpenType.play, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        AppGlobals.appState.dataStore.release(LessonContentHandler.this);
                    }
                });
            } else {
                BookOpener.openShare(activity, share, eLoadStoryType.lessonRecord, eBVShowType.Play, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        AppGlobals.appState.dataStore.release(LessonContentHandler.this);
                    }
                });
            }
        }
    }

    /**
     * Takes the tapped view so the menu can be anchored at its window position. Every flag
     * computed here is captured by the listeners, so the values stay fixed while the menu is open.
     */
    public void showActionDialog(View view, final SShare share) {
        // Declared final because the menu listeners below read it when they are tapped.
        final BVStoryBook storyBook = BookCacheManager.toStoryBook(share);

        // 判断是否有的显示和状态
        boolean showPlayRecord = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isStudent());
        final boolean hasPlay = showPlayRecord && (!storyBook.isDownloaded() || storyBook.hasPictures());
        // Record here depends only on the play-record flag and on the book being either not
        // downloaded or user-recordable.
        final boolean hasRecord = showPlayRecord && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        final boolean hasExam = share.showExam();
        final boolean videoDubbable = BookCacheManager.isVideoShareable(share, storyBook);
        final boolean hasDubbing = BookCacheManager.isDubbingShareable(share, storyBook);

        // 如果属于一个按键类型直接回调点击事件
        boolean hasPractice = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isTeacher();
        if (!BookOpener.meetsThreshold(hasPlay, hasRecord, videoDubbable, hasExam, hasDubbing, hasPractice)) {
            // onItemClick takes and releases the dataStore lock itself, so this path does no
            // locking of its own.
            onItemClick(share);
        } else {
            // 展示菜单响应事件
            int[] pos = new int[2];
            // Fills pos with the view's x and y in window coordinates; these become the dialog's
            // anchor.
            view.getLocationInWindow(pos);

            // The panel receives five flags; practice availability is not passed to it.
            final FunctionMenuPanel menu = new FunctionMenuPanel(hasPlay, hasRecord, hasExam, videoDubbable, hasDubbing);
            // The dialog size is scaleX(227) wide and scaleY(367) high.
            menu.createDialog(activity, R.layout.dialog_select_function, pos[0], pos[1],
                    AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
            menu.setReadListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read closes the menu and then reuses onItemClick, so it goes through
                            // the same lock and content-type routing as a row tap.
                            menu.dismissDialog();

                            onItemClick(share);
                        }
                    })
                    .setRecordListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu.dismissDialog();

                            // The record condition is checked again at tap time. When it fails,
                            // the tap only closes the menu.
                            if (!storyBook.isDownloaded() || storyBook.canUserRecord()) {
                                BookOpener.openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.Record, null, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {

                                    }
                                });
                            }
                        }
                    })
                    .setExamListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu.dismissDialog();
                            // Exam opens with the Record show type and the exam open type. Video
                            // uses the play open type, and dubbing uses the VideoDubbing show
                            // type.
                            BookOpener.openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.exam, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {

                                }
                            });
                        }
                    })
                    .setVideoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu.dismissDialog();
                            BookOpener.openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.play, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {

                                }
                            });
                        }
                    })
                    .setDubbingListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu.dismissDialog();
                            BookOpener.openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, null, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {

                                }
                            });
                        }
                    })
                    .setPracticeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 无法判断完成状态时改用课程封面构造绘本
                            boolean canJudge = storyBook.canJudgeSmtDone();
                            // storyBook is a final captured value, so any replacement goes into
                            // this local copy.
                            BVStoryBook storyBook1 = storyBook;
                            if (!canJudge) {
                                // When completion cannot be judged, the book is rebuilt from a
                                // LessonCover of the share with noRecord loading. canJudge is then
                                // passed on as false to openStoryRecord.
                                storyBook1 = new BVStoryBook(new LessonCover(share), share.contentType, null, eLoadStoryType.noRecord, null, false);
                            }
                            // The result callback ignores the returned code and data.
                            BookActionHelper.openStoryRecord(activity, storyBook1, share.mediaId, share.lessonId, canJudge, new ResultCallback() {
                                @Override
                                public void onActivityForResult(int requestCode, Intent data) {

                                }
                            });
                        }
                    })
                    .showDialog();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return SharedMediaCell.class;
    }

    @Override
    public void release() {
        // Drops the activity reference. The list must not create views, handle clicks or show
        // menus through this handler afterwards.
        activity = null;
    }
}
