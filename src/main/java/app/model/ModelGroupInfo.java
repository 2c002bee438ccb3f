/*
 * Gson model of a model group: id, numeric type, name, image URL, region and a list of DeviceModel
 * entries. modelGroupType is a boxed Integer and is null when absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelGroupInfo {
    @SerializedName("modelGroupId")
    public String modelGroupId;
    @SerializedName("modelGroupType")
    public Integer modelGroupType;
    @SerializedName("modelGroupName")
    public String modelGroupName;
    @SerializedName("modelImageUrl")
    public String modelImageUrl;
    @SerializedName("region")
    public String region;
    @SerializedName("modelInfoList")
    public ArrayList<DeviceModel> modelInfoList;

    public ModelGroupInfo() {
        super();
    }
}
