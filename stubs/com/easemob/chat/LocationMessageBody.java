// Stand-in of the Easemob chat SDK's location body (com.easemob.chat) for this build.
package com.easemob.chat;

public class LocationMessageBody extends MessageBody {

    private final String address;
    private final double latitude;
    private final double longitude;

    public LocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }
}
