package com.quanevan.tyty.common.thirdparty.iflytek.common;

import android.text.TextUtils;

import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.ValueProvider;
import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each getValue call must return a fresh SegmentCollector. The splitting loops retry a rejected id
 * in a new collector, so a collector that keeps rejecting it loops forever.
 */
public class EvaluateRequestFactory {
    private ValueProvider engineFactory;

    public EvaluateRequestFactory(ValueProvider engineFactory) {
        this.engineFactory = engineFactory;
    }

    /**
     * create a single request fed by the page audio control
     */
    public EvaluateParams createTextRequest(String text, String refId, PageAudioControl audioControl) {
        SegmentCollector collector = (SegmentCollector) engineFactory.getValue();
        // Size 0 because the audio is streamed from audioControl. Whether the segment was accepted
        // is ignored.
        collector.appendSegment(refId, 0);
        EvaluateParams params = collector.buildSegment(text);
        params.callback = new BufferAudioInputStream(audioControl);
        return params;
    }

    /**
     * create a single request fed by a recorded file
     */
    public EvaluateParams createFileRequest(String text, String refId, String filePath, KeyedProgressListener listener) {
        SegmentCollector collector = (SegmentCollector) engineFactory.getValue();
        long fileSize = new File(filePath).length();
        ArrayList<String> paths = new ArrayList<>();
        // The file is streamed only if the collector accepted the segment. Otherwise the stream
        // list is empty.
        if (collector.appendSegment(refId, fileSize)) {
            paths.add(filePath);
        }
        EvaluateParams params = collector.buildSegment(text);
        params.callback = new FileListInputStream(paths, listener);
        return params;
    }

    /**
     * split refIds into requests; ids before startIndex are appended as empty ids
     */
    public List<EvaluateParams> createRangeRequests(String text, int startIndex, List<String> refIds) {
        List<EvaluateParams> rt = new ArrayList<>();
        SegmentCollector collector = null;
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < refIds.size(); i++) {
            String refId;
            // Ids before startIndex are sent as "" so that later ids keep their positions.
            if (i < startIndex) {
                refId = "";
            } else {
                refId = refIds.get(i);
            }

            // create a processor first
            if (collector == null) {
                collector = (SegmentCollector) engineFactory.getValue();
            }

            // attempt to append item into current processor
            if (collector.appendSegment(refId, 0) == false) {
                // item appending failed, so build current request, then retry the item with a new processor
                EvaluateParams params = collector.buildSegment(text);
                // Range requests get no audio callback here.
                rt.add(params);
                collector = (SegmentCollector) engineFactory.getValue();
                // Step back so the rejected id is retried with the new collector.
                i--;
            }
        }
        // append the last request
        if (collector != null) {
            EvaluateParams params = collector.buildSegment(text);
            rt.add(params);
        }

        return rt;
    }

    /**
     * split refIds into requests fed by the matching files; empty refIds are skipped
     */
    public List<EvaluateParams> createBatchRequests(String text, List<String> refIds, List<String> filePaths, KeyedProgressListener listener) {
        List<EvaluateParams> rt = new ArrayList<>();
        SegmentCollector collector = null;
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < refIds.size(); i++) {
            String path = "";
            if (i < filePaths.size()) {
                path = filePaths.get(i);
            }
            String refId = refIds.get(i);
            // A skipped id also drops its path, which keeps paths aligned with the appended ids.
            if (TextUtils.isEmpty(refId)) continue;

            // create a processor first
            if (collector == null) {
                collector = (SegmentCollector) engineFactory.getValue();
            }

            // attempt to append item into current processor
            long fileSize = 0;
            if (!TextUtils.isEmpty(path)) {
                // A missing path counts as size 0.
                fileSize = new File(path).length();
            }
            if (collector.appendSegment(refId, fileSize) == false) {
                // item appending failed, so build current request, then retry the item with a new processor
                EvaluateParams params = collector.buildSegment(text);
                // The rejected item's path is not added here. It is added once the retry succeeds.
                params.callback = new FileListInputStream(paths, listener);
                rt.add(params);
                paths = new ArrayList<>();

                collector = (SegmentCollector) engineFactory.getValue();
                i--;
                continue;
            }

            // collect file path
            paths.add(path);
        }
        // append the last request
        if (collector != null) {
            EvaluateParams params = collector.buildSegment(text);
            params.callback = new FileListInputStream(paths, listener);
            rt.add(params);
        }

        return rt;
    }

}
