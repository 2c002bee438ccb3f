/*
 * Orders country entries by name for sorting: by the Korean name when the given language is KO in
 * any letter case, otherwise by the English name.
 */
package app.base;

import com.quarinex.smartiot.activity.SelectCountryActivity;

import java.util.Comparator;

public class CountryNameComparator implements Comparator {
    public final String language;

    public CountryNameComparator(SelectCountryActivity selectCountryActivity, String deviceLanguage) {
        this.language = deviceLanguage;
    }

    public int compare(Object o1, Object o2) {
        String str1;
        String str2;
        CountryListAdapter.Country item1 = (CountryListAdapter.Country) o1;
        CountryListAdapter.Country item2 = (CountryListAdapter.Country) o2;
        if ("KO".equalsIgnoreCase(this.language)) {
            str1 = item1.nameKo;
            str2 = item2.nameKo;
        } else {
            str1 = item1.nameEn;
            str2 = item2.nameEn;
        }
        // String.compareTo orders by UTF-16 code units and is case-sensitive, so a name starting
        // with Z sorts before one starting with a lowercase letter.
        return str1.compareTo(str2);
    }
}
