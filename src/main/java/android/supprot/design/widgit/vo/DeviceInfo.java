/*
 * Carries identifying device properties as plain fields with getters and setters; no setter checks
 * or converts its value.
 */
package android.supprot.design.widgit.vo;

import text.codec.core.StringDecoder;

public class DeviceInfo {
    private String deviceId;
    private String brand;
    private String serial;
    private String osVersion;
    private int sdkLevel;
    private boolean rooted;
    private String model;

    /**
     * Only brand gets a starting value, from a decoded constant. Every other field keeps its Java
     * default until set: null strings, 0 for sdkLevel and false for rooted.
     */
    public DeviceInfo(){
        brand = StringDecoder.decode("");
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Stored as given, so 0 or a negative level is kept without complaint.
     */
    public void setSdkLevel(int sdkLevel) {
        this.sdkLevel = sdkLevel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public int getSdkLevel() {
        return sdkLevel;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isRooted() {
        return rooted;
    }
}
