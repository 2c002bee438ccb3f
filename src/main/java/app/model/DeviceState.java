package app.model;

/**
 * Last known state of one device, kept at the same index in QuarinexIoT.airDeviceList as its
 * DeviceInfo in QuarinexIoT.deviceList. The screens fill it from the device reports and from the
 * control screen's extras.
 */
public class DeviceState {
    public boolean connected;
    public boolean enabled;
    public String alias;
    public String roomName;
    public int statusCode;

    // Level 1 models (A-attributes).
    public boolean power;
    public boolean modeAuto;
    public boolean plasma;
    public boolean childLock;
    public boolean uvplus;
    public boolean led;
    public int airflow;
    public int airFlow;
    public int timer;
    public int selectedTimer;
    public int aqi;
    public int filterTime;
    public int filterMaxTime;
    public int filter2Time;
    public int filter2MaxTime;
    public int filter3Time;
    public int filter3MaxTime;
    public int filterLife;
    public int filterLifeHours;
    public int filterUsedHours;
    public int airQuality;
    public int airQualityLevel;
    public int airQualityValue;

    // Level 2 models (D-attributes and P-levels).
    public boolean airPower;
    public boolean powerOn;
    public boolean autoMode;
    public boolean nightMode;
    public boolean plasmaOn;
    public boolean childLockOn;
    public boolean threeDOn;
    public boolean bucketFull;
    public int mode;
    public int speed;
    public int airflowMode;
    public int humidity;
    public int indoorHumidity;
    public int humidityHope;
    public int lightMode;
    public int brightness;
    public int timerValue;
    public int bucketCount;
    public int bucketLimit;
    public int d01;
    public boolean d02;
    public int d03;
    public int d04;
    public int d05;
    public int d06;
    public boolean d07;
    public boolean d08;
    public int d09;
    public int d10;
    public boolean d11;
    public boolean d12;
    public int d15;
    public int p01;
    public int p02;
    public int p03;

    public DeviceState() {
    }
}
