package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Attribute id with Korean and English names and a string value; attrEval may be empty.
 */
public class AttributeValue {
    //"attrId": "P23",
    //"attrNm": "톱차일드 잠금",
    //"attrEnm": "Child",
    //"attrVal": "1",
    //"attrEval": ""

    //{ "attrId": "P22", "attrNm": "UVNANO", "attrEnm": "UVNANO","attrVal": "1", "attrEval": "" },
    @SerializedName("attrId")
    public String attrId;
    @SerializedName("attrNm")
    public String attrNm;
    @SerializedName("attrEnm")
    public String attrEnm;
    @SerializedName("attrVal")
    public String attrVal;
    @SerializedName("attrEval")
    public String attrEval;

    public AttributeValue() {
        super();
    }
}
