/*
 * Holds one device's last reported values as public mutable fields with no logic. Every field
 * starts at false, 0 or null, so a device that has not reported yet reads as disconnected and off,
 * with no alias or room name.
 */
package app.model;

/**
 * Last known state of one device, kept at the same index in QuarinexIoT.airDeviceList as its
 * DeviceInfo in QuarinexIoT.deviceList. The screens fill it from the device reports and from the
 * control screen's extras.
 */
public class DeviceState {
    public boolean connected;
    public String alias;
    public String roomName;

    // Level 1 models (A-attributes).
    public boolean power;
    public boolean modeAuto;
    public boolean plasma;
    public boolean childLock;
    public boolean uvplus;
    public boolean led;
    public int airflow;
    public int timer;
    public int aqi;
    public int filterTime;
    public int filterMaxTime;
    public int filter2Time;
    public int filter2MaxTime;
    public int filter3Time;
    public int filter3MaxTime;

    // Level 2 models (D-attributes and P-levels).
    public boolean powerOn;
    public boolean plasmaOn;
    public boolean childLockOn;
    public boolean threeDOn;
    public boolean bucketFull;
    public int mode;
    public int airflowMode;
    public int humidity;
    public int humidityHope;
    public int lightMode;
    public int timerValue;
    public int bucketCount;
    public int bucketLimit;
    public int d01;
    public int d06;
    public int p01;
    public int p02;
    public int p03;

    /**
     * The constructor sets nothing, so every field keeps its Java default until a caller assigns
     * it.
     */
    public DeviceState() {
    }
}
