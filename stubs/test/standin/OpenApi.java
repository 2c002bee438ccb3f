/*
 * Stand-in for the app's "Open API" backend, the device cloud (us.api.airhub.example and the other hosts tagged OpenApi
 * in stubs/hosts): replies carry headers.resultCode "S100" and a body. Keeps in memory the IoT root-CA URL it hands out
 * and the server notices.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;

final class OpenApi {

    static String caUrl;
    static JsonArray notices;

    static void reset() {
        caUrl = "http://iot-repo.example/rootCA/mqtt/AmazonRootCA1.pem";
        notices = new JsonArray();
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
            default:
                return null;
        }
    }
}
