/*
 * Fetches the mobile web package list from the app pages service, downloads the oss_mobile package
 * into app-private storage, unpacks it and records where its entry file lives. checkAndDownload
 * drives the whole path: fetchModuleList picks the module, downloadModuleIfNeeded reuses or
 * fetches the file and records it in moduleFiles, and applyModule prunes old versions, unzips on a
 * background task and saves the version info. moduleFiles is state shared by the download and
 * apply steps, so a download must finish before applyModule runs for the same module. The instance
 * is a lazily created process-wide singleton.
 */
package com.quanevan.tyty.common.ui.webview.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadListener;
import com.quanevan.common.downloader.DownloadManager;
import com.quanevan.common.downloader.DownloadResult;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.apppages.model.Module;
import com.quanevan.service.apppages.model.WebViewPackageResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eModuleType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

    public static final String TAG = ModuleManager.class.getSimpleName();

    /**
     * Created on first use in downloadFromUrl, then reused for every later download.
     */
    private DownloadManager downloader = null;
    /**
     * Maps a module name to the package file found or downloaded for it. unzipAndInstall reads it,
     * and resetFileMap replaces it at the start of every fetch.
     */
    private Map<String, File> moduleFiles = new HashMap<>(1);

    /**
     * Outcome of fetchModuleList: for each request, exactly one of these three is called.
     */
    public interface ModuleLoadListener {
        void onModuleFound(Module module);

        void onEmpty();

        void onRequestError();
    }

    /**
     * Holder idiom: the class loader creates INSTANCE the first time getInstance touches
     * SingletonHolder.
     */
    private static class SingletonHolder {
        private static ModuleManager INSTANCE = new ModuleManager();
    }

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs list, download and apply, and reports one boolean to listener. An empty list or a
     * failed request gives false. A list without an oss_mobile entry reaches downloadAndApply with
     * a null module, which downloadModuleIfNeeded rejects, so it also gives false.
     */
    public void checkAndDownload(final Context context, final BooleanFinishListener listener) {
        resetFileMap();
        fetchModuleList(new ModuleLoadListener() {
            @Override
            public void onModuleFound(final Module module) {
                downloadAndApply(context, module, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        listener.onFinish(success);
                    }
                });
            }

            @Override
            public void onEmpty() {
                listener.onFinish(false);
            }

            @Override
            public void onRequestError() {
                listener.onFinish(false);
            }
        });
    }

    /**
     * Chains the two asynchronous steps, so applyModule only runs after the file was found or
     * downloaded and passed its MD5 check.
     */
    private void downloadAndApply(final Context context, final Module module, final BooleanFinishListener listener) {
        downloadModuleIfNeeded(context, module, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    applyModule(module, listener);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    public void fetchModuleList(final ModuleLoadListener listener) {
        resetFileMap();
        Services.appPagesService.fetchPackages(AppGlobals.apiConfig.coreVersion, eModuleType.oss_mobile, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception error) {
                handleResponse((WebViewPackageResponse) response, error);
            }

            public void handleResponse(WebViewPackageResponse response, Exception error) {
                // An error or a null response counts as a request error. A response whose modules
                // list is null counts as empty.
                if (error == null && response != null) {
                    if (response.modules != null) {
                        Module mainModule = null;
                        // Scans every entry and skips those with a null name. If several entries
                        // are named oss_mobile, the last one wins.
                        for (Module item : response.modules) {
                            if (item.module == null) {
                                continue;
                            }
                            switch (item.module) {
                                case "oss_mobile":
                                    mainModule = item;
                                    break;
                            }
                        }
                        // Called even when no entry matched; module is then null.
                        listener.onModuleFound(mainModule);
                    } else {
                        listener.onEmpty();
                    }
                } else {
                    listener.onRequestError();
                }
            }
        });
    }

    /**
     * Reports false at once when there is no target file, that is, a null module or a null
     * moduleUrl. Otherwise the download runs through a CompositeCallback with a single waiter, and
     * its completion is forwarded to listener.
     */
    public void downloadModuleIfNeeded(Context context, final Module moduleData, final BooleanFinishListener listener) {
        File moduleFile = getModuleFile(moduleData);
        if (moduleFile == null) {
            listener.onFinish(false);
            return;
        }
        CompositeCallback compositeCallback = new CompositeCallback("download module");
        downloadModule(context, moduleData, moduleFile, compositeCallback.newWaiter("mainModuleListener"));
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                listener.onFinish(success);
            }
        });
    }

    /**
     * Three cases. A null file counts as done. An existing file that passes isMd5Valid is reused
     * and registered in moduleFiles. Otherwise the version directory is created, and needsDownload
     * decides whether to fetch from moduleUrl.
     */
    private void downloadModule(final Context context, final Module module, File moduleFile, final BooleanFinishListener listener) {
        if (moduleFile == null) {
            listener.onFinish(true);
        } else if (moduleFile.exists() && isMd5Valid(module)) {
            moduleFiles.put(module.module, moduleFile);
            listener.onFinish(true);
        } else {
            // mkdirs creates the whole chain root/coreVersion/module/version, so the downloader
            // has a directory to write into.
            if (!new File(getVersionDir(AppGlobals.apiConfig.coreVersion, module.module, module.version)).exists()) {
                new File(getVersionDir(AppGlobals.apiConfig.coreVersion, module.module, module.version)).mkdirs();
            }
            final String moduleFilePath = getModuleFilePath(AppGlobals.apiConfig.coreVersion, module.module, module.version, module);
            // When needsDownload is false, the listener gets true without any download, and
            // moduleFiles gets no entry for this module.
            if (needsDownload(module)) {
                downloadFromUrl(context, module.moduleUrl, moduleFilePath, new DownloadListener() {
                    @Override
                    public void onFinish(boolean success, Object result) {
                        handleDownloadResult(success, (DownloadResult) result);
                    }

                    public void handleDownloadResult(boolean success, DownloadResult downloadResult) {
                        // isMd5Valid rechecks the file at the computed path. A download with a
                        // mismatched checksum is therefore reported as a failure and logged with
                        // the module URL.
                        if (success && isMd5Valid(module)) {
                            // Records the path that the downloader reports back.
                            moduleFiles.put(module.module, new File(downloadResult.path));
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                            Services.aliLogService.logMessage(eLogTopic.error, "download", "module_download_fail", "下载链接：" + module.moduleUrl);
                        }
                    }

                    @Override
                    public void reportProgress(String path, long total, long downloadedSize) {
                    }
                });
            } else {
                listener.onFinish(true);
            }
        }
    }

    /**
     * Adapts the raw DownloadListener to a typed one and queues the request with priority on the
     * shared downloader.
     */
    private void downloadFromUrl(Context context, String url, String savePath, final DownloadListener<DownloadResult> listener) {
        if (downloader == null) {
            downloader = new DownloadManager("moduleDownload");
        }
        downloader.download(url, savePath, eDownloadQuene.priority, new DownloadListener() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleResult(success, (DownloadResult) result);
            }

            public void handleResult(boolean success, DownloadResult result) {
                listener.onFinish(success, result);
            }

            @Override
            public void reportProgress(String key, long total, long value) {
                listener.reportProgress(key, total, value);
            }
        });
    }

    /**
     * Posts to the global main handler, so pruning and starting the unzip task happen on that
     * handler's thread. listener receives the unzip result.
     */
    public void applyModule(final Module module, final BooleanFinishListener listener) {
        Log.i(TAG, "applyModule");
        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // remove not used module
                prepareModuleFiles(module);
                // An entry exists only if downloadModule found or downloaded the file since the
                // last resetFileMap.
                unzipAndInstall(ModuleManager.this.moduleFiles, module, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        listener.onFinish(success);
                    }
                });
            }
        });
    }

    /**
     * save module version info
     */
    private void saveModuleVersion(Module module, String path) {
        // Creates the record if none was loaded. It then sets path to the unzipped entry file,
        // copies the core version and version from the module, and persists the record.
        if (AppGlobals.webVar.manageVar == null) {
            AppGlobals.webVar.manageVar = new ModuleVersionInfo(ModuleTypeEnum.oss_mobile);
        }
        AppGlobals.webVar.manageVar.path = path;
        AppGlobals.webVar.manageVar.coreVersion = module.coreVersion;
        AppGlobals.webVar.manageVar.version = module.version;
        AppGlobals.webVar.save();//保存模块版本信息
    }

    /**
     * Keeps only the directory of the version about to be installed. An empty moduleUrl clears the
     * whole module directory for the current core version. Example: with dir
     * .../module/3/oss_mobile and version 12, .../12 is kept and every other entry is deleted.
     */
    private void prepareModuleFiles(Module module) {
        if (module == null) {
            return;
        }

        if (TextUtils.isEmpty(module.moduleUrl)) {
            FileUtils.clearDirectory(getModuleDir(AppGlobals.apiConfig.coreVersion, module.module));
            return;
        }
        String currentVersionFilePath = getModuleDir(AppGlobals.apiConfig.coreVersion, module.module);
        File path = new File(currentVersionFilePath);
        File except = new File(currentVersionFilePath + File.separator + module.version);
        FileUtils.deleteExcept(path, except);
    }

    /**
     * Fails when moduleFiles has no entry under the module name. Otherwise it unzips on a
     * background task. On success it saves the version with the returned entry path, reports true,
     * then sends the new path.
     */
    private void unzipAndInstall(Map<String, File> moduleFiles, final Module module, final BooleanFinishListener listener) {
        File moduleFile = moduleFiles.get(module.module);
        if (moduleFile == null) {//模块不存在，直接调用结束接口
            listener.onFinish(false);
            return;
        }
        String moduleFilePath = moduleFiles.get(module.module).getAbsolutePath();
        new ModuleUnzipTask(module.module, new ModuleUnzipTask.UnzipCallback() {
            @Override
            public void onSuccess(String path) {
                saveModuleVersion(module, path);
                listener.onFinish(true);
                AppGlobals.runtimeConfig.httpClient.send(78, path);//发出模块路径已更新的事件
            }

            @Override
            public void onError(String errorMsg) {//解压失败
                Log.i(TAG, "Module unzip fail error: " + errorMsg);
                listener.onFinish(false);
            }
        }).execute(moduleFilePath);
    }

    /**
     * Decides whether the server package is new enough to fetch. The local floor is ossRevision,
     * raised to the saved version when one exists. Example: with ossRevision 5 and saved version
     * 7, a module at version 7 is downloaded (7 <= 7) and one at version 6 is not. A module for
     * another core version is never downloaded.
     */
    private boolean needsDownload(Module moduleData) {
        if (moduleData == null) {
            return false;
        }
        int version = AppGlobals.webVar.manageVar == null ? AppGlobals.apiConfig.ossRevision : Math.max(AppGlobals.apiConfig.ossRevision, AppGlobals.webVar.manageVar.version);
        return moduleData.coreVersion == AppGlobals.apiConfig.coreVersion && version <= moduleData.version;
    }

    // paths

    private String getModuleRootDir() {
        // All module files live under filesDir/module in app-private storage.
        return AppGlobals.appContext.getFilesDir().getAbsolutePath() + File.separator + "module";
    }

    /**
     * Ends with a separator, so getModuleFilePath can append a file name directly.
     */
    private String getVersionDir(long coreVersion, String moduleType, int version) {
        return getModuleDir(coreVersion, moduleType) + File.separator + version + File.separator;
    }

    private String getModuleDir(long coreVersion, String moduleType) {
        return getModuleRootDir() + File.separator + coreVersion + File.separator + moduleType;
    }

    /**
     * Example: core version 3, module oss_mobile and version 12 give
     * filesDir/module/3/oss_mobile/12/, followed by the name FileUtils.getFileNameFromPath takes
     * from moduleUrl.
     */
    public String getModuleFilePath(long coreVersion, String moduleType, int version, Module moduleData) {
        return getVersionDir(coreVersion, moduleType, version) + FileUtils.getFileNameFromPath(moduleData.moduleUrl);
    }

    /**
     * Returns true when there is nothing to compare: no module, no expected MD5, or no file yet at
     * the expected path. Only an existing file whose MD5 differs from moduleMD5 fails.
     */
    private boolean isMd5Valid(Module moduleData) {
        if (moduleData == null || TextUtils.isEmpty(moduleData.moduleMD5)) {
            return true;
        }
        File first = new File(getModuleFilePath(AppGlobals.apiConfig.coreVersion, moduleData.module, moduleData.version, moduleData));
        if (!first.exists()) {
            return true;
        }
        // String equality is case-sensitive, so moduleMD5 must use the same letter case that
        // computeFileMd5 produces.
        return AppHelper.computeFileMd5(first).equals(moduleData.moduleMD5);
    }

    /**
     * Returns null when there is no module or no moduleUrl. Callers treat that as a failed
     * download.
     */
    private File getModuleFile(Module moduleData) {
        if (moduleData == null || moduleData.moduleUrl == null) {
            return null;
        }
        return new File(getModuleFilePath(AppGlobals.apiConfig.coreVersion, moduleData.module, moduleData.version, moduleData));
    }

    /**
     * Replaces the map rather than clearing it, so a map already passed to unzipAndInstall is not
     * emptied in place.
     */
    private void resetFileMap() {
        moduleFiles = new HashMap<>(1);
    }

}
