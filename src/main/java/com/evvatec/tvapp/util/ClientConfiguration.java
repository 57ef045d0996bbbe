package com.evvatec.tvapp.util;

import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.model.user.Configs;

/**
 * Values that describe this client: the device kind it runs as, and settings taken from the SDK's
 * app configuration once the SDK has started.
 */
public class ClientConfiguration {
    public static Device DEVICE_ID = Device.ANDROIDTV;
    /**
     * Pattern of the operator's mobile numbers, used to tell operator users from others. Null until
     * the configuration is read, or when the configuration has none.
     */
    public static String mobileSeriesRegex;

    public static void updateClientConfigurations() {
        OttSDK ottSDK = OttSDK.getInstance();
        if (ottSDK == null || ottSDK.getApplicationManager() == null) return;
        Configs configs = ottSDK.getApplicationManager().getAppConfigurations();
        if (configs != null) {
            mobileSeriesRegex = configs.getValidMobileRegex();
        }
    }
}
