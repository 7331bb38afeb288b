/*
 * Subject kinds; StartupResponse carries one of them in its subject field. Each constant is
 * identified by its name and position, so renaming, removing or reordering constants changes the
 * name() and ordinal() values seen by any code that stores or compares them.
 */
package com.quanevan.service.user.model;

public enum eSubjectType {
    english,
    chinese,
    dance,
    math,
    program,
    brain,
    art,
    music,  //音乐
    french,
    calligraphy, //硬笔
    speech, // 口才
    spanish,
    japanese,
    usa_chinese,
    chess,
    teacher,
    robot,
    career_education,// 职业教育
    physics,
    chemistry,
    biology,
    german,
    korean,
    kongfu,//幼小
    taekwondo,//幼小
    science,//幼小
    preschool,//幼小
    stamina,
    infant,
    psychology,
    scientific,
    sinology,
    eloquence,
    history,
    moral_education,
    pianoforte,
    ezcount,
    geography,
    russian,
    skill,
    arabic,
    italian,
    burmese,
    greek_language,
    hebrew,
    thai_language,
    preside,
    basketball,
    guzheng,
    guitar,
    drumset,
    lego,
    model,
    balance_car,
    actor,
    special_education,
    family_education,
    fencing,
    bprotocol,
    wdirector,
    badminton,
    football,
    examination,// 考试辅导
    caafl,// 美国文理
    tennis,// 网球
    photography,// 摄影
}
