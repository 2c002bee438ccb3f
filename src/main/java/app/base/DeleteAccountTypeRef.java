/*
 * Gson type token that fixes BaseResponse as the parse target; the delete-account activity passed
 * in is ignored.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;
import com.quarinex.smartiot.activity.DeleteAccountActivity;

public class DeleteAccountTypeRef extends TypeToken<BaseResponse> {
    public DeleteAccountTypeRef(DeleteAccountActivity deleteAccountActivity) {
    }
}
