/*
 * Fills a header view with a user's details: avatar, nickname, gender, name, birthday, city,
 * mobile and address. create inflates the layout, caches its views in a new instance and stores
 * that instance as the view's tag. Callers fill it with bindProfile for a profile or
 * bindIntendUser for an intended user, which reuses the same rows under different titles. inflate
 * lets the header serve as an adapter cell by delegating to create.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class UserInfoHeader implements AdapterCell {

    TextView nicknameTitle, nicknameText, genderText, nameTitle, nameText, birthdayTitle, birthdayText, mobileText, cityText, addressText;
    DisguiseImageView photoView;
    AutoLinearLayout editLayout, fourLayout;


    /**
     * Callers get the header back through the returned view's getTag.
     */
    public static View create(LayoutInflater inflater, ViewGroup viewgroup) {
        View itemView = inflater.inflate(R.layout.header_user_info_layout, null);
        UserInfoHeader header = new UserInfoHeader();
        header.nicknameTitle = (TextView) itemView.findViewById(R.id.user_info_nickname_title);
        header.nicknameText = (TextView) itemView.findViewById(R.id.user_info_nickname);
        header.genderText = (TextView) itemView.findViewById(R.id.user_info_gender);
        header.nameTitle = (TextView) itemView.findViewById(R.id.user_info_name_title);
        header.nameText = (TextView) itemView.findViewById(R.id.user_info_name);

        header.cityText = (TextView) itemView.findViewById(R.id.user_info_city);
        header.birthdayTitle = (TextView) itemView.findViewById(R.id.user_info_birthday_title);
        header.birthdayText = (TextView) itemView.findViewById(R.id.user_info_birthday);
        header.mobileText = (TextView) itemView.findViewById(R.id.user_info_mobile);
        header.addressText = (TextView) itemView.findViewById(R.id.user_info_receive_address);

        header.photoView = (DisguiseImageView) itemView.findViewById(R.id.user_info_photo_imgv);
        header.editLayout = (AutoLinearLayout) itemView.findViewById(R.id.user_info_edit_parent);
        header.fourLayout = (AutoLinearLayout) itemView.findViewById(R.id.user_info_four_layout);

        itemView.setTag(header);
        return itemView;
    }

    /**
     * Entries stored as the text "null" are treated like null and shown as empty.
     */
    public void bindProfile(MyProfile profile, boolean canEdit) {
        nicknameText.setText(profile.nickname);
        // A gender code of "1" picks button_nv; empty, null or any other code picks button_nan.
        String genderCode = TextUtils.isEmpty(profile.gender) ? "0" : profile.gender;
        String gender = genderCode.equals("1") ? SkinFacade.getSkinString(R.string.button_nv) : SkinFacade.getSkinString(R.string.button_nan);
        genderText.setText(gender);
        nameText.setText(profile.username);
        String city = "";
        if (profile.location != null) {
            city = profile.location.city;
        }
        cityText.setText(city);
        String birthday = (profile.birthday == null || profile.birthday.equals("null")) ? "" : profile.birthday;
        // Dashes become slashes, so "1-2-3" shows as "1/2/3".
        birthday = birthday.replace("-", "/");
        birthdayText.setText(birthday);
        // Numbers that AppHelper rejects are hidden rather than shown.
        String mobile = AppHelper.isValidPhoneNumber(profile.mobile) ? profile.mobile : "";
        mobileText.setText(mobile);

        String address = profile.receiveAddress == null || profile.receiveAddress.equals("null") ? "" : profile.receiveAddress;
        String province = (profile.province == null || profile.province.equals("null")) ? "" : profile.province;
        String city_ = profile.city == null || profile.city.equals("null") ? "" : profile.city;
        String district = profile.district == null || profile.district.equals("null") ? "" : profile.district;
        // Parts join as province-city district address, e.g. P, C, D, A gives "P-C-D A". When the
        // street address is empty, the placeholder replaces the whole line even if the other parts
        // are set.
        String allAddress = new StringBuffer(province + "-").append(city_ + "-").append(district + " ").append(address).toString();
        allAddress = TextUtils.isEmpty(address) ? SkinFacade.getSkinString(R.string.description_wtx) : allAddress;
        addressText.setText(allAddress);
        photoView.setSourceUrl(profile.photourl);

        // The pendant is applied only when editing is allowed and the session profile has a dress.
        if (canEdit && AppGlobals.userSession.profile.dress != null)
            photoView.setDisguise(profile.dress.headPendant);

        // This only ever shows the layout; binding again with canEdit false leaves it visible.
        if (canEdit && AppGlobals.subjectConfig.isHasAchievement())
            fourLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the profile rows under new titles: nickname holds the student name, name holds the
     * app account, birthday holds the age text, and city holds the address.
     */
    public void bindIntendUser(SIntendUser intentUser) {
        nicknameTitle.setText(SkinFacade.getSkinString(R.string.description_x_ming_sub));
        nicknameText.setText(intentUser.studentName);
        // Gender codes are 1 and 2; anything else shows the unknown string.
        if (intentUser.gender == 1) {
            genderText.setText(SkinFacade.getSkinString(R.string.button_nan));
        } else if (intentUser.gender == 2) {
            genderText.setText(SkinFacade.getSkinString(R.string.button_nv));
        } else {
            genderText.setText(SkinFacade.getSkinString(R.string.description_unknown));
        }
        nameTitle.setText(SkinFacade.getSkinString(R.string.description_appzh_sub));
        // A status of -1 appends the deleted suffix to the account.
        if (intentUser.appAccountStatus == -1)
            nameText.setText(intentUser.appAccount + SkinFacade.getSkinString(R.string.description_work_deleted));
        else
            nameText.setText(intentUser.appAccount);

        birthdayTitle.setText(SkinFacade.getSkinString(R.string.description_n_ling_mh));
        birthdayText.setText(intentUser.ageDesc);

        String address = TextUtils.isEmpty(intentUser.address) ? "" : intentUser.address;
        cityText.setText(address);
        String mobile = AppHelper.isValidPhoneNumber(intentUser.phone) ? intentUser.phone : "";
        mobileText.setText(mobile);

        photoView.setSourceUrl(intentUser.avatar);
    }

    public void setEditListener(View.OnClickListener listener) {
        editLayout.setOnClickListener(listener);
    }


    /**
     * ------------------------------  以下是adapter的cell ---------------------------------------
     */
    @Override
    public void bind(int pos, Object itemData, boolean isSelected) {

    }

    @Override
    public void setSelected(boolean sel) {

    }

    /**
     * Returns a fresh view whose tag is a new header instance, not this one.
     */
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }
}
