/*
 * Holds the content of one lesson as a three-level tree: a lesson has a list of steps, and each
 * step has a list of procedures. Every level carries its own id, index, title, cover url and
 * SourceHelper, so a caller can open content at whichever level it reaches. The classes only store
 * and return values; nothing here fills, orders or checks them.
 */
package com.quanevan.service.social.model.offlineCourse;

import java.util.List;

// 获取某一课的内容

public class CourseLesson {
    private String id;
    private String title;
    /**
     * Order value kept as text and never parsed here, so any numeric ordering has to be worked out
     * by the caller.
     */
    private String index;
    /**
     * Primitive boolean, so it reads false until it is set.
     */
    private boolean hasWordGate;
    // 封面url
    private String snapshotUrl;
    // 开课源
    private SourceHelper sourceHelper;
    /**
     * Null until setStepList is called. The list passed in is stored by reference, so later
     * changes to that list show through this object.
     */
    private List<Step> stepList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Gets the is-prefix because the field is a primitive boolean, which gives the odd name
     * isHasWordGate.
     */
    public boolean isHasWordGate() {
        return hasWordGate;
    }

    public void setHasWordGate(boolean hasWordGate) {
        this.hasWordGate = hasWordGate;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public SourceHelper getSourceHelper() {
        return sourceHelper;
    }

    public void setSourceHelper(SourceHelper sourceHelper) {
        this.sourceHelper = sourceHelper;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    public void setStepList(List<Step> stepList) {
        this.stepList = stepList;
    }

    /**
     * One step of a lesson. It is static nested, so it can be built without a CourseLesson and
     * holds no link back to its lesson.
     */
    public static class Step {
        private String stepId;
        private String stepIndex;
        private String stepTitle;
        // 封面url
        private String snapshotUrl;
        // 开课源
        private SourceHelper sourceHelper;
        /**
         * Procedures under this step, with the same null and by-reference rules as the lesson's
         * step list.
         */
        private List<Procedure> procedureList;

        public String getStepId() {
            return stepId;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public String getStepIndex() {
            return stepIndex;
        }

        public void setStepIndex(String stepIndex) {
            this.stepIndex = stepIndex;
        }

        public String getStepTitle() {
            return stepTitle;
        }

        public void setStepTitle(String stepTitle) {
            this.stepTitle = stepTitle;
        }

        public String getSnapshotUrl() {
            return snapshotUrl;
        }

        public void setSnapshotUrl(String snapshotUrl) {
            this.snapshotUrl = snapshotUrl;
        }

        public SourceHelper getSourceHelper() {
            return sourceHelper;
        }

        public void setSourceHelper(SourceHelper sourceHelper) {
            this.sourceHelper = sourceHelper;
        }

        public List<Procedure> getProcedureList() {
            return procedureList;
        }

        public void setProcedureList(List<Procedure> procedureList) {
            this.procedureList = procedureList;
        }

        /**
         * Leaf level of the tree: it has no child list, only its own fields, cover url and
         * SourceHelper.
         */
        public static class Procedure {
            private String procedureId;
            private String procedureIndex;
            private String procedureTitle;
            private String snapshotUrl;
            private SourceHelper sourceHelper;

            public String getProcedureId() {
                return procedureId;
            }

            public void setProcedureId(String procedureId) {
                this.procedureId = procedureId;
            }

            public String getProcedureIndex() {
                return procedureIndex;
            }

            public void setProcedureIndex(String procedureIndex) {
                this.procedureIndex = procedureIndex;
            }

            public String getProcedureTitle() {
                return procedureTitle;
            }

            public void setProcedureTitle(String procedureTitle) {
                this.procedureTitle = procedureTitle;
            }

            public String getSnapshotUrl() {
                return snapshotUrl;
            }

            public void setSnapshotUrl(String snapshotUrl) {
                this.snapshotUrl = snapshotUrl;
            }

            public SourceHelper getSourceHelper() {
                return sourceHelper;
            }

            public void setSourceHelper(SourceHelper sourceHelper) {
                this.sourceHelper = sourceHelper;
            }
        }
    }
}
