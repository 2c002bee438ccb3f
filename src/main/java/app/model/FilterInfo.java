/*
 * Gson model of a filter catalogue entry: sequence, Korean and English names, maximum life, shape
 * and purchase URL. The numbers are boxed and stay null when absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class FilterInfo {
    @SerializedName("filterSeq")
    public Integer sequence;
    @SerializedName("filterName")
    public String name;
    @SerializedName("filterNameEn")
    public String nameEn;
    @SerializedName("filterMaxLife")
    public Integer maxLife;
    @SerializedName("filterShape")
    public String shape;
    @SerializedName("filterBuyUrl")
    public String buyUrl;
    public FilterInfo() {
    }
}
