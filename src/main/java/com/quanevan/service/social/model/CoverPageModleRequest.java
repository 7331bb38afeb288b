/*
 * Describes one cover-page item to save: its name, card and icon images, action, location,
 * position, role and course type. changeIcon, changeCover and hasHide are yes/no settings, but
 * they are carried as Strings, unlike deleted and move.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainItemLocationType;
import com.quanevan.service.apppages.model.eMainItemRoleType;

public class CoverPageModleRequest {
    public String id;
    public boolean deleted;
    public String itemName; //项目名称
    public String itemCardPadUrl; //ipad的卡片url
    public String itemCardPhoneUrl; //手机的卡片url
    public String itemIconUrl; //项目图标
    public eMainItemActionType itemActionType; //显示返回值类型
    public eMainItemLocationType itemLocation; //项目位置
    /**
     * This flag works together with index. The index gives the page position, and move says
     * whether the item has changed position.
     */
    public boolean move; //是否移动位置
    public int index; //pageIndex
    public String instId;
    public eMainItemRoleType pageType; //项目类型
    public String courseType; //课程类型
    public String changeIcon;  //图标是否有变化
    public String changeCover; //是否替换封面
    public String hasHide;  //是否隐藏
    public String defaultCardId; //默认封面
    public String defaultIconId;  //默认图标
    public String defaultPhoneId;
    public String imageDefaultId;
}
