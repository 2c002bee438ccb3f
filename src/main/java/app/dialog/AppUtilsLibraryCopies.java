/*
 * Parses header-style key=value lists and integers, and builds response-body emitter chains and
 * Firebase Component objects, all as static methods with no shared state. parseKeyValuePairs walks
 * the header with skipUntilAnyOf, which finds the next delimiter, and reports each pair to the
 * callback in the order it appears. wrapResponseBody reads Content-Length, Transfer-Encoding and
 * Content-Encoding in that order. It first picks a framing filter or a finished body and then, if
 * the body is still open, stacks a decompressing filter on top. The two component builders run the
 * same builder sequence and differ only in what they register and in the Context dependency of the
 * second.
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
 * Library code that was inlined into AppUtils and that nothing in the project calls. It uses members that the
 * served libraries keep package-private, so it cannot compile against their public API and stays out of the build.
 */
class AppUtilsLibraryCopies {
    /**
     * (key=value) 값을 파싱해서 콜백에 전달
     *
     * @param headerValue 파싱할 헤더 값
     * @param callback    값 전달 객체
     */
    public static void parseKeyValuePairs(String headerValue, com.koushikdutta.async.http.cache.HeaderParser.CacheControlHandler callback) {
        // Parses Cache-Control style lists; a null header gives no callbacks. Example: `no-cache,
        // max-age=60, private="a, b"` gives ("no-cache", null), ("max-age", "60") and ("private",
        // "a, b"). An unquoted value leaves index on the following comma, so the comma after "60"
        // also produces an empty key with a null value.
        if (headerValue == null) {
            return;
        }

        // index always points at the start of the next key, or at a comma left behind by an
        // unquoted value; the loop ends once it reaches or passes the length.
        int index = 0;
        while (index < headerValue.length()) {
            // end is the first '=' or ',' from index, so a key never contains either; with no
            // delimiter left, end is the length.
            final int end = skipUntilAnyOf(headerValue, index, "=,");
            // Trimming removes the space after a comma, so " max-age" is reported as "max-age".
            final String key = headerValue.substring(index, end).trim();
            // comma or end
            if (end == headerValue.length() || headerValue.charAt(end) == ',') {
                // A key with no '=' ends at a comma or at the end of input. It is reported with a
                // null value and the comma is consumed.
                index = end + 1;
                // The callback runs synchronously inside the loop, once per pair, so a handler
                // that throws stops the parse at that pair.
                callback.handle(key, null);
                continue;
            }
            // not comma or end, so it must be '='; step past it.
            index = end + 1;
            // skip whitespace.
            while (index < headerValue.length()) {
                // Only spaces and tabs are skipped, so a newline before an opening quote makes the
                // value unquoted, quotes included: k=\n"x" gives ("k", "\"x\"") after the trim.
                char ch = headerValue.charAt(index);
                if (ch != ' ' && ch != '\t') {
                    break;
                }
                ++index;
            }
            final String value;
            // Quoted values keep inner commas and whitespace and are not trimmed. An unterminated
            // quote takes the rest of the string and ends the loop, since index then passes the
            // length.
            if (index < headerValue.length() && headerValue.charAt(index) == '\"') {
                // quoted value
                index += 1;
                // valueEnd is the closing quote, or the length when the quote is never closed.
                final int valueEnd = skipUntilAnyOf(headerValue, index, "\"");
                value = headerValue.substring(index, valueEnd);
                // Stepping past the closing quote leaves any text before the next comma to be read
                // as the next key: a="x" y, z gives ("a", "x"), ("y", null) and ("z", null).
                index = valueEnd + 1;
            } else {
                // unquoted value
                final int valueEnd = skipUntilAnyOf(headerValue, index, ",");
                // Trimming the unquoted value drops spaces before the comma, so max-age=60 , still
                // gives "60".
                value = headerValue.substring(index, valueEnd).trim();
                // index stays on the comma rather than past it, so the next pass starts there.
                index = valueEnd;
            }
            // Each pass of the loop reports exactly one pair, whichever branch it took.
            callback.handle(key, value);
        }
    }

    /**
     * Component 생성
     *
     * @param libraryName name
     * @param version     버전
     */
    public static Component<?> createComponent(String libraryName, String version) {
        // libraryName and version are passed on unchecked, so a null in either reaches the
        // constructor as is.
        c.c.d.w.c_2 libraryVersion = new c.c.d.w.c_2(libraryName, version);
        Component.Builder builder = Component.a(c.c.d.w.f.class);
        builder.d = 1;
        builder.c(new c.c.d.k.a_2(libraryVersion));
        // The builder is local, so each call returns a separate Component.
        return builder.b();

    }

    public static Component<?> createContextComponent(final String className, final LibraryVersionComponent.VersionExtractor<Context> provider) {
        Component.Builder builder = Component.a(c.c.d.w.f.class);
        builder.d = 1;
        // Unlike createComponent, this builder declares a Dependency on Context before adding its
        // own part; className and provider are handed on unchanged.
        builder.a(new Dependency(Context.class, 1, 0));
        builder.c(new c.c.d.w.b_2(className, provider));
        return builder.b();

    }

