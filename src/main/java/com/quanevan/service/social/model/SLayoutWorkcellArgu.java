/*
 * Describes one homework layout: title and date range are public fields, while the target and
 * settings lists are private and can be set but not read back from outside. Each TargetsBean names
 * a class by groupId with an optional list of user ids, and each SettingsBean holds the content
 * and task options for one piece of work.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;

import java.util.List;

/** One homework laid out for several classes (or some users of a class): its targets and task settings. */
public class SLayoutWorkcellArgu {
    public String title;
    public String startDate;
    public String endDate;
    /**
     * Both lists stay null until their setters run.
     */
    private List<TargetsBean> targets;
    private List<SettingsBean> settings;

    public void setTargets(List<TargetsBean> targets) {
        this.targets = targets;
    }

    public void setSettings(List<SettingsBean> settings) {
        this.settings = settings;
    }

    /**
     * userIds stays null unless setUserIds is called, leaving only the groupId on the target.
     */
    public static class TargetsBean {
        private String groupId;
        private List<String> userIds;

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setUserIds(List<String> userIds) {
            this.userIds = userIds;
        }
    }

    /**
     * contentType and contentId pick the content; cycle, period and taskCount are plain ints that
     * stay zero when unset, and hasTemplate stays false.
     */
    public static class SettingsBean {
        private eContentType contentType;
        private String contentId;
        private String mediaTitle;
        private int cycle;
        private int period;
        private int taskCount;
        private boolean hasTemplate;
        private eTaskType taskType;
        /**
         * workcellModel is free text and workcellType an enum; they are set independently and
         * nothing here checks one against the other.
         */
        private String workcellModel;
        private eWorkcellType workcellType;

        public void setContentType(eContentType contentType) {
            this.contentType = contentType;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setMediaTitle(String mediaTitle) {
            this.mediaTitle = mediaTitle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setTaskCount(int taskCount) {
            this.taskCount = taskCount;
        }

        public void setHasTemplate(boolean hasTemplate) {
            this.hasTemplate = hasTemplate;
        }

        public void setTaskType(eTaskType taskType) {
            this.taskType = taskType;
        }

        public void setWorkcellModel(String workcellModel) {
            this.workcellModel = workcellModel;
        }

        public void setWorkcellType(eWorkcellType workcellType) {
            this.workcellType = workcellType;
        }
    }
}
