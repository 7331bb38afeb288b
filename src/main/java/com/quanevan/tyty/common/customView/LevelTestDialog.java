/*
 * Shows a dialog that names a level and offers to take a test now or later, with an optional
 * checkbox. Tapping the checkbox area toggles the checked flag and its image. Both buttons dismiss
 * the dialog and call submitTest, which sends a remind-setting change to the server only when the
 * box is checked. The go-test button then also calls the GoTestListener, if one is set.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.ViewUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LevelTestDialog extends ActivityDialog {
    public interface GoTestListener{
        void onGoTest();
    }

    private TextView levelText;
    private TextView promptText;
    private TextView laterButton;
    private TextView goTestButton;
    private ImageView checkImage;
    private View checkContainer;
    /**
     * Starts unchecked, so submitTest sends nothing unless the user has tapped the checkbox an odd
     * number of times.
     */
    private boolean checked = false;
    /**
     * When false, updateCheckVisibility removes the checkbox row.
     */
    private boolean showCheck = true;
    private String levelName;
    private GoTestListener goTestListener;

    public LevelTestDialog(BaseActivity activity,String levelName,boolean showCheck) {
        super(activity);
        this.levelName = levelName;
        this.showCheck = showCheck;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_test_dialog);
        ViewUtils.applyTypefaceToActivity(this);
        initViews();
    }

    private void initViews(){
        promptText = (TextView) this.findViewById(R.id.check_ts);
        SkinFacade.setTextViewText(promptText,R.string.message_dig_not_prompt_auto_learn_level_test);

        levelText = (TextView) findViewById(R.id.level_dialog_tv);
        levelText.setText(levelName);

        checkImage = (ImageView)findViewById(R.id.check_img);
        checkContainer = findViewById(R.id.check_container);
        // Each tap flips checked and swaps the select image to match the new state.
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                SkinFacade.setImageViewSrc(checkImage,checked ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);
            }
        });
        // Must run after levelText and checkContainer have been found, since it touches both.
        updateCheckVisibility();

        laterButton = (TextView) findViewById(R.id.button_test_later);
        SkinFacade.setViewBackground(laterButton, R.drawable.shape_dialog_cancel_btn);
        SkinFacade.setTextViewColor(laterButton,R.color.ls_new_style_left_button_color);
        SkinFacade.setTextViewText(laterButton,R.string.button_test_later);

        goTestButton = (TextView)findViewById(R.id.button_test_away);
        ImageUtils.setNormalButtonBackground(goTestButton);
        SkinFacade.setTextViewColor(goTestButton,R.color.ls_color_white);
        SkinFacade.setTextViewText(goTestButton,R.string.button_go_test);

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                submitTest();
            }
        });

        goTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the listener runs. When the box is unchecked,
                // submitTest returns at once.
                dismiss();
                submitTest();
                if(goTestListener != null){
                    goTestListener.onGoTest();
                }
            }
        });
    }

    /**
     * Read at click time, so it can be set before or after the dialog is shown.
     */
    public LevelTestDialog setOnGoTestListener(GoTestListener listener){
        this.goTestListener = listener;
        return this;
    }

    /**
     * 根据情况显示/隐藏复选框。如果要隐藏，需要将间距修改下
     */
    public void updateCheckVisibility() {
        // When showCheck is true, the layout is left as inflated. Otherwise the row is set to GONE
        // and levelText gets 50 px of top padding.
        if (showCheck) {
            return;
        }
        checkContainer.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        levelText.setPadding(0,50,0,0);
    }

    public void submitTest() {
        if (!checked) {
            return;
        }
        // Reached only when checked is true, so the value sent is always true. The response and
        // any error are passed to ErrorToaster.handleResultSilently.
        Services.socialGroupService.changeRemindSetting(new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                BaseResponse resp = (BaseResponse)o;
                ErrorToaster.handleResultSilently(getBaseActivity(), resp, e);
            }
        }, checked);
    }

}
