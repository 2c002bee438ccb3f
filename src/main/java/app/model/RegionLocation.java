package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Shared region id and coordinates; regionId is a String although the server sends a number, which
 * Gson accepts.
 */
public abstract class RegionLocation {
//    "regionId": 122,
//            "districtDo": "경기도",
//            "districtSi": "안산시",
//            "districtGu": "상록구",
//            "districtDong": "사2동",
//            "latitude": 37.28698028,
//            "longitude": 126.8391723,
//            "gap": 0

    @SerializedName("regionId")
    public String regionId;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("gap")
    public double gap;
}
