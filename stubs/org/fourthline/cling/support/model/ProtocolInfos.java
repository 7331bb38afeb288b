// Stand-in of Cling's ProtocolInfos for this build: a renderer's protocol list as it sent it.
package org.fourthline.cling.support.model;

public class ProtocolInfos {
    private final String text;

    public ProtocolInfos(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String toString() {
        return text;
    }
}
