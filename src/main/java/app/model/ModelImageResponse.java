/*
 * Adds the model image list, its total size and a version string to BaseResponse.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ModelImageResponse extends BaseResponse
{
    @SerializedName("totalSize") public Long totalSize;
    @SerializedName("modelImageList") public ArrayList<ModelImage> modelImages;
    @SerializedName("version") public String version;
}
