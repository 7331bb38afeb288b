/*
 * Shows exam paper categories as a left column of buttons, each opening an ExamPaperSubview, and
 * routes a paper chosen in any subview to one of three outcomes. onCreate reads the launch extras,
 * getSelectType turns the optional listener creator into a homework or group-share selector plus a
 * selection mode, and loadCategories then builds the buttons from the server response. Subviews
 * call back into selectShare, which forwards the paper to whichever selector was created or, with
 * none, opens it as an exercise. The homework path keeps selectedShares in step and can end the
 * screen through refresh, which hands the homework parameter back to the caller.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.ExamPaperSubview.eSelectType;
import com.quanevan.tyty.inst.ui.books.share.ShareSource;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectExamPaperShareToGroup;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.HashMap;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 试卷列表
 */
public class ExamPapersSelectActivity extends SubviewSplitActivity implements ShareSource, ShareSelectCallback {
    /**
     * Left-hand button column inflated from view_left_button_list; every category button and the
     * empty-state placeholder are added here.
     */
    private ScrollButtonsView scrollButtons;
    iActivityListenerCreator listenerCreator;
    /**
     * Set in getSelectType only when the created listener is of this class; while null,
     * selectShare falls through to its next branch.
     */
    SelectBookCreateHomework selectBookCreateHomework;
    SelectExamPaperShareToGroup shareToGroupSelector;
    private boolean showDoneButton, allCategoryAdded;
    private boolean canMultiSelect;
    /**
     * Papers picked on the homework path, keyed by mediaId and exposed through getShares.
     */
    private HashMap<String, SShare> selectedShares = new HashMap<>();

    /**
     * The listener creator travels as a serializable extra and is only put when non-null; onCreate
     * reads it back under the same key, so the two keys must stay identical.
     */
    public static void launch(final BaseActivity context, boolean canMultiSelect, iActivityListenerCreator listenerCreator, ActivityResultDispatcher.ResultCallback callback) {

        Intent intent = new Intent(context, ExamPapersSelectActivity.class);
        if (listenerCreator != null) {
            intent.putExtra("kActivityLisstenerCreator", listenerCreator);
        }
        intent.putExtra("kcanMultiSelect", canMultiSelect);
        context.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLeftLayout(R.layout.view_left_button_list);

        scrollButtons = findView(R.id.scrollview);
        // Must be read before getSelectType runs, because that method builds the selectors from
        // this field.
        listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");

        // Defaults to false when the key is absent; the value is handed to every ExamPaperSubview.
        showDoneButton = getIntent().getBooleanExtra("kShowDonetn", false);
        canMultiSelect = getIntent().getBooleanExtra("kcanMultiSelect", false);
        final eSelectType selectType = getSelectType();

        loadCategories(selectType);
    }


    /**
     * Without a creator the mode stays normal. With one it becomes singleChoice, and becomes
     * multipleChoice only when the created object is a SelectBookCreateHomework whose parameter
     * has multipleChoce set, so a group-share selector stays single. Creating the listener here
     * also stores it in a selector field; onCreate calls this once.
     */
    private eSelectType getSelectType() {
        eSelectType selectType = eSelectType.normal;
        if (listenerCreator != null) {
            selectType = eSelectType.singleChoice;
            ShareSelectCallback createObj = (ShareSelectCallback) listenerCreator.create(this.getResultDispatcher());
            if (createObj instanceof SelectExamPaperShareToGroup) {
                shareToGroupSelector = (SelectExamPaperShareToGroup) createObj;
            }
            if (createObj instanceof SelectBookCreateHomework) {
                selectBookCreateHomework = (SelectBookCreateHomework) createObj;
                if (selectBookCreateHomework.getParameter().multipleChoce) {
                    selectType = eSelectType.multipleChoice;
                }
            }
        }

        return selectType;
    }

