/*
 * Uploads each sentence's recording, then submits the dialogue production with per-sentence keys
 * and a rounded average score. Each sentence has a waiter in one CompositeCallback. When the
 * composite completes, the gathered contents are attached to the request and the AI service is
 * called. Its reply goes to the caller, and then the user session is refreshed.
 */
package com.quanevan.tyty.inst.ui.realdialogue.stats;

import com.alvanex.core.Logger2;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.ProductionArgu;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.SentenceContent;

import java.util.ArrayList;
import java.util.List;

public class ProductionUploader {

    /**
     * Upload failures do not stop the request. A failed upload still adds an entry, and the
     * composite's success flag is never consulted.
     */
    public static void uploadRecords(final List<SentenceContent> contentList, String sessionId,
                                     final ResponseCallback callback){
        final List<ProductionArgu.Contents> contents = new ArrayList<>();
        CompositeCallback composite = new CompositeCallback("waitUploaded");

        final ProductionArgu argu = new ProductionArgu();
        for (int i=0; i<contentList.size(); i++){
            // The index in the waiter name gives each sentence its own waiter.
            final BooleanFinishListener uploaded = composite.newWaiter("waitUpload"+i);
            final SentenceContent sentenceContent = contentList.get(i);
            final int type = sentenceContent.getType();
            final int wordCount = sentenceContent.getWordCount();

            Services.localStorageService.uploadByContentType(eUploadFileType.record, eContentType.Scenario,
                    sentenceContent.getText(), null, new DownloadCallback2() {
                        @Override
                        public void onFinish(boolean succeed, Object obj) {
                            handleDownload(succeed, (String) obj);
                        }
                        // Entries are appended as uploads finish, so their order can differ from
                        // contentList. A null key is stored as an empty string.
                        public void handleDownload(boolean succeed, String key) {
                            key = key==null?"":key;
                            contents.add(new ProductionArgu.Contents(type, key, wordCount));
                            uploaded.onFinish(succeed);
                        }
                    });
        }

        // Computed at once, before any upload finishes, since it only reads scores.
        final int average = averageScore(contentList);
        argu.setAverage(average);
        argu.setSessionId(sessionId);

        Logger2.debugObject("上传平均分："+ average);

        composite.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                argu.setContents(contents);

                Services.aiService.createProduction(argu, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleResponse((DialogueProductionResponse) o, e);
                    }

                    public void handleResponse(DialogueProductionResponse response, Exception e){
                        callback.onFinish(response, e);
                        // Runs after the caller's callback has been invoked.
                        AppGlobals.userSession.update(null);
                    }
                });
            }
        });
    }
    /**
     * For non-negative scores, rounds the mean half up by adding 0.5 and then truncating: scores
     * 70 and 75 give 72.5, then 73. An empty list gives 0 instead of dividing by zero.
     */
    public static int averageScore(List<SentenceContent> contentList){
        float sum = 0f;
        for (int i=0; i<contentList.size(); i++){
            sum += contentList.get(i).getScore();
        }
        int avg = 0;
        if (contentList.size() > 0){
            avg = (int)((sum/contentList.size())+0.5);
        }
        return avg;
    }
}
