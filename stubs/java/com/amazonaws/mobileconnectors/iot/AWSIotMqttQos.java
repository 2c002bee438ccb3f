// Stand-in for aws-android-sdk-iot's AWSIotMqttQos (library not served); the in-process broker delivers every message once.
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos { QOS0, QOS1 }
