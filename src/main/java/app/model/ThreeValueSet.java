/*
 * Gson model mapping the keys P01, P02 and P03 to three int fields, each 0 when its key is
 * missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ThreeValueSet {
    @SerializedName("P01")
    public int level01;
    @SerializedName("P02")
    public int level02;
    @SerializedName("P03")
    public int level03;
    //{ "P01": 0, "P02": 0, "P03": 9564 }
    public ThreeValueSet() {
        super();
    }
}
