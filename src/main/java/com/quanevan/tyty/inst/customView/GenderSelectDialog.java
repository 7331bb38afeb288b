/*
 * Shows a dialog with a boy option and a girl option and highlights the current choice. The
 * constructor stores the initial gender string and a callback. onCreate inflates the layout, looks
 * up the views, attaches listeners and then applies the initial gender. Tapping an option marks it
 * as selected, passes the matching skin string to the callback and closes the dialog. The close
 * button only dismisses.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GenderSelectDialog extends Dialog{

    private BaseActivity activity;
    private AutoRelativeLayout dialogContainer;
    private TextView titleText;
    private AutoRelativeLayout inputLayout;
    private AutoRelativeLayout centerContent;
    private AutoLinearLayout userInfoLayout;
    private ColorFiltButton saveButton;
    private AutoRelativeLayout boyLayout;
    private ImageView boySelectedIcon;
    private AutoRelativeLayout girlLayout;
    private ImageView girlSelectedIcon;
    /**
     * Holds the skin string of the current choice. An empty value, or any value matching neither
     * option string, shows nothing as selected.
     */
    private String gender = "";
    /**
     * Invoked from both option listeners without a null check, so it must be non-null before the
     * user taps an option.
     */
    private GenderSelectCallback callback;
    private ImageView closeButton;

    public GenderSelectDialog(BaseActivity activity, String gender,GenderSelectCallback callback){
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.gender = gender;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_gender);
        // findViews has to run before the listener setup and setGender, because both dereference
        // the view fields it fills.
        findViews();
        setClickListeners();
        setGender(gender);
        ViewUtils.setDialogMatchParent(this);
    }

    private void findViews(){
        dialogContainer = findViewById(R.id.dialog_centent);
        titleText = findViewById(R.id.common_dialog_title);
        inputLayout = findViewById(R.id.dialog_input);
        centerContent = findViewById(R.id.dialog_center_content);
        userInfoLayout = findViewById(R.id.dialog_user_info_content);
        boyLayout = findViewById(R.id.user_info_boy);
        boySelectedIcon = findViewById(R.id.select_boy);
        girlLayout = findViewById(R.id.user_info_girl);
        girlSelectedIcon = findViewById(R.id.select_girl);
        saveButton = findViewById(R.id.dialog_save_info_btn);
        closeButton = findViewById(R.id.dialog_top_right_cancel_btn);
    }

    /**
     * The gender is compared with the skin strings R.string.button_nan and R.string.button_nv. On
     * a match, that side gets its stroke-style background and a visible check icon, and the other
     * side gets a plain background with its icon hidden. Any other value, including null (equals
     * is called on the skin string), gives both sides plain backgrounds and hides both icons.
     */
    private void setGender(String gender){
        this.gender = gender;
        if(SkinFacade.getSkinString(R.string.button_nan).equals(gender)){
            updateGenderViews(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
        } else if(SkinFacade.getSkinString(R.string.button_nv).equals(gender)){
            updateGenderViews(R.drawable.dialog_bg_blue_text_content_style_60, View.GONE,R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
        } else {
            updateGenderViews(R.drawable.dialog_bg_blue_text_content_style_60, View.GONE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
        }
    }

    /**
     * Takes the background resource and icon visibility for the boy side, then the same pair for
     * the girl side.
     */
    private void updateGenderViews(int boyResource, int selectedIconBoyVisibility,int girlResource, int selectedIconGirlVisibility) {
        SkinFacade.setViewBackground(boyLayout,boyResource);
        boySelectedIcon.setVisibility(selectedIconBoyVisibility);
        SkinFacade.setViewBackground(girlLayout,girlResource);
        girlSelectedIcon.setVisibility(selectedIconGirlVisibility);
    }

    private void setClickListeners(){
        boyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setGender updates the field first, so the callback receives the newly chosen
                // string; the dialog is dismissed only after the callback returns.
                setGender(SkinFacade.getSkinString(R.string.button_nan));
                callback.selectGenderCallback(gender);
                dismiss();
            }
        });

        girlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGender(SkinFacade.getSkinString(R.string.button_nv));
                callback.selectGenderCallback(gender);
                dismiss();
            }
        });

        // Closing does not call the callback, so the caller keeps its previous value.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Receives the localized skin string of the chosen option, not a code, so listeners must
     * compare against the same skin strings.
     */
    public interface GenderSelectCallback{
        void selectGenderCallback(String gender);
    }
}
