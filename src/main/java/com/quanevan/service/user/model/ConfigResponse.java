/*
 * App configuration switches: whether the app may be used, plus two count limits for opened books
 * and created classes.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class ConfigResponse extends BaseResponse {
    // 是否可以使用应用
    public boolean allowUseApp;
    // 获取配置工具配置的app打开图书数量
    public int maxBookOpenCount;
    // 可创建班级的最大个数
    public int maxCreatCount;
}
