/*
 * Builds and fills one member row in a group list: a select checkbox, a 1-based index, a head
 * image with name and phone, a status line, a two-line validity column, a secondary text column
 * and an action button. inflate lays these out as weighted cells through CellBuilder and tags the
 * row with this cell. bind fills everything except the status text. The status comes from
 * filterByActive, which the caller must invoke separately with the active query type.
 */
package com.quanevan.tyty.inst.ui.group;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public class UserHeadCell extends ImageCell {

    /**
     * Relative widths read in column order by inflate. Index 4 is read twice, for the validity
     * column and for the secondary text column, so those two get the same weight.
     */
    private static final float[] SIZE_WEIGHTS = new float[]{2, 3, 18, 8, 14, 7};

    /**
     * Returns the shared array itself, so changing an element changes the layout of every row
     * inflated later.
     */
    public static float[] getWeights() {
        return SIZE_WEIGHTS;
    }

    public CheckBox selectBox;
    public TextView indexText;
    public DisguiseImageView headImage;
    public TextView nameText;
    public TextView phoneText;
    public TextView secondaryText;
    public TextView statusText;
    public TextView topText;
    public TextView bottomText;
    public ColorFiltButton actionButton;

    public UserHeadCell() {
        super(R.drawable.ls_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());
        builder.setMarginEnabled(false);
        this.selectBox = ViewUtils.findView(builder.addInflatedCell(getWeights()[0], R.layout.user_head_hn_checkbok), R.id.hn_checkbox);
        this.indexText = builder.addTextCell(getWeights()[1]);

        View header = builder.addInflatedCell(getWeights()[2], R.layout.user_head_with_name);
        this.headImage = header.findViewById(R.id.hn_head);
        this.nameText = ViewUtils.findView(header, R.id.hn_name_tv);
        this.phoneText = ViewUtils.findView(header, R.id.hm_phone_tv);

        this.statusText = builder.addTextCellWithLines(getWeights()[3], 2);

        View useTime = builder.addInflatedCell(getWeights()[4], R.layout.lines_2tv);
        this.topText = ViewUtils.findView(useTime, R.id.top_tv);
        this.bottomText = ViewUtils.findView(useTime, R.id.bottom_tv);

        this.secondaryText = builder.addTextCellWithLines(getWeights()[4], 2);

        this.actionButton = builder.addButtonCell(getWeights()[5], R.string.button_c_zuo);

        // The row carries this cell as its tag. Padding is zeroed and a pressable background is
        // applied through the skin facade.
        builder.getView().setTag(this);
        builder.getView().setPadding(0, 0, 0, 0);
        SkinFacade.setViewBackground(builder.getView(), R.drawable.bg_btn_press);

        return builder.getView();
    }

    @Override
    public void bind(int i, Object data, boolean selected) {
        // The data is cast unchecked, so anything other than an SUser throws ClassCastException.
        SUser user = (SUser) data;

        // The head pendant overlay is shown only for members that have dress data; every other
        // user gets it hidden.
        if (user.dress != null && user.isMember()) {
            headImage.setDisguise(user.dress.headPendant);
            headImage.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            headImage.getDisguiseIv().setVisibility(View.GONE);
        }
        headImage.setSourceUrl(user.photourl);
        // The adapter position is zero-based, so position 0 shows "1".
        indexText.setText(String.valueOf(i + 1));
        selectBox.setChecked(user.isSelected);
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        int dpTextSize = topText.getResources().getDimensionPixelOffset(R.dimen.text_content_normal_font);
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpTextSize);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpTextSize);
        // Only group members show validity dates; any other role hides the two-line column's
        // container and shows the no-limit name.
        if (user.role == eGroupRole.groupMember) { //成员
            ((ViewGroup) (topText.getParent())).setVisibility(View.VISIBLE);
            if (ValidityHelper.isBeforeMaxDate(user.endDate)) { //有期限
                // For a member with a term, the start date line appears only once the user is
                // validated, while the end date line is always filled.
                topText.setVisibility(user.isvalidate ? View.VISIBLE : View.GONE);
                topText.setText(DateTimeUtils.dayFormatter.convertPattern(user.startDate, "yyyy/MM/dd"));
                bottomText.setText(String.format(SkinFacade.getSkinString(R.string.description_zhi_sub_enq_s), DateTimeUtils.dayFormatter.convertPattern(user.endDate, "yyyy/MM/dd")));
            } else {
                topText.setVisibility(View.GONE);
                // With no term, an unvalidated user who has a duration type and a nonzero duration
                // sees that duration's name. Every other case shows no limit.
                if (!user.isvalidate && user.timeDurType != null && user.duration != 0) {
                    bottomText.setText(ValidityHelper.getDurationName(user.timeDurType, user.duration));
                } else {
                    bottomText.setText(eValidityType.noLimit.getName());
                }
            }
        } else {
            ((ViewGroup) (topText.getParent())).setVisibility(View.GONE);
            bottomText.setText(eValidityType.noLimit.getName());
        }
        //name
        if (UserNameHelper.getDisplayName(user) != null) {
            nameText.setText(UserNameHelper.getDisplayName(user));
        }
        phoneText.setVisibility(View.VISIBLE);
        // The phone line falls back to the username when mobile is null or empty.
        if (!TextUtils.isEmpty(user.mobile)) {
            phoneText.setText(user.mobile);
        } else {
            phoneText.setText(user.username);
        }
    }

    /**
     * The query type "all" works out the status from the user's own data. Each other recognized
     * type sets a fixed label and color without looking at the user, and an unrecognized type
     * leaves the status text unchanged.
     */
    public void filterByActive(String queryActiveType, SUser userInfo) {
        if (eQueryActiveType.all.toString().equals(queryActiveType)) {
            refreshStatus(userInfo);
        } else if (eQueryActiveType.inUse.toString().equals(queryActiveType)) {
            this.statusText.setText(SkinFacade.getSkinString(R.string.description_syz));
            SkinFacade.setTextViewColor(this.statusText, R.color.ls_color_gray);
        } else if (eQueryActiveType.notActive.toString().equals(queryActiveType)) {
            this.statusText.setText(SkinFacade.getSkinString(R.string.description_wjh));
            this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        } else if (eQueryActiveType.inWeek.toString().equals(queryActiveType)) {
            this.statusText.setText(SkinFacade.getSkinString(R.string.description_yzndq));
            this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        } else if (eQueryActiveType.overdue.toString().equals(queryActiveType)) {
            this.statusText.setText(SkinFacade.getSkinString(R.string.description_ygq));
            this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        }
    }

    /**
     * Non-managers are graded by activation and remaining days. Managers are graded only by
     * activation and never shown as expiring.
     */
    private void refreshStatus(SUser user) {
        if (!isManager(user)) {
            if (!user.isvalidate) { //未激活
                this.statusText.setText(SkinFacade.getSkinString(R.string.description_wjh));
                this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
            } else { //已经激活，判断是否在七天内过期、是否过期、有效
                if (ValidityHelper.isBeforeMaxDate(user.endDate)) { //有期限
                    // The day count gets one added. If daysLeftFromToday returns 0, days is 1 and
                    // shows as expiring within seven days. A return of -1 gives 0 and shows as
                    // expired. A return of 7 gives 8 and shows as in use.
                    int days = DateTimeUtils.dayFormatter.daysLeftFromToday(user.endDate) + 1;
                    if (days > 0 && days <= 7) { //在七天内过期
                        this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
                        this.statusText.setText(SkinFacade.getSkinString(R.string.description_yzndq));
                    } else if (days <= 0) { //过期
                        this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
                        this.statusText.setText(SkinFacade.getSkinString(R.string.description_ygq));
                    } else if (user.isvalidate) { //有效
                        this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                        this.statusText.setText(SkinFacade.getSkinString(R.string.description_syz));
                    }
                } else { //永久
                    // A validated user with no term always shows as in use.
                    if (user.isvalidate) {
                        this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                        this.statusText.setText(SkinFacade.getSkinString(R.string.description_syz));
                    }
                }
            }
        } else {
            if (!user.isvalidate) {
                this.statusText.setText(SkinFacade.getSkinString(R.string.description_wjh));
                this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
            } else {
                this.statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                this.statusText.setText(SkinFacade.getSkinString(R.string.description_syz));
            }
        }
    }

    /**
     * True for teacher, UGC, admin and head teacher roles, or whenever isGroupEducator reports
     * true.
     */
    private boolean isManager(SUser user) {
        return user.role == eGroupRole.groupTeacher || user.role == eGroupRole.groupUGC ||
                user.role == eGroupRole.groupAdmin || user.role == eGroupRole.groupHeadTeacher ||
                user.isGroupEducator();
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
