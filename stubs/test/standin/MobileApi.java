/*
 * Stand-in for the app's "Mobile API" backend (us.mobile.airhub.example and the other hosts tagged MobileApi in
 * stubs/hosts): JSON request bodies, replies with resultCode "200" (an unknown access token gets "401"). Keeps in memory
 * the users by access token (with the terms they agreed to, their push token and their devices), the latest app version, the terms in
 * force, and the model catalogue with its images, whose PNGs it serves under /img/; and for each device its weekly schedules,
 * its filter-life alarm (months) and its full-bucket alarm (1 on, 0 off); a shared device is a copy in the other user's
 * list that is not theirs (masterYn "N"). It also answers the monitor server's calls (/mon/drs/call: reordering through
 * Amazon set up for a device).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * All of its state is static and is rebuilt by reset, which has to run before answer: groupOf
 * walks modelGroups and /images reads imagesVersion, and both are null until reset sets them.
 * answer serves a single call by matching its path. Image paths give PNG bytes. Paths that need no
 * user (images, app version, monitor, outdoor air, weather, reordering) are checked before the
 * access token is looked at, and every other path gets a JsonObject.
 */
final class MobileApi {

    /**
     * This is the prefix of every image URL that image() returns and that the image list carries;
     * answer matches only call.path, so the host is never compared.
     */
    static final String BASE = "https://us.mobile.airhub.example";

    /**
     * One User can sit under several access tokens in USERS, because userFor binds a new token to
     * a known user. Code that walks USERS.values() can therefore meet the same user twice, which
     * is why copiesOf and the sharing list go through a HashSet.
     */
    static final class User {
        String email;
        String uuid;
        String pushToken;
        /**
         * Push stays on until /updatePushStatus stores what the app sends.
         */
        String pushYn = "Y";
        /**
         * Holds entries of the form "tc:<version>" and "pp:<version>". /init compares them with
         * the versions in force.
         */
        final Set<String> agreed = new HashSet<>();
        /**
         * Each entry is the user's own JsonObject for the device. A shared device is a deep copy
         * with masterYn "N", so a change to one copy does not reach the others.
         */
        final List<JsonObject> devices = new ArrayList<>();
    }

    /**
     * This is a HashMap, so its iteration order is not fixed. Where more than one user matches an
     * email, share and userFor keep whichever match comes last.
     */
    static final Map<String, User> USERS = new HashMap<>();
    /** Image path (/img/...) -> PNG bytes, in catalogue order. */
    static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();
    /**
     * Replies carry deep copies of it, so nothing the app sends can change the catalogue.
     */
    static JsonArray modelGroups;
    static JsonArray contacts;
    /**
     * It is built from IMAGES at the end of reset, one item per served PNG, and /images sums its
     * imageSize values.
     */
    static JsonArray imageList;
    /**
     * /images compares it with the app's version query to decide whether to send the list.
     */
    static String imagesVersion;
    /**
     * Both values are echoed as they are by /app/ANDROID/.
     */
    static String appVer;
    static String updateType;
    /**
     * A null version means /init asks for no agreement to that document.
     */
    static String tcVersion;
    static String tcOptionalYn;
    static String privacyVersion;
    static String privacyOptionalYn;
    /** Region code -> the weather and outdoor air readings of that city (RegionAirQuality). */
    static final Map<String, JsonObject> weather = new HashMap<>();
    /** Device id -> its schedules (scheduleId, week, hour, minute, controlMsg, useYn), in the order they were added. */
    static final Map<String, List<JsonObject>> schedules = new HashMap<>();
    /**
     * Counts every schedule ever added, across all devices. reset leaves it unchanged, so ids keep
     * rising across resets.
     */
    static int scheduleCount;
    /** Device id -> the months after which its filter alarm goes off; device id -> its full-bucket alarm. */
    static final Map<String, Integer> filterAlarms = new HashMap<>();
    static final Map<String, Integer> bucketAlarms = new HashMap<>();
    /** Whether Amazon Dash Replenishment is offered yet (/init's drsActiveYn). */
    static String drsActiveYn;

