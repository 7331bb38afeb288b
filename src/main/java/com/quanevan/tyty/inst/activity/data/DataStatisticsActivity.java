/*
 * Hosts a web report page and feeds it the institution id, report type and session settings chosen
 * through title-bar buttons. onCreate fills the campus list (from the cached profile or a profile
 * request), builds the header buttons, then loads the page from a downloaded html file or from the
 * bundled asset. Parameters reach the page through a javascript call whenever the page reports
 * ready, a course is picked, the all toggle changes, or the refresh callback runs. instId,
 * dateType and webPath are the shared state that call reads. If the downloaded page fails to load,
 * the bundled asset is loaded instead.
 */
package com.quanevan.tyty.inst.activity.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.eMainDateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.common.ui.webview.main.JsBridgeUiDispatcher;
import com.quanevan.tyty.common.ui.webview.main.ModuleUpdateChecker;
import com.quanevan.tyty.common.ui.webview.main.WebViewCallback;
import com.quanevan.tyty.common.ui.webview.main.WebViewJsBridge;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.xs.NetChecker;

public class DataStatisticsActivity extends ViewBaseActivity implements WebViewCallback {

    /**
     * These field initializers read AppGlobals.userSession when the activity is constructed, so a
     * session with an institution and a profile must already exist.
     */
    public String instId = AppGlobals.userSession.institution.id;
    public eMainDateType dateType = eMainDateType.singleCourse;
    /**
     * Stays "unknown" until the page calls onPageState; it is sent as the path parameter.
     */
    public String webPath = "unknown";                               //报表页面

    private final List<SCampus> campusList = new ArrayList<>();
    private ColorFiltButton toggleButton;
    /**
     * Starts as the profile's current campus and subject. setupTitleButtons formats its campus
     * title, so the current campus must be set by then.
     */
    private CampusPickerPopup.PickerItem selectedItem = new CampusPickerPopup.PickerItem(instId, AppGlobals.userSession.profile.getSubjectName(),
            AppGlobals.userSession.profile.getCurrentCampus(), dateType);   //当前报表对应的内容

    //首页
    private X5WebViewHelper mainWebView;
    private ModuleUpdateChecker webViewHelper;
    private AutoLinearLayout emptyDataContainer;

