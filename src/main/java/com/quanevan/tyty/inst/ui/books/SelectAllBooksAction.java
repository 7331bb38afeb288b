/*
 * Feeds a paged selection list with shares from the share service and renders them as book cells.
 * One process-wide instance holds the application context and the current listener. requestData
 * wraps each SShare of a page in a SelectObject and hands the list, or a ServiceResult error, to
 * the receiver. createCell and fillCell build and bind rows, and getSelectData unwraps the chosen
 * objects back into SShare values for the registered SelectListener.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell2;
import com.quanevan.tyty.inst.ui.select.media.SelectListener;
import com.quanevan.tyty.inst.ui.select.media.SelectObject;
import com.quanevan.tyty.inst.ui.select.media.iListener.iGetSelectDataListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAllBooksAction implements iGetSelectDataListener {
    /**
     * Created lazily by getInstance and kept for the process lifetime, so the listener set on it
     * is shared by every caller.
     */
    private static SelectAllBooksAction instance;
    private Context context;
    private SelectListener selectListener;

    public static SelectAllBooksAction getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used, reduced to its application context so the
            // singleton holds no Activity; later calls return this same instance whatever context
            // they pass.
            instance = new SelectAllBooksAction(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Calling this constructor directly bypasses the shared instance and gives a separate object
     * with its own listener.
     */
    public SelectAllBooksAction(Context context) {
        this.context = context;
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell2.class;
    }

    @Override
    public View createCell(ViewGroup parent) {
        View v = null;
        try {
            // Inflates with the parent's context so the row gets its theme, falling back to the
            // stored application context when parent is null; any failure is printed and null is
            // returned.
            v = BookItemCell2.create(LayoutInflater.from(parent != null ? parent.getContext() : context), parent);

        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void requestData(String keyword, int from, int limit, final ArrayReceiver<SelectObject> callback) {

        Services.shareService.searchCategoryShares("0", null, from, limit, new ResponseCallback<SharesResponse>() {

            @Override
            public void onFinish(SharesResponse sharesPager,  Exception exception) {
                // Success needs no exception and a success flag on the response; a null share list
                // yields receiveArray(null, null), while an empty list is passed on as an empty
                // list.
                if (exception == null && sharesPager.isSucess()) {
                    if (sharesPager.shares != null) {
                        List<SelectObject> datas = new ArrayList<>();
                        // Page order is kept: the nth share becomes the nth SelectObject.
                        for (SShare share : sharesPager.shares) {
                            SelectObject so = new SelectObject(share);
                            datas.add(so);
                        }
                        callback.receiveArray(datas, null);
                    } else {
                        callback.receiveArray(null, null);
                    }
                } else {
                    // The error uses the response's own failure details when there is a response,
                    // and wraps the exception only when there is none.
                    if (sharesPager!=null) {
                        callback.receiveArray(null, new ServiceResult(sharesPager));
                    } else {
                        callback.receiveArray(null, new ServiceResult(exception));
                    }


                }
            }
        });
    }

    @Override
    public void fillCell(int position, View view, SelectObject data) {
        // Views whose tag is not a BookItemCell2 are left unchanged.
        if (view.getTag() instanceof BookItemCell2) {
            BookItemCell2 cell = (BookItemCell2) view.getTag();
            cell.bind(position, (SShare) data.data,false);
            // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
            // same as selection toggles.
            cell.collectButton.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void getSelectData(List<SelectObject> datas) {

        // Each SelectObject's data is cast back to SShare, so the list must hold only objects
        // built by requestData; with no listener set the unwrapped list is dropped.
        List<SShare> selectMedias = new ArrayList<>();
        for (SelectObject so : datas) {
            selectMedias.add((SShare) so.data);
        }
        if (selectListener != null) {
            selectListener.onSelected(selectMedias);
        }
    }

}
