/*
 * Groups string constants for hand state, authority, load type and chat scope, with each set bound
 * to a @StringDef annotation. With SOURCE retention the annotations exist only for compile-time
 * lint checks and are gone at runtime, so at runtime any string still passes.
 */
package com.quanevan.service.social.model.course;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TypeDefine {

    @StringDef({eHandType_up_hand, eHandType_speaking,eHandType_down_hand})
    @Retention(RetentionPolicy.SOURCE)
    public @interface eHandType{

    }
    public static final  String eHandType_up_hand ="up_hand"; //举手中
    public static final  String eHandType_speaking ="speaking"; //发言中
    public static final  String eHandType_down_hand ="down_hand"; //取消举手

    @StringDef({eAuthorityType_allow, eAuthorityType_forbid})
    @Retention(RetentionPolicy.SOURCE)
    public @interface eAuthorityType{

    }
    public static final  String eAuthorityType_allow ="allow"; //开启
    public static final  String eAuthorityType_forbid ="forbid"; //禁止


    @StringDef({eLoadType_Ordinary, eLoadType_Hand})
    @Retention(RetentionPolicy.SOURCE)
    public @interface eLoadType{
    }
    public static final  String eLoadType_Ordinary ="Ordinary"; //普通加载 维持加载
    public static final  String eLoadType_Hand ="Hand"; //立即改变视频 开口时

    @StringDef({eObjectType_all, eObjectType_personal})
    @Retention(RetentionPolicy.SOURCE)
    public @interface eObjectType{
    }
    public  static  final String  eObjectType_all="all";//全局allowchat
    public  static  final String eObjectType_personal="personal"; //私聊
}
