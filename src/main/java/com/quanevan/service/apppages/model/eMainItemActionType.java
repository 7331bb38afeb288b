package com.quanevan.service.apppages.model;

/**
 * 区分类型
 */

public enum eMainItemActionType {
    /**
     * ItemsBean.itemActionType and ModulesBean.moduleActionType share this enum. Names such as
     * course and dataStatistics appear as raw values in those samples, so renaming a constant
     * changes which value it matches. No shown code relies on declaration order.
     */
    classes,            //班级
    course,             //课程制作
    teachOrLearn,       //展示授课或学习(根据用户角色判断)

    homework,           //作业
    listenMusic,        //听音测音
    contour,            //跟我画(音准练习)
    metronome,          //节奏练习
    messageCenter,      //消息中心

    instMoment,        //机构圈子
    prize,              //家长奖品
    workShow,           //家长作品
    mall,               //商城
    userManage,         //用户管理

    settingMiddleBtn,    //底部栏中间键
    employeeCount,
    studentCount,
    renewWarning,
    statistics,
    educationalCentre,
    marketCentre,

    dataStatistics,     //数据统计
    reciteWord, //单词背诵
    dubing, //儿歌配音
    realDialogue, //真人有声绘本
    examPaper,  //试卷作答
    RAZ,  //RAZ分级阅读
    NGBook, //自然拼读
    classBook, //绘本
    readArea, //准备阅读

    publicContent,//班级助手
    syncTeachMaterial,//同步教材
    allContent,//全部内容
    dictation,//听写
    championBook,//冠军之路
    hulalaBook,//哼啦啦
    createWork,//创作
    creationCourseware,//课件制作
    school_common_course,//校本内容
    school_common_materail,//公共内容
    schoolCourseware,//查看学校课件
    levelTest,//等级测试
    haiMaCourse,//幸福海马
    Chinese,//汉语智慧
    Mathematical,//数学灵犀
    English,//外语魔法
    Mentalarithmetic,//极速速算
    seriesCourses//系列课（已有授课）
}
