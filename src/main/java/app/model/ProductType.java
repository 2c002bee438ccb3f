/*
 * Pairs a product type id with its name. The empty constructor lets Gson build it, and the
 * two-argument one builds it directly.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ProductType {
    @SerializedName("typeId")
    public String typeId;
    @SerializedName("typeName")
    public String typeName;

    public ProductType() {}
    public ProductType(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }
}
