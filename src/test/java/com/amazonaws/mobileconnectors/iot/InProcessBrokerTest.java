package com.amazonaws.mobileconnectors.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A message published through the AWS IoT stand-in reaches the subscribers of its topic (wildcards included) and no one else. */
public class InProcessBrokerTest {

    private static AWSIotMqttManager connect(String clientId) throws InterruptedException {
        AWSIotMqttManager manager = new AWSIotMqttManager(clientId, "broker.local");
        BlockingQueue<AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus> statuses = new LinkedBlockingQueue<>();
        manager.connect(null, (status, throwable) -> statuses.add(status));
        assertEquals(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, statuses.poll(5, TimeUnit.SECONDS));
        assertEquals(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, statuses.poll(5, TimeUnit.SECONDS));
        return manager;
    }

    @Test
    public void deliversToMatchingSubscribersOnly() throws Exception {
        AWSIotMqttManager app = connect("app");
        AWSIotMqttManager other = connect("other");
        BlockingQueue<String> appMessages = new LinkedBlockingQueue<>();
        BlockingQueue<String> otherMessages = new LinkedBlockingQueue<>();
        AWSIotMqttNewMessageCallback toApp = (topic, data) -> appMessages.add(topic + " " + new String(data, StandardCharsets.UTF_8));
        app.subscribeToTopic("Quarinex/Event/AP/M1/dev1", AWSIotMqttQos.QOS0, toApp);
        app.subscribeToTopic("$aws/events/presence/+/dev1", AWSIotMqttQos.QOS0, toApp);
        other.subscribeToTopic("Quarinex/Event/AP/M1/dev2", AWSIotMqttQos.QOS0,
                (topic, data) -> otherMessages.add(topic + " " + new String(data, StandardCharsets.UTF_8)));

        other.publishString("{\"power\":1}", "Quarinex/Event/AP/M1/dev1", AWSIotMqttQos.QOS0);
        other.publishString("{\"eventType\":\"disconnected\"}", "$aws/events/presence/disconnected/dev1", AWSIotMqttQos.QOS0);
        other.publishString("{}", "$aws/events/presence/disconnected/dev2", AWSIotMqttQos.QOS0);
        app.publishString("last", "Quarinex/Event/AP/M1/dev2", AWSIotMqttQos.QOS0);

        assertEquals("Quarinex/Event/AP/M1/dev1 {\"power\":1}", appMessages.poll(5, TimeUnit.SECONDS));
        assertEquals("$aws/events/presence/disconnected/dev1 {\"eventType\":\"disconnected\"}", appMessages.poll(5, TimeUnit.SECONDS));
        // Messages come in publish order, so once "last" has arrived the others would have too.
        assertEquals("Quarinex/Event/AP/M1/dev2 last", otherMessages.poll(5, TimeUnit.SECONDS));
        assertNull(appMessages.poll());
        assertNull(otherMessages.poll());

        app.disconnect();
        other.disconnect();
    }
}
