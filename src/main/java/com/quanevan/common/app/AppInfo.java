/*
 * Holds app-level settings as public fields, most filled in by other code, plus a device
 * description built at construction.
 */
package com.quanevan.common.app;

import android.os.Build;

public class AppInfo {

    public eLan language;
    public String channelCode;
    public String baseUrl = "";
    public String secondaryUrl = "";
    public String productCode;

    public String serverHost;
    public String defaultFlag = "0";

    public String deviceInfo;

    public String institutionCode;
    public String deviceId;
    public String versionName;
    public String groupCode;

    public AppInfo() {
        // For model M, brand B, device D and SDK 33, this gives " M:B:D os :33", with a leading
        // space.
        this.deviceInfo = String.format(" %s:%s:%s os :%d",
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                Build.VERSION.SDK_INT);
    }

    /**
     * A null product code gives false, otherwise the code must equal "9" exactly.
     */
    public boolean isProductCodeNine(){
        if(this.productCode==null){
            return false;
        }
        return  this.productCode.equals("9");
    }
}
