/*
 * Shows another user's profile from an SUser passed in the "userInfo" extra. It loads the full
 * profile and stats asynchronously through callbacks that hold this activity. For users other than
 * the current one it sets friend or request controls, and for friends it adds a chat panel. A
 * media picker panel is always added, and the panel shown first is the chat when a friend already
 * has stored messages, otherwise the picker. Click and result handlers are separate classes that
 * receive this activity and call back into its package-visible members.
 */
package com.quanevan.tyty.common.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.global.AppConfig;
import com.quanevan.tyty.common.app.global.AppSession;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.ShareCallback;
import com.quanevan.tyty.common.ui.base.BaseMainActivity;
import com.quanevan.tyty.common.ui.select.media.MediaPicker;
import com.quanevan.tyty.common.ui.select.media.MediaSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserProfileActivity extends BaseMainActivity {

    TextView institution, nickName, city, age, starCount, flowerCount;
    ImageView gender;
    RelativeLayout institutionLayout;

    ColorFiltImageView head, shareBooks, chat, requestFriend;

    SUser user;
    String userId;

    MediaPicker mediaPicker;

    private ChatParams chatParams;

    /**
     * Set only by checkFriendship; stays false for the current user or when no user was passed.
     */
    boolean isFriend;

    /**
     * When true, finish reports result code 11 to the caller.
     */
    boolean shouldReturnResult;
    /**
     * Handlers are built during construction but only hold a reference here; the views they serve
     * exist only after initViews.
     */
    private MediaSelectListener mediaListener = new ProfileMediaListener(this);
    private ShareCallback<SShare> shareListener = new ProfileShareListener(this);
    private View.OnClickListener shareBooksClick = new ShareBooksClick(this);
    private View.OnClickListener chatClick = new ChatClick(this);
    private View.OnClickListener requestFriendClick = new RequestFriendClick(this);

    /**
     * Whether chat is in story mode.
     */
    boolean storyMode;

    /**
     * Set chat in story mode.
     *
     * @param storyMode story mode.
     */
    private void setStoryMode(boolean storyMode) {
        this.storyMode = storyMode;
        if (this.storyMode) {
            // Showing chatParams requires it to be non-null, which is true only after
            // checkFriendship found a friend; onCreate passes true only in that case.
            showPanel(chatParams);
            chat.setImageResource(R.drawable.ls_story_btn);
        } else {
            showPanel(mediaPicker);
            chat.setImageResource(R.drawable.ls_send_message);
        }
    }

    /**
     * Bind institution click listener.
     *
     * @param institutionId id of institution.
     */
    private void bindInstitutionClick(String institutionId) {
        this.institution.setOnClickListener(new InstitutionClick(this, institutionId));
    }

    /**
     * Initialize views.
     */
    private void initViews() {
        setLeftLayout(R.layout.fragment_user_profile_left);

        nickName = (TextView) leftView.findViewById(R.id.nick_name);
        city = (TextView) leftView.findViewById(R.id.city);
        institution = (TextView) leftView.findViewById(R.id.institution);
        age = (TextView) leftView.findViewById(R.id.age);
        flowerCount = (TextView) leftView.findViewById(R.id.user_flower);
        starCount = (TextView) leftView.findViewById(R.id.user_star);
        gender = (ImageView) leftView.findViewById(R.id.gender);
        institutionLayout = (RelativeLayout) leftView.findViewById(R.id.institution_layout);

        // ui elements.
        head = (ColorFiltImageView) leftView.findViewById(R.id.user_head);
        shareBooks = (ColorFiltImageView) leftView.findViewById(R.id.share_books);
        shareBooks.setOnClickListener(shareBooksClick);
        chat = (ColorFiltImageView) leftView.findViewById(R.id.chat);
        chat.setOnClickListener(chatClick);
        // Unlike the other controls, this button is looked up from the activity's whole view tree
        // rather than leftView.
        requestFriend = (ColorFiltImageView) findViewById(R.id.request_friend);
        requestFriend.setOnClickListener(requestFriendClick);
    }

    private void loadUserProfile() {
        Services.userService.getUser(userId, new UserProfileCallback(this));
    }

    /**
     * Check friendship with target user.
     */
    private void checkFriendship() {
        // check if target user is friend.
        isFriend = AppConfig.friends.isFriend(userId);
        // Both branches make requestFriend visible; only friends get the remove icon and the share
        // and chat buttons.
        if (isFriend) {
            requestFriend.setImageResource(R.drawable.ls_rm_friend);
            requestFriend.setVisibility(View.VISIBLE);
            shareBooks.setVisibility(View.VISIBLE);
            chat.setVisibility(View.VISIBLE);

            // create chat params.
            chatParams = new ChatParams();
            chatParams.setActivityHolder(activityHolder);
            // Reads user.hxUsername, so this method must run only after user has been read from
            // the intent and found non-null, as onCreate ensures.
            chatParams.setUsername(user.hxUsername);
            chatParams.setChatType(1);
            addPanel(chatParams);
        } else {
            requestFriend.setVisibility(View.VISIBLE);
            requestFriend.setImageResource(R.drawable.ls_request_friend);
        }
    }

    /**
     * Show confirm dialog to remove current friend.
     */
    final void showDeleteFriendDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText("\u5220\u9664\u597d\u53cb");
        // A null nickname is shown as an empty string instead of the text "null".
        dialog.setMessageText("\u662f\u5426\u5220\u9664\u597d\u53cb\"" + (user.nickname == null ? "" : user.nickname) + "\"");
        dialog.setPositiveButton("\u662f", R.drawable.background_cyan, new DeleteFriendConfirm(this));
        dialog.setNegativeButton("\u5426", R.drawable.background_red, null);
        dialog.show();
    }

    /**
     * Friend request dialog.
     */
    final void showAddFriendDialog() {
        // The typed text is handled by AddFriendConfirm when the dialog is confirmed.
        new InputDialog(this, "", "\u9644\u52a0\u6d88\u606f", new AddFriendConfirm(this)).show();
    }

    /**
     * Calculate age in years from a date.
     *
     * @param dateTime date in yyyy-MM-dd format.
     * @return age
     */
    public int calculateAge(String dateTime) {
        // Both dates are parsed with the same pattern. Their year fields are subtracted, less one
        // if the month and day have not yet been reached this year. A parse failure is logged and gives 0.
        int year = 0;
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting the current time and parsing it back drops the time of day, so both dates are
        // compared on year, month and day alone.
        String dateNow = format.format(cal.getTime());
        try {
            Date date2 = format.parse(dateNow);
            Date date1 = format.parse(dateTime);
            year = date2.getYear() - date1.getYear(); // 得到年之间的差距。
            // For example, a year difference of 14 with a current month of 2 against a birth month
            // of 7 is lowered to 13; with equal months the day decides.
            if (date2.getMonth() < date1.getMonth()
                    || (date2.getMonth() == date1.getMonth() && date2.getDate() < date1.getDate())) {
                year--;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * Load user stats.
     */
    public void loadUserStats() {
        Services.statsService.getUserStats(userId, new StatsCallback(this));
    }

    @Override
    public void finish() {
        // The result must be set before super.finish for the caller to receive it.
        if (shouldReturnResult) {
            this.setResult(11);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize views.
        initViews();

        // read target user.
        user = (SUser) getIntent().getSerializableExtra("userInfo");
        // With no user in the intent, nothing is loaded, chatParams stays null and the screen
        // opens with the media picker.
        if (user != null) {
            userId = user.userId;

            // load user profile.
            loadUserProfile();

            // load user stats.
            loadUserStats();

            // check friendship unless target user is the current user.
            if (!AppSession.isCurrentUser(userId)) {
                checkFriendship();
            }
        }

        // set up media picker.
        mediaPicker = new MediaPicker();
        // The picker is added before setStoryMode runs, because the false branch shows it.
        addPanel(mediaPicker);
        mediaPicker.setMediaSelectListener(mediaListener);
        mediaPicker.setShareCallback(shareListener);

        // chatParams is non-null only for a friend, so the check guards the read of
        // user.hxUsername; any stored message count above zero opens in story mode.
        if (chatParams != null && AppConfig.messageStore.getCount(user.hxUsername) > 0) {
            setStoryMode(true);
        } else {
            setStoryMode(false);
        }
    }
}
