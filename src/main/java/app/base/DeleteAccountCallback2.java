package app.base;

import app.model.BaseResponse;
import com.quarinex.smartiot.activity.DeleteAccountActivity;

public class DeleteAccountCallback2 extends c.c.e.y.a_2<BaseResponse> {
    public DeleteAccountCallback2(DeleteAccountActivity deleteAccountActivity) {
    }
}
