/*
 * Gathers the app's static helpers: modal dialogs, FCM token checks and analytics logging,
 * preference access and migration, MQTT topic and error helpers, byte and text utilities, JSON
 * parsing, EXIF orientation and logging. Every show method follows one cycle: it returns if
 * isDialogShowing, inflates a layout, builds an AlertDialog and stores it in alertDialog before
 * show(), and dismissAlert ends the cycle. Push handling runs checkPushToken, then
 * registerPushToken, which saves the new token through setStringPreference only on a 200 reply.
 * readExifOrientation reads all its numbers through readUnsignedInt.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.FilteredDataEmitter;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.future.ThenFutureCallback;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.filter.ChunkedInputFilter;
import com.koushikdutta.async.http.filter.ContentLengthFilter;
import com.koushikdutta.async.http.filter.GZIPInputFilter;
import com.koushikdutta.async.http.filter.InflaterInputFilter;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import app.ui.adapter.ModelDetailListAdapter;
import app.ui.adapter.HomeApListAdapter;
import app.device.ui.ToolbarFragment;
import app.device.ui.DeviceRegistrationFragment;
import app.device.ui.DeviceSettingFragment;
import app.model.BaseResponse;
import app.model.DeviceModel;
import app.model.DeviceRecord;
import app.model.LocalizedName;
import app.settings.Common;
import app.settings.ConnectionGuideDialog;
import app.settings.DataRepository;
import app.settings.PasswordVisibilityToggle;
import app.settings.ServiceUrls;
import app.settings.QuarinexPrefs;
import app.settings.PrefsStore;
import app.settings.ResultCallback;
import app.settings.SaveInputClickListener;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.internal.bind.TypeAdapters;
import com.orhanobut.logger.Logger;
import com.quarinex.smartiot.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import kotlin.KotlinVersion;

/**
 * Static helpers that share two pieces of state: one tracked dialog for every show method, and the
 * preference store. Dialog methods touch views and must run on the main thread.
 */
public class AppUtils {
    /**
     * Only one dialog is tracked. Most show methods return early while it is showing, each new
     * dialog replaces this reference, and dismissAlert always clears it.
     */
    public static AlertDialog alertDialog;
    /**
     * While this is null, the preference helpers return defaults and write nothing.
     */
    public static PrefsStore prefStore;

    /**
     * 메시지 extras의 analytics 정보로 FCM 이벤트를 기록
     */
    @VisibleForTesting
    public static void logFcmEvent(String action, Bundle extras) {
        // A null extras becomes an empty Bundle, so every lookup below just returns null.
        if (extras == null) {
            extras = new Bundle();
        }

        // scionData gathers only the parameters actually present in extras. A missing key adds
        // nothing, so with an empty Bundle the event still goes out, carrying at most the _nmc
        // entry added further down for the "_nr" and "_nf" actions.
        Bundle scionData = new Bundle();

        // The c_id and c_l values are copied whenever they are non-null, even as empty strings.
        // Label and channel below need non-empty text, and TextUtils.isEmpty is what makes that
        // difference, so an empty label never reaches analytics.
        String from = extras.getString("google.c.a.c_id");
        if (from != null) {
            scionData.putString("_nmid", from);
        }

        String campaign = extras.getString("google.c.a.c_l");
        if (campaign != null) {
            scionData.putString("_nmn", campaign);
        }

        String label = extras.getString("google.c.a.m_l");
        if (!TextUtils.isEmpty(label)) {
            scionData.putString("label", label);
        }
        String messageChannel = extras.getString("google.c.a.m_c");
        if (!TextUtils.isEmpty(messageChannel)) {
            scionData.putString("message_channel", messageChannel);
        }

        // getTopicFromBundle returns null unless "from" begins with "/topics/", so any other
        // "from" value leaves _nt out of the payload.
        String topic = getTopicFromBundle(extras);
        if (topic != null) {
            scionData.putString("_nt", topic);
        }

        // Timestamps that aren't valid ints are logged and left out; the event is still sent.
        String analyticsEventTime = extras.getString("google.c.a.ts");
        // Example: a ts of "12345" becomes the int 12345 under _nmt. "12.5", text, or any number
        // past 2147483647 throws NumberFormatException, which is caught, so only this one
        // parameter is lost.
        if (analyticsEventTime != null) {
            try {
                scionData.putInt("_nmt", Integer.parseInt(analyticsEventTime));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e);
            }
        }

