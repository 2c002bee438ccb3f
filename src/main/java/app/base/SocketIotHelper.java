/*
 * Builds and parses the binary frames exchanged with a device during registration, and moves the
 * registration activity forward when the socket opens, fails, closes or delivers data. Each
 * outgoing frame has a 4-byte length field, 16 header bytes from buildHeader (tag, 2-byte type
 * prefix, padding) and a body. When the first bytes of KEY_ID_1 and KEY_ID_2 are equal, bodies are
 * AES-encrypted with a key derived from the random key field and the session payload. setSession
 * must run first, because it stores the session and creates the key that DP0100 sends and that
 * every encrypted body and reply depends on. Incoming frames are checked, optionally decrypted,
 * and dispatched on their type byte to send DP0200, DP0300, publish the access-point list or show
 * network setup progress.
 */
package app.base;

import org.apache.commons.lang3.StringUtils;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.dialog.AppUtils;
import app.device.ui.DeviceRegistrationFragment;
import app.device.ui.ProcessAnimationRunner;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceRecord;
import app.model.ModelGroupInfo;
import app.settings.AesKeyUtil;
import app.settings.ServiceUrls;
import app.settings.Common;
import app.settings.NetworkUtils;

/**
 * Extends BaseHdHandler, whose session field and getContext() are used throughout; the session's
 * registrationActivity carries out every resulting action and holds the status that the callbacks
 * branch on.
 */
public class SocketIotHelper extends BaseHdHandler {
    /**
     * Four random bytes created in setSession; sent as the DP0100 body and passed with
     * session.payload to AesKeyUtil.deriveSecretKey for every encrypted body in both directions.
     */
    public byte[] key;
    /**
     * Region byte that starts as TYPE_1 and is replaced by Common.getRegion(selectedModel.region)
     * whenever a selected model is found; only its first byte goes into DP0200, and the whole
     * array is handed to Common.isValidAccessPoint when filtering scan results.
     */
    public byte[] mode;

    public SocketIotHelper() {
        mode = ServiceUrls.CipherConstants.TYPE_1;
    }

    /**
     * Stores the session and generates a fresh key on each call, so any secret key derived earlier
     * no longer matches once a new session is set.
     */
    @Override
    public void setSession(RegistrationSession manager) {
        session = manager;

        AppUtils.logDebug("IOT_APP", "[Crypto] [getRandomKey()]");
        SecureRandom lRandom = new SecureRandom();
        // A random int is turned into exactly 4 bytes, the key length that buildDp0100 copies at
        // offset 1.
        byte[] temp = AppUtils.intToBytes(lRandom.nextInt(), 4);
        this.key = temp;
        AppUtils.logDebug("IOT Helper", "Random Key generated");
    }

    @Override
    public void onSocketInit() {

    }

    @Override
    public void release() {

    }

    /**
     * Fixed port reported to the base handler for the device connection.
     */
    @Override
    public int getPort() {
        return 47000;
    }

    /**
     * Builds the opening frame of the exchange, sent when a connection completes in status 2; it
     * is never encrypted, since the device needs the key before any secret key can be derived.
     */
    @Override
    public byte[] buildDp0100() {
        // body: first byte of KEY_ID_1 followed by the 4-byte random key
        byte[] temp = key;

        byte[] header = buildHeader(ServiceUrls.CipherConstants.LEN_PREFIX_1);

        // The body is sized as KEY_ID_1.length plus the key but receives only KEY_ID_1's first
        // byte; with a one-byte KEY_ID_1 it is 5 bytes, the id at 0 and the key at 1 to 4.
        byte[] body = new byte[ServiceUrls.CipherConstants.KEY_ID_1.length + temp.length];
        System.arraycopy(ServiceUrls.CipherConstants.KEY_ID_1, 0, body, 0, 1);
        System.arraycopy(temp, 0, body, 1, 4);

        // With a 5-byte body the frame is 25 bytes and the length field written below holds 21,
        // the count of bytes that follow the field itself.
        int msgLength = body.length + 20;
        AppUtils.logDebug("IOT Helper", "D100 Cmd Msg Length:" + msgLength);
        temp = AppUtils.intToBytes(msgLength - 4, 4);

        byte[] temp1 = new byte[msgLength];
        System.arraycopy(temp, 0, temp1, 0, 4);
        // Only the first 16 of buildHeader's 20 bytes are copied, covering tag, type prefix and
        // padding; they fill offsets 4 to 19 so the body starts at 20.
        System.arraycopy(header, 0, temp1, 4, 16);
        System.arraycopy(body, 0, temp1, 20, body.length);

        temp = temp1;
        return temp;

    }

