/*
 * Body fields for publishing a moment. publishMoment fills all of them except location, audioUrl
 * and id, which stay null or 0 unless they are set elsewhere.
 */
package com.quanevan.service.community.model;

import java.util.List;

public class PublishArgu {
    public eMomentType momentType;      //Moment 类型
    public String title;                //动态标题
    public String location;
    public String content;               //动态内容
    public String description;
    public List<String> pictures;         //图片数组
    public String targetId;              //目标id
    public eTargetType targetType;
    public String snapshortUrl;
    public String videoUrl;
    public String audioUrl;
    public int id;
    public boolean showAllContent;
}
