/*
 * Shows a school courseware collection in a PaperGridPage under a title header whose buttons
 * depend on the user's role. Teachers get add, share-toggle and confirm buttons. Admins and
 * managers get a confirm button and a management sheet menu with add, delete, share and cancel
 * entries. The grid enables confirm through its selection callback, and confirm then shares or
 * deletes the selected papers according to the grid's current show type. Add opens the courseware
 * store selector, and when it returns the chosen papers are added and the grid is refreshed.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.select.media.SelectAgc2CoursewareStore;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcGroupsActivity;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AllCoursewareCollectionActivity extends ViewBaseActivity {

    /**
     * Created near the end of onCreate. Click handlers check it for null before use.
     */
    PaperGridPage controller;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AllCoursewareCollectionActivity.class));
    }

    /**
     * Created for every role; it forwards clicks to the grid's filter.
     */
    ColorFiltButton lockButton;

    /**
     * Set only for admins and managers, while addButton and shareButton are set only for teachers.
     * confirmButton stays null for any other role.
     */
    SheetMenuControllerView sheetMenu;

    ColorFiltButton addButton;

    ColorFiltButton shareButton;

    ColorFiltButton confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleHeader titleHeader = new TitleHeader(SkinFacade.getSkinString(R.string.title_school_courseware_store));
        setHeader(titleHeader);

        lockButton = titleHeader.addButtonFromResource(R.string.button_s_suo);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onFilterClick();
            }
        });

        // The teacher role is checked first, so a user who is also an admin or manager gets the
        // teacher buttons.
        if (AppGlobals.userSession.isTeacherRole()) {
            addButton = titleHeader.addButtonFromResource(R.string.button_t_jia);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCoursewareFromStore();
                }
            });
            confirmButton = titleHeader.addButtonFromResource(R.string.button_q_ding);
            shareButton = titleHeader.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_f_xiang), ViewUtils.getResourceDp(getSelf(), R.dimen.button_screen_left_right_margin));
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        // True when the grid is already in share mode, so the click leaves it: add
                        // is shown, confirm is hidden, the label goes back to the share text and
                        // onCreateContent rebuilds the grid. Otherwise the click enters share
                        // mode: add is hidden, confirm is shown, the label becomes the cancel text
                        // and toggleShare is called.
                        boolean switchToShareState = controller.getShowType() == eShowType.eShare;
                        setViewVisible(addButton, switchToShareState);
                        setViewVisible(confirmButton, !switchToShareState);
                        // Confirm starts disabled in either case; the grid's selection callback
                        // enables it later.
                        ViewUtils.setEnabledWithAlpha(confirmButton, false);
                        SkinFacade.setTextViewText(shareButton, switchToShareState ? R.string.button_f_xiang : R.string.button_q_xiao);
                        if (switchToShareState) {
                            controller.onCreateContent();
                        } else {
                            controller.toggleShare();
                        }
                    }
                }
            });
        } else if (AppGlobals.userSession.isAdminRole() || AppGlobals.userSession.isManagerRole()) {
            confirmButton = titleHeader.addButtonFromResource(R.string.button_q_ding);
            sheetMenu = titleHeader.addSheetMenuWithWidth(false, R.dimen.spinner_6_length_w);
            sheetMenu.setText(SkinFacade.getSkinString(R.string.button_g_li));
            setupSheetMenu();
        }
        // Both roles that create confirm start with it hidden and share one handler.
        if (confirmButton != null) {
            confirmButton.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareOrDeleteSelected();
                }
            });
        }

        // The grid is built after the header so that lockButton can be passed to it.
        controller = new PaperGridPage(getSelf(), lockButton);
        controller.setSelectionListener(new ShareLoadCallback() {
            @Override
            public void onShareLoaded(boolean canConfirm, List operationList) {
                // The grid's canConfirm flag controls whether confirm is enabled. The operation
                // list is not used.
                ViewUtils.setEnabledWithAlpha(confirmButton, canConfirm);
            }
        });
        controller.inflateInto(showFrameContainer());

    }

    /**
     * Builds the admin and manager menu. The delete and share entries put the grid into a
     * selection mode, show a disabled confirm and hide the lock button. The builder's own listener
     * restores the normal grid, hides confirm and shows lock again.
     */
    private void setupSheetMenu() {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        //t.新增
        builder.addItem(SkinFacade.getSkinString(R.string.button_t_jia), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCoursewareFromStore();
            }
        });
        //s.删除 q.确定
        builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.toggleDelete();
                }
                setViewVisible(confirmButton, true);
                ViewUtils.setEnabledWithAlpha(confirmButton, false);
                setViewVisible(lockButton, false);
            }
        });
        //f.分享 q.确定
        builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.toggleShare();
                }
                setViewVisible(confirmButton, true);
                ViewUtils.setEnabledWithAlpha(confirmButton, false);
                setViewVisible(lockButton, false);
            }
        });
        //q.取消
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onCreateContent();
                }
                setViewVisible(addButton, true);
                setViewVisible(confirmButton, false);
                setViewVisible(lockButton, true);
            }
        }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5));

        builder.setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getSelf(), sheetMenu).showAsOption();
    }

    private void selectCoursewareFromStore()
    {
        SelectAgcGroupsActivity.start(getResultDispatcher(), SelectAgc2CoursewareStore.createParameter(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                // A 1003 result that carries data holds the selected papers to add. A 1001 result
                // only refreshes the grid. Any other code is ignored.
                if (requestCode == 1003 && data != null) {
                    SelectAgc2CoursewareStore.Parameter parameter = AppHelper.getExtraObject(data, SelectAgc2CoursewareStore.Parameter.class);
                    if (parameter != null && parameter.mPaperList != null && parameter.mPaperList.size() > 0) {

                        List<ShareOption> options = new ArrayList<>();
                        for (Paper newPaper: parameter.mPaperList) {
                            // Each selected paper becomes a courseware_inst share option with the
                            // argument "0", and all of them are added in one call.
                            ShareOption option = newPaper.toShareOption(ShareOption.eShareType.courseware_inst, "0");
                            options.add(option);
                        }

                        BookCoursewareActions actions = new BookCoursewareActions();
                        actions.addOptions(getSelf(), options, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // The grid is refreshed whether or not the add succeeded.
                                if (controller != null) {
                                    controller.refreshList();
                                }
                            }
                        });
                    }
                } else if (requestCode == 1001 && controller != null) {
                    controller.refreshList();
                }
            }
        });
    }

    /**
     * Returns without action when there is no grid, no selection or no show type. Show types other
     * than share and delete also do nothing.
     */
    private void shareOrDeleteSelected() {
        if (controller == null) {
            return;
        }
        final List<Paper> papers = controller.getSelectedPapers();
        if (papers == null || papers.size() <= 0) {
            return;
        }
        eShowType showType = controller.getShowType();
        if (showType == null) {
            return;
        }
        switch (showType) {
            case eShare: {
                // A single plain paper (not a courseware group, not a folder) is shared with its
                // own owner, content and video details. hasMyRecord is true only for an admin or
                // manager when the subject has school content.
                if (papers.size() == 1 && !papers.get(0).isCoursewareGroup() && !papers.get(0).isFolder()) {
                    Paper paper = papers.get(0);
                    boolean hasMyRecord = (AppGlobals.userSession.isAdminRole() || AppGlobals.userSession.isManagerRole()) && AppGlobals.subjectConfig.hasSchoolContent;
                    ShareHelper.checkAndShareContent(getSelf(), paper.user.nickname, paper.contentType, paper.contentId, paper.title, paper.snapshotUrl, false
                            , hasMyRecord, true, AppGlobals.subjectConfig.hasShareToOther, true
                            , paper.hasVideo, true, null, true, null);
                } else {
                    // Several papers, or one folder or group, take this path. For example, two
                    // plain papers chosen by a teacher reach the last call with hasMyRecord false
                    // and shareToOther taken from the subject config.
                    boolean shareToOther = AppGlobals.subjectConfig.hasShareToOther;
                    int count = papers.size();
                    for (int i = 0; i < count; i++) {
                        // If any selected paper is a courseware group, the whole list is shared
                        // once with every later option off, and the method returns.
                        if (papers.get(i).isCoursewareGroup()) {
                            ShareHelper.sharePapers(getSelf(), eContentType.Agc, papers, true, false, false, false, false, false);
                            return;
                        }
                    }
                    boolean hasMyRecord = AppGlobals.userSession.isAdminRole() || AppGlobals.userSession.isManagerRole();
                    ShareHelper.sharePapers(getSelf(), eContentType.Agc, papers, true, false, shareToOther, shareToOther, hasMyRecord, false);
                }
            }
            break;
            case eDelete:
                // Asks for confirmation with cancel and confirm texts. The listener deletes the
                // final papers list captured when confirm was pressed.
                CommonDialog2.showDialogWithAddition(getSelf(), SkinFacade.getSkinString(R.string.title_t_shi), SkinFacade.getSkinString(R.string.message_dia_delete_select_content), SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookCoursewareActions actions = new BookCoursewareActions();
                        actions.deletePapers(getSelf(), papers, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // Whether or not the delete succeeded, confirm is disabled, the
                                // selection is cleared and the grid reloads.
                                ViewUtils.setEnabledWithAlpha(confirmButton, false);
                                controller.clearSelected();
                                controller.refreshList();
                            }
                        });
                    }
                });
                break;
        }
    }
}
