/*
 * Gson model of an address with English and Korean state, city and country names, a timezone and a
 * zip, built on RegionLocation's id and coordinates. abbreviatedAddress joins the English city and
 * state for display.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AddressInfo extends RegionLocation {
    @SerializedName("stateEn")
    public String stateEn;
    @SerializedName("stateKo")
    public String stateKo;
    @SerializedName("cityEn")
    public String cityEn;
    @SerializedName("cityKo")
    public String cityKo;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("countryEn")
    public String countryEn;
    @SerializedName("countryKo")
    public String countryKo;
    @SerializedName("timezone")
    public String timezone;
    @SerializedName("zip")
    public String zip;
    /**
     * The region argument fills the inherited regionId. gap is not set and stays 0.0.
     */
    public AddressInfo(String region, String stateEn, String stateKo, String cityEn, String cityKo, String countryCode, String countryEn, String countryKo, String timezone, double latitude, double longitude, String zip) {
        this.regionId = region;
        this.stateEn = stateEn;
        this.stateKo = stateKo;
        this.cityEn = cityEn;
        this.cityKo = cityKo;
        this.countryCode = countryCode;
        this.countryEn = countryEn;
        this.countryKo = countryKo;
        this.timezone = timezone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zip = zip;
    }
    public AddressInfo() {
        super();
    }
    /**
     * Returns "city, state" when both exist, only the city when the state is null, and stateEn
     * (possibly null) when the city is null. For example, cityEn "Austin" and stateEn "TX" give
     * "Austin, TX". Empty strings are not treated as missing.
     */
    public String abbreviatedAddress() {
        String address = this.cityEn;
        if (address != null) {
            if (this.stateEn != null) {
                address = address + ", " + this.stateEn;
            }
        } else {
            address = this.stateEn;
        }
        return address;
    }
}
