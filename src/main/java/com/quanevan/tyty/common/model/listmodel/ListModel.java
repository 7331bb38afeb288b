/*
 * Base for list models that fetch one page from a service and feed it to an ArrayReceiver.
 * createCallback wraps a receiver in a ResponseCallback. When the callback finishes,
 * ErrorToaster.handleResult judges the response and exception using the model's context and title.
 * On success, the subclass's extractItems turns the response into the item list. On failure, the
 * receiver gets null data plus a ServiceResult that holds the response and the exception.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * ListModel 抽象类，为列表请求创建 ResponseCallback
 *
 * @param <RESPONSE> 泛型服务返回对象
 * @param <DATATYPE> 列表元素类型
 */
public abstract class ListModel<RESPONSE extends BaseResponse, DATATYPE> {
    protected Context context;
    protected String title;

    public ListModel(Context context, String title) {
        this.context = context;
        this.title = title;
        // A null or empty title falls back to the generic data-loading message.
        if (title == null || title.isEmpty()) {
            this.title = SkinFacade.getSkinString(R.string.message_tst_get_data);
        }
    }

    private boolean isResponseValid(BaseResponse rsp, Exception exception, boolean silent) {
        return ErrorToaster.handleResult(context, rsp, exception, title, silent);
    }

    private void deliverResult(ArrayReceiver<DATATYPE> receiver, RESPONSE rsp, Exception exception, boolean silent)
    {
        if (isResponseValid(rsp, exception, silent))
        {
            // 正常返回
            List<DATATYPE> data = extractItems(rsp);
            // extractItems runs only after the check passes, so subclasses may read response
            // fields directly; a null list it returns is still passed on as the data.
            receiver.receiveArray(data, null);
        }
        else
        {
            // 错误的返回
            receiver.receiveArray(null, new ServiceResult(rsp, exception));
        }
    }


    public ResponseCallback<RESPONSE> createCallback(final ArrayReceiver<DATATYPE> receiver) {
        return new ResponseCallback<RESPONSE>() {
            @Override
            public void onFinish(RESPONSE rsp, Exception exception) {
                handleResponse(rsp, exception);
            }

            public void handleResponse(RESPONSE rsp, Exception exception) {
                // Every callback created here passes silent as false.
                deliverResult(receiver, rsp, exception, false);
            }
        };
    }


    protected abstract List<DATATYPE> extractItems(RESPONSE rsp);

}
