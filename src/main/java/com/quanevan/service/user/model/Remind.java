package com.quanevan.service.user.model;

/**
 * 水平测试提醒
 */
public class Remind {
    // 0 就读前测 ｜ 1 课中测试
    public String levelTestType;
    // 弹窗 true ｜ 不弹
    public boolean popUp;
    // 不再提醒,下次登录重置为false
    public boolean noLongerRemind;
    // 水平测试链接, levelTestType 为 1 时, 点击确定跳转
    public String levelTestUrl;
    // 消息类型,对应上述文案
    public String levelTestMessage;
    //提示语中所需要的参数,备用
    public SUser reqUser;
}
