/*
 * Filters the country list as the search text changes: after each edit it rebuilds
 * visibleCountries from allCountries and points the adapter at the result.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.StringUtils;
import com.quarinex.smartiot.activity.SelectCountryActivity;

import java.util.Locale;

public class SelectCountryFilterWatcher implements TextWatcher {
    public final SelectCountryActivity activity;

    public SelectCountryFilterWatcher(SelectCountryActivity selectCountryActivity) {
        this.activity = selectCountryActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        boolean contains;
        String tempSearchString = this.activity.searchBox.getText().toString();
        // The list is cleared and refilled in place; every name contains the empty string, so an
        // empty query brings back every country.
        this.activity.visibleCountries.clear();
        for (CountryListAdapter.Country country : this.activity.allCountries) {
            // For KO the Korean name is matched as stored against the lowercased query. Otherwise
            // the English name, lowercased with the English locale, is matched, so a query of CAN
            // finds Canada.
            if (StringUtils.isLanguage("KO")) {
                contains = country.nameKo.contains(tempSearchString.toLowerCase());
            } else {
                contains = country.nameEn.toLowerCase(Locale.ENGLISH).contains(tempSearchString.toLowerCase());
            }
            if (contains) {
                this.activity.visibleCountries.add(country);
            }
        }
        // The adapter gets the same list object that was just rebuilt and is then told to redraw.
        this.activity.countryAdapter.countries = this.activity.visibleCountries;
        this.activity.countryAdapter.notifyDataSetChanged();
    }
}
