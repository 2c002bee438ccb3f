/*
 * Checks three pieces of the GEN2 device registration. First, the frames SocketIotHelper builds,
 * including a join frame that is decrypted with the derived key and parsed field by field. Second,
 * the AES key that AesKeyUtil derives from the helper's key bytes and the device BSSID. Third, the
 * filter in Common that decides which scanned access points may be offered. Every frame test uses
 * a helper whose session payload is the ASCII BSSID. The access point test grows an offered list
 * so that duplicates are judged against it.
 */
package app.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.model.DeviceRecord;
import app.settings.AesKeyUtil;
import app.settings.Common;
import app.settings.ServiceUrls;
import standin.AppHostRunner;

/** The GEN2 rules the registration rests on: frame layout, the session key, and which home access points are offered. */
@RunWith(AppHostRunner.class)
public class RegistrationProtocolTest {

    /**
     * Twelve ASCII hex digits; the key derivation uses them as characters, not as six parsed
     * bytes.
     */
    private static final byte[] BSSID = "A4C1384F2A10".getBytes(StandardCharsets.US_ASCII);

    /**
     * All frame builders work through this helper, whose session carries BSSID as its payload.
     */
    private static SocketIotHelper helper() {
        RegistrationSession session = new RegistrationSession();
        session.payload = BSSID;
        SocketIotHelper helper = new SocketIotHelper();
        helper.setSession(session);
        return helper;
    }

    /**
     * The first four bytes read as a little-endian int are the frame's length field.
     */
    private static int length(byte[] frame) {
        return ByteBuffer.wrap(frame, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Test
    public void framesCarryTheirLengthTagTypeAndBody() throws Exception {
        SocketIotHelper helper = helper();
        byte[] hello = helper.buildDp0100();
        // 25 bytes in total against a length of 21: the field leaves out its own four bytes and
        // counts tag 4, type 2, ten zero bytes, a one-byte flag and the four key bytes.
        assertEquals(25, hello.length);
        assertEquals(21, length(hello));
        assertEquals("GEN2", new String(hello, 4, 4, StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[] {0, 1}, Arrays.copyOfRange(hello, 8, 10));
        assertArrayEquals(new byte[10], Arrays.copyOfRange(hello, 10, 20));
        assertEquals(1, hello[20]);
        assertArrayEquals(helper.key, Arrays.copyOfRange(hello, 21, 25));

        byte[] scan = helper.buildDp0300();
        // The scan frame is the 20-byte header alone, with type 0x0003.
        assertEquals(20, scan.length);
        assertArrayEquals(new byte[] {0, 3}, Arrays.copyOfRange(scan, 8, 10));

        DeviceRecord home = new DeviceRecord();
        home.label = "Home-Net";
        home.text = "secret-pass";
        // The access point BSSID as twelve hex digits; the join body carries it as six raw bytes.
        home.description = "102030405060";
        byte[] join = helper.buildDp0400(home);
        assertArrayEquals(new byte[] {0, 4}, Arrays.copyOfRange(join, 8, 10));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "SunJCE");
        // Decrypting with a key derived from helper.key and the session BSSID shows the builder
        // encrypts with that same derivation.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesKeyUtil.deriveSecretKey(helper.key, BSSID), "AES"));
        // The ciphertext starts right after the 20-byte header.
        byte[] body = cipher.doFinal(Arrays.copyOfRange(join, 20, join.length));
        // the length field counts the plain body
        assertEquals(16 + body.length, length(join));
        ByteBuffer fields = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        // Each string is preceded by its little-endian short length, and the six BSSID bytes close
        // the body.
        byte[] ssid = new byte[fields.getShort()];
        fields.get(ssid);
        byte[] password = new byte[fields.getShort()];
        fields.get(password);
        byte[] bssid = new byte[6];
        fields.get(bssid);
        assertEquals("Home-Net secret-pass", new String(ssid, StandardCharsets.UTF_8) + " " + new String(password, StandardCharsets.UTF_8));
        assertArrayEquals(new byte[] {0x10, 0x20, 0x30, 0x40, 0x50, 0x60}, bssid);
    }

    @Test
    public void theKeyInterleavesTheNonceWithTheBssid() {
        // Traced: the even places of A4C1384F2A10 give A, C, 3, 4, 2, 1 and the odd places give 4,
        // 1, 8, F, A, 0, three characters per gap between the nonce bytes.
        byte[] key = AesKeyUtil.deriveSecretKey(new byte[] {1, 2, 3, 4}, BSSID);
        // the nonce at 0, 4, 8 and 12; the BSSID's even-placed digits fill the first half, its odd-placed the second
        assertArrayEquals(new byte[] {1, 'A', 'C', '3', 2, '4', '2', '1', 3, '4', '1', '8', 4, 'F', 'A', '0'}, key);
    }

    @Test
    public void onlyPlainDistinctReachableNetworksAreOffered() {
        // Starts empty so the first network is judged on its own; it then becomes the list that
        // duplicates are checked against.
        ArrayList<DeviceRecord> offered = new ArrayList<>();
        DeviceRecord home = record("Home-Net", 6, 4);
        assertTrue(Common.isValidAccessPoint(ServiceUrls.CipherConstants.TYPE_1, offered, home));
        offered.add(home);
        // The same SSID on another channel is still refused, so the name alone marks a duplicate.
        assertFalse(Common.isValidAccessPoint(ServiceUrls.CipherConstants.TYPE_1, offered, record("Home-Net", 11, 4)));
        // Refused with security 3, where Home-Net passed with 4.
        assertFalse(Common.isValidAccessPoint(ServiceUrls.CipherConstants.TYPE_1, offered, record("Office-Corp", 1, 3)));
        // An SSID of a single space is refused like an empty one.
        assertFalse(Common.isValidAccessPoint(ServiceUrls.CipherConstants.TYPE_1, offered, record(" ", 1, 4)));
        // channels above 11 are out of reach in America only
        assertFalse(Common.isValidAccessPoint(ServiceUrls.CipherConstants.TYPE_1, offered, record("Cafe", 13, 4)));
        assertTrue(Common.isValidAccessPoint(ServiceUrls.CipherConstants.TYPE_2, offered, record("Cafe", 13, 4)));
    }

    private static DeviceRecord record(String ssid, int channel, int security) {
        DeviceRecord record = new DeviceRecord();
        record.label = ssid;
        // The access point check reads the channel from maxValue and the security from secType.
        record.maxValue = channel;
        record.secType = security;
        return record;
    }
}