    /**
     * Builds the cloud-settings frame sent after a valid DP0101 reply: five length-prefixed
     * strings, a port and the region byte, encrypted or plain depending on the key-id check.
     */
    @Override
    public byte[] buildDp0200() {
        // The root certificate address comes from a stored preference when that value is not
        // blank, otherwise from the built-in default.
        String url = StringUtils.isNotBlank(AppUtils.getStringPreference(getContext(), "799ec9ee-01cd-4b21-beff-ec02a003118b", ""))
                ? AppUtils.getStringPreference(getContext(), "799ec9ee-01cd-4b21-beff-ec02a003118b", "")
                : "https://iot-repo.example/rootCA/mqtt/AmazonRootCA1.pem";
        // Local copy of the key field; it shadows the field for the rest of the method.
        byte[] key = this.key;

        byte[] header = buildHeader(ServiceUrls.CipherConstants.LEN_PREFIX_2);

        byte[] rootCertUrl = null;
        byte[] vendorName = null;
        byte[] endpointApi = null;
        byte[] endpointUrl = null;
        byte[] endpointPort = null;

        // The region is refreshed from the model selected in the registration fragment, when the
        // activity and that fragment exist, so the byte written at the end of the body matches the
        // current choice.
        DeviceRegistrationActivity currentActivity = RegistrationSession.instance.registrationActivity;
        Fragment fragment;
        ModelGroupInfo selectedModel;
        if (currentActivity != null && (fragment = currentActivity.fragment) != null && fragment instanceof DeviceRegistrationFragment) {
            selectedModel = ((DeviceRegistrationFragment) fragment).selectedModel;
        } else {
            selectedModel = null;
        }
        if (selectedModel != null) {
            mode = Common.getRegion(selectedModel.region);
        }

        // The charset-name overload of getBytes declares UnsupportedEncodingException, which is
        // why these conversions sit in a try block.
        try {
            rootCertUrl = url.getBytes(java.nio.charset.StandardCharsets.UTF_8.name());
            vendorName = "".getBytes(java.nio.charset.StandardCharsets.UTF_8.name());
            endpointApi = "https://us.api.iot-service.example/auth".getBytes(java.nio.charset.StandardCharsets.UTF_8.name());
            endpointUrl = "device-ats.iot-endpoint.example".getBytes(java.nio.charset.StandardCharsets.UTF_8.name());

        } catch (UnsupportedEncodingException ex) {
            AppUtils.logError("IOT Helper", "Unsupported Encoding Exception");
            ex.printStackTrace();
        }
        // A fixed value of 4, encoded in 2 bytes, opens the body before the first string's length
        // prefix.
        int lenValue = 4;
        byte[] length = AppUtils.intToBytes(lenValue, 2);
        byte[] valueRootCertUrl = AppUtils.intToBytes(rootCertUrl.length, 2);
        byte[] valuevendorName = AppUtils.intToBytes(vendorName.length, 2);
        byte[] valueendpointApi = AppUtils.intToBytes(endpointApi.length, 2);
        byte[] valueendpointUrl = AppUtils.intToBytes(endpointUrl.length, 2);
        // The port is written as a 2-byte number rather than as a length-prefixed string.
        byte[] valueendpointPort = AppUtils.intToBytes(8883, 2);
        // The 10 covers five 2-byte fields (the leading value and four length prefixes), then 2
        // for the port and 1 for the region byte; with strings of 50, 0, 40 and 30 bytes the body
        // is 10 + 120 + 3 = 133 bytes.
        int baseMsgLength = 10 + rootCertUrl.length + vendorName.length + endpointApi.length + endpointUrl.length + 2 + 1;
        byte[] baseMsgArray = new byte[baseMsgLength];
        System.arraycopy(length, 0, baseMsgArray, 0, 2);
        System.arraycopy(valueRootCertUrl, 0, baseMsgArray, 2, 2);
        // Offsets advance by each string's length plus its 2-byte prefix; with the 50/0/40/30
        // example the strings start at 4, 56, 58 and 100, the port at 130 and the region byte at
        // 132, the body's last index.
        System.arraycopy(rootCertUrl, 0, baseMsgArray, 4, rootCertUrl.length);
        System.arraycopy(valuevendorName, 0, baseMsgArray, 4 + rootCertUrl.length, 2);
        System.arraycopy(vendorName, 0, baseMsgArray, 4 + 2 + rootCertUrl.length, vendorName.length);
        System.arraycopy(valueendpointApi, 0, baseMsgArray, 4 + 2 + rootCertUrl.length + vendorName.length, 2);
        System.arraycopy(endpointApi, 0, baseMsgArray, 4 + 4 + rootCertUrl.length + vendorName.length, endpointApi.length);
        System.arraycopy(valueendpointUrl, 0, baseMsgArray, 4 + 4 + rootCertUrl.length + vendorName.length + endpointApi.length, 2);
        System.arraycopy(endpointUrl, 0, baseMsgArray, 4 + 2 + 4 + rootCertUrl.length + vendorName.length + endpointApi.length, endpointUrl.length);
        System.arraycopy(valueendpointPort, 0, baseMsgArray, 4 + 2 + 4 + rootCertUrl.length + vendorName.length + endpointApi.length + endpointUrl.length, 2);
        // Only the first byte of mode is copied, so a longer region array contributes just its
        // leading byte.
        System.arraycopy(mode, 0, baseMsgArray, 4 + 2 + 4 + rootCertUrl.length + vendorName.length + endpointApi.length + endpointUrl.length + 2, 1);


        // This first-byte comparison of the two key-id constants chooses the encrypted layout;
        // onSocketDataAvailable applies the same test to decide whether replies are decrypted, so
        // the two sides stay consistent.
        if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
            // Calculate secret key
            byte[] secretKey = AesKeyUtil.deriveSecretKey(key, this.session.payload);
            byte[] encBody = AesKeyUtil.encrypt(baseMsgArray, secretKey);

            byte[] body = encBody;
            // the length field is taken from the plain body
            int msgLength = baseMsgArray.length + 20;
            AppUtils.logDebug("IOT Helper", "D200 Cmd Msg Length:" + msgLength);
            byte[] temp = AppUtils.intToBytes(msgLength - 4, 4);

            // The frame buffer is sized from the encrypted body, which can differ in length from
            // baseMsgArray, while the length field keeps the value computed above.
            byte[] temp1 = new byte[body.length + 20];
            System.arraycopy(temp, 0, temp1, 0, 4);
            System.arraycopy(header, 0, temp1, 4, 16);
            System.arraycopy(body, 0, temp1, 20, body.length);

            return temp1;
        } else {
            // Plain path: the unencrypted body follows the header, and the length field equals the
            // frame size minus 4.
            byte[] temp = baseMsgArray;
            int msgLength = temp.length + 20;
            AppUtils.logDebug("IOT Helper", "D200 Cmd Msg Length:" + msgLength);
            temp = AppUtils.intToBytes(msgLength - 4, 4);

            byte[] temp1 = new byte[msgLength];
            System.arraycopy(temp, 0, temp1, 0, 4);
            System.arraycopy(header, 0, temp1, 4, 16);
            System.arraycopy(baseMsgArray, 0, temp1, 20, baseMsgArray.length);

            return temp1;
        }
    }

    /**
     * Builds the frame that sends the chosen access point's details to the device; returns null
     * for a null record without building anything.
     */
    @Override
    public byte[] buildDp0400(DeviceRecord record) {
        if (record == null) {
            return null;
        }
        // Calculate secret key - secretKey
        byte[] key = this.key;

        byte[] header = buildHeader(ServiceUrls.CipherConstants.LEN_PREFIX_4);

        // The record's label and text are converted with the platform default charset, unlike the
        // UTF-8 conversions in buildDp0200.
        byte[] ssid = record.label.getBytes();
        byte[] status = record.text.getBytes();
        String bssidStr = record.description;
        byte[] bssid = null;
        // The description is read as hexadecimal: any "0x" is removed, then each pair of
        // characters becomes one byte, so "a1b2c3d4e5f6" yields 6 bytes and an odd trailing
        // character is dropped.
        if (bssidStr != null && bssidStr.length() != 0) {
            bssidStr = bssidStr.replace("0x", "");
            bssid = new byte[bssidStr.length() / 2];
            for (int i = 0; i < bssid.length; i++) {
                bssid[i] = (byte) Integer.parseInt(bssidStr.substring(i * 2, i * 2 + 2), 16);
            }
        }

        byte[] valueSsid = AppUtils.intToBytes(ssid.length, 2);
        byte[] valuestatus = AppUtils.intToBytes(status.length, 2);

        // Example: a 4-byte label, an 8-byte text and a 6-byte address give 2 + 4 + 2 + 8 + 6 = 22
        // bytes, a 42-byte plain frame whose length field holds 38.
        int baseMsgLength = 2 + ssid.length + 2 + status.length + bssid.length;
        byte[] baseMsgArray = new byte[baseMsgLength];
        System.arraycopy(valueSsid, 0, baseMsgArray, 0, 2);
        System.arraycopy(ssid, 0, baseMsgArray, 2, ssid.length);
        System.arraycopy(valuestatus, 0, baseMsgArray, 2 + ssid.length, 2);
        System.arraycopy(status, 0, baseMsgArray, 2 + 2 + ssid.length, status.length);
        // Exactly 6 address bytes are copied to the end, so the parsed description must decode to
        // at least 6 bytes.
        System.arraycopy(bssid, 0, baseMsgArray, 2 + 2 + ssid.length + status.length, 6);

        AppUtils.logDebug("IOT Helper", "bssid:" + record.description + " len:" + bssid.length);

        // Same encrypted-or-plain choice and framing as in buildDp0200.
        if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
            byte[] secretKey = AesKeyUtil.deriveSecretKey(key, this.session.payload);
            byte[] encBody = AesKeyUtil.encrypt(baseMsgArray, secretKey);

            byte[] body = encBody;
            // the length field is taken from the plain body
            int msgLength = baseMsgArray.length + 20;
            AppUtils.logDebug("IOT Helper", "DP0400 Cmd Msg Length:" + msgLength);
            byte[] temp = AppUtils.intToBytes(msgLength - 4, 4);

            byte[] temp1 = new byte[body.length + 20];
            System.arraycopy(temp, 0, temp1, 0, 4);
            System.arraycopy(header, 0, temp1, 4, 16);
            System.arraycopy(body, 0, temp1, 20, body.length);

            return temp1;
        } else {
            byte[] temp = baseMsgArray;
            int msgLength = temp.length + 20;
            AppUtils.logDebug("IOT Helper", "DP0400 Cmd Msg Length:" + msgLength);
            temp = AppUtils.intToBytes(msgLength - 4, 4);

            byte[] temp1 = new byte[msgLength];
            System.arraycopy(temp, 0, temp1, 0, 4);
            System.arraycopy(header, 0, temp1, 4, 16);
            System.arraycopy(baseMsgArray, 0, temp1, 20, baseMsgArray.length);
            return temp1;
        }

    }

    /**
     * Builds the header-only request frame sent in status 5 when no record is pending, or after a
     * DP0201 reply of 0; its reply is handled as DP0301.
     */
    @Override
    public byte[] buildDp0300() {
        byte[] header = buildHeader(ServiceUrls.CipherConstants.LEN_PREFIX_3);

        // The frame is just the 20 header bytes, so the length field holds 16 and the 16 copied
        // header bytes fill offsets 4 to 19.
        int msgLength = header.length;

        AppUtils.logDebug("IOT Helper", "DP0300 Cmd Msg Length:" + msgLength);
        byte[] temp = AppUtils.intToBytes(msgLength - 4, 4);

        byte[] temp1 = new byte[msgLength];
        System.arraycopy(temp, 0, temp1, 0, 4);
        System.arraycopy(header, 0, temp1, 4, 16);
        temp = temp1;
        return temp;
    }

    /**
     * Produces a 20-byte block: tag at 0 to 3, the 2-byte type prefix at 4 and 5, ten padding
     * bytes at 6 to 15, and zeros at 16 to 19, which callers do not copy.
     */
    public final byte[] buildHeader(byte[] lenPrefix) {
        byte[] result = new byte[20];
        System.arraycopy(ServiceUrls.CipherConstants.GEN_TAG, 0, result, 0, 4);
        System.arraycopy(lenPrefix, 0, result, 4, 2);
        System.arraycopy(ServiceUrls.CipherConstants.PADDING, 0, result, 6, 10);

        return result;
    }

    /**
     * Passes a chosen access point straight to the activity, which sends DP0400 for it.
     */
    @Override
    public void onProcess06ReceivedApList(DeviceRecord record) {
        this.session.registrationActivity.sendDp0400(record);
    }

    /**
     * Unless the activity is in status 5, marks it as status 7 and re-enables binding to the
     * default network; in status 5 neither changes.
     */
    @Override
    public void onSocketClosed() {
        AppUtils.logDebug("IOT Helper", "[SockIotHelperImpl] onSocketClosed()");
        DeviceRegistrationActivity activity = this.session.registrationActivity;
        if (activity.status != 5) {
            activity.status = 7;
            NetworkUtils.bindEnabled = true;
            NetworkUtils.bindDefaultNetwork(getContext());
        }
    }

    /**
     * Forwards this step to the activity's onDeviceDisconnected handler.
     */
    @Override
    public void onProcess05ConnectedHdAp() {
        this.session.registrationActivity.onDeviceDisconnected();
    }

    /**
     * What is sent on connect depends on activity status: in 2 the exchange starts with DP0100, in
     * 5 either DP0400 for the given record or DP0300 when there is none; any other status sends
     * nothing.
     */
    @Override
    public void onSocketConnectCompleted(DeviceRecord record) {
        DeviceRegistrationActivity activity = this.session.registrationActivity;
        int state = activity.status;
        if (state == 2) {
            activity.sendDp0100();
        } else if (state == 5) {
            if (record == null) {
                activity.sendDp0300();
            } else {
                activity.sendDp0400(record);
            }
        }
    }

    /**
     * In status 5 the reconnect is immediate and keeps the same record, so a pending DP0400 target
     * survives the failure; otherwise nothing happens when the activity has no handler.
     */
    @Override
    public void onSocketConnectFailed(DeviceRecord record) {
        DeviceRegistrationActivity activity = this.session.registrationActivity;
        if (activity.status != 5) {
            // retry through the activity handler after 2 seconds
            Handler handler = activity.handler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(2, 2000L);
            }
        } else {
            activity.connectSocket(record);
        }
    }

    /**
     * Parses one incoming frame: checks the tag, decrypts when the key-id check calls for it, then
     * acts on the type bytes; decryption failures and unknown types end the call without a state
     * change.
     */
    @Override
    public void onSocketDataAvailable(com.koushikdutta.async.DataEmitter socketCloseable, com.koushikdutta.async.ByteBufferList byteBufferList) {
        // Payload and key are read before decryption; both must be the same values used when this
        // side encrypted its requests.
        byte[] payLoad = this.session.payload;
        byte[] key = this.key;

        DeviceRegistrationActivity currentActivity = RegistrationSession.instance.registrationActivity;
        Fragment fragment;
        ModelGroupInfo selectedModel;
        if (currentActivity != null && (fragment = currentActivity.fragment) != null && fragment instanceof DeviceRegistrationFragment) {
            selectedModel = ((DeviceRegistrationFragment) fragment).selectedModel;
        } else {
            selectedModel = null;
        }
        // The region is refreshed before parsing so DP0301 filtering through
        // Common.isValidAccessPoint sees the currently selected model's region.
        if (selectedModel != null) {
            mode = Common.getRegion(selectedModel.region);
        }

        DeviceRegistrationActivity activity = this.session.registrationActivity;
        DeviceInfo deviceInfo = this.session.getDeviceInfo();
        // Each callback is handled as one whole frame: all remaining bytes are drained into temp
        // and parsed from offset 0.
        int msgLength = byteBufferList.remaining();
        byte[] temp = new byte[msgLength];
        byteBufferList.get(temp, 0, msgLength);
        AppUtils.logDebug("IOT Helper", "Msg arrived:" + msgLength);

        // Fixed 20-byte prefix: length at 0 to 3, tag at 4 to 7, two type bytes at 8 and 9, and
        // ten further bytes at 10 to 19.
        byte[] lenMsg = new byte[4];
        byte[] magicValue = new byte[4];
        byte[] msgType = new byte[2];
        byte[] deviceId = new byte[10];

        System.arraycopy(temp, 0, lenMsg, 0, 4);
        System.arraycopy(temp, 4, magicValue, 0, 4);
        System.arraycopy(temp, 8, msgType, 0, 2);
        System.arraycopy(temp, 10, deviceId, 0, 10);

        // Adding 4 turns the length field back into the full frame size; this value is only
        // logged.
        int msgLen = 4 + AppUtils.bytesToInt(lenMsg, 4);

        AppUtils.logDebug("IOT Helper", "Msg Len:" + msgLen);
        AppUtils.logDebug("IOT Helper", "MAGIC Value:" + AppUtils.bytesToHex(magicValue) + " Message Total Length:" + AppUtils.bytesToInt(lenMsg, 4));

        // The tag is compared as hex text against GEN_TAG, and a mismatch drops the frame with no
        // reply and no status change.
        if (!AppUtils.bytesToHex(magicValue).equals(AppUtils.bytesToHex(ServiceUrls.CipherConstants.GEN_TAG))) {
            AppUtils.logError("IOT Helper", "Received Wrong Magic Value");
            return;
        }

        byte[] decMsg = null;
        if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
            // Secret Mode
            AppUtils.logDebug("IOT Helper", "Secret mode");

            // The encrypted body is everything after byte 20, so a 100-byte frame yields an
            // 80-byte ciphertext.
            byte[] encMsg = new byte[msgLength - 20];
            System.arraycopy(temp, 20, encMsg, 0, msgLength - 20);

            AppUtils.logDebug("IOT Helper", "Secret mode body Len:" + encMsg.length);
            // Calculate secret key
            byte[] secretKey = AesKeyUtil.deriveSecretKey(key, payLoad);
            AppUtils.logDebug("IOT_APP", "[Crypto] [onDecrypt()]");
            try {
                // The reply is decrypted here with ECB mode and PKCS7 padding using the derived
                // key; any failure logs and returns, leaving the activity waiting.
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
                decMsg = cipher.doFinal(encMsg);
            } catch (Exception e) {
                e.printStackTrace();
                decMsg = null;
                AppUtils.logError("IOT Helper", "Decrypt failed");
                return;
            }

            AppUtils.logDebug("IOT Helper", "Decrypt body Len:" + decMsg.length);

            AppUtils.logDebug("IOT Helper", "" + AppUtils.bytesToHex(encMsg).toUpperCase());
        }

        // Only frames whose first type byte is 1 are handled; any other value skips the switch and
        // does nothing.
        byte senderType = msgType[0];

        if (senderType == 1) {
            // The second type byte selects the reply: 1 device info, 2 settings result, 3 scan
            // list, 4 connection result.
            switch (msgType[1]) {
                case 1: {
                    // DP0101
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 101 - START        #");
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    // Fixed 81-byte layout: name 16, model 32, status 1, and two 16-byte version
                    // strings; the plain layout is the same shifted by the 20-byte header, giving
                    // offsets 20, 36, 68, 69 and 85.
                    byte[] deviceName = new byte[16];
                    byte[] modelName = new byte[32];
                    byte[] lastStatus = new byte[1];
                    byte[] mcuVer = new byte[16];
                    byte[] wifiVer = new byte[16];

                    if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
                        System.arraycopy(decMsg, 0, deviceName, 0, 16);
                        System.arraycopy(decMsg, 16, modelName, 0, 32);
                        System.arraycopy(decMsg, 48, lastStatus, 0, 1);
                        System.arraycopy(decMsg, 49, mcuVer, 0, 16);
                        System.arraycopy(decMsg, 65, wifiVer, 0, 16);
                    } else {
                        System.arraycopy(temp, 20, deviceName, 0, 16);
                        System.arraycopy(temp, 36, modelName, 0, 32);
                        System.arraycopy(temp, 68, lastStatus, 0, 1);
                        System.arraycopy(temp, 69, mcuVer, 0, 16);
                        System.arraycopy(temp, 85, wifiVer, 0, 16);
                    }

                    // trim() removes zero padding as well as spaces, because it strips every
                    // character at or below U+0020 from both ends.
                    String device = new String(deviceName).trim();
                    String model = new String(modelName).trim();
                    // Masking with 0xFF reads the status byte as 0 to 255 instead of a signed
                    // value.
                    int status = lastStatus[0] & 0xFF;
                    String mcuVersion = new String(mcuVer).trim();
                    String wifiVersion = new String(wifiVer).trim();


                    boolean isValidModelID = true;
                    DeviceModel deviceStatus = RegistrationSession.instance.getDeviceStatus();
                    String modelname = deviceStatus.modelName;
                    // A product code containing a comma is upper-cased and searched for the device
                    // name as received, so "ab12,cd34" accepts "CD34"; without a comma the whole
                    // code must equal the name ignoring case; a null code rejects the device.
                    if (deviceStatus.productCode != null) {
                        AppUtils.logDebug("IOT Helper", "MODEL] HD deviceName: " + device);
                        AppUtils.logDebug("IOT Helper", "MODEL] modelProductCode: " + deviceStatus.productCode);
                        try {
                            if (deviceStatus.productCode.contains(",")) {
                                if (!deviceStatus.productCode.toUpperCase().contains(device)) {
                                    isValidModelID = false;
                                }
                            } else {
                                if (!deviceStatus.productCode.equalsIgnoreCase(device)) {
                                    isValidModelID = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isValidModelID = false;
                        }
                    } else {
                        isValidModelID = false;
                    }

                    // A mismatched device shows failure code 11 and closes the socket, so DP0200
                    // is never sent.
                    if (!isValidModelID) {
                        activity.isRegisterFailed = false;
                        activity.showRegisterFailure(11);
                        this.session.registrationActivity.closeSocket();

                    } else {
                        deviceInfo.productGroup = model;
                        deviceInfo.modelId = device;
                        // The stored model name comes from the session's device status, not from
                        // the frame, whose model field goes into productGroup.
                        deviceInfo.modelName = modelname;

                        // A blank firmware version is recorded as "1.0.0" so later code has a
                        // value to show.
                        if (StringUtils.isBlank(mcuVersion)) {
                            deviceInfo.mcuVersion = "1.0.0";
                        } else {
                            deviceInfo.mcuVersion = mcuVersion;
                        }

                        deviceInfo.wifiVersion = wifiVersion;

                        AppUtils.logDebug("IOT Helper", "devicename:" + device + " modelname:" + model + " laststatus:" + status + " mcuver:" + mcuVersion + " wifiver:" + wifiVersion);
                        // When no failure is flagged and the socket is open, status becomes 4 and
                        // DP0200 is written with a DeviceCommandCallback; a closed socket only
                        // logs.
                        if (!activity.isRegisterFailed) {
                            if (activity.isSocketOpen()) {
                                AppUtils.logDebug("IOT_APP", "Socket Opened");
                                activity.status = 4;
                                AppUtils.logError("IOT_APP", "############################################################");
                                AppUtils.logError("IOT_APP", "#        Socket Write :  Util.writeAll() - DP 200          #");
                                AppUtils.logError("IOT_APP", "############################################################");

                                // DP200
                                byte[] msg = buildDp0200();
                                if (msg != null) {
                                    DeviceCommandCallback callback = new DeviceCommandCallback(activity);
                                    com.koushikdutta.async.AsyncSocket socket = activity.socket;
                                    if (socket != null) {
                                        com.koushikdutta.async.Util.writeAll(socket, msg, callback);
                                    }
                                }
                            } else {
                                AppUtils.logError("IOT_APP", "Socket is not connected");
                            }
                        } else {
                            activity.isRegisterFailed = false;
                            // Device status 3 or 6 is shown as its own failure code and every
                            // other value as 0; the flag is cleared and the socket closed.
                            if (status == 3 || status == 6) {
                                activity.showRegisterFailure(status);
                            } else {
                                activity.showRegisterFailure(0);
                            }
                            this.session.registrationActivity.closeSocket();
                        }
                    }
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 101 - END          #");
                    break;
                }
                case 2: {
                    // DP0201
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 201 - START        #");
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    // The DP0201 body is one result byte, read from the decrypted body or from
                    // offset 20.
                    byte[] uuid = new byte[1];

                    if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
                        System.arraycopy(decMsg, 0, uuid, 0, 1);
                    } else {
                        System.arraycopy(temp, 20, uuid, 0, 1);
                    }
                    // A result of 0 continues with DP0300; any other value sends nothing further
                    // from here.
                    if (uuid[0] == 0x00) {
                        // DP0300
                        activity.sendDp0300();
                    }
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 201 - END          #");
                    break;
                }
                case 3: {
                    // DP0301
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 301 - START        #");
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    // The scan list begins with a 2-byte entry count, so entry parsing starts at
                    // offset 2 of the decrypted body.
                    byte[] input = new byte[2];
                    int offset = 2;
                    if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
                        System.arraycopy(decMsg, 0, input, 0, 2);
                    } else {
                        System.arraycopy(temp, 20, input, 0, 2);
                    }

                    int scanCount = AppUtils.bytesToInt(input, 2);
                    AppUtils.logDebug("IOT Helper", "AP Scan Total Count:" + scanCount);

                    ArrayList<DeviceRecord> scl = new ArrayList<>();

                    byte[] acceptList = new byte[1];

                    if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
                        // Each entry is 15 bytes plus its SSID: 2 index, 2 SSID length, SSID, 6
                        // address, 2 signal, 2 channel, 1 security; two entries with 4- and 6-byte
                        // SSIDs end at 21 and 42, where the trailing accept byte is read.
                        for (int j = 0; j < scanCount; j++) {
                            byte[] count = new byte[2];
                            byte[] ssidStrLen = new byte[2];
                            byte[] bssid = new byte[6];
                            byte[] rssi = new byte[2];
                            byte[] channel = new byte[2];
                            byte[] secType = new byte[1];

                            System.arraycopy(decMsg, offset, count, 0, 2);
                            offset += 2;
                            System.arraycopy(decMsg, offset, ssidStrLen, 0, 2);
                            offset += 2;

                            int ssidLen = AppUtils.bytesToInt(ssidStrLen, 2);

                            byte[] ssidStr = new byte[ssidLen];
                            System.arraycopy(decMsg, offset, ssidStr, 0, ssidLen);
                            offset += ssidLen;
                            System.arraycopy(decMsg, offset, bssid, 0, 6);
                            offset += 6;
                            System.arraycopy(decMsg, offset, rssi, 0, 2);
                            offset += 2;
                            System.arraycopy(decMsg, offset, channel, 0, 2);
                            offset += 2;
                            System.arraycopy(decMsg, offset, secType, 0, 1);
                            offset += 1;

                            DeviceRecord dRecord = new DeviceRecord();
                            // Fields map onto DeviceRecord as codeNumber for the index, label for
                            // the SSID, description for the address as hex, minValue for signal,
                            // maxValue for channel and secType for security.
                            dRecord.codeNumber = AppUtils.bytesToInt(count, 2);
                            dRecord.label = new String(ssidStr);
                            dRecord.description = AppUtils.bytesToHex(bssid);
                            dRecord.minValue = AppUtils.bytesToInt(rssi, 2);
                            dRecord.maxValue = AppUtils.bytesToInt(channel, 2);
                            dRecord.secType = secType[0] & 0x0FF;
                            dRecord.label = dRecord.label.trim();
                            AppUtils.logDebug("IOT Helper", "AP Info: count:" + dRecord.codeNumber + " ssid:" + dRecord.label + " bssid:" + dRecord.description + " rssi:" + dRecord.minValue + " channel:" + dRecord.maxValue + " secType:" + dRecord.secType);
                            // Common.isValidAccessPoint receives the region and the entries kept
                            // so far, so filtering can depend on both earlier entries and region.
                            if (Common.isValidAccessPoint(mode, scl, dRecord)) {
                                scl.add(dRecord);
                            }
                        }
                        System.arraycopy(decMsg, offset, acceptList, 0, 1);
                    } else {
                        // the plain body starts after the 20-byte header and 2-byte count
                        offset = 22;
                        for (int j = 0; j < scanCount; j++) {
                            byte[] count = new byte[2];
                            byte[] ssidStrLen = new byte[2];
                            byte[] bssid = new byte[6];
                            byte[] rssi = new byte[2];
                            byte[] channel = new byte[2];
                            byte[] secType = new byte[1];

                            // Same entry layout as the decrypted branch, read straight from the
                            // frame after the header.
                            System.arraycopy(temp, offset, count, 0, 2);
                            offset += 2;
                            System.arraycopy(temp, offset, ssidStrLen, 0, 2);
                            offset += 2;

                            int ssidLen = AppUtils.bytesToInt(ssidStrLen, 2);

                            byte[] ssidStr = new byte[ssidLen];
                            System.arraycopy(temp, offset, ssidStr, 0, ssidLen);
                            offset += ssidLen;
                            System.arraycopy(temp, offset, bssid, 0, 6);
                            offset += 6;
                            System.arraycopy(temp, offset, rssi, 0, 2);
                            offset += 2;
                            System.arraycopy(temp, offset, channel, 0, 2);
                            offset += 2;
                            System.arraycopy(temp, offset, secType, 0, 1);
                            offset += 1;

                            DeviceRecord dRecord = new DeviceRecord();
                            dRecord.codeNumber = AppUtils.bytesToInt(count, 2);
                            dRecord.label = new String(ssidStr);
                            dRecord.description = AppUtils.bytesToHex(bssid);
                            dRecord.minValue = AppUtils.bytesToInt(rssi, 2);
                            dRecord.maxValue = AppUtils.bytesToInt(channel, 2);
                            dRecord.secType = secType[0] & 0x0FF;
                            dRecord.label = dRecord.label.trim();
                            AppUtils.logDebug("IOT Helper", "AP Info: count:" + dRecord.codeNumber + " ssid:" + dRecord.label + " bssid:" + dRecord.description + " rssi:" + dRecord.minValue + " channel:" + dRecord.maxValue + " secType:" + dRecord.secType);
                            if (Common.isValidAccessPoint(mode, scl, dRecord)) {
                                scl.add(dRecord);
                            }
                        }
                        System.arraycopy(temp, offset, acceptList, 0, 1);
                    }

                    // An accept byte of 0 starts the fragment's progress animation on the UI
                    // thread and stores the filtered list on the fragment; this casts
                    // activity.fragment to DeviceRegistrationFragment.
                    if (acceptList[0] == 0x00) {
                        AppUtils.logCaller();
                        DeviceRegistrationFragment registrationFragment = (DeviceRegistrationFragment) activity.fragment;
                        registrationFragment.activity.runOnUiThread(new ProcessAnimationRunner(registrationFragment));
                        registrationFragment.apInfoList = scl;
                    }
                    // The socket is closed after every scan list, whether or not it was accepted.
                    activity.closeSocket();
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 301 - END          #");
                    break;
                }
                case 4: {
                    // DP0401
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 401 - START        #");
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    // The DP0401 body is one result byte, where 0 means the device reports a
                    // connection.
                    byte[] acceptList = new byte[1];

                    boolean isConnected = false;
                    if (ServiceUrls.CipherConstants.KEY_ID_1[0] == ServiceUrls.CipherConstants.KEY_ID_2[0]) {
                        System.arraycopy(decMsg, 0, acceptList, 0, 1);
                    } else {
                        System.arraycopy(temp, 20, acceptList, 0, 1);
                    }
                    if (acceptList[0] == 0x00) {
                        isConnected = true;
                    }

                    if (isConnected) {
                        // The progress screen is shown on the UI thread only when connected, while
                        // isBusy is set in both outcomes.
                        activity.runOnUiThread(new ShowNetworkSetupProgress(activity));
                    }
                    activity.isBusy = true;
                    AppUtils.logError("IOT Helper", "##########################################################################################");
                    AppUtils.logError("IOT Helper", "#         Socket Read : socket.setDataCallback.onSocketDataAvailable() - DP 401 - END        #");
                    break;
                }
                // Unknown second type bytes return early, skipping the closing banner below.
                default:
                    return;
            }

            // Closing log banner, reached only after one of the four handled reply types.
            AppUtils.logError("IOT Helper", "##########################################################################################");
        }
    }

}
