package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;
import com.quarinex.smartiot.activity.DeleteAccountActivity;

public class DeleteAccountCallback2 extends TypeToken<BaseResponse> {
    public DeleteAccountCallback2(DeleteAccountActivity deleteAccountActivity) {
    }
}
