/*
 * Fetches the BGM module that the package service advertises, downloads its package, checks its
 * MD5, unzips it into app storage and records the result in the BGM preferences. updateBgm chains
 * fetchModule, downloadModule and applyModule through callbacks, and reports false when no list, a
 * fetch error or a failed step occurs. A single shared instance holds moduleFileMap, which maps a
 * module name to its downloaded package file; the download step fills it and unzipModule reads it.
 * fetchModule and updateBgm both replace the map, so applying must follow a download in the same
 * run. Packages live under filesDir/module/core version/module name/version/, and cleanModuleDir
 * prunes other versions before each unzip.
 */
package com.quanevan.tyty.common.ui.bgm;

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
import com.quanevan.tyty.common.ui.webview.main.ModuleUnzipTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BgmModuleManager {
    public static final String TAG = BgmModuleManager.class.getSimpleName();

    /**
     * Created on the first download and reused by every later one.
     */
    private DownloadManager moduleDownloader = null;
    /**
     * 从下载模块返回的文件集合
     */
    private Map<String, File> moduleFileMap = new HashMap<>(1);

    private BgmModuleManager() {

    }

    /**
     * The JVM initializes this holder, and so the single instance, only when getInstance is first
     * called.
     */
    private static class InstanceHolder {
        private static BgmModuleManager INSTANCE = new BgmModuleManager();
    }

    public static BgmModuleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The listener gets false when the service returns no module list or an error; otherwise the
     * result of download plus unzip is passed through.
     */
    public void updateBgm(Context c, BooleanFinishListener listener) {
        resetFileMap();
        // onModuleLoaded can receive null when the list has no usable BGM entry; downloadModule
        // then reports false through getModuleFile.
        fetchModule(new ModuleCallback() {
            @Override
            public void onModuleLoaded(Module module) {
                //下载 and 应用 module.zip
                downloadAndApply(c, module, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        listener.onFinish(success);
                    }
                });
            }

            @Override
            public void onNoModules() {
                listener.onFinish(false);
            }

            @Override
            public void onError() {
                listener.onFinish(false);
            }
        });
    }

    /**
     * Unzipping starts only after a successful download, because applyModule reads the package
     * file that the download recorded in moduleFileMap.
     */
    private void downloadAndApply(Context c, Module module, BooleanFinishListener listener) {
        downloadModule(c, module, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    applyModule(module, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            listener.onFinish(success);
                        }
                    });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * onModuleLoaded means a list arrived, possibly with no matching module; onNoModules means the
     * list itself was missing; onError means an exception or a null response.
     */
    public interface ModuleCallback {
        void onModuleLoaded(Module module);

        void onNoModules();

        void onError();
    }

    /**
     * Requests appBgmJson packages for the running core version and sorts the answer into one of
     * the three callback cases.
     */
    public void fetchModule(ModuleCallback callback) {
        resetFileMap();
        Services.appPagesService.fetchPackages(AppGlobals.apiConfig.coreVersion, eModuleType.appBgmJson, new ResponseCallback<WebViewPackageResponse>() {
            @Override
            public void onFinish(WebViewPackageResponse response, Exception e) {
                handleResponse(response, e);
            }

            private void handleResponse(WebViewPackageResponse response, Exception error) {
                if (error == null && response != null) {
                    Module module = null;
                    // When several entries qualify, the last one wins; for example, if the second
                    // and fifth entries are both BGM modules, the fifth is used.
                    if (response.modules != null) {
                        for (Module node : response.modules) {
                            // Entries without a module name, or not flagged as BGM, are skipped.
                            if (node.module != null && node.isBgmModule()) {
                                module = node;
                            }
                        }
                        // Called even when no entry matched, in which case module is null.
                        callback.onModuleLoaded(module);
                    } else {
                        callback.onNoModules();
                    }
                } else {
                    callback.onError();
                }
            }
        });
    }

    /**
     * A null module or URL fails at once; otherwise the listener is attached to a
     * CompositeCallback whose single waiter is handed to ensureModuleFile.
     */
    public void downloadModule(Context c, Module module, BooleanFinishListener listener) {
        File moduleFile = getModuleFile(module);
        if (moduleFile == null) {
            listener.onFinish(false);
            return;
        }

        CompositeCallback callback = new CompositeCallback("download module");
        ensureModuleFile(c, module, moduleFile, callback.newWaiter("bgmModuleListener"));
        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                listener.onFinish(success);
            }
        });
    }

    /**
     * Ensures the package file exists and passes the MD5 check, downloading it when needed, and
     * records the usable file in moduleFileMap.
     */
    private void ensureModuleFile(Context c, Module module, File moduleFile, BooleanFinishListener listener) {
        if (moduleFile != null) {
            // A file that is already present and passes the MD5 check is reused without a download
            // and recorded for unzipping.
            if (moduleFile.exists() && isModuleIntact(module)) {
                moduleFileMap.put(module.module, moduleFile);
                listener.onFinish(true);
            } else {
                // A file that fails the check is deleted so that the download writes a fresh one.
                if (moduleFile.exists()) {
                    moduleFile.delete();
                }
                // The version directory is created if needed, because the downloader writes
                // straight into it.
                File moduleDir = new File(getModuleVersionDir(AppGlobals.apiConfig.coreVersion, module.module, module.version));
                if (!moduleDir.exists()) {
                    new File(getModuleVersionDir(AppGlobals.apiConfig.coreVersion, module.module, module.version)).mkdirs();
                }
                // 核心版本一致且模块版本不低于本地版本和最低版本时才下载
                if (needsDownload(module)) {
                    // The target path is the same one getModuleFile computed, so the MD5 check
                    // afterwards inspects the new file.
                    startDownload(c, module.moduleUrl, getModuleFilePath(AppGlobals.apiConfig.coreVersion, module.module, module.version, module), new DownloadListener() {
                        @Override
                        public void onFinish(boolean success, Object extra) {
                            onDownloaded(success, (DownloadResult) extra);
                        }

                        @Override
                        public void reportProgress(String fileName, long progress, long total) {

                        }

                        private void onDownloaded(boolean success, DownloadResult result) {
                            // A successful download is re-checked against the server MD5; only
                            // then is result.path recorded for unzipping.
                            if (success && isModuleIntact(module)) {
                                moduleFileMap.put(module.module, new File(result.path));
                                listener.onFinish(true);
                            } else {
                                listener.onFinish(false);
                                // A failure is also logged to the remote log service together with
                                // the module URL.
                                Services.aliLogService.logMessage(eLogTopic.error, "download", "module_download_fail", "下载链接：" + module.moduleUrl);
                            }
                        }
                    });
                } else {
                    listener.onFinish(true);
                }
            }
        } else {
            listener.onFinish(true);
        }
    }

    /**
     * Queues the download at priority on the shared downloader and forwards progress and the
     * DownloadResult to the given listener.
     */
    private void startDownload(Context c, String moduleUrl, String localPath, final DownloadListener<DownloadResult> listener) {
        if (moduleDownloader == null) {
            moduleDownloader = new DownloadManager("moduleDownload");
        }
        moduleDownloader.download(moduleUrl, localPath, eDownloadQuene.priority, new DownloadListener() {
            @Override
            public void onFinish(boolean success, Object extra) {
                onDownloaded(success, (DownloadResult) extra);
            }

            @Override
            public void reportProgress(String fileName, long progress, long total) {
                listener.reportProgress(fileName, progress, total);
            }

            private void onDownloaded(boolean success, DownloadResult result) {
                listener.onFinish(success, result);
            }
        });
    }

    /**
     * Cleanup and unzip are posted to the global main handler, so they run on that handler's
     * thread after the current callback returns, not inside it.
     */
    public void applyModule(Module module, BooleanFinishListener listener) {
        Log.i(TAG, "applyModule");
        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 清理旧版本模块文件
                cleanModuleDir(module);
                // 解压模块
                unzipModule(moduleFileMap, module, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        listener.onFinish(success);
                    }
                });
            }
        });
    }

    /**
     * Records the unzip path and the module's core and module versions, then saves them;
     * needsDownload and BgmUpdateChecker compare against the moduleVersion stored here.
     */
    private void saveLocalConfig(Module module, String unzipPath) {
        // Recreated if the config object is null, so the assignments below cannot fail on it.
        if (AppGlobals.bgmVar.bgmlocalVar == null) {
            AppGlobals.bgmVar.bgmlocalVar = new BgmConfig();
        }
        AppGlobals.bgmVar.bgmlocalVar.unzipPath = unzipPath;
        AppGlobals.bgmVar.bgmlocalVar.coreVersion = module.coreVersion;
        AppGlobals.bgmVar.bgmlocalVar.moduleVersion = module.version;
        AppGlobals.bgmVar.save();
    }

    /**
     * Removes package files of other versions of this module before a new unzip; a null module
     * does nothing.
     */
    private void cleanModuleDir(Module module) {
        if (module == null) {
            return;
        }
        // Without a URL the whole module directory is cleared; with one, deleteExcept is given the
        // current version's directory as the path to keep, for example version 5 keeps the
        // directory named 5.
        if (TextUtils.isEmpty(module.moduleUrl)) {
            String moduleDir = getModuleDir(AppGlobals.apiConfig.coreVersion, module.module);
            FileUtils.clearDirectory(moduleDir);
        } else {
            String moduleDir = getModuleDir(AppGlobals.apiConfig.coreVersion, module.module);
            File dir = new File(moduleDir);
            String exceptPath = moduleDir + File.separator + module.version;
            File exceptFile = new File(exceptPath);
            FileUtils.deleteExcept(dir, exceptFile);
        }
    }

    /**
     * Fails at once when the download step recorded no file under this module name.
     */
    private void unzipModule(Map<String, File> moduleFileMap, Module module, BooleanFinishListener listener) {
        if (moduleFileMap.get(module.module) == null) {
            listener.onFinish(false);
            return;
        }
        String moduleFilePath = moduleFileMap.get(module.module).getAbsolutePath();
        // The task unzips the package into an output path reported through the callback.
        ModuleUnzipTask task = new ModuleUnzipTask(module.module, new ModuleUnzipTask.UnzipCallback() {
            @Override
            public void onSuccess(final String outputPath) {
                // The config is saved before the listener hears success, so its callback already
                // sees the new unzip path; the path is then passed to httpClient.send along with
                // 84.
                saveLocalConfig(module, outputPath);
                listener.onFinish(true);
                AppGlobals.runtimeConfig.httpClient.send(84, outputPath);
            }

            @Override
            public void onError(String message) {
                Log.i(TAG, "Module unzip fail error: " + message);
                listener.onFinish(false);
            }
        });
        task.execute(moduleFilePath);
    }

    /**
     * Decides whether the server module is new enough to download; a null module never is.
     */
    private boolean needsDownload(Module module) {
        if (module == null) {
            return false;
        }
        BgmConfig localConfig = AppGlobals.bgmVar.bgmlocalVar;
        // The floor is the larger of the configured revision and the installed version; for
        // example, revision 3 and installed 5 give 5.
        int version = Math.max(AppGlobals.apiConfig.bgmJsonRevision, localConfig.moduleVersion);
        Log.d("zx", "update module " + module.module);
        // The core versions must match and the server version must be at least the floor; with a
        // floor of 5, server version 5 downloads and version 4 does not.
        return module.coreVersion == AppGlobals.apiConfig.coreVersion && version <= module.version;
    }

    private String getModuleRoot() {
        final File folder = AppGlobals.appContext.getFilesDir();
        return folder.getAbsolutePath() + File.separator + "module";
    }

    /**
     * For core version 2, module m and version 5 this is filesDir/module/2/m/5/, and the trailing
     * separator lets getModuleFilePath append a file name directly.
     */
    private String getModuleVersionDir(long coreVersion, String moduleName, int version) {
        return getModuleDir(coreVersion, moduleName) + File.separator + String.valueOf(version) + File.separator;
    }

    private String getModuleDir(long coreVersion, String moduleName) {
        return getModuleRoot() + File.separator + String.valueOf(coreVersion) + File.separator + moduleName;
    }

    /**
     * The file name is taken from the end of the module URL by FileUtils.
     */
    public String getModuleFilePath(long coreVersion, String moduleName, int version, Module module) {
        return getModuleVersionDir(coreVersion, moduleName, version) + FileUtils.getFileNameFromPath(module.moduleUrl);
    }

    /**
     * Returns true whenever there is nothing to compare: no module, no server MD5, or no file on
     * disk yet.
     */
    private boolean isModuleIntact(Module module) {
        if (module == null || TextUtils.isEmpty(module.moduleMD5)) {
            return true;
        }
        File file = new File(getModuleFilePath(AppGlobals.apiConfig.coreVersion, module.module, module.version, module));
        if (!file.exists()) {
            return true;
        }
        // Only an existing file whose computed MD5 differs from the server value counts as not
        // intact.
        return AppHelper.computeFileMd5(file).equals(module.moduleMD5);
    }

    /**
     * 获取模块包文件
     */
    private File getModuleFile(Module module) {
        // A null module or URL gives null, which downloadModule treats as a failure.
        if (module == null || module.moduleUrl == null) {
            return null;
        }
        return new File(getModuleFilePath(AppGlobals.apiConfig.coreVersion, module.module, module.version, module));
    }

    /**
     * Replaces the map, dropping any file recorded by an earlier run.
     */
    private void resetFileMap() {
        moduleFileMap = new HashMap<>(1);
    }
}
