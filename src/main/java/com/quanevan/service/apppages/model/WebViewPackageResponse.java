package com.quanevan.service.apppages.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/**
 * This lists the package modules for one entity. AppPagesService.fetchPackages fills it.
 */
public class WebViewPackageResponse extends BaseResponse {

    /**
     * "id": "json-abcde-000001-cartoon",
     * "module": "cartoonContentJson",
     * "version": 1,
     * "date": "2018-09-20 15:47:56",
     * "moduleMD5": "55751E043C26A6060EE0693CCDFA42D9"
     **/

    public List<Module> modules;

}
