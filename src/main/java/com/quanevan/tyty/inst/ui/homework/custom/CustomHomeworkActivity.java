/*
 * Shows a custom homework in one of two screen setups, picked in onCreate from the session role:
 * teachers go through setupPreviewMode and everyone else through setupEditMode. The tabbed layouts
 * pair a read-only viewer panel for the homework with an editor panel for the answer. Switching
 * tabs changes the header title, shows or hides the bottom toolbar and resets the panel being
 * left. The layout's buttons reach the editor through addTextDescription, editImage and
 * saveAndCommit. Leaving the screen goes through confirmExit, which prompts when the editor has
 * unsaved changes, and the static launch helpers put the homework into the Intent and pass the
 * returned CustomHomework to a callback.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.quanevan.common.UI.TabBar;
import com.quanevan.common.UI.TabItem;
import com.quanevan.common.activity.ActivityLauncher;
import com.quanevan.common.cominterface.ResultCallback;
import com.quanevan.tyty.common.util.IntentHelper;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.BaseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderBuilder;
import com.quanevan.tyty.inst.ui.homework.custom.model.CustomHomework;

public class CustomHomeworkActivity extends BaseActivity {
    /**
     * Read-only panel for the homework itself; it stays null in the single-panel layout teachers
     * get without the preview flag, which is why onDestroy null-checks it.
     */
    private HomeworkPanel viewer;
    /**
     * Answer panel used by every layout; it is protected so a subclass can save and inspect it,
     * and every button handler here dereferences it without a null check.
     */
    protected HomeworkPanel editor;
    /**
     * Set only in setupPreviewMode from the preview extra; while true, saveAndCommit refuses to
     * submit.
     */
    private boolean previewMode;
    /**
     * Read from the redo extra in setupEditMode; when true, every submit first goes through the
     * confirmation in confirmSubmit.
     */
    private boolean redoMode;
    /**
     * Assigned in setupEditMode and in the teacher single-panel layout, but left null in the
     * teacher preview layout, which never touches it.
     */
    private CheckBox addTextCheckBox;
    /**
     * Toolbar inflated from custom_homework_bottom; it is hidden whenever the work tab is
     * selected.
     */
    private View bottomView;

    /**
     * Used only for the header of the teacher single-panel layout, where no tab can switch the
     * title afterwards.
     */
    private String formatTitle(String title) {
        return String.format("用图片、文字、声音任意组合定义作业:%s", title);
    }

    /**
     * Reads a HomeworkPair plus the editable and redo flags from the launch Intent. The homework
     * goes to the viewer read-only, and the stored answer goes to the editor, which is editable
     * only when the flag is set.
     */
    private void setupEditMode() {
        redoMode = getIntent().getBooleanExtra("redo", false);
        HomeworkPair pair = IntentHelper.get(getIntent(), HomeworkPair.class);
        boolean editable = getIntent().getBooleanExtra("editable", false);
        // finish only schedules the close, so the else branch is what keeps the setup from
        // dereferencing a null pair.
        if (pair == null) finish();
        else {
            CustomHomework homework = pair.homework;
            CustomHomework textDescription = pair.textDescription;
            HeaderBuilder header = new HeaderBuilder(homework.title);
            setHeader(header);
            header.build();
            ColorFiltImageView workIcon = header.addIcon(-1), checkIcon = header.addIcon(-1);
            viewer = new HomeworkViewPanel(activity);
            this.editor = new HomeworkEditPanel(activity);
            final TabItem workItem = viewer.getTab(), checkItem = editor.getTab();
            viewer.load(homework, false);
            editor.load(textDescription, editable);
            TabBar bar = new TabBar(getContentContainer());
            // The viewer tab is added first, so select(0) opens the screen on the homework rather
            // than the answer.
            bar.addTab(workIcon, R.drawable.ls_work_btn, R.drawable.ls_work_btn_selected, workItem);
            // The second tab gets to-do icons when the answer can still be changed and check icons
            // when it is only shown.
            bar.addTab(checkIcon,
                    editable ? R.drawable.ls_todo_btn : R.drawable.ls_check_btn,
                    editable ? R.drawable.ls_todo_btn_selected : R.drawable.ls_icon_check_selected,
                    checkItem);
            bar.select(0);
            bottomView = inflateView(R.layout.custom_homework_bottom);
            // Hidden at first because the screen opens on the work tab.
            bottomView.setVisibility(View.INVISIBLE);
            addTextCheckBox = (CheckBox) findView(R.id.custom_homework_addtext_btn);
            bar.setSelectionListener(new TabBar.SelectionListener() {
                @Override
                public void onSelected(TabItem tabItem) {
                    // The work tab unchecks the add-text box and resets the editor. The answer tab
                    // resets the viewer. Any other tab hides the toolbar and resets both panels.
                    if (tabItem == workItem) {
                        header.setTitle(homework.title);
                        CustomHomeworkActivity.this.bottomView.setVisibility(View.INVISIBLE);
                        addTextCheckBox.setChecked(false);
                        editor.reset();
                    } else if (tabItem == checkItem) {
                        header.setTitle(getFinishTitle());
                        if (editable) {
                            CustomHomeworkActivity.this.bottomView.setVisibility(View.VISIBLE);
                            // The box starts checked only when the stored answer already has text;
                            // a null or empty textDescription leaves it unchecked.
                            addTextCheckBox.setChecked(!TextUtils.isEmpty(textDescription.textDescription));
                        }
                        viewer.reset();
                    } else {
                        CustomHomeworkActivity.this.bottomView.setVisibility(View.INVISIBLE);
                        viewer.reset();
                        editor.reset();
                    }
                }
            });
            // No click listener is set here when the answer is read-only.
            if (editable)
                ((ColorFiltImageView) findView(R.id.custom_homework_addvoice_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.reset();
                        editor.addVoice();
                    }
                });
        }
    }

    private String getFinishTitle() {
        return "用图片、文字、声音任意组合完成作业";
    }

    /**
     * Reads a single CustomHomework from the Intent; with no homework, the screen finishes. The
     * preview flag picks the tabbed preview, where the editor starts empty. Without the flag, the
     * layout is a lone editor loaded with the homework itself.
     */
    private void setupPreviewMode() {
        CustomHomework homework = IntentHelper.get(getIntent(), CustomHomework.class);
        previewMode = getIntent().getBooleanExtra("preview", false);
        if (homework == null) finish();
        else {
            if (previewMode) {
                HeaderBuilder header = new HeaderBuilder(homework.title);
                setHeader(header);
                header.build();
                ColorFiltImageView workIcon = header.addIcon(-1), checkIcon = header.addIcon(-1);
                viewer = new HomeworkViewPanel(activity);
                editor = new HomeworkEditPanel(activity);
                final TabItem workItem = viewer.getTab(), checkItem = editor.getTab();
                viewer.load(homework, false);
                // The editor starts from null content but in editable state, opposite to the
                // viewer's read-only load.
                editor.load(null, true);
                TabBar bar = new TabBar(getContentContainer());
                bar.addTab(workIcon, R.drawable.ls_work_btn, R.drawable.ls_work_btn_selected, workItem);
                bar.addTab(checkIcon,
                        R.drawable.ls_todo_btn,
                        R.drawable.ls_todo_btn_selected,
                        checkItem);
                bar.select(0);
                bottomView = inflateView(R.layout.custom_homework_bottom);
                bottomView.setVisibility(View.INVISIBLE);
                ((ColorFiltImageView) findView(R.id.custom_homework_addvoice_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.addVoice();
                    }
                });
                bar.setSelectionListener(new TabBar.SelectionListener() {
                    @Override
                    public void onSelected(TabItem tabItem) {
                        if (tabItem == workItem) {
                            header.setTitle(homework.title);
                            CustomHomeworkActivity.this.bottomView.setVisibility(View.INVISIBLE);
                            editor.reset();
                        } else if (tabItem == checkItem) {
                            header.setTitle(getFinishTitle());
                            // Unlike the edit layout, the toolbar is shown on this tab with no
                            // editable check, and the add-text box is not touched because this
                            // layout never assigns it.
                            CustomHomeworkActivity.this.bottomView.setVisibility(View.VISIBLE);
                            viewer.reset();
                        } else {
                            CustomHomeworkActivity.this.bottomView.setVisibility(View.INVISIBLE);
                            viewer.reset();
                            editor.reset();
                        }
                    }
                });
            } else {
                // Only the editor exists here; it is loaded editable with the homework itself and
                // attached straight to the content area, and viewer stays null.
                editor = new HomeworkEditPanel(activity);
                HeaderBuilder header = new HeaderBuilder(formatTitle(homework.title));
                setHeader(header);
                header.build();
                editor.load(homework, true);
                editor.getTab().attachTo(getContentContainer());
                bottomView = inflateView(R.layout.custom_homework_bottom);
                addTextCheckBox = (CheckBox) findView(R.id.custom_homework_addtext_btn);
                // Any non-null text description checks the box, whatever its content.
                addTextCheckBox.setChecked(homework.textDescription != null);
            }
            ((ColorFiltImageView) findView(R.id.custom_homework_addvoice_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.reset();
                    editor.addVoice();
                }
            });
        }
    }

    /**
     * Takes the clicked View like a layout onClick handler; the view is ignored and the editor
     * does the work, as in editImage below.
     */
    public void addTextDescription(View view) {
        editor.addTextDescription();
    }

    public void editImage(View view) {
        editor.editImage();
    }

    /**
     * Wraps homework and answer in a HomeworkPair that setupEditMode reads back. The callback runs
     * only for RESULT_OK with a data Intent, receiving the CustomHomework stored in it; any other
     * result is dropped without a call.
     */
    public static void launchEditable(ActivityLauncher launcher, CustomHomework homework,
                                      CustomHomework textDescription,
                                      boolean editable, final ResultCallback<CustomHomework> callback) {
        Intent intent = new Intent(launcher.getContext(), CustomHomeworkActivity.class);
        IntentHelper.put(intent, new HomeworkPair(homework, textDescription));
        intent.putExtra("editable", editable);
        launcher.launch(intent, new ActivityLauncher.ActivityResultListener() {
            @Override
            public void onActivityForResult(int i, Intent intent) {
                if (i == RESULT_OK && intent != null)
                    callback.onResult(i, IntentHelper.get(intent, CustomHomework.class));
            }
        });
    }

    /**
     * The editable argument is stored as the preview extra, which setupPreviewMode reads into
     * previewMode: true gives the tabbed preview and false gives the single editor.
     */
    public static void launchPreview(ActivityLauncher launcher, CustomHomework homework, boolean editable, final ResultCallback<CustomHomework> callback) {
        Intent intent = new Intent(launcher.getContext(), CustomHomeworkActivity.class);
        IntentHelper.put(intent, homework);
        intent.putExtra("preview", editable);
        launcher.launch(intent, new ActivityLauncher.ActivityResultListener() {
            @Override
            public void onActivityForResult(int i, Intent intent) {
                if (i == RESULT_OK && intent != null)
                    callback.onResult(i, IntentHelper.get(intent, CustomHomework.class));
            }
        });
    }

    /**
     * In redo mode, the submit waits for the user to accept that redoing deletes the earlier
     * submission; the cancel button has no listener, so declining just closes the dialog.
     */
    private void confirmSubmit() {
        if (redoMode) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getDialogContext());
            confirmDialog.setTitle("重做一遍");
            confirmDialog.setMessage("重做作业会删除已经提交的作业，确定重做吗?");
            confirmDialog.setNegativeButton("取消", null);
            confirmDialog.setConfirmButton("确定", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(View v) {
                    editor.submit();
                }
            });
            confirmDialog.show();
        } else editor.submit();
    }

    /**
     * With unsaved editor changes, this asks before leaving, worded as save for teachers and
     * submit for others. Declining falls through to the base confirmExit; accepting runs
     * confirmSubmit, which does not itself close the screen.
     */
    @Override
    public void confirmExit() {
        if (editor != null && editor.hasChanges()) {
            boolean isTeacher = AppContext.session.isTeacher();
            final ConfirmDialog confirmDialog = new ConfirmDialog(getDialogContext());
            confirmDialog.setMessage(isTeacher ? "内容已被修改，是否对此次修改进行保存?" : "作业未完成，是否提交此次作业?");
            String text = isTeacher ? "保存" : "提交";
            confirmDialog.setNegativeButton(isTeacher ? "不保存" : "不提交", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(View v) {
                    CustomHomeworkActivity.super.confirmExit();
                }
            });
            confirmDialog.setPositiveButton(text, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(View v) {
                    confirmSubmit();
                }
            });
            confirmDialog.show();
        } else super.confirmExit();
    }

    @Override
    public void onBackPressed() {
        // Routing back through confirmExit gives the hardware back key the same unsaved-changes
        // prompt.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The role alone decides the layout, so a teacher never reaches setupEditMode and never
        // has redoMode set.
        if (AppContext.session.isTeacher()) setupPreviewMode();
        else setupEditMode();
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed because viewer is null in the single-panel layout, and both
        // panels are null when setup finished early.
        if (viewer != null) viewer.release();
        if (editor != null) editor.release();
        super.onDestroy();
    }

    /**
     * Preview mode only shows a toast; otherwise redo mode asks first and any other case submits
     * at once, including the teacher single-panel layout, where previewMode is false.
     */
    public void saveAndCommit(View view) {
        if (!previewMode) {
            if (redoMode) confirmSubmit();
            else editor.submit();
        } else showToast("预览模式下不能提交作业");
    }

    /**
     * Carries the homework and its answer content together, so one IntentHelper entry holds both
     * for setupEditMode.
     */
    public static class HomeworkPair {
        public CustomHomework homework;
        public CustomHomework textDescription;

        public HomeworkPair(CustomHomework homework, CustomHomework textDescription) {
            this.homework = homework;
            this.textDescription = textDescription;
        }
    }
}
