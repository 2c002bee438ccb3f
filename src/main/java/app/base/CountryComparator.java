/*
 * Orders countries by name for sorting: Korean names when the language is "KO" in any case, and
 * English names otherwise.
 */
package app.base;

import com.quarinex.smartiot.activity.SelectCountryActivity;

import java.util.Comparator;

public class CountryComparator implements Comparator<CountryListAdapter.Country> {
    public final String language;

    @Override
    public int compare(CountryListAdapter.Country o1, CountryListAdapter.Country o2) {
        String o1Name;
        String o2Name;

        if ("KO".equalsIgnoreCase(this.language)) {
            o1Name = o1.nameKo;
            o2Name = o2.nameKo;
        } else {
            o1Name = o1.nameEn;
            o2Name = o2.nameEn;
        }

        // Uses plain String.compareTo, so the order follows UTF-16 code units and is
        // case-sensitive, and a null name throws.
        return o1Name.compareTo(o2Name);
    }

    public CountryComparator(SelectCountryActivity a2, String a3) {
        this.language = a3;
    }
}
