package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Update prompt with Korean and English title and message; appVer and updateType are String, so
 * numeric or boolean JSON values arrive in text form.
 */
public class AppUpdateResponse extends BaseResponse {
    @SerializedName("appVer")
    public String appVer;
    @SerializedName("updateType")
    public String updateType;
    @SerializedName("updateUrl")
    public String updateUrl;
    @SerializedName("msg")
    public String msg;
    @SerializedName("msgEn")
    public String msgEn;
    @SerializedName("title")
    public String title;
    @SerializedName("titleEn")
    public String titleEn;

    //mApp{body} Object {
    //	"appVer": 4,
    //	"updateType": true,
    //	"msg": "새로운 업데이트가 있습니다. 업데이트를 진행하려면 '업데이트'를 누르시기 바랍니다.",
    //	"msgEn": "New updates are available. To download the update, tap 'Update'.",
    //	"title": "업데이트 확인하고, 기기들을 모두 연결해 보아요!",
    //	"titleEn": "Check for updates to setup and connect your devices!"
    //}
    public AppUpdateResponse() {
        super();
    }
}