    /**
     * 문자열을 int로 변환(실패 시 -1, 범위 밖은 0 또는 Integer.MAX_VALUE)
     *
     * @param str 변환할 문자열
     */
    public static int parseIntSafe(String str) {
        // Returns -1 only when the text isn't a long, which includes null, blanks and values
        // outside the long range. Negatives clamp to 0, so "-1" gives 0 and -1 never stands for a
        // parsed value. Example: "3000000000" gives 2147483647.
        long val;
        // Long.parseLong accepts a leading '+' or '-' but no spaces, so " 5" gives -1.
        try {
            val = Long.parseLong(str);
        } catch (NumberFormatException e) {
            return -1;
        }
        // The range checks run on the long, before any cast, so no input can wrap around to a
        // negative int.
        if (val > (long) Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        if (val < 0) {
            return 0;
        }

        // At this point 0 <= val <= Integer.MAX_VALUE, so the cast keeps the value exactly.
        return (int) val;
    }

    /**
     * Returns the index of the first character, from index on, that appears in charSequence, or
     * headerValue.length() if none does. Example: ("a=b", 0, "=,") gives 1. An index already at or
     * past the end is returned as is.
     */
    public static int skipUntilAnyOf(String headerValue, int index, String charSequence) {
        // An empty charSequence never matches, so the scan runs to the end; a negative index makes
        // charAt throw StringIndexOutOfBoundsException.
        while (index < headerValue.length() && charSequence.indexOf(headerValue.charAt(index)) == -1) {
            index++;
        }
        return index;
    }

    /*
     * 응답 헤더에 맞게 본문 필터(길이, chunked, 압축 해제)를 연결
     */
    public static DataEmitter wrapResponseBody(DataEmitter socket, Headers responseHeaders, boolean sendingBody) {
        // 3 cases:
        // content length, chunked, or neither.
        long contentLength;
        // A missing or unparsable Content-Length becomes -1, meaning unknown. A literal "-1"
        // header is handled the same as no header.
        try {
            // Only Content-Length is parsed up front; the other headers are read where each
            // decision is made.
            String cl = responseHeaders.get("Content-Length");
            if (cl != null) {
                // A value such as "+10" parses to 10 and "-5" to -5, while "10 " with a trailing
                // space throws and counts as unknown.
                contentLength = Long.parseLong(cl);
            } else {
                contentLength = -1L;
            }
        } catch (NumberFormatException ex) {
            contentLength = -1L;
        }
        FilteredDataEmitter body;
        FilteredDataEmitter filter;
        // Content-Length is checked before Transfer-Encoding, so a response carrying both is
        // framed by length and never de-chunked.
        if (-1 != contentLength) {
            // Any other negative length gets the "no content-length" error instead of a body.
            if (contentLength < 0L) {
                body = c.d.a.j0.a0.o(socket.getServer(), new com.koushikdutta.async.http.BodyDecoderException("not using chunked encoding, and no content-length found."));
                body.setDataEmitter(socket);
                // These early returns skip the decompression step, so Content-Encoding has no
                // effect on an empty or failed body.
                return body;
            }
            // nothing to receive? easy.
            if (contentLength == 0L) {
                body = c.d.a.j0.a0.o(socket.getServer(), null);
                body.setDataEmitter(socket);
                return body;
            }
            // 0 < contentLength. wrap the socket with a content length filter
            filter = new ContentLengthFilter(contentLength);
            filter.setDataEmitter(socket);
            // socket now names the filter, so the decoder below reads the length-limited stream
            // and the caller never gets the raw socket back.
            socket = filter;
        } else if (!"chunked".equalsIgnoreCase(responseHeaders.get("Transfer-Encoding"))) {
            // no content-length and not chunked
            if (sendingBody) {
                // With neither framing header, a response flagged sendingBody gets an empty body.
                // Otherwise the socket stays unwrapped.
                body = c.d.a.j0.a0.o(socket.getServer(), null);
                body.setDataEmitter(socket);
                return body;
            }
        } else {
            // Chunked decoding applies only when Transfer-Encoding is "chunked", compared without
            // case.
            filter = new ChunkedInputFilter();
            filter.setDataEmitter(socket);
            // As with the length filter, socket is replaced so that decompression wraps the
            // de-chunked stream.
            socket = filter;
        }
        // Decompression wraps the framing filter, not the reverse, because length and chunk
        // boundaries apply to the encoded bytes. Content-Encoding is compared case-sensitively,
        // and any value other than "gzip" or "deflate" returns the framed stream undecoded.
        InflaterInputFilter decoder;
        // A non-chunked response with no length that is not sending a body reaches here unframed,
        // so a gzip encoding is then decoded straight from the socket.
        if ("gzip".equals(responseHeaders.get("Content-Encoding"))) {
            decoder = new GZIPInputFilter();
        } else {
            if (!"deflate".equals(responseHeaders.get("Content-Encoding"))) {
                return socket;
            }
            decoder = new InflaterInputFilter();
        }
        decoder.setDataEmitter(socket);
        // Example: Transfer-Encoding chunked with Content-Encoding gzip yields socket, then
        // ChunkedInputFilter, then GZIPInputFilter, and the GZIP filter is what the caller reads.
        socket = decoder;
        return socket;
    }

}