    /**
     * Tells onWebLoadFailed whether the failed page was the downloaded file, which earns one retry
     * with the bundled asset.
     */
    private boolean loadedFromDownload = false;                     //是否加载下载地址


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DataStatisticsActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initWebView runs last because the page's onReady calls reloadWebData, which uses
        // emptyDataContainer found in initViews.
        loadCampuses();
        initViews();
        initWebView();
    }


    private void loadCampuses() {
        // The cached list is used only when it is non-empty; otherwise the profile is fetched and
        // the buttons are built in its callback.
        if (AppGlobals.userSession.profile.getSchoolsAndCourses() != null && AppGlobals.userSession.profile.getSchoolsAndCourses().size() > 0) {
            campusList.addAll(AppGlobals.userSession.profile.getSchoolsAndCourses());
            setupTitleButtons();
        } else {
            //如果数据为空，则重新同步数据
            Services.userService.getMyProfile((response, ex) -> onProfileLoaded(response, ex));
        }
    }

    private void onProfileLoaded(MyProfileResponse response, Exception ex) {
        // When handleResult reports failure, the server message is logged and the header is left
        // without its buttons.
        if (!ErrorToaster.handleResult(this, response, ex, SkinFacade.getSkinString(R.string.message_tst_get_person_info), false, false)) {
            if (response != null) {
                LSLogUtils.e(response.message);
            }
            return;
        }

        if (response.schoolsAndCourses == null) {
            return;
        }

        campusList.addAll(response.schoolsAndCourses);
        setupTitleButtons();
    }

    private void setupTitleButtons() {
        // The header reads as the selected campus title plus the selected course title.
        String title = String.format(SkinFacade.getSkinString(R.string.description_campus_and_sub), selectedItem.campus.title, selectedItem.title);
        TitleHeader header = new TitleHeader(title);
        setHeader(header);

        ColorFiltButton filterButton;
        // With one campus the toggle means all courses, and both buttons are hidden if that campus
        // has only one course. With several campuses the toggle means all campuses and the second
        // button opens the campus picker.
        if (campusList.size() == 1) {
            toggleButton = header.addButtonFromResource(R.string.title_all_subject);
            filterButton = header.addButtonFromResource(R.string.title_xzxk);

            if (campusList.get(0).courses.size() == 1) { // 单校区仅1个课程时
                toggleButton.setVisibility(View.GONE);
                filterButton.setVisibility(View.GONE);
            }
        } else {
            toggleButton = header.addButtonFromResource(R.string.title_all_school);
            filterButton = header.addButtonFromResource(R.string.description_pls_select_campus);
        }

        toggleButton.setOnClickListener(v -> onToggleClicked(header, v));
        filterButton.setOnClickListener(v -> onPickerClicked(header, v));
    }

    /**
     * Each toggle rebuilds selectedItem from the profile's current campus and subject, so a course
     * picked earlier in the popup is dropped.
     */
    private void onToggleClicked(TitleHeader header, View v) {
        toggleButton.setSelected(!toggleButton.selectedState);
        selectedItem = new CampusPickerPopup.PickerItem(AppGlobals.userSession.institution.id, AppGlobals.userSession.profile.getSubjectName(),
                AppGlobals.userSession.profile.getCurrentCampus(), eMainDateType.singleCourse);   //当前报表对应的内容
        // instId ends up as the institution id either way, since selectedItem was just built with
        // it. Example with two campuses: toggle on gives allCampus, toggle off gives singleCourse.
        instId = toggleButton.selectedState ? AppGlobals.userSession.institution.id : selectedItem.id;
        dateType = toggleButton.selectedState ? resolveDateType() : selectedItem.dateType;

        // reloadWebData returns early if the web view has been destroyed, but the header text
        // below is still updated.
        reloadWebData();

        if (toggleButton.selectedState) {
            header.setTitle(SkinFacade.getSkinString(campusList.size() == 1 ? R.string.description_all_subject : R.string.description_all_campus));
            toggleButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
        } else {
            header.setTitle(String.format(SkinFacade.getSkinString(R.string.description_campus_and_sub), selectedItem.campus.title, selectedItem.title));
            toggleButton.setText(SkinFacade.getSkinString(campusList.size() == 1 ? R.string.title_all_subject : R.string.title_all_school));
        }
    }

    private void onPickerClicked(TitleHeader header, View v) {
        // The popup is shown on the right edge of the root view, and the window is dimmed to 0.5
        // until it is dismissed.
        View rootView = findViewById(R.id.base_view_parentview);
        CampusPickerPopup popup = new CampusPickerPopup(this, campusList);
        popup.setOnItemSelectedListener(item -> onCampusSelected(header, item));
        popup.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
        popup.setOnDismissListener(() -> restoreAlpha());
        setWindowAlpha(0.5f);
    }

    private void onCampusSelected(TitleHeader header, CampusPickerPopup.PickerItem item) {
        // instId becomes a campus id for the all-courses entry or a course id for a course entry,
        // and dateType follows the item.
        selectedItem = item;
        instId = item.id;
        dateType = selectedItem.dateType;
        reloadWebData();

        header.setTitle(String.format(SkinFacade.getSkinString(R.string.description_campus_and_sub), item.campus.title, item.title));
        // Picking a specific item clears the all toggle so its label and the header agree with the
        // selection.
        if (toggleButton.selectedState) {
            toggleButton.setSelected(false);
            toggleButton.setText(SkinFacade.getSkinString(campusList.size() == 1 ? R.string.title_all_subject : R.string.title_all_school));
        }
    }

    private void restoreAlpha() {
        setWindowAlpha(1.0f);
    }

    private void initViews() {
        showRootLayout(R.layout.layout_main_webview);
        // Registers onRefreshRequested with addCancelable under 47; each call pushes the current
        // parameters to the page again.
        addCancelable(47, this::onRefreshRequested);
        emptyDataContainer = (AutoLinearLayout) findView(R.id.main_empty_data_container);
        ImageView emptyImage = (ImageView) findView(R.id.empty_data_default_img);
        TextView emptyText = (TextView) findView(R.id.empty_data_default_tv);
        SkinFacade.setViewBackground(emptyDataContainer, R.drawable.bg_rec_half_circle_white);
        SkinFacade.setViewBackground((View) emptyImage, R.drawable.ls_default_class_icon);
        SkinFacade.setTextViewText(emptyText, R.string.description_web_data_fail_text);
        // The checker is scheduled here and released in onDestroy.
        webViewHelper = new ModuleUpdateChecker(this);
        webViewHelper.scheduleCheck();
    }

    private void onRefreshRequested(int what, Object obj) {
        reloadWebData();
    }

    private void initWebView() {
        mainWebView = new X5WebViewHelper(getSelf(), R.id.main_webview_container, R.id.main_webview, false);

        //加载下载地址
        String htmlFilePath = AppGlobals.webVar.manageVar.path;
        if (htmlFilePath == null) {
            loadedFromDownload = false;
            Log.i("DataStatisticsActivity", "htmlFilePath == null, load default");
            mainWebView.loadUrl("file:///android_asset/web/main/oss_mobile/dist/index.html");
        } else {
            File htmlFile = new File(htmlFilePath);
            // The downloaded file is used only when its recorded version equals ossRevision, the
            // file exists and its name ends in .html; otherwise the bundled asset is loaded.
            if (AppGlobals.webVar.manageVar.version == AppGlobals.apiConfig.ossRevision && htmlFile.exists() && htmlFile.getName().endsWith(".html")) {
                Log.i("DataStatisticsActivity", "htmlFilePath: " + htmlFile.getPath());
                loadedFromDownload = true;
                mainWebView.loadUrl("file://" + htmlFile.getPath());
            } else {
                loadedFromDownload = false;
                Log.i("DataStatisticsActivity", "htmlFilePath not exist, load default");
                mainWebView.loadUrl("file:///android_asset/web/main/oss_mobile/dist/index.html");
            }
        }

        // The bridge is exposed to page scripts as ossAndroid, and its dispatcher is given this
        // activity and the web view.
        mainWebView.addJavascriptInterface(new WebViewJsBridge(new JsBridgeUiDispatcher(this, mainWebView.getWebView())), "ossAndroid");
        mainWebView.getWebView().setLongClickable(true);
        // Returning true consumes long presses, so the web view's own long-press handling does not
        // run.
        mainWebView.getWebView().setOnLongClickListener(v -> onWebLongClick(v));
        mainWebView.setLoadFailedListener((errorCode, description) -> onWebLoadFailed(errorCode, description));
    }

    private void onWebLoadFailed(int errorCode, String description) {
        // The flag is cleared before the retry, so a failure of the bundled asset goes to the else
        // branch instead of retrying forever.
        if (loadedFromDownload) {
            Log.i("DataStatisticsActivity", "load failed from download path");
            loadedFromDownload = false;
            mainWebView.loadUrl("file:///android_asset/web/main/oss_mobile/dist/index.html");
        } else {
            // On a matching code or description, the setting is switched off and saved, and the
            // web view is destroyed. mainWebView then stays null, so later reloadWebData calls do
            // nothing.
            if (errorCode == -14 || description.contains("FILE_NOT_FOUND") || description.contains("unknown")) {
                Log.i("DataStatisticsActivity", "onLoadFailed resetUI");
                AppGlobals.kidsSetting.isWebViewMainModeEnable = false;
                AppGlobals.kidsSetting.save();
                if (mainWebView != null) {
                    mainWebView.destroy();
                    mainWebView = null;
                }
            }
        }
    }

    private static boolean onWebLongClick(View v) {
        return true;
    }

    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = value;
        getWindow().setAttributes(lp);
    }

    /**
     * One campus gives singleCampus; any other count gives allCampus.
     */
    private eMainDateType resolveDateType() {
        return campusList.size() == 1 ? eMainDateType.singleCampus : eMainDateType.allCampus;
    }

    private void reloadWebData() {
        if (mainWebView == null || mainWebView.getWebView() == null) {
            return;
        }

        Log.i("DataStatisticsActivity", "WebViewUrl----reloadWebViewForData");
        // The empty placeholder is hidden before each push; the page can show it again through
        // onParamsError.
        setEmptyVisible(false);
        mainWebView.getWebView().loadUrl("javascript:receiveDataForAndroid('" + buildUrlParams() + "')");
    }

    private String buildUrlParams() {
        // With a network, the parameters follow OssBaseUrl. Without one, the string starts
        // directly with "&serverId=" and carries the same fields.
        boolean isUseOss = NetChecker.getInstance().hasNetwork(this);
        if(!isUseOss){
            return "&serverId=" + ServiceLocator.appContext.userConfig.serverIdUser
                    + "&token=" + ServiceLocator.appContext.userConfig.token
                    + "&instId=" + instId
                    + "&color=" + AppGlobals.kidsSetting.themeColor
                    + "&type=" + dateType.toString()
                    + "&language=" + AppGlobals.kidsSetting.language
                    + "&coreversion=" + AppGlobals.apiConfig.coreVersion
                    + "&ossdomain=" + ServiceLocator.urls.OssWebDomain
                    + "&path=" + webPath;
        }

        return ServiceLocator.urls.OssBaseUrl + "&serverId=" + ServiceLocator.appContext.userConfig.serverIdUser
                + "&token=" + ServiceLocator.appContext.userConfig.token
                + "&instId=" + instId
                + "&color=" + AppGlobals.kidsSetting.themeColor
                + "&type=" + dateType.toString()
                + "&language=" + AppGlobals.kidsSetting.language
                + "&coreversion=" + AppGlobals.apiConfig.coreVersion
                + "&ossdomain=" + ServiceLocator.urls.OssWebDomain
                + "&path=" + webPath;
    }

    public void setEmptyVisible(boolean isShow) {
        emptyDataContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onParamsError(String description) {
        setEmptyVisible(true);
    }

    @Override
    public void onMessageTips(String content) {
        ConfirmDialog.show4(getSelf(), content, SkinFacade.getSkinString(R.string.button_zdl), null);
    }

    @Override
    public void onPageState(String path) {
        // The stored path is sent as the path parameter on the next reload.
        this.webPath = path;
    }

    @Override
    public void onReady() {
        reloadWebData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewHelper != null) {
            webViewHelper.release();
        }
    }
}
