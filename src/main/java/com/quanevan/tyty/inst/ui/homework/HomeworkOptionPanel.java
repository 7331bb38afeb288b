/*
 * Tab page offering two lists of workcells to assign, each in its own AssignWorkcellFragment, with
 * a search button per fragment that toggles a name filter. initContent builds both fragments and
 * adds the second tab only when the subject allows serial work. It passes the optional work title
 * to both fragments. A search click either clears an active filter or opens an input dialog whose
 * non-empty result becomes the filter.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkOptionPanel extends TabPage {

    /**
     * Optional; when null, the fragments are not given a task title.
     */
    private String workTitle;

    public HomeworkOptionPanel(BaseActivity activity, String workTitle) {
        super(activity);
        this.workTitle = workTitle;
    }

    @Override
    public void initContent() {
        final AssignWorkcellFragment stzyFragment = new AssignWorkcellFragment(false, getActivity());
        // The second fragment, its title update and its button are all set up even when its tab is
        // not added below.
        final AssignWorkcellFragment descFragment = new AssignWorkcellFragment(true, getActivity());

        addTab(R.string.title_stzy, stzyFragment);
        if (AppGlobals.subjectConfig.hasSerialWork) {
            addTab(R.string.description_dklx, descFragment);
        }

        if (workTitle != null) {
            // Both fragments get the same title and heading but a different prompt message.
            stzyFragment.updateTask(workTitle, SkinFacade.getSkinString(R.string.title_bzzydbj),SkinFacade.getSkinString(R.string.message_dig_qswcsjwytr));
            descFragment.updateTask(workTitle, SkinFacade.getSkinString(R.string.title_bzzydbj), SkinFacade.getSkinString(R.string.message_dig_qswcsjwygy));
        }


        final ColorFiltButton stzyButton = addBoundButton(stzyFragment, R.string.button_s_suo, R.dimen.spinner_2_length_w);
        final ColorFiltButton descButton = addBoundButton(descFragment, R.string.button_s_suo, R.dimen.spinner_2_length_w);

        stzyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks an active filter; clicking again clears it and restores
                // the search label.
                if (stzyButton.isSelected()) {
                    stzyButton.setSelected(false);
                    stzyButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
                    stzyFragment.clearFilter();
                } else {
                    // The button becomes selected only once the dialog accepts text, so submitting
                    // empty input leaves it unselected with no filter.
                    setTabClickListener(new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String input) {
                            if (!TextUtils.isEmpty(input)) {
                                stzyButton.setSelected(true);
                                stzyButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                                stzyFragment.setFilter(input);
                            }
                        }
                    });
                }
            }
        });

        // Same toggle as the first button, applied to the second fragment.
        descButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descButton.isSelected()) {
                    descButton.setSelected(false);
                    descButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
                    descFragment.clearFilter();
                } else {
                    setTabClickListener(new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String input) {
                            if (!TextUtils.isEmpty(input)) {
                                descButton.setSelected(true);
                                descButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                                descFragment.setFilter(input);
                            }
                        }
                    });
                }
            }
        });
    }


    // 弹出输入框，确认后把输入内容交给监听器
    private void setTabClickListener(final InputDialog.InputAcceptListener inputAcceptListener) {
        // Opens with empty initial text and a hint prompt; the listener receives the text when the
        // user accepts.
        InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrzymc), inputAcceptListener);
        dialog.show();
    }

}
