/*
 * Keeps guide image packages on local storage, per user and per institution, and shows them in a
 * guide dialog. The static showGuide methods first check the stored version through
 * InstAppBootstrap.toolsHelper. When that version is out of date they go through
 * fetchPackagePaths, which asks userAuthService for the package. Unless the returned version is
 * already recorded and its directory exists, it downloads and unzips the package with
 * downloadPackageFile, then lists the unpacked images with listGuideFiles. Versions live in two
 * preference stores named after this class and the signed-in user's id: the plain one is compared
 * numerically, and the one with reversionSuffix is written after each successful unzip and matched
 * exactly.
 */
package com.quanevan.tyty.inst.ui.common.tools.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.config.PreferenceUtil;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.PromptPackagesResponse;
import com.quanevan.service.social.model.SPromptPackage;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.quanevan.tyty.inst.ui.books.BookGuideDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuidePackageManager {

    /**
     * Shows the guide for key without waiting for it to close. callback gets false only when the
     * subject config has no guide images, and true in every other case, including a failed fetch
     * or a package with no images.
     */
    public static void showGuide(final BaseActivity activity, final String key, final BooleanFinishListener callback) {
        if (!AppGlobals.subjectConfig.hasGuideImage) {
            callback.onFinish(false);
            return;
        }

        // A current package calls back at once and
        // shows no dialog.
        if (InstAppBootstrap.toolsHelper.isVersionCurrent(key, InstAppBootstrap.promptConfig.getPrompt(key))) {
            callback.onFinish(true);
        } else {
            // Hidden again at the start of onPathsLoaded below, which runs whether or not paths
            // were found.
            AppGlobals.appState.loadingIndicator.onShow();

            InstAppBootstrap.toolsHelper.fetchPackagePaths(key, InstAppBootstrap.promptConfig.getPrompt(key), new ListCallback() {
                @Override
                public void onPathsLoaded(List<String> paths) {
                    AppGlobals.appState.loadingIndicator.onHide();

                    // A null or empty list skips the dialog. The dialog gets no finish listener,
                    // so callback fires right after the dialog is requested, not when it closes.
                    if (paths != null && paths.size() > 0) {
                        BookGuideDialog.showGuide(activity, key, paths, null);
                    }
                    callback.onFinish(true);
                }
            });
        }
    }

    /**
     * Same checks as showGuide, but when a dialog is shown callback waits for the dialog's finish
     * listener. The dialog's success flag is ignored and true is always passed on.
     */
    public static void showGuideAndWait(final BaseActivity activity, final String key, final BooleanFinishListener callback) {
        if (!AppGlobals.subjectConfig.hasGuideImage) {
            callback.onFinish(false);
            return;
        }

        if (InstAppBootstrap.toolsHelper.isVersionCurrent(key, InstAppBootstrap.promptConfig.getPrompt(key))) {
            callback.onFinish(true);
        } else {
            AppGlobals.appState.loadingIndicator.onShow();

            InstAppBootstrap.toolsHelper.fetchPackagePaths(key, InstAppBootstrap.promptConfig.getPrompt(key), new ListCallback() {
                @Override
                public void onPathsLoaded(List<String> paths) {
                    AppGlobals.appState.loadingIndicator.onHide();

                    if (paths != null && paths.size() > 0) {
                        BookGuideDialog.showGuide(activity, key, paths, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                callback.onFinish(true);
                            }
                        });
                    } else {
                        callback.onFinish(true);
                    }
                }
            });
        }
    }

    /**
     * Receives the image paths of an unpacked package, or null when the query, download or unzip
     * failed or the package directory does not exist.
     */
    public interface ListCallback {
        void onPathsLoaded(List<String> paths);
    }

    /**
     * Used by both preference stores; downloadPackage and fetchPackagePaths pass this field to the
     * methods that take a Context argument.
     */
    private Context context;

    /**
     * Appended to the class name to name the second preference file, which downloadPackageFile
     * writes only after a successful unzip.
     */
    public final String reversionSuffix = "_reversion";

    public GuidePackageManager(Context context) {
        this.context = context;
    }


    /**
     * Starts one download for each ref whose version toolsHelper.isVersionCurrent does not accept,
     * and joins them through a CompositeCallback. When guide images are off or the list is null or
     * empty, it returns without ever calling callback.
     */
    public void downloadPackages(List<GuidePackageRef> packageRefs, final BooleanFinishListener callback) {
        if (!AppGlobals.subjectConfig.hasGuideImage) {
            return;
        }
        if (packageRefs == null || packageRefs.size() == 0) {
            return;
        }

        CompositeCallback compositeCallback = new CompositeCallback("downloadPackage");
        for (GuidePackageRef ref : packageRefs) {
            if (!InstAppBootstrap.toolsHelper.isVersionCurrent(ref.key, ref.version)) {
                downloadPackage(ref.key, ref.version, compositeCallback.newWaiter("downloadPackage"));
            }
        }

        // Set after the loop, once every waiter exists; a null callback is simply skipped.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    /**
     * Asks the server for the package for key and version. The download is skipped only when the
     * reversion store already holds exactly the returned version and the unpacked directory
     * exists. A response that handleResult rejects reports false.
     */
    private void downloadPackage(String key, String version, BooleanFinishListener callback) {
        Services.userAuthService.queryPromptPackages(key, version, new ResponseCallback() {
            @Override
            public void onFinish(Object t, Exception e) {
                handleResponse((PromptPackagesResponse) t, e);
            }

            public void handleResponse(final PromptPackagesResponse response, Exception e) {
                if (ErrorToaster.handleResult(AppGlobals.appContext, response, e, "", false, false)) {
                    // The reversion store is checked here, not the numeric plain store, so only a
                    // version recorded after an unzip counts as present.
                    boolean packageCurrent = InstAppBootstrap.toolsHelper.isVersionCurrent(context, response.packages.key, String.valueOf(response.packages.version));
                    boolean exists = FileUtils.fileExists(buildPackagePath(response.packages.key, String.valueOf(response.packages.coreVersion), String.valueOf(response.packages.version)));
                    if (packageCurrent && exists) {
                        if (callback != null) {
                            callback.onFinish(true);
                        }
                    } else {
                        downloadPackageFile(response.packages, callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * Works like downloadPackage, but answers with image paths. Paths are listed straight away
     * when the package is on disk, listed after downloadPackageFile succeeds otherwise, and null
     * on a rejected query or failed download. callback is called without a null check, so it must
     * not be null.
     */
    public void fetchPackagePaths(String key, String version, final ListCallback callback) {
        Services.userAuthService.queryPromptPackages(key, version, new ResponseCallback() {
            @Override
            public void onFinish(Object t, Exception e) {
                handleResponse((PromptPackagesResponse) t, e);
            }

            public void handleResponse(final PromptPackagesResponse response, Exception e) {
                if (ErrorToaster.handleResult(AppGlobals.appContext, response, e, "", false, false)) {
                    boolean packageCurrent = InstAppBootstrap.toolsHelper.isVersionCurrent(context, response.packages.key, String.valueOf(response.packages.version));
                    boolean exists = FileUtils.fileExists(buildPackagePath(response.packages.key, String.valueOf(response.packages.coreVersion), String.valueOf(response.packages.version)));
                    if (packageCurrent && exists) {
                        List<String> paths = listGuideFiles(buildPackagePath(response.packages.key, String.valueOf(response.packages.coreVersion), String.valueOf(response.packages.version)));
                        callback.onPathsLoaded(paths);
                    } else {
                        downloadPackageFile(response.packages, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    List<String> paths = listGuideFiles(buildPackagePath(response.packages.key, String.valueOf(response.packages.coreVersion), String.valueOf(response.packages.version)));
                                    callback.onPathsLoaded(paths);
                                } else {
                                    callback.onPathsLoaded(null);
                                }
                            }
                        });
                    }
                } else {
                    callback.onPathsLoaded(null);
                }
            }
        });
    }

    /**
     * Fetches the archive at packageUrl through downloadIfAbsent and unzips it into the
     * buildPackagePath directory. The version goes into the reversion store only if the unzip
     * succeeds, so a failed unzip is retried next time. callback receives the unzip result.
     */
    private void downloadPackageFile(final SPromptPackage pkg, final BooleanFinishListener callback) {
        AppGlobals.loaderManager.downloadIfAbsent(pkg.packageUrl, eDownloadQuene.normal, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleDownload(success, (CachedFile) result);
            }

            public void handleDownload(boolean success, CachedFile file) {
                // A failed download, a null result or an empty file path all report false, and
                // nothing is unzipped or recorded.
                if (success && file != null && !TextUtils.isEmpty(file.path)) {
                    boolean unzipSuccess = FileUtils.unzip(file.path, buildPackagePath(pkg.key, String.valueOf(pkg.coreVersion), String.valueOf(pkg.version)));
                    if (unzipSuccess) {
                        InstAppBootstrap.toolsHelper.saveVersion(context, pkg.key, String.valueOf(pkg.version));
                    }
                    if (callback != null) {
                        callback.onFinish(unzipSuccess);
                    }
                    // Runs after callback, so the downloaded archive is cleared whether the unzip
                    // succeeded or failed.
                    FileUtils.clearDirectory(file.path);
                } else {
                    if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * Returns null for an empty path or a path that does not exist; otherwise returns the list
     * filled by collectPhoneImages, which can be empty.
     */
    public List<String> listGuideFiles(String _path) {
        if (TextUtils.isEmpty(_path)) {
            return null;
        }

        File file = new File(_path);
        if (!file.exists()) {
            return null;
        }

        ArrayList<String> paths = new ArrayList<>();
        FileUtils.collectPhoneImages(paths, new File(_path));
        return paths;
    }



    /**
     * Writes to the plain store, a preference file named class name, underscore, user id, so each
     * signed-in user keeps separate versions.
     */
    public void saveVersion(String key, String version) {
        String packageName = getClass().getName();
        PreferenceUtil.putString2(context, String.format("%s_%s", packageName, AppGlobals.userSession.profile.userId), key, version);
    }

    /**
     * Numeric check against the plain store, where a missing key reads as "0". With nothing saved,
     * "0" counts as current and "3" does not; with "5" saved, "3" and "5" are current and "6" is
     * not. An empty version gives false, and a non-numeric one makes Integer.valueOf throw
     * NumberFormatException.
     */
    public boolean isVersionCurrent(String key, String version) {
        String packageName = getClass().getName();
        SharedPreferences preference = PreferenceUtil.getPreferences(context, String.format("%s_%s", packageName, AppGlobals.userSession.profile.userId));
        if (preference != null) {
            String cachedVersion = preference.getString(key, "0");
            if (!TextUtils.isEmpty(cachedVersion) && (!TextUtils.isEmpty(version)) && (Integer.valueOf(version) <= Integer.valueOf(cachedVersion))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same key and value as saveVersion(key, version), but in the file whose name has
     * reversionSuffix after the class name, opened with the given context.
     */
    public void saveVersion(Context context, String key, String version) {
        String packageName = getClass().getName();
        PreferenceUtil.putString2(context, String.format("%s_%s", packageName + reversionSuffix, AppGlobals.userSession.profile.userId), key, version);
    }

    /**
     * Exact string match against the reversion store: with "5" saved, only "5" matches, while "05"
     * and "6" do not. A missing key reads as "0".
     */
    public boolean isVersionCurrent(Context context, String key, String version) {
        String packageName = getClass().getName();
        SharedPreferences preference = PreferenceUtil.getPreferences(context, String.format("%s_%s", packageName + reversionSuffix, AppGlobals.userSession.profile.userId));
        if (preference != null) {
            String cachedVersion = preference.getString(key, "0");
            if (!TextUtils.isEmpty(cachedVersion) && (!TextUtils.isEmpty(version)) && (version.equals(cachedVersion))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Directory for one unpacked package, nested by key, institution code, core version and
     * version. For example, key intro, institution A1, core version 2 and version 7 give the files
     * dir followed by guide/intro/A1/2/7.
     */
    public static String buildPackagePath(String key, String coreVersion, String version) {
        return getGuideRootDir() + File.separator + key + File.separator + ServiceLocator.appContext.userConfig.institutionCode + File.separator + coreVersion + File.separator + version;
    }

    /**
     * Every package lives under the guide folder of the app's internal files directory.
     */
    public static String getGuideRootDir() {
        return AppGlobals.appContext.getFilesDir().getAbsolutePath() + File.separator + "guide";
    }

    /**
     * Clears the whole key directory, so every institution, core version and version unpacked for
     * that key is removed, not just the current one.
     */
    public void deleteGuidePackage(String key) {
        FileUtils.clearDirectory(getGuideRootDir() + File.separator + key);
    }

}
