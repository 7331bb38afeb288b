/*
 * Fills a subclass's fields from a classpath properties resource. load reads the named resource
 * and passes it, with this instance, to the field loader.
 */
package com.quanevan.common.config;

import com.quanevan.common.cominterface.iNoObfuscateMember;
import com.quanevan.common.reflect.FieldReflector;
import com.quanevan.common.reflect.PropertyFieldLoader;

public class PropertiesConfigBase implements iNoObfuscateMember {

    public void load(String resourceName) {
        loadConfig(resourceName, this);
    }

    private static void loadConfig(String propfileName, Object instance) {
        ClasspathProperties pros = new ClasspathProperties(propfileName);
        FieldReflector.loadFields(instance, new PropertyFieldLoader(pros));
    }

}
