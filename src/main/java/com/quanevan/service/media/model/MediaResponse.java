/*
 * Response type adding a list of media items to the base response fields.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class MediaResponse extends BaseResponse {
	public ArrayList<SMedia> medias;

}
