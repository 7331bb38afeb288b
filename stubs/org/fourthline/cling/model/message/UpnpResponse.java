// Stand-in of Cling's UPnP response for this build: the details of a failed action.
package org.fourthline.cling.model.message;

public class UpnpResponse {

    private final String responseDetails;

    public UpnpResponse(String responseDetails) {
        this.responseDetails = responseDetails;
    }

    public String getResponseDetails() {
        return responseDetails;
    }
}
