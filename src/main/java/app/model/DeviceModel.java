/*
 * Describes a device model's catalog data parsed by Gson, plus two helpers. hasValidGroup asks
 * Common whether the effective product group is an AWS IoT group; the effective group is the
 * override when set, else the parsed productGroup. findHepaFilter picks one entry from
 * filterInfos. It returns the sole entry if there is only one. Otherwise it returns the first
 * whose English name contains HEPA, or else the first entry.
 */
package app.model;

import app.settings.Common;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DeviceModel
{
    @SerializedName("modelName")
    public String modelName;
    @SerializedName("modelId")
    public String modelId;
    @SerializedName("modelProductCode")
    public String productCode;
    @SerializedName("modelSize")
    public String modelSize;
    @SerializedName("power")
    public String power;
    @SerializedName("weight")
    public String weight;
    @SerializedName("modelImageType")
    public String imageType;
    @SerializedName("modelImageUrl")
    public String imageUrl;
    @SerializedName("room")
    public String room;
    @SerializedName("dimension")
    public String dimension;
    @SerializedName("productGroupName")
    public String productGroupName;
    @SerializedName("wifiVer")
    public String wifiVersion;
    @SerializedName("mcuVer")
    public String mcuVersion;
    @SerializedName("productGroup")
    public String productGroup;
    @SerializedName("drsYn")
    public String drsEnabled;
    @SerializedName("alexaYn")
    public String alexaEnabled;
    @SerializedName("drsTeaserPageUrl")
    public String drsTeaserPageUrl;
    @SerializedName("manualUrl")
    public String manualUrl;
    @SerializedName("manualVideoUrl")
    public String manualVideoUrl;
    @SerializedName("manualVideoThumbnailUrl")
    public String manualVideoThumbnailUrl;
    @SerializedName("productGroupList")
    public String[] productGroupList;
    @SerializedName("sensorInfoList")
    public ArrayList<AttributeValue> sensorInfos;
    @SerializedName("filterInfoList")
    public ArrayList<FilterInfo> filterInfos;
    /**
     * This field has no annotation, but Gson still maps it by name from a "productGroupOverride"
     * key. Set it to make hasValidGroup ignore productGroup.
     */
    public String productGroupOverride = null;
    @SerializedName("pollutionSensor")
    public String pollutionSensor;
    @SerializedName("wifiDescType")
    public String wifiDescType;
    @SerializedName("filterAlarmMonth")
    public String filterAlarmMonth;
    @SerializedName("controlInfoList")
    public ArrayList<AttributeInfo> controlInfos;

    public boolean hasValidGroup()
    {
        String group = productGroup;
        // The override wins even when productGroup is set. For example, productGroup X with
        // override Y checks only Y.
        if (productGroupOverride != null) {
            group = productGroupOverride;
        }
        return Common.isAwsIotDevice(group);
    }

    public FilterInfo findHepaFilter()
    {
        if (filterInfos == null) {
            return null;
        }
        if (filterInfos.size() == 1) {
            return filterInfos.get(0);
        }
        if (filterInfos.size() > 1) {
            for (FilterInfo info : filterInfos)
            {
                // The match is a case-insensitive substring test, so "True HEPA H13" matches. In a
                // multi-filter list every entry before the match needs a non-null nameEn.
                if (info.nameEn.toUpperCase().contains("HEPA")) {
                    return info;
                }
            }
            // No HEPA filter listed: fall back to the first one
            return filterInfos.get(0);
        }
        // Reached only for an empty list, which yields null just like a missing list.
        return null;
    }
}
