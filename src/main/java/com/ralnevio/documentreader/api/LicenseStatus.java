/*
 * Holds the license check outcome read from the core's init reply. Until parse finds data, it
 * reports not valid, no logo, RFID not initialized, the message "Not checked" and error code -1.
 */
package com.ralnevio.documentreader.api;

import org.json.JSONObject;

/**
 This class is a container for license validation data.
 */
public class LicenseStatus
{
    public boolean rfidInitialized = false;
    public boolean showLogo = false;
    public boolean licenseValid = false;

    public String message = "Not checked";
    public int errorCode = -1;


    /**
     * A null argument or a missing block leaves its fields untouched. Inside a present block, each
     * missing key falls back to its default. For example, {"license":{"status":true}} gives
     * licenseValid true, message "Not checked" and errorCode -1.
     */
    public void parse(JSONObject licenseStatus)
    {
        if (licenseStatus != null)
        {
            JSONObject initInfo = licenseStatus.optJSONObject("initialized");
            if (initInfo != null)
            {
                rfidInitialized = initInfo.optBoolean("rfid", false);
            }

            JSONObject licInfo = licenseStatus.optJSONObject("license");
            if (licInfo != null)
            {
                message = licInfo.optString("message", "Not checked");
                showLogo = licInfo.optBoolean("showLogo", false);
                // The reply's status key drives licenseValid.
                licenseValid = licInfo.optBoolean("status", false);
                errorCode = licInfo.optInt("errorCode", -1);
            }
        }
    }

    /**
     Status message
     */
    public String getMessage()
    {
        return message;
    }
    /**
     Error code
     */
    public int getErrorCode()
    {
        return errorCode;
    }
    /**
     RFID initialization status
     */
    public boolean isRfidInitialized()
    {
        return rfidInitialized;
    }
    /**
     Flag indicating whether you should display SDK logos.
     */
    public boolean isShowLogo()
    {
        return showLogo;
    }
    /**
     License validation result
     */
    public boolean isLicenseValid()
    {
        return licenseValid;
    }


}
