/*
 * Loads a properties resource from the classpath. Names without a leading slash resolve relative
 * to this package.
 */
package com.quanevan.common.config;

import java.io.InputStream;

public class ClasspathProperties extends PropertiesReader {
    public ClasspathProperties(String propfileName) {
        InputStream inputStream = ClasspathProperties.class.getResourceAsStream(propfileName);
        loadStream(inputStream);
    }
}
