package com.fendalor.myclouds.model;

public class WifiNetwork implements java.lang.Comparable {
    public int channel;
    public String wepKeyIndex;
    public String password;
    public String name;
    public int securityType;
    public String encryption;
    public int signalLevel;
    public boolean hotspot;

    /**
     * Leaves the strings null and signalLevel at 0, unlike the other constructor.
     */
    public WifiNetwork() {}

    public WifiNetwork(boolean hotspot) {
        super();
        this.name = "";
        this.encryption = "";
        this.password = "";
        this.hotspot = hotspot;
        this.signalLevel = 100;
    }

    /** Stronger signal sorts first. */
    public int compareRank(WifiNetwork item) {
        // For signal levels 100 and 50, the 100 item gets -50 and sorts first.
        return item.signalLevel - this.signalLevel;
    }

    @Override
    public int compareTo(Object other) {
        return this.compareRank(((WifiNetwork) other));
    }
}
