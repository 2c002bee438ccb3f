/*
 * Gson model of support contact details for a region: address, phone, email, support and home
 * pages, and purchase links for products and filters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ContactInfo {
    @SerializedName("region")
    public String region;
    @SerializedName("address")
    public String address;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("csUrl")
    public String csUrl;
    @SerializedName("homepage")
    public String homepage;

    @SerializedName("productBuyUrl")
    public String productBuyUrl;
    @SerializedName("filterBuyUrl")
    public String filterBuyUrl;

    public ContactInfo() {
        super();
    }
}
