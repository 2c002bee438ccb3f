package app.device.ui;

import app.model.LocalizedNameResponse;
import c.c.e.y.a_2;

/**
 * Adapter over LocalizedNameResponse items, built for a DeviceSettingFragment.
 */
public class GroupSelectionAdapter extends a_2<LocalizedNameResponse> {

  public GroupSelectionAdapter(DeviceSettingFragment owner) {
  }

}
