/*
 * Switches the app's skin and language by combining server skin packages with copies kept on disk.
 * A language request asks the user service for packages, downloads each main, pic or text package
 * that passes the version checks, prunes older directories and loads the files into SkinManager.
 * If the server has nothing or fails, the packages stored earlier for that language are loaded
 * instead, or the built-in default theme for Chinese. The singleton keeps a type-to-file map that
 * downloads fill, pruning trims and skin loading drains, so one switch should finish before the
 * next starts. The chosen theme, language and versions are saved to the global settings
 * afterwards.
 */
package com.quanevan.tyty.common.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadListener;
import com.quanevan.common.downloader.DownloadManager;
import com.quanevan.common.downloader.DownloadResult;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.LanguagePackResponse;
import com.quanevan.service.user.model.LanguagePackge;
import com.quanevan.service.user.model.ePackageType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.ThemeInfo;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.loader.eTheme;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.loader.SkinManager;
import solid.ren.skinlibrary.SkinLoaderListener;

public class ThemeManager {
    /**
     * Outcome of a package fetch: exactly one method is called per fetch, on success, on an empty
     * or colorless result, or on a request error.
     */
    public interface ThemePackageListener {
        void onPackagesReady(String theme, LanguagePackge mainPackage, LanguagePackge imagePackage, LanguagePackge textPackage);
        void onNoPackages();
        void onError();
    }

    /**
     * Progress hooks for registered observers: onPreload reports whether server packages were
     * found, onStart comes once downloads end, and onComplete carries the final result on the
     * fallback and empty paths.
     */
    public interface ThemeStateListener {
        void onStart();
        void onPreload(boolean isPreloaded);
        void onComplete(boolean isSuccess);
    }
    /**
     * Set to true when a fetch starts and back to false when switchLanguage hands its result on;
     * it is static, so it spans every caller of the singleton.
     */
    private static volatile boolean loading = false;

    public static boolean isLoading() {
        return loading;
    }
    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static ThemeManager instance;
    /**
     * Lets loadLocalPackages fall back to the built-in theme for the default language when nothing
     * is stored on disk.
     */
    private boolean useDefaultTheme=true;
    /**
     * The value only lasts until the next getInstance call, because that call resets it to true.
     */
    public ThemeManager setUseDefaultTheme(boolean useDefaultTheme)
    {
        this.useDefaultTheme=useDefaultTheme;
        return this;
    }

    /**
     * One progress dialog is shared by all downloads of a switch; downloadPackages hides it and
     * sets this back to null when they finish.
     */
    private ProgressLoadingController loadingDialog;
    /**
     * Files ready to apply, keyed by package type; downloadPackage adds to it, updatePackages
     * removes from it and applySkin empties it as it loads.
     */
    private Map<ePackageType, File> packageFiles = new HashMap<>(3);
    /**
     * Set by loadLanguage; when false, the empty-package toast and the progress dialog are both
     * skipped.
     */
    private boolean showTips = true;
    /**
     * Nothing in the shown code adds to this list, and applyPackages and downloadPackages call
     * their entries without a null check.
     */
    private List<ThemeStateListener> stateListeners = new ArrayList<>();

    /**
     * Each call sets useDefaultTheme back to true, so a caller that wants false must chain
     * setUseDefaultTheme after getInstance.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        instance.setUseDefaultTheme(true);
        return instance;
    }

    /**
     * A new map is assigned rather than the old one cleared, so a map already handed to applySkin
     * is not changed by a later switch.
     */
    private void clearPackageFiles() {
        packageFiles = new HashMap<>(3);
    }

