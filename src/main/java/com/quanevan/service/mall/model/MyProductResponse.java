/*
 * Page of the user's products returned to loadMyProducts, with count, startPos and total alongside
 * the list.
 */
package com.quanevan.service.mall.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class MyProductResponse extends BaseResponse {

    public int count;
    public int startPos;
    public int total;
    public List<UserProduct> userProducts;

}
