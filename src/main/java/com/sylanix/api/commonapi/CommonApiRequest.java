package com.sylanix.api.commonapi;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.ApiService;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.base.HttpClientHolder;

import io.reactivex.e_2;

/**
 * Each method builds an ApiService call through the inherited client and applies
 * RxTransformers.ioToMain to it.
 */
class CommonApiRequest extends HttpClientHolder {

    e_2<ApiResponse<Object>> requestCancelOrder( String orderNo) {
        return client.a(ApiService.class)
                .cancelOrder(orderNo)
                .a(RxTransformers.<ApiResponse<Object>>ioToMain());
    }

    /**
     * Argument order must match ApiService.addOrder; all six are strings, so a swap still
     * compiles.
     */
    e_2<ApiResponse<Object>> requestAddOrder(String order_type, String grade, String package_id,String age, String promotion, String channel) {
        return client.a(ApiService.class)
                .addOrder(
                        order_type,
                        grade,
                        package_id,
                        age,
                        promotion,
                        channel)
                .a(RxTransformers.<ApiResponse<Object>>ioToMain());
    }

    e_2<ApiResponse<Object>> requestExchangeCode( String card,String grade) {
        // The third argument is always the literal "2", and callers cannot change it.
        return client.a(ApiService.class)
                .useCard(
                        card,
                        grade,
                        "2")
                .a(RxTransformers.<ApiResponse<Object>>ioToMain());
    }
}
