/*
 * Shows the subjects passed in at launch as a list, lets the user pick one, and logs into it.
 * onRequesterData reorders the shared subjects list in place, using the recent-subject list saved
 * under recentKey and the current institution. bindCell relies on that same order when it maps a
 * tapped position back to a subject. A tap first moves the subject to the front of the saved
 * recent list. It then either closes the page, reuses the auth response passed in, or calls
 * switchCourse. Success runs applyLogin, then checkOrganization (institution info, custom config,
 * theme), then enterMainPage. The activity must be launched through start(), because onCreate
 * reads its list from the extras.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ThemeManager;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.SelectSubjectCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 学科选择页
 */
public class SelectSubjectActivity extends ViewBaseActivity implements DataRequester<SSubject>, RecyclerCellFactory {

    private RecyclerView subjectRecycler;
    private RecyclerListController<SSubject, SelectSubjectCell> adapter;
    /**
     * Shared by onRequesterData, which reorders it in place, and the click handlers, which index
     * it by adapter position, so both see the same order.
     */
    private List<SSubject> subjects;
    private boolean isLogin;
    /**
     * May be null; the click handlers check it before reusing it instead of calling switchCourse.
     */
    private AuthResponse loginResponse;
    private ColorFiltImageView backButton;
    private TextView titleView;
    private boolean isStartFromMain;
    /**
     * Key under which kidsSetting stores and returns the recent-subject list; it comes from
     * SubjectListParam.cacheKey.
     */
    private String recentKey;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCell(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object item) {
        bindCell((SelectSubjectCell) holder, position, (SSubject) item);
    }
    /**
     * Packs the list param and the login response as extra objects under "kParameter" and
     * "kLoginParameter", plus two boolean flags. onCreate reads the same four keys back.
     */
    public static void start(BaseActivity self, AuthResponse loginResponse, SubjectListParam param, boolean isLogin, boolean isStartFromMain) {
        Intent intent = new Intent(self, SelectSubjectActivity.class);
        AppHelper.putExtraObject(intent, param, "kParameter");
        AppHelper.putExtraObject(intent, loginResponse, "kLoginParameter");
        intent.putExtra("kIsLogin", isLogin);
        intent.putExtra("kIsStartFromMain", isStartFromMain);
        self.startActivity(intent);
    }

    SubjectListParam listParam;

    /**
     * Carries the subjects to show and the cache key for their recent-order list through the
     * launch intent.
     */
    public static class SubjectListParam {
        List<SSubject> subjects;
        private String cacheKey;

