/*
 * Copies a server CustomConfigResponse into a plain holder of app colors, page and logo URLs,
 * click settings, modules and items.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.service.apppages.model.CustomConfigResponse;

import java.util.List;

public class AppCustomConfig {

    public String usedColor;
    public String startPageUrl;
    public String homePageUrl;
    public String logoUrl;
    public String clickUrl;
    public String clickType;
    public List<CustomConfigResponse.ModulesBean> modules;
    public List<CustomConfigResponse.ItemsBean> items;

    /**
     * The two lists are assigned by reference, so this object shares the response's list instances
     * instead of holding copies.
     */
    public AppCustomConfig(CustomConfigResponse response) {
        this.usedColor = response.usedColor;
        this.startPageUrl = response.startPageUrl;
        this.homePageUrl = response.homePageUrl;
        this.logoUrl = response.logoUrl;
        this.clickUrl = response.clickUrl;
        this.clickType = response.clickType;
        this.modules = response.modules;
        this.items = response.items;
    }
}
