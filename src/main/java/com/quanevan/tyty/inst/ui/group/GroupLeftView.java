/*
 * Binds the views of the fragment_group_left layout (group photo, name, name-edit and delete
 * controls, and four ColorFiltButtons) to public fields so presenters can show, hide or wire them.
 * initViews runs the lookups and fills the class code label with a skin string.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupLeftView extends LayoutSubview {
    public Button deleteClassButton;
    public Button editNameButton;
    public TextView nameView;
    public TextView classSnView;
    public RoundImageView snapshotView;
    public ColorFiltButton button1;
    public ColorFiltButton button2;
    public ColorFiltButton button3;
    public ColorFiltButton button4;
    /**
     * Built in initViews from button1 to button4, in that order.
     */
    private Button[] buttonArray;
    public View editDivider;

    public GroupLeftView(BaseActivity activity) {
        super(activity, R.layout.fragment_group_left);
    }

    @Override
    protected void initViews() {
        snapshotView = (RoundImageView) contentView.findViewById(R.id.group_left_snapshot);
        nameView = (TextView) contentView.findViewById(R.id.group_left_name);
        editDivider = contentView.findViewById(R.id.group_left_edit_divider);
        editNameButton = (Button) contentView.findViewById(R.id.group_left_edit_name);
        deleteClassButton = (Button) contentView.findViewById(R.id.group_left_delete_class);

        classSnView = (TextView) contentView.findViewById(R.id.group_class_sn);
        button1 = (ColorFiltButton) contentView.findViewById(R.id.group_left_btn1);
        button2 = (ColorFiltButton) contentView.findViewById(R.id.group_left_btn2);
        button3 = (ColorFiltButton) contentView.findViewById(R.id.group_left_btn3);
        button4 = (ColorFiltButton) contentView.findViewById(R.id.group_left_btn4);
        buttonArray = new Button[]{button1, button2, button3, button4};

        // The label text comes from the skin string set, not from the layout.
        classSnView.setText(SkinFacade.getSkinString(R.string.button_bjyqm));
    }

    /**
     * Looks up the permission icon on each call rather than caching it, and uses GONE so that
     * hiding it frees its space.
     */
    public void setPermissionIconVisible(boolean visible) {
        contentView.findViewById(R.id.group_left_permisson_imgv).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
