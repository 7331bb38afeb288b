/*
 * Holds one user's account, role, campus, trial and contact data as a serializable model
 * identified by userId through getID. The role predicates compare the role enum by reference, so a
 * null role makes each of them false. The admin variants also require a username starting with
 * admin, and three of them require a specific adminRole. getShowName and getGenderName build
 * display text from the name fields and the gender code.
 */
package com.quanevan.service.user.model;

import android.text.TextUtils;

import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.service.R;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eTrailStatus;

import java.io.Serializable;
import java.math.BigDecimal;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SUser implements Identifiable, Serializable{
    public static final int MAX_REMARK_LENGTH = 100;//备注

    public String userId;
    public String username;
    public String usersig;
    public String txImUserId;//腾讯im用户ID
    public String wyAccid;//网易im用户ID
    public BigDecimal available;//余额
    public String sigDate;//usersig日期
    public String hxUsername;
    public String nickname;
    public int duration;
    public eGroupRole role;
    public String gender;
    public String photourl;
    public String level;
    public String instId;
    public String instTitle;
    public String serverId;
    public SLocation location;
    public int adminRole;
    public String startDate;
    public String endDate;
    public String lastAccessTime;//最后登录
    public String promptMessage;
    public eTimeDurType timeDurType;
    public String campusId;
    public String campusTitle;
    public String campusShortTitle;
    public eCampusType campusType;
    //用于更新用户信息 用户有无修改密码
    public boolean needUpdatepwd;
    public boolean needChangepwd;
    public boolean isvalidate;
    public boolean isSelected = false;

    public Dress dress;//装扮
    public String receiveName;
    public String receiveAddress;//收货地址
    public String receiveMobile;//收货电话

    public eTrailStatus status;
    public BigDecimal total;//试听用户充值
    public String trialStart;//试听用户开始日期
    public String trialEnd;//试听用户结束日期
    public String remark;//备注
    public String nicknameNote; // 显示名 = 备注：没有备注，显示nickName；
    public String awarded;// 已颁发勋章数
    public String birthday;
    public String mobile;
    public String flower;
    public String city;
    public String province;
    public String district;
    public String activeDate;
    public String realTimeUsersig;
    public String txRealTimeUserId;
    public String wxTdcGroup;// 微信toB2C 群聊id
    public String wxTip;// 微信公众号名称
    public String wxTdc; // 微信公众号图片
    public String wxUsername; // 微信号



    public String getGenderName() {
        // Only the string "1" selects description_nv; any other value, including null, falls back
        // to description_nan.
        return SkinFacade.getSkinString("1".equals(gender)?R.string.description_nv:R.string.description_nan);
    }

    public boolean isTeacher() {
        // Teacher covers four roles: groupTeacher, groupAdmin, groupHeadTeacher and, through
        // isGroupEducator, groupEducator. isOnlyTeacher checks groupTeacher alone.
        boolean isTeacher = (role == eGroupRole.groupTeacher || role == eGroupRole.groupAdmin|| role == eGroupRole.groupHeadTeacher || isGroupEducator());

        return isTeacher;
    }

    public boolean isOnlyTeacher() {
        return role == eGroupRole.groupTeacher;
    }

    public boolean isMember() {
        return role == eGroupRole.groupMember;
    }

    public boolean isTrial() {
        return role == eGroupRole.groupTrial;
    }

    @Override
    public String getID() {
        return userId;
    }

    public boolean isGroupHeadTeacher(){
        return role == eGroupRole.groupHeadTeacher;
    }

    public boolean isGroupEducator(){
        return role == eGroupRole.groupEducator;
    }



    /**
     * Private flag reachable only through isAddSucess and setAddSucess; it is false until set.
     */
    private boolean addSucess;
    public boolean isAddSucess() {
        return addSucess;
    }

    public void setAddSucess(boolean addSucess) {
        this.addSucess = addSucess;
    }

    //显示用户名-有备注显示备注，无则显示昵称，无昵称显示用户名
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike, so a blank note falls to nickname and a
        // blank nickname falls to username, which is returned even when it is itself null or
        // empty.
        if (!TextUtils.isEmpty(nicknameNote)) {
            return nicknameNote;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return username;
        }
    }

    public boolean isSuperAdmin() {
        // adminRole selects the admin level: 1 here, 2 in isCampusAdmin and 3 in isSubjectAdmin.
        // All three also need groupAdmin and a username prefixed with admin.
        return role == eGroupRole.groupAdmin && username != null && username.startsWith("admin") && adminRole==1;
    }
    public boolean isSupperAdmin() {
        // Same test as isSuperAdmin without the adminRole check, so it holds for any adminRole
        // value.
        return role == eGroupRole.groupAdmin && username != null && username.startsWith("admin");
    }
    public boolean isCampusAdmin() {
        return role == eGroupRole.groupAdmin && username != null && username.startsWith("admin") && adminRole==2;
    }
    public boolean isSubjectAdmin() {
        return role == eGroupRole.groupAdmin && username != null && username.startsWith("admin") && adminRole==3;
    }

    public boolean isAdmin(){
        // Role-only check; unlike the methods above, it ignores username and adminRole.
        return role == eGroupRole.groupAdmin;
    }
}
