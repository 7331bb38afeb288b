/*
 * Unzips a downloaded module package off the main thread and hands the path of its entry file to a
 * callback. doInBackground does the file work in unzipModule. onPostExecute, which AsyncTask runs
 * on the UI thread, turns a null result into onError and any other result into onSuccess.
 */
package com.quanevan.tyty.common.ui.webview.main;

import android.os.AsyncTask;
import android.util.Log;

import com.quanevan.common.Utils.FileUtils;

import java.io.File;

/**
 * 模块解压任务
 */
public class ModuleUnzipTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = ModuleUnzipTask.class.getSimpleName();

    public interface UnzipCallback {
        void onSuccess(String mainParams);

        void onError(String errorMsg);
    }

    private String moduleName;
    private UnzipCallback callback;

    @Override
    protected String doInBackground(String... params) {
        return unzipModule(params);
    }

    @Override
    protected void onPostExecute(String mainParams) {
        onUnzipFinished(mainParams);
    }

    public ModuleUnzipTask(String moduleName, UnzipCallback callback) {
        this.moduleName = moduleName;
        this.callback = callback;
    }

    /**
     * 模块解压
     *
     * @param params 下载的模块路径
     * @return 返回解压出的入口文件路径
     */
    protected String unzipModule(String... params) {
        // Only a single path is accepted; zero params or several params give null.
        if (params.length == 1) {
            String moduleDataPath = params[0];
            Log.i(TAG, "moduleDataPath: " + moduleDataPath);
            File fileData = new File(moduleDataPath);//获取对应的文件路径
            if (!fileData.exists()) {//判断要解压文件是否存在
                return null;
            } else {
                // Renames the package to its base name plus .zip before unzipping. A failed rename
                // aborts with null.
                File destinationFile = new File(FileUtils.getBaseName(moduleDataPath) + ".zip");
                Log.i(TAG, "newModuleZip: " + destinationFile.getPath());
                if (!fileData.renameTo(destinationFile)) {//重命名文件后缀为zip
                    Log.i(TAG, "moduleData renameTo newModuleZip fail");
                    return null;
                }
                // Contents are extracted next to the archive, into its parent directory.
                String newModuleUnzipDirPath = destinationFile.getParent();
                Log.i(TAG, "newModuleZip: " + destinationFile.getPath());
                boolean unzipResult = FileUtils.unzip(destinationFile.getPath(), newModuleUnzipDirPath);
                if (unzipResult) {
                    // Restores the original file name after a successful unzip, so later checks at
                    // the download path find the file again.
                    if (destinationFile.exists() && !fileData.exists()) {
                        destinationFile.renameTo(fileData);
                    }
                    // Example: parent .../12 and module oss_mobile give
                    // .../12/oss_mobile/index.html. The module appBgmJson points to
                    // appBgmJson.json instead.
                    return newModuleUnzipDirPath + File.separator + moduleName + ("appBgmJson".equals(moduleName) ? "/appBgmJson.json" : "/index.html");
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 模块解压结束处理
     *
     * @param path 解压出的入口文件路径，失败时为null
     */
    protected void onUnzipFinished(String path) {
        // Every failure, whatever its cause, reaches the callback with the same message.
        if (path == null) {
            callback.onError("file not found");
        } else {
            callback.onSuccess(path);
        }
    }
}
