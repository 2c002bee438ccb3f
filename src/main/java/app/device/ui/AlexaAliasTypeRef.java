/*
 * Gson type token that fixes LocalizedNameResponse as the parse type; the owner argument is
 * dropped.
 */
package app.device.ui;

import app.model.LocalizedNameResponse;
import com.google.gson.reflect.TypeToken;

/**
 * Adapter over LocalizedNameResponse items, built for a DeviceSettingFragment.
 */
public class AlexaAliasTypeRef extends TypeToken<LocalizedNameResponse> {

  public AlexaAliasTypeRef(DeviceSettingFragment owner) {
  }

}
