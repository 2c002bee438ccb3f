/*
 * Holds the country-selection activity for the selection listener interface; it declares nothing
 * beyond its constructor.
 */
package app.base;

import com.quarinex.smartiot.activity.SelectCountryActivity;

public class CountrySelectionBridge implements CountryListAdapter.OnCountrySelectedListener {
    public final SelectCountryActivity activity;

    public CountrySelectionBridge(SelectCountryActivity selectCountryActivity) {
        this.activity = selectCountryActivity;
    }
}
