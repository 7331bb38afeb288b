/*
 * Shows the contents of one courseware collection and lets the user search, share, move, delete or
 * add items in it. The caller passes a Serializable parameter through the intent, and onCreate
 * reads it back. onCreate builds the title header and its buttons, then creates a CoursewarePage
 * that fills the frame container. That page reports every selection change into the shared
 * coursewares list. The confirm button acts on that list according to the page's current show
 * type. Accounts allowed to manage get a sheet menu of modes; all other users get a single share
 * toggle.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.CoursewarePage;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.mine.CollectionEditDialog;
import com.quanevan.tyty.inst.ui.select.media.SelectAgc2CoursewareGroup;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcGroupsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CoursewareCollectContentActivity extends ViewBaseActivity {

    /**
     * Stores the parameter as an intent extra and starts the activity so that its result is
     * delivered to callBack.
     */
    public static void start(BaseActivity activity, CourswareParameter parameter, ResultCallback callBack) {
        Intent intent = new Intent(activity, CoursewareCollectContentActivity.class);
        AppHelper.putExtraObject(intent, parameter);
        activity.startActivityForResult(intent, callBack);
    }

    /**
     * Owns the list and its selection mode. It is null while initButtons runs and again after
     * onDestroy, which is why most handlers check it before use.
     */
    private CoursewarePage collectController;

    /**
     * Read from the intent in onCreate. The edit-dialog result changes its name and sapUrl, so
     * reopening the dialog shows the edited values.
     */
    private CourswareParameter parameter;

    ColorFiltButton selectButton;
    ColorFiltButton confirmButton;
    SheetMenuControllerView sheetMenuView;

    /**
     * Holds the current selection. The page's selection callback replaces its contents each time,
     * and the confirm handler reads it.
     */
    public List<SCoursewares> coursewares = new ArrayList<>();
    TitleHeader header;

    /**
     * Adds the search button, the confirm button, and then either the manage sheet menu or the
     * share toggle. It reads parameter, so it must run after onCreate has set it.
     */
    private void initButtons(TitleHeader header) {
        selectButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controller does not exist yet while this listener is being created, so a
                // click arriving before onCreate finishes does nothing.
                if (collectController != null) {
                    collectController.toggleKeywordFilter(selectButton);
                }
            }
        });

        confirmButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);

        // The manage menu appears only when all three hold: the caller allows management, the
        // subject config has school courseware, and the session can manage courseware.
        if (parameter.mCanManage && AppGlobals.subjectConfig.hasSchoolCourseWare && AppGlobals.userSession.canManageCourseware()) {
            sheetMenuView = header.addSheetMenuWithWidth(false, R.dimen.spinner_6_length_w);
            sheetMenuView.setText(R.string.button_g_li);
            // The menu is anchored to sheetMenuView, so it can only be built after the line above
            // assigns it.
            showManageMenu();
        } else {
            // 共享按钮
            final ColorFiltButton shareButton = header.addButtonFromResource(R.string.button_f_xiang);
            shareButton.setSelected(false);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm is disabled on every toggle and is enabled again only when the
                    // selection callback reports a visible selection.
                    ViewUtils.setEnabledWithAlpha(confirmButton, false);

                    // The first click selects the toggle, which enters share mode, shows confirm,
                    // hides search and relabels the button as cancel. The second click undoes all
                    // four.
                    shareButton.setSelected(!shareButton.isSelected());

                    collectController.setShowType(shareButton.isSelected() ? eShowType.eShare : eShowType.eNormal);

                    setViewVisible(confirmButton, shareButton.isSelected());

                    setViewVisible(selectButton, !shareButton.isSelected());


                    SkinFacade.setTextViewText(shareButton, shareButton.isSelected() ? R.string.button_q_xiao : R.string.button_f_xiang);
                }
            });
        }

        // Confirm starts hidden and is shown only by a mode that needs it: move, share, or the
        // share toggle.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the click is ignored, so neither move nor share runs on an
                // empty list.
                if (coursewares == null || coursewares.size() == 0) {
                    return;
                }

                // Only move and share act here. Normal and delete modes fall through without doing
                // anything.
                eShowType showType = collectController.getShowType();
                if (showType == eShowType.eMove) {
                    // Lets the user pick a target group for the selected items. The list is
                    // refreshed only when the move reports success.
                    new BookCoursewareActions().chooseGroupForCoursewares(getSelf(), parameter.mCoursewareGroupId, coursewares, true, parameter.isMine, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if (bSuccess) {
                                if (collectController != null) {
                                    collectController.refreshList();
                                }

                            }
                        }
                    });
                } else if (showType == eShowType.eShare) {

                    // 单选，分享课件
                    if (coursewares.size() == 1 && !coursewares.get(0).isCoursewareGroup()) {
                        SCoursewares sCoursewares = coursewares.get(0);
                        // A single item that is not a group is shared by its own content type and
                        // id. For example, selecting two coursewares, or one group, takes the
                        // collection branch below instead. The flag after mCanManage is true only
                        // for teacher or special accounts in a subject that has school content.
                        ShareHelper.checkAndShareContent(getSelf(), sCoursewares.user.nickname, sCoursewares.contentType, sCoursewares.contentId, sCoursewares.title, sCoursewares.snapshotUrl, parameter.mCanManage, (AppGlobals.userSession.isTeacherAccount() || AppGlobals.userSession.isSpecialUser()) && AppGlobals.subjectConfig.hasSchoolContent, true, !AppGlobals.subjectConfig.hasSchoolCourseWare, true, sCoursewares.hasVideo, true, null, true, null);

                    } else {

                        // 多选，分享课件集合
                        boolean hasShareToOther = (AppGlobals.subjectConfig.hasShareToOther);

                        // Shares the whole selection as one Agc collection. The same
                        // hasShareToOther value fills two arguments.
                        ShareHelper.shareCoursewares(getSelf(), eContentType.Agc, coursewares, true, parameter.mCanManage,
                                hasShareToOther, hasShareToOther,AppGlobals.userSession.isTeacherAccount() || AppGlobals.userSession.isSpecialUser(),false);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parameter is used right away by the header and initButtons, so it must be read before
        // either of them.
        parameter = AppHelper.getExtraObject(getIntent(), CourswareParameter.class);

        header = new TitleHeader(parameter.mCoursewareName);
        this.setHeader(header);


        // The buttons are created before the controller. Their handlers therefore rely on
        // collectController being assigned a few lines later.
        initButtons(header);

        collectController = new CoursewarePage(this, parameter.mCoursewareGroupId, parameter.mFromSource, parameter.mCanManage);
        // The list is cleared before it is refilled, so a null or empty report leaves coursewares
        // empty rather than stale. The visible flag alone decides whether confirm is enabled.
        collectController.setSelectionListener(new ShareLoadCallback() {
            @Override
            public void onShareLoaded(boolean visible, List mSelectCoursewares) {
                coursewares.clear();
                if (mSelectCoursewares != null && mSelectCoursewares.size() > 0) {
                    coursewares.addAll(mSelectCoursewares);
                }

                ViewUtils.setEnabledWithAlpha(confirmButton, visible);
            }
        });
        collectController.inflateInto(showFrameContainer());
    }

    /**
     * Builds the manage sheet with five items: edit, add, move, share and delete. The
     * builder-level listener returns the page to its default mode, hides confirm and shows search
     * again.
     */
    private void showManageMenu() {
        new SheetMenuPresenter.SheetMenuBuilder()
                .addItem(SkinFacade.getSkinString(R.string.button_modify_courseware_collection), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (collectController != null) {
                            // The dialog is opened with the current name and sapUrl. Its result
                            // updates the stored name and the header title, then resets the page
                            // mode and the keyword filter.
                            CollectionEditDialog.show(getSelf(), parameter.mCoursewareGroupId, parameter.mCoursewareName, parameter.mSapUrl, new PairResultListener<String, String>() {
                                @Override
                                public void onResult(String inputString, String localUrl) {

                                    parameter.mCoursewareName = inputString;
                                    header.setTitle(inputString);

                                    // An empty localUrl keeps the previous sapUrl, so a dialog
                                    // result without a new image does not clear it.
                                    if (!TextUtils.isEmpty(localUrl)) {
                                        parameter.mSapUrl = localUrl;
                                    }

                                    if (collectController != null) {
                                        collectController.resetShowType();
                                        collectController.clearKeywordFilter(selectButton);
                                    }
                                }
                            });
                        }

                    }
                })
                .addItem(SkinFacade.getSkinString(R.string.button_t_jia), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the group selector for this collection. Result 1003 with at least
                        // one paper adds those papers. Result 1001 only refreshes the list. Any
                        // other result code is ignored.
                        SelectAgcGroupsActivity.start(getResultDispatcher(), SelectAgc2CoursewareGroup.createParameter(parameter.mCoursewareGroupId, parameter.isMine), new ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                if (resultCode == 1003 && data != null) {
                                    SelectAgc2CoursewareGroup.Parameter contentParameter = AppHelper.getExtraObject(data, SelectAgc2CoursewareGroup.Parameter.class);
                                    if (contentParameter != null && contentParameter.mPaperList != null && contentParameter.mPaperList.size() > 0) {


                                        //把 paper 转换为 scourseware
                                        List<SCoursewares> coursewares = new ArrayList<>();
                                        for (Paper paper : contentParameter.mPaperList) {
                                            coursewares.add(new SCoursewares().fromPaper(paper));
                                        }

                                        // The list is refreshed whether or not the add succeeds.
                                        // The move branch, by contrast, refreshes only on success.
                                        new BookCoursewareActions().shareCoursewares(getSelf(), parameter.mCoursewareGroupId, coursewares, SkinFacade.getSkinString(R.string.message_tst_add), parameter.isMine, new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean bSuccess) {
                                                if (collectController != null) {
                                                    collectController.refreshList();
                                                }
                                            }
                                        });

                                    }
                                } else if (resultCode == 1001) {
                                    if (collectController != null) {
                                        collectController.refreshList();
                                    }
                                }
                            }
                        });
                    }
                })
                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_move), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (collectController != null) {
                            // Move mode shows confirm but keeps it disabled until items are
                            // selected.
                            collectController.setShowType(eShowType.eMove);
                        }
                        setViewVisible(confirmButton, true);
                        ViewUtils.setEnabledWithAlpha(confirmButton, false);
                        setViewVisible(selectButton, false);
                    }
                })

                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (collectController != null) {
                            collectController.setShowType(eShowType.eShare);
                        }
                        // Share mode from the menu mirrors move mode: confirm is visible but
                        // disabled, and search is hidden.
                        setViewVisible(confirmButton, true);
                        ViewUtils.setEnabledWithAlpha(confirmButton, false);
                        setViewVisible(selectButton, false);
                    }
                })

                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (collectController != null) {
                            // Delete mode hides search but does not show confirm, because the
                            // confirm handler has no delete branch.
                            collectController.setShowType(eShowType.eDelete);
                        }
                        setViewVisible(selectButton, false);
                    }
                })

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Resetting the mode together with the button visibility keeps the header
                        // consistent with the page's default state.
                        if (collectController != null) {
                            collectController.resetShowType();
                        }
                        setViewVisible(confirmButton, false);
                        setViewVisible(selectButton, true);
                    }
                })
                .setOffset(ViewUtils.dpToPx(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li))
                .setAnchor(getSelf(), sheetMenuView)
                .showAsOption();
    }

    @Override
    protected void onDestroy() {
        // Releasing the controller and nulling it means any late callback skips its work through
        // the null checks.
        super.onDestroy();
        if (collectController != null) {
            collectController.release();
            collectController = null;
        }
    }

    /**
     * Carries the collection's identity, name, image URL and permission flags through intent
     * extras. Name and URL are changed in place after an edit.
     */
    public static class CourswareParameter implements Serializable {
        private String mCoursewareGroupId;
        private String mCoursewareName;
        private String mSapUrl;
        private boolean mCanManage;
        boolean mFromSource;
        boolean isMine;

        public CourswareParameter(String mCoursewareGroupId, String mCoursewareName, String mSapUrl, boolean mCanManage, boolean mFromSource, boolean isMine) {
            this.mCoursewareGroupId = mCoursewareGroupId;
            this.mCoursewareName = mCoursewareName;
            this.mSapUrl = mSapUrl;
            this.mCanManage = mCanManage;
            this.mFromSource = mFromSource;
            this.isMine = isMine;
        }
    }
}
