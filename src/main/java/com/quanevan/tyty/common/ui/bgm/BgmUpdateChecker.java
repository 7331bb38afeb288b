/*
 * Checks periodically whether the server offers a BGM module version that differs from the
 * installed one and, if so, downloads its package without unzipping it. scheduleRefresh posts one
 * reusable runnable an hour ahead, and each run starts checkUpdate and posts itself again, so the
 * loop continues until release removes it. checkUpdate stores the fetched module in a field that
 * isUpdateNeeded reads. It reports true only when the versions differ and the download step
 * succeeds.
 */
package com.quanevan.tyty.common.ui.bgm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.apppages.model.Module;
import com.quanevan.tyty.common.app.AppGlobals;

public class BgmUpdateChecker {
    public static final String TAG = BgmUpdateChecker.class.getSimpleName();
    private Context context;
    /**
     * Must be constructed on a thread that has a Looper, because this handler is bound to
     * Looper.myLooper().
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable refreshRunnable;
    private boolean autoRefresh = true;
    private Module module;

    public BgmUpdateChecker(Context context) {
        this.context = context;
    }

    public void scheduleRefresh() {
        if (handler != null) {
            // 60 * 60 * 1000 ms is one hour; each call posts the same runnable again, so calling
            // this twice queues two pending runs.
            handler.postDelayed(getRefreshRunnable(), 60 * 60 * 1000);
        }
    }

    private boolean isUpdateNeeded() {
        // Any difference counts, including an older server version; for example, server 4 with
        // installed 5 still returns true.
        return module != null && module.version != AppGlobals.bgmVar.bgmlocalVar.moduleVersion;
    }

    private Runnable getRefreshRunnable() {
        // Created only once, so release can remove the pending run by identity.
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // The result of each periodic check is ignored.
                    checkUpdate(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });

                    // Rescheduled as soon as the check starts, not when it finishes, so the hour
                    // is counted from this run.
                    scheduleRefresh();
                }
            };
        }
        return refreshRunnable;
    }

    public void checkUpdate(BooleanFinishListener listener) {
        // Cleared first, so a fetch that ends in no list or an error leaves module null.
        clearModule();

        BgmModuleManager.getInstance().fetchModule(new BgmModuleManager.ModuleCallback() {
            @Override
            public void onModuleLoaded(Module module) {
                BgmUpdateChecker.this.module = module;

                if (!isUpdateNeeded()) {
                    listener.onFinish(false);//不需要更新
                } else {
                    // Only the package is downloaded here; this class does not unzip it or update
                    // the saved config.
                    BgmModuleManager.getInstance().downloadModule(context, module, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success){
                                listener.onFinish(true);
                            }else {
                                listener.onFinish(false);
                                Log.e(TAG, "检查到wbgm模块包更新，但是下载失败");
                            }
                        }
                    });
                }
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

    private void clearModule() {
        module = null;
    }

    /**
     * Removes pending runs from this handler and from the global main handler, then drops the
     * handler so later scheduleRefresh calls post nothing.
     */
    public void release() {
        clearModule();
        context = null;
        // 取消已安排的定时检查
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        handler = null;
        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(refreshRunnable);
    }
}
