/*
 * Holds one entry of WebViewPackageResponse.modules; isBgmModule tests whether module equals
 * "appBgmJson".
 */
package com.quanevan.service.apppages.model;

public class Module {
    /**"id": "670236bf-0a8b-4ba8-8281-32720bdf725b",
     * "module": "appBgmJson",
     * "version": 0,
     * "date": "2019-07-05 00:00:00",
     * "moduleType": "heat"**/
    public String id;
    public String module;
    public String moduleUrl;
    public int version;
    public long coreVersion;
    public String date;
    public String moduleMD5;
    public String moduleType;

    public boolean isBgmModule()
    {
        // The constant is compared first, so a null module gives false.
        return "appBgmJson".equals(module);
    }

}
