/*
 * A user's ranking stats: task stats, reward counts and classes; bean, shareCount and level are
 * strings.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.util.List;

public class SUserStats {
    public SUser user;
    public STaskStats task;
    public List<SGroupInfo> classes;

    public String bean;//小喇叭数
    public int flower;
    public int star;
    public int thumb;
    public String shareCount;
    public String level;

    public int index;

    /**
     * Titles are joined with '/'; a null classes list gives null and an empty list gives an empty
     * string.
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
}
