package app.base;

import app.model.CaUrlResponse;
import c.c.e.y.a_2;
import com.quarinex.smartiot.activity.SplashActivity;

public class SplashResponseHandler extends a_2<CaUrlResponse> {
  public SplashResponseHandler(final SplashActivity activity) {
  }
}
