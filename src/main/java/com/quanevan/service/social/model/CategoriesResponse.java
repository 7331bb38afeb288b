/*
 * Returns one page of categories, along with its count and page number.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class CategoriesResponse extends BaseResponse {
	public int count;
	public int page;
	public List<LSCategory> categories;
}
