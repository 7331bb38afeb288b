/*
 * Reply to loadProductDetail, carrying the single requested Product.
 */
package com.quanevan.service.mall.model;

import com.quanevan.service.common.BaseResponse;

public class ProductDetailRsponse extends BaseResponse {

    public Product product;
}
