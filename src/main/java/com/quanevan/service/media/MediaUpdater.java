/*
 * Runs the flow that uploads a recording and saves it against a show or story. It uploads an audio
 * file through the local storage service, registers the returned remote path with the content, and
 * refreshes the matching cache. dispatchUpdate routes by content type to updateShow or
 * updateStory. Those methods fetch the existing item and reuse it only when its owner id equals
 * the user id in ServiceLocator's app context; otherwise they create a new show or media and
 * continue into uploadRecordAndUpdate. Each branch here finishes by calling
 * UploadCallback.onUploaded, with the id and path on success and nulls on failure.
 */
package com.quanevan.service.media;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.R;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.log.model.ApiLogicErrorLog;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SMediaBase;
import com.quanevan.service.media.model.StoryInfoResponse;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaUpdater {
    /**
     * 上传录音并更新
     */
    public static void uploadRecordAndUpdate(String recordPath, String fileId, eContentType updateType, String updateId, eContentType mediaType, String mediaId, String desc, UploadCallback callback) {
        // An empty recordPath means the file is named by fileId instead. The two branches differ
        // only in the second argument passed to uploadByContentType, so any change to the success
        // handling must be made in both.
        if (TextUtils.isEmpty(recordPath)) {
            // The callback also serves as the progress listener, since UploadCallback extends
            // KeyedProgressListener. On success the result is cast to String, so the storage
            // service must deliver the uploaded path as a String.
            Services.localStorageService.uploadByContentType(eUploadFileType.record, updateType, fileId, ".aac", callback, new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, Object result) {
                    if (success) {
                        String path = (String) result;
                        // Registers the uploaded path with the content, passing type, id, media
                        // type, media id, path and desc in that order.
                        Services.mediaPlayerCore.uploadContentInfo(updateType, updateId, mediaType, mediaId, path, desc,
                                new ResponseCallback<BaseResponse>() {
                                    @Override
                                    public void onFinish(BaseResponse response, Exception e) {
                                        // Caches change only after the server accepts the info, so
                                        // a failed save leaves local state untouched. EduStory
                                        // updates the story cache (with false as the last flag),
                                        // EduShow updates the show cache, and any other type
                                        // updates neither.
                                        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_update_data))) {
                                            if (updateType == eContentType.EduStory) {
                                                ServiceLocator.storyCache.updateRecording(updateId, path, desc, false);
                                            }
                                            if (updateType == eContentType.EduShow) {
                                                ServiceLocator.showCache.updateAudioItem(updateId, path, desc);
                                            }
                                            // Success reports the updated id and the uploaded path
                                            // with no message. A server failure reports all nulls,
                                            // while an upload failure carries the localized
                                            // upload-fail text as its message.
                                            callback.onUploaded(updateId, path, null);
                                        }else {
                                            callback.onUploaded(null, null, null);
                                        }
                                    }
                                });
                    } else {
                        callback.onUploaded(null, null, SkinFacade.getSkinString(R.string.message_tst_upload_fail));
                    }
                }
            });
        } else {

            Log.d("zx", "upload meger audio   path = " + recordPath);
            // Same sequence as the empty-path branch, except the local recordPath is the file
            // uploaded.
            Services.localStorageService.uploadByContentType(eUploadFileType.record, updateType, recordPath, ".aac", callback, new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, Object result) {
                    if (success) {
                        String path = (String) result;
                        Services.mediaPlayerCore.uploadContentInfo(updateType, updateId, mediaType, mediaId, path, desc,
                                new ResponseCallback<BaseResponse>() {
                                    @Override
                                    public void onFinish(BaseResponse response, Exception e) {
                                        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_update_data))) {
                                            if (updateType == eContentType.EduStory) {
                                                ServiceLocator.storyCache.updateRecording(updateId, path, desc, false);
                                            }
                                            if (updateType == eContentType.EduShow) {
                                                ServiceLocator.showCache.updateAudioItem(updateId, path, desc);
                                            }
                                            callback.onUploaded(updateId, path, null);
                                        }else {
                                            callback.onUploaded(null, null, null);
                                        }
                                    }
                                });
                    } else {
                        callback.onUploaded(null, null, SkinFacade.getSkinString(R.string.message_tst_upload_fail));
                    }
                }
            });
        }
    }

    /**
     * Creates a new EduShow content with courseIdentifier as the third createContent argument,
     * then uploads the recording against the returned id. If creation fails, onUploaded receives
     * all nulls and no upload happens.
     */
    public static void createCourseShow(String recordPath, eContentType type, String title, String courseIdentifier,
                                 String objectKey,
                                 String desc, UploadCallback callback) {
        Services.mediaPlayerCore.createContent(title, eContentType.EduShow, courseIdentifier,
                new ResponseCallback<CreateContentResponse>() {
                    @Override
                    public void onFinish(CreateContentResponse response, Exception e) {
                        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_create_courseshow))) {
                            // The new id becomes the upload target, which is always updated as
                            // EduShow. The type parameter only fills the media-type slot.
                            String showId = response.id;
                            uploadRecordAndUpdate(recordPath, objectKey, eContentType.EduShow, showId, type, title, desc, callback);
                        }else {
                            callback.onUploaded(null, null, null);
                        }
                    }
                });
    }

    /**
     * 更新course show
     */
    public static void updateShow(final String recordPath, String lessonShowId, final eContentType type, final String title, final String courseIdentifier,
                           final String objectKey,
                           final String desc, final UploadCallback callback) {
        // With no existing show id there is nothing to reuse, so a course show is created straight
        // away.
        if (TextUtils.isEmpty(lessonShowId)) {
            createCourseShow(recordPath, type, title, courseIdentifier, objectKey, desc, callback);
        } else {
            // Fetches the existing show (with no tracker) to check its owner before overwriting
            // its recording.
            Services.mediaPlayerCore.getContentShow(lessonShowId, eContentType.EduShow,null,
                    new ResponseCallback<GetShowDetailResponse>() {
                        @Override
                        public void onFinish(GetShowDetailResponse response, Exception e) {
                            // A missing or unsuccessful response falls through to creating a new
                            // show rather than reporting an error.
                            if (response != null && response.isSucess()) {
                                boolean create = false;
                                ApiLogicErrorLog log = null;
                                // Reuse requires a non-null owner id equal to the current user id.
                                // A different owner or a missing user forces creation and builds
                                // an error log. Example: a show owned by user A while user B
                                // records leads to a not-mine log and a new show for B.
                                if (response.showDetails.user != null && response.showDetails.user.userId != null) {
                                    if (!response.showDetails.user.userId.equals(ServiceLocator.appContext.userConfig.userId)) {
                                        create = true;
                                        log = new ApiLogicErrorLog();
                                        log.setMessage("不是我的讲解");
                                    }
                                } else {
                                    create = true;
                                    log = new ApiLogicErrorLog();
                                    log.setMessage("用户为空");
                                }
                                // The log is sent only in the mismatch and missing-owner cases,
                                // tagged with the call name and the show id, before the flow
                                // continues.
                                if (log != null) {
                                    log.setResponse("updateShow:getContent", response);
                                    log.addLog("contentId", lessonShowId);
                                    Services.aliLogService.send(log);
                                }
                                if (create) {
                                    createCourseShow(recordPath, type, title, courseIdentifier, objectKey, desc, callback);
                                } else {
                                    // The show belongs to the current user, so the recording
                                    // replaces the audio on the existing show id.
                                    uploadRecordAndUpdate(recordPath, objectKey, eContentType.EduShow, lessonShowId, type, title, desc, callback);
                                }
                            } else {
                                createCourseShow(recordPath, type, title, courseIdentifier, objectKey, desc, callback);
                            }
                        }
                    });
        }
    }

    /**
     * 上传story录音
     */
    public static void updateStory(String recordPath, boolean isMediaExist, eContentType type, String mediaId,
                            eContentType mediaType, String mediaIdentifier,
                            String desc, final String objectKey, final String title, final UploadCallback callback) {
        // With no media id there is no story to check, so a new record media is created.
        if (TextUtils.isEmpty(mediaId)) {
            createRecordMedia(recordPath, isMediaExist, type, mediaType, mediaIdentifier, desc, objectKey, title, callback);
        } else {
            // Fetches the story to compare its userId with the current user, using the same
            // ownership rules as updateShow.
            Services.mediaPlayerCore.getStory(mediaId, null,new ResponseCallback<StoryInfoResponse>() {
                @Override
                public void onFinish(StoryInfoResponse response, Exception e) {
                    if (response != null && response.isSucess()) {
                        boolean create = false;
                        ApiLogicErrorLog log = null;
                        if (response.story != null && response.story.userId != null) {
                            if (!response.story.userId.equals(ServiceLocator.appContext.userConfig.userId)) {
                                create = true;
                                log = new ApiLogicErrorLog();
                                log.setMessage("不是我的录音");
                            }
                        } else {
                            create = true;
                            log = new ApiLogicErrorLog();
                            log.setMessage("用户为空");
                        }
                        if (log != null) {
                            log.setResponse("updateStory:getStory", response);
                            log.addLog("contentId", mediaId);
                            Services.aliLogService.send(log);
                        }

                        if (create) {
                            createRecordMedia(recordPath, isMediaExist, type, mediaType, mediaIdentifier, desc, objectKey, title, callback);
                        } else {
                            // The story belongs to this user, so the upload targets the existing
                            // mediaId with the given type.
                            uploadRecordAndUpdate(recordPath, objectKey, type, mediaId, mediaType, mediaIdentifier, title, callback);
                        }
                    } else {
                        createRecordMedia(recordPath, isMediaExist, type, mediaType, mediaIdentifier, desc, objectKey, title, callback);
                    }
                }
            });
        }
    }

    /**
     * Creates a fresh EduStory media and then uploads into it. lessonId is set from
     * mediaIdentifier only when isMediaExist is false, and desc fills both the desc and the title
     * of the new media.
     */
    private static void createRecordMedia(String recordPath, boolean isMediaExist, eContentType type, eContentType mediaType,
                                          String mediaIdentifier, String desc, String objectKey, final String title,
                                          final UploadCallback callback) {
        SMediaBase mediaBase = new SMediaBase();
        mediaBase.desc = desc;
        mediaBase.contentType = eContentType.EduStory;
        mediaBase.title = desc;
        mediaBase.lessonId = isMediaExist ? null : mediaIdentifier;
        Services.mediaPlayerCore.createMedia(mediaBase,
                new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onFinish(CreateMediaResponse response, Exception e) {
                        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_create_record))) {
                            // The returned mediaId becomes the upload target. If creation fails,
                            // the callback gets all nulls and the upload is skipped.
                            String mediaId = response.mediaId;
                            uploadRecordAndUpdate(recordPath, objectKey, type, mediaId, mediaType, mediaIdentifier, title, callback);
                        }else {
                            callback.onUploaded(null, null, null);
                        }
                    }
                });
    }

    /**
     * Progress arrives through the inherited KeyedProgressListener method, and onUploaded is the
     * completion signal. A null recordId means failure, and a non-null message is a localized
     * failure text.
     */
    public interface UploadCallback extends KeyedProgressListener {
        void onUploaded(String recordId, String objectKey, String message);
    }

    /**
     * Lets a caller implement only onUploaded while progress is forwarded to another listener; a
     * null delegate makes progress a no-op.
     */
    public static abstract class DelegatingUploadListener implements UploadCallback {
        KeyedProgressListener delegate;

        public DelegatingUploadListener(KeyedProgressListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgress(String key, long currentSize, long totalSize) {
            if (delegate != null) {
                delegate.onProgress(key, currentSize, totalSize);
            }
        }
    }

    /**
     * EduShow goes through updateShow and EduStory through updateStory, both with EduLesson as the
     * media type. Any other type completes at once with all nulls and uploads nothing.
     */
    public static void dispatchUpdate(String recordPath, boolean isMediaExist, eContentType type, String mediaId,
                                      String mediaIindentifier, String objectKey,
                                      String title, String desc, UploadCallback callback) {
        if (type == eContentType.EduShow) {
            updateShow(recordPath, mediaId, eContentType.EduLesson, mediaIindentifier, objectKey, title, desc, callback);
        } else if (type == eContentType.EduStory) {
            updateStory(recordPath, isMediaExist, eContentType.EduStory, mediaId, eContentType.EduLesson, mediaIindentifier, objectKey, title, desc, callback);
        } else {
            callback.onUploaded(null, null, null);
        }
    }
}
