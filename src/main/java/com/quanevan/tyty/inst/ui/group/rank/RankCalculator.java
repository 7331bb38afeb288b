/*
 * Turns ordered user lists into rank numbers and stores each rank by user id for getIndex. The
 * counters persist between calls, so consecutive pages of one list continue the same numbering
 * until reset is called. Star, flower, thumb, task and achievement lists get competition ranks,
 * where ties share a number and the next distinct value skips ahead. Homework and progress lists
 * get dense ranks instead.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SUserAchieve;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.group.homework.AssignmentEntry;
import com.quanevan.tyty.inst.ui.group.homework.status.AssignmentSummary;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RankCalculator {
    /**
     * Number of rows ranked since the last reset; zero marks the first row, which always gets rank
     * 1.
     */
    private int rankCounter = 0;
    /**
     * Rank shared by the current run of equal values, or 0 when the previous row did not tie.
     */
    private int tieRank = 0;
    /**
     * Previous row's value, compared with the current one to detect ties; lastScore serves the
     * float-based paths and lastValue the integer ones.
     */
    private float lastScore;
    private int lastValue;
    private float lastRatio;

    private Hashtable<String, Integer> userIndexes = new Hashtable<>();

    /**
     * Must run before ranking a fresh list, otherwise numbering carries on from the previous row.
     */
    public void reset() {
        lastScore = 0;
        lastValue = 0;
        lastRatio = 0;
        rankCounter = 0;
        userIndexes.clear();
    }

    public void assignRankIndexes(eRankType rankType, List<SUserStats> arrayList, SUserStats me, BooleanFinishListener finish) {
        if (arrayList == null) {
            return;
        }

        for (SUserStats stats : arrayList) {
            if (rankType == eRankType.task) {
                // Task counts arrive as text; done 3 of total 7 gives 42.857, stored as 42.0, and
                // a total of 0 gives 0.
                float total = Float.parseFloat(stats.task.total);
                float done = Float.parseFloat(stats.task.done);
                // completion percentage, truncated to a whole number
                float value = total != 0 ? (int) (done / total * 100) * 1.0f : 0;
                int index = computeScoreIndex(lastScore, value);
                userIndexes.put(stats.user.userId, index);
                stats.index = index;

                // go to my position
                if (me != null && AppGlobals.userSession.isCurrentUser(stats.user)) {
                    // Fires only when the response carried a me entry, and again each time the
                    // current user's row appears.
                    finish.onFinish(true);
                }

                lastScore = value;
            } else {
                int index = computeIndex(lastValue, getStatValue(rankType, stats));
                userIndexes.put(stats.user.userId, index);
                stats.index = index;

                // go to my position
                if (me != null && AppGlobals.userSession.isCurrentUser(stats.user)) {
                    finish.onFinish(true);
                }

                lastValue = getStatValue(rankType, stats);
            }
        }
    }

    public void assignHomeworkIndexes(List<AssignmentSummary> arrayList, BooleanFinishListener finish) {
        if (arrayList == null) {
            return;
        }
        for (AssignmentSummary summary : arrayList) {
            float ratio = summary.totalCount == 0 ? 0 : summary.doneCount * 1.0f / summary.totalCount;
            // Dense ranking: a strictly lower ratio than the previous row advances the rank by one
            // and an equal or higher ratio reuses it, so ratios 0.9, 0.5, 0.5, 0.3 get ranks 1, 2,
            // 2, 3.
            userIndexes.put(summary.userId, (lastScore > ratio || rankCounter == 0) ? ++rankCounter : rankCounter);

            if (AppGlobals.userSession.isCurrentUserId(summary.userId)) {
                finish.onFinish(true);
            }

            lastScore = ratio;
        }
    }

    public void assignProgressIndexes(ArrayList<AssignmentEntry> arrayList, BooleanFinishListener finish) {
        if (arrayList == null) {
            return;
        }
        for (AssignmentEntry entry : arrayList) {
            float ratio = entry.totalCount == 0 ? 0 : entry.doneCount * 1.0f / entry.totalCount;
            userIndexes.put(entry.userId, (lastScore > ratio || rankCounter == 0) ? ++rankCounter : rankCounter);

            if (AppGlobals.userSession.isCurrentUserId(entry.userId)) {
                finish.onFinish(true);
            }

            lastScore = ratio;
        }
    }

    public void assignAchieveIndexes(List<SUserAchieve> arrayList) {
        if (arrayList == null) {
            return;
        }

        for (SUserAchieve stats : arrayList) {
            // Ranks by unspent points with the same rule as computeIndex, but sets no stats.index.
            int value = (stats.totalPoints - stats.consumedPoints);

            int index;
            if (lastValue > value || rankCounter == 0) {
                tieRank = 0;
                index = ++rankCounter;
            } else if (lastValue == value) {
                index = tieRank == 0 ? rankCounter : tieRank;
                tieRank = index;
                ++rankCounter;
            } else {
                tieRank = 0;
                index = rankCounter++;
            }

            userIndexes.put(stats.user.userId, index);
            lastValue = value;
        }
    }

    /**
     * Values 10, 8, 8, 8, 5 get ranks 1, 2, 2, 2, 5: each tie reuses the run's first rank held in
     * tieRank while rankCounter still counts the row. A value higher than the previous one takes
     * the current counter and then increments it.
     */
    private int computeIndex(int lastValue, int currValue) {
        int index;
        if (lastValue > currValue || rankCounter == 0) {
            tieRank = 0;
            index = ++rankCounter;
        } else if (lastValue == currValue) {
            index = tieRank == 0 ? rankCounter : tieRank;
            tieRank = index;
            ++rankCounter;
        } else {
            tieRank = 0;
            index = rankCounter++;
        }
        return index;
    }

    /**
     * Float form of computeIndex; exact equality decides ties, which suits the whole-number
     * percentages from the task path.
     */
    private int computeScoreIndex(float lastScore, float currValue) {
        int index;
        if (lastScore > currValue || rankCounter == 0) {
            tieRank = 0;
            index = ++rankCounter;
        } else if (lastScore == currValue) {
            index = tieRank == 0 ? rankCounter : tieRank;
            tieRank = index;
            ++rankCounter;
        } else {
            tieRank = 0;
            index = rankCounter++;
        }
        return index;
    }

    /**
     * Task yields 0 because task ranking uses the percentage path instead.
     */
    private int getStatValue(eRankType rankType, SUserStats stats) {
        switch (rankType) {
            case star:
                return stats.star;
            case flower:
                return stats.flower;
            case thumb:
                return stats.thumb;
            case task: {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Unboxes the stored rank, so the user must have been ranked since the last reset.
     */
    public int getIndex(SUserAchieve stats) {
        return userIndexes.get(stats.user.userId);
    }
}
