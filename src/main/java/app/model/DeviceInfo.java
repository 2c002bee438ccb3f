/*
 * Describes one device from the device list and derives capability flags from it. The model-based
 * checks look modelId up through Common at call time. Each falls back to a permissive default when
 * the id or the looked-up entry is missing.
 */
package app.model;

import app.settings.Common;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo
{
    @SerializedName("modelId") public String modelId;
    @SerializedName("modelIdAwsIot") public String awsIotModelId;
    @SerializedName("modelName") public String modelName;
    @SerializedName("modelImgUrl") public String modelImageUrl;
    @SerializedName("productGroup") public String productGroup;

    @SerializedName("mac") public String mac;
    @SerializedName("deviceId") public String deviceId;
    @SerializedName("deviceAlias") public String deviceAlias;
    @SerializedName("deviceLocCode") public String deviceLocationCode;
    @SerializedName("wifiVer") public String wifiVersion;
    @SerializedName("mcuVer") public String mcuVersion;
    @SerializedName("updateWifiVer") public String updateWifiVersion;
    @SerializedName("updateMcuVer") public String updateMcuVersion;
    /**
     * This is a primitive int, so a missing JSON key leaves it at 0.
     */
    @SerializedName("timezone") public int timezone;
    @SerializedName("masterYn") public String masterEnabled;
    @SerializedName("drsYn") public String drsEnabled;
    @SerializedName("filterMaxPeriod") public String filterMaxPeriod;

    // Defaults to 1 when the model group is unknown
    public int getModelLevel()
    {
        if (modelId != null)
        {
            ModelGroupInfo info = Common.findDeviceGroup(modelId);
            // Both the entry and its boxed modelGroupType must be non-null, because unboxing a
            // null here would throw.
            if (info != null && info.modelGroupType != null) {
                return info.modelGroupType;
            }
        }
        return 1;
    }

    public boolean isGroupSupported() {
        // True only for a non-null group other than Air02 or Air03, compared case-insensitively.
        return productGroup != null &&
            !productGroup.equalsIgnoreCase("Air02") &&
            !productGroup.equalsIgnoreCase("Air03");
    }

    /**
     * Being transient, this field is skipped by Gson both when parsing and when serializing.
     */
    public transient String cache;

    public boolean isSensorAllowed()
    {
        if (modelId != null)
        {
            DeviceModel model = Common.findDeviceModel(modelId);
            // Only a known model whose imageType is "B", in any case, turns sensors off.
            return (model == null || model.imageType == null ||
                !model.imageType.equalsIgnoreCase("B"));
        }
        return true;
    }

    public boolean isFilterAllowed()
    {
        if (modelId != null)
        {
            DeviceModel model = Common.findDeviceModel(modelId);
            // Same rule as isSensorAllowed, but keyed on modelSize instead of imageType.
            return (model == null || model.modelSize == null ||
                !model.modelSize.equalsIgnoreCase("B"));
        }
        return true;
    }
}
