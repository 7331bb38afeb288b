/*
 * Shows the institution's bill for the current month in a web view. A bill URL is built from the
 * institution code, a month date and the session token, then downloaded to the cache while a
 * loading indicator shows. On success the cached file is copied to a uniquely named HTML file
 * under the temp path and that file is loaded; download and display failures are logged to the log
 * service and reported with a toast.
 */
package com.quanevan.tyty.inst.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.UUID;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShowBillActivity extends ViewBaseActivity {
    /**
     * Created in onCreate, destroyed and cleared in onDestroy.
     */
    X5WebViewHelper billWebView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShowBillActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        setupBackButton();

        billWebView = new X5WebViewHelper(self, R.id.manage_bill_webview_layout, R.id.manage_bill_webview);
        if (billWebView != null) {
            loadBill();
        }
    }

    private void setupBackButton() {
        setBackButton(R.id.back_btn);
    }

    /**
     * Joins year, month and day with dashes and no zero padding; the month is the raw
     * Calendar.MONTH field and the day is always 1.
     */
    public static String getBillMonthDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = 1;
        return year + "-" + month + "-" + day;
    }

    /**
     * Needs a session with both an institution and a profile, since both are read without checks.
     */
    public void loadBill() {
        String code = AppGlobals.userSession.institution.code;
        // The token is always the last parameter, after "&t=", which lets the failure branch cut
        // it off.
        String url = String.format("%ssocial/ta/ci_bill.do?c=%s&d=%s&t=%s", ServiceLocator.urls.startUpBaseUrl, code, getBillMonthDate(), AppGlobals.userSession.profile.token);

        final ProgressLoadingController loading = new ProgressLoadingController(getSelf());
        loading.showDelayed();


        // All handling is posted to the main handler, so the indicator, web view and toasts are
        // touched on the main thread whatever thread calls back.
        AppGlobals.loaderManager.downloadToCache(url, eDownloadQuene.priority, loading.getDownloader(), new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object data) {
                onDownloaded(success, (CachedFile)data);
            }

            public void onDownloaded(final boolean success, final CachedFile cachedFile) {
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator is hidden first, for both success and failure.
                        loading.hide();
                        if (success) {
                            // A fresh random name per load keeps earlier copies from being
                            // overwritten; the web view loads this copy, not the cache entry.
                            final String htmlFilePath = AppGlobals.runtimeConfig.tempPath + UUID.randomUUID() + ".html";

                            String error = "账单下载成功，但是空文件";
                            try {
                                FileUtils.copyFile(cachedFile.path, htmlFilePath);
                                billWebView.loadUrl("file://" + htmlFilePath);
                            } catch (Exception error2) {
                                // A missing cached file is logged as an empty bill, bill_empty.
                                // Any other failure is logged as bill_fail_display with the
                                // exception message. A toast is shown in either case.
                                if (error2 instanceof FileNotFoundException) {
                                    Services.aliLogService.logMessage(eLogTopic.error, "bill", "bill_empty", error);
                                } else {
                                    error = "账单下载成功，但显示不出来";
                                    String message = String.format("%s,messag:%s", error, error2.getMessage());
                                    Services.aliLogService.logMessage(eLogTopic.error, "bill", "bill_fail_display", message);
                                }
                                error2.printStackTrace();
                                ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_open_bill_fail), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Below, lastIndexOf finds the "&t=" that loadBill's format always
                            // appends, so the index is never negative and everything from the
                            // token on is dropped.
                            String error = "下载账单失败";
                            // 日志中不记录token
                            String message = String.format("%s, url:%s", error, url.substring(0, url.lastIndexOf("&t=")));
                            Services.aliLogService.logMessage(eLogTopic.error, "bill", "bill_download_fail", message);
                            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_open_bill_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed once and cleared, so a second pass here does nothing.
        if (billWebView != null) {
            billWebView.destroy();
            billWebView = null;
        }
    }
}
