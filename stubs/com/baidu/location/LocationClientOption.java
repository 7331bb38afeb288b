// Stand-in of Baidu's location options for this build: there is no positioning service to configure, so the setters keep nothing.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Battery_Saving }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int millis) {
    }
}
