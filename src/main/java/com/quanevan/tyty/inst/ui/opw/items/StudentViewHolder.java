/*
 * Row holder for one student in a lesson. The constructor looks up the avatar, name, two buttons
 * and the flower count with its icon once, and the setters write into those views. The holder sets
 * no click listeners itself, so the caller attaches them through getRewardView and getAttendView.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class StudentViewHolder extends ViewHolderBase {

    private final ImageView avatarView;
    private final TextView nameView;
    private final Button attendButton;
    private final Button rewardButton;

    private final TextView flowerCountView;
    private final ImageView flowerIcon;

    public StudentViewHolder(ViewGroup parent, int layoutId) {
        // The layout resource is fixed here, and layoutId is passed through to ViewHolderBase
        // unchanged.
        super(R.layout.item_course_student_layout, parent, layoutId);


        avatarView = (ImageView) findView(R.id.iv_student_icon);
        attendButton = (Button) findView(R.id.btn_attend_flag);
        nameView = (TextView) findView(R.id.tv_student_name);
        rewardButton = (Button) findView(R.id.btn_reward_or_attend);

        flowerCountView = (TextView) findView(R.id.tv_flower_count);
        flowerIcon = (ImageView) findView(R.id.iv_flower);
    }

    public void bindAvatar(String url) {
        // The avatar URL goes to the app-wide image loader together with the drawable ls_head.
        AppGlobals.contentObserver.displayImage(url, avatarView, R.drawable.ls_head);
    }

    public void setAttendText(String text) {
        attendButton.setText(text);
        // TextUtils.isEmpty is true for null and for "", so such a label hides the attend button
        // with GONE and frees its space. Any other text shows the button.
        if (TextUtils.isEmpty(text)) {
            attendButton.setVisibility(View.GONE);
        } else {
            attendButton.setVisibility(View.VISIBLE);
        }
    }

    public void setNameText(String text) {
        nameView.setText(text);
    }

    public void setFlowerCount(String flowerCount, boolean show) {
        // The count text and the flower icon are shown or hidden together by show. The text is set
        // even while hidden, so it is already current when the views are shown again.
        flowerCountView.setText(flowerCount);
        flowerCountView.setVisibility(show ? View.VISIBLE : View.GONE);
        flowerIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRewardText(String text) {
        rewardButton.setText(text);
    }

    public View getRewardView(){
        return rewardButton;
    }

    public View getAttendView(){
        return attendButton;
    }


}
