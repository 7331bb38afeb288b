/*
 * Static factories that build paged DataRequester sources for three paid book collections. Each
 * source forwards the controller's from and count to shareService.getPaidBooks with its own
 * ePaidBookType. When the result check passes, it delivers the response's papers to the receiver
 * with no error. Results are checked silently, so no prompt is shown to the user.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.content.Context;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

public class PaperSources {

    /**
     * The context is captured only for the result check; the returned requester can serve every
     * page request of its list.
     */
    public static DataRequester<Paper> createNationalGeographicSource(final Context context) {
        return new DataRequester<Paper>() {
            @Override
            public void onRequesterData(int from, int count, final ArrayReceiver<Paper> paperArrayReceiver) {
                // from and count pass through unchanged, so the service does the paging: from 20
                // with count 20 asks for the items starting at offset 20, the second page of
                // twenty.
                Services.shareService.getPaidBooks(ePaidBookType.NationalGeographic, from, count, new ResponseCallback<PapersResponse>() {

                    @Override
                    public void onFinish(PapersResponse paperReponse, Exception e) {
                        handlePapers(paperReponse, e);
                    }

                    public void handlePapers(PapersResponse paperReponse, Exception e) {
                        // The papers list is handed over only when handleResultSilently accepts
                        // the response; otherwise this callback makes no call to the receiver.
                        if (ErrorToaster.handleResultSilently(context, paperReponse, e)) {
                            paperArrayReceiver.receiveArray(paperReponse.papers, null);
                        }
                    }
                });
            }
        };
    }

    /**
     * Same flow as the first factory; only the book type requested differs.
     */
    public static DataRequester<Paper> createHmketangSource(final Context context) {
        return new DataRequester<Paper>() {
            @Override
            public void onRequesterData(int from, int count, final ArrayReceiver<Paper> paperArrayReceiver) {
                Services.shareService.getPaidBooks(ePaidBookType.Hmketang_Book, from, count, new ResponseCallback<PapersResponse>() {

                    @Override
                    public void onFinish(PapersResponse paperReponse, Exception e) {
                        handlePapers(paperReponse, e);
                    }

                    public void handlePapers(PapersResponse paperReponse, Exception e) {
                        if (ErrorToaster.handleResultSilently(context, paperReponse, e)) {
                            paperArrayReceiver.receiveArray(paperReponse.papers, null);
                        }
                    }
                });
            }
        };
    }

    /**
     * Same flow again, using the Child_Mathematical book type.
     */
    public static DataRequester<Paper> createChildMathSource(final Context context) {
        return new DataRequester<Paper>() {
            @Override
            public void onRequesterData(int from, int count, final ArrayReceiver<Paper> paperArrayReceiver) {
                Services.shareService.getPaidBooks(ePaidBookType.Child_Mathematical, from, count, new ResponseCallback<PapersResponse>() {

                    @Override
                    public void onFinish(PapersResponse paperResponse, Exception e) {
                        handlePapers(paperResponse, e);
                    }

                    public void handlePapers(PapersResponse paperResponse, Exception e) {
                        if (ErrorToaster.handleResultSilently(context, paperResponse, e)) {
                            paperArrayReceiver.receiveArray(paperResponse.papers, null);
                        }
                    }
                });
            }
        };
    }
}
