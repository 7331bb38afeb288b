/*
 * Fetches three lookup lists through Services.userAccountService and caches them in
 * AppGlobals.runtimeConfig: introducers, enrollment sources and intended tracers. The filter popup
 * reads these lists. loadIntentionSources skips any list that is already stored, so once a
 * response is cached it is not requested again. A failed or incomplete response shows a toast and
 * leaves the field null, so the next call requests it again.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Fills the shared lists in AppGlobals.runtimeConfig.Only null entries are fetched, and results
 * arrive asynchronously.
 */
public class IntentionSourceLoader {

    /**
     * Static, so the label is read once at class initialization; a skin change made later does not
     * alter it.
     */
    private static final String defaultTraceName = SkinFacade.getSkinString(R.string.description_dfp);
    private Activity activity;
    public IntentionSourceLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadIntentionSources() {
        if(AppGlobals.runtimeConfig.introducers == null){
            loadIntroducers();
        }
        if(AppGlobals.runtimeConfig.enrollSource == null){
            loadEnrollSources();
        }
        if(AppGlobals.runtimeConfig.intendTracers == null){
            loadTracers();
        }
    }

    private void loadTracers() {
        Services.userAccountService.getIntendTracers(new ResponseCallback<IntendTracerResponse>() {
            @Override
            public void onFinish(IntendTracerResponse response, Exception e) {
                // The tracer data is stored only if its list is non-null, because addDefaultTracer
                // inserts into that list straight away.
                if (response != null && response.data != null && response.data.list != null) {
                    AppGlobals.runtimeConfig.intendTracers = response.data;
                    addDefaultTracer();
                } else {
                    // The failure toast is built from three skin strings: a "get" prefix, the item
                    // name and a "failed" suffix.
                    ToastUtil.showToast(activity, (SkinFacade.getSkinString(R.string.message_tst_get)+SkinFacade.getSkinString(R.string.description_gjr)+SkinFacade.getSkinString(R.string.message_tst_fail)));
                }
            }
        });
    }

    /**
     * Inserts a placeholder tracer with id "-1" at the front of the shared list. This happens once
     * per successful fetch, and the popup later reads that shared list.
     */
    private void addDefaultTracer() {
        SIntendTracers.SIntendTracer t = new SIntendTracers.SIntendTracer();
        t.traceId="-1";
        t.traceName=defaultTraceName;
        AppGlobals.runtimeConfig.intendTracers.list.add(0,t);
    }

    /**
     * 推荐人
     */
    private void loadIntroducers() {
        Services.userAccountService.getIntroducerList(new ResponseCallback<IntroducerResponse>() {
            @Override
            public void onFinish(IntroducerResponse response, Exception e) {
                if (response != null && response.data != null && response.data.list != null) {
                    AppGlobals.runtimeConfig.introducers = response.data;
                } else {
                    ToastUtil.showToast(activity, (SkinFacade.getSkinString(R.string.message_tst_get)+SkinFacade.getSkinString(R.string.description_jsr)+SkinFacade.getSkinString(R.string.message_tst_fail)));
                }
            }
        });
    }

    /**
     * 招生来源
     */
    private void loadEnrollSources() {
        Services.userAccountService.getEnrollSourceList(new ResponseCallback<EnrollSourceResponse>() {
            @Override
            public void onFinish(EnrollSourceResponse response, Exception e) {
                if (response != null && response.data != null) {
                    // Unlike the other two lists, the whole response is cached, not response.data,
                    // and its list is not checked here; the popup checks enrollSource.data before
                    // use.
                    AppGlobals.runtimeConfig.enrollSource = response;
                } else {
                    ToastUtil.showToast(activity, (SkinFacade.getSkinString(R.string.message_tst_get)+SkinFacade.getSkinString(R.string.description_zsly)+SkinFacade.getSkinString(R.string.message_tst_fail)));
                }
            }
        });
    }
}
