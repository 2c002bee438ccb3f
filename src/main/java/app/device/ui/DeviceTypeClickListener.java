/*
 * Handles a tap on a product-type row during registration step 0. It stores the tapped type. For
 * an air purifier or dehumidifier type with devices in the selected country, it sets
 * host.filterCode to 1 or 2 and shows the next-step layout; otherwise it hides both next-step
 * layouts. It then builds host.countryFilter from the regions of model groups whose modelGroupType
 * equals filterCode. Finally it settles the selected country code and shows that country's image
 * from the app assets.
 */
package app.device.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.AppUtils;
import app.model.ModelGroupInfo;
import app.model.ModelInfo;
import app.model.ProductType;
import app.settings.Common;
import app.settings.DataRepository;

public class DeviceTypeClickListener implements View.OnClickListener {

    public final DeviceRegistrationFragment host;

    public DeviceTypeClickListener(DeviceRegistrationFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {
        int pos = host.modelTypeList.getChildLayoutPosition(view);
        AppUtils.logDebug("AIRHOME", "List clicked:" + pos);
        // Taps are ignored unless uiState is 0, so later steps cannot change the chosen type.
        if (host.uiState != 0) {
            AppUtils.logError("AIRHOME", "UI_PROCESS is Not 0");
            return;
        }

        // Select model type
        host.selectedModelType = (ProductType) view.getTag();

        // Update model list
        String country = (String) DataRepository.getAttribute("selected_country", "US");

        // Set NextProcessBtn Enable if has own products on this country
        if (host.selectedModelType != null && host.selectedModelType.typeId.equals("gid_air_purifier") && Common.countDevicesByType(country, 1) > 0) {
            AppUtils.logDebug("AIRHOME", "NextProcessBtn show, gid_air_purifier");
            // The same number serves as the category passed to countDevicesByType and as the
            // modelGroupType matched in the region filter below.
            host.filterCode = 1;
            host.nextProcessLayout.setVisibility(View.VISIBLE);
        } else if (host.selectedModelType != null && host.selectedModelType.typeId.equals("gid_dehumidifier") && Common.countDevicesByType(country, 2) > 0) {
            AppUtils.logDebug("AIRHOME", "NextProcessBtn show, gid_dehumidifier");
            host.filterCode = 2;
            host.nextProcessLayout.setVisibility(View.VISIBLE);
        } else {
            // filterCode is not changed on this path, so the region filter below uses the value
            // left by an earlier tap.
            host.nextProcessLayout.setVisibility(View.GONE);
            host.nextProcessFloatLayout.setVisibility(View.GONE);
        }

        int filterCode = host.filterCode;
        // Load model groups if not loaded yet
        if (QuarinexIoT.getModelGroupList() == null) {
            // If the list is still null after this load, countryCodes stays null and countryFilter
            // is cleared.
            DataRepository.getInstance();
            DataRepository.loadModelGroupInfo();
        }
        // Collect the country codes of the model groups of the selected type
        ArrayList<String> countryCodes = null;
        if (QuarinexIoT.getModelGroupList() != null) {
            // Keyed by region, so each region is kept once. For example, groups (US,1), (US,1),
            // (CA,2) with filterCode 1 give [US]. Because the values come from a HashMap, their
            // order is not defined.
            HashMap<String, String> codeMap = new HashMap<>();
            for (ModelGroupInfo group : QuarinexIoT.getModelGroupList()) {
                if (codeMap.get(group.region) == null) {
                    Integer type = group.modelGroupType;
                    if (type != null && type.intValue() == filterCode) {
                        codeMap.put(group.region, group.region);
                    }
                }
            }
            // When no group matches, countryCodes stays null rather than becoming an empty list.
            if (codeMap.size() > 0) {
                countryCodes = new ArrayList<>();
                countryCodes.addAll(codeMap.values());
            }
        }
        host.countryFilter = countryCodes;
        if (host.countryFilter != null) {
            for (String code : host.countryFilter) {
                // host.countryCode is adopted only if it appears in the filter, compared
                // case-insensitively. Otherwise selectedCountryCode keeps its previous value.
                if (host.countryCode.equalsIgnoreCase(code)) {
                    host.selectedCountryCode = host.countryCode;
                }
            }
        }

        // The "US" fallback applies only when no code was ever selected, so a code chosen on an
        // earlier tap is kept even if the new filter lacks it.
        if (host.selectedCountryCode == null) {
            host.selectedCountryCode = "US";
        }

        if (host.selectedCountryCode != null && !host.selectedCountryCode.isEmpty()) {
            ModelInfo countryInfo = DataRepository.getInstance().getCountryInfo(host.selectedCountryCode);
            if (countryInfo != null) {
                try {
                    // The file name comes from the country's ModelInfo and is read from assets
                    // under "country/". If the asset cannot be opened, the button image is cleared
                    // and the error is logged.
                    Bitmap countryImage = BitmapFactory.decodeStream(host.context.getAssets().open("country/" + countryInfo.image));
                    host.rightCountryButton.setImageBitmap(countryImage);
                } catch (Exception e) {
                    host.rightCountryButton.setImageBitmap(null);
                    AppUtils.logDebug("AIRHOME", countryInfo.image + " | " + e.getLocalizedMessage());
                }
            }
        }
    }
}
