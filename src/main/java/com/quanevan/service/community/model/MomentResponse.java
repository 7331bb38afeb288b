/*
 * Response holding the moment list that getMoments and getMomentsOfTarget request.
 */
package com.quanevan.service.community.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class MomentResponse extends  BaseResponse{
    public List<Moment> moments;
}
