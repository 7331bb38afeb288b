package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.ArrayList;

/**
 * Service response holding a list of SMedia items.
 */
public class MediaResponse extends ServiceResponse {
	public ArrayList<SMedia> medias;

}
