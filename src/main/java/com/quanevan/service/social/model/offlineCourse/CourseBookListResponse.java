/*
 * Holds one course outline: course-level fields that have getters only, and a list of units, each
 * holding its lessons. The only values code can change through these classes are the flags and
 * colours (selectAll, selected, targetColor), a unit's whole lesson list and a lesson's index.
 * Every other field keeps whatever value it was filled with. All three classes are Serializable,
 * so the outline can travel as a single object.
 */
package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** The outline of one course: its look, and its units with their lessons. selectAll and the colours are set by the screen. */
public class CourseBookListResponse extends BaseResponse implements Serializable {
    private String courseTitle;
    private String rightAge;
    private String color;
    private int lectureNumber;
    private String desc;
    private String snapshotUrl;
    /**
     * getUnits returns this same list reference, or null if it was never filled, so changes made
     * through it change this response.
     */
    private List<UnitsBean> units;
    /**
     * False by default; setSelectAll is the only way it changes.
     */
    private boolean selectAll;

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getRightAge() {
        return rightAge;
    }

    /** Comma-separated colours. */
    public String getColor() {
        return color;
    }

    public int getLectureNumber() {
        return lectureNumber;
    }

    public String getDesc() {
        return desc;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public List<UnitsBean> getUnits() {
        return units;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public static class UnitsBean implements Serializable {
        private String title;
        private List<CourseLessonsBean> courseLessons;
        /**
         * Kept as an int, unlike the course's comma-separated colour string; it stays 0 until
         * setTargetColor is called.
         */
        private int targetColor;
        private boolean selected;

        public String getTitle() {
            return title;
        }

        public List<CourseLessonsBean> getCourseLessons() {
            return courseLessons;
        }

        /**
         * Swaps in the given list reference; the old list is neither copied nor cleared.
         */
        public void setCourseLessons(List<CourseLessonsBean> courseLessons) {
            this.courseLessons = courseLessons;
        }

        public int getTargetColor() {
            return targetColor;
        }

        public void setTargetColor(int targetColor) {
            this.targetColor = targetColor;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * One lesson of a unit; its selection flag and colour are separate from the unit's.
         */
        public static class CourseLessonsBean implements Serializable {
            private String id;
            private String title;
            /**
             * This field has a setter, and nothing here ties it to the lesson's position in
             * courseLessons.
             */
            private int lessonIndex;
            private int targetColor;
            private boolean selected;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getLessonIndex() {
                return lessonIndex;
            }

            public void setLessonIndex(int lessonIndex) {
                this.lessonIndex = lessonIndex;
            }

            public int getTargetColor() {
                return targetColor;
            }

            public void setTargetColor(int targetColor) {
                this.targetColor = targetColor;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
