/*
 * Mutable holder whose four public fields are set by the constructor; both versions are kept as
 * floats.
 */
package com.fendalor.myclouds.model;

/**
 * The device identity saved in the setting_info preferences (FirmwareUtils.loadDeviceInfo).
 */
public class FirmwareInfo {
    public String productType;
    public float firmwareVersion;
    public float hardwareVersion;
    public String sn;

    public FirmwareInfo(String productType, float firmwareVersion, float hardwareVersion, String sn) {
        this.productType = productType;
        this.firmwareVersion = firmwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.sn = sn;
    }
}
