/*
 * Pages through papers of one book type. The only way to build one is createPaperModel, which
 * fixes the query type to ugc. Each request calls mediaPlayerCore.getMyPapers with the book type,
 * the paging values, the user key and the search type that paperOptions reports at that moment.
 * The ListModel callback passes the papers list on.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.SearchTypeProvider;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PaperListModel
        extends ListModel<PapersResponse, Paper>
        implements DataRequester<Paper> {

    private final SearchTypeProvider paperOptions;
    private eBookType bookType;
    private eMyMediaQueryType queryType;
    /**
     * Public; a null manager makes requests send a null key.
     */
    public KeyedItem userManager;

    public static DataRequester<Paper> createPaperModel(
            Context context, eBookType bookType, KeyedItem userManager,
            SearchTypeProvider paperOptions) {
        return new PaperListModel(context, bookType, eMyMediaQueryType.ugc, userManager, paperOptions);
    }


    private PaperListModel(
            Context context, eBookType bookType, eMyMediaQueryType queryType, KeyedItem userManager,
            SearchTypeProvider paperOptions) {
        super(context, SkinFacade.getSkinString(R.string.message_tst_get_book));
        this.queryType = queryType;
        this.bookType = bookType;
        this.userManager = userManager;
        this.paperOptions = paperOptions;
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<Paper> receiver){
        // paperOptions must be non-null because it is dereferenced on every request. Its search
        // type is read fresh each time, so a change applies from the next page.
        Services.mediaPlayerCore.getMyPapers(bookType, startIndex, requestSize, userManager == null ? null : userManager.getKey(),paperOptions.getSearchType(), createCallback(receiver));
    }

    @Override
    protected List<Paper> extractItems(PapersResponse rsp) {
        return rsp.papers;
    }

    /**
     * Affects only requests made after the call.
     */
    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }
}
