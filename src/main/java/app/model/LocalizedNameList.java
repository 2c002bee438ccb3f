/*
 * Gson wrapper mapping the "data" array to LocalizedName items; it is null if the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocalizedNameList {
    @SerializedName("data")
    public ArrayList<LocalizedName> items;
    public LocalizedNameList() {
        super();
    }
}
