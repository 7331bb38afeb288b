/*
 * Converts a server CourseLesson into a view model. The constructor copies the lesson-level
 * fields, then walks the step list and each step's procedure list in source order, building one
 * StepContent per step and one ProcedureContent per procedure. The primary, secondary and tertiary
 * page-set slots start null and are filled later through setters. The page and page-set lists
 * start empty, and callers fill them in place through the lists the getters return. The nested
 * StepContent and ProcedureContent types are plain holders that the constructor loops populate.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import com.quanevan.service.social.model.offlineCourse.CourseLesson;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonContent {
    /**
     * name and description are public and the constructor does not assign them, so they stay null
     * until a caller writes them directly.
     */
    public String name;
    public String description;
    private String id;
    private String key;
    private String code;
    private boolean flagged;
    private boolean hasWordGate;
    private String snapshotUrl;
    private SourceHelper sourceHelper;

    private OpwCourse primaryPageSet;
    private OpwCourse secondaryPageSet;
    private OpwCourse tertiaryPageSet;

    private List<StepContent> steps;
    /**
     * These lists are created empty with the object, and their getters hand back the same live
     * instances, so additions made by callers are visible here.
     */
    private List<OpwPage> pages = new ArrayList<>();

    private List<OpwCourse> pageSets = new ArrayList<>();
    private List<OpwCourse> extraPageSets = new ArrayList<>();
    private Map<String, OpwCourse> pageSetMap = new HashMap<>();

    public LessonContent(CourseLesson courseLesson) {
        // id, key and code are all copied from the lesson id, so getKey returns the lesson id.
        id = courseLesson.getId();
        key = courseLesson.getId();
        code = courseLesson.getId();
        hasWordGate = courseLesson.isHasWordGate();
        snapshotUrl = courseLesson.getSnapshotUrl();
        sourceHelper = courseLesson.getSourceHelper();

        // This local list shadows the field. It is built completely and only then stored through
        // setSteps, and a lesson with no steps yields an empty list rather than null.
        List<StepContent> steps = new ArrayList<>();
        // The lesson's step list must be non-null, because calling size() on null throws a
        // NullPointerException and aborts construction.
        for (int i = 0; i < courseLesson.getStepList().size(); i++) {
            StepContent stepContent = new StepContent();
            CourseLesson.Step step = courseLesson.getStepList().get(i);
            stepContent.setStepId(step.getStepId());
            stepContent.setTitle(step.getStepTitle());
            stepContent.setSnapshotUrl(step.getSnapshotUrl());
            stepContent.setSourceHelper(step.getSourceHelper());
            // The step index arrives as a string and is parsed here, so "3" becomes 3. A null or
            // non-numeric value throws NumberFormatException, and no LessonContent is created.
            stepContent.setIndex(Integer.parseInt(step.getStepIndex()));

            List<StepContent.ProcedureContent> procedureContents = new ArrayList<>();
            for (int j = 0; j < step.getProcedureList().size(); j++) {
                StepContent.ProcedureContent procedureContent = new StepContent.ProcedureContent();
                CourseLesson.Step.Procedure procedure = step.getProcedureList().get(j);
                procedureContent.setProcedureId(procedure.getProcedureId());
                // Unlike the step index, the procedure index is kept as the raw string.
                procedureContent.setProcedureIndex(procedure.getProcedureIndex());
                procedureContent.setTitle(procedure.getProcedureTitle());
                procedureContent.setSnapshotUrl(procedure.getSnapshotUrl());
                procedureContent.setSourceHelper(procedure.getSourceHelper());

                procedureContents.add(procedureContent);
            }
            // Each step gets its own procedure list. procedureCount is not set here, so it stays 0
            // regardless of how many procedures were added.
            stepContent.setProcedures(procedureContents);
            steps.add(stepContent);
        }
        this.setSteps(steps);
    }

    public String getKey() {
        return key;
    }

    public boolean isHasWordGate() {
        return hasWordGate;
    }

    public OpwCourse getPrimaryPageSet() {
        return primaryPageSet;
    }

    public void setPrimaryPageSet(OpwCourse primaryPageSet) {
        this.primaryPageSet = primaryPageSet;
    }

    public OpwCourse getSecondaryPageSet() {
        return secondaryPageSet;
    }

    public void setSecondaryPageSet(OpwCourse secondaryPageSet) {
        this.secondaryPageSet = secondaryPageSet;
    }

    public OpwCourse getTertiaryPageSet() {
        return tertiaryPageSet;
    }

    public void setTertiaryPageSet(OpwCourse tertiaryPageSet) {
        this.tertiaryPageSet = tertiaryPageSet;
    }

    public List<StepContent> getSteps() {
        return steps;
    }

    public void setSteps(List<StepContent> steps) {
        this.steps = steps;
    }

    public List<OpwPage> getPages() {
        return pages;
    }

    public List<OpwCourse> getPageSets() {
        return pageSets;
    }

    public List<OpwCourse> getExtraPageSets() {
        return extraPageSets;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Per-step holder. index is the parsed step index, and procedureCount is stored separately
     * from procedures, changing only through setProcedureCount.
     */
    public static class StepContent {
        private String stepId;
        private String stepDescription;
        private String title;
        private String snapshotUrl;
        private SourceHelper sourceHelper;
        private List<ProcedureContent> procedures;

        private int procedureCount;
        private int index;          // 本Step index

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public void setStepDescription(String stepDescription) {
            this.stepDescription = stepDescription;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSnapshotUrl(String snapshotUrl) {
            this.snapshotUrl = snapshotUrl;
        }

        public void setSourceHelper(SourceHelper sourceHelper) {
            this.sourceHelper = sourceHelper;
        }

        public List<ProcedureContent> getProcedures() {
            return procedures;
        }

        public void setProcedures(List<ProcedureContent> procedures) {
            this.procedures = procedures;
        }

        public int getProcedureCount() {
            return procedureCount;
        }

        public void setProcedureCount(int procedureCount) {
            this.procedureCount = procedureCount;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Per-procedure holder. The LessonContent constructor never fills pageSet, so it stays
         * null until setPageSet is called.
         */
        public static class ProcedureContent {
            private String procedureId;
            private String procedureIndex;
            private String title;
            private String snapshotUrl;
            private SourceHelper sourceHelper;
            private OpwCourse pageSet;

            public void setProcedureId(String procedureId) {
                this.procedureId = procedureId;
            }

            public void setProcedureIndex(String procedureIndex) {
                this.procedureIndex = procedureIndex;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setSnapshotUrl(String snapshotUrl) {
                this.snapshotUrl = snapshotUrl;
            }

            public void setPageSet(OpwCourse pageSet) {
                this.pageSet = pageSet;
            }

            public void setSourceHelper(SourceHelper sourceHelper) {
                this.sourceHelper = sourceHelper;
            }
        }
    }
}
