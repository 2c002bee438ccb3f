/*
 * Gson response describing a region's air quality and weather: place names at several levels,
 * coordinates, pm10, pm25 and AQI as strings, current temperature, time zone and an srf forecast
 * list. displayCity picks the name to show. primaryIndex and secondaryIndex return the first srf
 * entry's humidity and weather code as text.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

public class RegionAirQuality extends BaseResponse {
    @SerializedName("code")
    public String code;
    // mAirQualityList[0].city - 도시명
    // mAirQualityList[0].city1 - 안산시
    // mAirQualityList[0].city2 - 상록구
    // mAirQualityList[0].city3 - 사2동
    // mAirQualityList[0].country - 국가명
    // mAirQualityList[0].state - 주명
    @SerializedName("city")
    public String city;
    @SerializedName("city1")
    public String city1;
    @SerializedName("city2")
    public String city2;
    @SerializedName("city3")
    public String city3;
    @SerializedName("country")
    public String country;
    @SerializedName("state")
    public String state;
    // mAirQualityList[0].lat - 위도
    // mAirQualityList[0].lon - 경도
    // mAirQualityList[0].pm10 - 미세먼지
    // mAirQualityList[0].pm25 - 초미세먼지
    // mAirQualityList[0].AQI - 대기질(1-좋음,2-보통,3-약간나쁨,4-나쁨,5-매우나쁨)
    // mAirQualityList[0].srf[0].humidity - 습도
    // mAirQualityList[0].srf[0].wcode - 날씨아이콘번호
    // mAirQualityList[0].curtemp - 현재온도(소숫점1자리)
    // mAirQualityList[0].timeZone - 시간
    @SerializedName("lat")
    public double lat;
    /**
     * lon, like lat, curTemp and timeZone, is a primitive, so a missing key leaves 0 rather than
     * null.
     */
    @SerializedName("lon")
    public double lon;
    @SerializedName("pm10")
    public String pm10;
    @SerializedName("pm25")
    public String pm25;
    @SerializedName("AQI")
    public String aqi;
    @SerializedName("curtemp")
    public double curTemp;
    @SerializedName("timeZone")
    public int timeZone;

    @SerializedName("srf")
    public ArrayList<WeatherForecast> srf;

    /**
     * For a numeric code, the finest non-blank name among city3, city2 and city1 wins, otherwise
     * city. A null, empty or non-numeric code goes straight to city. For example, code "122" with
     * a blank city3 and city2 "Sangnok-gu" gives "Sangnok-gu".
     */
    public String displayCity() {
        if ( StringUtils.isNumeric(code) ) {
            // city3(읍면동) -> city2(구군) -> city1(시) -> city(도시)의 순서로 보여줌
            if ( StringUtils.isNotBlank(city3) ) {
                return city3;
            }
            if ( StringUtils.isNotBlank(city2) ) {
                return city2;
            }
            if ( StringUtils.isNotBlank(city1) )
            {
                return city1;
            }
            return city;

        } else { return city; }
    }

    /**
     * Returns null when srf is null or empty. Otherwise it returns the first entry's humidity as
     * decimal text; for example, 45 becomes "45".
     */
    public String primaryIndex() {
        if ( srf != null && srf.size() > 0 ) {
            return Integer.toString(srf.get(0).humidity);
        } else
            return null;
    }

    /**
     * Uses the same guard as primaryIndex but reads weatherCode instead.
     */
    public String secondaryIndex() {
        if ( srf != null && srf.size() > 0 ) {
            return Integer.toString(srf.get(0).weatherCode);
        } else { return null; }
    }

}
