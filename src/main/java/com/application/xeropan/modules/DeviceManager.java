/*
 * Reads device details from the system on each call, plus an IP address that is only stored here
 * by whoever sets it.
 */
package com.application.xeropan.modules;

import android.content.res.Resources;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DeviceManager {

    private String ipAddress;

    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release + ")";
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "Maker" with model "Maker Z5" gives "Maker Z5",
        // and with model "Z5" also gives "Maker Z5". The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public String getDeviceLanguageCode() {
        // Uses the first locale of the system configuration, not any app-level override.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
