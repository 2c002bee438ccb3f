/*
 * Stand-in for the app's "Open API" backend, the device cloud (us.api.airhub.example and the other hosts tagged OpenApi
 * in stubs/hosts): replies carry headers.resultCode "S100" and a body. Keeps in memory the IoT root-CA URL it hands out,
 * the server notices and the room names offered for devices.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;

final class OpenApi {

    static String caUrl;
    static JsonArray notices;
    /** The room names offered for a device (English, Korean). */
    static JsonArray roomNames;

    static void reset() {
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
                urls.add(caUrl);
                body.add("caUrl", urls);
                return reply;
            case "/common/notice":
                body.add("data", notices.deepCopy());
                return reply;
            case "/alexa/v1/customnames/":
                body.add("data", roomNames.deepCopy());
                return reply;
            default:
                return null;
        }
    }
}
