/*
 * Gson type token for deserializing JSON into an ArrayList of DeviceInfo.
 */
package app.settings;

import app.model.DeviceInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AlexaAliasListType extends TypeToken<ArrayList<DeviceInfo>> {
}
