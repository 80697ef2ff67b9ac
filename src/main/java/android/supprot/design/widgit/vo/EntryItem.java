package android.supprot.design.widgit.vo;

/** An entry of the remote video-site list: its title, its url and its icon. */
public class EntryItem {
    private final String model;
    private final String deviceId;
    private final String serial;

    public EntryItem(String model, String deviceId, String serial) {
        this.model = model;
        this.deviceId = deviceId;
        this.serial = serial;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getValue() {
        return deviceId;
    }

    public String getSerial() {
        return serial;
    }

    public String getOsVersion() {
        return "";
    }
}
