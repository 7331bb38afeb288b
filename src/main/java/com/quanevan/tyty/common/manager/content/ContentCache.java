/*
 * Keeps fetched AGC content in memory, keyed by content id plus local type, and serves it back
 * only when it is fully prepared and at least as new as a time the caller passes in. loadContent
 * first checks getCached; on a miss or a stale entry it calls fetchContent, which picks a social
 * reply service call by local type, then builds an AgcContentInfo. That entry is stored only once
 * a composite preparation callback reports success. init must run before loading, because it sets
 * the context used for error toasts and registers this handler with the cache manager for full
 * clears.
 */
package com.quanevan.tyty.common.manager.content;

import android.content.Context;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.manager.CacheAssetHandler;
import com.quanevan.tyty.common.manager.CacheManager;
import com.quanevan.tyty.common.model.agc.AgcContentInfo;
import com.quanevan.tyty.common.model.agc.AgcPage;
import com.quanevan.tyty.common.model.agc.AgcPageItem;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;

import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class ContentCache implements CacheAssetHandler {
    private Context context;
    /**
     * Maps the buildKey string to prepared content; entries are added only after preparation
     * succeeds and are removed by removeCached or clearCache.
     */
    private Map<String, AgcContentInfo> contentMap = new HashMap<>();

    public void init(Context context, CacheManager cacheManager) {
        this.context = context;
        cacheManager.registerClearer(this, CacheManager.eClearMode.clearAll);
    }

    /**
     * Joins the id and the type's toString with an underscore, e.g. id 42 and type CustomTask give
     * 42_CustomTask; a null localType throws NullPointerException.
     */
    public String buildKey(String contentId, eLocalAgcType localType) {
        return String.format("%s_%s", contentId, localType.toString());
    }

    public AgcContentInfo getCached(String contentId, eLocalAgcType localType) {
        String key = buildKey(contentId, localType);
        if (contentMap.containsKey(key)) {
            return contentMap.get(key);
        } else {
            return null;
        }
    }

    public void loadContent(final String contentId, final eContentType contentType, final eLocalAgcType localType, final long latestTime, final KeyedProgressListener progressListener, final DownloadCallback2<AgcContentInfo> result) {
        AgcContentInfo cached = getCached(contentId, localType);
        // A hit needs all three conditions: pages are ready, the timestamp is nonzero, and
        // latestTime is not after it. For example, a cached timestamp of 100 is served for
        // latestTime 100, but latestTime 101 refetches; a zero timestamp always forces a fetch.
        if (cached != null && cached.arePagesReady() && cached.timestamp != 0 && latestTime <= cached.timestamp) {
            // content缓存存在，并且没有新的资源。这里只粗略判断
            result.onFinish(true, cached);
        } else {
            fetchContent(contentId, contentType, localType, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((AgcResponse) o, e);
                }

                public void handleResponse(AgcResponse agcResponse, Exception e) {
                    // handleResult judges success from the response and the exception, with the
                    // skin string as the toast message; on false the caller gets (false, null) and
                    // nothing is cached.
                    boolean contentOk = ErrorToaster.handleResult(context, agcResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_content));
                    if (contentOk) {
                        final AgcContentInfo contentInfo = new AgcContentInfo(agcResponse.content, localType);

                        CompositeCallback compositeCallback = new CompositeCallback("prepareOpenContent");
                        if (contentInfo.pages != null) {
                            for (AgcPage page : contentInfo.pages) {
                                for (AgcPageItem item : page.items) {
                                    String url = item.url;
                                }
                            }
                        }

                        // On success the content is stored before the caller is told. On failure
                        // the caller still receives the built contentInfo, but the map is
                        // unchanged, so the next load fetches again.
                        compositeCallback.setCallback(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // 整个内容准备就绪，才保存
                                    String key = buildKey(contentId, localType);
                                    contentMap.put(key, contentInfo);
                                }
                                result.onFinish(success, contentInfo);
                            }
                        });
                    } else {
                        result.onFinish(false, null);
                    }
                }
            });
        }
    }

    /**
     * AssignedTask uses getAssignedContent with the caller's contentType; CustomTask and every
     * other local type ignore contentType and request CustomTask or CustomAnswer content
     * respectively.
     */
    public void fetchContent(String contentId, eContentType contentType, eLocalAgcType localType, ResponseCallback<AgcResponse> result) {
        // 获取内容
        if (localType == eLocalAgcType.AssignedTask) {
            Services.socialReplyService.getAssignedContent(contentId, contentType, result);
        } else if (localType == eLocalAgcType.CustomTask) {
            Services.socialReplyService.getContentByType(eContentType.CustomTask, contentId, result);
        } else {
            Services.socialReplyService.getContentByType(eContentType.CustomAnswer, contentId, result);
        }
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public void removeCached(String contentId, eLocalAgcType localType) {
        String key = buildKey(contentId, localType);
        AgcContentInfo cachedItem = contentMap.get(key);
        if (cachedItem != null) {
            contentMap.remove(key);
        }
    }

    /**
     * Drops every stored content entry; the other handler callbacks below do nothing here.
     */
    @Override
    public void clearCache() {
        contentMap.clear();
    }

    @Override
    public void onCacheInit() {

    }

    @Override
    public void onAssetCleared(eCacheAssetType type, String recordIdentifier) {

    }

    @Override
    public eCacheAssetType getAssetType() {
        return null;
    }

}