    /**
     * The order of the steps matters. setTerms runs before any addUser, because addUser records
     * the versions in force. Every image() call has to come before the imageList loop at the end,
     * which reads IMAGES.
     */
    static void reset() {
        USERS.clear();
        IMAGES.clear();
        schedules.clear();
        filterAlarms.clear();
        bucketAlarms.clear();
        drsActiveYn = "N";
        appVer = "1.0";
        updateType = "20";
        setTerms("1", "N", "1", "N");
        // the catalogue: one group with one air purifier; an image of each type the app shows ("A" lists, "C" unit info)
        JsonObject model = new JsonObject();
        model.addProperty("modelName", "QA300");
        model.addProperty("modelId", "QA300");
        model.addProperty("modelProductCode", "QA300");
        model.addProperty("modelImageType", "A");
        model.addProperty("modelImageUrl", image("QA300", "A", 0x3F7FBF));
        model.addProperty("productGroupName", "Air Purifier");
        model.addProperty("productGroup", "Air01");
        model.addProperty("wifiVer", "1.0.0");
        model.addProperty("mcuVer", "1.0.0");
        model.addProperty("drsYn", "N");
        model.addProperty("alexaYn", "N");
        model.addProperty("wifiDescType", "1");
        model.addProperty("filterAlarmMonth", "6");
        // its sensors and the upper bounds of their levels: dust (PM2.5, µg/m³) and gas (level)
        model.add("sensorInfoList", new JsonArray());
        // Each level is written as "bound:label", and the levels are joined by "/".
        for (String[] sensor : new String[][] {{"S05", "15:Good/35:Fair/75:Poor"}, {"S07", "1:Good/2:Fair/3:Poor"}}) {
            JsonObject info = new JsonObject();
            info.addProperty("attrId", sensor[0]);
            info.addProperty("attrEval", sensor[1]);
            model.getAsJsonArray("sensorInfoList").add(info);
        }
        // what the model offers to control and schedule: attribute, controllable, schedulable, values (and labels)
        model.add("controlInfoList", controls(new String[][] {{"A02", "Y", "Y", "0/1", null},
                {"A03", "Y", "Y", "01/02", null}, {"A04", "Y", "Y", "01/02/03/05/06", null}, {"A07", "Y", "Y", "0/1", null},
                {"A08", "Y", "N", "0/1", null}, {"A09", "Y", "N", "0/1", null}, {"A10", "N", "N", "0/1", null},
                {"A15", "Y", "N", "0:Off/1:1 h/2:2 h/4:4 h/8:8 h", "0:Off/1:1 h/2:2 h/4:4 h/8:8 h"}}));
        // its filters: sequence, names, shape (C cylinder, S square), where to buy one
        model.add("filterInfoList", new JsonArray());
        for (String[] filter : new String[][] {{"1", "HEPA", "C", "https://www.quarinex.example/filters/hepa"},
                {"2", "Carbon", "S", "https://www.quarinex.example/filters/carbon"}}) {
            JsonObject info = new JsonObject();
            info.addProperty("filterSeq", Integer.parseInt(filter[0]));
            info.addProperty("filterName", filter[1]);
            info.addProperty("filterNameEn", filter[1]);
            info.addProperty("filterShape", filter[2]);
            info.addProperty("filterBuyUrl", filter[3]);
            model.getAsJsonArray("filterInfoList").add(info);
        }
        // The returned URL is not used. The call only adds the unit-info PNG to IMAGES, and so to
        // the image list built below.
        image("QA300", "C", 0x7FBF3F);
        JsonObject group = new JsonObject();
        group.addProperty("modelGroupId", "1");
        group.addProperty("modelGroupType", 1);
        group.addProperty("modelGroupName", "Air Purifier");
        group.addProperty("modelImageUrl", model.get("modelImageUrl").getAsString());
        group.addProperty("region", "US");
        group.add("modelInfoList", new JsonArray());
        group.getAsJsonArray("modelInfoList").add(model);
        // an older air purifier of the same group, set up over the HD protocol (product group Air02)
        JsonObject older = model.deepCopy();
        older.addProperty("modelName", "QA100");
        older.addProperty("modelId", "QA100");
        older.addProperty("modelProductCode", "QA100");
        older.addProperty("productGroup", "Air02");
        older.addProperty("drsYn", "Y");   // filters reordered through Amazon Dash Replenishment
        group.getAsJsonArray("modelInfoList").add(older);
        // a newer one with a UV lamp (A10) and the top fan speed (A04 08), Alexa and a user manual
        JsonObject newer = model.deepCopy();
        newer.addProperty("modelName", "QA500");
        newer.addProperty("modelId", "QA500");
        newer.addProperty("modelProductCode", "QA500");
        newer.addProperty("alexaYn", "Y");
        newer.addProperty("manualUrl", "https://www.quarinex.example/manuals/QA500.pdf");
        newer.add("controlInfoList", controls(new String[][] {{"A02", "Y", "Y", "0/1", null},
                {"A03", "Y", "Y", "01/02", null}, {"A04", "Y", "Y", "01/02/03/05/06/08", null}, {"A07", "Y", "Y", "0/1", null},
                {"A08", "Y", "N", "0/1", null}, {"A09", "Y", "N", "0/1", null}, {"A10", "Y", "Y", "0/1", null},
                {"A15", "Y", "N", "0:Off/1:1 h/2:2 h/4:4 h/8:8 h", "0:Off/1:1 h/2:2 h/4:4 h/8:8 h"}}));
        group.getAsJsonArray("modelInfoList").add(newer);
        modelGroups = new JsonArray();
        modelGroups.add(group);
        // a second group of type 2 (dehumidifiers), with one model
        JsonObject dehumidifier = model.deepCopy();
        dehumidifier.addProperty("modelName", "QD200");
        dehumidifier.addProperty("modelId", "QD200");
        dehumidifier.addProperty("modelProductCode", "QD200");
        dehumidifier.addProperty("modelImageUrl", image("QD200", "A", 0x3FBFBF));
        dehumidifier.addProperty("productGroupName", "Dehumidifier");
        dehumidifier.addProperty("productGroup", "Dehum01");
        dehumidifier.add("controlInfoList", controls(new String[][] {{"D02", "Y", "Y", "0/1", null},
                {"D03", "Y", "Y", "01/02/03", null}, {"D04", "Y", "Y", "01/02/03", null}, {"D05", "Y", "Y", "35/40/45/50/55/60/65/70", null},
                {"D07", "Y", "Y", "0/1", null}, {"D08", "Y", "N", "0/1", null}, {"D09", "Y", "N", "1/2/3", null},
                {"D12", "Y", "N", "0/1", null}, {"D15", "Y", "N", "0:Off/1:1 h/2:2 h/4:4 h", "0:Off/1:1 h/2:2 h/4:4 h"}}));
        image("QD200", "C", 0xBF7F3F);
        // The copy starts with the purifier group's three models, so modelInfoList is replaced
        // with an empty array before the dehumidifier is added. The region stays "US".
        JsonObject dehumidifiers = group.deepCopy();
        dehumidifiers.addProperty("modelGroupId", "2");
        dehumidifiers.addProperty("modelGroupType", 2);
        dehumidifiers.addProperty("modelGroupName", "Dehumidifier");
        dehumidifiers.addProperty("modelImageUrl", dehumidifier.get("modelImageUrl").getAsString());
        dehumidifiers.add("modelInfoList", new JsonArray());
        dehumidifiers.getAsJsonArray("modelInfoList").add(dehumidifier);
        modelGroups.add(dehumidifiers);
        // Weather starts empty after a reset; setWeather adds each city's readings.
        weather.clear();
        JsonObject contact = new JsonObject();
        contact.addProperty("region", "US");
        contact.addProperty("address", "1 Example Way, Springfield");
        contact.addProperty("phone", "1-800-555-0100");
        contact.addProperty("email", "support@quarinex.example");
        contact.addProperty("csUrl", "https://www.quarinex.example/support");
        contact.addProperty("homepage", "https://www.quarinex.example");
        contact.addProperty("productBuyUrl", "https://www.quarinex.example/buy");
        contact.addProperty("filterBuyUrl", "https://www.quarinex.example/filters");
        contacts = new JsonArray();
        contacts.add(contact);
        imagesVersion = "1";
        // IMAGES keeps insertion order, so the list follows the image() calls: QA300 A, QA300 C,
        // QD200 A, QD200 C. For example, "/img/QA300/C.png" splits into "", "img", "QA300" and
        // "C.png", which gives modelId QA300, modelGroupId "1" and imageType "C".
        imageList = new JsonArray();
        for (Map.Entry<String, byte[]> entry : IMAGES.entrySet()) {
            String[] parts = entry.getKey().split("/");   // "", "img", modelId, "<type>.png"
            // A "banner" path has no model, and groupOf would throw for it, so it stays out of the
            // list.
            if (parts[2].equals("banner")) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("modelId", parts[2]);
            item.addProperty("modelGroupId", groupOf(parts[2]).get("modelGroupId").getAsString());
            item.addProperty("imageUrl", BASE + entry.getKey());
            item.addProperty("imageType", parts[3].replace(".png", ""));
            item.addProperty("imageSize", entry.getValue().length);
            imageList.add(item);
        }
    }

