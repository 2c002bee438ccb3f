/*
 * Stand-in for the air purifiers and dehumidifiers themselves, as the cloud and the app see them once registered: each
 * keeps its attributes (A.. for air purifiers, D.. for group type 2, S.. sensor readings, P01-P03 filter lifetimes) and
 * its connection (online, the MQTT session), and speaks on AWS IoT through the in-process broker: it answers the app's
 * request on its event topic (Quarinex/Event/<productGroup>/<modelIdAwsIot>/<deviceId>) with an A000 acknowledgement and
 * then its attributes (A210), publishes A210 again when its attributes change, and publishes presence events
 * ($aws/events/presence/<connected|disconnected>/<deviceId>) when it connects or disconnects.
 */
package standin;

import com.amazonaws.mobileconnectors.iot.InProcessBroker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Device {

    static final Map<String, Device> DEVICES = new LinkedHashMap<>();

    final String deviceId;
    final String eventTopic;
    final JsonObject attributes = new JsonObject();
    /** Filter lifetimes in hours (P01-P03). */
    final JsonObject lifetimes = new JsonObject();
    boolean online;
    String sessionId;

    Device(String deviceId, String productGroup, String modelIdAwsIot) {
        this.deviceId = deviceId;
        this.eventTopic = "Quarinex/Event/" + productGroup + "/" + modelIdAwsIot + "/" + deviceId;
    }

    static void reset() {
        DEVICES.clear();
        InProcessBroker.reset();
    }

    /** A device as it leaves the factory: on, automatic, clean air; its filters have run the given hours. */
    static Device add(JsonObject info, int modelGroupType, int filterLifetimeHours) {
        Device device = new Device(info.get("deviceId").getAsString(), info.get("productGroup").getAsString(),
                info.get("modelIdAwsIot").getAsString());
        if (modelGroupType == 2) {
            for (String[] attribute : new String[][] {{"D02", "1"}, {"D03", "1"}, {"D04", "1"}, {"D05", "50"},
                    {"D07", "0"}, {"D08", "0"}, {"D09", "1"}, {"D10", "55"}, {"D11", "0"}, {"D12", "0"}, {"D15", "0"}}) {
                device.attributes.addProperty(attribute[0], Integer.parseInt(attribute[1]));
            }
        } else {
            for (String[] attribute : new String[][] {{"A02", "1"}, {"A03", "1"}, {"A04", "1"}, {"A07", "0"},
                    {"A08", "0"}, {"A09", "1"}, {"A10", "0"}, {"A15", "0"}, {"A21", "1000"}, {"S07", "1"}}) {
                device.attributes.addProperty(attribute[0], Integer.parseInt(attribute[1]));
            }
        }
        device.lifetimes.addProperty("P01", filterLifetimeHours);
        device.lifetimes.addProperty("P02", 0);
        device.lifetimes.addProperty("P03", 0);
        DEVICES.put(device.deviceId, device);
        device.connect();
        return device;
    }

    void connect() {
        online = true;
        sessionId = UUID.randomUUID().toString();
        InProcessBroker.subscribe(this, eventTopic, this::onMessage);
        presence("connected", false);
    }

    void disconnect(boolean clientInitiated) {
        presence("disconnected", clientInitiated);
        InProcessBroker.unsubscribeAll(this);
        online = false;
    }

    /** The app's request names this device and carries no attributes; the device's own messages do carry them. */
    void onMessage(String topic, byte[] payload) {
        JsonElement message = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8));
        JsonObject values = message.isJsonObject() ? message.getAsJsonObject().getAsJsonObject("values") : null;
        if (values != null && values.has("deviceId") && !values.has("attributes")) {
            publish("A000", new JsonObject());
            publish("A210", attributes);
        }
    }

    /** A change of its attributes (a control through the cloud, or a change of the air), reported at once. */
    void set(String attribute, int value) {
        attributes.addProperty(attribute, value);
        if (online) {
            publish("A210", attributes);
        }
    }

    void publish(String apiNo, JsonObject values) {
        JsonObject body = new JsonObject();
        body.addProperty("apiNo", apiNo);
        body.add("attributes", values.deepCopy());
        JsonObject message = new JsonObject();
        message.add("values", body);
        InProcessBroker.publish(eventTopic, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    void presence(String eventType, boolean clientInitiated) {
        // AWS IoT's lifecycle events carry principalIdentifier and versionNumber and give
        // clientInitiatedDisconnect only on disconnect. These events leave out the first two and
        // send the flag on connect as well.
        JsonObject event = new JsonObject();
        event.addProperty("clientId", deviceId);
        event.addProperty("timestamp", System.currentTimeMillis());
        event.addProperty("eventType", eventType);
        event.addProperty("sessionIdentifier", sessionId);
        event.addProperty("clientInitiatedDisconnect", clientInitiated);
        InProcessBroker.publish("$aws/events/presence/" + eventType + "/" + deviceId,
                event.toString().getBytes(StandardCharsets.UTF_8));
    }
}
