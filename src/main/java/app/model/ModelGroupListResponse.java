/*
 * Gson response carrying two top-level lists, model groups and ContactInfo entries, each null when
 * its key is missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelGroupListResponse extends BaseResponse {
    @SerializedName("modelGroupInfoList")
    public ArrayList<ModelGroupInfo> modelGroupInfoList;
    @SerializedName("contactInfoList")
    public ArrayList<ContactInfo> contactInfoList;

    public ModelGroupListResponse() {
        super();
    }
}
