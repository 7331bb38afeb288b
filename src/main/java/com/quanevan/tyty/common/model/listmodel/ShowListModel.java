/*
 * Pages through lessons of one content type via mediaPlayerCore.getMineLessons and hands the
 * response's shows list to the receiver. The caller's title labels failures; a null or empty title
 * falls back to the generic message in ListModel.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.ShowListResponse;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

import java.util.List;

public class ShowListModel
        extends ListModel<ShowListResponse, SShow>
        implements DataRequester<SShow> {
    /**
     * Package-private and set only by the constructor, so every page uses the same content type.
     */
    eContentType contentType;

    public ShowListModel(Context context, String title, eContentType contentType) {
        super(context, title);
        this.contentType = contentType;
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<SShow> receiver){
        Services.mediaPlayerCore.getMineLessons(contentType, startIndex, requestSize, createCallback(receiver));
    }

    @Override
    protected List<SShow> extractItems(ShowListResponse rsp) {
        return rsp.shows;
    }
}
