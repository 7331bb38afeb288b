/*
 * Holds the server website, share URL and server id; the bundled server.properties, loaded after
 * the field initializers run, may replace these defaults.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.common.config.PropertiesConfigBase;

public class ServerConfig extends PropertiesConfigBase {

    public String website = "https://s2.service.example/";
    public String shareUrl = "https://app.service.example/";
    public String serverId = "1";

    public ServerConfig() {
        load("/assets/server.properties");
    }
}
