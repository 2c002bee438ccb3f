package app.model;

/**
 * Plain holder without Gson names; fields default to 0 or null. As an access point record, label,
 * description and text hold the SSID, BSSID and password, minValue the RSSI, maxValue the channel
 * and codeNumber the count.
 */
public class DeviceRecord {
    public String description;
    public String text;
    public String label;
    public int codeNumber;
    public int minValue;
    public int maxValue;
    public String step;
    public int secType;
    public int registerItemStep;
    public DeviceRecord() {}
}
