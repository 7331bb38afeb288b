/*
 * Loads four third-party service keys from the /assets/default.data resource through
 * PropertiesLoader when it is constructed. Null is passed as the default for each key.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.tyty.common.model.config.PropertiesLoader;

public class ThirdPartyKeys {

    public String ossAccessKeyId;
    public String ossAccessKeySecret;
    public String nimAppId;
    public String iflyAppId;

    public ThirdPartyKeys() {

        PropertiesLoader props = new PropertiesLoader("/assets/default.data");
        ossAccessKeyId = props.getString("ossAccessKeyId", null);
        ossAccessKeySecret = props.getString("ossAccessKeySecret", null);
        nimAppId = props.getString("nimAppId", null);
        // The key is spelled "iflyAppid", with a lower-case d, unlike the field name.
        iflyAppId = props.getString("iflyAppid", null);
    }
}
