/*
 * Stand-in for a new air purifier or dehumidifier in setup mode: the device's own Wi-Fi access point and the setup
 * service it runs on it, TCP servers on this machine (127.0.0.1:47000, the GEN2 port SocketIotHelper connects to, and
 * 127.0.0.1:38400, the HD port of HdProtocolHandler, described at serveHd; the test points the phone's DHCP gateway
 * here). It speaks the device side of the app's GEN2 protocol, computed from what
 * the app sends: frames of a little-endian length, "GEN2", a 2-byte type and 10 zero bytes, then the body; the app's
 * DP0100 carries the 4-byte nonce, and from then on bodies are AES/ECB with the key AesKeyUtil derives from that nonce
 * and the device's BSSID (12 ASCII hex digits). It answers DP0100 with DP0101 (its product code, product group, last
 * status, versions), DP0200 with DP0201, DP0300 with DP0301 (the access points it sees) and DP0400 with DP0401; then it
 * tries the home Wi-Fi: with the right password it leaves setup mode and comes online (the cloud then pairs it), unless
 * the home network has no way to the internet; with a wrong one it stays in setup mode and reports last status 3 at
 * the next DP0100.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class DeviceAp {

    static final int PORT = 47000;
    /** The port of the older HD setup protocol (HdProtocolHandler), for products of groups Air02 and Air03. */
    static final int HD_PORT = 38400;
    static ServerSocket server;
    static ServerSocket hdServer;
    /** The device in setup mode, or null. */
    static DeviceAp current;

    final String productCode;
    final String productGroup;
    /** The BSSID of its access point, 12 upper-case hex digits. */
    final String bssid;
    final String homePassword;
    /** The access points it sees: ssid, bssid (12 hex digits), channel, security type. */
    final List<String[]> homeAps = new ArrayList<>();
    byte[] nonce;
    int lastStatus;
    /** Whether the home network takes it to the cloud once joined. */
    boolean homeHasInternet = true;
    boolean joinedHome;
    boolean online;
    /** What the app told it in DP0200: the root-CA URL, the endpoints and the region byte. */
    String setupSettings;
    String joinedSsid;

    DeviceAp(String productCode, String productGroup, String bssid, String homePassword) {
        this.productCode = productCode;
        this.productGroup = productGroup;
        this.bssid = bssid.replace(":", "").toUpperCase();
        this.homePassword = homePassword;
    }

    static void reset() {
        current = null;
    }

    /** Starts listening on both setup ports once per JVM; each connection is served on its own thread. */
    static synchronized void listen() throws IOException {
        if (server != null) {
            return;
        }
        server = accept(PORT, DeviceAp::serve);
        hdServer = accept(HD_PORT, DeviceAp::serveHd);
    }

    static ServerSocket accept(int port, java.util.function.Consumer<Socket> protocol) throws IOException {
        ServerSocket listening = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = listening.accept();
                    Thread connection = new Thread(() -> protocol.accept(socket), "DeviceAp connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "DeviceAp " + port);
        acceptor.setDaemon(true);
        acceptor.start();
        return listening;
    }

    /**
     * The HD protocol, unencrypted (encryption version 0): frames of a little-endian length (of what follows, CRC
     * included), a 61-byte header (byte 8 the command, 9-10 the result code, 11-40 the serial, 41-60 the device id),
     * the body and a CRC-32 of header and body. It answers the info request (0x30) with its model, "register complete"
     * (0x36) with 0x1000, and the home access point (0x31: length-prefixed SSID and password) with 0x1000, after which
     * it tries the home Wi-Fi as above.
     */
    static void serveHd(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] length = new byte[4];
                in.readFully(length);
                byte[] frame = new byte[ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                in.readFully(frame);
                DeviceAp device;
                synchronized (StandIn.class) {
                    device = current;
                }
                if (device == null || device.joinedHome) {
                    return;
                }
                int command = frame[8];
                ByteBuffer body = ByteBuffer.wrap(frame, 61, frame.length - 65).slice().order(ByteOrder.LITTLE_ENDIAN);
                if (command == 0x30) {
                    ByteBuffer info = ByteBuffer.allocate(80);
                    info.put(field(device.productCode, 10)).put(field("HD", 10)).put(field(device.productGroup, 40));
                    device.sendHd(out, command, info.array());
                } else if (command == 0x36) {
                    device.sendHd(out, command, new byte[0]);
                } else if (command == 0x31) {
                    String ssid = lengthPrefixed(body);
                    String password = lengthPrefixed(body);
                    device.sendHd(out, command, new byte[0]);
                    device.tryHome(ssid, password);
                    return;
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    void sendHd(OutputStream out, int command, byte[] body) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(4 + 61 + body.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(61 + body.length + 4);
        byte[] header = new byte[61];
        header[0] = 0x20;
        header[8] = (byte) command;
        header[9] = 0x00;
        header[10] = 0x10;
        System.arraycopy(field("SN" + bssid, 30), 0, header, 11, 30);
        System.arraycopy(field(bssid, 20), 0, header, 41, 20);
        frame.put(header).put(body);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(frame.array(), 4, 61 + body.length);
        frame.putInt((int) crc.getValue());
        out.write(frame.array());
        out.flush();
    }

    /** Joins the home Wi-Fi if the password is right (and comes online if that network reaches the internet). */
    void tryHome(String ssid, String password) {
        synchronized (StandIn.class) {
            if (homePassword.equals(password)) {
                joinedSsid = ssid;
                lastStatus = 0;
                joinedHome = true;
                online = homeHasInternet;
            } else {
                lastStatus = 3;
            }
        }
    }

    static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] header = new byte[20];
                in.readFully(header);
                int length = ByteBuffer.wrap(header, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                int type = header[9];
                // the length counts the plain body; DP0200 and DP0400 come encrypted, padded to whole blocks
                int plain = length - 16;
                byte[] body = new byte[type == 2 || type == 4 ? (plain / 16 + 1) * 16 : plain];
                in.readFully(body);
                DeviceAp device;
                synchronized (StandIn.class) {
                    device = current;
                }
                if (device == null || device.joinedHome || !Arrays.equals(Arrays.copyOfRange(header, 4, 8),
                        "GEN2".getBytes(StandardCharsets.US_ASCII))) {
                    return;
                }
                if (!device.answer(type, body, out)) {
                    return;
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            // the app closed the connection
        }
    }

    /** Handles one request; false when the device closes the connection afterwards. */
    boolean answer(int type, byte[] body, OutputStream out) throws IOException, GeneralSecurityException {
        switch (type) {
            case 1:   // DP0100: key id, nonce
                nonce = Arrays.copyOfRange(body, 1, 5);
                ByteBuffer info = ByteBuffer.allocate(81);
                info.put(field(productCode, 16)).put(field(productGroup, 32)).put((byte) lastStatus)
                        .put(field("1.2.0", 16)).put(field("2.0.1", 16));
                send(out, 1, info.array());
                return true;
            case 2: {   // DP0200: count, root-CA URL, vendor, auth API, endpoint, port, region
                ByteBuffer settings = ByteBuffer.wrap(crypt(Cipher.DECRYPT_MODE, body)).order(ByteOrder.LITTLE_ENDIAN);
                int count = settings.getShort();
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    text.append(lengthPrefixed(settings)).append(' ');
                }
                setupSettings = text.append(settings.getShort() & 0xFFFF).append(" region ").append(settings.get()).toString();
                send(out, 2, new byte[] {0});
                return true;
            }
            case 3: {   // DP0300: the access points in range
                ByteBuffer list = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
                list.putShort((short) homeAps.size());
                for (int i = 0; i < homeAps.size(); i++) {
                    String[] ap = homeAps.get(i);
                    byte[] ssid = ap[0].getBytes(StandardCharsets.UTF_8);
                    list.putShort((short) i).putShort((short) ssid.length).put(ssid).put(hex(ap[1]))
                            .putShort((short) (60 + i)).putShort(Short.parseShort(ap[2])).put(Byte.parseByte(ap[3]));
                }
                list.put((byte) 0);
                send(out, 3, Arrays.copyOf(list.array(), list.position()));
                return false;
            }
            case 4: {   // DP0400: the home access point and its password
                ByteBuffer choice = ByteBuffer.wrap(crypt(Cipher.DECRYPT_MODE, body)).order(ByteOrder.LITTLE_ENDIAN);
                String ssid = lengthPrefixed(choice);
                String password = lengthPrefixed(choice);
                send(out, 4, new byte[] {0});
                tryHome(ssid, password);
                return false;
            }
            default:
                return false;
        }
    }

    void send(OutputStream out, int type, byte[] plainBody) throws IOException, GeneralSecurityException {
        byte[] body = crypt(Cipher.ENCRYPT_MODE, plainBody);
        ByteBuffer frame = ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(16 + plainBody.length).put("GEN2".getBytes(StandardCharsets.US_ASCII)).put((byte) 1).put((byte) type)
                .put(new byte[10]).put(body);
        out.write(frame.array());
        out.flush();
    }

    /** AES/ECB with the 16-byte key: the nonce's bytes at 0, 4, 8, 12, the BSSID's even then odd characters between. */
    byte[] crypt(int mode, byte[] data) throws GeneralSecurityException {
        byte[] client = bssid.getBytes(StandardCharsets.US_ASCII);
        byte[] key = new byte[16];
        int[] evens = {1, 2, 3, 5, 6, 7};
        int[] odds = {9, 10, 11, 13, 14, 15};
        for (int i = 0; i < 4; i++) {
            key[i * 4] = nonce[i];
        }
        for (int i = 0; i < 6; i++) {
            key[evens[i]] = client[i * 2];
            key[odds[i]] = client[i * 2 + 1];
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "SunJCE");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** A UTF-8 string that follows its 2-byte length. */
    static String lengthPrefixed(ByteBuffer buffer) {
        byte[] value = new byte[buffer.getShort()];
        buffer.get(value);
        return new String(value, StandardCharsets.UTF_8);
    }

    static byte[] field(String value, int size) {
        return Arrays.copyOf(value.getBytes(StandardCharsets.US_ASCII), size);
    }

    static byte[] hex(String digits) {
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
