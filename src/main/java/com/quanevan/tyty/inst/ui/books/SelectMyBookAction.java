/*
 * Feeds a paged selection list with ugc media from the media player service and renders each item
 * as a book cell. One process-wide instance holds the application context and the current
 * listener. requestData wraps each SMedia of a page in a SelectObject and sends the list, or a
 * ServiceResult error, to the receiver. createCell and fillCell build and bind rows, and
 * getSelectData unwraps the chosen objects into SMedia values for the registered SelectListener.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell2;
import com.quanevan.tyty.inst.ui.select.media.SelectListener;
import com.quanevan.tyty.inst.ui.select.media.SelectObject;
import com.quanevan.tyty.inst.ui.select.media.iListener.iGetSelectDataListener;

import java.util.ArrayList;
import java.util.List;

public class SelectMyBookAction implements iGetSelectDataListener {
    /**
     * Created lazily by getInstance and kept for the process lifetime, so any listener set on it
     * is shared by every caller.
     */
    private static SelectMyBookAction instance;
    private Context context;
    private SelectListener selectListener;

    public static SelectMyBookAction getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is kept, as its application context so no Activity is
            // held; later calls get the same instance whatever context they pass.
            instance = new SelectMyBookAction(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Calling this constructor directly gives a separate object outside the shared instance, with
     * its own listener.
     */
    public SelectMyBookAction(Context context) {
        this.context = context;
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell2.class;
    }

    @Override
    public View createCell(ViewGroup parent) {
        View v=null;
        try {
            // Inflates with the parent's context when there is a parent, otherwise with the stored
            // application context; any exception is printed and null is returned.
            v = BookItemCell2.create(LayoutInflater.from(parent != null ? parent.getContext() : context), parent);
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;


    }

    @Override
    public void requestData(String keyword, int from, int limit, final ArrayReceiver<SelectObject> callback) {
        // Asks for one page of media with book type all and query type ugc, passing the from and
        // limit values through unchanged.
        Services.mediaPlayerCore.getMediasPage(com.quanevan.service.social.model.eBookType.all, eMyMediaQueryType.ugc, from, limit, "", new ResponseCallback<MediasResponse>() {
            @Override
            public void onFinish(MediasResponse mediasResponse, Exception exception) {
                // Unlike the all-books source, a null list and an empty list both reach the
                // receiver as null with no error, so the receiver cannot tell them apart.
                if (exception == null && mediasResponse.isSucess()) {
                    if (mediasResponse.medias != null) {
                        List<SelectObject> datas = new ArrayList<>();

                        // Items keep the service's order, one SelectObject per SMedia.
                        for (SMedia media : mediasResponse.medias) {
                            SelectObject so = new SelectObject(media);
                            datas.add(so);
                        }
                        // an empty page is reported as no data
                        datas = datas.size() == 0 ? null : datas;
                        callback.receiveArray(datas, null);
                    } else {
                        callback.receiveArray(null, null);
                    }
                } else {
                    // A response that exists carries the failure details; the exception is wrapped
                    // only when no response came back.
                    if (mediasResponse!=null){
                        ServiceResult serviceError=new ServiceResult(mediasResponse);
                        callback.receiveArray(null, serviceError);
                    }else {
                        ServiceResult serviceError=new ServiceResult(exception);
                        callback.receiveArray(null, serviceError);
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
            cell.bind(position, (SMedia) data.data,false);
            // INVISIBLE keeps the button's space, so rows do not shift as items are selected or
            // cleared.
            cell.collectButton.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void getSelectData(List<SelectObject> datas) {

        // Casts each item's data back to SMedia, so the list must hold only objects built by
        // requestData; without a listener the result is discarded.
        List<SMedia> selectMedias = new ArrayList<>();
        for (SelectObject so : datas) {
            selectMedias.add((SMedia) so.data);
        }
        if (selectListener != null) {
            selectListener.onSelected(selectMedias);
        }
    }

}
