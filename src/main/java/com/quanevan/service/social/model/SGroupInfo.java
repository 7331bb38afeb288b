/*
 * Describes a group as the current user sees it: its profile, counts, creator, campus, group type
 * and the user's role in it. Each amI predicate compares role against one eGroupRole value, and
 * isClass compares groupType with eGroupType.inst_class, so a null role or type makes them return
 * false.
 */
package com.quanevan.service.social.model;

import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class SGroupInfo implements Identifiable, Serializable {
    public String id;
    public String title;
    public String photoUrl;
    public String desc;
    public int assetCount;
    public String userCount;
    public boolean isSelect = false;
    public boolean teacherInGroup = false;
    public int studentCount;
    public SUser creator;
    public String createDate;
    public String campusId;
    public String campusTitle;
    public String campusShortTitle;
    public eGroupType groupType;
    public eGroupRole role;
    public String txGroupId;
    public String hxGroupId;
    public boolean userInGroup;
    public boolean amIAdmin() {
        return role == eGroupRole.groupAdmin;
    }
    public boolean amIGroupEducator() {
        return role == eGroupRole.groupEducator;
    }
    public boolean amITeacher() {
        return role == eGroupRole.groupTeacher;
    }
    public boolean isClass() {
        return groupType == eGroupType.inst_class;
    }
    public boolean amIGuest() {
        return role == eGroupRole.groupGuest;
    }
    /**
     * creator and its userId must be non-null; a null argument just gives false.
     */
    public boolean isCreator(String userId) {
        return creator.userId.equals(userId);
    }

    /**
     * Identifiable identity is the group id.
     */
    @Override
    public String getID() {
        return id;
    }
}
