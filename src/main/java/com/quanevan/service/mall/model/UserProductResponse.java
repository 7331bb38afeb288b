/*
 * Reply to exchangeProduct; its list is typed as plain Product rather than UserProduct, with
 * count, startPos and total beside it.
 */
package com.quanevan.service.mall.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UserProductResponse extends BaseResponse {
    public List<Product> products;
    public int count;
    public int startPos;
    public int total;
}