    private void loadCategories(final eSelectType selectType) {
        // Only categories of type exam_inst are requested, with arguments 0 and 50.
        Services.shareService.getCategories(eCategoryType.exam_inst, 0, 50, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse response, Exception e) {

                // Nothing is built unless the toaster helper returns true for this response and
                // error.
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                    if (response.categories != null) {
                        // An empty list shows the placeholder and returns before the final
                        // setButtonsMode(0).
                        if (response.categories.size() == 0) {
                            showEmptyState(true);
                            return;
                        }

                        for (int i = 0; i < response.categories.size(); i++) {
                            final LSCategory category = response.categories.get(i);
                            // For members the exam_inst_all category gets no button; when it is
                            // the only entry the placeholder is shown instead, so a list holding
                            // just that entry still gets a button.
                            if (category.categoryType == eCategoryType.exam_inst_all && AppGlobals.userSession.isMember()) {
                                allCategoryAdded = true;
                                showEmptyState(response.categories.size() == 1);
                            } else {
                                // The activity is passed twice, serving as the subview's
                                // ShareSource and its ShareSelectCallback.
                                final ExamPaperSubview subview = new ExamPaperSubview(getSelf(), category, selectType,
                                        ExamPapersSelectActivity.this, ExamPapersSelectActivity.this, showDoneButton);

                                if (listenerCreator != null) {
                                    // The how-to-use hint is hidden whenever the screen was opened
                                    // with a listener creator.
                                    subview.setShowHowToUse(false);
                                }

                                final int index = i;
                                // Example for categories [A, All, B] seen by a member: A at index
                                // 0 maps to button 0, All is skipped, and B at index 2 sees the
                                // flag set and selects button 1.
                                final boolean afterSkipped = allCategoryAdded;
                                setButton(scrollButtons.addPlainButton(getSelf()), category.title, subview, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The flag is captured when the button is created. Buttons
                                        // after the skipped category have their positions shifted
                                        // down by one to match the buttons actually added.
                                        if (afterSkipped) {
                                            setButtonsMode(index - 1);
                                        } else {
                                            setButtonsMode(index);
                                        }
                                        // Each tap reloads the category's grid, not only the first
                                        // one.
                                        subview.refreshGrid();
                                    }
                                });
                            }
                        }

                        // Selects the first button once the loop has added them all.
                        setButtonsMode(0);
                    } else {
                        showEmptyState(true);
                    }
                }
            }
        });
    }

    //空状态
    private void showEmptyState(boolean show) {
        // Passing false does nothing; with true a placeholder button and an empty grid are added
        // to the column.
        if (show) {
            // Members and non-members see different header text above the empty grid.
            String splitHeader = SkinFacade.getSkinString(AppGlobals.userSession.isMember() ? R.string.description_exampaper_library_stu : R.string.description_exampaper_library);
            final TeachingMaterialGridFragment otherSubview = new TeachingMaterialGridFragment(getSelf(), splitHeader, SkinFacade.getSkinString(R.string.nodata_message_header_no_paper_yet));

            DualButtonHolder plainButton = scrollButtons.addPlainButton(getSelf());
            // The placeholder button is transparent and disabled, so it cannot be tapped; its
            // subview is still attached under a blank title through setButton.
            plainButton.colorButton.setAlpha(0);
            plainButton.colorButton.setEnabled(false);

            setButton(plainButton, " ", otherSubview, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Every branch returns false; the homework and group-share branches report back through the
     * listener instead.
     */
    @Override
    public boolean selectShare(SShare share, BooleanFinishListener listener) {
        if (selectBookCreateHomework != null) {
            // Toggled before forwarding, so choosing the same paper twice removes it from
            // selectedShares again.
            toggleShare(share);

            selectBookCreateHomework.selectShare(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // The listener receives the multiple-choice flag, not the success value passed
                    // to this callback.
                    listener.onFinish(selectBookCreateHomework.getParameter().multipleChoce);

                    //单选情况下 选中后就关闭
                    if (!selectBookCreateHomework.getParameter().multipleChoce) {
                        // In single-choice mode the screen finishes here through refresh,
                        // returning the homework parameter.
                        ExamPapersSelectActivity.this.refresh();
                    }
                }
            });
            return false;
        } else if (shareToGroupSelector != null) {

            // The group-share selector's success value is passed straight through.
            shareToGroupSelector.selectShare(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    listener.onFinish(success);
                }
            });
            return false;
        } else {
            // With no selector the paper opens as an exercise: trial users get the preview URL
            // built from examUrl, others the zero-task URL; the result callback is empty.
            ExerciseActivity.launch(getSelf().getResultDispatcher(), AppGlobals.userSession.isTrial() ?
                    new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(share.examUrl, true), eContentType.ExaminationPaper) : new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(share.examUrl), eContentType.ExaminationPaper), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                }
            });
        }
        return false;
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener listener) {
        return false;
    }

    @Override
    public Map<String, SShare> getShares() {
        return selectedShares;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }

    /**
     * Keyed by mediaId: a share already present is removed, otherwise it is stored, so two shares
     * with the same mediaId occupy one slot.
     */
    private void toggleShare(SShare share) {
        if (selectedShares.containsKey(share.mediaId)) {
            selectedShares.remove(share.mediaId);
        } else {
            selectedShares.put(share.mediaId, share);
        }
    }

    @Override
    public boolean isMultiSelect() {
        // Comes from the kcanMultiSelect extra set by launch.
        return canMultiSelect;
    }

    @Override
    public void refresh() {
        // The result is always RESULT_OK; the intent carries the homework parameter only on the
        // homework path and is otherwise empty.
        Intent intent = new Intent();
        if (selectBookCreateHomework != null) {
            AppHelper.putExtraObject(intent, selectBookCreateHomework.getParameter());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
