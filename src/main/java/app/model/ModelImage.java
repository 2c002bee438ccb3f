/*
 * Describes one model image. It is built either by Gson from an image list or directly through the
 * constructors, which also take a caller-supplied label.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ModelImage
{
    public ModelImage(String modelId, String modelGroupId, String imageType, String imageUrl, String imageLabel)
    {
        this.modelId = modelId;
        this.modelGroupId = modelGroupId;
        this.imageType = imageType;
        this.imageUrl = imageUrl;
        this.imageLabel = imageLabel;
    }

    /**
     * Leaves modelGroupId null; otherwise it matches the five-argument constructor.
     */
    public ModelImage(String modelId, String imageType, String imageUrl, String imageLabel)
    {
        this.modelId = modelId;
        this.imageType = imageType;
        this.imageUrl = imageUrl;
        this.imageLabel = imageLabel;
    }

    @SerializedName("modelId")
    public String modelId;
    @SerializedName("modelGroupId")
    public String modelGroupId;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("imageType")
    public String imageType;
    @SerializedName("imageSize")
    public Long     imageSize;
    /**
     * loadState and imageLabel lack annotations, so Gson maps them by field name when present.
     * loadState starts at 0.
     */
    public int loadState;

    public String imageLabel;
}
