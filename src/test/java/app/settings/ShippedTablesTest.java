/*
 * Loads the bundled spreadsheet tables through Common and checks row counts and how columns map to
 * fields. It covers the country list and the location lists per country. It also covers the
 * lookups by region id in the global and Korean tables. The id lookups take no context, so the
 * second test loads the US and KR lists first and only then looks up ids from each.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.model.AddressInfo;
import app.model.DistrictAddress;
import app.model.ModelInfo;
import app.model.RegionLocation;
import standin.AppHostRunner;

/** The shipped .xls tables load through Common's readers into DataRepository's tables and read back from them. */
@RunWith(AppHostRunner.class)
public class ShippedTablesTest {

    @Test
    public void countryListLoadsFromCountryCodeXls() {
        List<ModelInfo> countries = Common.getCountryList(RuntimeEnvironment.getApplication());
        assertEquals(8, countries.size());
        ModelInfo first = countries.get(0);
        // Joining the fields with | checks code, English name, Korean name and image file in one
        // assertion, for the first row in sheet order.
        assertEquals("US|United States|미국|us.png", first.code + "|" + first.name + "|" + first.nameKo + "|" + first.image);
    }

    @Test
    public void locationsLoadPerCountryAndAreFoundByRegionId() {
        Context context = RuntimeEnvironment.getApplication();
        List<RegionLocation> us = Common.getLocationInfos(context, "US");
        assertEquals(3, us.size());
        // US rows come back as AddressInfo, the RegionLocation subtype that carries the city,
        // country and timezone.
        AddressInfo nyc = (AddressInfo) us.get(0);
        assertEquals("US-NY-NYC|New York|United States|America/New_York",
                nyc.regionId + "|" + nyc.cityEn + "|" + nyc.countryEn + "|" + nyc.timezone);
        // Coordinates are compared within 0.001 degrees, not exactly.
        assertEquals(40.7128, nyc.latitude, 1e-3);
        assertEquals(-74.006, nyc.longitude, 1e-3);
        assertEquals("Los Angeles", Common.getGlobalLocation("US-CA-LAX").cityEn);

        List<RegionLocation> kr = Common.getLocationInfos(context, "KR");
        assertEquals(5, kr.size());
        // the Korean sheet has longitude before latitude
        DistrictAddress jongno = Common.getKrLocation("101");
        assertEquals("서울특별시|종로구|청운효자동", jongno.districtDo + "|" + jongno.districtGu + "|" + jongno.districtDong);
        // Latitude 37.58 and longitude 126.97 show that the swapped columns land in the right
        // fields.
        assertEquals(37.5841, jongno.latitude, 1e-3);
        assertEquals(126.9706, jongno.longitude, 1e-3);
    }
}
