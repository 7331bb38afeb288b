/*
 * Wraps three remote calls: login, config fetch and the full book list. Each builds an ApiService
 * from the inherited client and applies the shared scheduler transformer, so callers get a
 * ready-to-subscribe Flowable.
 */
package com.sylanix.library.mvp.libraryentrance.repository;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.ApiService;
import com.sylanix.businesslib.data.ConfigResponse;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.library.mvp.libraryentrance.data.AllBookData;

import io.reactivex.Flowable;

public class EntranceModel extends HttpClientHolder {

    public Flowable<ApiResponse<UserEntity>> login(String place, String account,
                                                          String password, String nickname,
                                                          String sex, String avatar_url, String android_id) {
        return client.create(ApiService.class).login(place, account, password, nickname, sex, avatar_url, android_id)
                .compose(RxTransformers.applySchedulers());
    }

    /**
     * Despite its name, this only requests the configuration endpoint.
     */
    public Flowable<ApiResponse<ConfigResponse>> buildClient() {
        return client.create(ApiService.class).getConfig()
                .compose(RxTransformers.applySchedulers());
    }

    /**
     * Fetches the whole book catalogue as one response.
     */
    public Flowable<ApiResponse<AllBookData>> getAllBooks() {
        return client.create(ApiService.class).getAllBooks()
                .compose(RxTransformers.applySchedulers());
    }

}
