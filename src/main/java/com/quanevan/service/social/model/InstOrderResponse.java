/*
 * Wraps one institution order, held in a package-private field.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class InstOrderResponse  extends BaseResponse{

    SInstOrder order;

}
