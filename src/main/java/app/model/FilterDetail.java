/*
 * Gson model of a filter's names, type, purchase URL and hour counters. lifePercent turns the
 * counters into remaining life.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class FilterDetail {
    @SerializedName("filterName")
    public String name;
    @SerializedName("filterNameEn")
    public String nameEn;
    @SerializedName("filterType")
    public String type;
    @SerializedName("filterBuyUrl")
    public String buyUrl;
    @SerializedName("filterTime")
    public Integer time;
    @SerializedName("filterMaxTime")
    public Integer maxTime;
    @SerializedName("filterAlarmMonth")
    public Integer alarmMonth;

    public FilterDetail() {
        super();
    }

    /**
     * 필터 수명
     */
    public int lifePercent() {

        // When alarmMonth is positive, it replaces maxTime with months times 720 hours; for
        // example, 6 months give 4320.
        int maxTime_ = maxTime != null ? maxTime : 0;
        if ( alarmMonth != null &&  alarmMonth > 0) {
            maxTime_ = alarmMonth * 30 * 24;//30day * 24hour
        }


        // A limit of 0 or less gives 0, a time of 0 or less gives 100, and a time past the limit
        // gives 0. Otherwise the remaining share is rounded; for example, 1080 of 4320 hours used
        // gives 75.
        if (maxTime_ <= 0) return 0;
        else if (time <= 0) return 100;
        else if (time > maxTime_) return  0;
        else
            return  Math.round(100.f*(maxTime_ - time)/maxTime_);
    }
}
