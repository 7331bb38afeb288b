// Stand-in of Cling's TransportInfo for this build: the renderer's transport state.
package org.fourthline.cling.support.model;

public class TransportInfo {
    private final String currentTransportState;

    public TransportInfo(String currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public String getCurrentTransportState() {
        return currentTransportState;
    }
}
