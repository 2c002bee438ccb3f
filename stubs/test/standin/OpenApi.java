/*
 * Stand-in for the app's "Open API" backend, the device cloud (us.api.airhub.example and the other hosts tagged OpenApi
 * in stubs/hosts): replies carry headers.resultCode "S100" and a body. Keeps in memory the IoT root-CA URL it hands out,
 * the server notices, the room names offered for devices and the banners of each model; answers for each registered
 * device from its stand-in (Device): its filter lifetimes, its attributes and its connection, and installs the firmware
 * the app asks for. Keeps the air readings a run or test gives (indoor ones for each device, outdoor ones for each city)
 * and answers the history of a day (hourly), a week or a month (daily averages) from them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class OpenApi {

    static String caUrl;
    static JsonArray notices;
    /** The room names offered for a device (English, Korean). */
    static JsonArray roomNames;
    /** Model id -> its banners: an event banner and the filter-purchase banner shown when a filter runs out. */
    static final Map<String, JsonObject> banners = new HashMap<>();

    /** Device id -> its indoor readings (date, hour, dustSensor, dustValue, gasValue, humidity). */
    static final Map<String, List<JsonObject>> indoorReadings = new HashMap<>();
    /** Region code -> the city's outdoor readings (date, hour, pm25, pm10, aqi, temperature, humidity). */
    static final Map<String, List<JsonObject>> outdoorReadings = new HashMap<>();

    static void reset() {
        indoorReadings.clear();
        outdoorReadings.clear();
        caUrl = "http://iot-repo.example/rootCA/mqtt/AmazonRootCA1.pem";
        notices = new JsonArray();
        roomNames = new JsonArray();
        String[][] rooms = {{"Living room", "거실"}, {"Bedroom", "침실"}, {"Kitchen", "주방"}, {"Office", "사무실"}};
        for (String[] room : rooms) {
            JsonObject name = new JsonObject();
            name.addProperty("en", room[0]);
            name.addProperty("ko", room[1]);
            roomNames.add(name);
        }
        banners.clear();
        for (String modelId : new String[] {"QA300", "QA100", "QD200"}) {
            JsonObject banner = new JsonObject();
            banner.addProperty("eventYn", "Y");
            banner.addProperty("eventImgUrl", MobileApi.image("banner", modelId + "-event", 0xBF3F7F));
            banner.addProperty("eventLinkUrl", "https://www.quarinex.example/events/" + modelId);
            banner.addProperty("filterYn", "Y");
            banner.addProperty("filterImgUrl", MobileApi.image("banner", modelId + "-filter", 0x7F3FBF));
            banner.addProperty("filterLinkUrl", "https://www.quarinex.example/filters/" + modelId);
            banners.put(modelId, banner);
        }
    }

    static void addNotice(String title, String contents, String forceQuitYn) {
        JsonObject notice = new JsonObject();
        notice.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notice.addProperty("title", title);
        notice.addProperty("forceQuitYn", forceQuitYn);
        notice.addProperty("contents", contents);
        notices.add(notice);
    }

    static Object answer(StandIn.Call call) {
        JsonObject reply = new JsonObject();
        JsonObject headers = new JsonObject();
        headers.addProperty("resultCode", "S100");
        headers.addProperty("resultMessage", "success");
        reply.add("headers", headers);
        JsonObject body = new JsonObject();
        reply.add("body", body);
        switch (call.path) {
            case "/auth/register/cert/rootCA/":
                JsonArray urls = new JsonArray();
                if (caUrl != null) {
                    urls.add(caUrl);
                }
                body.add("caUrl", urls);
                return reply;
            case "/common/notice":
                body.add("data", notices.deepCopy());
                return reply;
            case "/auth/register/pairing/":
                // pairing succeeds once the device in setup has come online (it joined the home Wi-Fi)
                DeviceAp setup = DeviceAp.current;
                if (setup == null || !setup.online || !setup.bssid.equals(call.str("macAddr"))) {
                    return refused(reply, "device is not online");
                }
                return reply;
            case "/common/fota/install/":
                // the device fetches and installs the firmware it is told; every copy of it then reports that version
                if (MobileApi.copiesOf(call.str("deviceId")).isEmpty() || !"mcu".equals(call.str("type"))) {
                    return refused(reply, "no such device or firmware");
                }
                for (JsonObject device : MobileApi.copiesOf(call.str("deviceId"))) {
                    device.addProperty("mcuVer", call.str("ver"));
                }
                return reply;
            case "/alexa/v1/customnames/":
                body.add("data", roomNames.deepCopy());
                return reply;
            default:
        }
        String[] path = call.path.split("/");   // "", "common", ..., <id>
        if (call.path.matches("/(common/airquality|mon/api/humidity)/(indoor|outdoor)/[DWM]/\\d{8}/.+")) {
            // <period>/<the device's local date>/<device id>: the device's readings, or those of its city
            List<JsonObject> devices = MobileApi.copiesOf(path[path.length - 1]);
            if (devices.isEmpty()) {
                return refused(reply, "no such device");
            }
            boolean indoor = call.path.contains("/indoor/");
            List<JsonObject> readings = indoor ? indoorReadings.get(path[path.length - 1])
                    : outdoorReadings.get(devices.get(0).get("deviceLocCode").getAsString());
            boolean humidity = call.path.startsWith("/mon/");
            String[] fields = indoor ? (humidity ? new String[] {"humidity"} : new String[] {"dustValue", "gasValue"})
                    : (humidity ? new String[] {"temperature", "humidity"} : new String[] {"pm25", "pm10", "aqi", "temperature"});
            body.add("data", history(readings == null ? new ArrayList<>() : readings, path[path.length - 3], path[path.length - 2], fields));
            return reply;
        }
        if (call.path.startsWith("/common/banner/") && banners.containsKey(path[3])) {
            reply.add("body", banners.get(path[3]).deepCopy());
            return reply;
        }
        Device device = call.path.startsWith("/common/event/") ? Device.DEVICES.get(path[path.length - 1])
                : call.path.startsWith("/common/control/devices/") ? Device.DEVICES.get(path[4]) : null;
        if (device == null) {
            return null;
        }
        body.addProperty("deviceId", device.deviceId);
        if (call.path.startsWith("/common/control/devices/")) {
            // /common/control/devices/<id>/A211/<attribute:value>: the device is told, and reports the change
            if (!device.online) {
                return refused(reply, "device is not connected");
            }
            String[] control = path[path.length - 1].split(":");
            device.set(control[0], Integer.parseInt(control[1]));
            return reply;
        }
        if (call.path.startsWith("/common/event/param/devices/") || call.path.startsWith("/common/event/sttus/devices/")) {
            // the filter lifetimes (A240) or the attributes (A210), as the device last reported them
            boolean lifetimes = call.path.startsWith("/common/event/param/");
            String apiNo = lifetimes ? "A240" : "A210";
            JsonObject record = new JsonObject();
            record.addProperty("apiGroup", apiNo);
            if (!lifetimes) {
                record.addProperty("utcDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            record.add("attributes", (lifetimes ? device.lifetimes : device.attributes).deepCopy());
            JsonArray records = new JsonArray();
            records.add(record);
            body.addProperty("apiNo", apiNo);
            body.addProperty("totalCnt", 1);
            body.add("data", records);
            return reply;
        }
        if (call.path.startsWith("/common/event/connsttus/devices/")) {
            if (!device.online) {
                reply.remove("body");
                return refused(reply, "device is not connected");
            }
            body.addProperty("connYn", "Y");
            body.addProperty("sessionId", device.sessionId);
            body.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return reply;
        }
        return null;
    }

    /** The reply turned into a refusal (E404) with this message. */
    static JsonObject refused(JsonObject reply, String message) {
        JsonObject headers = reply.getAsJsonObject("headers");
        headers.addProperty("resultCode", "E404");
        headers.addProperty("resultMessage", message);
        return reply;
    }

    /**
     * A day's readings hour by hour, or for a week (7 days) or a month (30 days) ending that day, each day's average;
     * days without readings are left out.
     */
    static JsonArray history(List<JsonObject> readings, String period, String date, String... fields) {
        JsonArray records = new JsonArray();
        LocalDate end = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        int days = period.equals("D") ? 1 : period.equals("W") ? 7 : 30;
        for (LocalDate day = end.minusDays(days - 1); !day.isAfter(end); day = day.plusDays(1)) {
            String dayText = day.format(DateTimeFormatter.BASIC_ISO_DATE);
            List<JsonObject> ofDay = new ArrayList<>();
            for (JsonObject reading : readings) {
                if (reading.get("date").getAsString().equals(dayText)) {
                    ofDay.add(reading);
                }
            }
            ofDay.sort(Comparator.comparingInt(reading -> reading.get("hour").getAsInt()));
            if (period.equals("D")) {
                for (JsonObject reading : ofDay) {
                    JsonObject record = new JsonObject();
                    record.add("date", reading.get("date"));
                    record.add("hour", reading.get("hour"));
                    if (reading.has("dustSensor")) {
                        record.add("dustSensor", reading.get("dustSensor"));
                    }
                    for (String field : fields) {
                        record.add(field, reading.get(field));
                    }
                    records.add(record);
                }
            } else if (!ofDay.isEmpty()) {
                JsonObject record = new JsonObject();
                record.addProperty("date", dayText);
                record.addProperty("hour", 0);
                if (ofDay.get(0).has("dustSensor")) {
                    record.add("dustSensor", ofDay.get(0).get("dustSensor"));
                }
                for (String field : fields) {
                    double sum = 0;
                    for (JsonObject reading : ofDay) {
                        sum += reading.get(field).getAsDouble();
                    }
                    double average = Math.round(sum / ofDay.size() * 10) / 10.0;
                    record.addProperty(field, average == Math.rint(average) ? (Number) (long) average : average);
                }
                records.add(record);
            }
        }
        return records;
    }
}
