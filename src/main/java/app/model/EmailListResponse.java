/*
 * Adds the list of email strings from JSON "emailList" to BaseResponse.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class EmailListResponse extends BaseResponse
{
    @SerializedName("emailList")
    public ArrayList<String> emails;
}