    /**
     * While SkinManager is loading a skin, the call retries every 100 ms on the main handler, then
     * reloads the stored language with tips turned off.
     */
    public void applyCurrentLanguage(final Context context, final BooleanFinishListener listener) {
        if (SkinManager.getInstance().isLoading()) {
            AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyCurrentLanguage(context, listener);
                }
            },100);
        } else {
            loadLanguage(context, false, AppGlobals.kidsSetting.language, listener);
        }
    }

    /**
     * Marks loading as true, then asks the service for packages matching the API core version and
     * sorts the reply into main, pic and text for the requested language.
     */
    public void fetchThemePackages(final Context context, final eLan language, final ThemePackageListener listener) {
        loading = true;
        clearPackageFiles();
        Services.userAuthService.getSkinPackage(language, AppGlobals.apiConfig.coreVersion, new ResponseCallback<LanguagePackResponse>() {
            @Override
            public void onFinish(LanguagePackResponse packageResult, Exception e) {
                handleResponse(packageResult, e);
            }

            public void handleResponse(LanguagePackResponse packageResult, Exception e) {
                if (e == null && packageResult != null) {
                    // A null package list is treated as no packages, while a request error or a
                    // null response goes to onError.
                    if (packageResult.packages != null) {
                        String theme = null;
                        LanguagePackge mainPackage = null;
                        LanguagePackge imagePackage = null;
                        LanguagePackge textPackage = null;
                        for (LanguagePackge p : packageResult.packages) {
                            // A package with no type is skipped entirely, so its theme color is
                            // never read.
                            if (p.packageType == null) continue;
                            // If several entries share a type and language, the last one wins.
                            if (language == p.lan) {
                                switch (p.packageType) {
                                    case main:
                                        mainPackage = p;
                                        break;
                                    case pic:
                                        imagePackage = p;
                                        break;
                                    case text:
                                        textPackage = p;
                                        break;
                                }
                            }
                            // Taken from every typed entry whatever its language, so the last
                            // typed entry decides the color; for example, with a ch main "red"
                            // followed by an en main "blue" and language ch, mainPackage is the ch
                            // entry and theme is "blue".
                            theme = p.themeColor;
                        }
                        // With no theme color the packages are treated as missing.
                        if (theme == null) {
                            Log.e("ThemeUtils", "没有themeColor");
                            listener.onNoPackages();
                            return;
                        }

                        listener.onPackagesReady(theme, mainPackage, imagePackage, textPackage);
                    } else {
                        listener.onNoPackages();
                    }
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * The entry point for a switch: found packages are downloaded and applied, while no packages
     * or a request error both fall back to prepareTheme and whatever is stored on disk.
     */
    public void switchLanguage(final Context context, final eLan language, final BooleanFinishListener listener) {
        clearPackageFiles();
        fetchThemePackages(context, language, new ThemePackageListener() {
            @Override
            public void onPackagesReady(String theme, LanguagePackge mainPackage, LanguagePackge imagePackage, LanguagePackge textPackage) {
                // Observers learn that server packages exist before any download starts.
                for (ThemeStateListener l : stateListeners) {
                    if (l != null) {
                        l.onPreload(true);
                    }
                }
                applyPackages(context, theme, language, mainPackage, imagePackage, textPackage, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // The flag is cleared before the caller hears the result, so the caller
                        // sees isLoading() as false from inside its own callback.
                        loading=false;
                        listener.onFinish(success);
                    }
                });
            }

            @Override
            public void onNoPackages() {
                // Both fallback branches report onPreload(false) and then onComplete with the
                // result of the local load.
                for (ThemeStateListener l : stateListeners) {
                    if (l != null) {
                        l.onPreload(false);
                    }
                }
                prepareTheme(context, language, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        for (ThemeStateListener l : stateListeners) {
                            if (l != null) {
                                l.onComplete(success);
                            }
                        }
                        loading=false;
                        listener.onFinish(success);
                    }
                });
            }

            @Override
            public void onError() {
                for (ThemeStateListener l : stateListeners) {
                    if (l != null) {
                        l.onPreload(false);
                    }
                }
                prepareTheme(context, language, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        for (ThemeStateListener l : stateListeners) {
                            if (l != null) {
                                l.onComplete(success);
                            }
                        }
                        loading=false;
                        listener.onFinish(success);
                    }
                });
            }
        });
    }

    /**
     * showTips is stored on the shared instance and read later during the download, so it affects
     * only the switch started here.
     */
    private void loadLanguage(final Context context, boolean showTips, final eLan language, final BooleanFinishListener listener) {
        clearPackageFiles();
        this.showTips = showTips;
        switchLanguage(context, language, listener);
    }

    /**
     * Runs downloads first, then either installs the cached files or falls back to stored packages
     * when nothing new was cached; a download failure reports false straight away.
     */
    public void applyPackages(final Context context, final String theme, final eLan language, final LanguagePackge mainPackage, final LanguagePackge imagePackage, final LanguagePackge textPackage, final BooleanFinishListener listener) {
        downloadPackages(context, theme, language, mainPackage, imagePackage, textPackage, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                for (ThemeStateListener l : stateListeners) {
                    l.onStart();
                }
                if (success) {
                    // An empty map with success means every package was skipped as not newer or
                    // absent, so the packages already on disk are loaded instead.
                    if (packageFiles.size() > 0) {
                        installPackages(true, theme, language, mainPackage, imagePackage, textPackage, listener);
                    } else {
                        prepareTheme(context, language, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                listener.onFinish(success);
                            }
                        });
                    }
                } else {
                    listener.onFinish(false);
                    // The resource-missing toast is shown only for test accounts, after the caller
                    // has been told.
                    if (AppGlobals.isTestAccount()) {
                        ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_tst_has_no_skin_resource), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Starts up to three downloads in parallel and merges their results through a
     * CompositeCallback; if all three packages are null, it reports false and calls every
     * observer's onComplete(false).
     */
    public void downloadPackages(Context context, String theme, eLan language, LanguagePackge mainPackage, LanguagePackge imagePackage, LanguagePackge textPackage, BooleanFinishListener listener) {
        // Each of these is null when its package or its URL is null, and downloadPackage treats a
        // null file as success with nothing to do.
        final File localMainPackageFile = getPackageFile(theme, language, mainPackage);
        final File localImagePackageFile = getPackageFile(theme, language, imagePackage);
        final File localTextPackageFile = getPackageFile(theme, language, textPackage);

        if (mainPackage == null && imagePackage == null && textPackage == null) {
            if (showTips) {
                ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_tst_hs_no_face_packe_to_use), Toast.LENGTH_SHORT).show();
            }

            for (ThemeStateListener l : stateListeners) {
                l.onComplete(false);
            }
            listener.onFinish(false);

            return;
        }

        // The three waiters are made before any download starts so that each download reports into
        // its own slot.
        CompositeCallback callback = new CompositeCallback(SkinFacade.getSkinString(R.string.description_pfxz));
        BooleanFinishListener mianPkListener = callback.newWaiter("mianPkListener");
        BooleanFinishListener imagePkListener = callback.newWaiter("imagePkListener");
        BooleanFinishListener textPkListener = callback.newWaiter("textPkListener");

        // The main package's version is the lowest version pic and text may have to be downloaded;
        // with no main package the threshold is Integer.MAX_VALUE, so a pic package of version 3
        // is not downloaded, though a valid file already on disk is still cached.
        int version = Integer.MAX_VALUE;
        if (mainPackage != null) {
            version = mainPackage.version;
        }
        downloadPackage(context, theme, language, mainPackage, version, localMainPackageFile, mianPkListener);
        downloadPackage(context, theme, language, imagePackage, version, localImagePackageFile, imagePkListener);
        downloadPackage(context, theme, language, textPackage, version, localTextPackageFile, textPkListener);

        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The dialog is touched only on the main thread, while the result is passed on
                // from whatever thread the composite callback uses.
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.hide();
                            loadingDialog = null;
                        }
                    }
                });

                listener.onFinish(success);
            }
        });
    }

    /**
     * Posts the work to the main handler; with useCache false it only reloads the stored packages
     * for the language.
     */
    public void installPackages(final boolean useCache, final String theme, final eLan language, final LanguagePackge mainPackage, final LanguagePackge imagePackage, final LanguagePackge textPackage, final BooleanFinishListener listener) {
        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (useCache) {
                    // The directories are pruned before skins are cleared and loaded, because
                    // pruning may also drop pic and text from packageFiles when main moves to a
                    // newer version.
                    updatePackages(theme, language, mainPackage, imagePackage, textPackage);
                    SkinManager.getInstance().clearSkins();
                    // applySkin empties packageFiles as it goes, and the theme and versions are
                    // saved only if every package loads.
                    applySkin(packageFiles, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                saveTheme(theme, language, mainPackage, imagePackage, textPackage);
                            }
                            listener.onFinish(success);
                            AppGlobals.runtimeConfig.httpClient.send(47, null);
                        }
                    });
                } else {
                    prepareTheme(AppGlobals.appContext, language, listener);
                }
            }
        });
    }

    /**
     * Fallback that loads the stored packages for the language; if that fails, the default
     * language still succeeds by restoring the built-in theme, while any other language reports
     * false.
     */
    private void prepareTheme(final Context context, final eLan language, final BooleanFinishListener listener) {
        loadLocalPackages(language, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    // This check does not consult useDefaultTheme, so the default language
                    // restores the built-in theme here even when loadLocalPackages refused to.
                    if (isDefaultLanguage(language)) {
                        SkinManager.getInstance().restoreDefaultTheme();
                        saveTheme(AppGlobals.apiConfig.themeColor, language, null, null, null);
                        AppGlobals.runtimeConfig.httpClient.send(47, null);
                        AppGlobals.setLanguage(language);
                        listener.onFinish(true);
                    } else {
                        listener.onFinish(false);
                    }
                } else {
                    // Only the color from the API config is saved, with no package versions, so
                    // the stored version numbers stay unchanged.
                    saveTheme(AppGlobals.apiConfig.themeColor, language, null, null, null);
                    AppGlobals.runtimeConfig.httpClient.send(47, null);
                    listener.onFinish(true);
                    AppGlobals.setLanguage(language);
                }
            }
        });
    }

    /**
     * A null file means there is nothing to download and counts as success. A file already on disk
     * is reused only if it passes the MD5 check; otherwise it is deleted. A package that is not newer also counts as success, but adds
     * nothing to packageFiles.
     */
    private void downloadPackage(Context context, final String theme, final eLan language, final LanguagePackge packaje, int version, final File localPackageFile, final BooleanFinishListener listener) {
        if (localPackageFile == null) {
            listener.onFinish(true);
            return;
        }

        // A cached file is reused and recorded for install without any version check, as long as
        // its MD5 still matches.
        if (localPackageFile.exists()) {
            if (isPackageUpToDate(theme, language, packaje)) {
                cachePackageFile(packaje.packageType, localPackageFile);
                listener.onFinish(true);
                return;
            }
            localPackageFile.delete();
        }
        // The directory is made whether or not a download follows, so an empty version directory
        // can be left behind.
        File skinDir = new File(getPackageDir(theme, language, packaje));
        if (!skinDir.exists()) {
            new File(getPackageDir(theme, language, packaje)).mkdirs();
        }

        // The main version is passed as the threshold, so with main at version 5, a pic of version
        // 4 is never downloaded.
        if (isPackageNewer(theme, packaje, version)) {
            downloadFile(context, packaje.packageUrl, getPackageFilePath(theme, language, packaje), new DownloadListener() {
                public void onDownloaded(boolean success, DownloadResult downloadResult) {
                    // The MD5 is checked on the path the file was downloaded to, and a mismatch is
                    // logged with the package URL and reported as failure.
                    if (success && isPackageUpToDate(theme, language, packaje)) {
                        cachePackageFile(packaje.packageType, new File(downloadResult.path));
                        listener.onFinish(true);
                    } else {
                        listener.onFinish(false);
                        Services.aliLogService.logMessage(eLogTopic.error, "download", "threme_download_fail", "下载链接：" + packaje.packageUrl);
                    }
                }

                @Override
                public void reportProgress(String path, long progress, long total) {

                }

                @Override
                public void onFinish(boolean result, Object downloadResult) {
                    onDownloaded(result, (DownloadResult) downloadResult);
                }
            });
        } else {
            listener.onFinish(true);
        }
    }

    private void cachePackageFile(ePackageType type, File file) {
        packageFiles.put(type, file);
    }

    /**
     * The fields are written in text, pic, main order, so coreVersion ends up as the last non-null
     * package's value, with main taking priority; the whole theme store is saved even if all three
     * are null.
     */
    private void saveVersions(ThemeInfo var, LanguagePackge mainPack, LanguagePackge picPack, LanguagePackge textPack) {
        if (textPack != null) {
            var.coreVersion = textPack.coreVersion;
            var.textVersion = textPack.version;
        }
        if (picPack != null) {
            var.coreVersion = picPack.coreVersion;
            var.picVersion = picPack.version;
        }
        if (mainPack != null) {
            var.coreVersion = mainPack.coreVersion;
            var.mainVersion = mainPack.version;
        }
        AppGlobals.theme.save();
    }

    /**
     * The chosen color and language always go to kidsSetting and appState, while per-language
     * version records exist only for ch, en and jp.
     */
    private void saveTheme(String theme, eLan language, LanguagePackge mainPackage, LanguagePackge imagePackage, LanguagePackge textPackage) {
        AppGlobals.kidsSetting.themeColor = theme;
        AppGlobals.kidsSetting.language = language;
        AppGlobals.kidsSetting.save();

        AppGlobals.appState.appInfo.language = language;

        // Any other language skips the version record, so the next version checks have no stored
        // entry for it.
        switch (language) {
            case ch:
                if (AppGlobals.theme.chVar == null) {
                    AppGlobals.theme.chVar = new ThemeInfo(theme, eLan.ch);
                }
                AppGlobals.theme.chVar.colorTheme = theme;
                saveVersions(AppGlobals.theme.chVar, mainPackage, imagePackage, textPackage);
                break;

            case en:
                if (AppGlobals.theme.enVar == null) {
                    AppGlobals.theme.enVar = new ThemeInfo(theme, eLan.en);
                }
                AppGlobals.theme.enVar.colorTheme = theme;
                saveVersions(AppGlobals.theme.enVar, mainPackage, imagePackage, textPackage);
                break;

            case jp:
                if (AppGlobals.theme.jpVar == null) {
                    AppGlobals.theme.jpVar = new ThemeInfo(theme, eLan.jp);

                }
                AppGlobals.theme.jpVar.colorTheme = theme;
                saveVersions(AppGlobals.theme.jpVar, mainPackage, imagePackage, textPackage);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false only when a file exists at the package path and its MD5 differs from the
     * server's value; a missing file or empty MD5 counts as up to date.
     */
    private boolean isPackageUpToDate(String theme, eLan language, LanguagePackge packaje) {
        if (packaje == null || TextUtils.isEmpty(packaje.packageMD5))
            return true;

        File localPack = new File(getPackageFilePath(theme, language, packaje));
        if (localPack.exists()) {
            return AppHelper.computeFileMd5(localPack).equals(packaje.packageMD5);
        } else {
            return true;
        }
    }

    /**
     * Order matters here. The old core directory goes first, then main is pruned, and only then
     * are pic and text pruned. A main version newer than the stored one drops pic and text from
     * this install and clears their stored version directories for that language.
     */
    private void updatePackages(String theme, eLan language, LanguagePackge mainPackage, LanguagePackge imagePackage, LanguagePackge textPackage) {
        deleteOldCoreDir();

        moveOrClearPackage(theme, language, ePackageType.main, mainPackage);

        if (mainPackage != null) {
            // getLocalVar is read before anything is saved, so these paths point at the versions
            // installed so far under the stored core version.
            if ( AppGlobals.theme.getMainVersion(mainPackage.lan,theme) < mainPackage.version) {
                packageFiles.remove(ePackageType.pic);
                FileUtils.clearDirectory(getVersionDir(AppGlobals.theme.getLocalVar(mainPackage.lan).coreVersion, theme, mainPackage.lan, ePackageType.pic, AppGlobals.theme.getLocalVar(mainPackage.lan).picVersion));
                packageFiles.remove(ePackageType.text);
                FileUtils.clearDirectory(getVersionDir(AppGlobals.theme.getLocalVar(mainPackage.lan).coreVersion, theme, mainPackage.lan, ePackageType.text, AppGlobals.theme.getLocalVar(mainPackage.lan).textVersion));
            }
        }

        moveOrClearPackage(theme, language, ePackageType.pic, imagePackage);
        moveOrClearPackage(theme, language, ePackageType.text, textPackage);
    }

    /**
     * Loads the skins recorded in settings for this language, but only while the stored core
     * version still matches the API's; a mismatch reports false at once.
     */
    private void loadLocalPackages(eLan language, BooleanFinishListener listener) {
        if (AppGlobals.apiConfig.coreVersion != AppGlobals.kidsSetting.coreVersion) {
            listener.onFinish(false);
            return;
        }

        Map<ePackageType, File> dic = new HashMap<>();

        // The path uses the API core version and the stored theme color with the version saved for
        // that color; for example, core 2, color blue, en and main version 4 gives
        // files/theme/2/blue/en/main/4/.
        String mainS = getVersionDir(AppGlobals.apiConfig.coreVersion, AppGlobals.kidsSetting.themeColor, language, ePackageType.main, AppGlobals.theme.getMainVersion(language, AppGlobals.theme.getLocalVar(language).colorTheme));
        String picS = getVersionDir(AppGlobals.apiConfig.coreVersion, AppGlobals.kidsSetting.themeColor, language, ePackageType.pic, AppGlobals.theme.getPicVersion(language, AppGlobals.theme.getLocalVar(language).colorTheme));
        String textS = getVersionDir(AppGlobals.apiConfig.coreVersion, AppGlobals.kidsSetting.themeColor, language, ePackageType.text, AppGlobals.theme.getTextVersion(language, AppGlobals.theme.getLocalVar(language).colorTheme));
        File mainFile = new File(mainS);
        File picFile = new File(picS);
        File textFile = new File(textS);

        // Each version directory is expected to hold one package file, and the first entry listed
        // is taken.
        if (mainFile.exists() && mainFile.listFiles() != null && mainFile.listFiles().length > 0 && mainFile.listFiles()[0].exists()) {
            dic.put(ePackageType.main, mainFile.listFiles()[0]);
        }
        if (picFile.exists() && picFile.listFiles() != null && picFile.listFiles().length > 0 && picFile.listFiles()[0].exists()) {
            dic.put(ePackageType.pic, picFile.listFiles()[0]);
        }
        if (textFile.exists() && textFile.listFiles() != null && textFile.listFiles().length > 0 && textFile.listFiles()[0].exists()) {
            dic.put(ePackageType.text, textFile.listFiles()[0]);
        }

        if (dic.size() == 0) {
            // With nothing on disk, success is reported only when the built-in theme may be used
            // and the language is the default one.
            if (useDefaultTheme&&isDefaultLanguage(language)) {
                SkinManager.getInstance().restoreDefaultTheme();
                listener.onFinish(true);
            } else {
                listener.onFinish(false);
            }

            return;
        }

        // Clearing first means the loaded skins come only from this set of packages and nothing
        // from before is kept.
        SkinManager.getInstance().clearSkins();
        applySkin(dic, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                listener.onFinish(success);
            }
        });
    }

    // Loads one package per pass (text, then image, then base) until none are left.
    private void applySkin(final Map<ePackageType, File> packages, final BooleanFinishListener listener) {
        // Because each pass removes the entry it picks from the given map, a map with text and
        // main loads text first, then main on the next pass, then finds it empty and reports true.
        eTheme type = null;
        String targetTheme = null;

        if (packages.get(ePackageType.text) != null) {
            type = eTheme.eTextTheme;
            targetTheme = packages.get(ePackageType.text).getAbsolutePath();
            packages.remove(ePackageType.text);
        } else if (packages.get(ePackageType.pic) != null) {
            type = eTheme.eImageTheme;
            targetTheme = packages.get(ePackageType.pic).getAbsolutePath();
            packages.remove(ePackageType.pic);
        } else if (packages.get(ePackageType.main) != null) {
            type = eTheme.eBase;
            targetTheme = packages.get(ePackageType.main).getAbsolutePath();
            packages.remove(ePackageType.main);
        }

        if (targetTheme == null&&type==null) {
            listener.onFinish(true);
            return;
        }

        // The next pass starts only from onSuccess, so any failure stops the chain and leaves the
        // remaining entries in the map.
        SkinManager.getInstance().loadSkin(type,targetTheme, new SkinLoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                applySkin(packages, listener);
            }

            @Override
            public void onFailed(String tip) {
                listener.onFinish(false);
            }
        });
    }

    /**
     * Removes the theme tree for the stored core version when the API now reports a different one.
     */
    private void deleteOldCoreDir() {
        if (AppGlobals.apiConfig.coreVersion != AppGlobals.kidsSetting.coreVersion) {
            File dir = new File(getThemeRootDir() + File.separator + AppGlobals.kidsSetting.coreVersion);
            dir.delete();
        }
    }

    /**
     * A package is newer only if its version is at least the threshold and its core version
     * matches the API's. When the theme color differs from the stored one it is always newer.
     * Otherwise its version must be at least the stored version; an equal version counts, so a
     * missing file is downloaded again. For ch and any other language, the version must also be at
     * least apiConfig.revision. For example, stored 3, minVersion 5 and package 4 gives false.
     */
    private boolean isPackageNewer(String theme, LanguagePackge packaje, int version) {
        // Returns false for a null package, a version below the threshold or a different core
        // version.
        if (packaje == null) {
            return false;
        }

        if (packaje.version < version) {
            return false;
        }

        if (packaje.coreVersion != AppGlobals.apiConfig.coreVersion) {
            return false;
        }

        // A missing record or a different stored color always counts as newer, so changing color
        // downloads every package again.
        if (packaje.lan == eLan.en) {
            if (AppGlobals.theme.enVar == null || !theme.equals(AppGlobals.theme.enVar.colorTheme)) {
                return true;
            }

            switch (packaje.packageType) {
                case main:
                    return AppGlobals.theme.enVar.mainVersion <= packaje.version;
                case pic:
                    return AppGlobals.theme.enVar.picVersion <= packaje.version;
                case text:
                    return AppGlobals.theme.enVar.textVersion <= packaje.version;
                default:
                    break;
            }

        } else if (packaje.lan == eLan.jp) {
            if (AppGlobals.theme.jpVar == null || !theme.equals(AppGlobals.theme.jpVar.colorTheme)) {
                return true;
            }

            switch (packaje.packageType) {
                case main:
                    return AppGlobals.theme.jpVar.mainVersion <= packaje.version;
                case pic:
                    return AppGlobals.theme.jpVar.picVersion <= packaje.version;
                case text:
                    return AppGlobals.theme.jpVar.textVersion <= packaje.version;
                default:
                    break;
            }

        } else {
            if (AppGlobals.theme.chVar == null || !theme.equals(AppGlobals.theme.chVar.colorTheme)) {
                return true;
            }

            switch (packaje.packageType) {
                case main:
                    return Math.max(AppGlobals.theme.chVar.mainVersion, AppGlobals.apiConfig.revision) <= packaje.version;
                case pic:
                    return AppGlobals.theme.chVar.picVersion <= packaje.version && AppGlobals.apiConfig.revision <= packaje.version;
                case text:
                    return AppGlobals.theme.chVar.textVersion <= packaje.version && AppGlobals.apiConfig.revision <= packaje.version;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Returns null when there is no package or no URL, which downloadPackage treats as nothing to
     * do.
     */
    private File getPackageFile(String theme, eLan language, LanguagePackge packaje) {
        File packageFile = null;
        if (packaje != null && packaje.packageUrl != null) {
            packageFile = new File(getPackageFilePath(theme, language, packaje));
        }
        return packageFile;
    }

    private String getThemeRootDir() {
        return  AppGlobals.appContext.getFilesDir().getAbsolutePath() + File.separator + "theme";
    }

    /**
     * The version directory ends with a separator, so the file name taken from the URL is appended
     * directly.
     */
    private String getPackageFilePath(String theme, eLan language, LanguagePackge packaje) {
        return getPackageDir(theme,language,packaje)+ FileUtils.getFileNameFromPath(packaje.packageUrl);
    }

    /**
     * Always uses the API core version, so new downloads go under the current core tree.
     */
    private String getPackageDir(String theme, eLan language, LanguagePackge packaje) {
        return getVersionDir(AppGlobals.apiConfig.coreVersion,theme,language,packaje.packageType,packaje.version);
    }


    /**
     * Builds the path files/theme/<core>/<theme>/<language>/<type>/<version>/ from the string form
     * of each part.
     */
    private String getVersionDir(long coreVersion, String theme, eLan language, ePackageType packageType, int version) {
        return getTypeDir(coreVersion,theme,language,packageType)+ File.separator + String.valueOf(version)+File.separator;
    }

    private String getTypeDir(long coreVersion,String theme,eLan language, ePackageType packageType){
        return getThemeRootDir()+File.separator +String.valueOf(coreVersion)+File.separator+theme+File.separator+language+File.separator+packageType;
    }

    /**
     * Works under the stored core version and does nothing while that is 0; with a package it
     * keeps only that version's directory, and without one it clears the whole type directory.
     */
    private void moveOrClearPackage(String theme, eLan language, ePackageType type, LanguagePackge packge) {
        if (AppGlobals.kidsSetting.coreVersion == 0) return;
        if (packge != null && !TextUtils.isEmpty(packge.packageUrl)) {
            String targetTypeDirSrt = getTypeDir(AppGlobals.kidsSetting.coreVersion,theme,language,packge.packageType);
            File targetTypeDir = new File(targetTypeDirSrt);
            String targetDirStr=targetTypeDirSrt+ File.separator+packge.version;
            File targetDir = new File(targetDirStr);
            FileUtils.deleteExcept(targetTypeDir, targetDir);
        } else {
            FileUtils.clearDirectory(getTypeDir(AppGlobals.kidsSetting.coreVersion,theme,language,type));
        }
    }

    /**
     * Created on first use and then reused for every later download.
     */
    DownloadManager downloader = null;

    private void downloadFile(Context context, String url, String localPath, final DownloadListener<DownloadResult> listener) {
        if (downloader == null)
            downloader = new DownloadManager("skinDownload");

        // The dialog is created once and reused by the other downloads of the same switch, and
        // each progress report goes both to the caller and to the dialog.
        if (showTips) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressLoadingController(context);
                loadingDialog.showDelayed();
            }
            downloader.download(url, localPath, eDownloadQuene.priority, new DownloadListener() {
                @Override
                public void reportProgress(String path, long progress, long total) {
                    listener.reportProgress(path, progress, total);
                    loadingDialog.getDownloader().onProgress(path, progress, total);
                }

                @Override
                public void onFinish(boolean success, Object downloadResult) {
                    onDownloaded(success,(DownloadResult) downloadResult);
                }

                public void onDownloaded(boolean success, DownloadResult downloadResult) {
                    listener.onFinish(success, downloadResult);
                }
            });
        } else {
            // Without tips, the caller's listener goes straight to the download manager.
            downloader.download(url, localPath, eDownloadQuene.priority, listener);
        }
    }

    //语言选择框
    public static void showLanguageDialog(BaseActivity context, BooleanFinishListener listener) {
        final CommonDialog2 dialog = new CommonDialog2(context);

        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_s_zhi));
        // An institution with no languages is given exactly one: en when isModeCode11 is true,
        // otherwise ch; this is written back to the session.
        if(AppGlobals.userSession.institution.lans==null||AppGlobals.userSession.institution.lans.length==0)
        {
            AppGlobals.userSession.institution.lans=new eLan[]{AppGlobals.isModeCode11()?eLan.en:eLan.ch};
        }
        // The labels are built in the same order as this list, so the index chosen in the dialog
        // maps straight back to a language.
        final List<eLan> languages = Arrays.asList(AppGlobals.userSession.institution.lans);
        List<String> labels = new ArrayList<>();
        for (eLan l : AppGlobals.userSession.institution.lans) {
            switch (l) {
                case ch:
                    labels.add(SkinFacade.getSkinString(R.string.button_z_wen));
                    break;
                case en:
                    labels.add(SkinFacade.getSkinString(R.string.button_y_wen));
                    break;
                case jp:
                    labels.add(SkinFacade.getSkinString(R.string.button_r_wen));
                    break;
                default:
                    // An unknown language shows the Chinese label so that labels and languages
                    // keep the same positions.
                    labels.add(SkinFacade.getSkinString(R.string.button_z_wen));
                    break;
            }
        }
        String[] items = new String[languages.size()];
        labels.toArray(items);

        dialog.setRadioItems(items);
        // If the current language is not in the list, indexOf returns -1.
        dialog.setSelectedIndex(languages.indexOf(AppGlobals.kidsSetting.language));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {

            @Override
            public void onClick(View view) {
                int lanIndex = dialog.getSelectedValue();
                eLan lan = languages.get(lanIndex);
                changeLanguage(context, lan, listener);
            }
        });
        dialog.show();
    }

    /**
     * Blocks input with a spinner that cannot be cancelled, loads the language with tips shown and
     * reloads the custom config only after the switch succeeds.
     */
    private static void changeLanguage(final Activity context, eLan lan, final BooleanFinishListener listener) {
        final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(context);
        dialog.setCancelable(false);
        dialog.show();

        getInstance().loadLanguage(context,true, lan, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    finishLanguageChange(context, dialog, listener);
                } else {
                    dialog.dismiss();
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * The spinner stays up until the custom config has loaded, and the caller gets that load's
     * result.
     */
    private static void finishLanguageChange(final Activity context, final SpinnerLoadingDialog dialog, final BooleanFinishListener listener) {
        AppHelper.loadCustomConfig(context, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                dialog.dismiss();
                listener.onFinish(success);
            }
        });
    }

    /**
     * A null language counts as the default, in the same way as ch.
     */
    private boolean isDefaultLanguage(eLan language){
        return language==null||language== eLan.ch;
    }
}
