/*
 * Click listener for the group-type list. It reads the clicked row's ProductType from the view tag
 * and stores it on GroupTypeListFragment. It then opens a UnitInfoListFragment filtered to type 1
 * for gid_air_purifier or type 2 for gid_dehumidifier. Any other type id, a null tag, or a host
 * that is not DeviceMainActivity opens nothing.
 */
package app.device.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.AppUtils;
import app.model.ProductType;
import com.quarinex.smartiot.activity.DeviceMainActivity;

public class UnitListClickListener implements View.OnClickListener {
    public final GroupTypeListFragment fragment;

    public UnitListClickListener(GroupTypeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The row position is only logged and is not used to choose the type.
        AppUtils.logDebug("IOT_APP", "List clicked:" + fragment.recyclerView.getChildLayoutPosition(v));

        // Stored on every click, even when null, so selectedGroupType holds the last tapped row's
        // tag.
        fragment.selectedGroupType = (ProductType) v.getTag();
        if(fragment.selectedGroupType != null && fragment.selectedGroupType.typeId.equals("gid_air_purifier")){
            AppUtils.logDebug("IOT_APP", "show, gid_air_purifier");
            FragmentActivity activity = fragment.getActivity();
            // The instanceof check also rejects a null activity, so showFragment runs only while
            // the fragment is hosted by DeviceMainActivity.
            if (activity instanceof DeviceMainActivity) {
                ((DeviceMainActivity)activity).showFragment(UnitInfoListFragment.newInstance(1));
            }
        }
        else {
            if(fragment.selectedGroupType != null && fragment.selectedGroupType.typeId.equals("gid_dehumidifier")){
                AppUtils.logDebug("IOT_APP", "show, gid_dehumidifier");
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof DeviceMainActivity) {
                    ((DeviceMainActivity)activity).showFragment(UnitInfoListFragment.newInstance(2));
                }
            }
        }
    }
}
