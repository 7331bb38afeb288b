/*
 * Builds a friend-request row showing the asker's avatar, name and message, plus agree and refuse
 * buttons. `create` sets the default message and button labels from skin strings. `bind` passes an
 * `SRequest` to `bindRequest`, which loads the avatar through the inherited `loadImage`, using the
 * placeholder given in the constructor. It then swaps the default message for a formatted remark
 * when the request content carries one after a full-width period.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SRequest;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendRequestCell extends PhotoWithActionCell {

    public TextView askerName;
    public TextView askMessageText;
    public ColorFiltButton agreeButton;
    public ColorFiltButton refuseButton;

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.friend_request_item_layout, parent, false);
        FriendRequestCell cell = new FriendRequestCell();
        cell.imageView = view.findViewById(R.id.user_avatar_img);
        cell.askerName = (TextView) view.findViewById(R.id.who_ask_for_friend);
        cell.askMessageText = (TextView) view.findViewById(R.id.ask_message_desc);
        // Default message shown until `bindRequest` replaces it with a remark or sets the same
        // default again.
        SkinFacade.setTextViewText(cell.askMessageText,R.string.description_fjxxdfqqtj);

        cell.agreeButton = (ColorFiltButton) view.findViewById(R.id.agree_friend_ask);
        cell.refuseButton = (ColorFiltButton) view.findViewById(R.id.refuse_friend_ask);
        SkinFacade.setTextViewText(cell.agreeButton,R.string.button_t_yi);
        SkinFacade.setTextViewText(cell.refuseButton,R.string.button_j_jue);

        view.setTag(cell);
        ViewUtils.applyTypeface(inflater.getContext(),cell.askerName);
        return view;
    }

    private static CellProvider<FriendRequestCell> factory = new ReflectCellFactory<>(FriendRequestCell.class);

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    public FriendRequestCell() {
        // Avatar placeholder handed to the parent cell for `loadImage`.
        super(R.drawable.user_head);
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {
        if (object instanceof SRequest) {
            SRequest request = (SRequest) object;
            bindRequest(request);
        }
    }

    public void bindRequest(SRequest request) {
        // `request.user` must be non-null; both the avatar and the display name read it.
        loadImage(request.user.photourl);
        // Position of the first full-width period, or -1 when there is no content; it splits the
        // prefix from the remark.
        int index = request.content == null ? -1 : request.content.indexOf("。");
        // A remark needs at least two characters after the first period. For "abc。hi", length 6
        // and index 3 give 6 > 5, so it counts; "abc。h" gives 5 > 5, so it falls back to the
        // default.
        boolean hasRemark = !TextUtils.isEmpty(request.content)&&request.content.contains("。") &&  request.content.length()>index+2;
        askerName.setText(UserNameHelper.getDisplayName(request.user));
        // Everything after the first period, including any later periods, is placed into the
        // skin's remark format string.
        askMessageText.setText(hasRemark ? String.format(SkinFacade.getSkinString(R.string.description_fjxx_enq_s),request.content.substring(index+1, request.content.length())) : SkinFacade.getSkinString(R.string.description_fjxxdfqqtj));
    }
}
