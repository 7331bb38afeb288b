/*
 * Pages through public-library shares. Each request calls shareService.searchSchoolShares with the
 * user key, the start index and the page size. The ListModel callback passes the response's shares
 * list to the receiver, and failures are labelled with the public-library message.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.manager.KeyedItem;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

//公共库
public class PublicLibraryShareListModel
        extends ListModel<SharesResponse, SShare>
        implements DataRequester<SShare> {

    private KeyedItem userManager;

    public PublicLibraryShareListModel(Context context, KeyedItem manager) {
        super(context, SkinFacade.getSkinString(R.string.message_tst_get_public_library_materials));
        userManager = manager;
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<SShare> receiver){
        // A null manager sends a null key instead of failing.
        Services.shareService.searchSchoolShares(userManager == null ? null : userManager.getKey(), startIndex, requestSize, createCallback(receiver));
    }

    @Override
    protected List<SShare> extractItems(SharesResponse rsp) {
        return rsp.shares;
    }
}
