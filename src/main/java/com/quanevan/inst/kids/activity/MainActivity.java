/*
 * Runs the home screen for a logged-in user. When AppContext has no user, onCreate returns right
 * after setting the layout, and onResume opens the login screen and finishes. Otherwise onCreate
 * starts the push and feedback agents, stores the header and footer views, and calls initViews to
 * find and wire every button. It then loads the first page of headlines and the user's groups,
 * forces an update check, subscribes to info-change events and refreshes the session. Views are
 * found inside the init methods, so the network callbacks that touch them rely on those methods
 * having run first. A hidden two-finger tap gesture opens a dialog that switches the service base
 * URL, saves it and logs out.
 */
package com.quanevan.inst.kids.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.inst.kids.R;
import com.quanevan.inst.kids.fragment.MainFragment;
import com.quanevan.service.common.ServiceConfig;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.activity.BaseActivity;
import com.quanevan.tyty.common.activity.BindMobileActivity;
import com.quanevan.tyty.common.adapter.MenuItem;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.EventSubscription;
import com.quanevan.tyty.common.model.ModelEvents;
import com.quanevan.tyty.common.tools.CommonTools;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    /**
     * Flower/points count view, assigned in initSearchButton and handed to
     * AppContext.shared.pointsBinder there.
     */
    TextView pointsText;

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 组件变量
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private ColorFiltImageView helpButton;
    /**
     * Found in initBanner and passed to MainFragment by showFragment, so initBanner must run
     * before showFragment.
     */
    private TextView levelText;
    /**
     * 头像
     */
    private RoundImageView profileAvatar;
    /**
     * 角色按钮
     */
    private ColorFiltImageView roleIcon;
    /**
     * Looked up again on every refreshNickname call, not once at startup.
     */
    private TextView nicknameText;

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ColorFiltImageView notifyButton;

    /**
     * A new instance is created and added on each showFragment call.
     */
    private MainFragment mainFragment;

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 变量
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private long lastBackPressTime;
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Pending回调
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private EventSubscription requestHandle;

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 方法
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    final void loadPageRange(int start, int count) {
        // Requests the inclusive index range start to start + count - 1, so loadFirstPage's (0,
        // 40) asks for entries 0 through 39.
        Services.appPagesService.getHeaderlines(start, start + count - 1, new RequestCallback<GetHeaderlinesResponse>() {
            @Override
            public void onSuccess(GetHeaderlinesResponse result) {
                // 显示头栏
                if (result.headers == null || result.headers.size() == 0) {
                    // A null or empty list leaves the title, subtitle and banner exactly as they
                    // were, including their visibility.
                    return;
                }

                // 预加载headline，footline的所有信息
                for (eAppLine header : result.headers) {
                    // Every returned header is preloaded, but only the first one is displayed
                    // below.
                    AppContext.imageLoader.preLoad(header, count);
                }

                // 默认取第一条
                eAppLine appLine = result.headers.get(0);
                // 存在头栏
                if (appLine != null) {
                    // 显示title
                    titleText.setVisibility(View.VISIBLE);
                    // The title view is made visible even when the title is empty; in that case it
                    // keeps whatever text it already had.
                    if (StringUtils.isNotEmpty(appLine.title)) {
                        titleText.setText(appLine.title);
                    }
                    // 显示subtitle
                    subtitleText.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(appLine.subTitle)) {
                        subtitleText.setText(appLine.subTitle);
                    }
                    // 点击事件跳转
                    headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap runs the first header's link action with its transparam,
                            // using this activity as the context.
                            appLine.eLinkType.action(MainActivity.this, appLine.transparam);
                        }
                    });

                    // 加载图片
                    if (ShowFeature.showAdvert()) {
                        // The banner is shown and filled only when ShowFeature.showAdvert() is
                        // true; otherwise its visibility is left untouched.
                        bannerView.setVisibility(View.VISIBLE);
                        AppContext.imageLoader.load(appLine, new ResourceCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap resource) {
                                // Runs when the image loader delivers the bitmap, replacing
                                // whatever the banner showed before.
                                bannerView.setImageBitmap(resource);
                            }
                        });
                    }

                }
            }

        });
    }

    /**
     * The new URL is reset and saved before logout, so the persisted config already holds it when
     * the session is cleared.
     */
    final void changeBaseUrl(String baseUrl) {
        // 保存配置，并注销
        ServiceConfig.sInst.resetConfig(baseUrl);
        ServiceConfig.sInst.save(this);
        CommonTools.logout(this);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 初始化
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    PushAgent pushAgent;
    /**
     * Created in initFeedback; it keeps the agent that the background sync thread there uses.
     */
    FeedbackAgent feedbackAgent;


    /**
     * Push is enabled once on the calling thread. A background thread then enables it again with
     * debug mode on and adds the notification tag from resources.
     */
    private void startPush() {
        pushAgent = PushAgent.getInstance(getBaseContext());
        pushAgent.enable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Debug mode is set only here, on the background thread, not in the first
                    // enable above.
                    PushAgent.getInstance(getBaseContext()).setDebugMode(true);
                    PushAgent.getInstance(getBaseContext()).enable();

                    // The tag comes from the string resource notification_tag and is added through
                    // the agent stored in pushAgent.
                    String tag = getResources().getString(R.string.notification_tag);
                    pushAgent.getTagManager().add(tag);
                } catch (Exception ex) {
                    // Any failure while enabling or tagging is printed and dropped, so startup
                    // carries on without the tag.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Pages through the user's groups of type group, rejoining each one's IM team, and calls
     * itself for the next page until a page comes back short.
     */
    final void loadGroupPage(int start, int count) {
        Services.socialMemberService.getGroups(eGroupType.group, start, start + count - 1, new RequestCallback<GroupsResponse>() {
            @Override
            public void onSuccess(GroupsResponse result) {
                try {
                    // 循环载入
                    for (Group group : result.groups) {
                        // Each group's team is quit before it is joined, so every group on the
                        // page is rejoined from scratch; the join callbacks ignore all outcomes.
                        AppContext.shared.imManager.quitTeam(group.groupId, null);
                        AppContext.shared.imManager.joinTeam(group.groupId, new NIMCallback() {
                            @Override
                            public void onSuccess(Object param) {
                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                    }

                    // A full page triggers the next request. For example, with pageIndex 1 and
                    // pageSize 40 the next call asks for 40 through 79; any page with fewer groups
                    // than pageSize ends the chain.
                    if (result.groups.size() >= result.pageSize) {
                        // 读取下一页
                        loadGroupPage(result.pageIndex * result.pageSize, result.pageSize);
                    }
                } catch (Exception ex) {
                    // Any exception, including a null groups list, is only printed, and no further
                    // pages are requested.
                    ex.printStackTrace();
                }
            }

            // Request failures are ignored: no retry, and later pages are not loaded.
            @Override
            public void onFailure(Exception exp) {

            }
        });
    }

    /**
     * bannerView is also read by loadPageRange's image callback and by the layout listener from
     * observeAvatarLayout. That listener fires on a later layout pass, after this method has run
     * from initViews.
     */
    private void initBanner() {
        bannerView = (ColorFiltImageView) findViewById(R.id.main_banner);
        levelText = (TextView) findViewById(R.id.main_txt_level);
    }

    /**
     * This avatar view is separate from avatarView in initProfile, and each has its own click
     * behaviour.
     */
    private void initAvatar() {
        profileAvatar = (RoundImageView) findViewById(R.id.image_main_avatar);

        profileAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty photo URL sends the user to the profile editor; a non-empty one opens
                // the image viewer instead.
                if (StringUtils.isEmpty(AppContext.user.profile.photourl)) {
                    startActivity(new Intent(MainActivity.this, UserProfileActivity.class));
                } else {
                    // 查看大图
                    ImageViewerActivity.ImageInfo imageInfo = new ImageViewerActivity.ImageInfo(
                            "https://files.example/avatar/sample.tmp", 0.0f, 0.0f, 400, 400, 400, 400);
                    // The viewer gets a single-entry list and null for its second argument.
                    ActionHelper.gotoImageViewerActivity(MainActivity.this, null, Arrays.asList(imageInfo));
                }
            }
        });

    }

    /**
     * Sets up the feedback agent with audio feedback and feedback push, syncing once on the
     * calling thread and again on a background thread. It also re-enables push with debug mode.
     */
    private void initFeedback() {
        // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // 反馈初始化
        // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.sync();

        feedbackAgent.openAudioFeedback(); // 打开语音反馈功能

        feedbackAgent.openFeedbackPush(); // 开启Push开关

        // Push gets debug mode and enable here a second time, separately from startPush.
        PushAgent.getInstance(this).setDebugMode(true);
        PushAgent.getInstance(this).enable();

        // The second sync runs off the calling thread, through the same agent stored in
        // feedbackAgent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                feedbackAgent.sync();
            }
        }).start();
    }

    /**
     * The order matters. initTitles starts loadUserInfo, whose callback touches headerView and
     * footerView, so onCreate sets those first. initSearchButton starts group loading and also
     * refreshes the nickname, which initProfile does as well.
     */
    private void initViews() {
        initMessageButton();
        initScheduleButton();
        initRoleButton();
        initProfile();
        initSearchButton();
        initHelpButton();
        initTitles();
        initNotifyButton();
        initBanner();
        initAvatar();
    }

    /**
     * Members get the student background, and teachers and admins get the change-role background.
     * Any other role leaves the current background unchanged.
     */
    final void updateRoleIcon() {
        if (AppContext.user.profile.role == eGroupRole.groupMember) {
            roleIcon.setBackgroundResource(R.drawable.bg_group_role_student);
        } else if (AppContext.user.profile.role == eGroupRole.groupTeacher || AppContext.user.profile.role == eGroupRole.groupAdmin) {
            roleIcon.setBackgroundResource(R.drawable.button_profile_change_role);
        }
    }

    /**
     * Opens the bind-mobile screen when the profile's isvalidate flag is false; this activity
     * stays open underneath.
     */
    final void ensureBindMobile() {
        if (!AppContext.user.profile.isvalidate) {
            // 如果没有绑定手机号码，转到绑定手机号码界面
            Intent intent = new Intent(this, BindMobileActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Starts loadUserInfo once both title views are found.
     */
    private void initTitles() {
        titleText = (TextView) findViewById(R.id.txt_main_title);
        subtitleText = (TextView) findViewById(R.id.txt_main_sub_title);
        loadUserInfo();
    }

    /**
     * Builds a fresh MainFragment, gives it the level text and a callback, and adds it to
     * fragment_main, so each call adds another instance.
     */
    final void showFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        mainFragment = new MainFragment();
        mainFragment.setLevelText(levelText);
        // The fragment's four navigation requests each start one activity: role, rank, map list or
        // flower list.
        mainFragment.callback = new MainFragmentCallback() {
            @Override
            public void onGotoRole() {
                startActivity(new Intent(MainActivity.this, RoleActivity.class));
            }

            @Override
            public void onGotoRank() {
                startActivity(new Intent(MainActivity.this, RankActivity.class));
            }

            @Override
            public void onGotoMapList() {
                startActivity(new Intent(MainActivity.this, MapListActivity.class));
            }

            @Override
            public void onGotoFlowerList() {
                startActivity(new Intent(MainActivity.this, FlowerListActivity.class));
            }
        };
        // The add, show and commit all belong to one transaction created above.
        fragmentTransaction.add(R.id.fragment_main, mainFragment);
        fragmentTransaction.show(mainFragment);
        fragmentTransaction.commit();

    }

    /**
     * Found and wired in initMessageButton.
     */
    ColorFiltImageView messageButton;

    /**
     * Tapping opens MessageActivity.
     */
    private void initMessageButton() {
        messageButton = (ColorFiltImageView) findViewById(R.id.button_main_message);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Found and wired in initScheduleButton.
     */
    private ColorFiltImageView scheduleButton;

    /**
     * Tapping opens ScheduleActivity.
     */
    private void initScheduleButton() {
        scheduleButton = (ColorFiltImageView) findViewById(R.id.button_main_schedule);
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ScheduleActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Tapping the role icon opens RoleActivity, the same screen the fragment's onGotoRole opens.
     */
    private void initRoleButton() {
        roleIcon = (ColorFiltImageView) findViewById(R.id.button_profile_role);
        roleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RoleActivity.class));
            }
        });
    }

    /**
     * Header avatar found in initProfile; observeAvatarLayout sizes the banner from its height.
     */
    ColorFiltImageView avatarView;

    /**
     * Everything here is skipped when AppContext.user is null, which includes the nickname refresh
     * and the banner sizing.
     */
    private void initProfile() {
        // 获取当前登录的用户
        if (AppContext.user != null) {

            avatarView = (ColorFiltImageView) findViewById(R.id.image_profile_avatar);
            String photoUrl = AppContext.user.profile.photourl;
            // A null or empty URL shows the default student picture instead of calling the image
            // loader.
            if (photoUrl == null || photoUrl.equals("")) {
                avatarView.setImageResource(R.drawable.bg_pic_student_default);
            } else {
                AppContext.imageLoader.displayImage(AppContext.user.profile.photourl, avatarView);
            }

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, UserProfileActivity.class));
                }
            });

            // refreshNickname runs here and again in initSearchButton; both set the same text.
            refreshNickname();
            observeAvatarLayout();
        }
    }

    private ColorFiltImageView searchButton;

    /**
     * Wires the search button and also does unrelated startup work: it finds the points view,
     * starts group paging, binds points, sets the nickname and requests footerlines.
     */
    private void initSearchButton() {
        searchButton = (ColorFiltImageView) findViewById(R.id.button_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);

            }
        });

        // The points view is found as a Button and stored in a TextView field.
        pointsText = (Button) findViewById(R.id.txt_main_flower_number);
        // (0, 40) requests groups 0 through 39; loadGroupPage keeps requesting further pages on
        // its own while pages come back full.
        loadGroupPage(0, 40);// 读取一遍所有的群

        AppContext.shared.pointsBinder.bind(pointsText);

        refreshNickname();

        // The footerline response is received but not used.
        Services.appPagesService.getFooterlines(new RequestCallback<GetHeaderlinesResponse>() {
            @Override
            public void onSuccess(GetHeaderlinesResponse result) {


            }

        });
    }

    /**
     * titleText and subtitleText are set in initTitles; loadPageRange writes them when headlines
     * arrive.
     */
    TextView titleText;
    TextView subtitleText;
    /**
     * headerView and footerView are assigned in onCreate before initViews; loadUserInfo's callback
     * changes their visibility and loadPageRange sets the header's click listener.
     */
    View headerView;
    ColorFiltImageView bannerView;
    View footerView;

    /**
     * Tapping opens NotifyActivity.
     */
    private void initNotifyButton() {
        notifyButton = (ColorFiltImageView) findViewById(R.id.button_profile_notify);
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NotifyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Tapping opens HelpActivity.
     */
    private void initHelpButton() {
        helpButton = (ColorFiltImageView) findViewById(R.id.button_profile_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
            }
        });
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 自定义事件
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    UmengNotificationClickHandler notificationClickHandler = new NotificationClickHandler(this);
    /**
     * The push message handler and the notification click handler above are each built around this
     * activity when the activity is constructed.
     */
    UmengMessageHandler messageHandler = new MessageHandlerImpl(this);


    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 内部方法
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void refreshNickname() {
        // Reads AppContext.user.profile.nickname directly, so a logged-in user is required.
        nicknameText = (TextView) findViewById(R.id.txt_profile_nickname);
        nicknameText.setText(AppContext.user.profile.nickname);
    }

    /**
     * Counts two-finger taps for the site-switch gesture; onTouchEvent increments it and
     * siteSwitchTimer's task resets it.
     */
    int tapCount = 0;
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

    private void showSiteDialog() {
        // The dialog message shows the current BaseUrl.
        String siteName = ServiceConfig.sInst.BaseUrl;
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("更换站点").setMessage("当前站点为:" + siteName)
                .setPositiveButton("正式版（240）", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every button goes through changeBaseUrl, so any choice saves the config
                        // and logs the user out.
                        changeBaseUrl("http://prod.example/api/");
                    }
                }).setNeutralButton("测试版（167）", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeBaseUrl("http://test.example/api/");
                    }
                }).setNegativeButton("测试版（143）", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeBaseUrl("http://test.example/api/");
                    }
                }).create();
        dialog.show();
    }

    private void observeAvatarLayout() {
        // One-shot listener that sizes the banner from the avatar's height once layout has given
        // it one.
        ViewTreeObserver observer = avatarView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the resize below runs only once, even though
                // changing the banner's size causes another layout pass.
                avatarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 获取控件的高度
                int height = avatarView.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
                // Height is 1.7 times the avatar height and width is height × 50 / 17, with
                // integer division. An avatar 100 px high gives a 170 × 500 banner; one 55 px high
                // gives 93 × 273.
                layoutParams.height = height * 17 / 10;
                layoutParams.width = layoutParams.height * 50 / 17;
                bannerView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Null when no tap window is open. It is created on a new two-finger tap and cleared by its
     * own task 3000 ms later.
     */
    Timer siteSwitchTimer = null;

    final void loadUserInfo() {
        // The profile response is not read. Only the daily config's show modes choose which of the
        // header and footer are visible.
        Services.profileService.getProfile(AppContext.user.profile.userId, new RequestCallback<UserProfileResponse>() {
            @Override
            public void onSuccess(UserProfileResponse result) {
                // 显示头栏
                if (AppContext.shared.dailyConfig.headerlineShowMode == eShowMode.one) {
                    // Checks run in order: headerline mode one hides both views; otherwise
                    // footerline mode one shows only the header; otherwise footerline mode all
                    // shows both. Any other combination leaves visibility unchanged.
                    headerView.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                } else if (AppContext.shared.dailyConfig.footerlineShowMode == eShowMode.one) {
                    headerView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                } else if (AppContext.shared.dailyConfig.footerlineShowMode == eShowMode.all) {
                    headerView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void loadUserSession() {
        // Refreshes the user session; both the result and any failure are ignored.
        AppContext.user.refresh(new RequestCallback<UserListResponse>() {
            @Override
            public void onSuccess(UserListResponse result) {
            }

            @Override
            public void onFailure(Exception exp) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Everything below needs a user, so an empty AppContext.user skips all setup.
        if (AppContext.user == null) {
            // Not logged in: onResume opens the login screen.
            return;
        }

        // Push and feedback start before any views are bound.
        startPush();
        initFeedback();

        // Sets up the menu button on image_menu with its selector drawable.
        CommonTools.setupMenuButton(this, R.id.image_menu, R.drawable.bg_tab_enter_menu_selector);

        // Must come before initViews, because initTitles starts loadUserInfo, whose callback
        // changes these two views' visibility.
        headerView = findViewById(R.id.main_header_view);
        footerView = findViewById(R.id.container_main_footer);

        initViews();

        // Requests headlines 0 through 39 through loadPageRange.
        loadFirstPage();

        // 友盟升级
        UmengUpdateAgent.setDeltaUpdate(false);
        // Delta updates are turned off before the update check is forced.
        UmengUpdateAgent.forceUpdate(this);

        // 注册信息变化的事件
        requestHandle = AppContext.shared.eventBus.subscribe(ModelEvents.infoChanged, new ModelEventHandler<Integer>() {
            // The subscription is kept in requestHandle, but the handler does nothing with the
            // message type.
            @Override
            public void onHappen(Integer msgType) {
            }
        });

        // Runs last, after the views and requests above have been set up.
        loadUserSession();
    }

    public void loadFirstPage() {
        // count 40 with start 0 makes loadPageRange request indices 0 through 39.
        loadPageRange(0, 40);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true means the key is consumed. That holds for back and menu; every other key returns
        // what the base class decides.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes only if pressed again within 2000 ms. A press at t shows the toast;
            // another at t + 1500 finishes, while one at t + 2500 shows the toast again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                // lastBackPressTime starts at 0, so the first back press always shows the toast
                // instead of finishing.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 菜单键被消费，不做处理
        } else {
            // Only keys other than back and menu reach the base class.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and also covers the early return in onCreate.
        if (AppContext.user == null) {
            // 未登录，转到登录界面
            Intent intent = new Intent(this, UserLoginRegistActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so leaving the login screen does not return to this
            // unbound activity.
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Counts events with two pointers whose action includes the ACTION_POINTER_DOWN bits.
        if (motionEvent.getPointerCount() == 2 && (motionEvent.getAction() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) {
            // All seven taps must land inside the 3000 ms window that the first tap starts. Taps 1
            // to 6 only count; the seventh resets the count and opens the dialog.
            tapCount++;
            if (tapCount < 7) {
                // The timer is created only for the first tap of a window, so later taps do not
                // extend it.
                if (siteSwitchTimer == null) {
                    siteSwitchTimer = new Timer();
                    siteSwitchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer's thread 3000 ms after the first tap, clearing
                            // both the count and the timer reference.
                            tapCount = 0;
                            siteSwitchTimer = null;
                        }
                    }, 3000);
                }
            } else {
                // Resetting before the dialog means another seven taps are needed to open it
                // again.
                tapCount = 0;
                showSiteDialog();
            }
        }

        // The touch is always passed on to the base class, whether or not it counted.
        return super.onTouchEvent(motionEvent);
    }
}
