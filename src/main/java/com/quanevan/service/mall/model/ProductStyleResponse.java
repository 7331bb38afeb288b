/*
 * Reply to loadStyles: the ProductStyle list plus the count, startPos and total values.
 */
package com.quanevan.service.mall.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ProductStyleResponse extends BaseResponse {
    public int count;
    public List<ProductStyle> productStyles;
    public int startPos;
    public int total;
}
