/*
 * Stand-in for the app's cloud. The app calls fixed https URLs under made-up .example host names (and Cognito's endpoint);
 * the test JVM's settings (pom: -Djdk.net.hosts.file, -Djavax.net.ssl.trustStore, made by build/standin-cert.sh from
 * stubs/hosts) send them all to this one local HTTPS server on 127.0.0.1:443. It routes by Host (the backend tag of the
 * name's line in stubs/hosts) and path to the fake backends MobileApi and OpenApi, which keep what they are told in memory
 * and answer from it, and logs each request line. Started by StandInListener (tests) and the start (AppRunner).
 *
 * Tests set and read the state through the static methods below; they return only java.* types. Each Robolectric sandbox
 * has its own copy of this class but 443 binds once, so a call from a sandbox goes to the system class loader's copy.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    /** Host name -> backend tag, from the hosts file the JVM was given. */
    static final Map<String, String> BACKENDS = new HashMap<>();
    static final List<String> LOG = new ArrayList<>();
    static HttpsServer server;

    /** Starts the server once per JVM, with the backends in their first state. */
    public static synchronized void start() throws Exception {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "start");
            return;
        }
        if (server != null) {
            return;
        }
        for (String line : Files.readAllLines(new File(System.getProperty("jdk.net.hosts.file")).toPath())) {
            int hash = line.indexOf('#');
            String[] names = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
            String tag = hash < 0 ? "" : line.substring(hash + 1).trim();
            for (int i = 1; i < names.length; i++) {
                BACKENDS.put(names[i], tag);
            }
        }
        char[] password = "changeit".toCharArray();
        File trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(trustStore.getParentFile(), "server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        // the JDK's own TLS fails once Robolectric has put Conscrypt first (its EC parameters break the JDK's), hence Conscrypt's
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        reset();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "StandIn");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", StandIn::serve);
        server.start();
    }

    /** Back to the first state: the request log emptied, the backends' data as seeded. */
    public static synchronized void reset() {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "reset");
            return;
        }
        LOG.clear();
        Device.reset();
        DeviceAp.reset();
        MobileApi.reset();
        OpenApi.reset();
        Cognito.reset();
    }

    /** The request lines so far ("GET us.mobile.airhub.example/init {...}"). */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> requests() {
        if (sandboxed(StandIn.class)) {
            return (List<String>) call(StandIn.class, "requests");
        }
        return new ArrayList<>(LOG);
    }

    /** The latest app version and its updateType ("10" forced, "20" optional) that /app/ANDROID/<version> reports. */
    public static synchronized void setAppVersion(String appVer, String updateType) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "setAppVersion", appVer, updateType);
            return;
        }
        MobileApi.appVer = appVer;
        MobileApi.updateType = updateType;
    }

    /** The IoT root-CA URL that /auth/register/cert/rootCA/ hands out (null: a success reply with no URL). */
    public static synchronized void setRootCaUrl(String url) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "setRootCaUrl", url);
            return;
        }
        OpenApi.caUrl = url;
    }

    /** Adds a notice for /common/notice; forceQuitYn "Y" makes it a kill switch. */
    public static synchronized void addNotice(String title, String contents, String forceQuitYn) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "addNotice", title, contents, forceQuitYn);
            return;
        }
        OpenApi.addNotice(title, contents, forceQuitYn);
    }

    /** Adds a user whose access token is valid; the user has agreed to the terms in force. */
    public static synchronized void addUser(String email, String accessToken) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "addUser", email, accessToken);
            return;
        }
        MobileApi.addUser(email, accessToken);
    }

    /** Publishes terms and privacy versions (null: none); /init asks each user for those not yet agreed via /agree. */
    public static synchronized void setTerms(String tcVersion, String tcOptionalYn, String privacyVersion,
            String privacyOptionalYn) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "setTerms", tcVersion, tcOptionalYn, privacyVersion, privacyOptionalYn);
            return;
        }
        MobileApi.setTerms(tcVersion, tcOptionalYn, privacyVersion, privacyOptionalYn);
    }

    /** Registers a device of a catalogue model (modelId) to the user with this access token. */
    public static synchronized void addDevice(String accessToken, String deviceId, String modelId, String deviceAlias) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "addDevice", accessToken, deviceId, modelId, deviceAlias);
            return;
        }
        MobileApi.addDevice(accessToken, deviceId, modelId, deviceAlias);
    }

    /** The owner (access token) shares a device with the user of this email, as the sharing screen asks; the answer code. */
    public static synchronized String shareDevice(String ownerToken, String deviceId, String email) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "shareDevice", ownerToken, deviceId, email);
        }
        return MobileApi.share(MobileApi.USERS.get(ownerToken), deviceId, email);
    }

    /** Whether the cloud offers Amazon Dash Replenishment (told to the app at /init). */
    public static synchronized void setDrsActive(boolean active) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "setDrsActive", active);
            return;
        }
        MobileApi.drsActiveYn = active ? "Y" : "N";
    }

    /** A new MCU firmware version released for a device (updateMcuVer of every user's copy). */
    public static synchronized void releaseFirmware(String deviceId, String version) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "releaseFirmware", deviceId, version);
            return;
        }
        MobileApi.copiesOf(deviceId).forEach(device -> device.addProperty("updateMcuVer", version));
    }

    /** Adds a Cognito user, as if signed up earlier (confirmed: verified too; else a code is waiting). */
    public static synchronized void addCognitoUser(String email, String password, boolean confirmed) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "addCognitoUser", email, password, confirmed);
            return;
        }
        Cognito.addUser(email, password, confirmed);
    }

    /** Cognito's account of this email: "confirmed", "unconfirmed", or null when there is none. */
    public static synchronized String cognitoUser(String email) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "cognitoUser", email);
        }
        Cognito.User user = Cognito.USERS.get(email);
        return user == null ? null : user.confirmed ? "confirmed" : "unconfirmed";
    }

    /** The last code Cognito sent to this email (sign-up, resend, forgotten password), as the mail would bring it. */
    public static synchronized String confirmationCode(String email) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "confirmationCode", email);
        }
        return Cognito.USERS.get(email).code;
    }

    /**
     * The hosted UI's browser step: the user signs in at the page the app opened (its authorize URL) with a social
     * account of this email; returns the redirect the page sends back to the app (redirect_uri?code=…&state=…).
     */
    public static synchronized String hostedUiRedirect(String authorizeUrl, String email) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "hostedUiRedirect", authorizeUrl, email);
        }
        Call page = new Call("GET", "", "", null, authorizeUrl.substring(authorizeUrl.indexOf('?') + 1), "");
        return page.query.get("redirect_uri") + "?code=" + Cognito.authorize(email) + "&state=" + page.query.get("state");
    }

    /** The Kakao/Naver login page's end: the token:// URL it loads after signing in this email. */
    public static synchronized String webLoginCallback(String email) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "webLoginCallback", email);
        }
        JsonObject tokens = Cognito.issueTokens(Cognito.socialUser(email));
        return "token://result=S&accessToken=" + tokens.get("AccessToken").getAsString() + "&idToken="
                + tokens.get("IdToken").getAsString() + "&email=" + email;
    }

    /** Whether the app's cloud has an account for this email, and its push setting ("Y"/"N"), or null. */
    public static synchronized String pushStatus(String email) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "pushStatus", email);
        }
        for (MobileApi.User user : MobileApi.USERS.values()) {
            if (user.email.equals(email)) {
                return user.pushYn;
            }
        }
        return null;
    }

    /** The weather and outdoor air readings that /weather/{world|korea}?region= reports for a region code. */
    public static synchronized void setWeather(String region, String city, double lat, double lon, int aqi, double pm25,
            double pm10, double temperature, int humidity) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "setWeather", region, city, lat, lon, aqi, pm25, pm10, temperature, humidity);
            return;
        }
        MobileApi.setWeather(region, city, lat, lon, aqi, pm25, pm10, temperature, humidity);
    }

    /** An indoor reading of a device (date yyyyMMdd, hour 0-23): dust (µg/m³, by the model's dust sensor), gas level, humidity. */
    public static synchronized void addIndoorReading(String deviceId, String date, int hour, double dust, double gas, double humidity) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "addIndoorReading", deviceId, date, hour, dust, gas, humidity);
            return;
        }
        JsonObject reading = new JsonObject();
        reading.addProperty("date", date);
        reading.addProperty("hour", hour);
        for (JsonElement sensor : MobileApi.findModel(MobileApi.copiesOf(deviceId).get(0).get("modelId").getAsString())
                .getAsJsonArray("sensorInfoList")) {
            if (sensor.getAsJsonObject().get("attrId").getAsString().matches("S0[1-6]") && !reading.has("dustSensor")) {
                reading.add("dustSensor", sensor.getAsJsonObject().get("attrId"));
            }
        }
        reading.addProperty("dustValue", dust);
        reading.addProperty("gasValue", gas);
        reading.addProperty("humidity", humidity);
        OpenApi.indoorReadings.computeIfAbsent(deviceId, id -> new ArrayList<>()).add(reading);
    }

    /** An outdoor reading of a city (region code; date yyyyMMdd, hour 0-23). */
    public static synchronized void addOutdoorReading(String region, String date, int hour, double pm25, double pm10, int aqi,
            double temperature, double humidity) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "addOutdoorReading", region, date, hour, pm25, pm10, aqi, temperature, humidity);
            return;
        }
        JsonObject reading = new JsonObject();
        reading.addProperty("date", date);
        reading.addProperty("hour", hour);
        reading.addProperty("pm25", pm25);
        reading.addProperty("pm10", pm10);
        reading.addProperty("aqi", aqi);
        reading.addProperty("temperature", temperature);
        reading.addProperty("humidity", humidity);
        OpenApi.outdoorReadings.computeIfAbsent(region, id -> new ArrayList<>()).add(reading);
    }

    /** Changes an attribute of a device (as its own controls or the air would); it reports the change at once. */
    public static synchronized void setDeviceAttribute(String deviceId, String attribute, int value) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "setDeviceAttribute", deviceId, attribute, value);
            return;
        }
        Device.DEVICES.get(deviceId).set(attribute, value);
    }

    /** A device's attribute as the device holds it, or null. */
    public static synchronized Integer deviceAttribute(String deviceId, String attribute) {
        if (sandboxed(StandIn.class)) {
            return (Integer) call(StandIn.class, "deviceAttribute", deviceId, attribute);
        }
        JsonElement value = Device.DEVICES.get(deviceId).attributes.get(attribute);
        return value == null ? null : value.getAsInt();
    }

    /** Connects a device to the cloud, or disconnects it (clientInitiated: it went off cleanly; else it dropped). */
    public static synchronized void setDeviceOnline(String deviceId, boolean online, boolean clientInitiated) {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "setDeviceOnline", deviceId, online, clientInitiated);
            return;
        }
        if (online) {
            Device.DEVICES.get(deviceId).connect();
        } else {
            Device.DEVICES.get(deviceId).disconnect(clientInitiated);
        }
    }

    /**
     * A new device in setup mode, its access point on (BSSID apBssid): it is of this product (code and group) and will
     * join the home Wi-Fi with this password; homeAps are the access points it sees, each "ssid/bssid/channel/security
     * type" (bssid as 12 hex digits).
     */
    public static synchronized void deviceInSetupMode(String productCode, String productGroup, String apBssid,
            String homePassword, String[] homeAps) throws Exception {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "deviceInSetupMode", productCode, productGroup, apBssid, homePassword, homeAps);
            return;
        }
        DeviceAp.listen();
        DeviceAp.current = new DeviceAp(productCode, productGroup, apBssid, homePassword);
        for (String ap : homeAps) {
            DeviceAp.current.homeAps.add(ap.split("/"));
        }
    }

    /** The home Wi-Fi of the device in setup mode lets nothing through to the internet (the cloud never hears of it). */
    public static synchronized void homeWifiWithoutInternet() {
        if (sandboxed(StandIn.class)) {
            call(StandIn.class, "homeWifiWithoutInternet");
            return;
        }
        DeviceAp.current.homeHasInternet = false;
    }

    /**
     * The device in setup mode: "online via <ssid>" once it joined the home Wi-Fi and reached the cloud, "joined <ssid>"
     * when it joined but got no further, else "setup, last status <n>".
     */
    public static synchronized String setupDeviceState() {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "setupDeviceState");
        }
        DeviceAp device = DeviceAp.current;
        return device.online ? "online via " + device.joinedSsid
                : device.joinedHome ? "joined " + device.joinedSsid : "setup, last status " + device.lastStatus;
    }

    /** The settings the app gave the device in setup (root-CA URL, endpoints, port, region), or null. */
    public static synchronized String setupDeviceSettings() {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "setupDeviceSettings");
        }
        return DeviceAp.current.setupSettings;
    }

    /** A device's schedules as the cloud keeps them (JSON array). */
    public static synchronized String schedulesOf(String deviceId) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "schedulesOf", deviceId);
        }
        return String.valueOf(MobileApi.schedules.getOrDefault(deviceId, new ArrayList<>()));
    }

    /** A device's filter alarm (filter) or full-bucket alarm as the cloud keeps it; null: never set. */
    public static synchronized Integer alarmOf(String deviceId, boolean filter) {
        if (sandboxed(StandIn.class)) {
            return (Integer) call(StandIn.class, "alarmOf", deviceId, filter);
        }
        return (filter ? MobileApi.filterAlarms : MobileApi.bucketAlarms).get(deviceId);
    }

    /** The devices the cloud holds for the user with this access token, as JSON (DeviceInfo fields). */
    public static synchronized String devicesOf(String accessToken) {
        if (sandboxed(StandIn.class)) {
            return (String) call(StandIn.class, "devicesOf", accessToken);
        }
        return MobileApi.USERS.get(accessToken).devices.toString();
    }

    /** One request as the backends see it: query parameters and the JSON body's fields (Ion sends GET with a body). */
    static final class Call {
        final String method;
        final String host;
        final String path;
        final String target;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;

        Call(String method, String host, String path, String target, String rawQuery, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.target = target;
            // a form body (the hosted UI's token request) is read as query parameters
            String pairs = body.startsWith("{") ? rawQuery : rawQuery == null ? body : rawQuery + "&" + body;
            if (pairs != null && !pairs.isEmpty()) {
                for (String pair : pairs.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(eq < 0 ? pair : pair.substring(0, eq),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            this.body = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        }

        String str(String field) {
            JsonElement value = body.get(field);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /** A reply with an error status (Cognito's errors come as 400 with a JSON body). */
    static final class Failure {
        final int status;
        final JsonObject body;

        Failure(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    static void serve(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            String line = exchange.getRequestMethod() + " " + host + exchange.getRequestURI().getRawPath()
                    + (rawQuery == null ? "" : "?" + rawQuery) + (target == null ? "" : " [" + target + "]")
                    + (body.isEmpty() ? "" : " " + body.replaceFirst(",\"UserContextData\":\\{[^}]*}", ""));
            System.out.println("StandIn: " + line);
            Object reply;
            synchronized (StandIn.class) {
                LOG.add(line);
                Call call = new Call(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), target, rawQuery,
                        body);
                switch (BACKENDS.getOrDefault(host, "")) {
                    case "MobileApi":
                        reply = MobileApi.answer(call);
                        break;
                    case "OpenApi":
                        reply = OpenApi.answer(call);
                        break;
                    case "Cognito":
                        reply = Cognito.answer(call);
                        break;
                    default:
                        reply = null;
                }
            }
            int status = reply == null ? 404 : reply instanceof Failure ? ((Failure) reply).status : 200;
            reply = reply instanceof Failure ? ((Failure) reply).body : reply;
            byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                    : String.valueOf(reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png"
                    : reply == null ? "text/plain" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static boolean sandboxed(Class<?> type) {
        return type.getClassLoader() != ClassLoader.getSystemClassLoader();
    }

    /** Calls the system class loader's copy of a public static method (matched by name and argument count). */
    static Object call(Class<?> type, String name, Object... args) {
        try {
            for (Method method : Class.forName(type.getName(), true, ClassLoader.getSystemClassLoader()).getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
