/*
 * A user's achievement counts, points balance and classes, with helpers that format class names
 * and points for display.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

public class SUserAchieve implements Serializable {

    public int star;
    public int flower;
    public int thumb;

    public int earnedPoints;//获取的打卡积分
    public int consumedPoints;//已经使用了的积分
    public int totalPoints;

    public SUser user;

    public List<SGroupInfo> classes;


    /**
     * Joins class titles with '/', so classes A and B give A/B. An empty list gives an empty
     * string, and a null list gives null.
     */
    public String getDisplayClassName() {
        if (classes != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < classes.size(); i++) {
                SGroupInfo info = classes.get(i);
                if (i > 0) sb.append('/');
                sb.append(info.title);
            }
            return sb.toString();
        }
        return null;
    }


    /**
     * Remaining over total points: total 50 with 20 consumed gives 30/50.
     */
    public String getPointRemark() {
        return String.format("%d/%d", (totalPoints - consumedPoints), totalPoints);
    }
}
