/*
 * Response listing Chinese word books grouped by grade, where each grade holds volumes that each
 * point to one book id, and startPos and count are kept as strings. Reaching a book takes three
 * steps: getChineseGrades, then getVolumes on a grade, then getBookId on a volume.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ChineseWordGradeResponse extends BaseResponse {

    private String startPos;
    private String count;
    private List<ChineseGradesBean> chineseGrades;

    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<ChineseGradesBean> getChineseGrades() {
        return chineseGrades;
    }

    public void setChineseGrades(List<ChineseGradesBean> chineseGrades) {
        this.chineseGrades = chineseGrades;
    }

    /**
     * Static nested, so instances need no enclosing response object; each grade owns its own
     * volume list.
     */
    public static class ChineseGradesBean {

        private String grade;
        private List<VolumesBean> volumes;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public List<VolumesBean> getVolumes() {
            return volumes;
        }

        public void setVolumes(List<VolumesBean> volumes) {
            this.volumes = volumes;
        }

        /**
         * Pairs a volume label with the book id for that volume; both are plain strings.
         */
        public static class VolumesBean {

            private String volume;
            private String bookId;

            public String getBookId() {
                return bookId;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public String getVolume() {
                return volume;
            }

            public void setVolume(String volume) {
                this.volume = volume;
            }
        }
    }
}
