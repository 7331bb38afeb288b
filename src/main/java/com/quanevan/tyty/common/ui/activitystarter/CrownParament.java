/*
 * Holds the data for a crown display and derives level from the score string once, at
 * construction.
 */
package com.quanevan.tyty.common.ui.activitystarter;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;

public class CrownParament {

    public enum CrownType {
        aiDialogue
    };

    public CrownType crownType;
    public String score;
    public int level;
    public eSCoreType scoreType;
    public boolean needScore;
    public eContentType contentType;
    public String title;

    public CrownParament(CrownType crownType, String score) {
        this.crownType = crownType;
        this.score = score;
        updateLevel();
    }

    private void updateLevel() {
        if (crownType == CrownType.aiDialogue) {
            computeLevelFromScore();
        }
    }

    /**
     * Only aiDialogue computes a level: a null or empty score gives 1, 90 and up gives 2, 80 to 89
     * gives 1 and below 80 gives 0, e.g. "85" gives 1. A non-numeric score throws
     * NumberFormatException, and later changes to score do not recompute level.
     */
    private void computeLevelFromScore() {
        if (TextUtils.isEmpty(score)) {
            level = 1;
            return;
        }
        int iscore = Integer.valueOf(score).intValue();
        if (iscore >= 90) {
            level = 2;
        } else if (iscore >= 80) {
            level = 1;
        } else {
            level = 0;
        }
    }
}
