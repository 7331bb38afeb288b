package com.quanevan.tyty.common.tv;

/**
 * DIDL-Lite metadata for the AVTransport SetAVTransportURI action.
 */
public class MetadataUtils {

    /**
     * One item with its title, creator, class ("video-item" gives object.item.videoItem) and a res
     * element for url with its duration (H:MM:SS).
     */
    public static String createMetadata(String url, String itemType, String title, String duration, String creator) {
        String upnpClass = "video-item".equals(itemType) ? "object.item.videoItem" : "object.item.audioItem";
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + itemType + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escape(title) + "</dc:title>"
                + "<dc:creator>" + escape(creator) + "</dc:creator>"
                + "<upnp:class>" + upnpClass + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:video/*:*\" duration=\"" + escape(duration) + "\">" + escape(url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    private static String escape(String text) {
        if (text == null)
            return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
