/*
 * Builds the Flowables that CommonApi subscribes to. Each method creates an ApiService from the
 * client field inherited from HttpClientHolder, then calls one endpoint. It finishes with
 * RxTransformers.ioToMain so the result goes through that transformer before the observer sees it.
 */
package com.sylanix.api.commonapi;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.ApiService;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.base.HttpClientHolder;

import io.reactivex.Flowable;

class CommonApiRequest extends HttpClientHolder {

    /**
     * Only the order number is sent; the uid comes from AppDataStore, which CommonApi sets before
     * calling this method.
     */
    Flowable<ApiResponse<Object>> requestCancelOrder( String orderNo) {
        return client.create(ApiService.class)
                .cancelOrder(orderNo)
                .compose(RxTransformers.<ApiResponse<Object>>ioToMain());
    }

    Flowable<ApiResponse<Object>> requestAddOrder(String order_type, String grade, String package_id,String age, String promotion, String channel) {
        // The arguments go to addOrder in the same order they are received, so a caller that swaps
        // two of them sends the wrong fields.
        return client.create(ApiService.class)
                .addOrder(
                        order_type,
                        grade,
                        package_id,
                        age,
                        promotion,
                        channel)
                .compose(RxTransformers.<ApiResponse<Object>>ioToMain());
    }

    Flowable<ApiResponse<Object>> requestExchangeCode( String card,String grade) {
        // useCard receives the card and grade plus a fixed third argument, "2", which is set here
        // rather than by callers.
        return client.create(ApiService.class)
                .useCard(
                        card,
                        grade,
                        "2")
                .compose(RxTransformers.<ApiResponse<Object>>ioToMain());
    }
}
