/*
 * Reads the institution code from a properties file on the classpath when constructed, with null
 * passed as the default value.
 */
package com.quanevan.inst.kids.app;

import com.quanevan.common.config.BaseConfig;
import com.quanevan.common.config.ClasspathProperties;

public class InstKidsConfig extends BaseConfig {
	static final String kConfigFile = "/assets/InstConfig.properties";
	public String institutionCode;
	
	public InstKidsConfig(){
		ClasspathProperties settings = new ClasspathProperties(kConfigFile);
		institutionCode = settings.getString("institutionCode", null);
	}

}
