/*
 * Holds one SLike, allocated with the wrapper, describing an action on content by a student along
 * with an option and a point count; LIKE_OPTIONE lists the allowed options.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class gson_Like {

    public SLike Like = new SLike();

    public class SLike {
        public String studentId;
        public String contentId;
        public eContentType contentType;
        public String shareId;
        public String mediaId;
        public eActionType actionType;
        public LIKE_OPTIONE option;//讲评
        /**
         * An int, so it reads 0 when unset.
         */
        public int point;//积分
    }

    /**
     * Constants keep declaration order, so ordinals are none 0, good 1, bad 2; reordering changes
     * ordinals and renaming changes the names a name-based encoding writes.
     */
    public enum LIKE_OPTIONE {
        none,    //未评
        good,    //好评
        bad,    //差评
    }
}
