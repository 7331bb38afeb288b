/*
 * Polls for a changed oss_mobile package every hour and downloads it without installing it.
 * scheduleCheck posts one shared runnable on a handler bound to the constructing thread's looper.
 * Each run calls checkUpdate and schedules the next run. checkUpdate compares the server module
 * with the saved version and, if they differ, downloads it through ModuleManager. release stops
 * the cycle.
 */
package com.quanevan.tyty.common.ui.webview.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.apppages.model.Module;
import com.quanevan.tyty.common.app.AppGlobals;

public class ModuleUpdateChecker {

    public static final String TAG = ModuleUpdateChecker.class.getSimpleName();
    private boolean checkEnabled = true;
    /**
     * Looper.myLooper() returns the looper of the thread that calls the constructor, so that
     * thread must have one.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable checkRunnable;
    private Context context;
    private Module module;

    public ModuleUpdateChecker(Context context) {
        this.context = context;
    }

    public void scheduleCheck() {
        if (handler != null) {
            // 3600 * 1000 ms is one hour. After release the handler is null, so nothing is posted.
            handler.postDelayed(getCheckRunnable(), 3600 * 1000);
        }
    }

    /**
     * 判断模块版本是否与本地不同
     *
     * @return true模块版本不同，需要下载更新; false模块版本不变，不用下载
     */
    private boolean isModuleOutdated() {
        // Any difference counts, so a server version lower than the saved one also triggers a
        // download. Example: saved 12 and server 11 give true.
        return module != null && module.version != AppGlobals.webVar.manageVar.version;
    }

    /**
     * Created once and reused, so removeCallbacks in release matches the instance that was posted.
     */
    private Runnable getCheckRunnable() {
        if (checkRunnable == null) {
            checkRunnable = new Runnable() {
                @Override
                public void run() {
                    checkUpdate(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                    // The next run is scheduled right after the check starts, not when it
                    // finishes, so runs stay one hour apart whatever the download takes.
                    scheduleCheck();
                }
            };
        }
        return checkRunnable;
    }

    public void checkUpdate(final BooleanFinishListener listener) {
        clearModule();
        final BooleanFinishListener finalListener = listener;

        ModuleManager.getInstance().fetchModuleList(new ModuleManager.ModuleLoadListener() {
            @Override
            public void onModuleFound(final Module module) {
                ModuleUpdateChecker.this.module = module;
                if (!isModuleOutdated()) {//模块版本不变，不用下载,直接调用结束接口
                    finalListener.onFinish(false);
                    return;
                }
                // This path downloads only; it does not unzip or save version info.
                ModuleManager.getInstance().downloadModuleIfNeeded(context, module, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            finalListener.onFinish(true);
                        } else {
                            finalListener.onFinish(false);
                            Log.e(TAG, "检查到web模块包更新，但是下载失败");
                        }
                    }
                });
            }

            @Override
            public void onEmpty() {
                finalListener.onFinish(false);
            }

            @Override
            public void onRequestError() {
                finalListener.onFinish(false);
            }
        });
    }

    private void clearModule() {
        module = null;
    }

    public void release() {
        // Cancels the pending check on both this handler and the global main handler, then drops
        // the handler so later scheduleCheck calls do nothing.
        clearModule();
        context = null;
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
        }
        handler = null;
        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(checkRunnable);
    }
}
