/*
 * Runs an hourly theme-package check on the looper of the thread that built the helper. Each run
 * asks ThemeManager for the current theme and three language packs, keeps them in fields, and
 * downloads them when they differ from the installed theme or versions. After a successful
 * download, an UpdateListener is notified when one is set; otherwise applyUpdate installs the
 * packs when enabled is true. checkUpdate, needsUpdate and applyUpdate share those fields, so
 * applyUpdate only installs after a successful checkUpdate, and each new check or install clears
 * them. release cancels the pending run and drops the context and handler.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.user.model.LanguagePackge;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ThemeManager;

/**
 * 皮肤检查帮助类
 *
 * <h2>实现功能</h2>
 * 1.checkUpdate (获取皮肤包并下载) ==> applyUpdate(安装皮肤包)
 * <p>
 * 2.release 重置皮肤包对象
 */

public class ThemeCheckHelper {
    private final String TAG = "ThemeCheckHelper";
    /**
     * Bound to the looper of the constructing thread, so the check task and each reschedule run on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Results of the latest fetch; null until packages arrive and after resetPackages, in which
     * case needsUpdate returns false.
     */
    private String themeName;
    private LanguagePackge languagePackA;
    private LanguagePackge languagePackB;
    private LanguagePackge languagePackC;

    private Context context;

    /**
     * When false, scheduled checks still fetch and download, but nothing is installed.
     */
    private boolean enabled = true;

    private UpdateListener updateListener;

    //每小时检查一次
    private Runnable checkTask;

    public ThemeCheckHelper(Context context) {
        this.context = context;
    }

    /**
     * Posts the shared task one hour ahead (60 * 60 * 1000 = 3,600,000 ms); does nothing once
     * release has set handler to null.
     */
    public void scheduleCheck() {
        if (handler != null) {
            handler.postDelayed(createCheckTask(), 60 * 60 * 1000);
        }
    }

    //控制是否安装皮肤包
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Builds the task once and returns the same instance afterwards, so release can remove it by
     * identity. Each run starts a check and posts the next run at once, without waiting for the
     * check to finish, which keeps the one-hour cadence until release.
     */
    private Runnable createCheckTask() {
        if (this.checkTask == null) {
            this.checkTask = new Runnable() {
                @Override
                public void run() {
                    checkUpdate(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean b) {
                            // A set listener takes precedence and the packs are left in the
                            // fields; otherwise they are installed only when enabled.
                            if (b && updateListener != null) {
                                updateListener.onUpdated();
                            } else if (b && enabled) {
                                applyUpdate();
                            }
                        }
                    });
                    scheduleCheck();
                }
            };
        }

        return this.checkTask;
    }

    private void resetPackages() {
        themeName = null;
        languagePackA = null;
        languagePackB = null;
        languagePackC = null;
    }

    public void checkUpdate(final BooleanFinishListener callback) {
        // Cleared first so packs from an earlier check cannot make needsUpdate true when this
        // fetch errors or finds nothing.
        resetPackages();

        ThemeManager.getInstance().fetchThemePackages(this.context, AppGlobals.kidsSetting.language, new ThemeManager.ThemePackageListener() {
            @Override
            public void onPackagesReady(String theme, LanguagePackge a, LanguagePackge b, LanguagePackge c) {
                themeName = theme;
                languagePackA = a;
                languagePackB = b;
                languagePackC = c;

                // The fields stay set after the download so a later applyUpdate installs these
                // same packs.
                if (needsUpdate()) {
                    ThemeManager.getInstance().downloadPackages(context, theme, AppGlobals.kidsSetting.language, a, b, c, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean finished) {
                            if (finished) {
                                callback.onFinish(true);
                            } else {
                                callback.onFinish(false);
                                Log.e(ThemeCheckHelper.class.getSimpleName(), "检查到皮肤包更新，但是下载失败");
                            }

                        }
                    });
                } else {
                    callback.onFinish(false);
                }
            }

            @Override
            public void onNoPackages() {
                callback.onFinish(false);
            }

            @Override
            public void onError() {
                callback.onFinish(false);
            }
        });
    }

    public void applyUpdate() {
        // Re-checks the stored packs, so a call without a prior successful check, or with enabled
        // false, only clears the fields.
        if (!needsUpdate() || !enabled) {
            resetPackages();
            return;
        }

        ThemeManager.getInstance().installPackages(true, themeName, AppGlobals.kidsSetting.language, languagePackA, languagePackB, languagePackC, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean finished) {
                // Fields are cleared whatever the install result.
                resetPackages();
            }
        });
    }

    /**
     * True when the fetched theme name differs from the current themeColor, or when any fetched
     * pack's version differs from its installed counterpart: A against mainVersion, B against
     * picVersion, C against textVersion, read from enVar for eLan.en and from chVar otherwise. For
     * example, with language en, pack B at 5 and enVar.picVersion at 4, it returns true. Null
     * fields are skipped.
     */
    private boolean needsUpdate() {
        if (themeName != null) {
            if (!AppGlobals.kidsSetting.themeColor.equals(themeName)) {
                return true;
            }
        }

        if (languagePackA != null) {
            if (AppGlobals.kidsSetting.language != eLan.en) {
                if (languagePackA.version != AppGlobals.theme.chVar.mainVersion) {
                    return true;
                }
            } else {
                if (languagePackA.version != AppGlobals.theme.enVar.mainVersion) {
                    return true;
                }
            }
        }

        if (languagePackB != null) {
            if (AppGlobals.kidsSetting.language != eLan.en) {
                if (languagePackB.version != AppGlobals.theme.chVar.picVersion) {
                    return true;
                }
            } else {
                if (languagePackB.version != AppGlobals.theme.enVar.picVersion) {
                    return true;
                }
            }
        }

        if (languagePackC != null) {
            if (AppGlobals.kidsSetting.language != eLan.en) {
                if (languagePackC.version != AppGlobals.theme.chVar.textVersion) {
                    return true;
                }
            } else {
                if (languagePackC.version != AppGlobals.theme.enVar.textVersion) {
                    return true;
                }
            }
        }

        return false;
    }

    //回收对象资源
    public void release() {
        // Removes the task from this helper's handler and from the shared main handler, then nulls
        // handler so scheduleCheck becomes a no-op.
        resetPackages();
        context = null;
        if (handler != null) {
            handler.removeCallbacks(this.checkTask);
        }
        handler = null;
        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(this.checkTask);
    }


    interface UpdateListener {
        void onUpdated();
    }
}
