package app.base;

import app.model.CaUrlResponse;
import c.c.e.y.a_2;
import com.quarinex.smartiot.activity.LoginActivity;

public class LoginResponseHandler extends a_2<CaUrlResponse> {
  public LoginResponseHandler(final LoginActivity activity) {
  }
}
