/*
 * Document-conversion request holding the array of source file URLs, stored as passed.
 */
package com.quanevan.service.user.model;

// 文档转换参数
public class DcpConversionArgu {
    // 上传原始文件路径数组(请使用OSS的完整HTTP URL（包括域名）)
    public String[] originalList;

    public DcpConversionArgu(String[] originalList){
        this.originalList = originalList;
    }
}
