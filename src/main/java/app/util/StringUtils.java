/*
 * Adds static helpers on top of commons-lang StringUtils: varargs string joining, and logging that
 * joins a message with a value or JSON and forwards it to AppUtils at a chosen level. It also
 * builds request JSON together with a log prefix and sets colours, drawables and text on views
 * from resource ids. The JSON helpers change the JsonObject passed in and return a new
 * StringBuilder, which logRequest and logResult then append to and log.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Locale;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.settings.Common;

/**
 * commons-lang StringUtils plus the small string-building, logging and view helpers the screens
 * share.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 인자들을 이어 붙인 StringBuilder
     */
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // append(Object) goes through String.valueOf, so a null part becomes "null"; a null
            // array itself throws NullPointerException in the loop.
            sb.append(part);
        }
        return sb;
    }

    /**
     * 인자들을 이어 붙인 문자열
     */
    public static String concat(Object... parts) {
        // Example: concat("id=", 7, null) gives "id=7null".
        return newBuilder(parts).toString();
    }

    /**
     * message 뒤에 value를 붙여 Debug Level로 Log 적용
     */
    public static void appendAndLog(CharSequence message, Object value, String tag) {
        // String concatenation turns a null message or value into "null", so the logged text is
        // never null.
        AppUtils.logDebug(tag, message + String.valueOf(value));
    }

    /**
     * message 뒤에 value를 붙여 Info Level로 Log 적용
     */
    public static void appendAndLogInfo(CharSequence message, Object value, String tag) {
        AppUtils.logInfo(tag, message + String.valueOf(value));
    }

    /**
     * message 뒤에 value를 붙여 Warning Level로 Log 적용
     */
    public static void appendAndLogWarning(CharSequence message, Object value, String tag) {
        AppUtils.logWarning(tag, message + String.valueOf(value));
    }

    /**
     * 응답 JSON을 message 뒤에 붙여 Debug Level로 Log 적용
     */
    public static void logResult(BaseResponse response, StringBuilder message, String tag) {
        // The caller's builder is appended to in place, so reusing it for a second log repeats the
        // earlier text.
        AppUtils.logDebug(tag, message.append(response.toJson()).toString());
    }

    /**
     * json에 key, value를 넣고 prefix로 시작하는 StringBuilder를 돌려줌
     */
    public static StringBuilder withProperty(JsonObject json, String key, String value, String prefix) {
        // The property is written into the caller's JsonObject, replacing any earlier value under
        // the same key; the returned builder holds only prefix.
        json.addProperty(key, value);
        return new StringBuilder(prefix);
    }

    /**
     * json에 key로 기기 UUID를 넣고 prefix로 시작하는 StringBuilder를 돌려줌
     */
    public static StringBuilder withUuid(Context context, JsonObject json, String key, String prefix) {
        return withProperty(json, key, Common.getAndroidId(context), prefix);
    }

    /**
     * 요청 JSON(Debug)과 API 시작(Error) Log 적용
     */
    public static void logRequest(JsonObject json, StringBuilder message, String jsonTag, String startTag, String startMessage) {
        // The request JSON is logged first, at debug level, and then the start marker at error
        // level.
        AppUtils.logDebug(jsonTag, message.append(json).toString());
        AppUtils.logError(startTag, startMessage);
    }

    /**
     * 단말 언어가 language인지 (대소문자 무시)
     */
    public static boolean isLanguage(String language) {
        // Only the language part of the default locale is compared, so "ko" matches a ko_KR device
        // but "ko_KR" never matches.
        return Locale.getDefault().getLanguage().equalsIgnoreCase(language);
    }

    /**
     * Window 배경색 지정
     */
    public static void setWindowBackground(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * color resource로 글자색 지정
     */
    public static void setTextColor(Context context, int colorId, TextView view) {
        view.setTextColor(context.getResources().getColor(colorId));
    }

    public static void setTextColor(View host, int colorId, TextView view) {
        // The View overloads resolve the resource through host's Context.
        setTextColor(host.getContext(), colorId, view);
    }

    /**
     * color resource로 배경색 지정
     */
    public static void setBackgroundColor(Context context, int colorId, View view) {
        view.setBackgroundColor(context.getResources().getColor(colorId));
    }

    public static void setBackgroundColor(View host, int colorId, View view) {
        setBackgroundColor(host.getContext(), colorId, view);
    }

    /**
     * drawable resource로 배경 지정
     */
    public static void setBackgroundRes(Context context, int drawableId, View view) {
        view.setBackground(context.getResources().getDrawable(drawableId));
    }

    /**
     * 입력값이 있는지
     */
    public static boolean hasText(EditText editText) {
        // Any character counts, so an input of only spaces returns true.
        return editText.getText().toString().length() > 0;
    }

    /**
     * 입력값을 builder 뒤에 붙인 문자열
     */
    public static String appendText(EditText editText, StringBuilder builder) {
        // The builder passed in is changed as well as read.
        return builder.append(editText.getText().toString()).toString();
    }
}
