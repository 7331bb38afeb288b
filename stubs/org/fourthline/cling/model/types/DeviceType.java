// Stand-in of Cling's device type for this build: a namespace and a type name.
package org.fourthline.cling.model.types;

public class DeviceType {

    private final String namespace;
    private final String type;

    public DeviceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }
}
