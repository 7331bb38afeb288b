/*
 * Plain profile record for one user. It holds identity, IM accounts and signatures, contact
 * numbers, region, personal text, password and binding flags, role, registration type, and campus
 * and delivery fields. It has no behaviour, and unlike SUser it is neither Serializable nor
 * Identifiable. Several fields, such as role and the campus and receive fields, repeat SUser's
 * under the same names.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.eGroupRole;

public class SUserProfile{
    public String userId;
    public String username;
    public String realname;//真实姓名
    public String nickname;//用户姓名
    public String txImUserId;//腾讯im用户ID
    public String wyAccid;//网易im用户ID
    public String usersig;
    public String hxUsername;
    public String wxUsername;
    public String homepage;//空间地址
    public String instId;           // 学校ID
    public String photourl;          // 头像
    public String level;
    public String gender;
    public String email2;
    public String mobile;
    public String mobile2;
    public String telephone;// 座机
    public String birthday;
    public String province;
    public String city;
    public String district;//地区
    public String signature;//个性签名
    public String im;
    public String im2;
    public String comefrom;//来自哪里
    public Dress dress;//佩戴服饰及配饰
    public String selfIntroduce;//自我介绍
    public String promptMessage;
    //用于更新用户信息 用户有无修改密码
    public boolean needUpdatepwd;
    public boolean needChangepwd;
    public boolean isvalidate;
    /**
     * hasPassword is a separate flag next to needUpdatepwd and needChangepwd; the three are
     * independent booleans that default to false.
     */
    public boolean hasPassword;
    public String activeDate;//激活/正式生日期
    public boolean hasTimeTable;
    public boolean hasQQ;
    public boolean hasWeixin;
    public eGroupRole role;
    /**
     * The kind of identifier the account was registered with, as one eRegisterType constant.
     */
    public eRegisterType registerType;
    public String realTimeUsersig;//实时互动创建房间人员所需usersig
    public String txRealTimeUserId;//实时互动创建房间人员所需的用户ID
    public String sigDate;//usersig日期
    public String wxTdcGroup;// 微信toB2C 群聊id
    public String wxTip;// 微信公众号名称
    public String wxTdc; // 微信公众号图片
    public String tdcImgUrl;
    public eCampusType campusType;
    public String campusId;
    public String campusTitle;
    public String campusShortTitle;
    public String receiveName;
    public String receiveAddress;
    public String receiveMobile;
}
