/*
 * Supplies a whiteboard with the pages, video and audio of one content item fetched by id.
 * setCallback requests the content, and applyResponse turns the reply into page image URLs, video
 * URLs, an audio description and one empty bitmap slot per page. loadPageThumbnail and
 * loadAudioInfo read pageUrls, pageBitmaps and pendingAudioInfo, which applyResponse first
 * assigns, so they need a successful setCallback first. Page images are downloaded on first
 * request, and the resulting BitmapTask is kept per index for reuse. Audio files are downloaded,
 * their timings are filled in when the reply had none, and the finished AudioInfo is kept in
 * loadedAudioInfo so later calls answer at once.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.agc.AgcPage;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bitmap.source.BigBitmapSource;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.CancelFlag;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.tools.AppHelper;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

public class AgcContent implements WhiteboardDataProvider {

    private String agcId;

    /**
     * Number of page image URLs from the last reply. It is 0 before any reply and bounds the valid
     * indexes for loadPageThumbnail.
     */
    private int pageCount;

    /**
     * Page image URLs in page order, from collectPageUrls; indexes here match those in
     * pageBitmaps.
     */
    private List<String> pageUrls;
    /**
     * One slot per page, null until that page's image has been downloaded and wrapped in a
     * BitmapTask.
     */
    private List<BitmapTask> pageBitmaps;
    /**
     * Audio description built from the reply; the download steps fill in local paths and, when
     * missing, timings before it becomes loadedAudioInfo.
     */
    private AudioInfo pendingAudioInfo;
    /**
     * Set only when audio loading succeeds; while non-null, loadAudioInfo returns it without
     * downloading again.
     */
    private AudioInfo loadedAudioInfo;
    /**
     * Holds at most one resolved video URL and is replaced on each reply.
     */
    private List<String> videoUrls = new ArrayList<>();
    private boolean hasAudio = false;

    public AgcContent(String agcId) {
        this.agcId = agcId;
    }

    @Override
    public String getDocumentId() {
        return agcId;
    }

    /**
     * Returns pageCount, the number of page images, so it is 0 until a reply has been applied.
     */
    @Override
    public int getCurrentPageNumber() {
        return pageCount;
    }

    /**
     * True only when contentId equals this item's id and sourceType equals getPageCount(), which
     * always returns 3.
     */
    @Override
    public boolean checkPageFile(String contentId, int sourceType) {
        if (agcId != null && agcId.equals(contentId) && sourceType == getPageCount()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the page's image URL to a thumbnail URL; pageIndex must lie in 0..pageCount-1.
     */
    @Override
    public String getPageTitle(int pageIndex) {
        return LessonWhiteboardSource.buildThumbnailUrl(pageUrls.get(pageIndex));
    }

    /**
     * Returns the video URLs from the last reply, not the page image URLs.
     */
    @Override
    public List<String> getPageUrls() {
        return videoUrls;
    }

    /**
     * Fetches the content by id, applies a non-null reply and reports true; a null reply reports
     * false. The callback runs once either way.
     */
    @Override
    public void setCallback(final BooleanFinishListener callback) {

        Services.socialReplyService.getContentByType(eContentType.Agc, agcId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse r, Exception e) {

                if (r != null) {
                    applyResponse(r);

                    callback.onFinish(true);
                    return;
                }

                callback.onFinish(false);
            }
        });
    }

	/**
	 * Rebuilds the page, video and audio state from a reply, replacing what an earlier reply set.
	 */
	private void applyResponse(AgcResponse r) {
		String audioUrl = null;
		List<AgcPage> pages = new ArrayList<>();
        
        hasAudio = r.content.hasAudio();
        
        // A reply with no pages leaves the list empty, which gives zero page URLs and zero bitmap
        // slots.
        if (r.content.pages!=null) {
            for(SContentPage sagcPage : r.content.pages) {
                AgcPage page = new AgcPage(sagcPage);
                pages.add(page);
            }
        }

        // pageUrls
        pageUrls = collectPageUrls(pages);
        videoUrls = collectVideoUrls(r);

        // audioInfo
        pendingAudioInfo = new AudioInfo();
        // Single audio is one track whose breakpoint string is parsed into cumulative times. The
        // last entry is the total duration, so times {3000, 8000, 12000} give a duration of 12000.
        if (r.content.hasSingleAudio()) { // 单音频
            pendingAudioInfo.setType(AudioInfo.AudioType.SINGLE);
            audioUrl = r.content.agcAudio.audioUrl;
            pendingAudioInfo.setAudioUrl(audioUrl); 

            // 时间戳
            int[] allTime = AppHelper.parseTimeline(r.content.agcAudio.breakpoint);
            int duration = 0;
            // Duration stays 0 when the timeline is missing or empty; loadSingleAudio then
            // measures the downloaded file instead.
            if (allTime != null && allTime.length > 0) {
                duration = allTime[allTime.length - 1];
            }
            
            pendingAudioInfo.setTimes(allTime);
            pendingAudioInfo.setDuration(duration);
        }
        else if (r.content.hasPageAudio()) { // 有页音频
            pendingAudioInfo.setType(AudioInfo.AudioType.MULTIPLE);

            // pageAudios
            fillAudioTiming(pages, pendingAudioInfo);
        }
        //else 无音频


        pageCount = pageUrls != null ? pageUrls.size() : 0;
        
        //没有占位数据的话,无法取到白板对应的资源, 
        pageBitmaps = new ArrayList<>();
        // The list is new, so countBitmap starts at 0 and exactly pageCount null slots are added.
        // loadPageThumbnail relies on these slots to get and set by index.
        int countBitmap = pageBitmaps.size();
        while(countBitmap < pageCount) {
        	pageBitmaps.add(null);
        	countBitmap++;
        }
	}

    /**
     * Uses the first item URL of the first page when the content has page video, else the
     * content's own video URL, each resolved. Gives an empty list when neither applies.
     */
    private List<String> collectVideoUrls(final AgcResponse r) {
        List<String> videoUrls = new ArrayList<>();

        if (r != null && r.content != null) {
            if (r.content.hasPageVideo()) {
                videoUrls.add(LessonWhiteboardSource.resolveUrl(r.content.pages.get(0).items.get(0).getUrl()));
            } else if (r.content.hasVideo()) {
                videoUrls.add(LessonWhiteboardSource.resolveUrl(r.content.getVideoUrl()));
            }
        }

        return videoUrls;
    }

    /**
     * Builds a cumulative end time for each page. A page with audio adds its duration value times
     * 1000, rounded, and a page without audio adds 5000. For example, durations "2.5", none and
     * "1" give times {2500, 7500, 8500} and a total of 8500. A page without audio still adds a
     * null URL, so URL indexes line up with pages.
     */
    private void fillAudioTiming(List<AgcPage> pages, final AudioInfo audioInfo) {
        ArrayList<String> pageAudioUrls = new ArrayList<>();
        int totalDuration = 0;
        int times[] = new int[pages.size()];

        for (int i = 0; i < pages.size(); i++) {
            AgcPage agcPage = pages.get(i);

            if (agcPage.audioItem != null && !TextUtils.isEmpty(agcPage.audioItem.url)) {
                // 有音频
                pageAudioUrls.add(agcPage.audioItem.url);
                totalDuration += Math.round(Float.valueOf(agcPage.duration).floatValue() * 1000.0f);
            } else {
                // 无音频
                pageAudioUrls.add(null);
                totalDuration += 5000;
            }
            times[i] = totalDuration;
        }

        audioInfo.setDuration(totalDuration);
        audioInfo.setTimes(times);
        audioInfo.setPageAudioUrls(pageAudioUrls);
    }

    /**
     * Uses the mixed photo URL, else the plain photo URL. A page with both URLs empty adds
     * nothing, so later pages move down one index. The loop stops at the first page that lacks
     * either item, which drops every page after it.
     */
    private List<String> collectPageUrls(List<AgcPage> agcPages) {
        List<String> pageUrls = new ArrayList<>();

        for (AgcPage agcPage : agcPages) {
            if (agcPage.photoMixItem == null || agcPage.photoItem == null)
                break;

            if (!TextUtils.isEmpty(agcPage.photoMixItem.url)) {
                pageUrls.add(agcPage.photoMixItem.url);
            } else if (!TextUtils.isEmpty(agcPage.photoItem.url)) {
                pageUrls.add(agcPage.photoItem.url);
            }
        }

        return pageUrls;
    }

    /**
     * Answers null for an out-of-range index. Otherwise it reuses the page's cached BitmapTask, or
     * downloads the image, caches a new task in the page's slot and decodes it. A failed download
     * answers null, and a failed decode passes on the null bitmap.
     */
    @Override
    public void loadPageThumbnail(final int pageIndex, final FinishListener<Bitmap> callback) {
    	
    	if (pageIndex<0 || pageIndex>=pageCount) {
    		callback.onFinish(null);
    		return;
    	}
    	
    	if (pageBitmaps!=null) {
	    	if (pageBitmaps.size()==0) {
	    		callback.onFinish(null);
	    		return;
	    	}
	    	
	    	// 有缓存则从缓存拿
	        BitmapTask bitmapTask =pageBitmaps.get(pageIndex);
	        if (bitmapTask!=null) {
	        	// A fresh CancelFlag is made for each load and not kept, so nothing here can
	        	// cancel the load.
	        	bitmapTask.loadAsync(new CancelFlag(), new PairResultListener<Bitmap, eLoadBitmapResult>() {
					@Override
					public void onResult(Bitmap bitmap, eLoadBitmapResult result) {
						callback.onFinish(bitmap);
					}
				});
	        	return;
	        }
    	}
        
        // 无缓存, 下载后加载
        AppGlobals.loaderManager.downloadIfAbsent(pageUrls.get(pageIndex), eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object o) {
                // The download result is read as a CachedFile, which gives the local path and
                // whether the file is encrypted.
                CachedFile cachedFile = (CachedFile) o;

                if (success) {
                    // 缓存
                    final BitmapTask task = BigBitmapSource.createBitmap(cachedFile.path, cachedFile.encrypted);
                    // The task is stored before decoding, so a later call for this page reuses it.
                    pageBitmaps.set(pageIndex, task);

                    task.loadAsync(new CancelFlag(), new PairResultListener<Bitmap, eLoadBitmapResult>() {
						@Override
						public void onResult(Bitmap bitmap, eLoadBitmapResult result) {
							if (bitmap==null) {
								eLoadBitmapResult err = task.getResult();
								err = eLoadBitmapResult.invalidfile;
							}
							callback.onFinish(bitmap);
						}
					});
                } else {
                    callback.onFinish(null);
                }
            }
        });
    }

    /**
     * Returns the cached result once loading has succeeded. Otherwise it starts the download that
     * fits the audio type from the reply, or answers null when there is no audio.
     */
    @Override
    public void loadAudioInfo(final FinishListener<AudioInfo> callback) {

        if (loadedAudioInfo != null) {
            if (loadedAudioInfo.getType() == AudioInfo.AudioType.SINGLE) {
                callback.onFinish(loadedAudioInfo);
                return;
            } else if (loadedAudioInfo.getType() == AudioInfo.AudioType.MULTIPLE) {
                callback.onFinish(loadedAudioInfo);
                return;
            }
        }

        if (pendingAudioInfo.getType() == AudioInfo.AudioType.SINGLE) {
            loadSingleAudio(callback, pendingAudioInfo.getAudioUrl());
        } else if (pendingAudioInfo.getType() == AudioInfo.AudioType.MULTIPLE) {
            loadMultipleAudio(callback, pendingAudioInfo.getPageAudioUrls());
        } else {
            callback.onFinish(null);
        }
    }

    /**
     * Starts one download per page audio URL, each with its own waiter; a null URL, meaning a page
     * without audio, reports success at once. Each successful download writes its local path into
     * urls at the same index.
     */
    private void loadMultipleAudio(final FinishListener<AudioInfo> callback, final List<String> urls) {
        final CompositeCallback cbs=new CompositeCallback("loadMultipleFile");
        for(int i=0; i<urls.size(); i++) {
            final BooleanFinishListener waiter=cbs.newWaiter("loadMultipleFile"+i);

            if (urls.get(i) != null) {
                final int index=i;
                AppGlobals.loaderManager.downloadIfAbsent(urls.get(i), eDownloadQuene.priority, null, null, new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean success, Object o) {
                        CachedFile cachedFile = (CachedFile) o;

                        if (success) {
                            urls.set(index, cachedFile.path);
                        }
                        waiter.onFinish(success);
                    }
                });
            } else {
                waiter.onFinish(true);
            }
        }

        // Runs when the composite callback reports. On success, times are measured from the files
        // only if none were set before; each measured entry is one file's duration, and the total
        // is their sum.
        cbs.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // times may be parse in agcResponse
                    if (pendingAudioInfo.getTimes() == null || pendingAudioInfo.getTimes().length == 0) {
                        int[] times = new int[urls.size()];
                        int duration = 0;
                        for(int i = 0; i < urls.size(); i++) {
                            times[i] = AppHelper.getAudioDuration(urls.get(i));
                            duration += times[i];
                        }

                        pendingAudioInfo.setTimes(times);
                        pendingAudioInfo.setDuration(duration);
                    }

                    // loadedAudioInfo is the same object as pendingAudioInfo, so later calls get
                    // it with paths and timings filled in.
                    loadedAudioInfo = pendingAudioInfo;
                    callback.onFinish(loadedAudioInfo);
                } else {
                    callback.onFinish(null);
                }
            }
        });
    }

    /**
     * Downloads the single track. On success it measures the duration only when the timeline was
     * empty, then points the audio URL at the local file before caching the result.
     */
    private void loadSingleAudio(final FinishListener<AudioInfo> callback, String audioUrl) {
        AppGlobals.loaderManager.downloadIfAbsent(audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object o) {
                CachedFile cachedFile = (CachedFile) o;

                if (success) {
                    // times may be parse in agcResponse
                    if (pendingAudioInfo.getTimes() == null || pendingAudioInfo.getTimes().length == 0) {
                        int[] times = new int[1];
                        times[0] = AppHelper.getAudioDuration(cachedFile.path);

                        pendingAudioInfo.setTimes(times);
                        pendingAudioInfo.setDuration(times[0]);
                    }

                    loadedAudioInfo = pendingAudioInfo;
                    loadedAudioInfo.setAudioUrl(cachedFile.path);

                    callback.onFinish(loadedAudioInfo);

                } else {
                    callback.onFinish(null);
                }
            }
        });
    }

    // return true if agc has audio
    @Override
    public boolean isReady() {
        return hasAudio;
    }

    /**
     * Always returns 3, whatever the content holds; checkPageFile compares sourceType against this
     * value.
     */
    @Override
    public int getPageCount() {
        return 3;
    }
    
    /**
     * This source has no transcode result.
     */
    @Override
	public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
		return null;
	}
}
