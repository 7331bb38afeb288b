/*
 * Server response whose medias field carries a list of SMedia items.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.media.model.SMedia;

import java.util.List;

public class VideoDebbdinglistResponse extends BaseResponse{
   public List<SMedia> medias;
}
