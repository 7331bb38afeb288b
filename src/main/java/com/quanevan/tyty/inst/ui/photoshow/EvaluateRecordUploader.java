/*
 * Collects the evaluation XML files a recording left under the app's temp folder and submits them
 * as one evaluation record. loadEvaluateFiles finds the .xml files under
 * rootPath/temp/<recordId>/<type> and passes each path to uploadEvaluationXml. Once every upload
 * has reported success, it gives its listener a map from file key to returned path.
 * uploadEvaluateRecord takes such a map and shapes it by type: an ordered URL list for whole
 * reads, page groups for page reads, and page groups holding point entries for point reads, with
 * indexes parsed from keys of the form "page_point". After submission the temp folder is deleted,
 * whatever the outcome.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.EvaluateRecord;
import com.quanevan.service.media.model.evaluate.EvaluateRecordArgu;
import com.quanevan.service.media.model.evaluate.EvaluateRecordBase;
import com.quanevan.service.media.model.evaluate.PageEvaluateRecord;
import com.quanevan.service.media.model.evaluate.PointEvaluateRecord;
import com.quanevan.service.media.model.evaluate.eEvaluateOrigin;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class EvaluateRecordUploader {
    public static void uploadEvaluateRecord(eEvaluateType type, eContentType contentType, String recordId, Map<String, String> videoMap) {
        // The record is stamped with the current user's server id, institution code and user id
        // from the global app state, together with a fixed origin value.
        EvaluateRecord evaluateRecord = new EvaluateRecord(AppGlobals.appState.userConfig.serverIdUser,
                AppGlobals.appState.userConfig.institutionCode,
                AppGlobals.appState.userConfig.userId,
                eEvaluateOrigin.iflytek, type, contentType, recordId);

        // Any other type submits the record with neither file list set.
        if (type == eEvaluateType.WholeRead) {
            evaluateRecord.setWholeFileUrls(sortFileUrls(videoMap));
        } else if (type == eEvaluateType.PageRead) {
            evaluateRecord.setPageEvaluateRecords(buildPageRecords(videoMap));
        } else if (type == eEvaluateType.PointRead) {
            evaluateRecord.setPageEvaluateRecords(buildPointRecords(videoMap));
        }

        EvaluateRecordArgu argu = new EvaluateRecordArgu(evaluateRecord);
        // The callback runs for success and failure alike, and onUploadFinished looks at the
        // result only to log it.
        Services.mediaUploadService.submitEvaluation(argu, (response, e) -> {
            onUploadFinished(response, e);
        });
    }

    private static void onUploadFinished(BaseResponse response, Exception e) {
        // rootPath/temp is the parent of the rootPath/temp/<recordId>/<type> folders that
        // loadEvaluateFiles reads, so the pending files of every record are removed, not only this
        // one's.
        FileUtils.deleteDirectory(String.format("%s/temp", AppGlobals.runtimeConfig.rootPath));
        LSLogUtils.evaluate("上传测评XML: " + (response != null ? response.message : "") + "Exception: " + (e != null ? e.getMessage() : ""));
    }

    /**
     * Never returns 0, so the TreeMap in sortFileUrls keeps entries with equal numbers as separate
     * nodes instead of replacing one; a new equal key is placed before the one already stored.
     */
    private static int compareIndex(Integer k1, Integer k2) {
        return k1 > k2 ? 1 : -1;
    }

    private static List<String> sortFileUrls(Map<String, String> videoMap) {
        // Keys are ordered numerically, so "10_..." sorts after "2_...", where string order would
        // put it first.
        TreeMap<Integer, String> map = new TreeMap<>((k1, k2) -> compareIndex(k1, k2));
        Set<Map.Entry<String, String>> entrySet = videoMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // Only the text before the first '_' is parsed, so "3_1.xml" gives 3. A key with no
            // '_' keeps its extension, and parseInt throws NumberFormatException, which propagates
            // out of uploadEvaluateRecord before anything is submitted.
            Integer key = Integer.parseInt(entry.getKey().split("_")[0]);
            map.put(key, entry.getValue());
        }
        List<String> urlList = new ArrayList<>(map.values());

        return urlList;

    }

    /**
     * Builds one PageEvaluateRecord per page key. Page order follows the HashMap from
     * groupPageFiles, not the page numbers, and an empty map gives an empty list.
     */
    private static List<EvaluateRecordBase> buildPageRecords(Map<String, String> videoMap) {
        Map<String, List<String>> videoGroup = groupPageFiles(videoMap);
        List<EvaluateRecordBase> pageList = new ArrayList<>();
        if (videoGroup.size() > 0) {
            for (Map.Entry<String, List<String>> entry : videoGroup.entrySet()) {
                PageEvaluateRecord record = new PageEvaluateRecord();
                record.setPageIndex(entry.getKey());
                record.setPageFileUrls(entry.getValue());

                pageList.add(record);
            }
        }
        return pageList;
    }

    /**
     * Works like buildPageRecords, but each page's one-entry point maps are flattened into a
     * single PointEvaluateRecord list, with one record per file.
     */
    private static List<EvaluateRecordBase> buildPointRecords(Map<String, String> videoMap) {
        Map<String, List<Map<String, List<String>>>> videoGroup = groupPointFiles(videoMap);
        List<EvaluateRecordBase> pageList = new ArrayList<>();
        if (videoGroup.size() > 0) {
            for (Map.Entry<String, List<Map<String, List<String>>>> entry : videoGroup.entrySet()) {
                PageEvaluateRecord record = new PageEvaluateRecord();
                record.setPageIndex(entry.getKey());

                List<PointEvaluateRecord> recordList = new ArrayList<>();
                List<Map<String, List<String>>> mapList = entry.getValue();
                for (Map<String, List<String>> map : mapList) {
                    for (Map.Entry<String, List<String>> entry1 : map.entrySet()) {
                        PointEvaluateRecord pointRecord = new PointEvaluateRecord();
                        pointRecord.setPointIndex(entry1.getKey());
                        pointRecord.setPointFileUrls(entry1.getValue());
                        recordList.add(pointRecord);
                    }
                }
                record.setPointEvaluateRecords(recordList);
                pageList.add(record);
            }
        }

        return pageList;
    }

    private static Map<String, List<String>> groupPageFiles(Map<String, String> videoMap) {
        Map<String, List<String>> groupMap = new HashMap<>();
        Set<Map.Entry<String, String>> entrySet = videoMap.entrySet();
        for (Map.Entry<String, String> item : entrySet) {
            // The extension is not stripped here, so "2_1.xml" splits into "2" and "1.xml" and
            // only the page part is used. Keys with no '_', or with more than one, are dropped.
            String[] indexs = item.getKey().split("_");
            String pageIndex = indexs[0];

            if (indexs.length == 2) {
                if (groupMap.containsKey(pageIndex)) {
                    groupMap.get(pageIndex).add(item.getValue());
                } else {
                    List<String> urlList = new ArrayList<>();
                    urlList.add(item.getValue());
                    groupMap.put(pageIndex, urlList);
                }
            }
        }
        return groupMap;
    }

    private static Map<String, List<Map<String, List<String>>>> groupPointFiles(Map<String, String> videoMap) {
        Map<String, List<Map<String, List<String>>>> groupMap = new HashMap<>();
        Set<Map.Entry<String, String>> entrySet = videoMap.entrySet();
        for (Map.Entry<String, String> item : entrySet) {
            // Text after the first '.' is dropped before splitting: "2_5.xml" gives page "2" and
            // point "5". indexs[1] is read only after the length check.
            String[] indexs = item.getKey().split("\\.")[0].split("_");
            String pageIndex = indexs[0];

            // Each file becomes its own one-entry map of point to a one-element URL list, appended
            // to its page's list. Two files with the same page and point give two entries rather
            // than one merged list.
            if (indexs.length == 2) {
                String pointIndex = indexs[1];
                if (groupMap.containsKey(pageIndex)) {
                    List<String> urlList = new ArrayList<>();
                    urlList.add(item.getValue());
                    List<Map<String, List<String>>> pointGroup = groupMap.get(pageIndex);
                    Map<String, List<String>> pointOneMap = new HashMap<>();
                    pointOneMap.put(pointIndex, urlList);
                    pointGroup.add(pointOneMap);
                } else {
                    List<String> urlList = new ArrayList<>();
                    urlList.add(item.getValue());
                    Map<String, List<String>> pointOneMap = new HashMap<>();
                    pointOneMap.put(pointIndex, urlList);
                    List<Map<String, List<String>>> pointGroup = new ArrayList<>();
                    pointGroup.add(pointOneMap);
                    groupMap.put(pageIndex, pointGroup);
                }
            }
        }
        return groupMap;
    }

    /**
     * Nothing is reported when no .xml file is found (null or empty result) or when any upload
     * fails, because onDownloaded forwards only successes and the listener waits for all of them.
     */
    public static void loadEvaluateFiles(String recordId, eEvaluateType type, FinishListener<Map<String, String>> finishListener) {
        Map<String, String> map = FileUtils.findFilesWithSuffix(String.format("%s/temp/%s/%s", AppGlobals.runtimeConfig.rootPath, recordId, type), ".xml");
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            Map<String, String> results = new ConcurrentHashMap<>();
            // Each entry uploads on its own. results is shared by all callbacks of this call and
            // is a ConcurrentHashMap, so puts from separate callbacks land in one map.
            for (Map.Entry<String, String> entry : entrySet) {
                downloadFile(entry, s -> collectFileResult(entry, map, results, finishListener, s));
            }
        }
    }

    private static void collectFileResult(Map.Entry<String, String> entry, Map<String, String> map, Map<String, String> results, FinishListener finishListener, String s) {
        results.put(entry.getKey(), s);
        // Fires once the count reaches the number of files found: with 3 files, the third
        // successful callback triggers it. The listener gets a HashMap copy, so later puts don't
        // reach it.
        if (results.size() == map.size()) {
            finishListener.onFinish(new HashMap<>(results));
        }
    }

    private static void downloadFile(Map.Entry<String, String> entry, FinishListener<String> finishListener) {
        Services.localStorageService.uploadEvaluationXml(entry.getValue(), (success, filePath) -> onDownloaded(finishListener, success, filePath));
    }

    private static void onDownloaded(FinishListener finishListener, boolean success, String filePath) {
        // A failed upload is dropped silently, and its file never appears in results.
        if (success) {
            finishListener.onFinish(filePath);
        }
    }
}
