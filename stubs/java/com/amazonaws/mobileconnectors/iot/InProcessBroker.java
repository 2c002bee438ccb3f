// Not a library class: the in-process MQTT broker (one per JVM) behind the aws-android-sdk-iot stand-in, shared with the
// device stand-ins. A message published on a topic goes to every subscription whose filter matches it (MQTT + and #
// wildcards), on one delivery thread, in publish order.
package com.amazonaws.mobileconnectors.iot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class InProcessBroker {
    private static final class Subscription {
        final Object client;
        final String topicFilter;
        final AWSIotMqttNewMessageCallback callback;

        Subscription(Object client, String topicFilter, AWSIotMqttNewMessageCallback callback) {
            this.client = client;
            this.topicFilter = topicFilter;
            this.callback = callback;
        }
    }

    private static final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private static final ExecutorService delivery = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "InProcessBroker");
        thread.setDaemon(true);
        return thread;
    });

    private InProcessBroker() {
    }

    /** A client subscribing again to the same filter replaces its earlier subscription, as in MQTT. */
    public static void subscribe(Object client, String topicFilter, AWSIotMqttNewMessageCallback callback) {
        subscriptions.removeIf(s -> s.client == client && s.topicFilter.equals(topicFilter));
        subscriptions.add(new Subscription(client, topicFilter, callback));
    }

    public static void unsubscribeAll(Object client) {
        subscriptions.removeIf(s -> s.client == client);
    }

    public static void publish(final String topic, final byte[] payload) {
        for (final Subscription s : subscriptions) {
            if (matches(s.topicFilter, topic)) {
                post(() -> s.callback.onMessageArrived(topic, payload));
            }
        }
    }

    static void post(Runnable runnable) {
        delivery.execute(runnable);
    }

    /** "+" matches one level, a trailing "#" the rest (or none); filters starting with a wildcard skip "$" topics. */
    static boolean matches(String topicFilter, String topic) {
        if (topic.startsWith("$") && (topicFilter.startsWith("+") || topicFilter.startsWith("#"))) {
            return false;
        }
        String[] filterLevels = topicFilter.split("/", -1);
        String[] topicLevels = topic.split("/", -1);
        for (int i = 0; i < filterLevels.length; i++) {
            if (filterLevels[i].equals("#")) {
                return true;
            }
            if (i >= topicLevels.length || !(filterLevels[i].equals("+") || filterLevels[i].equals(topicLevels[i]))) {
                return false;
            }
        }
        return filterLevels.length == topicLevels.length;
    }
}
