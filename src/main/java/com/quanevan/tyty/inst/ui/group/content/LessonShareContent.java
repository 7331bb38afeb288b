/*
 * Supplies the lesson tab of a group's shared-content list, covering lessons, shows, dubbing,
 * audio and AGC shares. onItemClick routes each tap. Locked shares go to the unlock flow and then
 * refresh the list. Folders open a folder activity or a nested page. Other shares are sent by
 * content type to a homework review, a record-show screen, a dubbing task or the book player,
 * while the shared data-store lock is held. showPopupMenu works out which read, record, exam,
 * video and dubbing actions apply and wires each to BookOpener with a different show and open
 * type. hasMenuOptions computes similar flags to decide whether a menu applies at all.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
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
import com.quanevan.tyty.common.ui.base.Refreshable;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.SharedMediaCell;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.books.ClassFolderMetrialActivity;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeItem;
import com.quanevan.tyty.inst.ui.recordshow.ShareTypeChecker;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonShareToGroup;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonShareContent implements ExtendedContentHandler {
    private BaseActivity activity;
    private boolean showFolder;
    private String groupId;
    private String groupName;
    private NestedPageHost pageController;
    /**
     * May be null. The player callbacks check it before refreshing, but the unlock callback in
     * onItemClick calls it directly, so it must be set before a locked share can be tapped.
     */
    Refreshable<SShare> adapter;
    private CloseHandler userInfo;//班级详情中展开的用户信息面板

    public LessonShareContent(BaseActivity activity, String groupId, String groupName, NestedPageHost pageController, CloseHandler userInfo) {
        // Delegates with showFolder false, so folder taps push a nested page onto the group page
        // host.
        this(activity, groupId, groupName, pageController, userInfo, false);
    }

    public LessonShareContent(BaseActivity activity, String groupId, String groupName, NestedPageHost pageController, CloseHandler userInfo, boolean showFolder) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
        this.pageController = pageController;
        this.userInfo = userInfo;
        this.showFolder = showFolder;
    }

    void setAdapter(Refreshable<SShare> adapter) {
        this.adapter = adapter;
    }

    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.show_lesson_agc;
    }

    @Override
    public void setCallback(BooleanFinishListener dismissCallback) {
        // Unlike the book tab, this uses the nine-argument picker constructor with the second flag
        // true. Self-dubbing still needs both institution and subject to allow dubbing.
        SelectBookActivity.Parameter selectParamter = new SelectBookActivity.Parameter(false, true, true, false, true, false, AppGlobals.subjectConfig.hasDubbing(), AppGlobals.subjectConfig.hasPublicContent, true);
        selectParamter.hasSelfDubbing = AppGlobals.userSession.institution.hasDubbing && AppGlobals.subjectConfig.hasDubbing();
        selectParamter.hasNGbook = false;
        selectParamter.isShowChimpionWithTaskType = false;
        selectParamter.isShowHashulalaWithTaskType = false;

        // The dismiss callback gets true only for a -1 (RESULT_OK) result from the lesson picker.
        SelectBookActivity.show(activity, SelectLessonShareToGroup.createCreator(groupId, groupName), selectParamter, true, false, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                dismissCallback.onFinish(-1 == resultCode);
            }
        });
    }

    @Override
    public void onItemClick(SShare data) {
        if (data.isLock) {//如果是绘本锁定状态
            // Once the unlock flow reports back, the list is refreshed whatever the outcome, so
            // the row can show its new lock state.
            BookLauncher.openShareForGroup(activity, data, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    adapter.refresh();
                }
            });
            return;
        }

        if (data != null && data.isFolder()) {
            if (showFolder) {
                ClassFolderMetrialActivity.start(activity, data.title, data.mediaId, eQueryMeidaType.show_lesson_agc);
            } else {
                // The nested page lists the folder's contents by mediaId, using a
                // LessonContentHandler for its rows.
                pageController.onSubviewChanged(new GroupBookListPage(activity, data.mediaId, new LessonContentHandler(activity), userInfo, data.title, false, null));
            }
            return;
        }

        // Every branch below releases the lock. The show and dubbing branches release right after
        // launching, so there the lock only guards the launch call; the player branches release in
        // their completion callback.
        if (!AppGlobals.appState.dataStore.acquire(this)) {
            return;
        }


        // Show shares split two ways: homework shares open the homework review screen, and all
        // other shows open the user record screen.
        if (data.contentType == eContentType.EduShow || data.contentType == eContentType.AgcShow) {
            if (ShareTypeChecker.isHomeworkShare(data)) {
                CustomeHomeworkReviewActivity.launchForShare(activity, data, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
            } else {
                UserRecordActivity.startWithShowShare(activity, data, null, true, false, null);
            }

            // The release comes straight after the launch, not on its result, so the next tap
            // works while the screen is still open.
            AppGlobals.appState.dataStore.release(this);
        } else if (data.contentType == eContentType.Dubbing) {
            // The third argument tells the dubbing task whether the current user owns the share;
            // the task's result is ignored.
            ExamTaskActivity.startShare(activity, data, AppGlobals.userSession.isSelf(data.user), false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {

                }
            });
            AppGlobals.appState.dataStore.release(this);
        } else {
            // Audio books open for playback with the play open type and no recording; on success
            // the list refreshes.
            if (data.bookType == eBookType.audio) {
                BookOpener.openShare(activity, data, eLoadStoryType.noRecord, eBVShowType.Play, eOpenType.play, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        //封闭性原则打开绘本后，将关闭检查权限去掉。
                        AppGlobals.appState.dataStore.release(LessonShareContent.this);
                        if (success) {
                            if (adapter != null) {
                                adapter.refresh();
                            }

                        }
                    }
                });
            } else {
                // This sets the share object itself. Agc content is marked not recordable and
                // every other type reaching here is recordable; for example, an Agc share gives
                // false and a plain lesson gives true. The value stays on the list's item
                // afterwards.
                data.isCanRecord = data.contentType != eContentType.Agc;

                // Non-audio lessons open in lessonRecord mode with no explicit open type.
                BookOpener.openShare(activity, data, eLoadStoryType.lessonRecord, eBVShowType.Play, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        //封闭性原则打开绘本后，将关闭检查权限去掉。
                        AppGlobals.appState.dataStore.release(LessonShareContent.this);
                        if (success) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }
                    }
                });
            }

        }

    }


    @Override
    public String getKey() {
        return SkinFacade.getSkinString(R.string.description_k_jian);
    }

    @Override
    public View createView(ViewGroup parent) {
        return SharedMediaCell.createView(activity.getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return SharedMediaCell.class;
    }

    @Override
    public void bindView(int pos, View convertView, final SShare data) {
        final SharedMediaCell cell = (SharedMediaCell) convertView.getTag();

        // INVISIBLE rather than GONE keeps the overlay's space in the layout. Tapping the overlay
        // goes through onItemClick, which sends a locked share to the unlock flow. Each bind
        // replaces the recycled view's earlier listener, so the tap always acts on the current
        // share.
        cell.lockContainer.setVisibility(data.isLock ? View.VISIBLE : View.INVISIBLE);
        cell.lockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(data);
            }
        });

        cell.titleView.setText(data.title);

        cell.updateEvaluateFlag(data);
        cell.menuView.setVisibility(View.GONE);

        // 显示类型不同，显示不同icon。
        int iconId = BookViewUtils.getContentTagIcon(data.contentType, data.bookType);
        // The icon starts from the content and book type; folders and courseware groups then take
        // their own tag icons in place of it.
        if (data.isFolder()) {
            iconId = R.drawable.ls_tag_folder;
        } else if (data.isCoursewareGroup()) {
            iconId = R.drawable.ls_tag_coursewaregroup;
        }

        // 自动布局时调整标签的尺寸与边距
        if (AutoUtils.isAutoEnabled()) {
            // The tag is sized 75 by 50 and scaled with the screen's X factor. Its left margin is
            // 8 inside a split activity and 5 elsewhere, also X-scaled.
            RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
            if (cell.tagView.getContext() instanceof SplitActivityBase) {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
            } else {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
            }
            cell.tagView.setLayoutParams(layoutParams);
        }

        SkinFacade.setViewBackground((View) cell.tagView, iconId);
        // The tag is shown for folders, or whenever an icon resolved; an iconId of 0 means the
        // type has no tag, so the view is set to GONE.
        cell.tagView.setVisibility(data.isFolder() || iconId != 0 ? View.VISIBLE : View.GONE);

        // Cover loading follows the same kind order as the icon: folder cover, then
        // courseware-group snapshot, then a plain image.
        if (data.isFolder()) {
            AppGlobals.contentObserver.showFolderCover(data.snapshotUrl, cell.imageView);
        } else if (data.isCoursewareGroup()) {
            AppGlobals.contentObserver.loadCoursewareGroupSnapshot(data.snapshotUrl, cell.imageView);
        } else {
            cell.loadImage(data.snapshotUrl);
        }
    }

    public void onShareClick(View v, SShare value) {
        // Locked shares go to the unlock flow with the result ignored and no list refresh, unlike
        // the same case in onItemClick.
        if (value.isLock) {//如果是绘本锁定状态
            BookLauncher.openShareForGroup(activity, value, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });


            return;
        }

        BVStoryBook story = BookCacheManager.toStoryBook(value);
        boolean isBookUser = value.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isStudent());
        boolean readBtnVisible = isBookUser && (!story.isDownloaded() || story.hasPictures());
        boolean practiceBtnVisible = isBookUser && (!story.isDownloaded() || story.canUserRecord()) && AppGlobals.subjectConfig.hasPractice;
        if (practiceBtnVisible) {
            boolean isTeacher = AppGlobals.userSession.isTeacher();
        }
        boolean examBtnVisible = value.showExam();

        boolean videoBtnVisible = BookCacheManager.isVideoShareable(value, story);
        boolean vipSongTextVisible = BookCacheManager.isDubbingShareable(value, story);

        if (AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isTeacher()) {
            boolean isSyncStyle = AppGlobals.subjectConfig.isSyncMaterial;
        }
        // Unlocked shares take the same route as a plain row tap.
        onItemClick(value);
    }

    //显示弹出菜单功能 有权限都显示
    public void showPopupMenu(View view, final SShare value) {
        // The view's position in the window becomes the anchor point for the menu dialog.
        int[] location = new int[2];
        view.getLocationInWindow(location);

        final BVStoryBook story = BookCacheManager.toStoryBook(value);
        boolean isBookUser = value.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isStudent());
        boolean readBtnVisible = isBookUser && (!story.isDownloaded() || story.hasPictures());
        // && binds tighter than ||, so a teacher sees practice whatever the book state; for
        // example, a teacher with isBookUser false still gets true. A student needs isBookUser, a
        // book that is not downloaded or is recordable, recording work enabled, and either no
        // speech class or non-Agc content.
        boolean practiceBtnVisible = isBookUser && (!story.isDownloaded() || story.canUserRecord())
                && ((!AppGlobals.subjectConfig.isSpeechClass() || value.contentType != eContentType.Agc) && AppGlobals.subjectConfig.hasRecordingWork && AppGlobals.userSession.isStudent())
                || AppGlobals.userSession.isTeacher();
        boolean examBtnVisible = value.showExam();

        boolean videoBtnVisible = BookCacheManager.isVideoShareable(value, story);
        boolean vipSongTextVisible = BookCacheManager.isDubbingShareable(value, story);

        // The flags go in the order read, practice, exam, video, dubbing, which differs from the
        // order in hasMenuOptions' final call.
        final FunctionMenuPanel panel = new FunctionMenuPanel(readBtnVisible, practiceBtnVisible, examBtnVisible, videoBtnVisible, vipSongTextVisible);
        // The dialog opens at the anchor, sized 227 by 367, with width and height scaled by the
        // screen's X and Y factors.
        panel.createDialog(activity, R.layout.dialog_select_function, location[0], location[1], AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
        panel.setReadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the panel first, then acts; the read button reuses the full
                // tap routing, including the lock and data-store checks.
                panel.dismissDialog();
                onItemClick(value);
            }
        }).setRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismissDialog();

                // Recordability is checked again at tap time; if the book is downloaded and not
                // recordable, the tap only closes the panel. A successful open refreshes the list
                // when an adapter is set.
                if (!story.isDownloaded() || story.canUserRecord()) {
                    BookOpener.openShare(activity, value, eLoadStoryType.noRecord, eBVShowType.Record, null, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (adapter != null) {
                                    adapter.refresh();
                                }
                            }
                        }
                    });
                }

            }

        }).setExamListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismissDialog();
                // Exam mode opens in Record show type with the exam open type; the result is
                // ignored.
                BookOpener.openShare(activity, value, eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.exam, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
            }

        }).setVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismissDialog();
                // Video opens in Record show type with the play open type, the same pair that
                // separates it from the record button, which passes no open type.
                BookOpener.openShare(activity, value, eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.play, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        }).setDubbingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismissDialog();
                // Dubbing opens in the VideoDubbing show type with no open type.
                BookOpener.openShare(activity, value, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        }).setPracticeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For Agc content the source is fetched from the social reply service first. A
                // non-null response without an exception leads to openAgcHomework; anything else
                // shows an error prompt.
                if (value.contentType == eContentType.Agc) {
                    Services.socialReplyService.getContentSource(value.mediaId, value.contentType, new ResponseCallback<AgcResponse>() {
                        @Override
                        public void onFinish(AgcResponse response, Exception exception) {
                            handleResponse(response, exception);
                        }

                        public void handleResponse(AgcResponse response, Exception exception) {
                            if (exception == null && response != null) {
                                openAgcHomework(value, response.content);
                            } else {
                                ErrorToaster.handleResultWithPrompt(activity, response, exception);
                            }
                        }
                    });
                    return;
                }

                BVStoryBook book = story;
                // When the cached story cannot judge completion, a minimal book is built from a
                // LessonCover in noRecord mode. listenable is passed on, so the record screen
                // knows which case it got.
                boolean listenable = book.canJudgeSmtDone();
                if (!listenable) {
                    LessonCover cover = new LessonCover(value);
                    book = new BVStoryBook(cover, value.contentType, null, eLoadStoryType.noRecord, null, false);
                }

                BookActionHelper.openStoryRecord(activity, book, value.mediaId, value.lessonId, listenable, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
            }
        }).showDialog();
    }

    //判断是否有可显示的菜单项
    public boolean hasMenuOptions(SShare value) {
        // Builds the same kind of flags as showPopupMenu, but here the practice grouping differs.
        // isBookUser and the download condition always apply, and then any one of three passes: a
        // student with recording work, a teacher, or a speech class with non-Agc content.
        BVStoryBook story = BookCacheManager.toStoryBook(value);
        boolean isBookUser = value.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isStudent());

        boolean readBtnVisible = isBookUser && (!story.isDownloaded() || story.hasPictures());
        boolean practiceBtnVisible = isBookUser && (!story.isDownloaded() || story.canUserRecord())
                && (AppGlobals.subjectConfig.hasRecordingWork && AppGlobals.userSession.isStudent() || AppGlobals.userSession.isTeacher()
                || (AppGlobals.subjectConfig.isSpeechClass() && value.contentType != eContentType.Agc));

        boolean examBtnVisible = value.showExam();
        boolean videoBtnVisible = BookCacheManager.isVideoShareable(value, story);
        boolean vipSongTextVisible = BookCacheManager.isDubbingShareable(value, story);
        // This practice entry needs practice enabled, a non-teacher, a subject that is not sync
        // material, and no dubbing option; for example, a student on a dubbing-shareable lesson
        // gets false here.
        boolean showPractice = (AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isTeacher()) && !AppGlobals.subjectConfig.isSyncMaterial && !vipSongTextVisible;

        // BookOpener.meetsThreshold makes the final call from the six flags.
        return BookOpener.meetsThreshold(readBtnVisible, practiceBtnVisible, videoBtnVisible, examBtnVisible, vipSongTextVisible, showPractice);
    }

    private void openAgcHomework(SShare share, SAgcContent content) {
        // With no existing content, a new practice item is built from the share's title, mediaId
        // and type and the AGC creation screen opens. With content, the existing AGC is reviewed
        // by its id as practice.
        if (content == null) {
            PracticeItem practiceItem = PracticeItem.create(share.title, share.mediaId, share.contentType, eAgcType.practice);
            practiceItem.content = content;
            CreateAgcActivity.startWithAgcSource(activity, new CreateAgcActivity.AgcSource(practiceItem), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                }
            });
        } else {
            CustomeHomeworkReviewActivity.launchForAgc(activity, content.id, content.title, share.mediaId, share.contentType, eAgcType.practice, null, null, true);
        }
    }

    @Override
    public void release() {
        // After this, views, taps and menus cannot be used, since all of them read the activity.
        activity = null;
    }

}
