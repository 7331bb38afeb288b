/*
 * Shows one live-room user in a full-width dialog. showUser opens it and fills in the name,
 * avatar, flower count and the labels of the mic and up-plat buttons. The three action buttons
 * pass taps to a UserInfoListener. The mic label comes from a map of user id to mic state that the
 * caller supplies through setMicStates, so that map and the listener must be set before showUser
 * or a button tap. updateButtonVisibility and setUpPlatVisible control which buttons show, and the
 * flower controls also depend on the subject's achievement setting.
 */
package com.quanevan.tyty.inst.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinHelperCallback;

public class LiveUserInfoDialog extends ActivityDialog {

    private ImageView headImage;
    private TextView nameText;
    private TextView flowerCountText;
    private TextView giveFlowerButton;
    private TextView micButton;
    private TextView upPlatButton;
    private UserInfoListener listener;
    /**
     * Keyed by txImUserId. The setter stores the caller's map itself, so later changes to it show
     * up the next time showUser runs.
     */
    private Map<String, Boolean> micStates;
    private ImageView flowerIcon;

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public void setMicStates(Map<String, Boolean> micStates) {
        this.micStates = micStates;
    }

    public LiveUserInfoDialog(BaseActivity activity, eClassColorType colorType) {
        super(activity);
        // The skin config is set before setContentView so it is already in place when the layout
        // is inflated.
        if (colorType == eClassColorType.cartoon) {
            setSkinConfig(SkinHelperCallback.getInstance());
        }
        setContentView(R.layout.live_user_info_layout);
        ViewUtils.setDialogMatchParent(this);

        headImage = (ImageView) findView(R.id.live_user_head);
        nameText = findViewById(R.id.live_dialog_name);
        flowerCountText = findViewById(R.id.live_dialog_flower_count);
        flowerIcon = findViewById(R.id.live_dialog_flower);
        giveFlowerButton = findViewById(R.id.live_btn_give_flower);
        micButton = findViewById(R.id.live_btn_mic);
        upPlatButton = findViewById(R.id.live_btn_up_plat);

        // Tapping the backdrop around the card closes the dialog.
        findView(R.id.live_userinfo_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The no-op listener makes the container clickable, so taps on the card stop there instead
        // of reaching the root view's dismiss handler.
        findView(R.id.live_userinfo_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore clicks inside container
            }
        });

        giveFlowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is only assigned through setListener, so it must be set before any of
                // these buttons can be tapped.
                listener.onGiveFlower();
            }
        });

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMicToggle();
            }
        });

        upPlatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpPlat();
            }
        });

        // Hidden when achievements are off. updateButtonVisibility keeps them hidden in that case.
        if (!AppGlobals.subjectConfig.isHasAchievement()) {
            giveFlowerButton.setVisibility(View.GONE);
            flowerCountText.setVisibility(View.GONE);
        }

    }

    /**
     * show() runs first and the views are filled afterwards; micStates is read without a null
     * check, so setMicStates must come first.
     */
    public void showUser(SLiveOnlineUser user, boolean isPlatUser) {
        show();

        nameText.setText(UserNameHelper.getDisplayName(user));
        AppGlobals.contentObserver.showOriginalPlain(user.photourl, headImage);
        setFlowerCount(user.lectureFlower);
        // A user mapped to true gets the disable-mic label; a user mapped to false, or missing
        // from the map, gets the enable-mic label.
        micButton.setText(micStates.containsKey(user.txImUserId) && micStates.get(user.txImUserId) ? SkinFacade.getSkinString(R.string.button_live_disable_mic) : SkinFacade.getSkinString(R.string.button_live_enable_mic));
        upPlatButton.setText(isPlatUser ? SkinFacade.getSkinString(R.string.button_xjt) : SkinFacade.getSkinString(R.string.button_sjt));
    }

    public void setFlowerCount(String count) {
        flowerCountText.setText(count);
    }

    public void updateButtonVisibility(boolean isTeacher) {
        // Example: for a non-teacher with achievements off, the flower count and give-flower
        // button are hidden but the flower icon and mic button show; for a teacher, all four are
        // hidden. The icon ignores the achievement setting.
        flowerCountText.setVisibility(isTeacher || !AppGlobals.subjectConfig.isHasAchievement() ? View.GONE : View.VISIBLE);
        flowerIcon.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
        giveFlowerButton.setVisibility(isTeacher || !AppGlobals.subjectConfig.isHasAchievement() ? View.GONE : View.VISIBLE);
        micButton.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
    }

    public void setUpPlatVisible(boolean b) {
        upPlatButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public interface UserInfoListener {

        void onGiveFlower();

        void onMicToggle();

        void onUpPlat();
    }

    /**
     * The check lets callers use this whether or not the dialog is open.
     */
    public void dismissIfShowing() {
        if (isDialogShowing()) {
            dismiss();
        }
    }

    public boolean isDialogShowing() {
        return isShowing();
    }
}