    /**
     * Each row is attribute, controlYn, scheduleYn, values, and labels or null. A null label
     * column copies the values into attrEval, so "0/1" gets attrEval "0/1".
     */
    static JsonArray controls(String[][] rows) {
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject control = new JsonObject();
            control.addProperty("attrId", row[0]);
            control.addProperty("controlYn", row[1]);
            control.addProperty("scheduleYn", row[2]);
            control.addProperty("attrVal", row[3]);
            control.addProperty("attrEval", row[4] == null ? row[3] : row[4]);
            list.add(control);
        }
        return list;
    }

    /** Adds a small PNG of one colour to the served images; returns its URL. */
    static String image(String modelId, String type, int rgb) {
        BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            // Writing to a byte array stream does not do real I/O; any IOException is rethrown
            // unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        String path = "/img/" + modelId + "/" + type + ".png";
        IMAGES.put(path, out.toByteArray());
        return BASE + path;
    }

    /**
     * This replaces any earlier readings for the region. The forecast has a single entry for
     * today's date, formatted in the JVM's default time zone, at hour 12.
     */
    static void setWeather(String region, String city, double lat, double lon, int aqi, double pm25, double pm10,
            double temperature, int humidity) {
        JsonObject readings = new JsonObject();
        readings.addProperty("resultCode", "200");
        readings.addProperty("code", region);
        readings.addProperty("city", city);
        readings.addProperty("lat", lat);
        readings.addProperty("lon", lon);
        // A region made only of digits counts as Korean: "11680" gives "KR", while "US-NY-NYC"
        // gives "US".
        readings.addProperty("country", region.matches("\\d+") ? "KR" : "US");
        // AQI, pm25 and pm10 go out as strings, while the temperatures stay numbers.
        readings.addProperty("AQI", String.valueOf(aqi));
        readings.addProperty("pm25", String.valueOf(pm25));
        readings.addProperty("pm10", String.valueOf(pm10));
        readings.addProperty("curtemp", temperature);
        readings.addProperty("timeZone", 0);
        JsonObject now = new JsonObject();
        now.addProperty("date", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        now.addProperty("hour", 12);
        now.addProperty("temp", temperature);
        now.addProperty("humi", humidity);
        now.addProperty("wx", 1);
        now.addProperty("wspd", 2.5);
        JsonArray forecast = new JsonArray();
        forecast.add(now);
        readings.add("srf", forecast);
        weather.put(region, readings);
    }

    /**
     * The user agrees to the versions in force at the time of the call. If setTerms runs
     * afterwards, /init asks them to agree again.
     */
    static void addUser(String email, String accessToken) {
        User user = new User();
        user.email = email;
        user.agreed.add("tc:" + tcVersion);
        user.agreed.add("pp:" + privacyVersion);
        USERS.put(accessToken, user);
    }

    static void setTerms(String tc, String tcOptional, String privacy, String privacyOptional) {
        tcVersion = tc;
        tcOptionalYn = tcOptional;
        privacyVersion = privacy;
        privacyOptionalYn = privacyOptional;
    }

    /**
     * The model must be in the catalogue, or groupOf throws IllegalArgumentException. The token
     * must already be in USERS, or the add hits a null user.
     */
    static void addDevice(String accessToken, String deviceId, String modelId, String deviceAlias) {
        JsonObject model = findModel(modelId);
        JsonObject device = new JsonObject();
        device.addProperty("modelId", modelId);
        device.addProperty("modelIdAwsIot", modelId);
        device.addProperty("modelName", model.get("modelName").getAsString());
        device.addProperty("modelImgUrl", model.get("modelImageUrl").getAsString());
        device.addProperty("productGroup", model.get("productGroup").getAsString());
        // The hash is masked to an unsigned 32-bit value and written as 12 upper-case hex digits.
        // A hash of -1 gives "0000FFFFFFFF".
        device.addProperty("mac", String.format("%012X", deviceId.hashCode() & 0xFFFFFFFFL));
        device.addProperty("deviceId", deviceId);
        device.addProperty("deviceAlias", deviceAlias);
        device.addProperty("deviceLocCode", "US-NY-NYC");   // the city chosen when it was registered: New York
        device.addProperty("wifiVer", model.get("wifiVer").getAsString());
        device.addProperty("mcuVer", model.get("mcuVer").getAsString());
        device.addProperty("updateWifiVer", model.get("wifiVer").getAsString());
        device.addProperty("updateMcuVer", model.get("mcuVer").getAsString());
        device.addProperty("timezone", 0);
        device.addProperty("masterYn", "Y");
        device.addProperty("drsYn", "N");   // "Y" once reordering through Amazon is set up for it (/mon/drs/call)
        device.addProperty("filterMaxPeriod", model.get("filterAlarmMonth").getAsString());
        USERS.get(accessToken).devices.add(device);
        // It passes the group type and the filter life in hours: filterAlarmMonth "6" gives 6 × 30
        // × 24 = 4320.
        Device.add(device, groupOf(modelId).get("modelGroupType").getAsInt(),
                Integer.parseInt(model.get("filterAlarmMonth").getAsString()) * 30 * 24);
    }

    /**
     * This is a linear scan that returns the first group listing the model.
     */
    static JsonObject groupOf(String modelId) {
        for (JsonElement group : modelGroups) {
            for (JsonElement model : group.getAsJsonObject().getAsJsonArray("modelInfoList")) {
                if (model.getAsJsonObject().get("modelId").getAsString().equals(modelId)) {
                    return group.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no model " + modelId + " in the catalogue");
    }

    /**
     * The user an access token stands for: one the server knows, or one that Cognito issued for a registered user's
     * email (a new sign-in). /registerUser (with the email) also registers a Cognito user the server has not seen.
     */
    static User userFor(String accessToken, String registeringEmail) {
        User user = USERS.get(accessToken);
        String email = Cognito.emailOf(accessToken);
        if (user != null || email == null || (registeringEmail != null && !registeringEmail.equals(email))) {
            return user;
        }
        for (User known : USERS.values()) {
            if (known.email.equals(email)) {
                user = known;
            }
        }
        if (user == null && registeringEmail != null) {
            user = new User();   // new: asked to agree to the terms in force at /init
            user.email = email;
        }
        if (user != null) {
            USERS.put(accessToken, user);
        }
        return user;
    }

    /** Every user's copy of a device: the owner's and those it is shared with. */
    static List<JsonObject> copiesOf(String deviceId) {
        List<JsonObject> copies = new ArrayList<>();
        for (User user : new HashSet<>(USERS.values())) {
            JsonObject device = deviceOf(user, deviceId);
            if (device != null) {
                copies.add(device);
            }
        }
        return copies;
    }

    /**
     * The owner shares a device with the user of this email, who gets it as a non-owner: "200", or "210" (no such
     * user), "220" (the owner's own email), "230" (shared with them already).
     */
    static String share(User owner, String deviceId, String email) {
        User guest = null;
        for (User user : USERS.values()) {
            if (user.email.equalsIgnoreCase(email)) {   // addresses are compared as mail does, whatever their case
                guest = user;
            }
        }
        if (guest == null) {
            return "210";
        }
        if (guest == owner) {
            return "220";
        }
        if (deviceOf(guest, deviceId) != null) {
            return "230";
        }
        JsonObject device = deviceOf(owner, deviceId);
        if (device != null) {
            JsonObject copy = device.deepCopy();
            copy.addProperty("masterYn", "N");
            guest.devices.add(copy);
        }
        return "200";
    }

    /** The user's device of this id, or null. */
    static JsonObject deviceOf(User user, String deviceId) {
        // A null user searches an empty list and gets null.
        for (JsonObject device : user == null ? new ArrayList<JsonObject>() : user.devices) {
            if (device.get("deviceId").getAsString().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    /** The reply turned into a refusal: this result code and message. */
    static JsonObject refused(JsonObject reply, String resultCode, String message) {
        reply.addProperty("resultCode", resultCode);
        reply.addProperty("resultMessage", message);
        return reply;
    }

    /**
     * An id missing from the catalogue throws in groupOf before this loop runs.
     */
    static JsonObject findModel(String modelId) {
        for (JsonElement model : groupOf(modelId).getAsJsonArray("modelInfoList")) {
            if (model.getAsJsonObject().get("modelId").getAsString().equals(modelId)) {
                return model.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An image path that is not in IMAGES gives null. An unknown path also gives null, from the
     * switch default, even when the token is invalid.
     */
    static Object answer(StandIn.Call call) {
        if (call.path.startsWith("/img/")) {
            return IMAGES.get(call.path);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", "200");
        reply.addProperty("resultMessage", "success");
        if (call.path.equals("/images")) {
            // the catalogue's images when the app's copy (version=) is not the current one, else none
            boolean current = imagesVersion.equals(call.query.get("version"));
            long total = 0;
            for (JsonElement item : imageList) {
                total += item.getAsJsonObject().get("imageSize").getAsLong();
            }
            reply.addProperty("version", imagesVersion);
            reply.addProperty("totalSize", current ? 0 : total);
            reply.add("modelImageList", current ? new JsonArray() : imageList.deepCopy());
            return reply;
        }
        // Every path under this prefix gets the same answer, whatever follows the prefix.
        if (call.path.startsWith("/app/ANDROID/")) {
            reply.addProperty("appVer", appVer);
            reply.addProperty("updateType", updateType);
            reply.addProperty("updateUrl", "https://play.google.com/store/apps/details?id=com.quarinex.smartiot");
            reply.addProperty("title", "Update");
            reply.addProperty("titleEn", "Update");
            reply.addProperty("msg", "Version " + appVer + " is available.");
            reply.addProperty("msgEn", "Version " + appVer + " is available.");
            return reply;
        }
        if (call.path.startsWith("/mon/api/")) {
            return OpenApi.answer(call);   // the monitor's readings come in the device cloud's form
        }
        // There is one station per region in weather, with latitude, longitude and temperature
        // sent as strings.
        if (call.path.equals("/outdoor/aqi")) {
            // the air of every city the server has readings for, as stations on a map (the app picks those near locCode)
            JsonArray stations = new JsonArray();
            for (JsonObject readings : weather.values()) {
                JsonObject station = new JsonObject();
                station.add("cityCode", readings.get("code"));
                station.addProperty("lati", readings.get("lat").getAsString());
                station.addProperty("long", readings.get("lon").getAsString());
                station.add("aqi", readings.get("AQI"));
                station.addProperty("temperature", readings.get("curtemp").getAsString());
                stations.add(station);
            }
            reply.add("aqiList", stations);
            return reply;
        }
        if (call.path.startsWith("/weather/")) {
            // the readings kept for the region (a city code, or a numeric Korean district code); none: not found
            JsonObject readings = weather.get(call.query.get("region"));
            if (readings == null) {
                return refused(reply, "404", "no readings for " + call.query.get("region"));
            }
            // The deep copy keeps callers from changing the stored readings.
            return readings.deepCopy();
        }
        // The access token must be non-empty and the refresh token non-null; an empty refresh
        // token passes. At least one user must also hold the device. When that holds, every copy
        // gets drsYn "Y", including the copies of users it is shared with.
        if (call.path.equals("/mon/drs/call")) {
            // the Amazon sign-in's tokens for a device: reordering is set up for it, or refused without them
            if (call.str("accessToken") == null || call.str("accessToken").isEmpty() || call.str("refreshToken") == null
                    || copiesOf(call.str("deviceId")).isEmpty()) {
                return refused(reply, "400", "Amazon sign-in incomplete");
            }
            for (JsonObject device : copiesOf(call.str("deviceId"))) {
                device.addProperty("drsYn", "Y");
            }
            return reply;
        }
        // Only /registerUser passes the email, so only that call can create a user.
        User user = userFor(call.str("accessToken"), call.path.equals("/registerUser") ? call.str("email") : null);
        // An unknown token makes the reply a 401, but the switch still runs. Each case that checks
        // user leaves that reply unchanged.
        if (user == null) {
            refused(reply, "401", "invalid access token");
        }
        switch (call.path) {
            case "/checkAccessToken":
            case "/registerUser":
                if (user != null) {
                    // The uuid the app sends is stored against the user, replacing any earlier
                    // one.
                    user.uuid = call.str("uuid");
                }
                return reply;
            case "/getPushStatus":
                if (user != null) {
                    reply.addProperty("pushYn", user.pushYn);
                }
                return reply;
            case "/updatePushStatus":
                if (user != null) {
                    user.pushYn = call.str("pushYn");
                }
                return reply;
            case "/deregisterUser":
                // This removes every token bound to the user. Copies of their devices held by
                // users they shared with stay where they are.
                final User leaving = user;
                USERS.values().removeIf(other -> other == leaving);
                return reply;
            case "/init":
                if (user != null) {
                    reply.addProperty("drsActiveYn", drsActiveYn);
                    // A version is sent only while the user has not agreed to it; once both are
                    // agreed, the reply has only drsActiveYn.
                    if (tcVersion != null && !user.agreed.contains("tc:" + tcVersion)) {
                        reply.addProperty("tcVersion", tcVersion);
                        reply.addProperty("tcOptionalYn", tcOptionalYn);
                    }
                    if (privacyVersion != null && !user.agreed.contains("pp:" + privacyVersion)) {
                        reply.addProperty("privacyVersion", privacyVersion);
                        reply.addProperty("privacyOptionalYn", privacyOptionalYn);
                    }
                }
                return reply;
            case "/agree":
                // the app sends only the version: the terms first, then the privacy policy
                if (user != null) {
                    String version = call.str("version");
                    // After reset both versions are "1". The first /agree with "1" therefore
                    // records the terms, and the second records the privacy policy, because the
                    // terms check now fails. A version matching neither gets a 400.
                    if (version != null && version.equals(tcVersion) && !user.agreed.contains("tc:" + version)) {
                        user.agreed.add("tc:" + version);
                    } else if (version != null && version.equals(privacyVersion)) {
                        user.agreed.add("pp:" + version);
                    } else {
                        refused(reply, "400", "no such version");
                    }
                }
                return reply;
            case "/savePushToken":
                if (user != null) {
                    user.pushToken = call.str("pushToken");
                }
                return reply;
            case "/getAllModelGroupInfoList":
                if (user != null) {
                    reply.add("modelGroupInfoList", modelGroups.deepCopy());
                    reply.add("contactInfoList", contacts.deepCopy());
                }
                return reply;
            case "/registerDevice":
                // a device that the cloud has paired (it came online after setup) joins the user's devices
                if (user != null) {
                    // The device must be in setup mode, have come online, and have a BSSID equal
                    // to the mac the app sends, as 12 upper-case hex digits.
                    DeviceAp paired = DeviceAp.current;
                    if (paired == null || !paired.online || !paired.bssid.equals(call.str("mac"))) {
                        return refused(reply, "404", "device not paired");
                    }
                    // BSSID "A1B2C3D4E5F6" gives device id "DEVA1B2C3D4E5F6".
                    String deviceId = "DEV" + paired.bssid;
                    addDevice(call.str("accessToken"), deviceId, call.str("modelId"), "");
                    // addDevice appends to this user's list, through the token userFor has just
                    // bound, so the last entry is the new device. Its mac, versions and location
                    // are then overwritten with what the app and the device reported.
                    JsonObject added = user.devices.get(user.devices.size() - 1);
                    added.addProperty("mac", paired.bssid);
                    added.addProperty("mcuVer", call.str("mcuVer"));
                    added.addProperty("wifiVer", call.str("wifiVer"));
                    added.addProperty("deviceLocCode", "");
                    reply.addProperty("deviceId", deviceId);
                }
                return reply;
            case "/updateDeviceAlias":
            case "/updateDeviceLocCode":
                // This serves both paths, owned or shared devices alike. An unknown device changes
                // nothing and still gets "200". A location change also takes the timezone from the
                // body.
                JsonObject renamed = deviceOf(user, call.str("deviceId"));
                if (renamed != null && call.path.equals("/updateDeviceAlias")) {
                    renamed.addProperty("deviceAlias", call.str("deviceAlias"));
                } else if (renamed != null) {
                    renamed.addProperty("deviceLocCode", call.str("deviceLocCode"));
                    renamed.addProperty("timezone", call.body.get("timezone").getAsInt());
                }
                return reply;
            case "/deregisterDevice":
                if (user != null) {
                    // A device that is not found makes this remove(null), which changes nothing.
                    // Its schedules and alarms stay in their maps.
                    user.devices.remove(deviceOf(user, call.str("deviceId")));
                }
                return reply;
            case "/getSharedUserDeviceList":
            case "/registerSharedUserDevice":
            case "/deregisterSharedUserDevice":
                // Only the owner's copy, with masterYn "Y", may list, add or remove sharers.
                // Everyone else gets a 404.
                if (user != null) {
                    JsonObject device = deviceOf(user, call.str("deviceId"));
                    if (device == null || !"Y".equals(device.get("masterYn").getAsString())) {
                        return refused(reply, "404", "not the owner of this device");
                    }
                    if (call.path.equals("/registerSharedUserDevice")) {
                        // Sharing runs before the loop, so a successful share already shows the
                        // new guest's email in the list.
                        reply.addProperty("resultCode", share(user, call.str("deviceId"), call.str("email")));
                    }
                    JsonArray emails = new JsonArray();
                    for (User other : new HashSet<>(USERS.values())) {
                        if (other != user && deviceOf(other, call.str("deviceId")) != null) {
                            // Removal matches the email exactly, and the removed user is left out
                            // of the returned list.
                            if (call.path.equals("/deregisterSharedUserDevice") && other.email.equals(call.str("email"))) {
                                other.devices.remove(deviceOf(other, call.str("deviceId")));
                            } else {
                                emails.add(other.email);
                            }
                        }
                    }
                    reply.add("emailList", emails);
                }
                return reply;
            case "/getDeviceScheduleInfo":
            case "/addDeviceScheduleInfo":
            case "/updateDeviceScheduleInfo":
            case "/deleteDeviceScheduleInfo":
                if (user != null) {
                    // Any user holding the device, shared or owned, may read and change its
                    // schedules.
                    if (deviceOf(user, call.str("deviceId")) == null) {
                        return refused(reply, "404", "no such device");
                    }
                    List<JsonObject> list = schedules.computeIfAbsent(call.str("deviceId"), id -> new ArrayList<>());
                    String scheduleId = call.str("scheduleId");
                    if (call.path.equals("/addDeviceScheduleInfo")) {
                        // The first schedule ever added gets "SCH1". The loop below then fills it
                        // from the body.
                        scheduleId = "SCH" + (++scheduleCount);
                        JsonObject schedule = new JsonObject();
                        schedule.addProperty("scheduleId", scheduleId);
                        list.add(schedule);
                    }
                    for (JsonObject schedule : list) {
                        // For an update, only the fields present in the body overwrite the
                        // matching schedule. A get has no scheduleId, so nothing matches.
                        if (schedule.get("scheduleId").getAsString().equals(scheduleId)) {
                            for (String field : new String[] {"week", "hour", "minute", "controlMsg", "useYn"}) {
                                if (call.body.has(field)) {
                                    schedule.add(field, call.body.get(field));
                                }
                            }
                        }
                    }
                    if (call.path.equals("/deleteDeviceScheduleInfo")) {
                        Set<String> ids = new HashSet<>();
                        // The ids to delete come from scheduleIdList, not scheduleId. Ids that
                        // match nothing are ignored.
                        call.body.getAsJsonArray("scheduleIdList").forEach(id -> ids.add(id.getAsString()));
                        list.removeIf(schedule -> ids.contains(schedule.get("scheduleId").getAsString()));
                    }
                    // Every call returns the device's remaining schedules, in the order they were
                    // added, as copies.
                    JsonArray array = new JsonArray();
                    list.forEach(schedule -> array.add(schedule.deepCopy()));
                    reply.add("deviceScheduleInfoList", array);
                }
                return reply;
            case "/getFilterAlarmInfo":
            case "/setFilterAlarmInfo":
            case "/getWaterBucketAlarmInfo":
            case "/setWaterBucketAlarmInfo":
                if (user != null) {
                    // The path alone selects the map and field: a path containing "Filter" uses
                    // filterAlarms and filterUsageAlarm, and any other uses bucketAlarms and
                    // fullWaterBucketAlarm.
                    boolean filter = call.path.contains("Filter");
                    String field = filter ? "filterUsageAlarm" : "fullWaterBucketAlarm";
                    Map<String, Integer> alarms = filter ? filterAlarms : bucketAlarms;
                    if (deviceOf(user, call.str("deviceId")) == null) {
                        refused(reply, "404", "no such device");
                    } else if (call.path.startsWith("/set")) {
                        alarms.put(call.str("deviceId"), call.body.get(field).getAsInt());
                    } else if (alarms.containsKey(call.str("deviceId"))) {
                        reply.addProperty(field, alarms.get(call.str("deviceId")));
                    }
                }
                return reply;
            case "/getDeviceInfoList":
                if (user != null) {
                    JsonArray list = new JsonArray();
                    for (JsonObject device : user.devices) {
                        // Without a deviceId the reply lists all the user's devices; with one,
                        // only the matching device. Either way the devices go out as copies.
                        if (call.str("deviceId") == null || call.str("deviceId").equals(device.get("deviceId").getAsString())) {
                            list.add(device.deepCopy());
                        }
                    }
                    reply.add("deviceInfoList", list);
                }
                return reply;
            default:
                return null;
        }
    }
}
