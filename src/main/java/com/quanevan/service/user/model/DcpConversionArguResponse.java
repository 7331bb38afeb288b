/*
 * Conversion result holding the array of converted file paths.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class DcpConversionArguResponse extends BaseResponse {
    // 转换结果路径数组
    public String[] resultList;
}
