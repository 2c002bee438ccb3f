package app.model;

/**
 * Plain holder without Gson names; fields default to 0 or null.
 */
public class DeviceRecord {
    public int description;
    public String text;
    public String label;
    public int codeNumber;
    public int minValue;
    public int maxValue;
    public String step;
    public DeviceRecord() {}
}
