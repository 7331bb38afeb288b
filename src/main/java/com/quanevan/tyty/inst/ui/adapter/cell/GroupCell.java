/*
 * Builds a group row with a photo, a title of at most two lines, a hidden author line and a
 * red-dot view. One shared reflection-based provider, returned by `getFactory`, creates the cells.
 * `create` picks one of two photo views according to the session's full-photo mode. `bind` accepts
 * `SGroupInfo` and passes it to `bindGroup`, which hides the action button, loads the photo and
 * sets the author and title.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupCell extends PhotoWithActionCell {

    public TextView titleText;
    public TextView authorText;

    public TextView redDot;

    private static CellProvider<GroupCell> factory = new ReflectCellFactory<>(GroupCell.class);

    /**
     * Returns the same static provider on every call; it is shared by all lists that show groups.
     */
    public static CellProvider<GroupCell> getFactory() {
        return factory;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    public GroupCell() {
        // Group placeholder passed to the parent cell for the photo.
        super(R.drawable.ls_group_avatar);
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_group, parent, false);
        GroupCell cell = new GroupCell();
        // The photo view is chosen once, at build time, from the full-photo mode; rows already
        // built keep their choice if the mode changes later.
        cell.imageView = view.findViewById(AppGlobals.userSession.isFullPhotoMode() ? R.id.grid_cell_full_photo : R.id.grid_cell_photo);
        cell.imageView.setVisibility(View.VISIBLE);
        cell.actionButton = view.findViewById(R.id.grid_cell_action);
        cell.authorText = (TextView) view.findViewById(R.id.grid_cell_auther);
        cell.titleText = (TextView) view.findViewById(R.id.grid_cell_title);
        cell.titleText.setMaxLines(2);

        // The author line starts hidden and `bindGroup` never makes it visible again, so the text
        // set there stays off screen.
        cell.authorText.setVisibility(View.GONE);
        cell.redDot=view.findViewById(R.id.cell_record_show_red_dot);
        ViewUtils.applyTypeface(inflater.getContext(), cell.authorText, cell.titleText);

        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {
        if (object instanceof SGroupInfo) {
            bindGroup((SGroupInfo) object);
        }
    }


    public void bindGroup(SGroupInfo group) {
        // The action button is hidden on every bind, even though `create` assigns it.
        actionButton.setVisibility(View.GONE);
        AppGlobals.contentObserver.loadPhoto(group.photoUrl, imageView, true);
        // Falls back to the literal text "null" when there is no creator or no display name; in
        // that case the text colour is left as it was.
        if (group.creator != null && UserNameHelper.getDisplayName(group.creator) != null) {
            authorText.setText(UserNameHelper.getDisplayName(group.creator));
            authorText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
        } else {
            authorText.setText("null");
        }
        titleText.setText(group.title);
    }
}
