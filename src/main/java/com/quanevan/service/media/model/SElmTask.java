/*
 * Describes one assigned task and carries static helpers that map page numbers through a chosen
 * subset of content indexes and reshape per-page time arrays to fit that subset. In every helper,
 * a null index array means no subset was chosen, so the helper falls back to the identity mapping
 * or returns its input unchanged. getValidTimes and getValidTimesByIndexes pick values out of a
 * full time array. fillTotalTimes spreads a short per-selection array back over all configured
 * slots.
 */
package com.quanevan.service.media.model;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eExamType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SElmTask implements Serializable {

    public String dateDone;
    public String dateRedo;// 重做日期
    public String id;// Elm的ID
    public eTaskType taskType;// 任务类型
    public String lessonId;
    public String contentId;// 内容ID
    public String title;
    public boolean isLock;
    public String snapShotUrl;
    public int cycle;
    public eContentType contentType;
    public eContentType sourceContentType;
    public String sourceContentId;
    public Integer lessonIndex;
    public Integer chapterIndex;


    // PointRead
    public int lessonVersion;
    public String taskId;
    public int[] contentIndexs;
    public boolean pageAssign;

    //Exam
    public String oneOrMoreExamType;
    public String examUrl;
    public eExamType examType;
    public String openUrl;

    //dubbing
    public String startDate;
    public String endDate;
    //voice
    public eVoiceAssessType voiceAssess;//用于专门的语音测评

    public long contentTimestamp;

    /**
     * Both ids must be non-empty; TextUtils.isEmpty treats null and an empty string alike.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(taskId)
                && !TextUtils.isEmpty(lessonId);
    }

    public boolean dateRedoValid() {
        return !TextUtils.isEmpty(dateRedo);
    }
    public boolean dateDoneValid() {
        return !TextUtils.isEmpty(dateDone);
    }

    /**
     * @param indexs
     * @param page
     * @return 根据所选页Page,返回indexs中对应的值。
     */
    public static int getContentIndexsPage(int[] indexs, int page) {
        // With no subset, the page number is used as it is; otherwise page must lie within indexs
        // or the lookup throws.
        if (indexs == null) {
            return page;
        }
        return indexs[page];
    }

    /**
     * 根据页号，返回contentIndexs的坐标，即题目索引
     */
    public static int getIndexInContentIndexs(int[] contentIndexs, int contentIndex) {
        if (contentIndexs == null) {
            return contentIndex;
        }

        // Returns the position of the first match, so with [2, 5, 7] a contentIndex of 5 gives 1.
        // An index not in the array, say 4, comes back unchanged as 4.
        for (int i = 0; i < contentIndexs.length; i++) {
            if (contentIndexs[i] == contentIndex) {
                return i;
            }
        }
        return contentIndex;
    }

    /***
     * @param indexs
     * @param index
     * @return 该索引index是否需要显示
     */
    public static boolean isInContentIndexs(int[] indexs, int index) {
        // A null array selects everything, so every index is shown.
        if (indexs == null) {
            return true;
        }
        for (int i : indexs) {
            if (i == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param source
     * @param target
     * @return 从target[0]开始，返回source中值有变化或索引在target中的元素。
     */
    public static int[] getValidTimes(int[] source, int[] target) {
        try {
            if (target == null || target.length <= 0){
                return source;
            }

            List<Integer> validTimes = new ArrayList<>();
            // Scanning starts at target[0], and the value there seeds the comparison. With source
            // [10, 10, 20, 20, 30] and target [1, 3], the result is [10, 20, 20, 30]. Indexes 1
            // and 3 are kept because they are in target, and indexes 2 and 4 are kept because
            // their values change.
            int lastValueOfSource = source[target[0]];
            for (int index = target[0]; index < source.length; index++) {

                int currentValue = source[index];
                if (lastValueOfSource != currentValue || isInContentIndexs(target, index)) {
                    validTimes.add(currentValue);
                    lastValueOfSource = currentValue;
                }
            }

            int[] targetValues = new int[validTimes.size()];
            for (int i = 0; i < validTimes.size(); i++) {
                targetValues[i] = validTimes.get(i);
            }
            return targetValues;

        } catch (Exception e) {

        }
        // Any exception, such as target[0] lying past the end of source, ends up here, and the
        // original array is returned.
        return source;
    }

    /**
     * @param times
     * @param validIndexes
     * @return times, 仅重新组成录音时长或读音时长。
     */
    public static int[] getValidTimesByIndexes(int[] times, int[] validIndexes) {
        try {
            if (validIndexes == null || validIndexes.length <= 0)
                return times;

            int[] targetValidTimes = new int[validIndexes.length];
            for (int i = 0; i < validIndexes.length; i++) {
                // Each validIndexes entry must be a position in times. For times [3, 4, 5, 6] and
                // validIndexes [0, 2], the result is [3, 5]. Any out-of-range entry makes the
                // whole call return times unchanged.
                targetValidTimes[i] = times[validIndexes[i]];
            }
            return targetValidTimes;
        } catch (Exception e) {

        }
        return times;
    }

    /**
     * validTimes holds one value per contentIndexs entry. Each slot from one selected index up to
     * the next gets the earlier selection's value, and slots before the first index get 0.
     * contentIndexs must be non-empty and ascending, and validTimes must have at least as many
     * entries. With br_duration set, an array that already has configTotal entries is returned as
     * it is.
     */
    public static int[] fillTotalTimes(boolean br_duration, int[] validTimes, int[] contentIndexs, int configTotal) {
        if (contentIndexs == null || (br_duration && validTimes.length == configTotal))
            return validTimes;

        int[] totalTimes = new int[configTotal];
        // validIndex holds the validTimes value of the selection before the range being filled,
        // and is updated after each range is written.
        int validIndex = 0;
        // The loop runs contentIndexs.length + 1 times. The first pass zeroes the head, the middle
        // passes fill between neighbours, and the extra pass fills from the last index up to
        // configTotal. With validTimes [100, 200], contentIndexs [1, 3] and configTotal 5, the
        // result is [0, 100, 100, 200, 200].
        for (int i = 0; i <= contentIndexs.length; i++) {
            if (i == 0) {
                int firstIndex = contentIndexs[i];
                for (int j = 0; j < firstIndex; j++) {
                    if (j < configTotal) {
                        totalTimes[j] = 0;
                    }
                }
            } else if (i == contentIndexs.length) {
                int from = contentIndexs[contentIndexs.length - 1];
                for (int j = from; j < configTotal; j++) {
                    if(j < configTotal)
                        totalTimes[j] = validIndex;
                }
            } else {
                int from = contentIndexs[i - 1];
                int to = contentIndexs[i];
                for (int j = from; j < to; j++) {
                    if (j < configTotal) {
                        totalTimes[j] = validIndex;
                    }
                }
            }

            // Reading validTimes only for real positions keeps the extra pass from indexing past
            // its end.
            if (i < contentIndexs.length) {
                validIndex = validTimes[i];
            }
        }

        return totalTimes;
    }

    /**
     * Because br_duration is false here, the array is always rebuilt unless contentIndexs is null.
     */
    public static int[] fillTotalTimes(int[] validTimes, int[] contentIndexs, int configTotal) {
        return fillTotalTimes(false, validTimes, contentIndexs, configTotal);
    }

    /**
     * Sorts the array in place into ascending order with a bubble sort; null arrays and arrays
     * with fewer than two entries are left as they are.
     */
    public static void sort(int[] intArr) {
        if (intArr == null || intArr.length < 2)
            return;

        for (int i = 0; i < intArr.length - 1; i++) {
            for (int j = 0; j < intArr.length - i - 1; j++) {
                if (intArr[j] > intArr[j + 1]) {
                    int intTemp = intArr[j];
                    intArr[j] = intArr[j + 1];
                    intArr[j + 1] = intTemp;
                }
            }
        }
    }
}
