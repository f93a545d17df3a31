package com.fendalor.myclouds.activity;

public class DeviceState {
    public boolean active = false;
    public boolean wdsConnected;
    public boolean checked;
    public boolean hasBattery;
    public boolean hasTfCard;
    public boolean locked;
    public boolean modified;
    public int mode = -1;
    public boolean hotspot;
    public boolean cardMounted;
    public String wdsSsid;
    public String productType;
    public String serialNumber;

    /**
     * Clears the product type and serial number, TF-card and battery flags, but leaves mode,
     * cardMounted, wdsConnected, locked and modified unchanged.
     */
    public void reset() {
        this.active = false;
        this.productType="";
        this.serialNumber = "";
        this.hasTfCard = false;
        this.hasBattery = false;
    }

    /**
     * Any mode change marks the state modified; with a TF card it also sets cardMounted.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.modified = true;
        if (this.hasTfCard) {
            this.cardMounted = true;
        }
    }

    public void clearWds() {
        this.wdsSsid = null;
        this.wdsConnected = false;
    }

    /**
     * Without a TF card, completed means mode 0; with one, cardMounted must also be set.
     */
    public boolean isCompleted() {
        return this.hasTfCard ? isWifiMode() && this.cardMounted : isWifiMode();
    }

    public boolean isWifiMode() {
        return this.mode == 0;
    }

    public boolean isPcMode() {
        return this.mode == 1;
    }

    public boolean isPd4000OrSc1Model() {
        return DeviceModelUtils.isPd4000OrSc1Model(this.productType);
    }

    // The NAS switch and the Ethernet port come with the PD4000 and SC1 models.
    public boolean isNasSupported() {
        return isPd4000OrSc1Model();
    }

    public boolean isEthernetMode() {
        return isPd4000OrSc1Model();
    }

    // Device state polled by service/InfosService.
    public boolean cardModeReady;
    public boolean cardAvailable;

    // Read by SettingActivity; nothing sets it yet.
    public boolean hasPasswordType;
}
