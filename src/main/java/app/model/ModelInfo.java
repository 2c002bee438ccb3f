/*
 * Gson model of one product model: code, English and Korean names, and image. The no-argument
 * constructor serves Gson, and the four-argument one builds entries in code. In the sample, the
 * code differs from the display name.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ModelInfo {
    //{
    //	"code": "WIFF500",
    //	"name": "X700",
    //	"nameKo": "X700"
    //}

    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("nameKo")
    public String nameKo;
    @SerializedName("image")
    public String image;

    public ModelInfo() {
        super();
    }

    public ModelInfo(String code, String name, String nameKo, String image) {
        this.code = code;
        this.name = name;
        this.nameKo = nameKo;
        this.image = image;
    }

}
