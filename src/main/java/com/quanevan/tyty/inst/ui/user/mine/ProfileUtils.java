/*
 * Static helpers for the profile screens. locateUser asks for location permissions and runs
 * LocationHelper. It saves the result on the server, then to the local profile, and reports either
 * the new location or the previously stored one. clearCache asks for confirmation, then wipes
 * several caches on the shared thread pool and posts back to the main handler to notify and toast.
 * uploadLogFile zips a log on the thread pool, uploads the zip and deletes it afterwards.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.sylanix.api.ABCLibraryApi;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LocationResponse;
import com.quanevan.service.storage.FileUploader;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.ZipUtils;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.inst.R;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.io.IOException;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ProfileUtils {
    /**
     * If permission is refused, nothing happens: no indicator is shown and callback is not called.
     * Once permission is granted, the loading indicator is shown here and hidden on every branch
     * below.
     */
    public static void locateUser(final Activity activity, final PairResultListener<Boolean, SLocation> callback) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    AppGlobals.appState.loadingIndicator.onShow();
                    LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationResult(final SLocation location, LocationResponse response) {
                            // A null location means no fix was found or geocoding did not succeed.
                            if (location != null) {
                                Services.userService.setLocation(location, new ResponseCallback() {
                                    @Override
                                    public void onFinish(Object _result, Exception ex) {
                                        BaseResponse response = (BaseResponse) _result;
                                        onLocationSaved(response, ex);
                                    }

                                    public void onLocationSaved(BaseResponse result, Exception ex) {
                                        AppGlobals.appState.loadingIndicator.onHide();
                                        // The local profile changes only after the server accepts
                                        // the location. On failure the stored location stays as it
                                        // was, and the callback receives that old value together
                                        // with false.
                                        if (ex == null && result.isSucess()) {
                                            AppGlobals.userSession.profile.location = location;
                                            AppGlobals.userSession.profile.save();
                                            callback.onResult(true,location);
                                        } else {
                                            callback.onResult(false,AppGlobals.userSession.profile.location);
                                            ToastUtils.makeToast((Context) activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_update_area_fail_try_later), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                AppGlobals.appState.loadingIndicator.onHide();
                                callback.onResult(false,AppGlobals.userSession.profile.location);
                                ToastUtils.makeToast((Context) activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_location_fail_try_later), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * listener is called with true only after every clearing step has run; choosing cancel never
     * calls it.
     */
    public static void clearCache(final BaseActivity activity, final BooleanFinishListener listener) {
        // 清除所有课程包缓存提示
        CommonDialog2 commonDialog2 = new CommonDialog2(activity);
        commonDialog2.setTitleText(SkinFacade.getSkinString(R.string.title_qchc)).setMessageText(SkinFacade.getSkinString(R.string.message_dig_cache_clear_all_book_need_download_later_confirm))
                .addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao)).addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.appState.loadingIndicator.onShow();
                // 清除缓存前重置库版本
                AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        ABCLibraryApi.resetlibraryVersion();
                        AppGlobals.cacheManager.runClearers();
                        AppGlobals.accountManager.clearCache();
                        AppGlobals.downloadManager.clearCache();
                        AppGlobals.imageManager.clearCache();
                        AppGlobals.runtimeConfig.diskCache.clear();
                        FileUtils.clearDirectory(ResHelper.getCachePath(activity, "images"));
                        // listener, the indicator and the toast all touch the UI, so they are
                        // posted to the main handler rather than run on the pool thread.
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(true);
                                AppGlobals.appState.loadingIndicator.onHide();
                                ToastUtils.makeToast((Context) activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_cache_clear_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        commonDialog2.show();
    }

    /**
     * If sourcePath does not exist, the method returns without calling listener. listener may be
     * null; each call to it is guarded.
     */
    public static void uploadLogFile(FileUploader fileUploader, final ZipUtils zipUtils, final String sourcePath, final String zipPath, final BooleanFinishListener listener) {

        final File logFile = new File(sourcePath);
        if (logFile.exists()) {
            AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An IOException here skips the upload and goes straight to the catch
                        // block.
                        zipUtils.zipFile(sourcePath, zipPath);
                        fileUploader.uploadNormalFile("log", zipPath,
                                new DownloadCallback2() {
                                    @Override
                                    public void onFinish(boolean success, Object result) {
                                        String url = (String) result;
                                        onUploadComplete(success, url);
                                    }

                                    // Only the success flag reaches listener; the returned URL is
                                    // not passed on.
                                    public void onUploadComplete(boolean success, String url) {
                                        if (listener != null) {
                                            listener.onFinish(success);
                                        }
                                        // delete local zip file
                                        CommonUtils2.deletePath(zipPath);
                                    }
                                }
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Reports failure when zipping throws.
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    }
                }
            });
        }
    }
}
