/*
 * Runs three order-related server calls for the host: cancel order, add order and redeem code.
 * Each call first stores the uid in AppDataStore, then builds its Flowable through
 * CommonApiRequest and subscribes with an ApiObserver. That observer is given an EmptyLibraryView,
 * so it shows no loading state or toast. Results reach the host only through IApiCallback. Every
 * subscription is added to one CompositeDisposable, which is created lazily. cancel disposes that
 * container and clears it, so the next request starts a new one and the instance can still be used
 * after cancel.
 */
package com.sylanix.api.commonapi;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.network.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CommonApi {
    /**
     * Stays null until the first request; it is cleared again by unSubscribe.
     */
    private CompositeDisposable mCompositeDisposable;

    private void unSubscribe() {
        if (mCompositeDisposable != null) {
            // A disposed CompositeDisposable immediately disposes anything added to it later.
            // Setting the field to null lets addSubscribe create a fresh container instead.
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    private void addSubscribe(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    /**
     * 取消订单
     *
     * @param orderNo 订单号
     * @param uid  用户id
     */
    public void cancelOrder(String uid,String orderNo,  final IApiCallback listener) {
        // The uid goes into shared AppDataStore instead of the request arguments, so it has to be
        // stored before the request is built.
        AppDataStore.setUid(uid);
        addSubscribe(new CommonApiRequest()
                .requestCancelOrder(orderNo)
                .subscribeWith(new ApiObserver<ApiResponse<Object>>(new EmptyLibraryView()) {
                    @Override
                    public void onSuccess(ApiResponse<Object> response) {
                        // A null listener is allowed; the outcome is then dropped.
                        if (listener != null) {
                            listener.onApiSuccess();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (listener != null) {
                            // The numeric code is converted to a String, so the host receives both
                            // the code and the message as text.
                            listener.onApiFail(String.valueOf(e.code), e.getMessage());
                        }
                    }
                }));
    }

    /**
     * * 创建订单
     * @param order_type	套餐type
     * @param grade	等级
     * @param package_id	套餐id
     * @param age	年龄
     * @param promotion	推广码
     * @param channel 渠道号
     * @param uid
     * @param listener
     */
    public void addOrder(String uid,String order_type, String grade, String package_id,String age,
                       String promotion, String channel ,final IApiCallback listener) {
        // Same flow as cancelOrder: the uid is stored first, and the six order arguments are
        // passed to requestAddOrder in the same order.
        AppDataStore.setUid(uid);
        addSubscribe(new CommonApiRequest()
                .requestAddOrder(order_type, grade, package_id,age,promotion,channel)
                .subscribeWith(new ApiObserver<ApiResponse<Object>>(new EmptyLibraryView()) {
                    @Override
                    public void onSuccess(ApiResponse<Object> response) {
                        if (listener != null) {
                            listener.onApiSuccess();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (listener != null) {
                            listener.onApiFail(String.valueOf(e.code), e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 兑换码
     *
     */
    public void exchangeCode(String uid,String card, String grade,final IApiCallback listener) {
        // Same flow again; only the card and grade go into the request.
        AppDataStore.setUid(uid);
        addSubscribe(new CommonApiRequest()
                .requestExchangeCode(card,grade)
                .subscribeWith(new ApiObserver<ApiResponse<Object>>(new EmptyLibraryView()) {
                    @Override
                    public void onSuccess(ApiResponse<Object> response) {
                        if (listener != null) {
                            listener.onApiSuccess();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (listener != null) {
                            listener.onApiFail(String.valueOf(e.code), e.getMessage());
                        }
                    }
                }));
    }

    //取消请求
    public void cancel() {
        // Disposes every request still in flight on this instance, so their callbacks are not
        // invoked afterwards.
        unSubscribe();
    }

    public void destroy() {
        // Does the same thing as cancel; the instance can still make new requests afterwards.
        cancel();
    }
}