        public SubjectListParam(List<SSubject> subjects, String cacheKey) {
            this.subjects = subjects;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * Orientation is requested before super.onCreate, and the layout is picked the same way: from
     * main gives landscape with activity_select_subject; otherwise a large screen gives landscape
     * with the _land layout, and a small one gives portrait with the _portrait layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isStartFromMain = getIntent().getBooleanExtra("kIsStartFromMain", false);
        if (isStartFromMain) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            //大屏幕设备，为横屏
            if (ViewUtils.isLargeScreen(getSelf())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onCreate(savedInstanceState);

        if (isStartFromMain) {
            setContentView(R.layout.activity_select_subject);
        } else {
            //小屏幕设备，为竖屏
            if (ViewUtils.isLargeScreen(getSelf())) {
                setContentView(R.layout.activity_select_subject_land);
            } else {
                setContentView(R.layout.activity_select_subject_portrait);
            }
        }


        loginResponse = AppHelper.getExtraObject(getIntent(), AuthResponse.class, "kLoginParameter");
        // listParam is dereferenced without a null check, so the intent must carry "kParameter" as
        // put by start().
        listParam = AppHelper.getExtraObject(getIntent(), SubjectListParam.class, "kParameter");
        subjects = listParam.subjects;
        recentKey = listParam.cacheKey;
        isLogin = getIntent().getBooleanExtra("kIsLogin", false);
        setupViews();
    }

    private void setupViews() {
        backButton = findViewById(R.id.back_iv);
        // During the login flow the back button is hidden; its handler still resets app state when
        // isLogin is true instead of just finishing.
        backButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    finish();
                } else {
                    AppHelper.resetAppState(getSelf());
                }
            }
        });
        titleView = findViewById(R.id.title_select_subject);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSelf().getResources().getDimensionPixelOffset(R.dimen.font_text_t0));
        int colorId = isStartFromMain ? R.color.ls_color_theme : R.color.ls_text_blue_color;
        titleView.setTextColor(SkinFacade.getSkinColorId(colorId));
        titleView.setText(SkinFacade.getSkinString(R.string.title_xzxk));

        subjectRecycler = (RecyclerView) (findViewById(R.id.subject_select_view));
        // This activity is passed as both the data requester and the cell factory, so
        // onRequesterData supplies the rows and createCell/bindCell build them. A second call to
        // setupViews only reloads data.
        if (adapter == null) {
            adapter = new RecyclerListController<>(this, subjectRecycler, null, isStartFromMain ? 1 : 0, 1);
            adapter.bindAdapter(this, this, -1);
            adapter.loadNextPage();
        } else {
            adapter.reloadData();
        }
    }


    /**
     * Both branches run the same click flow. When started from main, only the image takes the tap
     * and row 0 can show the current marker; otherwise the whole container takes the tap.
     */
    public void bindCell(SelectSubjectCell cell, final int position, final SSubject subject) {
        cell.loadCover(position, adapter.getItem(position).photoUrl, false);
        if (isStartFromMain) {
            // Outside login, onRequesterData moves the current institution to index 0, so row 0 is
            // the one marked as current.
            if (position == 0 && !isLogin) {
                cell.currentView.setVisibility(View.VISIBLE);
            } else {
                cell.currentView.setVisibility(View.GONE);
            }
            cell.subjectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the tapped subject to the front of the stored recent list by instId,
                    // or inserts it there if it is absent. For example, stored [A, B, C] and a tap
                    // on C saves [C, A, B] as JSON.
                    ArrayList<SSubject> subjectList = AppGlobals.kidsSetting.getMyRecentSubject(recentKey);
                    if (subjectList != null) {
                        boolean exists = false;
                        for (int i = 0; i < subjectList.size(); i++) {
                            if (subjectList.get(i).instId.equals(subject.instId)) {
                                subjectList.remove(i);
                                subjectList.add(0, subject);
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            subjectList.add(0, subject);
                        }
                        AppGlobals.kidsSetting.saveMyRecentSubject(recentKey, new Gson().toJson(subjectList));
                    } else {
                        // With no stored list, the list is seeded with every subject and the
                        // tapped one moved first. For example, [A, B, C] with a tap on B saves [B,
                        // A, C].
                        subjectList = new ArrayList<>();
                        subjectList.addAll(subjects);
                        subjectList.remove(subject);
                        subjectList.add(0, subject);
                        AppGlobals.kidsSetting.saveMyRecentSubject(recentKey, new Gson().toJson(subjectList));
                    }
                    //非登录流程进入时，点击第一个直接关闭页面
                    if (position == 0 && !isLogin) {
                        finish();
                        return;
                    }

                    // Kept in a field because applyLogin's splash prefetch reads courseType from
                    // it later, on a background thread.
                    selectedSubject = subjects.get(position);
                    //如果选择当前的课程，直接登录
                    if (loginResponse != null && selectedSubject.instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
                        applyLogin(loginResponse);
                    } else {
                        showLoadingImmediately();

                        Services.userService.switchCourse(selectedSubject.domain, selectedSubject.instId, selectedSubject.serverId, new ResponseCallback<AuthResponse>() {
                            @Override
                            public void onFinish(AuthResponse response, Exception e) {
                                // On success, adminToken is replaced by the new token only if one
                                // was already stored. dismissLoading runs whether or not the
                                // switch succeeded.
                                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_switch_subject)))
                                {
                                    if (!TextUtils.isEmpty(AppGlobals.kidsSetting.adminToken)) {
                                        AppGlobals.kidsSetting.adminToken = response.token;
                                        AppGlobals.kidsSetting.save();
                                    }
                                    applyLogin(response);
                                }

                                dismissLoading();
                            }
                        });
                    }
                }
            });
        } else {
            // Same flow as the branch above, with the whole cell container as the tap target.
            cell.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SSubject> subjectList = AppGlobals.kidsSetting.getMyRecentSubject(recentKey);
                    if (subjectList != null) {
                        boolean exists = false;
                        for (int i = 0; i < subjectList.size(); i++) {
                            if (subjectList.get(i).instId.equals(subject.instId)) {
                                subjectList.remove(i);
                                subjectList.add(0, subject);
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            subjectList.add(0, subject);
                        }
                        AppGlobals.kidsSetting.saveMyRecentSubject(recentKey, new Gson().toJson(subjectList));
                    } else {
                        subjectList = new ArrayList<>();
                        subjectList.addAll(subjects);
                        subjectList.remove(subject);
                        subjectList.add(0, subject);
                        AppGlobals.kidsSetting.saveMyRecentSubject(recentKey, new Gson().toJson(subjectList));
                    }
                    //非登录流程进入时，点击第一个直接关闭页面
                    if (position == 0 && !isLogin) {
                        finish();
                        return;
                    }
                    selectedSubject = subjects.get(position);
                    //如果选择当前的课程，直接登录
                    if (loginResponse != null && selectedSubject.instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
                        applyLogin(loginResponse);
                    } else {
                        showLoadingImmediately();

                        Services.userService.switchCourse(selectedSubject.domain, selectedSubject.instId, selectedSubject.serverId, new ResponseCallback<AuthResponse>() {
                            @Override
                            public void onFinish(AuthResponse response, Exception e) {
                                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_switch_subject)))
                                {
                                    if (!TextUtils.isEmpty(AppGlobals.kidsSetting.adminToken)) {
                                        AppGlobals.kidsSetting.adminToken = response.token;
                                        AppGlobals.kidsSetting.save();
                                    }
                                    applyLogin(response);
                                }

                                dismissLoading();
                            }
                        });
                    }
                }
            });
        }

        cell.nameView.setText(subject.courseName);

    }
    private SSubject selectedSubject;

    /**
     * On success, the subject splash image is requested on a background thread and checkOrganization runs
     * without waiting for it. The URL is the splash prefix plus courseType plus ".png", so
     * courseType "english" gives prefix + "english.png". Loading is dismissed either way.
     */
    private void applyLogin(AuthResponse response) {
        // Loading is shown here and dismissed in the listener whether or not login succeeds.
        showLoadingImmediately();

        AppHelper.loginWithAuth(self, response, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
                if (bSuccess) {
                    //对资源进行预热
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String padPngUrl = AppGlobals.runtimeConfig.splashUrlPrefix + selectedSubject.courseType + ".png";
                            AppGlobals.contentObserver.displayImage(padPngUrl, new ImageView(SelectSubjectActivity.this), 0);
                        }
                    }).start();
                    // Runs at once, without waiting for the splash prefetch thread.
                    checkOrganization();
                }
                dismissLoading();
            }
        });
    }

    /**
     * Reloads userConfig before opening the main activity named by sessionHelper, with no
     * transition animation. This activity is not finished here.
     */
    private void enterMainPage() {
        AppGlobals.appState.userConfig.load();
        ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_login_success), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(self, AppGlobals.sessionHelper.mainActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * With an institution code, the steps chain in order: update institution info, load custom
     * config, apply the theme (skipped in standalone mode), then open the main page. enterMainPage
     * does not wait for the theme callback. Without a code, a dialog is shown whose only button
     * resets app state.
     */
    private void checkOrganization() {
        if (AppGlobals.hasInstitutionCode()) {
            showLoadingImmediately();
            AppGlobals.userSession.updateInstitutionInfo(new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse info, Exception e) {
                    if (ErrorToaster.handleResult(self, info, e, SkinFacade.getSkinString(R.string.description_gxjgxx))) {
                        // 更新机构信息后 加载自定义配置
                        AppHelper.loadCustomConfig((Activity) self, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                dismissLoading();
                                if (!AppGlobals.isStandaloneModeCode7()) {
                                    ThemeManager.getInstance()
                                            .setUseDefaultTheme(false)
                                            .applyCurrentLanguage(getApplicationContext(), new BooleanFinishListener() {
                                                @Override
                                                public void onFinish(boolean success) {
                                                    Log.i("ThemeApply", "onFinish: " + success);
                                                }
                                            });
                                }
                                enterMainPage();
                            }
                        });
                    }
                }
            });
        } else {
            String title = SkinFacade.getSkinString(R.string.title_dlsb);
            String message = SkinFacade.getSkinString(R.string.message_dia_no_organization);
            String button = SkinFacade.getSkinString(R.string.button_q_ding);
            showConfirmDialog(title, message, button, new ButtonClickListener() {
                @Override
                public void onClick(View clickView) {
                    AppHelper.resetAppState(self);
                }
            });
        }
    }

    /**
     * A null title or message leaves the dialog's defaults. The dialog is attached to the activity
     * while shown and detached on button click or cancel. The caller's listener, which may be
     * null, runs after detaching.
     */
    public void showConfirmDialog(String title, String message, String buttonName, ButtonClickListener buttonClickListener) {
        final CommonDialog2 dialog = new CommonDialog2(self);
        if (title != null) {
            dialog.setTitleText(title);
        }
        if (message != null) {
            dialog.setMessageText(message);
        }

        attachObject(dialog);

        dialog.addButton(buttonName, new ButtonClickListener() {
            @Override
            public void onClick(View clickView) {
                detachObject(dialog);
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(clickView);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                detachObject(arg0);
            }
        });
        dialog.show();
    }

    /**
     * The paging arguments are ignored, and the whole reordered list is delivered at once with a
     * null second argument.
     */
    @Override
    public void onRequesterData(int i, int i1, ArrayReceiver<SSubject> arrayReceiver) {
        if (!isLogin) {

            ArrayList<SSubject> subjectList = AppGlobals.kidsSetting.getMyRecentSubject(recentKey);
            // Recent entries are walked from last to first, and each match is moved to the front,
            // so the most recent ends up first. For example, subjects [A, B, C] with recent [C,
            // A]: A moves first (no change), then C, giving [C, A, B]. Fewer than two recent
            // entries leave the order alone.
            if (subjectList != null && subjectList.size() > 1) {
                for (int i3 = subjectList.size(); i3 > 0; i3--) {
                    for (int i2 = 0; i2 < subjects.size(); i2++) {
                        SSubject latestSubject = subjectList.get(i3 - 1);
                        if (subjects.get(i2).instId.equals(latestSubject.instId)) {
                            SSubject selectedSubject = subjects.get(i2);
                            subjects.remove(i2);
                            subjects.add(0, selectedSubject);
                        }
                    }
                }
            }
            // instIndex ends at the last subject whose instId equals the current institution code.
            // If none matches it stays 0, and nothing moves.
            int instIndex = 0;
            for (int i2 = 0; i2 < subjects.size(); i2++) {
                if (subjects.get(i2).instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
                    instIndex = i2;
                }
            }
            if (instIndex != 0) {
                SSubject instSubject = subjects.get(instIndex);
                subjects.remove(instIndex);
                subjects.add(0, instSubject);
            }
        } else {
            ArrayList<SSubject> subjectList = AppGlobals.kidsSetting.getMyRecentSubject(recentKey);
            if (subjectList != null && subjectList.size() > 1) {
                for (int i4 = subjectList.size(); i4 > 0; i4--) {
                    for (int i3 = 0; i3 < subjects.size(); i3++) {
                        SSubject latestSubject = subjectList.get(i4 - 1);
                        if (subjects.get(i3).instId.equals(latestSubject.instId)) {
                            SSubject selectedSubject = subjects.get(i3);
                            subjects.remove(i3);
                            subjects.add(0, selectedSubject);
                        }
                    }
                }
            } else {
                for (int i3 = 0; i3 < subjects.size(); i3++) {
                    SSubject subject = subjects.get(i3);
                    if (subject.courseType.equals("english")) {
                        subjects.remove(i3);
                        subjects.add(0, subject);
                    }
                }
            }
        }
        arrayReceiver.receiveArray(subjects, null);
    }

    /**
     * The cell gets the total row count, the from-main flag and the large-screen flag, so it can
     * size itself.
     */
    public SelectSubjectCell createCell(ViewGroup parent, int viewType) {
        return new SelectSubjectCell(parent, viewType, subjects.size(), isStartFromMain, ViewUtils.isLargeScreen(getSelf()));
    }


    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Outside the login flow back acts normally; during login it needs a double press to exit.
     */
    @Override
    public void onBackPressed() {
        if (!isLogin) {
            super.onBackPressed();
        } else {
            confirmExit();
        }
    }

    private void confirmExit() {
        // A second press within 2000 ms resets app state. For example, presses at t and t+1500
        // reset, while t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppHelper.resetAppState(getSelf());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references, so setupViews would build a new controller.
        adapter = null;
        subjectRecycler = null;
    }
}
