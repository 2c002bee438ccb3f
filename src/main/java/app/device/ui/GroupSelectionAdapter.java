package app.device.ui;

import app.model.LocalizedNameResponse;
import com.google.gson.reflect.TypeToken;

/**
 * Adapter over LocalizedNameResponse items, built for a DeviceSettingFragment.
 */
public class GroupSelectionAdapter extends TypeToken<LocalizedNameResponse> {

  public GroupSelectionAdapter(DeviceSettingFragment owner) {
  }

}
