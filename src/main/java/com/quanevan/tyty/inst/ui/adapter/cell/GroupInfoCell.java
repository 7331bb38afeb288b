/*
 * Builds and fills a grid cell for a group. createView inflates the manage-class layout, looks up
 * its child views into a new GroupInfoCell, styles the manage button from the skin, and stores
 * that holder as the view's tag. bind then accepts an SGroupInfo, and bindGroup writes its photo,
 * creator name and title into those looked-up views, so the views have to be looked up before any
 * bind call.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupInfoCell extends PhotoWithActionCell {

    public TextView title, author, manageButton, authorTitle, redDot;

    public ImageView selectButton;

    public GroupInfoCell() {
        super(R.drawable.ls_group_avatar);
    }

    private static CellProvider<GroupInfoCell> creator = new ReflectCellFactory<>(GroupInfoCell.class);

    /**
     * Each call yields a fresh view and a fresh holder, and the holder receives the views. The
     * manage button's text, background and size are set here once rather than on each bind.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_manage_class, parent, false);

        GroupInfoCell item = new GroupInfoCell();
        item.imageView = (ImageView) view.findViewById(R.id.grid_cell_full_photo);
        item.authorTitle = (TextView) view.findViewById(R.id.grid_cell_author_title);
        item.actionButton = (ColorFiltImageView)view.findViewById(R.id.grid_cell_action);
        item.author = (TextView) view.findViewById(R.id.grid_cell_author);
        item.title = (TextView) view.findViewById(R.id.grid_cell_title);
        item.manageButton = (TextView) view.findViewById(R.id.grid_cell_manage);
        item.selectButton = (ImageView) view.findViewById(R.id.select_btn);
        item.manageButton.setText(SkinFacade.getSkinString(R.string.button_g_li));
        SkinFacade.setViewBackground((View) item.manageButton,R.drawable.bg_class_management_phone);
        item.manageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(view.getContext(), R.dimen.text_button_normal_font));
        item.redDot = (TextView) view.findViewById(R.id.cell_record_show_red_dot);
        ViewUtils.applyTypeface(inflater.getContext(), item.author, item.title);

        view.setTag(item);

        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The returned view's tag is a new GroupInfoCell; the fields of this instance stay unset,
        // so binding goes through the tag object.
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object item , boolean selected) {
        // Items of any other type are ignored, which leaves whatever the recycled view last
        // showed; position and selected are not used.
        if (item instanceof SGroupInfo) {
            SGroupInfo classInfo = (SGroupInfo) item;
            bindGroup(classInfo);
        }
    }

    public void bindGroup(SGroupInfo groupInfo) {
        // Hidden on every bind, so a reused view shows no action button for a group.
        actionButton.setVisibility(View.GONE);
        AppGlobals.contentObserver.displayImage(groupInfo.photoUrl, imageView, true);
        // Falls back to the literal text "null" when there is no creator or no display name;
        // getDisplayName is called twice on the success path.
        if (groupInfo.creator != null && UserNameHelper.getDisplayName(groupInfo.creator) != null)
            author.setText(UserNameHelper.getDisplayName(groupInfo.creator));
        else author.setText("null");
        title.setText(groupInfo.title);
    }
}
