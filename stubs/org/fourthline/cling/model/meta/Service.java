// Stand-in of Cling's device service for this build: a plain media renderer's AVTransport/ConnectionManager that keeps the URI, transport state and position it is sent.
package org.fourthline.cling.model.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * Cling's Service only describes a device's actions and state variables; this stub instead keeps a
 * renderer's state and runs actions itself in memory.
 */
public class Service {
    private final String serviceType;
    private String avTransportURI;
    private String avTransportURIMetaData;
    private String transportState = "NO_MEDIA_PRESENT";
    private String position = "0:00:00";

    public Service(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Cling returns a ServiceType object here, but this stub returns the plain name.
     */
    public String getServiceType() {
        return serviceType;
    }

    public synchronized String getAVTransportURI() {
        return avTransportURI;
    }

    public synchronized String getAVTransportURIMetaData() {
        return avTransportURIMetaData;
    }

    public synchronized String getTransportState() {
        return transportState;
    }

    /** Runs one UPnP action on this service: its output arguments, or an exception the control point reports as a failure. */
    public synchronized Map<String, String> invoke(String action, Map<String, String> in) throws Exception {
        Map<String, String> out = new HashMap<>();
        if ("ConnectionManager".equals(serviceType) && "GetProtocolInfo".equals(action)) {
            out.put("Sink", "http-get:*:video/*:*");
            out.put("Source", "");
            return out;
        }
        if (!"AVTransport".equals(serviceType)) {
            throw new Exception("Invalid Action: " + action);
        }
        switch (action) {
            case "SetAVTransportURI":
                avTransportURI = in.get("CurrentURI");
                avTransportURIMetaData = in.get("CurrentURIMetaData");
                transportState = "STOPPED";
                break;
            case "Play":
                if (avTransportURI == null) {
                    throw new Exception("Transition not available");
                }
                transportState = "PLAYING";
                break;
            case "Stop":
                transportState = "STOPPED";
                break;
            case "Seek":
                position = in.get("Target");
                break;
            case "GetTransportInfo":
                out.put("CurrentTransportState", transportState);
                break;
            case "GetPositionInfo":
                out.put("RelTime", position);
                break;
            default:
                throw new Exception("Invalid Action: " + action);
        }
        return out;
    }
}
