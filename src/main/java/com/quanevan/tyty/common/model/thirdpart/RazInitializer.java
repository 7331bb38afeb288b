/*
 * Sets up ABCLibraryApi from a RAZConfig: it initializes the library with the app id and key, then
 * installs a voice evaluation engine, no payment view, the exchange-code activity and a Glide
 * image loader. It does this only when the id or key differs from the pair last applied.
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.app.Application;
import android.content.Context;

import com.sylanix.api.ABCLibraryApi;
import com.brilator.abcreadingbook.AbcVoiceEvalEngine;
import com.brilator.abcreadingbook.GlideImageLoader;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.model.thirdpart.config.RAZConfig;

public class RazInitializer {
    private String appId, appKey;

    public void apply(Context applicationContext, RAZConfig config) {
        // config is used without a null check, so callers must pass a non-null one.
        if (config.isValid()) {
            if (appId != null && appId.equals(config.appId)
                    && appKey != null && appKey.equals(config.appKey)
            )
                return;

            // The pair is cached before the library calls, so if a call below throws, the same
            // pair is skipped later.
            appId = config.appId;
            appKey = config.appKey;

            // The cast requires the application context to be an Application.
            ABCLibraryApi.init((Application)applicationContext.getApplicationContext(), config.appId, config.appKey);
            ABCLibraryApi.debug(false);
            ABCLibraryApi.setupSpeechEngine(new AbcVoiceEvalEngine(config.appId, config.appKey));
            ABCLibraryApi.setupPaymentView(null);
            ABCLibraryApi.setupExchangeCodeView(ExchangeCodeActivity.class);
            ABCLibraryApi.setImageStrategy(new GlideImageLoader());
        }
    }
}
