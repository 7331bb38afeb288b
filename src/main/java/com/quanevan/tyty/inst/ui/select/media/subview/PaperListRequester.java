/*
 * Loads pages of recently used papers for one use type and records new recent-use entries on the
 * social notice service. The static builders fill a RecentUseContent from the current session's
 * institution and user ids. The add and submit methods post such an entry through
 * saveRecentUseContent and log the outcome. Instances come from create; onRequesterData serves
 * paging requests by calling getRecentUseContents with the stored use type and hands either papers
 * or an error to the receiver, while extractItems gives ListModel the papers list from a response.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.content.Context;

import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.RecentUseContent;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.listmodel.ListModel;
import com.quanevan.tyty.inst.R;
import com.alvanex.core.Logger2;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.List;

public class PaperListRequester extends ListModel<PapersResponse, Paper> implements DataRequester<Paper> {
    //按使用类型获取试卷
    private eUseType useType;

    /**
     * Reads institution.id and profile.userId from the session, so both must be set before any
     * builder is called; the use type is fixed to workcell.
     */
    public static RecentUseContent buildRecentUse(String contentId, eContentType eContentType) {
        RecentUseContent recentUseContent = new RecentUseContent();
        recentUseContent.instId = AppGlobals.userSession.institution.id;
        recentUseContent.userId = AppGlobals.userSession.profile.userId;
        recentUseContent.contentId = contentId;
        recentUseContent.contentType = eContentType;
        recentUseContent.useType = eUseType.workcell;
        return recentUseContent;
    }

    /**
     * Fills the same fields as buildRecentUse, but the caller chooses the use type instead of
     * workcell.
     */
    public static RecentUseContent buildRecentUseWithType(String contentId, eContentType eContentType, eUseType useType) {
        RecentUseContent recentUseContent = new RecentUseContent();
        recentUseContent.instId = AppGlobals.userSession.institution.id;
        recentUseContent.userId = AppGlobals.userSession.profile.userId;
        recentUseContent.contentId = contentId;
        recentUseContent.contentType = eContentType;
        recentUseContent.useType = useType;
        return recentUseContent;
    }

    /**
     * Adds the source content id and type to a workcell entry, linking the used content to the
     * content it came from.
     */
    public static RecentUseContent buildRecentUseWithSource(String contentId, eContentType eContentType, String sourceContentId, eContentType sourceContentType) {
        RecentUseContent recentUseContent = new RecentUseContent();
        recentUseContent.instId = AppGlobals.userSession.institution.id;
        recentUseContent.userId = AppGlobals.userSession.profile.userId;
        recentUseContent.contentId = contentId;
        recentUseContent.contentType = eContentType;
        recentUseContent.sourceContentId = sourceContentId;
        recentUseContent.sourceContentType = sourceContentType;
        recentUseContent.useType = eUseType.workcell;
        return recentUseContent;
    }

    /**
     * The service result is only logged, so callers get no signal of success or failure.
     */
    public static void addRecentUse(String contentId, eContentType eContentType) {
        Services.socialNoticeService.saveRecentUseContent(buildRecentUse(contentId, eContentType), new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((BaseResponse) o, e);
            }

            // Success needs both a null exception and a non-null result; if either check fails,
            // the outcome is logged as a failure.
            public void handleResponse(BaseResponse result, Exception e) {
                if (e == null && result != null) {
                    Logger2.debugObject("添加到最近使用成功");
                } else {
                    Logger2.debugObject("添加到最近使用失败");
                }
            }
        });
    }

    public static void addRecentUseWithSource(String contentId, eContentType eContentType, String sourceContentId, eContentType sourceContentType) {
        Services.socialNoticeService.saveRecentUseContent(buildRecentUseWithSource(contentId, eContentType, sourceContentId, sourceContentType), new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((BaseResponse) o, e);
            }

            public void handleResponse(BaseResponse result, Exception e) {
                if (e == null && result != null) {
                    Logger2.debugObject("添加到最近使用成功");
                } else {
                    Logger2.debugObject("添加到最近使用失败");
                }
            }
        });
    }

    /**
     * Posts an entry that is already built, without a completion callback.
     */
    public static void submitRecentUse(RecentUseContent useContent) {
        submitRecentUseWithCallback(useContent, null);
    }

    public static void submitRecentUseWithCallback(RecentUseContent useContent, DownloadCallback2 downloadCallback) {
        Services.socialNoticeService.saveRecentUseContent(useContent, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((BaseResponse) o, e);
            }

            public void handleResponse(BaseResponse result, Exception e) {
                if (e == null && result != null) {
                    Logger2.debugObject("添加到最近使用成功");
                } else {
                    Logger2.debugObject("添加到最近使用失败");
                }
                // The callback runs after success and failure alike, with the flag set to true, so
                // a caller must inspect result, which may be null, to tell the two apart.
                if (downloadCallback != null) downloadCallback.onFinish(true, result);
            }
        });
    }

    /**
     * Returns the requester typed as DataRequester; the constructor is private, so this factory is
     * how one is made.
     */
    public static DataRequester<Paper> create(Context context, eUseType useType) {
        return new PaperListRequester(context, useType);
    }

    private PaperListRequester(Context context, eUseType useType) {
        // ListModel receives the context and a string resource that is looked up through
        // SkinFacade rather than plain resources.
        super(context, SkinFacade.getSkinString(R.string.message_tst_get_book));
        this.useType = useType;
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<Paper> receiver) {
        Services.socialNoticeService.getRecentUseContents(useType, start, count, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((PapersResponse) o, e);
            }

            public void handleResponse(PapersResponse papersResponse, Exception e) {
                // When handleResultWithPrompt returns true, the papers go out with a null error;
                // otherwise the receiver gets a null array and a ServiceResult built from e, which
                // may itself be null.
                if (ErrorToaster.handleResultWithPrompt(context, papersResponse, e)) {
                    receiver.receiveArray(papersResponse.papers, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    protected List<Paper> extractItems(PapersResponse papersResponse) {
        return papersResponse.papers;
    }
}
