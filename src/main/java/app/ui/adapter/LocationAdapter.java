/*
 * Turns RegionLocation entries into one-line place names for RecyclerView rows from item_location.
 * onBindViewHolder checks each entry's runtime type. For a DistrictAddress, the parts from
 * districtDo down to districtDong are joined with spaces and blank parts are skipped. For an
 * AddressInfo, the text is "city, state" in English, falling back to the state alone. A null entry
 * or any other type leaves the text null. The caller's click listener is set on each row when it
 * is created.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.AddressInfo;
import app.model.DistrictAddress;
import app.model.RegionLocation;
import org.apache.commons.lang3.StringUtils;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter {
    public ArrayList<RegionLocation> items;
    public View.OnClickListener clickListener;

    public LocationAdapter(Activity activity, ArrayList<RegionLocation> items, View.OnClickListener clickListener) {
        AppUtils.logDebug("QUARINEX", "[LocationListAdapter] [LocationListAdapter()] ");
        this.items = items;
        this.clickListener = clickListener;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView cityText;

        public LocationViewHolder(View v) {
            super(v);
            cityText = v.findViewById(R.id.cityTv);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        v.setOnClickListener(clickListener);
        LocationViewHolder vh = new LocationViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        LocationViewHolder vh = (LocationViewHolder) holder;

        RegionLocation item = items.get(position);
        String city = null;
        if (item != null) {
            if (item instanceof DistrictAddress) {
                DistrictAddress a = (DistrictAddress) item;
                // districtDo is taken as is; the later parts are added only when not blank. For
                // example, Do "A", Si "", Gu "B" and Dong null yield "A B".
                city = a.districtDo;
                if (StringUtils.isNotBlank(a.districtSi)) {
                    city = city + " " + a.districtSi;
                }

                if (StringUtils.isNotBlank(a.districtGu)) {
                    city = city + " " + a.districtGu;
                }

                if (StringUtils.isNotBlank(a.districtDong)) {
                    city = city + " " + a.districtDong;
                }

            } else if (item instanceof AddressInfo) {
                AddressInfo a = (AddressInfo) item;
                city = a.cityEn;
                // When cityEn is null, only the state is shown. When both are set, the text is
                // "city, state", e.g. "Austin, Texas". When stateEn is null, only the city
                // remains, and when both are null the text is null.
                if (null == city) {
                    city = a.stateEn;
                } else if (null != a.stateEn) {
                    city = city + ", " + a.stateEn;
                }
            }
        }

        vh.cityText.setText(city);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
