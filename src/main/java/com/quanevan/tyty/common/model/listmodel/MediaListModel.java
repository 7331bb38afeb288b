/*
 * Pages through media of one book type for one query kind: ugc, favorites or all. The constructor
 * is private, so one of the three static factories picks the kind. Each request calls
 * mediaPlayerCore.getMediasPage with the current book type, the query type, the paging values and
 * the key from userManager. The ListModel callback hands the response's medias list to the
 * receiver.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaListModel
        extends ListModel<MediasResponse, SMedia>
        implements DataRequester<SMedia> {

    private eBookType bookType;
    private eMyMediaQueryType queryType;
    /**
     * Public and read on every request, so replacing it changes the key sent with the next page; a
     * null manager sends a null key.
     */
    public KeyedItem userManager;

    public static DataRequester<SMedia> createUgcModel(
            Context context, eBookType bookType, KeyedItem userManager) {
        return new MediaListModel(context, bookType, eMyMediaQueryType.ugc, userManager);
    }

    public static DataRequester<SMedia> createFavoritesModel(
            Context context, eBookType bookType, KeyedItem userManager) {
        return new MediaListModel(context, bookType, eMyMediaQueryType.favorites, userManager);
    }

    public static DataRequester<SMedia> createAllModel(
            Context context, eBookType bookType, KeyedItem userManager) {
        return new MediaListModel(context, bookType, eMyMediaQueryType.all, userManager);
    }


    private MediaListModel(
            Context context, eBookType bookType, eMyMediaQueryType queryType, KeyedItem userManager) {
        super(context, SkinFacade.getSkinString(R.string.message_tst_get_book));
        this.queryType = queryType;
        this.bookType = bookType;
        this.userManager = userManager;
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<SMedia> receiver){
        // bookType is read at call time, so a setBookType between pages changes only the pages
        // requested afterwards.
        Services.mediaPlayerCore.getMediasPage(bookType, queryType, startIndex, requestSize, userManager == null ? null : userManager.getKey(), createCallback(receiver));
    }

    @Override
    protected List<SMedia> extractItems(MediasResponse rsp) {
        return rsp.medias;
    }

    /**
     * Takes effect on the next request only; pages already delivered keep the old type.
     */
    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }
}
