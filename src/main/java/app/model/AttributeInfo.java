/*
 * Gson model of one device attribute: id, Korean and English names, control and schedule flags,
 * value and evaluation, all as strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AttributeInfo {
    //"attrId": "P35",
    //"attrNm": "PM2.5",
    //"attrEnm": "PM2.5",
    //"controlYn": "",
    //"scheduleYn": "",
    //"attrVal": "0",
    //"attrEval": "GOOD"

    @SerializedName("attrId")
    public String attrId;
    @SerializedName("attrNm")
    public String attrNm;
    @SerializedName("attrEnm")
    public String attrEnm;
    @SerializedName("controlYn")
    public String controlYn;
    @SerializedName("scheduleYn")
    public String scheduleYn;
    /**
     * Numeric values arrive as text such as "0", and attrEval gives a rating such as "GOOD".
     */
    @SerializedName("attrVal")
    public String attrVal;
    @SerializedName("attrEval")
    public String attrEval;

    public AttributeInfo() {
        super();
    }
}
