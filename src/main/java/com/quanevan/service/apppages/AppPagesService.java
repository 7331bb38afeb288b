/*
 * Sends three token-bearing requests to the app-pages service: it fetches a package list for an
 * entity, fetches the page configuration, and posts one updated item. Each method builds a request
 * against the base URL from ServiceLocator and attaches the inherited handler and the caller's
 * callback. It then picks a strategy from RequestFactory, adds the token header and hands the
 * request to TaskRunner's execute. Results reach the caller only through the callback; no method
 * returns a value.
 */
package com.quanevan.service.apppages;

import android.os.Handler;

import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.WebViewPackageResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eModuleType;
import com.quanevan.service.social.model.CoverPageModleRequest;
import com.quanevan.service.social.model.gson_CoverPageModleRequest;
import com.quanevan.service.user.model.ChangeCoverResponse;

public class AppPagesService extends TaskRunner
{

    public AppPagesService(Handler callbackHanler)
    {
        super(callbackHanler);
    }

    /**
     * 返回AppPages Service使用的基本URL
     */
    public String getAppPagesBaseUrl()
    {
        // Reads ServiceLocator.urls on every call, so each request uses the base URL current at
        // the moment it is built.
        return ServiceLocator.urls.AppPagesBaseUrl;
    }

    /**
     * 获取WebView资源包
     */
    public void fetchPackages(int entityId, eModuleType moduleType, ResponseCallback<WebViewPackageResponse> callback)
    {
        ServiceRunnable<WebViewPackageResponse> runnable = new ServiceRunnable<>(getAppPagesBaseUrl(), "appPages/Package", WebViewPackageResponse.class);
        // The id is turned into a string by concatenation and added as a path element, so 42 is
        // passed as "42".
        runnable.appendPath(entityId + "");
        // The module query parameter is sent only when a type is given; a null moduleType leaves
        // it out.
        if (moduleType != null) {
            runnable.addQueryParam("module", moduleType.toString());
        }
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();

        execute(runnable);
    }

    /**
     * 获取个性化桌面应用配置
     */
    public void fetchAllPages(ResponseCallback<CustomConfigResponse> callback)
    {
        ServiceRunnable<CustomConfigResponse> runnable = new ServiceRunnable<>(getAppPagesBaseUrl(), "appPages/allPages", CustomConfigResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();

        execute(runnable);
    }

    /**
     * 更新个性化桌面条目
     */
    public void updateCover(CoverPageModleRequest appPage, ResponseCallback<ChangeCoverResponse> callback)
    {
        BodyRequest<ChangeCoverResponse> request = new BodyRequest<>(getAppPagesBaseUrl(), "appPages/updateItem",ChangeCoverResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setJsonBody(new gson_CoverPageModleRequest(appPage));
        // Unlike the two fetches, which use createDefault, this post uses the createPathShort
        // strategy.
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();

        execute(request);
    }



}
