/*
 * Builds and queues the mall's product requests: the style list, product lists, the user's own
 * products, product detail, dressing and undressing, and exchange. Each method creates a request
 * against getMallUrl() plus a route segment. It sets this runner's handler and the caller's
 * callback, appends path segments and any query parameters, picks a strategy from RequestFactory,
 * adds the token header and hands the request to execute. No method returns a result; the parsed
 * response reaches the caller only through the callback typed to that request's response class.
 */
package com.quanevan.service.mall;

import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.mall.model.MyProductResponse;
import com.quanevan.service.mall.model.ProductDetailRsponse;
import com.quanevan.service.mall.model.ProductResponse;
import com.quanevan.service.mall.model.ProductStyleResponse;
import com.quanevan.service.mall.model.UseDisguiseResponse;
import com.quanevan.service.mall.model.UserProductResponse;
import com.quanevan.service.mall.model.gson_ProductOrderArgu;

/**
 * 商品列表 Service
 */
public class MallService extends TaskRunner {

    /**
     * The handler goes to TaskRunner, and every request built here receives it through
     * setHandler(this.handler).
     */
    public MallService(Handler handler) {
        super(handler);
    }

    /**
     * Read from ServiceLocator.urls on each call, so a base URL changed at run time is used by the
     * next request built; the result always ends in /mall.
     */
    public String getMallUrl(){
        return ServiceLocator.urls.MallServiceBaseUrl + "/mall";
    }

    /**
     * 获取商品分类
     */
    public void loadStyles(ResponseCallback<ProductStyleResponse> onComplete) {
        ServiceRunnable<ProductStyleResponse> request = new ServiceRunnable<>(getMallUrl(), "product", ProductStyleResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // Only the styles segment is appended after product, and no query parameters are sent.
        request.appendPath("styles");
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * 获取对应分类下商品列表
     */
    public void loadProducts(String style, String search, int startPos, int endPos, ResponseCallback<ProductResponse> onComplete) {
        ServiceRunnable<ProductResponse> request = new ServiceRunnable<>(getMallUrl(), "products", ProductResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // The fixed segment 1 goes before the query; startPos and endPos are passed through
        // exactly as given, with no range check, and a null style or search is handed to
        // addQueryParam unchanged.
        request.appendPath("1");
        request.addQueryParam("style", style);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.addQueryParam("search", search);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }
    /**
     * 获取我的商品列表
     */
    public void loadMyProducts(String style, String search, int startPos, int endPos, ResponseCallback<MyProductResponse> onComplete) {
        BodyRequest<MyProductResponse> request = new BodyRequest<>(getMallUrl(), "products", MyProductResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // Unlike loadProducts this builds a BodyRequest, though no body is set; the two appends
        // run in order to give products/mine/1, so swapping them changes the route.
        request.appendPath("mine");
        request.appendPath("1");
        request.addQueryParam("style", style);
        request.addQueryParam("search", search);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * 获取对应分类下商品详情
     */
    public void loadProductDetail(String productId, ResponseCallback<ProductDetailRsponse> onComplete) {
        BodyRequest<ProductDetailRsponse> request = new BodyRequest<>(getMallUrl(), "product", ProductDetailRsponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.appendPath("detail");
        // productId becomes the last path segment after detail, with no check here for null or
        // empty.
        request.appendPath(productId);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * 使用/卸载装扮
     */
    public void useDisguise(String disguiseId, ResponseCallback<UseDisguiseResponse> onComplete) {
        BodyRequest<UseDisguiseResponse> request = new BodyRequest<>(getMallUrl(), "product", UseDisguiseResponse.class);
        request.appendPath("dress");
        request.appendPath(disguiseId);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // Same product/dress/{id} route as loadDress, but with the path-short strategy and a reply
        // parsed as UseDisguiseResponse, which carries the Dress.
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        this.execute(request);
    }
    /**
     * 使用/卸载装扮
     */
    public void loadDress(String disguiseId, ResponseCallback<BaseResponse> onComplete) {
        BodyRequest<BaseResponse> request = new BodyRequest<>(getMallUrl(), "product", BaseResponse.class);
        request.appendPath("dress");
        request.appendPath(disguiseId);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // Differs from useDisguise only in using the list-short strategy and parsing the reply as
        // a plain BaseResponse.
        request.setStrategy(RequestFactory.createListShort());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * 兑换商品
     */
    public void exchangeProduct(String productId, String productPriceId, ResponseCallback<UserProductResponse> onComplete) {
        BodyRequest<UserProductResponse> request = new BodyRequest<>(getMallUrl(), "product", UserProductResponse.class);
        request.appendPath("exchange");
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // The two ids are wrapped in gson_ProductOrderArgu, so the JSON body holds them inside the
        // wrapper's ProductOrderArgu field rather than at the top level.
        request.setJsonBody(new gson_ProductOrderArgu(productId, productPriceId));
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        this.execute(request);
    }
}
