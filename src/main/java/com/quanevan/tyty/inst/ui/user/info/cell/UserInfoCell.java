/*
 * Binds one key/value row of a user profile list, with an optional avatar, flag icon, red dot and
 * level progress bar. createView looks up every view once, stores the cell as the view's tag and
 * records the container's layout background. bind(UserInfoItem) then drives text, visibility,
 * colors and background from the item, and shows the level widgets only on the row whose title
 * matches the level label. Their contents come from a separate bindLevel call, and bindMineItem
 * adds the red dot on top of bind for ProfileInfoItem rows.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.service.social.model.UserLevel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.user.mine.ProfileInfoItem;
import solid.ren.skinlibrary.apply.SkinFacade;

public class UserInfoCell implements AdapterCell {
    public TextView keyView, valueView;
    public TextView redDot;
    public ImageView flagView;
    public View container;
    public View divider;
    public DisguiseImageView avatar;

    public ProgressBar levelProgress;
    public TextView expText;
    public TextView levelNumber;
    public TextView levelName;
    public View levelContainer;
    /**
     * Background from the layout, kept so bind can restore it on unflagged rows after a recycled
     * view was given the pressed background.
     */
    private Drawable defaultContainerBackground;

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_user_info, null);
        UserInfoCell cell = new UserInfoCell();
        cell.redDot = (TextView) view.findViewById(R.id.user_info_reddot_tv);
        cell.keyView = (TextView) view.findViewById(R.id.user_info_key_tv);
        cell.valueView = (TextView) view.findViewById(R.id.user_info_value_tv);
        cell.flagView = (ImageView) view.findViewById(R.id.user_info_flag_imgv);
        cell.container = view.findViewById(R.id.user_info_container);
        cell.defaultContainerBackground = cell.container.getBackground();
        cell.divider = (LinearLayout) view.findViewById(R.id.user_info_diverder);
        cell.avatar = (DisguiseImageView) view.findViewById(R.id.user_info_items_imgv);

        // Hidden until bind sees an empty title.
        cell.divider.setVisibility(View.GONE);
        ViewUtils.applyTypeface(inflater.getContext(), cell.keyView, cell.valueView);

        cell.levelProgress = (ProgressBar) view.findViewById(R.id.level_progress);
        cell.levelContainer = view.findViewById(R.id.student_level_progress_container);
        cell.expText = (TextView) view.findViewById(R.id.empiric_tv);
        cell.levelNumber = (TextView) view.findViewById(R.id.student_lever_number);
        cell.levelName = (TextView) view.findViewById(R.id.student_level_name);

        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isNewEntity) {
        if (data instanceof UserInfoItem) {
            UserInfoItem item = (UserInfoItem) data;
            bind(item);
        }
    }

    /**
     * Runs the common bind first, then shows the red dot whenever data.position is non-zero;
     * INVISIBLE keeps its space, so the row layout does not shift.
     */
    public void bindMineItem(int position, ProfileInfoItem data) {
        bind(data);

        if(data.position != 0){
            redDot.setVisibility(View.VISIBLE);
        }else{
            redDot.setVisibility(View.INVISIBLE);
        }

        if (data.flagged) {
            SkinFacade.setViewBackground(container, R.drawable.bg_btn_press);
        }
    }

    public void bind(UserInfoItem item) {
        keyView.setText("" + item.title);

        // Disguised rows show an avatar loaded from item.value instead of text. They also show the
        // session user's head pendant when the user is logged in and has a dress set.
        if (item.isDisguised()) {
            valueView.setText("");
            avatar.setVisibility(View.VISIBLE);
            avatar.setSourceUrl(item.value);

            if (AppGlobals.userSession.isLoggedIn()) {
                if (AppGlobals.userSession.profile.dress != null){
                    avatar.setDisguise(AppGlobals.userSession.profile.dress.headPendant);
                }
            }

        } else {
            avatar.setVisibility(View.GONE);
            // String concatenation shows a null value as the text null.
            valueView.setText("" + item.value);
        }

        flagView.setVisibility(item.flagged ? View.VISIBLE : View.INVISIBLE);
        // An empty title turns the row into a divider: the container is hidden and the divider
        // shown.
        container.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        divider.setVisibility(TextUtils.isEmpty(item.title) ? View.VISIBLE : View.GONE);
        if (item.highlighted)
            valueView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        else
            valueView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));

        // Every bind sets the background either way, so recycled views do not keep the pressed
        // one.
        if (item.flagged) {
            SkinFacade.setViewBackground(container, R.drawable.bg_btn_press);
        } else {
            container.setBackgroundDrawable(defaultContainerBackground);
        }

        // Only the row titled with the level label shows the level widgets; callers still need
        // bindLevel to fill them.
        if (item.title.equalsIgnoreCase(SkinFacade.getSkinString(R.string.description_level))) {
            setLevelVisible(true);
        } else {
            setLevelVisible(false);
        }
    }

    /**
     * Progress is the integer percent of currentExp over endExp. For 30 of 200, 3000 / 200 = 15,
     * which is above 12, so the first drawable is used; 20 of 200 gives 10 and the second. Empty
     * strings count as 0, a zero total gives 0 instead of dividing by zero, and non-numeric text
     * throws NumberFormatException.
     */
    public void bindLevel(UserLevel level) {
        int current = TextUtils.isEmpty(level.currentExp) ? 0 : Integer.valueOf(level.currentExp);
        int total = TextUtils.isEmpty(level.endExp) ? 0 : Integer.valueOf(level.endExp);

        int percent = total == 0 ? 0 : (current * 100) / total;

        if (percent > 12) {
            levelProgress.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.student_level_processbar));
        } else {
            levelProgress.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.student_level_progressbartwo));
        }

        levelProgress.setProgress(percent);

        // The raw strings are shown here, so an empty currentExp appears empty even though it
        // counted as 0 above.
        expText.setText(String.format("%s/%s", level.currentExp, level.endExp));
        levelNumber.setText(String.format("Lv%s", level.level));
        levelName.setText(level.levelName);
    }

    public void setLevelVisible(boolean visible) {
        levelContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        levelNumber.setVisibility(visible ? View.VISIBLE : View.GONE);
        levelName.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(boolean isSelected) {

    }
}
