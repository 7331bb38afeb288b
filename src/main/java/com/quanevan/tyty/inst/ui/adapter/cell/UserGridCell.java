/*
 * Grid cell that shows either a user or a group as a photo plus name. The owner turns on extra
 * pieces: a role badge, an inactive marker, an unread dot, an age and a level badge. createView
 * inflates the layout into a new holder tagged onto the view. bind picks bindUser or bindGroup by
 * item type, while the update and age methods are called separately on the tagged holder. roleIcon
 * and tagView hold the same view, so role updates, inactive updates and inherited tag drawing all
 * share one badge.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SShow;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 头像显示cell
 */
public class UserGridCell extends PhotoWithActionCell {
    private static CellProvider<UserGridCell> factory = new ReflectCellFactory<>(UserGridCell.class);

    public static CellProvider<UserGridCell> getFactory(){
        return factory;
    }

    public TextView nameView;

    public ImageView roleIcon;

    public TextView redDotView; //用作圈子的新消息提示
    public TextView ageView;
    public TextView levelView;
    public AutoRelativeLayout levelContainer;

    public UserGridCell() {
        // ls_head is passed to the parent as the default image.
        super(R.drawable.ls_head);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_cell_user, parent, false);
        UserGridCell cell = new UserGridCell();
        cell.imageView = (ImageView) view.findViewById(R.id.grid_cell_photo);
        // This lookup and the roleIcon lookup below use the same id, so both fields hold one view.
        cell.tagView = (ImageView) view.findViewById(R.id.grid_cell_user_role);
        cell.nameView = (TextView) view.findViewById(R.id.grid_cell_name);
        cell.actionButton = (ColorFiltImageView) view.findViewById(R.id.grid_cell_action);
        cell.roleIcon = (ImageView) view.findViewById(R.id.grid_cell_user_role);
        cell.redDotView = (TextView) view.findViewById(R.id.grid_cell_user_red_dot);
        cell.ageView = (TextView) view.findViewById(R.id.grid_cell_user_age_tv);
        cell.levelContainer = (AutoRelativeLayout) view.findViewById(R.id.level_test_tv_container);
        cell.levelView = (TextView) view.findViewById(R.id.level_test_tv);
        // The typeface goes on the name and on the red dot text.
        ViewUtils.applyTypeface(inflater.getContext(), cell.nameView, cell.redDotView);
        view.setTag(cell);
        return view;
    }

    public void bindUser(SUser user) {
        loadImage(user.photourl);
        nameView.setText(UserNameHelper.getDisplayName(user));
        // The action state is set to none on every user bind, and bindGroup does the same.
        showAction(eActionType.none);
    }

    public void updateRole(SUser user, int position){
        // For validated users, groupAdmin, groupTeacher, groupHeadTeacher and any group educator
        // get the teacher badge, and everyone else gets no badge. Users who are not validated get
        // the inactive badge whatever their role. position is not used.
        if (user.isvalidate) {
            if (user.role == eGroupRole.groupAdmin || user.role == eGroupRole.groupTeacher
                    || user.role == eGroupRole.groupHeadTeacher || user.isGroupEducator()) {
                SkinFacade.setViewBackground((View) roleIcon, R.drawable.ls_teacher_logo);
                roleIcon.setVisibility(View.VISIBLE);
            } else {
                roleIcon.setVisibility(View.GONE);
            }
        }else{
            roleIcon.setVisibility(View.VISIBLE);
            SkinFacade.setViewBackground((View) roleIcon, R.drawable.ls_inactivated);
        }
    }

    public void updateInactive(SUser user, int position){
        // The inactive drawable is always set, but it is visible only for users who are not
        // validated.
        SkinFacade.setViewBackground((View) roleIcon, R.drawable.ls_inactivated);
        roleIcon.setVisibility(user.isvalidate ? View.GONE : View.VISIBLE);
    }

    public void bindGroup(SGroupInfo group) {
        loadImage(group.photoUrl);
        nameView.setText(group.title);
        showAction(eActionType.none);

        // The unread dot is bound through the global chats helper to the conversation identified
        // by group.hxGroupId.
        AppGlobals.runtimeConfig.imageLoader.chats.bindView(redDotView, group.hxGroupId, false, false);
    }



    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object dataItem, boolean fling) {
        // An SShow shows the user attached to it. SUser and SGroupInfo bind directly, and any
        // other type changes nothing.
        if (dataItem instanceof SShow ){
            SShow show = (SShow)dataItem;
            bindUser(show.user);
        }
        else if (dataItem instanceof SUser){
            bindUser((SUser) dataItem);
        }
        else if (dataItem instanceof SGroupInfo){
            bindGroup((SGroupInfo) dataItem);
        }
    }

    /**
     * Binds the user, then fills the age only when isMember. For non-members the age view keeps
     * its previous text and visibility.
     */
    public void bindUserWithAge(int position, SUser user, boolean isMember){
        this.bind(position, user, false);
        if(isMember){
            int age = AppHelper.getAgeFromBirthday(user.birthday);
            // The skin format string receives the age as text. The text is always set, but the
            // view shows only for a positive age: age 6 shows, age 0 hides.
            ageView.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s),String.valueOf(age)));
            if (age > 0) {
                ageView.setVisibility(View.VISIBLE);
            }else{
                ageView.setVisibility(View.GONE);
            }
        }
    }

    public void bindUserAge(int position, Object dataItem){
        // dataItem must be an SUser; otherwise this cast throws ClassCastException before anything
        // is bound.
        SUser user = (SUser)dataItem;
        this.bind(position, dataItem, false);
        int age = AppHelper.getAgeFromBirthday(user.birthday);
        ageView.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s),String.valueOf(age)));
        if (age > 0) {
            ageView.setVisibility(View.VISIBLE);
        }else{
            ageView.setVisibility(View.GONE);
        }
    }

    public void updateLevel(SUser member, boolean isMember){
        levelView.setText(member.level);
        // The level text is always set. The container shows only when AppHelper.canTakeLevelTest
        // accepts the level and isMember is true.
        levelContainer.setVisibility(AppHelper.canTakeLevelTest(member.level) && isMember ? View.VISIBLE : View.GONE);
    }
}
