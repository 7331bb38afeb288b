/*
 * Renders one user as a table row. inflate builds the row column by column with CellBuilder,
 * sizing each column from getLayoutIds, stores the views in this instance and tags the row with
 * it. bind then numbers the row and calls bindUser to fill the avatar, selection, validity dates,
 * name, phone, role and the available/total count. updateStatus fills the status column separately
 * from a query filter name, so it runs after inflate, alongside bind. The column order is fixed by
 * the order of the builder calls in inflate.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public class UserHeadCell extends ImageCell {

    // 编号
    public TextView indexText;
    // 勾选框
    public CheckBox checkBox;
    // 头像
    public DisguiseImageView headImage;
    // 名字
    public TextView nameText;

    // 手机号
    public TextView phoneText;

    //编辑列
    public ColorFiltImageView editIcon;

    // 角色
    public TextView roleText;

    // 可用/总数
    public TextView countText;

    // 状态
    public TextView statusText;

    // 时间
    public TextView validFromText, validToText;

    // 操作按钮
    public ColorFiltButton actionButton;

    public UserHeadCell() {
        super(R.drawable.user_head);
    }

    // 各列的宽度参数
    public static int[] getLayoutIds() {
        // The array has eight entries; inflate reads indices 1 through 7 and never index 0, and a
        // new array is built on each call.
        return new int[]{3, 2, 10, 6, 7, 7, 7, 4};
    }

    /**
     * type is matched against eQueryActiveType names. The all filter derives the status from the
     * user's own dates, the other four force a fixed text and color, and a null or unmatched type
     * leaves statusText as it was.
     */
    public void updateStatus(String type, SUser user) {
        if (eQueryActiveType.all.toString().equals(type)) {
            updateValidity(user);
        } else if (eQueryActiveType.inUse.toString().equals(type)) {
            statusText.setText(SkinFacade.getSkinString(R.string.description_syz));
            statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
        } else if (eQueryActiveType.notActive.toString().equals(type)) {
            statusText.setText(SkinFacade.getSkinString(R.string.description_wjh));
            statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        } else if (eQueryActiveType.inWeek.toString().equals(type)) {
            statusText.setText(SkinFacade.getSkinString(R.string.description_yzndq));
            statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        } else if (eQueryActiveType.overdue.toString().equals(type)) {
            statusText.setText(SkinFacade.getSkinString(R.string.description_ygq));
            statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        }
    }

    /**
     * Checks run in order: a user who is not validated gets description_wjh in the stress color, a
     * limited end date is judged by its remaining days, and anything else gets description_syz in
     * gray.
     */
    private void updateValidity(SUser userInfo) {
        if (!userInfo.isvalidate) {
            statusText.setText(SkinFacade.getSkinString(R.string.description_wjh));
            statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        } else if (ValidityHelper.isBeforeMaxDate(userInfo.endDate)) {
            //有有效期的。判断是不是在7天内到期了。
            int remainDate = DateTimeUtils.dayFormatter.daysUntilDate(userInfo.endDate) + 1;
            // remainDate is daysUntilDate plus one. A result of 6 gives 7 and the yzndq text, -1
            // gives 0 and the ygq text, and 7 gives 8 and falls through to syz.
            if (remainDate > 0 && remainDate <= 7) {
                statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
                statusText.setText(SkinFacade.getSkinString(R.string.description_yzndq));
            } else if (remainDate <= 0) {
                statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
                statusText.setText(SkinFacade.getSkinString(R.string.description_ygq));
            } else if (userInfo.isvalidate) {
                statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                statusText.setText(SkinFacade.getSkinString(R.string.description_syz));
            }
        } else {
            statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            statusText.setText(SkinFacade.getSkinString(R.string.description_syz));
        }
    }

    public void bindUser(SUser user) {

        //设置头像框和等级
        if (user.dress != null && user.isMember()) {
            // The pendant frame is shown only for members with a dress; the else branch hides it,
            // which clears it on recycled rows.
            headImage.setDisguise(user.dress.headPendant);
            headImage.getDisguiseIv().setVisibility(View.VISIBLE);
        }else {
            headImage.getDisguiseIv().setVisibility(View.GONE);
        }

        if(user.isMember()){
            // The second argument is true whenever the user is not the session's current user;
            // non-members get an empty level and false.
            headImage.setLevelIv(user.level, !AppGlobals.userSession.isCurrentUser(user.userId));
        }else {
            headImage.setLevelIv("", false);
        }

        headImage.setSourceUrl(user.photourl);

        checkBox.setChecked(user.isSelected);

        // 有效期
        if (ValidityHelper.isBeforeMaxDate(user.endDate)) {

            // For a limited end date, both dates use the normal content font. The start date shows
            // only when the user is validated and the start is earlier than the end, and its text
            // is set even while it is hidden.
            int textSize = validFromText.getResources().getDimensionPixelOffset(R.dimen.text_content_normal_font);
            validFromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            validToText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            validFromText.setVisibility(user.isvalidate && ValidityHelper.isBefore(user.startDate, user.endDate) ? View.VISIBLE : View.GONE);
            validFromText.setText(DateTimeUtils.formatDate(user.startDate, "yyyy/MM/dd"));

            // The end date is formatted as yyyy/MM/dd and inserted into the skin string template.
            validToText.setText(String.format(SkinFacade.getSkinString(R.string.description_zhi_sub_enq_s), DateTimeUtils.formatDate(user.endDate, "yyyy/MM/dd")));
        } else {

            // For an unlimited end date, the font is smaller and the start date is hidden. The end
            // line shows the noLimit name when the user is validated, when no duration type is set
            // or when duration is 0, and a duration name otherwise.
            int textSize = validFromText.getResources().getDimensionPixelOffset(R.dimen.text_button_content_rect_font);
            validFromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            validToText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            validFromText.setVisibility(View.GONE);
            if (user.isvalidate || user.timeDurType == null || user.duration == 0) {
                validToText.setText(eValidityType.noLimit.getName());
            } else
                validToText.setText(ValidityHelper.getDurationName(user.timeDurType, user.duration));
        }

        //设置名字和手机号（没有就设置账号）
        if (UserNameHelper.getDisplayName(user) != null) nameText.setText(UserNameHelper.getDisplayName(user));

        // If getDisplayName returned null above, nameText keeps its previous text. The phone
        // column falls back to username when mobile is null or empty.
        phoneText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(user.mobile)) phoneText.setText(user.mobile);
        else phoneText.setText(user.username);

        //根据角色选择显示角色名字
        String roleText = "";
        // A null role, or any role not listed below, leaves the role column empty.
        if (user.role != null) {
            switch (user.role) {
                case groupHeadTeacher:
                    roleText = SkinFacade.getSkinString(R.string.description_fgly);
                    break;
                case groupTeacher:
                    roleText = SkinFacade.getSkinString(R.string.description_l_shi);
                    break;
                case groupMember:
                    roleText = SkinFacade.getSkinString(R.string.description_x_yuan);
                    break;
                case groupEducator:
                    roleText = SkinFacade.getSkinString(R.string.description_role_jiaowu);
                    break;
                case groupAdmin:
                    // Admin checks run super, then campus, then subject, so the first match wins
                    // and any other admin gets description_gly.
                    if (user.isSuperAdmin()) {
                        roleText = SkinFacade.getSkinString(R.string.title_cjgly);
                    } else if (user.isCampusAdmin()) {
                        roleText = SkinFacade.getSkinString(R.string.title_xqgly);
                    } else if (user.isSubjectAdmin()) {
                        roleText = SkinFacade.getSkinString(R.string.title_xkgly);
                    } else {
                        roleText = SkinFacade.getSkinString(R.string.description_gly);
                    }
                    break;
                case groupUGC:
                    roleText = SkinFacade.getSkinString(R.string.description_tsgly);
                    break;
                case groupTrial:
                    roleText = SkinFacade.getSkinString(R.string.description_syyh);
                    break;
            }
        }

        // The local roleText shadows the field, hence the this prefix; the same holds for
        // countText below.
        this.roleText.setText(roleText);

        //还有多少课程可用
        StringBuilder countText = null;
        // For example, available 3 and total 10 give 3/10, and a null total gives 3. A null
        // available creates no builder, so the column shows a lone slash, as it does for every
        // non-member.
        if (user.available != null) countText = new StringBuilder(String.valueOf(user.available.intValue()));

        if (countText != null && user.total != null) {
            countText.append("/");
            countText.append(user.total.intValue());
        }
        //设置总数的显示
        if (user.isMember() && !TextUtils.isEmpty(countText)) {
            this.countText.setText(countText.toString());
        } else {
            this.countText.setText("/");
        }
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {

        // Unlike the cells built by createView, inflate fills this instance's fields and tags the
        // row with this, so bind is called on the same object that inflated the row.
        CellBuilder builder = new CellBuilder(parent.getContext());
        builder.setMarginEnabled(false);

        // 编号
        indexText = builder.addTextCell(getLayoutIds()[1]);

        // 勾选框+头像
        View head = builder.addInflatedCell(getLayoutIds()[2], R.layout.user_head_with_name);

        checkBox = ViewUtils.findView2(head, R.id.hn_checkbox);
        headImage = ViewUtils.findView2(head, R.id.hn_head);

        //名字
        nameText = ViewUtils.findView2(head, R.id.hn_name_tv);

        // 手机号
        phoneText = ViewUtils.findView2(head, R.id.hm_phone_tv);

        // 可用/总数
        countText = builder.addTextCell(getLayoutIds()[3]);

        //添加编辑图标
        editIcon = builder.addCircleButtonCell(1f, R.drawable.ls_class_management_edit);


        // 角色
        roleText = builder.addTextCellWithLines(getLayoutIds()[4], 2);
        // 状态
        statusText = builder.addTextCell(getLayoutIds()[5]);

        //有效期
        View vfvt = builder.addInflatedCell(getLayoutIds()[6], R.layout.lines_2tv);

        validFromText = ViewUtils.findView2(vfvt, R.id.top_tv);
        validToText = ViewUtils.findView2(vfvt, R.id.bottom_tv);

        // The action button takes the last column, while the edit icon above uses a fixed 1f size
        // instead of a getLayoutIds entry.
        actionButton = builder.addButtonCell(getLayoutIds()[7], R.string.button_c_zuo);

        // The role and status text sizes are overridden after creation with the smaller rect font.
        roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(parent.getContext(), R.dimen.text_button_content_rect_font));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(parent.getContext(), R.dimen.text_button_content_rect_font));

        // Tagging the row with this lets an adapter recover the holder from a recycled row.
        builder.getView().setTag(this);

        builder.getView().setPadding(0,0,0,0);

        SkinFacade.setViewBackground(builder.getView(),R.drawable.bg_btn_white_press);

        return builder.getView();

    }

    @Override
    public void bind(int position, Object item, boolean selected) {
        if (item instanceof SUser) {
            SUser user = (SUser) item;

            // Rows are numbered from 1, so position 0 shows 1; items that are not an SUser leave
            // the row unchanged.
            indexText.setText(String.valueOf(position + 1));

            bindUser(user);

        }
    }
}
