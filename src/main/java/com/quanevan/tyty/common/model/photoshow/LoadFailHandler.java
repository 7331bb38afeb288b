/*
 * Reacts to bitmap-load failures that the activity broadcasts under LOAD_BITMAP_FAILED, choosing a
 * response from the eLoadBitmapResult payload. Cancelled and successful loads are ignored.
 * Out-of-memory shows a toast. Any other result shows a toast, logs the failure for the current
 * lesson, invalidates that lesson, and drops the current cache entry. Set lessonId and cacheKey
 * before failures arrive, because the listener reads them when a message comes in;
 * bindLoadListener must be called for anything to happen.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.log.loadlesson.FailLoadLessonLog;

import java.util.Date;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LoadFailHandler {
    private BaseActivity activity;
    /**
     * Shared by both toast branches, so an out-of-memory toast also holds back a load-fail toast
     * for the next minute, and the other way round.
     */
    private Date lastToastTime;
    private String lessonId;
    private String cacheKey;

    public LoadFailHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 监听加载事件
     */
    public void bindLoadListener() {

        // Each call registers one more listener with the activity under this action type.
        activity.addCancelable(ActionTypes.LOAD_BITMAP_FAILED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object obj) {
                // Payloads that are null or of another type are ignored.
                if (obj != null && obj instanceof eLoadBitmapResult) {
                    switch ((eLoadBitmapResult) obj) {
                        case canceld://取消
                        case success://成功
                            break;
                        //内存溢出
                        case outofmemory:
                            // The window is 60 * 1000 = 60000 ms: after a toast at time t, a
                            // failure at t+30 s shows nothing and one at t+61 s shows the toast
                            // again.
                            if (lastToastTime == null || (new Date().getTime() - lastToastTime.getTime()) > 60 * 1000) {
                                activity.showLongToast(SkinFacade.getSkinString(R.string.message_tst_out_of_memory_clear_restart));
                                lastToastTime = new Date();
                            }
                            break;
                        default:
                            if (lastToastTime == null || (new Date().getTime() - lastToastTime.getTime()) > 60 * 1000) {
                                activity.showLongToast(SkinFacade.getSkinString(R.string.message_tst_local_data_load_fail_next_reload));
                                lastToastTime = new Date();
                            }

                            // Without a lesson id, only the toast and the cache step run.
                            if (lessonId != null) {
                                //记录一下内容文件的下载错误，并且重置相关状态
                                Lesson lesson = AppGlobals.accountManager.getEduLesson(lessonId);
                                if (lesson != null) {
                                    FailLoadLessonLog.log(lesson);
                                }
                                // The lesson is invalidated even when the lookup above returned
                                // null and nothing was logged.
                                AppGlobals.accountManager.invalidateLesson(lessonId, eContentType.EduLesson);
                            }

                            // TextUtils.isEmpty covers both null and "", so an unset key skips the
                            // cache step.
                            if (!TextUtils.isEmpty(cacheKey)) {
                                // Invalidate is called first and remove second, both with the same
                                // key.
                                ServiceLocator.agcCache.invalidate(cacheKey);
                                ServiceLocator.agcCache.remove(cacheKey);
                            }

                            break;
                    }
                }
            }
        });
    }
}
