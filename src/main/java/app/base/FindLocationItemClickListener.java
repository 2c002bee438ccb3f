/*
 * Click handler for a search result row. It maps the clicked row to its entry in
 * filteredLocations, packs that entry's fields into a result Intent and closes the location screen
 * with RESULT_OK.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import app.dialog.AppUtils;
import app.model.AddressInfo;
import app.model.DistrictAddress;
import app.model.RegionLocation;
import com.quarinex.smartiot.activity.FindLocationActivity;

public class FindLocationItemClickListener implements View.OnClickListener {
    public final FindLocationActivity activity;

    public void onClick(View v) {
        // The row's layout position is used directly as the index into filteredLocations, so the
        // list and the shown rows must stay in the same order.
        int position = this.activity.searchResultRecyclerView.getChildLayoutPosition(v);
        AppUtils.logDebug("SMARTHOME", "List clicked:" + position);
        Intent locationIntent = new Intent();
        RegionLocation regionItem = this.activity.filteredLocations.get(position);
        // DistrictAddress entries return their district parts under the krDo, krSi, krGu and
        // krDong keys, and AddressInfo entries return city, state and timezone. Any other
        // RegionLocation type returns an Intent with no extras.
        if (regionItem instanceof DistrictAddress) {
            DistrictAddress address = (DistrictAddress) regionItem;
            locationIntent.putExtra("region_id", address.regionId);
            locationIntent.putExtra("krDo", address.districtDo);
            locationIntent.putExtra("krSi", address.districtSi);
            locationIntent.putExtra("krGu", address.districtGu);
            locationIntent.putExtra("krDong", address.districtDong);
        } else if (regionItem instanceof AddressInfo) {
            AddressInfo address2 = (AddressInfo) regionItem;
            locationIntent.putExtra("region_id", address2.regionId);
            locationIntent.putExtra("city", address2.cityEn);
            locationIntent.putExtra("state", address2.stateEn);
            locationIntent.putExtra("timezone", address2.timezone);
        }
        // -1 is RESULT_OK; the Intent reaches the caller when finish() runs.
        this.activity.setResult(-1, locationIntent);
        this.activity.finish();
    }

    public FindLocationItemClickListener(FindLocationActivity activity) {
        this.activity = activity;
    }
}
