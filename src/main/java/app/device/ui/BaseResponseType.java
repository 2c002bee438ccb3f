/*
 * Gson TypeToken that captures BaseResponse as the target type for deserialization.
 */
package app.device.ui;

import app.model.BaseResponse;
import com.google.gson.reflect.TypeToken;

public class BaseResponseType extends TypeToken<BaseResponse> {

	public BaseResponseType(DeviceSharingFragment deviceSharingFragment) {
		super();
	}
}
