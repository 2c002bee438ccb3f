/*
 * Gson model of an address in four levels (do, si, gu, dong), built on RegionLocation's id and
 * coordinates. fullAddress joins the levels with spaces, and mostSpecificName picks the finest
 * level that is filled.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.StringUtils;

public class DistrictAddress extends RegionLocation {
    //{ "regionId": 122,  "districtDo": "경기도",  "districtSi": "안산시",  "districtGu": "상록구",  "districtDong": "사2동",  "latitude": 37.28698028,  "longitude": 126.8391723,  "gap": 0  }

    @SerializedName("districtDo")
    public String districtDo;
    @SerializedName("districtSi")
    public String districtSi;
    @SerializedName("districtGu")
    public String districtGu;
    @SerializedName("districtDong")
    public String districtDong;

    public DistrictAddress() {
        super();
    }
    /**
     * This constructor leaves the inherited gap at 0.0.
     */
    public DistrictAddress(String regionId, String districtDo, String districtSi, String districtGu, String districtDong, double latitude, double longitude) {
        this.regionId = regionId;
        this.districtDo = districtDo;
        this.districtSi = districtSi;
        this.districtGu = districtGu;
        this.districtDong = districtDong;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Starts from districtDo without checking it, then appends each lower level only if it is not
     * blank. For example, "Gyeonggi-do", "Ansan-si", a blank gu and "Sa 2-dong" give "Gyeonggi-do
     * Ansan-si Sa 2-dong". If districtDo is null, the result is null when nothing else is filled,
     * and otherwise begins with "null".
     */
    public String fullAddress() {
        String result = districtDo;
        if ( StringUtils.isNotBlank(districtSi) ) {
            result = result + " " + districtSi;
        }
        if ( StringUtils.isNotBlank(districtGu) ) {
            result = result + " " + districtGu;
        }
        if ( StringUtils.isNotBlank(districtDong) ) {
            result = result + " " + districtDong;
        }
        return result;
    }

    /**
     * Returns the first non-blank value among dong, gu and si, otherwise districtDo, which may
     * itself be blank or null. Values made only of whitespace count as blank.
     */
    public String mostSpecificName() {
        if ( StringUtils.isNotBlank(districtDong) ) {
            return districtDong;
        }
        if ( StringUtils.isNotBlank(districtGu) ) {
            return districtGu;
        }
        if ( StringUtils.isNotBlank(districtSi) ) {
            return districtSi;
        }
        return districtDo;
    }
}
