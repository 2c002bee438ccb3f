/*
 * Holds the coded attribute values of one device record, each mapped by Gson from the JSON key in
 * its annotation. The fields are boxed Integer, so a key missing from the payload stays null
 * rather than reading as 0, and callers can tell a missing value from a zero. The keys fall into
 * S, A, P and D prefixed groups with gaps in their numbering. Gson reads only the listed keys and
 * ignores any others.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DeviceAttributes
{
    /**
     * Each field name is only the JSON key prefixed with attr. A field can be renamed freely, but
     * changing the annotation string breaks the mapping.
     */
    @SerializedName("S01") public Integer attrS01;
    @SerializedName("S02") public Integer attrS02;
    @SerializedName("S03") public Integer attrS03;
    @SerializedName("S04") public Integer attrS04;
    @SerializedName("S05") public Integer attrS05;
    @SerializedName("S06") public Integer attrS06;
    @SerializedName("S07") public Integer attrS07;
    @SerializedName("S08") public Integer attrS08;
    @SerializedName("S14") public Integer attrS14;

    @SerializedName("A02") public Integer attrA02;
    @SerializedName("A03") public Integer attrA03;
    @SerializedName("A04") public Integer attrA04;
    @SerializedName("A05") public Integer attrA05;
    @SerializedName("A07") public Integer attrA07;
    @SerializedName("A08") public Integer attrA08;
    @SerializedName("A09") public Integer attrA09;
    @SerializedName("A10") public Integer attrA10;
    @SerializedName("A15") public Integer attrA15;
    @SerializedName("A21") public Integer attrA21;
    @SerializedName("A22") public Integer attrA22;
    @SerializedName("A23") public Integer attrA23;

    @SerializedName("P01") public Integer attrP01;
    @SerializedName("D01") public Integer attrD01;
    @SerializedName("D02") public Integer attrD02;
    @SerializedName("D03") public Integer attrD03;
    @SerializedName("D04") public Integer attrD04;
    @SerializedName("D05") public Integer attrD05;
    @SerializedName("D06") public Integer attrD06;
    @SerializedName("D07") public Integer attrD07;
    @SerializedName("D08") public Integer attrD08;
    @SerializedName("D09") public Integer attrD09;
    @SerializedName("D10") public Integer attrD10;
    @SerializedName("D11") public Integer attrD11;
    @SerializedName("D12") public Integer attrD12;
    @SerializedName("D15") public Integer attrD15;
}
