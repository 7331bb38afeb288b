/*
 * Shows a web page in an embedded WebView in one of two modes, chosen by which intent extra is
 * present. With "url", the input is normalized into a loadable address or a search query. The
 * header then offers refresh, an edit button for admins and guests, and a share menu for the
 * institution home and registration pages. With "a_url", user, institution and session token are
 * appended to the address, and a page script runs after each page finishes. A share button there
 * fetches and caches an annual-report record before sharing it. Back navigation steps through web
 * history before closing.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.SShareStudyClockRecord;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.UrlShare;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ScreenshotSaver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HomePageActivity extends BaseActivity {

    private ColorFiltImageView refreshButton;
    private ColorFiltImageView backButton;
    private ColorFiltButton editButton;
    /**
     * Address or typed text from the "url" extra; when non-null it selects home-page mode in both
     * onCreate and initViews.
     */
    private String url;
    private SheetMenuControllerView shareMenuView;
    /**
     * Read from the extras; a missing key reads as false, so both flags stay false when the screen
     * is opened through start().
     */
    private boolean canShare;
    private boolean canEdit;

    private X5WebViewHelper webViewHelper;
    private View containerView;
    private TextView annualTextView;
    private ColorFiltButton shareButton;
    /**
     * Annual-report address from "a_url"; used only when url is null, and then extended with user,
     * institution and token parameters.
     */
    private String aUrl;
    private String userId;
    /**
     * Null until the first successful fetch; once set, later share taps reuse it without another
     * request.
     */
    private SShareStudyClockRecord shareStudyClockRecord;
    private String shareUrl;
    private String shareUrlForeign;

    /**
     * Puts only "a_url" and "userId", so the started screen takes annual-report mode with canShare
     * and canEdit false.
     */
    public static void start(BaseActivity activity, String url,String userId) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("a_url",url);
        intent.putExtra("userId",userId);
        activity.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.home_page_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // getExtras() is dereferenced directly, so the activity must be started with at least one
        // extra; absent keys give false or null.
        canShare = getIntent().getExtras().getBoolean("canShare");
        canEdit = getIntent().getExtras().getBoolean("canEdit");
        url  = getIntent().getExtras().getString("url");
        aUrl = getIntent().getExtras().getString("a_url");
        userId = getIntent().getExtras().getString("userId");
        // initViews branches on url, so the extras must be read before it runs.
        initViews();
        // url wins when both extras are present, and aUrl is then ignored.
        if (url != null){
            webViewHelper.loadUrl(normalizeUrl(url));
            // Any load failure shows a dialog whose only button closes the activity.
            webViewHelper.setLoadFailedListener(new X5WebViewHelper.LoadFailedListener() {
                @Override
                public void onLoadFailed(int errorCode, String description) {
                    showLoadFailedDialog();
                }
            });
        }
        else if (aUrl != null){
            // Parameters are joined with "&", so aUrl is expected to carry a query string already;
            // for example "B?y=1" becomes "B?y=1&userId=U&instId=I&token=T".
            aUrl += "&userId="+ userId +"&instId="+AppGlobals.userSession.institution.id +"&token="+ ServiceLocator.appContext.userConfig.token;
            // Set before loading so the first finished page already triggers the page's music()
            // script; it runs again after every later page finish.
            webViewHelper.pageFinishListener = new X5WebViewHelper.PageFinishListener() {
                @Override
                public void onPageFinished2() {
                    webViewHelper.getWebView().loadUrl("javascript:music()");
                }
            };
            // Loaded as given, without normalizeUrl, and no load-failure dialog is attached in
            // this mode.
            webViewHelper.loadUrl(aUrl);
        }
    }

    private void showLoadFailedDialog() {
        CommonDialog2 dialog = new CommonDialog2(self);
        dialog.setMessageText(SkinFacade.getSkinString(R.string.description_bqnfwdymccl));
        attachObject(dialog);
        dialog.addButton(SkinFacade.getSkinString(R.string.dl_ok), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View rootView) {
                finish();
            }
        });
        dialog.show();
    }

    private void initViews() {
        containerView = findView(R.id.container);
        backButton = ((ColorFiltImageView) findViewById(R.id.back_btn));
        // Created before the mode branch because both modes and the back button use it.
        webViewHelper = new X5WebViewHelper(self, R.id.homepage_webview_layout, R.id.homepage_webview);
        setupBackButton();
        if (url != null){
            refreshButton = ((ColorFiltImageView) findViewById(R.id.refresh_btn));
            editButton = ((ColorFiltButton) findViewById(R.id.edit_home_navigation));
            // Visible only for admin or guest sessions, outside mode 11, and with canEdit true; an
            // admin opened with canEdit false still gets GONE.
            editButton.setVisibility(((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isGuest()) && !AppGlobals.isModeCode11() && canEdit) ? View.VISIBLE : View.GONE);

            shareMenuView = (SheetMenuControllerView) findView(R.id.homepage_share);
            shareMenuView.setVisibility(canShare ? View.VISIBLE : View.GONE);
            shareMenuView.setText(SkinFacade.getSkinString(R.string.button_f_xiang));

            // The menu is attached even when the view is hidden, so changing visibility later
            // needs no rewiring.
            setupShareMenu(shareMenuView);

            // Mode 17 hides the menu even when canShare is true.
            if (AppGlobals.isModeCode17()) {
                shareMenuView.setVisibility(View.GONE);
            }

            setupRefreshButton();
            // The edit button gets its click listener only when brand info loads successfully;
            // before that, or on failure, tapping it does nothing.
            AppGlobals.userSession.loadBrandInfo(new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception error) {
                    if (ErrorToaster.handleResult(HomePageActivity.this, response, error, SkinFacade.getSkinString(R.string.description_hqjgxx))) {
                        setupEditButton();
                    }
                }
            });
            // For image URLs a long press saves a screenshot; returning false leaves the press
            // unconsumed so the WebView can still handle it.
            if (TextUtil.isImageUrl(url)) {
                webViewHelper.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ScreenshotSaver.saveScreenshot(HomePageActivity.this,
                                SkinFacade.getSkinString(R.string.message_tst_save_success),
                                SkinFacade.getSkinString(R.string.message_tst_save_failed));
                        return false;
                    }
                });
            }
        }else {
            // Annual-report mode hides the header container and shows the report title from the
            // user's prefs instead.
            containerView.setVisibility(View.GONE);
            annualTextView = (TextView) findView(R.id.annual_tv);
            annualTextView.setText(AppGlobals.userSession.prefs.annualReportTitle);
            annualTextView.setVisibility(View.VISIBLE);

            // The share button is hidden in mode 17 but still gets its listener.
            setupShareButton(!AppGlobals.isModeCode17());
        }


    }

    private void setupShareButton(boolean show) {
        shareButton  = (ColorFiltButton)findView(R.id.share_btn);
        shareButton.setVisibility(show ? View.VISIBLE: View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null record means nothing is cached yet, so the tap triggers a server fetch
                // that shares on success; later taps share the cached record directly.
                if (shareStudyClockRecord == null){
                    shareAnnualReport();
                }else{
                    ShareHelper.share(getSelf(),new UrlShare(shareStudyClockRecord.id,
                            null,
                            eShareUrlType.annual_report_share,
                            shareStudyClockRecord.title,
                            shareStudyClockRecord.description,
                            shareStudyClockRecord.snapshotUrl,
                            false));
                }
            }
        });
    }

    /**
     * Anchors a two-item sheet menu to the share view. One item shares the institution home page.
     * The other shares the registration page, titled with a localized prefix, "•" and the
     * institution title. Both use the institution id, description and logo.
     */
    private void setupShareMenu(SheetMenuControllerView view) {

        new SheetMenuPresenter.SheetMenuBuilder()
                .setAnchor(this, view)
                .setTitle(SkinFacade.getSkinString(R.string.title_f_xiang))
                .setWidthById(180)
                .addItem(SkinFacade.getSkinString(R.string.button_fxzy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.share(getSelf(),new UrlShare(AppGlobals.userSession.institution.id,
                                null,
                                eShareUrlType.home_page_share,
                                AppGlobals.userSession.institution.title,
                                AppGlobals.userSession.institution.desc,
                                AppGlobals.userSession.institution.logoUrl,
                                false));
                    }
                })
                .addItem(SkinFacade.getSkinString(R.string.button_fxbmy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.share(getSelf(),new UrlShare(AppGlobals.userSession.institution.id,
                                null,
                                eShareUrlType.registration_share,
                                SkinFacade.getSkinString(R.string.description_lxwm) + "•" + AppGlobals.userSession.institution.title,
                                AppGlobals.userSession.institution.desc,
                                AppGlobals.userSession.institution.logoUrl,
                                false));
                    }
                })
                .setOffset(LSSheetMenu.itemGap)
                .showAsOption();


    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webViewHelper is always created in initViews during onCreate, so it is non-null here.
        webViewHelper.destroy();
    }

    @Override
    public void onBackPressed() {
        // Hardware back walks the web history first and leaves the screen only when there is none.
        if (webViewHelper.canGoBack()){
            webViewHelper.goBack();
        }else {
            super.onBackPressed();
        }

    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed, but leaves through finish() instead of the default
                // back handling.
                if (webViewHelper.canGoBack()){
                    webViewHelper.goBack();
                }else {
                    finish();
                }
            }
        });
    }



    private void setupRefreshButton() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewHelper.reload();
            }
        });
    }

    private void setupEditButton() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled for the duration of the tap so repeated taps don't stack dialogs;
                // re-enabled by the dialog's button or right after the toast.
                editButton.setClickable(false);
                // The dialog appears only when the institution has a popup message; a null or
                // empty message shows a toast instead.
                if (!TextUtils.isEmpty(AppGlobals.userSession.institution.webPopupMessage)) {
                    CommonDialog2 dlg = new CommonDialog2(getSelf());
                    dlg.setTitleText(SkinFacade.getSkinString(R.string.title_rhbjsjgw))
                            .setMessageText(AppGlobals.userSession.institution.webPopupMessage)
                            .setMessage2Text(SkinFacade.getSkinString(R.string.title_ctxjglykj));
                    dlg.addButton(SkinFacade.getSkinString(R.string.button_wzdl), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View rootView) {
                            editButton.setClickable(true);
                        }
                    });
                    dlg.show();
                } else {
                    ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_no_edit_remind), Toast.LENGTH_SHORT).show();
                    editButton.setClickable(true);
                }

            }
        });
    }



    private void shareAnnualReport() {
        // The loading indicator stays up until the callback, which dismisses it first whether or
        // not the request succeeded.
        showLoadingImmediately();
        Services.socialPostService.getAnnualReportShare(userId, "0", new ResponseCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onFinish(ShareStudyClockRecordResponse response, Exception error) {
                dismissLoading();
                if (ErrorToaster.handleResultSilently(getSelf(), response, error)) {
                    // With null data nothing is cached or shared, so the next tap requests again.
                    if (response.dataInfo != null){
                        shareStudyClockRecord = response.dataInfo;
                        // Both share addresses join a configured base with the url part of the
                        // response through buildShareUrl.
                        shareUrl = buildShareUrl(ServiceLocator.urls.ShareStudyClockRecordUrl,response.url);
                        shareUrlForeign = buildShareUrl(ServiceLocator.urls.ShareStudyClockRecordForiegnUrl,response.url);
                        ShareHelper.share(getSelf(),new UrlShare(shareStudyClockRecord.id,
                                null,
                                eShareUrlType.annual_report_share,
                                shareStudyClockRecord.title,
                                shareStudyClockRecord.description,
                                shareStudyClockRecord.snapshotUrl,
                                false));
                    }

                }
            }
        });
    }

    /**
     * Plain concatenation: base "B" with response part "?r=9" gives "B?r=9&at=" followed by the
     * app mode.
     */
    private String buildShareUrl(String url, String responseUrl) {
        return url + responseUrl + "&at=" + AppGlobals.getAppMode();
    }



    // Turns typed input into a loadable URL, or into a search query when it does not look like an address
    private static String normalizeUrl(String inUrl) {
        // Trimming first means surrounding spaces neither count as hasSpace nor reach the output.
        String url = inUrl.trim();
        if (url.startsWith("www.")) {
            url = "http://" + url;
        } else if (url.startsWith("ftp.")) {
            url = "ftp://" + url;
        }

        boolean hasSpace = url.contains(" ");
        boolean hasDomainPerixed = url.contains(".");
        // Digits-only text after removing dots marks an IPv4-like host. Two checks then drop it:
        // fewer than four digits ("1.2" leaves "12"), or no dot at all ("1234").
        boolean isIPv4 = TextUtils.isDigitsOnly(url.replace(".", ""));
        if (isIPv4 && url.replace(".", "").length() < 4){
            isIPv4 = false;
        }
        if (isIPv4 && !url.contains(".")){
            isIPv4 = false;
        }
        // "about:" anywhere keeps the text from becoming a search, even without a dot.
        boolean hasAsteriskInBracket = url.contains("about:");
        // An IPv4-like host counts as having a scheme, so it is not prefixed again in the final
        // branch.
        boolean hasSchemePerfixed = url.startsWith("ftp://") || url.startsWith("http://")
                || url.startsWith("file://") || url.startsWith("https://") || isIPv4;
        // Text is searched unless it has a dot and no space, or contains "about:". For example,
        // "hello world" has no dot and "a.b c" has a space, so both are searched.
        boolean shouldSearch = !((hasDomainPerixed && !hasSpace) || hasAsteriskInBracket);
        if (isIPv4 && (!url.startsWith("http://") || !url.startsWith("https://"))) {
            url = "http://" + url;
        }
        // "hello world" encodes to "hello+world" and yields a search URL with wd=hello+world;
        // empty input also lands here with an empty query. If encoding throws, the raw text is
        // used.
        if (shouldSearch) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return "http://www.baidu.com/s?wd=" + url + "&ie=UTF-8";
        } else if (!hasSchemePerfixed) {
            return "http://" + url;
        } else {
            return url;
        }
    }
}
