/*
 * Gson response that adds option flags and version strings for the terms and privacy documents,
 * plus drsActiveYn, to BaseResponse's result fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AgreementResponse extends BaseResponse {
    /**
     * The flags are kept as strings, such as "N" in the sample, not as booleans.
     */
    @SerializedName("drsActiveYn")
    public String drsActiveYn;
    @SerializedName("tcOptionalYn")
    public String tcOptionalYn;
    @SerializedName("tcVersion")
    public String tcVersion;
    @SerializedName("privacyOptionalYn")
    public String privacyOptionalYn;
    @SerializedName("privacyVersion")
    public String privacyVersion;
    // {"resultCode":"200","resultMessage":"OK","tcOptionalYn":"N","tcVersion":"20190501",
    // "privacyOptionalYn":"N","privacyVersion":"20190501",
    // "headers":[{"resultMessage":"OK","resultCode":200}],"errorHeaders":[],"errors":[],"page":[]}
    public AgreementResponse() {
        super();
    }
}