        // The udt value is parsed exactly like ts above. Checking containsKey first changes
        // nothing in the result, since getString on a missing key also gives null; either way _ndt
        // is simply left out.
        String useDeviceTime = extras.containsKey("google.c.a.udt") ? extras.getString("google.c.a.udt") : null;
        if (useDeviceTime != null) {
            try {
                scionData.putInt("_ndt", Integer.parseInt(useDeviceTime));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e);
            }
        }

        // _nmc is added only for the "_nr" and "_nf" actions.
        String messageType = NotificationParams.isNotification(extras) ? "display" : "data";
        // messageType is worked out for every event but stored only for these two actions, so all
        // other actions carry no display or data marker. isNotification decides the marker from
        // extras alone.
        if ("_nr".equals(action) || "_nf".equals(action)) {
            scionData.putString("_nmc", messageType);
        }

        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            // The payload is turned into a string only when debug logging is on for this tag, so
            // ordinary runs skip building it.
            String valueOf = String.valueOf(scionData);
            // The capacity 37 is the length of "Logging to scion event=" (23) plus "
            // scionPayload=" (14).
            StringBuilder stringBuilder = new StringBuilder(action.length() + 37 + valueOf.length());
            stringBuilder.append("Logging to scion event=").append(action).append(" scionPayload=").append(valueOf);
            Log.d("FirebaseMessaging", stringBuilder.toString());
        }

        // FirebaseApp.getInstance() returns the default app and throws IllegalStateException if
        // Firebase hasn't been initialised in this process. This method therefore can't run before
        // the app has set Firebase up, and no exception from it is caught here.
        FirebaseApp app = FirebaseApp.getInstance();
        final AnalyticsConnector analytics = app.get(AnalyticsConnector.class);
        // Without an analytics connector the event is dropped with a warning.
        if (analytics != null) {
            // The event goes to analytics under the origin "fcm", named by action, for example
            // "_nr", with scionData as its parameters.
            analytics.logEvent("fcm", action, scionData);
        } else {
            Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
        }
    }

    /**
     * 값마다 Future를 만들어 시도(실패 시 다음 값으로 Loop)
     *
     * @param iter     시도할 값 목록
     * @param reqMap   값으로 Future를 만드는 콜백
     * @param executor 결과를 전달할 Future
     * @param oe       직전 오류 객체
     */
    public static <T, F> void tryNextRequest(Iterator<F> iter, ThenFutureCallback<T, F> reqMap, SimpleFuture<T> executor, Exception oe) {
        // Walks iter until a Future is created without throwing, then returns. Values whose reqMap
        // call throws are skipped, and the latest exception is kept. The iterator is shared with
        // the callback, so a value already used is never tried again.
        Exception rethrow = oe;
        while (iter.hasNext()) {
            try {
                Future<T> future = reqMap.then(iter.next());// this might throw
                // The callback registered on next resumes with the remaining values and passes
                // what it receives as the prior error.
                Future<T> next = future.success(executor::setCompleteValue);
                // A failure after the Future exists re-enters this method with that failure as oe,
                // so the next value from iter is tried. If none remain, that failure is what
                // completes executor, since nothing later replaces it.
                next.fail(given -> tryNextRequest(iter, reqMap, executor, given));
                // Returning here leaves the loop at once. Any further value is tried only through
                // the fail callback registered above, never by this loop, so values are attempted
                // strictly one after another.
                return;
            } catch (Exception e) {
                // Only the latest exception survives. If oe was passed in and a later value also
                // throws while its Future is created, oe is replaced and lost; the loop then moves
                // straight on to the next value.
                rethrow = e;
            }
        }
        // Reaching here means no Future was created. The last exception, or oe from the previous
        // attempt, goes to executor; with neither, an "empty list" exception goes instead.
        if (rethrow == null){
            executor.setComplete(new Exception("empty list"));
        }else{
            executor.setComplete(rethrow);
        }
    }

    /**
     * Push 발급 요청
     *
     * @param context     현재 context
     * @param accessToken 접근토큰
     * @param uuid        uuid
     * @param pushToken   push 발급 토큰
     */
    public static void registerPushToken(Context context, String accessToken, String uuid, String pushToken) {
        // Sends only when accessToken and pushToken are non-blank; uuid may be empty or null.
        if (StringUtils.isNotBlank(accessToken) && StringUtils.isNotBlank(pushToken)) {
            // The JSON body holds accessToken, uuid and pushToken. Gson's addProperty stores a
            // null uuid as a JSON null rather than dropping the key, so the server always sees all
            // three names.
            final JsonObject params = new JsonObject();
            params.addProperty("accessToken", accessToken);
            params.addProperty("uuid", uuid);
            params.addProperty("pushToken", pushToken);
            // START is logged before the request is built and the matching END inside the
            // callback, so the pair brackets the whole network call in the log.
            logError("AIRCARE", "########## START :  Mobile API :  REQ_REGISTER_PUSH_TOKEN ");
            Builders.Any.B request = Ion.with(context).load("https://us.mobile.example/savePushToken");
            request.setJsonObjectBody(params);
            // as() starts the request and parses the reply into BaseResponse through this
            // anonymous TypeToken. The callback attached afterwards receives that object or the
            // exception.
            ResponseFuture call = request.as(new TypeToken<BaseResponse>() {
            });
            final FutureCallback callback = new FutureCallback() {
                @Override
                public void onCompleted(Exception e, Object result2) {
                    // The cast matches the TypeToken used for the request, so result2 is a
                    // BaseResponse or null. A null reply and a non-200 code are logged differently
                    // below.
                    BaseResponse result = (BaseResponse) result2;
                    if (e != null) {
                        logDebug("AIRCARE", "REQ_REGISTER_PUSH_TOKEN API Error");
                        e.printStackTrace();
                    } else {
                        if (result == null) {
                            logDebug("AIRCARE", "REQ_REGISTER_PUSH_TOKEN API Null");
                        } else if ("200".equals(result.resultCode)) {
                            logDebug("AIRCARE", "REQ_REGISTER_PUSH_TOKEN API Success");
                            // The token is saved only on a 200 result. checkPushToken compares
                            // against that stored value, so after an error, a null reply or
                            // another code nothing is saved, and the next check sends the same
                            // token again.
                            setStringPreference(context, "079c77ac-5c4d-4aa2-8803-d571d6642247", pushToken);
                        } else {
                            StringUtils.appendAndLog(StringUtils.newBuilder("REQ_REGISTER_PUSH_TOKEN API Fail:"), result.resultCode, "AIRCARE");
                        }
                    }
                    // END is logged for every outcome, including errors.
                    logError("AIRCARE", "########## END   :  Mobile API :  REQ_REGISTER_PUSH_TOKEN ");
                }
            };
            // Ion runs the request in the background. This method returns right after the callback
            // is attached, before any reply arrives, so callers can't rely on the token being
            // saved when it returns.
            call.setCallback(callback);
        } else {
            // With a blank accessToken or pushToken nothing is sent and nothing is saved; the
            // attempt is only logged, and no callback runs.
            logError("AIRCARE", "AccessToken or DeviceId is null");
        }
    }

    public static boolean isFcmMessage(@NonNull Intent intent) {
        // Direct-boot delivery intents and intents without extras never count. Otherwise the
        // "google.c.a.e" extra must be exactly "1".
        if (intent == null || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction()) || intent.getExtras() == null){
            return false;
        }
        // getString returns null for a missing key, so a missing flag, or any value other than the
        // exact string "1", gives false.
        return "1".equals(intent.getExtras().getString("google.c.a.e"));
    }

    /**
     * 디바이스 이름 설정 Dialog
     *
     * @param activity       호출 화면
     * @param fragment       적용 프래그먼트
     * @param roomNameList  방 이름 리스트
     * @param selectedRoomName  현재 방 이름
     * @param cancelListener 취소 버튼 객체
     */
    public static void showSelectRoomNameDialogForSetting(final Activity activity, final DeviceSettingFragment fragment, final ArrayList roomNameList, final String selectedRoomName, View.OnClickListener cancelListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showSelectRoomNameDialogForSetting()] ");
        // Only one dialog at a time: while another is showing, this returns without showing
        // anything.
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showSelectRoomNameDialogForSetting()] _ return...");
            return;
        }

        // The country comes from DataRepository with "US" as the fallback, and the language is
        // read once here. The listeners below capture both, so a locale change while the dialog is
        // open isn't seen.
        final String country = (String) DataRepository.getAttribute("selected_country", "US");
        final String language = Locale.getDefault().getLanguage();

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_select_room_name, activity.findViewById(R.id.layout_root));
        TextView title = alertLayout.findViewById(R.id.roomNameTitleTv);
        Button cancelBtn = alertLayout.findViewById(R.id.cancelBtn);
        Button continueBtn = alertLayout.findViewById(R.id.continueBtn);

        WheelPicker picker = alertLayout.findViewById(R.id.selectRoomNameWheelPicker);

        title.setText(selectedRoomName);

        // pos stays 0 when selectedRoomName is blank or matches no entry, so the wheel then opens
        // on the first room. Every list entry must be a LocalizedName, or the cast in the loop
        // throws ClassCastException.
        int pos = 0;
        for (int i = 0; i < roomNameList.size(); i++) {
            LocalizedName name = (LocalizedName) roomNameList.get(i);
            // A match on either the English or the Korean name counts, so the current alias may be
            // stored in either language. The first matching entry wins.
            if (StringUtils.isNotBlank(selectedRoomName) && (selectedRoomName.equals(name.english) || selectedRoomName.equals(name.korean))) {
                pos = i;
                break;
            }
        }

        // cancelListener is attached as given, so cancelling is up to the caller. It must call
        // dismissAlert itself, or the dialog stays, since back and outside touches are disabled
        // below.
        cancelBtn.setOnClickListener(cancelListener);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when Continue is tapped, so it reflects wherever the wheel
                // stopped, whether or not a selection event fired.
                int position = picker.getCurrentItemPosition();
                // Korean names are used only when the stored country is KR and the device language
                // is Korean. The English name is always passed first.
                if (country.equalsIgnoreCase("KR") && "KO".equalsIgnoreCase(language)) {
                    fragment.updateDeviceAlias(((LocalizedName) roomNameList.get(position)).english, ((LocalizedName) roomNameList.get(position)).korean);
                } else {
                    fragment.updateDeviceAlias(((LocalizedName) roomNameList.get(position)).english, ((LocalizedName) roomNameList.get(position)).english);
                }
                // The dialog closes only after updateDeviceAlias returns. If that call throws, the
                // dialog stays open and alertDialog still points at it.
                AppUtils.dismissAlert();
            }
        });

        // Items are added in list order, so a picker position is a direct index into
        // roomNameList, whose entries must be LocalizedName.
        List itemList = new ArrayList<String>();
        for (LocalizedName name : (ArrayList<LocalizedName>) roomNameList) {
            if (country.equalsIgnoreCase("KR") && "KO".equalsIgnoreCase(language)) {
                // The wheel items follow the same KR plus Korean-language rule as the Continue
                // button, so the name shown on the wheel is the one passed as the second alias.
                itemList.add(name.korean);
            } else {
                itemList.add(name.english);
            }
        }
        picker.setData(itemList);
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int i) {

                // The title follows the wheel: index i from the picker is looked up in
                // roomNameList, so stopping on item 2 shows the third room's name in the chosen
                // language.
                if (country.equalsIgnoreCase("KR") && "KO".equalsIgnoreCase(language)) {
                    title.setText(((LocalizedName) roomNameList.get(i)).korean);
                } else {
                    title.setText(((LocalizedName) roomNameList.get(i)).english);
                }
            }
        });
        // The wheel opens on the matched room found above, without animation, while the title
        // already shows selectedRoomName itself.
        picker.setSelectedItemPosition(pos, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        // The new dialog replaces the shared reference, so isDialogShowing and dismissAlert act on
        // it from here on.
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches don't close this dialog; only its buttons can.
        alertDialog.setCancelable(false);

        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * Push 발급 요청 여부 판단
     *
     * @param context     현재 context
     * @param accessToken 접근토큰
     * @param uuid        uuid
     */
    public static void checkPushToken(final Context context, final String accessToken, final String uuid) {
        // getToken() completes asynchronously. The listener runs later with context, accessToken
        // and uuid captured from this call, and this method returns at once without waiting for
        // it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    // The empty default makes a token that was never stored read as "", which
                    // counts as blank below and forces a registration.
                    String originToken = getStringPreference(context, "079c77ac-5c4d-4aa2-8803-d571d6642247", "");
                    // Only whether a token is stored is logged, not the token itself.
                    logDebug("AIRCARE", "[FCM] [checkPushToken()] _ PushToken:" + (StringUtils.isBlank(originToken) ? "none" : "present"));
                    // Registers when nothing is stored or the stored token differs from the task's
                    // value, so an unchanged token is not sent again.
                    if (StringUtils.isBlank(originToken) || !originToken.equals(task.getResult())) {
                        // registerPushToken checks accessToken and the new token again, and saves
                        // the token only after the server answers 200. Until then the old value
                        // stays stored, so each check repeats the request.
                        registerPushToken(context, accessToken, uuid, task.getResult());
                    }
                } else {
                    // A failed task is only logged. Nothing retries here, so the next
                    // checkPushToken call starts over from the beginning.
                    logError("AIRCARE", "[FCM] [checkPushToken()] _ InstanceIdResult is null");
                }
            }
        });
    }

    /**
     * 신/구 버전의 Preference 마이그레이션
     *
     * @param context 현재 context
     */
    public static void migratePreferences(Context context) {
        // Nothing happens while prefStore is null. Any exception stops the remaining keys, and
        // keys already processed stay moved.
        try {
            if (prefStore != null) {
                String key;
                // ServiceUrls.prefKeys and ServiceUrls.uuidKeys are read by the same index, so both must
                // stay in the same order and uuidKeys must be at least as long.
                for (int i = 0; i < ServiceUrls.prefKeys.length; i++) {
                    // The old values are read from this one named file, reopened on each pass;
                    // mode 0 is Context.MODE_PRIVATE. Reading happens before removePref, so the
                    // value is already in hand when the old key goes.
                    SharedPreferences pref = context.getSharedPreferences("WinixSmartAirC545", 0);
                    // Boolean and int keys are always written, using the default when the old key
                    // is absent: true here, false for "item_conn_guide" and 0 for the AQI ints.
                    // Running this again therefore overwrites values already stored under the new
                    // keys.
                    if (ServiceUrls.prefKeys[i].equals("item_use_push") || ServiceUrls.prefKeys[i].equals("item_temperature_setting")) {
                        boolean bValue = pref.getBoolean(ServiceUrls.prefKeys[i], true);
                        // The old key is removed before the new one is written. If the write
                        // throws, the catch below ends the migration with that value held only in
                        // bValue.
                        QuarinexPrefs.removePref(context, ServiceUrls.prefKeys[i]);
                        prefStore.putBoolean(context, ServiceUrls.uuidKeys[i], bValue);
                    } else if (ServiceUrls.prefKeys[i].equals("item_conn_guide")) {
                        boolean bValue = pref.getBoolean(ServiceUrls.prefKeys[i], false);
                        QuarinexPrefs.removePref(context, ServiceUrls.prefKeys[i]);
                        prefStore.putBoolean(context, ServiceUrls.uuidKeys[i], bValue);
                    } else if (ServiceUrls.prefKeys[i].equals("item_aqi_density") || ServiceUrls.prefKeys[i].equals("item_aqi_unit")) {
                        int value = pref.getInt(ServiceUrls.prefKeys[i], 0);
                        QuarinexPrefs.removePref(context, ServiceUrls.prefKeys[i]);
                        prefStore.putInt(context, ServiceUrls.uuidKeys[i], value);
                    } else {
                        // String keys move only when present, so a repeat run leaves them alone.
                        key = pref.getString(ServiceUrls.prefKeys[i], null);
                        // Example: an old string "abc" under prefKeys[i] is moved to uuidKeys[i],
                        // while a missing key leaves both keys untouched.
                        if (key != null) {
                            QuarinexPrefs.removePref(context, ServiceUrls.prefKeys[i]);
                            prefStore.putString(context, ServiceUrls.uuidKeys[i], key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller can't tell whether every key was
            // moved.
            e.printStackTrace();
        }
    }

    /**
     * topic 포멧(유효성) 검증
     *
     * @param topic           요청 topic
     * @param isFilterContext 토픽 필터(와일드카드 허용) 여부
     */
    public static void validateTopicFilter(String topic, boolean isFilterContext) {
        // Checks an MQTT topic name or, with isFilterContext, a subscription filter. A null topic
        // throws NullPointerException here.
        int utf8Length = 0;
        try {
            // Length is counted in UTF-8 bytes: "a/é" is 3 chars but 4 bytes. UTF-8 is supported
            // on every Java platform, so the catch only rewraps the checked exception as
            // IllegalStateException.
            utf8Length = topic.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
        // MQTT strings carry a 2-byte length prefix, so the UTF-8 byte count, not the char count,
        // must be 1 to 65535.
        if (utf8Length < 1 || utf8Length > 65535) {
            throw new IllegalArgumentException(String.format("Invalid topic length, should be in range[%d, %d]!", 1, 65535));
        }

        final String SUBFILTER_MULTI_LEVEL_WILDCARD = "#";
        final String SUBFILTER_SINGLE_LEVEL_WILDCARD = "+";

        // A filter that is exactly "#" or "+" is accepted without further checks.
        if (isFilterContext) {
            // Only an exact "#" or "+" is caught here. Filters such as "a/#" or "+/b" go on to the
            // checks below.
            final String[] specialChars = new String[]{SUBFILTER_MULTI_LEVEL_WILDCARD, SUBFILTER_SINGLE_LEVEL_WILDCARD};
            boolean isException = false;
            for (String aChar : specialChars) {
                isException |= aChar.equals(topic);
                if (isException) {
                    break;
                }
            }
            if (isException) {
                return;
            }

            if (isNullOrEmpty(topic) || isNullOrEmpty(SUBFILTER_MULTI_LEVEL_WILDCARD)) {
                utf8Length = 0;
            } else {
                // The loop counts every '#' in the topic, stepping past each match, so "a/#/#"
                // counts 2.
                int iIndex = 0;
                int iCount = 0;
                do {
                    iIndex = topic.toString().indexOf(SUBFILTER_MULTI_LEVEL_WILDCARD.toString(), iIndex);
                    if (iIndex != -1) {
                        iCount++;
                        iIndex += SUBFILTER_MULTI_LEVEL_WILDCARD.length();
                    } else {
                        break;
                    }
                } while (true);
                // From here on, utf8Length holds the number of '#' characters, not a byte length.
                utf8Length = iCount;
            }

            // At most one '#' is allowed, and only as the last level after '/'. "a/#" passes;
            // "a#", "a/#/b" and "#/a" fail.
            if (utf8Length > 1 || (topic.contains(SUBFILTER_MULTI_LEVEL_WILDCARD) && !topic.endsWith("/" + SUBFILTER_MULTI_LEVEL_WILDCARD))) {
                throw new IllegalArgumentException("Invalid usage of multi-level wildcard in topic string: " + topic);
            }

            // '+' must fill a whole level, so each neighbour is '/' or the edge of the string.
            // "+/a", "a/+/b" and "a/+" pass; "a+/b" fails.
            char separator = SUBFILTER_SINGLE_LEVEL_WILDCARD.charAt(0);
            char slash = "/".charAt(0);
            char[] charArray = topic.toCharArray();
            int len = charArray.length;
            for (int iChar = 0; iChar < len; iChar++) {
                // 0 stands for "no character" at either edge.
                char prevChar = (iChar - 1) >= 0 ? charArray[iChar - 1] : 0;
                char nextChar = (iChar + 1) < len ? charArray[iChar + 1] : 0;
                if (charArray[iChar] == separator) {
                    // Example: in "a/+/b" the '+' at index 2 has '/' on both sides and passes. In
                    // "a+" its previous char is 'a', so it throws.
                    if ((prevChar != slash && prevChar != 0) || (nextChar != slash && nextChar != 0)) {
                        throw new IllegalArgumentException(String.format("Invalid usage of single-level wildcard in topic string '%s'!", topic));
                    }
                }
            }
        } else {
            // Topic names for publishing may contain neither wildcard anywhere, so "a/+" and "a/#"
            // both throw here.
            char[] disallowedChars = "#+".toCharArray();
            boolean retval = false;
            // 서로게이트 쌍을 고려해 금지 문자 포함 여부 검사
            if (!isNullOrEmpty(topic) && disallowedChars != null && disallowedChars.length != 0) {
                int topicLength = topic.length();
                int charCount = disallowedChars.length;
                search:
                for (int i = 0; i < topicLength; i++) {
                    char ch = topic.charAt(i);
                    for (int j = 0; j < charCount; j++) {
                        // Neither '#' nor '+' is a high surrogate, so the surrogate test always
                        // holds and the first '#' or '+' found ends the search.
                        if (disallowedChars[j] == ch && (!Character.isHighSurrogate(ch) || j == charCount - 1
                                || (i < topicLength - 1 && disallowedChars[j + 1] == topic.charAt(i + 1)))) {
                            retval = true;
                            break search;
                        }
                    }
                }
            }
            // Example: "home/temp" passes, while "home/#" fails here even though it would be a
            // valid filter.
            if (retval) {
                throw new IllegalArgumentException("The topic name MUST NOT contain any wildcard characters (#+)");
            }
        }
    }

    /**
     * 국가 언어별 포맷의 날짜/시간을 Pattern에 의해 Format 생성
     *
     * @param dateStyle 날짜 포맷 스타일
     * @param timeStyle 시간 포맷 스타일
     */
    public static DateFormat createDateFormat(final int dateStyle, final int timeStyle) {
        // Styles are the DateFormat constants FULL (0), LONG (1), MEDIUM (2) and SHORT (3), and
        // any other value throws IllegalArgumentException. The patterns are fixed US English
        // whatever the device locale. Example: (SHORT, SHORT) gives "M/d/yy h:mm a". FULL and LONG
        // times both include the zone.
        StringBuilder pattern = new StringBuilder();
        String s;
        // Example: (LONG, SHORT) gives "MMMM d, yyyy h:mm a", and (FULL, FULL) gives "EEEE, MMMM
        // d, yyyy h:mm:ss a z".
        switch (dateStyle) {
            case 0:
                s = "EEEE, MMMM d, yyyy";
                break;
            case 1:
                s = "MMMM d, yyyy";
                break;
            case 2:
                s = "MMM d, yyyy";
                break;
            case 3:
                s = "M/d/yy";
                break;
            default:
                // An invalid date style throws before the time style is looked at.
                throw new IllegalArgumentException(StringUtils.concat("Unknown DateFormat style: ", dateStyle));
        }
        // A single space joins date and time, so (MEDIUM, MEDIUM) gives "MMM d, yyyy h:mm:ss a".
        pattern.append(s).append(" ");
        switch (timeStyle) {
            case 0:
            case 1:
                s = "h:mm:ss a z";
                break;
            case 2:
                s = "h:mm:ss a";
                break;
            case 3:
                s = "h:mm a";
                break;
            default:
                throw new IllegalArgumentException(StringUtils.concat("Unknown DateFormat style: ", timeStyle));
        }
        // Locale.US keeps month names and the AM/PM marker in English. SimpleDateFormat isn't
        // thread-safe, so each call builds a new instance, which shouldn't be shared between
        // threads.
        return new SimpleDateFormat(pattern.append(s).toString(), Locale.US);
    }

    /**
     * {@link String#lastIndexOf(int)} 자료형과 동일하게 동작
     *
     * @param cs          분리 대상 CharSequence
     * @param codePoint   대상문자
     * @param begin       시작 Index
     */
    public static int lastIndexOfCodePoint(final CharSequence cs, final int codePoint, final int begin) {
        // Same contract as String.lastIndexOf(int, int): searches backwards from begin, which is
        // clamped to the last index. A negative begin gives -1.
        if (cs instanceof String) {
            // String has its own code-point lastIndexOf that handles surrogate pairs, so it is
            // used directly.
            return ((String) cs).lastIndexOf(codePoint, begin);
        }
        // Other CharSequence types are searched by hand below, following the same rules as the
        // String case.
        final int len = cs.length();
        if (begin < 0) {
            // A negative begin returns before any char is read, even for an empty sequence.
            return -1;
        }
        int start = begin;
        if (begin >= len) {
            // Note: This return is consistent with the String case.
            start = len - 1;
        }
        // Below 0x10000 a code point is one char and is compared directly; a negative value never
        // matches.
        if (codePoint < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
            // It is a single character
            for (int i = start; i >= 0; i--) {
                // Example: searching 'a' in "abca" with begin 10 clamps to 3 and returns 3; with
                // begin 2 it returns 0.
                if (cs.charAt(i) == codePoint) {
                    return i;
                }
            }
        } else if (codePoint <= Character.MAX_CODE_POINT) {
            // It is a surrogate pair
            final char[] TEST_CHARS_ARRAY = Character.toChars(codePoint);
            if (start == len - 1) {
                return -1;
            }
            // A supplementary code point matches where its high surrogate sits at i and its low
            // surrogate at i + 1. The index of the high surrogate is returned.
            for (int i = start; i >= 0; i--) {
                final char charAt1 = cs.charAt(i);
                final char charAt2 = cs.charAt(i + 1);
                if (TEST_CHARS_ARRAY[0] == charAt1 && TEST_CHARS_ARRAY[1] == charAt2) {
                    return i;
                }
            }
        }
        // A code point above MAX_CODE_POINT takes neither branch and also returns -1.
        return -1;
    }

    /**
     * Calculate a crc32 value from input bytes
     *
     * @param bytes  crc 대상 배열
     * @param length 계산 대상 Max 길이
     */
    public static byte[] crc32Bytes(byte[] bytes, int length) {
        // Returns the CRC-32 of bytes[0..length) as 4 little-endian bytes; a length over
        // bytes.length throws. Example: CRC 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        byte[] result = new byte[4];
        CRC32 crc32 = new CRC32();
        // Only bytes[0..length) are fed in; length 0 gives the CRC of nothing, which is 0.
        crc32.update(bytes, 0, length);
        // getValue returns the unsigned CRC in the low 32 bits of a long, so value is never
        // negative.
        long value = crc32.getValue();
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
        // little endian order
        byteBuffer = ByteBuffer.allocate(8);
        // A CRC-32 fits in 32 bits, so the four bytes dropped from the 8-byte little-endian long
        // are always zero.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putLong(value);
        // memory copy for 4 bytes
        System.arraycopy(byteBuffer.array(), 0, result, 0, 4);

        // result always has 4 bytes, whatever length was given. Example: a CRC of 0x000000FF gives
        // {0xFF, 0, 0, 0}.
        return result;
    }

    /**
     * 바이트 배열에서 부호 없는 정수 읽기(최대 4byte)
     *
     * @param bytes              숫자 포함 배열
     * @param bytesOffset        시작 Index
     * @param lengthOfBytesToUse 읽을 길이
     * @param isLittleEndian     LittleEndian 여부
     */
    public static int readUnsignedInt(byte[] bytes, int bytesOffset, int lengthOfBytesToUse, boolean isLittleEndian) {
        // Reads lengthOfBytesToUse bytes as one unsigned number, and bytesOffset +
        // lengthOfBytesToUse must stay within the array. Example: bytes {0x01, 0x02} give 0x0102 =
        // 258 big-endian and 0x0201 = 513 little-endian. With 4 bytes a set top bit makes the int
        // negative. Beyond 4 bytes the earliest bytes are shifted out.
        int counter = 0;
        int adder = 1;
        int byteCounter = lengthOfBytesToUse;

        if (isLittleEndian) {
            // Little-endian starts at the last byte and walks backwards, so the most significant
            // byte is still shifted in first.
            bytesOffset += byteCounter - 1;
            adder = -1;
        }

        while (byteCounter-- > 0) {
            // Each step shifts the running value left one byte and ORs in the next. The & 255
            // stops a negative byte from sign-extending, so 0xFF adds 255, not -1.
            counter = (counter << 8) | (bytes[bytesOffset] & 255);
            // adder is +1 for big-endian and -1 for little-endian, so the same loop serves both
            // orders.
            bytesOffset += adder;
        }

        // Example: offset 1, length 2, little-endian over {0x00, 0x34, 0x12} reads 0x12 first,
        // then 0x34, and returns 0x1234 = 4660.
        return counter;
    }

    /**
     * JsonReader로 부터 JsonElement 객체 생성
     *
     * @param reader Json Reader 객체
     */
    public static JsonElement parseJsonElement(JsonReader reader) {
        // isEmpty is cleared only after reader.peek() returns. An EOFException from that first call
        // means there was no content and yields JsonNull. One after it means the document was cut
        // short and throws JsonSyntaxException.
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            // TypeAdapters.JSON_ELEMENT reads exactly one value (object, array, primitive or null)
            // and leaves the reader just after it.
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // 입력이 비어 있으면 JsonNull
            if (isEmpty) {
                // JsonNull.INSTANCE is returned rather than null, so callers can treat empty input
                // like a JSON null value.
                return JsonNull.INSTANCE;
            }
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            // Malformed text and bad numbers map to JsonSyntaxException and other I/O errors to
            // JsonIOException, so callers only see Gson's unchecked exceptions.
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * Does nothing until prefStore is set; store exceptions are only printed.
     */
    public static void setBooleanPreference(Context context, String key, boolean value) {
        try {
            if (prefStore != null)
                prefStore.putBoolean(context, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as setBooleanPreference: a null prefStore writes nothing, and store exceptions
     * are printed, not thrown.
     */
    public static void setIntPreference(Context context, String key, int value) {
        try {
            if (prefStore != null)
                prefStore.putInt(context, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as setBooleanPreference. registerPushToken saves the accepted push token through
     * here, so before prefStore is set that token is never kept.
     */
    public static void setStringPreference(Context context, String key, String value) {
        try {
            if (prefStore != null)
                prefStore.putString(context, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads until end of stream, then closes the stream passed in through the DataInputStream
     * wrapper.
     */
    public static byte[] readStreamBytes(InputStream reader) throws IOException {
        DataInputStream dataStream = new DataInputStream(reader);
        int readLen;
        // The 1024-byte buffer only limits each read; the output stream grows to hold the whole
        // input.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        while ((readLen = dataStream.read(buffer)) != -1) {
            // Only readLen bytes are copied, since a read may fill the buffer only partly.
            outputStream.write(buffer, 0, readLen);
        }

        // Closing the wrapper also closes reader, so the caller must not use that stream
        // afterwards.
        dataStream.close();

        // An empty stream gives an empty array, never null.
        return outputStream.toByteArray();
    }

    /**
     * CharSequence 비교 구현
     *
     * @param thisStart        비교할 첫번째 CharSequence
     * @param caseInsensitive  대소문자 무시 여부
     * @param start            첫번째 CharSequence의 비교 시작 index
     * @param substring        비교대상 CharSequence
     * @param length           비교대상의 비교 시작 index
     * @param TEST_CHAR_COUNT  비교할 문자 수
     */
    public static boolean regionMatchesCompat(final CharSequence thisStart, boolean caseInsensitive, int start, final CharSequence substring, int length, final int TEST_CHAR_COUNT) {
        // Compares TEST_CHAR_COUNT chars of thisStart, starting at start, with substring, starting
        // at length. It returns false on any negative argument or a region running past either
        // end. A count of 0 within bounds returns true.
        if ((thisStart instanceof String) && (substring instanceof String)) {
            // When both arguments are Strings, String.regionMatches does the work under the same
            // bounds rules, and the loop below is skipped.
            return ((String) thisStart).regionMatches(caseInsensitive, start, (String) substring, length, TEST_CHAR_COUNT);
        } else {
            // These are the chars left after each start index. A negative start inflates the
            // count, which is why start and length are also checked on their own.
            final int csThisLenth = thisStart.length() - start;
            final int csSubstringLenth = substring.length() - length;
            if (start >= 0 && length >= 0 && TEST_CHAR_COUNT >= 0 && csThisLenth >= TEST_CHAR_COUNT && csSubstringLenth >= TEST_CHAR_COUNT) {
                for (int tcStartCharIndex = 0; tcStartCharIndex < TEST_CHAR_COUNT; tcStartCharIndex++, start++, length++) {
                    // Example: case-insensitive, "Hello" from 1 against "ELL" from 0 for 3 chars
                    // compares e/E, l/L and l/L and returns true.
                    char ch1 = thisStart.charAt(start);
                    char ch2 = substring.charAt(length);
                    if (ch1 != ch2) {
                        if (caseInsensitive) {
                            // Uppercase comparison is tried first; for ordinary letters such as
                            // 'a' and 'A' it already decides the match.
                            final char upper1 = Character.toUpperCase(ch1);
                            final char upper2 = Character.toUpperCase(ch2);
                            if (upper1 != upper2) {
                                // The lowercase check catches characters whose uppercase forms
                                // differ but whose lowercase forms match, as String.regionMatches
                                // does.
                                final char lower1 = Character.toLowerCase(ch1);
                                final char lower2 = Character.toLowerCase(ch2);
                                if (lower1 != lower2) {
                                    return false;
                                }
                            }
                        } else {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;

    }

    /**
     * Replace 정규식 구현
     *
     * @param str      치환 대상 String
     * @param regex    정규식
     * @param replacement 변경 String
     */
    public static String replaceAllRegex(final String str, final String regex, final String replacement) {
        // Any null argument returns str unchanged, which may itself be null.
        if (str == null || regex == null || replacement == null) {
            return str;
        } else {
            // DOTALL lets '.' match line breaks. replacement uses Matcher syntax, so '$' and '\'
            // must be escaped to appear literally. An invalid regex throws PatternSyntaxException.
            return Pattern.compile(regex, Pattern.DOTALL).matcher(str).replaceAll(replacement);
        }
    }

    /**
     * 제어 타이머 Dialog
     *
     * @param activity 호출 화면
     * @param itemList 타이머 리스트
     * @param selectedMinute    선택한 타이머 값
     * @param controlListener  항목 선택 listener
     * @param okListener  settings 변경 listener
     */
    public static void showControlTimerDialog(final Activity activity, final List itemList, int selectedMinute, WheelPicker.OnItemSelectedListener controlListener, View.OnClickListener okListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showControlTimerSettingDialog()] ");
        // As in most show methods, a call while any tracked dialog is showing is ignored, and no
        // listener is attached.
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showControlTimerSettingDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_control_timer_setting, activity.findViewById(R.id.layout_root));
        com.aigestudio.wheelpicker.WheelPicker picker = alertLayout.findViewById(R.id.timer_picker);
        Button okBtn = alertLayout.findViewById(R.id.confirmBtn);
        Button cancelBtn = alertLayout.findViewById(R.id.cancelBtn);

        picker.setData(itemList);
        // selectedMinute is used as a wheel position, so it must be an index into itemList, not a
        // minute count.
        picker.setSelectedItemPosition(selectedMinute, false);
        picker.setOnItemSelectedListener(controlListener);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; neither caller listener is told.
                dismissAlert();
            }
        });
        // okListener runs with the dialog still open, so it must call dismissAlert itself if the
        // dialog should close.
        okBtn.setOnClickListener(okListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        // The new dialog replaces the shared reference before show(), so a dismissAlert from
        // either listener closes this dialog.
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Back closes this dialog; outside touches don't.
        alertDialog.setCancelable(true);

        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();

    }

    /**
     * 제어 타입 Dialog
     *
     * @param activity 호출 화면
     * @param titleID 제목 id
     * @param timerList 타이머 리스트
     * @param selectedIndex    선택한 타이머 값
     * @param controlListener  항목 선택 listener
     * @param okListener  settings 변경 listener
     */
    public static void showControlWheelPickerSettingDialog(final Activity activity, int titleID, final List timerList, int selectedIndex, WheelPicker.OnItemSelectedListener controlListener, View.OnClickListener okListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showControlWheelPickerSettingDialog()] ");
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showControlWheelPickerSettingDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_control_wheel_picker_setting, activity.findViewById(R.id.layout_root));
        TextView title = alertLayout.findViewById(R.id.DialogTitleTV);
        // titleID is a string resource id; setText(int) throws if it doesn't resolve.
        title.setText(titleID);
        com.aigestudio.wheelpicker.WheelPicker wheelPicker = alertLayout.findViewById(R.id.wheel_picker);
        Button okBtn = alertLayout.findViewById(R.id.confirmBtn);
        Button cancelBtn = alertLayout.findViewById(R.id.cancelBtn);

        wheelPicker.setData(timerList);
        // selectedIndex must be a valid index into timerList.
        wheelPicker.setSelectedItemPosition(selectedIndex, false);
        wheelPicker.setOnItemSelectedListener(controlListener);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlert();
            }
        });
        // As in the timer dialog, okListener doesn't dismiss anything by itself.
        okBtn.setOnClickListener(okListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * 풀스크린 전용 생성
     *
     * @param activity 호출 화면
     * @param dismissListener    종료 listener
     */
    public static void showFullscreenDialog(final Activity activity, DialogInterface.OnDismissListener dismissListener) {
        // This doesn't check for a showing dialog; the shared reference simply moves to the new
        // one.
        alertDialog = new ConnectionGuideDialog(activity, R.style.FullscreenAlertDialogStyle);
        // The dismiss listener runs on every close, including back and dismissAlert.
        alertDialog.setOnDismissListener(dismissListener);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        // A dialog shown before stays on screen but is no longer tracked, so dismissAlert won't
        // close it.
        alertDialog.show();
    }

    /**
     * Yes/No Dialog
     * @param activity 호출 화면
     * @param title dialog 테이틀
     * @param content dialog 내용
     * @param cancelText 취소 버튼명
     * @param confirmText 확인 버튼명
     * @param confirmListener 확인 동작
     * @param cancelable Cancel 동작 여부
     * @param outsideTouchable outside 터치 여부
     * @param msgResId 이미 Dialog 표시 중일 때 보여줄 Toast 메시지 id
     * @param cancelListener Cancel listener
     */
    public static void showDualChoiceDialog(final Activity activity, int title, int content,
                                             int cancelText, int confirmText,
                                             View.OnClickListener confirmListener, boolean cancelable,
                                             boolean outsideTouchable, int msgResId,
                                             DialogInterface.OnCancelListener cancelListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showDualChoiceDialog()] ");
        // The check comes first, so while another dialog is up, no argument is used except
        // activity and msgResId.
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showDualChoiceDialog()] _ return...");
            // A positive msgResId also shows a toast when another dialog blocks this one.
            if (msgResId > 0)
                Toast.makeText(activity, msgResId, Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A positive title id picks the layout with a title. Ids of 0 or less keep the layout's
        // own text or, for content, hide the view.
        View alertLayout = inflater.inflate(title > 0 ? R.layout.dialog_dual_choice_with_title_alert : R.layout.dialog_dual_choice_alert, activity.findViewById(R.id.layout_root));

        TextView titleTv = alertLayout.findViewById(R.id.DialogTitleTV);
        TextView contentTv = alertLayout.findViewById(R.id.dialogContentsMainTV);
        Button confirmBtn = alertLayout.findViewById(R.id.confirmBtn);
        Button cancelBtn = alertLayout.findViewById(R.id.cancelBtn);

        if (title > 0) {
            titleTv.setText(title);
        }
        if (content > 0) {
            contentTv.setText(content);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        if (cancelText > 0) {
            cancelBtn.setText(cancelText);
        }
        if (confirmText > 0) {
            confirmBtn.setText(confirmText);
        }

        // Both buttons get confirmListener, so it has to tell them apart by the clicked view.
        cancelBtn.setOnClickListener(confirmListener);
        confirmBtn.setOnClickListener(confirmListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(outsideTouchable);
        alertDialog.setCancelable(cancelable);
        // The cancel listener runs only for back presses or outside touches that the flags allow.
        // Button clicks neither call it nor dismiss the dialog, so confirmListener must call
        // dismissAlert.
        alertDialog.setOnCancelListener(cancelListener);
        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * Yes/No Dialog
     *
     * @param activity 호출 화면
     * @param title dialog 테이틀
     * @param content dialog 내용
     * @param cancelText 취소 버튼명
     * @param confirmText 확인 버튼명
     * @param confirmListener 확인 동작
     * @param cancelable Cancel 동작 여부
     * @param outsideTouchable outside 터치 여부
     * @param cancelListener Cancel listener
     */
    public static void showDualChoiceDialogNoToast(final Activity activity, int title, int content,
                                                   int cancelText, int confirmText,
                                                   View.OnClickListener confirmListener, boolean cancelable,
                                                   boolean outsideTouchable,
                                                   DialogInterface.OnCancelListener cancelListener) {
        // msgResId 0 suppresses the toast.
        showDualChoiceDialog(activity, title, content,
                cancelText, confirmText,
                confirmListener, cancelable,
                outsideTouchable, 0,
                cancelListener);
    }

    /**
     * 제품 등록 영상 가이드 Dialog
     *
     * @param activity 호출 화면
     * @param modelId 모델 ID
     * @param description 설명, null이면 숨김
     * @param playListener 영상 재생 버튼 리스너
     * @param skipListener 건너뛰기 버튼 리스너
     * @param dismissListener 종료 listener
     */
    public static void showDeviceRegistrationVideoGuideDialog(final Activity activity, String modelId, String description,
                                                              View.OnClickListener playListener, View.OnClickListener skipListener,
                                                              DialogInterface.OnDismissListener dismissListener) {
        // modelId is only logged; it doesn't pick the layout or the text.
        logDebug("AIRCARE", "[AlertDialogs] [showDeviceRegistrationVideoGuideDialog()] modelId = " + modelId);
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showDeviceRegistrationVideoGuideDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dual-choice layout is reused without a title: its confirm button plays and its
        // cancel button skips.
        View alertLayout = inflater.inflate(R.layout.dialog_dual_choice_alert, activity.findViewById(R.id.layout_root));

        TextView contentTv = alertLayout.findViewById(R.id.dialogContentsMainTV);
        Button playBtn = alertLayout.findViewById(R.id.confirmBtn);
        Button skipBtn = alertLayout.findViewById(R.id.cancelBtn);

        // A null description hides the text view, while an empty string keeps it visible but
        // blank.
        if (description != null) {
            contentTv.setText(description);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        playBtn.setOnClickListener(playListener);
        // Neither listener dismisses here, so each must call dismissAlert itself. dismissListener
        // then runs, as it also does after back.
        skipBtn.setOnClickListener(skipListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setOnDismissListener(dismissListener);
        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * 실내 AQI 설명 Dialog
     *
     * @param activity 호출 화면
     */
    public static void showIndoorAqiGuideDialog(final Activity activity, final int deviceCount, final boolean isKR) {
        logDebug("AIRCARE", "[AlertDialogs] [showIndoorExplanationDialog()] ");
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showIndoorExplanationDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // deviceCount 4 picks the 4-step guide over the plain one, and isKR picks the Korean
        // variant of either.
        int layoutId = R.layout.dialog_indoor_aqi_guide;
        if (isKR) {
            layoutId = R.layout.dialog_indoor_kr_aqi_guide;
        }
        // Example: deviceCount 3 with isKR true keeps the plain Korean guide, and 4 with isKR
        // false gives the non-Korean 4-step guide.
        if (deviceCount == 4) {
            layoutId = R.layout.dialog_indoor_4step_aqi_guide;
            if (isKR) {
                layoutId = R.layout.dialog_indoor_4step_kr_aqi_guide;
            }
        }
        View alertLayout = inflater.inflate(layoutId, activity.findViewById(R.id.layout_root));

        TextView okBtn = alertLayout.findViewById(R.id.confirmBtnTv);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK goes through dismissAlert, so the shared reference is cleared too.
                dismissAlert();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * 로딩 Dialog
     *
     * @param context 현재 context
     * @param activity 호출 화면
     * @param messageID 메시지 ID
     * @param cancelable 취소 여부
     * @param outsideTouchable outside 터치 여부
     * @param cancelListener cancel 동작 listener
     */
    public static void showLoadingDialog(Context context, final Activity activity, int messageID, boolean cancelable,
                                          boolean outsideTouchable, DialogInterface.OnCancelListener cancelListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showLoadingDialog()] ");
        // A loader is never stacked: while any dialog is showing, another loader included, the
        // call does nothing. That is why WebChromeProgressClient can call this on every progress
        // update.
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showLoadingDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View alertLayout = inflater.inflate(R.layout.dialog_loading, activity.findViewById(R.id.layout_root));

        ImageView loadingImg = alertLayout.findViewById(R.id.LoadingIv);
        TextView titleTv = alertLayout.findViewById(R.id.titleConfirmWiFiConnectionTv);
        // A messageID of 0 or less hides the text, leaving only the spinner.
        if (messageID > 0) {
            titleTv.setText(messageID);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // context loads the rotation animation, while activity supplies the inflater and the
        // dialog builder, so both must be live.
        loadingImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_anim));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(outsideTouchable);
        alertDialog.setCancelable(cancelable);
        // With cancelable true, back closes the loader and calls cancelListener; otherwise only
        // dismissAlert closes it, as the API callbacks do.
        alertDialog.setOnCancelListener(cancelListener);
        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();

    }

    /**
     * 공지 Dialog
     *
     * @param activity       호출 화면
     * @param title          제목
     * @param message        내용
     * @param confirmID      버튼명
     * @param confirmListener 버튼 리스너
     * @param cancelable 취소 여부
     * @param outsideTouchable outside 터치 여부
     * @param cancelListener cancel 동작 listener
     */
    public static void showNoticeDialog(final Activity activity, String title, String message,
                                         int confirmID,  View.OnClickListener confirmListener,
                                         boolean cancelable, boolean outsideTouchable,
                                         DialogInterface.OnCancelListener cancelListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showNoticeDialog()] ");
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showNoticeDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_notice_alert, activity.findViewById(R.id.layout_root));
        LinearLayout titleLl = alertLayout.findViewById(R.id.dialogTitleLayout);
        TextView titleTv = alertLayout.findViewById(R.id.dialogTitleTV);
        TextView contentTv = alertLayout.findViewById(R.id.dialogContentsMainTV);
        TextView confirmBtn = alertLayout.findViewById(R.id.confirmBtnTv);

        // An empty or null title hides the whole title row. A confirmID of 0 or less hides the
        // button, so only back or an outside touch, if allowed, closes the dialog.
        if (title != null && !title.isEmpty()) {
            titleLl.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleLl.setVisibility(View.GONE);
        }
        // The message uses isNotBlank, so whitespace-only text hides it, while the title above
        // only needs to be non-empty.
        if (StringUtils.isNotBlank(message)) {
            contentTv.setText(message);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        if (confirmID > 0) {
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText(confirmID);
            // confirmListener doesn't dismiss by itself; it must call dismissAlert.
            confirmBtn.setOnClickListener(confirmListener);
        } else {
            confirmBtn.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(outsideTouchable);
        alertDialog.setCancelable(cancelable);
        alertDialog.setOnCancelListener(cancelListener);

        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * 실외 AQI 설명 Dialog
     *
     * @param activity 호출 화면
     */
    public static void showOutdoorAqiGuideDialog(final Activity activity) {
        logDebug("AIRCARE", "[AlertDialogs] [showOutdoorExplanationDialog()] ");
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showOutdoorExplanationDialog()] _ return...");
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout;
        // Common.isKorea() alone picks the Korean guide; unlike the room name dialog, the language
        // isn't checked.
        if (Common.isKorea()) {
            alertLayout = inflater.inflate(R.layout.dialog_outdoor_aqi_guide_kr, activity.findViewById(R.id.layout_root));
        } else {
            alertLayout = inflater.inflate(R.layout.dialog_outdoor_aqi_guide, activity.findViewById(R.id.layout_root));
        }

        TextView okBtn = alertLayout.findViewById(R.id.confirmBtnTv);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlert();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);

        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();

    }

    /**
     * 디바이스 모델 정보 Dialog
     *
     * @param activity 호출 화면
     * @param country        국가
     * @param callback       디바이스 정보 콜백
     */
    public static void showSelectModelDialog(final Activity activity, final String country, final ResultCallback callback) {
        logDebug("AIRCARE", "[AlertDialogs] [showSelectModelDetailDialog()] ");
        // Unlike the other dialogs, a dialog that is already showing is dismissed and replaced.
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showSelectModelDetailDialog()] _ return...");
            // Dismissing first clears alertDialog, so the model list is always shown.
            dismissAlert();
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_select_model_detail, activity.findViewById(R.id.layout_root));
        final RecyclerView modelListRv = alertLayout.findViewById(R.id.modelListRecyclerView);
        modelListRv.setLayoutManager(new LinearLayoutManager(activity));

        Button cancelBtn = alertLayout.findViewById(R.id.cancelBtn);
        Button continueBtn = alertLayout.findViewById(R.id.continueBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlert();
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is the ModelDetailListAdapter set below, so the cast holds. Its
                // selectedItem is read when Continue is tapped.
                DeviceModel model = ((ModelDetailListAdapter) modelListRv.getAdapter()).selectedItem;
                // The callback runs only when a model is selected; the dialog closes either way.
                if (callback != null && model != null) {
                    callback.onResult(model);
                }
                dismissAlert();
            }
        });

        ArrayList<DeviceModel> deviceModelList = new ArrayList<>();
        // The adapter gets its own list holding the same model objects that Common.getDeviceList
        // returned.
        for (DeviceModel model : Common.getDeviceList(country)) {
            deviceModelList.add(model);
        }

        // The adapter is built from activity and the copied list; Continue later reads its
        // selected item.
        modelListRv.setAdapter(new ModelDetailListAdapter(activity, deviceModelList));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes this dialog; only Cancel or Continue does.
        alertDialog.setCancelable(false);
        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * byte 데이타를 integer에 저장
     *
     * @param data byte 데이타
     * @param cnt  길이
     */
    public static int bytesToInt(byte[] data, int cnt) {
        // Little-endian decode of the first 2 or 4 bytes; any other cnt returns 0. Example: {0x34,
        // 0x12} with cnt 2 gives 0x1234 = 4660. With cnt 4, a set top bit in data[3] gives a
        // negative int.
        int result = 0;
        if (cnt == 2) {
            // Example: {0xFF, 0x00} gives 255, because the 0xff masks keep a negative byte from
            // becoming -1.
            result = (int) ((data[1] & 0xff) << 8 | (data[0] & 0xff));
        } else if (cnt == 4) {
            // data must hold at least cnt bytes, or ArrayIndexOutOfBoundsException is thrown.
            result = (int) ((data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24);
        }
        return result;
    }

    /**
     * Roomname 설정 Dialog
     *
     * @param activity 호출 화면
     * @param fragment 적용 프래그먼트
     * @param roomNameList 방 이름 리스트
     * @param selectedRoomName 현재 방 이름
     * @param cancelListener Cancel 버튼 listener
     */
    public static void showSelectRoomNameDialog(final Activity activity, final DeviceRegistrationFragment fragment, final ArrayList roomNameList, final String selectedRoomName, View.OnClickListener cancelListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showSelectRoomNameDialog()] ");
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showSelectRoomNameDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_select_room_name, activity.findViewById(R.id.layout_root));
        TextView title = alertLayout.findViewById(R.id.roomNameTitleTv);
        Button cancelBtn = alertLayout.findViewById(R.id.cancelBtn);
        Button continueBtn = alertLayout.findViewById(R.id.continueBtn);
        WheelPicker picker = alertLayout.findViewById(R.id.selectRoomNameWheelPicker);

        // The title shows selectedRoomName until the wheel first moves, and the wheel starts at index
        // 0.
        title.setText(selectedRoomName);

        // Besides Continue, cancelListener is the only way out, since back and outside touches are
        // disabled below. It must call dismissAlert itself.
        cancelBtn.setOnClickListener(cancelListener);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in the settings variant, the wheel position is read at tap time and used as
                // an index into roomNameList.
                int position = picker.getCurrentItemPosition();
                // Korean names are used only for Korea with the Korean language; the English name
                // is always passed first.
                if (Common.isKorea() && Common.isKoreanLanguage()) {
                    fragment.updateDeviceAlias(((LocalizedName) roomNameList.get(position)).english, ((LocalizedName) roomNameList.get(position)).korean);
                } else {
                    fragment.updateDeviceAlias(((LocalizedName) roomNameList.get(position)).english, ((LocalizedName) roomNameList.get(position)).english);
                }
                AppUtils.dismissAlert();
            }
        });

        List itemList = new ArrayList<String>();
        for (LocalizedName name : (ArrayList<LocalizedName>) roomNameList) {
            if (Common.isKorea() && Common.isKoreanLanguage()) {
                // Items follow roomNameList order, so the position read at Continue indexes the
                // entry that was shown.
                itemList.add(name.korean);
            } else {
                itemList.add(name.english);
            }

        }
        picker.setData(itemList);
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                if (Common.isKorea() && Common.isKoreanLanguage()) {
                    // Example: stopping on index 1 shows the second room's Korean name for Korea
                    // with the Korean language, and its English name otherwise.
                    title.setText(((LocalizedName) roomNameList.get(position)).korean);
                } else {
                    title.setText(((LocalizedName) roomNameList.get(position)).english);
                }
            }
        });
        picker.setSelectedItemPosition(0, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Only the two buttons close this dialog; back and outside touches don't.
        alertDialog.setCancelable(false);

        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     * byte 데이타를 hex string으로 전환
     *
     * @param bytes 대상 데이타 바이트 배열
     */
    public static String bytesToHex(byte[] bytes) {
        // 바이트 배열을 String Buffer에 저장
        StringBuffer result = new StringBuffer();
        // Adding 256 forces three hex digits, so substring(1) always keeps two, zero-padded.
        // Example: 0x0a gives 266 = "10a", then "0a". Output is lowercase, two characters per
        // byte.
        for (int i = 0; i < bytes.length; i++) {
            // bytes[i]값 256을 더한 값을 16진수로 변환
            // 예) bytes[i] = -1, 255값 리턴 => ff 할당
            result.append(Integer.toHexString((bytes[i] & 0xFF) + 256).substring(1));
        }

        // An empty array gives "", and the result is always twice the array's length.
        return result.toString();
    }

    /**
     * 조건 조사(boolean)
     *
     * @param condition 판단 조건 boolean
     */
    public static void checkArgument(boolean condition) {
        // The exception has no message, so the caller's stack trace is the only clue to which
        // check failed.
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * WIFI SSID 설정 Dialog(1-st)
     *
     * @param context      현재 context
     * @param activity     호출 화면
     * @param fragment     현재 적용 프래그먼트
     * @param recordList   Wifi SSID 목록
     * @param okListener   확인 버튼 Listener
     */
    public static boolean showSelectWirelessNetworkDialog(final Context context, final Activity activity, final DeviceRegistrationFragment fragment, final ArrayList<DeviceRecord> recordList, View.OnClickListener okListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showSelectWirelessNetworkDialog()] ");
        // Returns false, with nothing shown, when another dialog is showing, and true once the
        // list is shown.
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showSelectWirelessNetworkDialog()] _ return...");
            return false;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_select_wireless_network, activity.findViewById(R.id.layout_root));
        TextView okBtn = alertLayout.findViewById(R.id.okBtnTv);
        // okListener is attached as given and doesn't close the list by itself.
        okBtn.setOnClickListener(okListener);
        final RecyclerView apRv = alertLayout.findViewById(R.id.apListRecyclerView);
        apRv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is handed this click listener. When it fires for a row, the list closes and
        // the password dialog opens for that network.
        apRv.setAdapter(new HomeApListAdapter(context, activity, recordList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = apRv.getChildLayoutPosition(view);

                StringUtils.appendAndLog("List clicked:", position, "AIRCARE");
                // position comes from the clicked row view and indexes recordList, so the list
                // must match the adapter's rows.
                final DeviceRecord apInfo = recordList.get(position);
                // fragment is read as a ToolbarFragment here: its activity hosts the password
                // dialog, and its selfFragment becomes the owner.
                ToolbarFragment setup = fragment;
                logDebug("AIRCARE", "apInfo.ssid = " + apInfo.label);
                // The list dialog is dismissed first so isDialogShowing is false and the password
                // dialog below can open; alertDialog then points at that dialog.
                dismissAlert();
                // setup.activity is the fragment's host activity, and the password dialog is built
                // on it rather than on the activity passed to the outer method.
                Activity setupActivity = setup.activity;
                // setup.selfFragment must be a DeviceRegistrationFragment or this cast throws.
                DeviceRegistrationFragment owner = (DeviceRegistrationFragment) setup.selfFragment;

                // 선택한 AP의 비밀번호 입력 Dialog
                logDebug("AIRCARE", "[AlertDialogs] [showConfirmWiFiConnectionDialog()] ");
                // Right after dismissAlert the shared reference is null, so this branch is always
                // taken and the else only logs.
                if (!isDialogShowing()) {
                    LayoutInflater confirmInflater = (LayoutInflater) setupActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View confirmLayout = confirmInflater.inflate(R.layout.dialog_confirm_wifi_connection, setupActivity.findViewById(R.id.layout_root));
                    TextView ssidTv = confirmLayout.findViewById(R.id.homeApSsidTv);
                    EditText passwordEt = confirmLayout.findViewById(R.id.homeApPasswordEt);
                    ImageView viewPasswordIv = confirmLayout.findViewById(R.id.viewPasswordIv);
                    TextView confirmBtn = confirmLayout.findViewById(R.id.okBtnTv);
                    // The network shown is the record's label, the same field logged above.
                    ssidTv.setText(apInfo.label);
                    // Input type 1 is TYPE_CLASS_TEXT without the password variation, so the
                    // password starts visible.
                    passwordEt.setInputType(1);
                    viewPasswordIv.setImageResource(R.drawable.ic_eye_black);
                    viewPasswordIv.setOnClickListener(new PasswordVisibilityToggle(passwordEt, viewPasswordIv));
                    // Confirm hands the record, the password field and owner to
                    // SaveInputClickListener; nothing here closes the password dialog.
                    confirmBtn.setOnClickListener(new SaveInputClickListener(apInfo, passwordEt, owner));

                    AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(setupActivity);
                    confirmBuilder.setView(confirmLayout);

                    alertDialog = confirmBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    // The password dialog ignores back presses and outside touches.
                    alertDialog.setCancelable(false);

                    StringUtils.setWindowBackground(0, alertDialog.getWindow());
                    alertDialog.show();
                } else {
                    logDebug("AIRCARE", "[AlertDialogs] [showConfirmWiFiConnectionDialog()] _ return...");
                }
            }
        }));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
        // true means only that the list appeared; the password dialog comes later, on a row tap.
        return true;

    }

    /**
     * 단일선택 Dialog
     * @param activity           호출 화면
     * @param title          제목
     * @param content        설명
     * @param buttonTextID      버튼명
     * @param onClick 버튼 리스너
     * @param cancelable 취소 여부
     * @param outsideTouchable outside 터치 여부
     * @param cancelListener cancel 동작 listener
     */
    public static void showSingleChoiceDialog(final Activity activity, int title, int content, int buttonTextID, View.OnClickListener onClick,
                                               boolean cancelable, boolean outsideTouchable, DialogInterface.OnCancelListener cancelListener) {
        // A content id of 0 or less becomes null, which the String overload treats as no content.
        showSingleChoiceDialog(activity, title, content > 0 ? activity.getString(content) : null, buttonTextID, onClick,
                cancelable, outsideTouchable, cancelListener);
    }

    /**
     * 단일선택 Dialog (문자열 내용)
     * @param content        설명, null이면 숨김
     */
    public static void showSingleChoiceDialog(final Activity activity, int title, String content, int buttonTextID, View.OnClickListener onClick,
                                               boolean cancelable, boolean outsideTouchable, DialogInterface.OnCancelListener cancelListener) {
        logDebug("AIRCARE", "[AlertDialogs] [showSingleChoiceDialog()] ");
        if (isDialogShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [showSingleChoiceDialog()] _ return...");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_single_choice_alert, activity.findViewById(R.id.layout_root));
        final LinearLayout dialogTitleLayout = alertLayout.findViewById(R.id.dialogTitleLayout);
        final TextView dialogTitleTv = alertLayout.findViewById(R.id.dialogTitleTV);
        final TextView dialogContentsTV = alertLayout.findViewById(R.id.dialogContentsMainTV);
        final TextView backUpSuccessBtnTV = alertLayout.findViewById(R.id.confirmBtnTv);

        // Ids of 0 or less hide the title row or the button, and a null content hides the content.
        // With no button, only back or an outside touch, if enabled, closes the dialog.
        if (title > 0) {
            dialogTitleLayout.setVisibility(View.VISIBLE);
            dialogTitleTv.setText(title);
        } else {
            dialogTitleLayout.setVisibility(View.GONE);
        }
        // Only null hides the content, so an empty string keeps the view visible but blank.
        if (content != null) {
            dialogContentsTV.setText(content);
        } else {
            dialogContentsTV.setVisibility(View.GONE);
        }
        if (buttonTextID > 0) {
            backUpSuccessBtnTV.setVisibility(View.VISIBLE);
            backUpSuccessBtnTV.setText(buttonTextID);
            // onClick doesn't dismiss by itself; it must call dismissAlert.
            backUpSuccessBtnTV.setOnClickListener(onClick);
        } else {
            backUpSuccessBtnTV.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(outsideTouchable);
        alertDialog.setCancelable(cancelable);
        // The cancel listener runs only for back presses or outside touches that the flags allow.
        alertDialog.setOnCancelListener(cancelListener);

        StringUtils.setWindowBackground(0, alertDialog.getWindow());
        alertDialog.show();
    }

    /**
     *  Resource를 Quietly 닫음.
     *
     * @param resources Quiet 닫을 Resource
     */
    public static void closeQuietly(Closeable... resources) {
        // A null array and null entries are skipped. Every close exception is swallowed, so one
        // failing resource doesn't stop the rest.
        if (resources == null) {
            return;
        }
        for (Closeable closeable : resources) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * MQTT 오류 코드로 예외 생성(인증 관련 코드는 보안 예외)
     *
     * @param reasonCode 오류 코드
     */
    public static MqttException createMqttException(int reasonCode) {
        // MQTT CONNACK codes 4 (bad user name or password) and 5 (not authorized) become
        // MqttSecurityException; all other codes become a plain MqttException.
        if (reasonCode != 4 && reasonCode != 5) {
            return new MqttException(reasonCode);
        }
        return new MqttSecurityException(reasonCode);
    }

    /**
     * Log(Debug) Level로 Log 적용
     *
     * @param tag     로그 태그
     * @param message 로그 내용
     */
    public static void logDebug(@NonNull String tag, String message) {
        // Tag and message are joined as "tag: message"; a null message prints as "null".
        Logger.d(tag + ": " + message);
    }

    /**
     * Log(Verbose) Level로 Log 적용
     *
     * @param tag     로그 태그
     * @param message 로그 내용
     */
    public static void logVerbose(@NonNull String tag, String message) {
        // Same "tag: message" form as logDebug, at verbose level.
        Logger.v(tag + ": " + message);
    }

    /**
     * 호출한 메소드를 Debug Level로 Log 적용
     */
    public static void logCaller() {
        // Element 0 is this method, so element 1 is the caller.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        // getLineNumber is negative when the caller's line isn't available, so a negative line can
        // appear in the log.
        logDebug("AIRCARE", caller.getClassName() + "." + caller.getMethodName() + "() line " + caller.getLineNumber());
    }

    /**
     * Log(Warning) Level로 Log 적용
     *
     * @param tag     로그 태그
     * @param message 로그 내용
     */
    public static void logWarning(@NonNull String tag, String message) {
        Logger.w(StringUtils.concat(tag, ": ", message));
    }

    /**
     *  파일 삭제
     *
     * @param fileOrDirectory 삭제할 파일, 디렉토리
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory. Failures
        // below the top are ignored. The result only says whether fileOrDirectory itself was
        // deleted, and a missing path returns false.
        final boolean exists = fileOrDirectory.exists();
        // listFiles returns null for a plain file or an unreadable directory, so the loop is
        // skipped and delete is tried directly.
        File[] files = fileOrDirectory.listFiles();
        if (exists) {
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        // The top entry can be deleted only once the loop has emptied it, so a child that couldn't
        // be removed makes this return false.
        return fileOrDirectory.delete();
    }

    /**
     * Runtime에서 CURRENT KotlinVersion을 확인한다.
     */
    @Nullable
    public static String getKotlinVersion() {
        // Without the Kotlin standard library at runtime, touching KotlinVersion throws
        // NoClassDefFoundError, which is reported as null.
        try {
            // The result has the form major.minor.patch.
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            // Returning null lets callers tell a missing Kotlin runtime apart from a real version
            // string.
            return null;
        }
    }

    /**
     * Dialog 소멸
     */
    public static void dismissAlert() {
        logDebug("AIRCARE", "[AlertDialogs] [dismissAlert()] ");
        // The reference is cleared even when nothing was showing; a dismiss exception is only
        // printed.
        if (null != alertDialog && alertDialog.isShowing()) {
            logDebug("AIRCARE", "[AlertDialogs] [dismissAlert()] _ sAlertDialog.dismiss()");
            try {
                // isShowing is checked first, so a dialog closed some other way isn't dismissed
                // again.
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        alertDialog = null;
    }

    /**
     * Log(Error) Level로 Log 적용
     *
     * @param tag     로그 태그
     * @param message 로그 내용
     */
    public static void logError(@NonNull String tag, String message) {
        // Each API callback here logs its END marker through this method at error level.
        Logger.e(StringUtils.concat(tag, ": ", message));
    }

    /**
     * Error Log 및 StackTrace 표시
     *
     * @param tag       로그 태그
     * @param message   로그 내용
     * @param throwable 오류 객체
     */
    public static void logErrorWithStack(String tag, String message, Throwable throwable) {
        // Log.getStackTraceString returns an empty string for a null throwable, so the line after
        // the message is then empty.
        Logger.e(tag + ": " + message + "\n" + Log.getStackTraceString(throwable));
    }

    /**
     * Returns defaultValue when prefStore is null or the store throws.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            if (prefStore != null)
                value = prefStore.getBoolean(context, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same fallback rules as getBooleanPreference: defaultValue comes back when prefStore is null
     * or the store throws, and it is also passed to the store for a missing key.
     */
    public static int getIntPreference(Context context, String key, int defaultValue) {
        int value = defaultValue;
        try {
            if (prefStore != null)
                value = prefStore.getInt(context, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * JPEG 데이타의 EXIF 정보에서 회전 각도 읽기
     *
     * @param jpegData   JPEG 데이타
     * @param jpegOffset 시작 Index
     * @param jpegLength 길이
     */
    public static int readExifOrientation(byte[] jpegData, int jpegOffset, int jpegLength) {
        // A null buffer, like every invalid structure below, yields 0, so callers can't tell no
        // rotation from unreadable data.
        if (jpegData == null) {
            return 0;
        }

        // Check if there is an EXIF section.
        int position = jpegOffset;
        // end is exclusive, and jpegOffset + jpegLength must not pass jpegData.length, since reads
        // are checked against end, not against the array.
        int end = jpegOffset + jpegLength;
        int exifLength = 0;

        // Check for all markers to locate EXIF section.
        while (position + 3 < end && (jpegData[position++] & 0xff) == 0xff) {
            int markerIdentifier = jpegData[position] & 0xff;
            // padding byte, look at it again as a lead byte
            if (markerIdentifier == 0xff) {
                continue;
            }
            // position now points at the segment's 2-byte length.
            position++;
            // markers without payload
            if (markerIdentifier == 0xd8 || markerIdentifier == 0x01) {
                continue;
            }
            // end of image or start of scan
            if (markerIdentifier == 0xd9 || markerIdentifier == 0xda) {
                break;
            }
            // The segment length is big-endian and counts its own two bytes, so anything under 2
            // is invalid. position still points at the length field, so position + contentLength
            // is the next marker.
            int contentLength = readUnsignedInt(jpegData, position, 2, false);
            // Example: a length of 16 at position 10 needs end to be at least 26. A shorter buffer
            // means a cut-off segment, and 0 is returned.
            if (contentLength < 2 || position + contentLength > end) {
                Log.e("CameraExif", "Invalid length");
                return 0;
            }
            // APP1 segment whose header string is "Exif" followed by two zero bytes
            if (markerIdentifier == 0xe1 && contentLength >= 8
                    && readUnsignedInt(jpegData, position + 2, 4, false) == 0x45786966
                    && readUnsignedInt(jpegData, position + 6, 2, false) == 0) {
                // This skips the 2-byte length, the 4-byte tag and the two zero bytes. exifLength
                // is what remains of the segment, the TIFF data. Example: contentLength 100 leaves
                // exifLength 92.
                position += 8;
                exifLength = contentLength - 8;
                break;
            }
            // Skips the whole segment, length field included, landing on the next 0xFF.
            position += contentLength;
        }
        // construct the orientation value from the exif buffer if Exif exists
        if (exifLength > 8) {
            // The first 4 TIFF bytes are read big-endian, so either byte order can be compared as
            // a fixed int.
            int byteOrderByte = readUnsignedInt(jpegData, position, 4, false);
            // value of this field is 0x49492A00 or 0x4D4D002A
            if (byteOrderByte != 0x49492A00 && byteOrderByte != 0x4D4D002A) {
                Log.e("CameraExif", "Invalid byte order");
                return 0;
            }
            // Bytes "II" mean little-endian, and bytes "MM" mean big-endian.
            final boolean isLittleEndian = (byteOrderByte == 0x49492A00);

            // offset of the first IFD plus its 2-byte entry count
            int firstIfdOffset = readUnsignedInt(jpegData, position + 4, 4, isLittleEndian) + 2;
            // The IFD offset is relative to the start of the TIFF header and can't point inside
            // that 8-byte header, so after adding 2 it must be at least 10. Example: offset 8, the
            // usual first IFD right after the header, gives 10.
            if (firstIfdOffset < 10 || firstIfdOffset > exifLength) {
                Log.e("CameraExif", "Invalid offset");
                return 0;
            }
            // position and exifLength move by the same offset, so exifLength stays the number of
            // TIFF bytes left.
            position += firstIfdOffset;
            exifLength -= firstIfdOffset;

            // Go to the first IFD entry and find the orientation tag (0x0112); entries are 12 bytes each
            int numberOfEntries = readUnsignedInt(jpegData, position - 2, 2, isLittleEndian);
            // exifLength >= 12 ends the walk before an entry would run past the segment, whatever
            // the count claims.
            while (numberOfEntries-- > 0 && exifLength >= 12) {
                if (readUnsignedInt(jpegData, position, 2, isLittleEndian) == 0x0112) {
                    // A 12-byte entry starts with tag (2), type (2) and count (4), so the 2-byte
                    // value starts at +8.
                    int orientationVal = readUnsignedInt(jpegData, position + 8, 2, isLittleEndian);
                    // EXIF orientations 1, 3, 6 and 8 map to 0, 180, 90 and 270 degrees. The
                    // mirrored values 2, 4, 5 and 7 fall to default and return 0.
                    switch (orientationVal) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                        default:
                            Log.i("CameraExif", "Unsupported orientation");
                            return 0;
                    }
                }
                // Entries with other tags are skipped 12 bytes at a time.
                position += 12;
                exifLength -= 12;
            }
            // an orientation was not found
            return 0;
        }
        return 0;
    }

    /**
     * Returns defaultValue when prefStore is null or the store throws.
     */
    public static String getStringPreference(Context context, String key, String defaultValue) {
        String value = defaultValue;
        try {
            // The store's answer is returned directly; value only serves the null and exception
            // paths.
            if (prefStore != null)
                return prefStore.getString(context, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Nullable
    public static String getTopicFromBundle(Bundle bundle) {
        // Only a "from" value starting with "/topics/" counts, and it is returned with the prefix,
        // for example "/topics/news". A null bundle throws NullPointerException.
        String analyticsTopic = bundle.getString("from");
        if (analyticsTopic == null || !analyticsTopic.startsWith("/topics/")) {
            return null;
        }
        return analyticsTopic;
    }

    /**
     * Log(Info) Level로 Log 적용
     *
     * @param tag     로그 태그
     * @param message 로그 내용
     */
    public static void logInfo(@NonNull String tag, String message) {
        Logger.i(StringUtils.concat(tag, ": ", message));
    }

    /**
     * {@link String#indexOf(int)} 자료형과 동일하게 동작
     *
     * @param cs          분리 대상 CharSequence
     * @param searchChar  대상문자
     * @param begin       시작 Index
     */
    public static int indexOfCodePoint(final CharSequence cs, final int searchChar, final int begin) {
        // Same contract as String.indexOf(int, int). A negative begin is treated as 0, and a begin
        // past the end finds nothing.
        if (cs instanceof String) {
            // String.indexOf already handles code points and clamps begin, so Strings take this
            // shortcut.
            return ((String) cs).indexOf(searchChar, begin);
        }
        final int len = cs.length();
        int start = begin;
        if (start < 0) {
            start = 0;
        }
        if (searchChar < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
            // It is a single character
            for (int i = start; i < len; i++) {
                // Example: 'b' in "abcb" with begin -3 starts at 0 and returns 1.
                if (cs.charAt(i) == searchChar) {
                    return i;
                }
            }
        } else if (searchChar <= Character.MAX_CODE_POINT) {
            // It is a surrogate pair
            final char[] TEST_CHARS_ARRAY = Character.toChars(searchChar);
            // Stops at len - 2 so the low surrogate read at i + 1 stays in range.
            for (int i = start; i < len - 1; i++) {
                final char charAt1 = cs.charAt(i);
                final char charAt2 = cs.charAt(i + 1);
                if (TEST_CHARS_ARRAY[0] == charAt1 && TEST_CHARS_ARRAY[1] == charAt2) {
                    return i;
                }
            }
        }
        // A negative code point, or one above MAX_CODE_POINT, never matches and gives -1.
        return -1;
    }

    /**
     * Get little endian byte array from input integer |value|
     *
     * @param value      int value
     * @param cnt 길이
     */
    public static byte[] intToBytes(int value, int cnt) {
        // Inverse of bytesToInt: 4660 with cnt 2 gives {0x34, 0x12}, and with cnt 2 only the low
        // 16 bits are kept. Any other cnt returns cnt zero bytes, and a negative cnt throws
        // NegativeArraySizeException.
        byte[] result = new byte[cnt];
        if (cnt == 2) {
            result[0] = (byte) value;
            // >>> and >> give the same low byte here, since the cast keeps only 8 bits.
            result[1] = (byte) (value >>> 8);
        } else if (cnt == 4) {
            result[0] = (byte) value;
            result[1] = (byte) (value >> 8);
            result[2] = (byte) (value >> 16);
            // Example: -1 with cnt 4 gives four 0xFF bytes, and bytesToInt turns them back into
            // -1.
            result[3] = (byte) (value >> 24);
        }

        return result;
    }

    /**
     * Returns {@code true} if the given string reference is either null <em>or</em> a zero-length
     * String; otherwise {@code false}.
     *
     * @param sequence A nullable string reference.
     * @return {@code true} if the string reference is either null or empty.
     */
    public static boolean isNullOrEmpty(@Nullable CharSequence sequence) {
        return (sequence == null) || sequence.length() == 0;
    }

    /**
     * Dialog 표시 여부 판단
     */
    public static boolean isDialogShowing() {
        // A dialog closed without dismissAlert stays referenced but reads as not showing, so the
        // next show call goes ahead.
        return null != alertDialog && alertDialog.isShowing();
    }

}
