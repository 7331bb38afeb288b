/*
 * Renders one user in a search result list. inflate builds the row and tags it with a new holder,
 * and bind shows the user's photo and display name when given an SUser.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

public class SearchUserCell extends PhotoWithActionCell {
    private static CellProvider<SearchUserCell> factory = new ReflectCellFactory<>(SearchUserCell.class);

    public static CellProvider<SearchUserCell> getFactory(){
        return factory;
    }

    public TextView  nameView;

    public SearchUserCell() {
        super(R.drawable.user_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The holder stored in the tag is a new SearchUserCell, not this instance.
        SearchUserCell cell = new SearchUserCell();
        View view = inflater.inflate(R.layout.cell_list_search_user, parent, false);
        // imageView is the inherited field that loadImage fills.
        cell.imageView = (ImageView) view.findViewById(R.id.cell_list_search_user_photo);
        cell.nameView = (TextView) view.findViewById(R.id.cell_list_search_user_name);
        ViewUtils.applyTypeface(inflater.getContext(), cell.nameView);
        view.setTag(cell);
        return view;
    }


    @Override
    public void bind(int position, Object dataItem, boolean fling) {
        // Anything other than an SUser leaves the row unchanged.
        if (dataItem instanceof SUser){
            bindUser((SUser)dataItem);
        }
    }

    public void bindUser(SUser user){
        loadImage(user.photourl);
        // UserNameHelper produces the display text from the whole user object rather than from a
        // single field.
        nameView.setText(UserNameHelper.getDisplayName(user));
    }
}
