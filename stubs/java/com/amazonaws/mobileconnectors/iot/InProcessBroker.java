// Not a library class: the in-process MQTT broker (one per JVM) behind the aws-android-sdk-iot stand-in, shared with the
// device stand-ins. A message published on a topic goes to every subscription whose filter matches it (MQTT + and #
// wildcards), on one delivery thread, in publish order. Robolectric loads the app's classes again for each sandbox, so a
// copy that isn't the system class loader's hands each call to that one, with java.* types only: the app and the device
// stand-ins meet on one broker.
package com.amazonaws.mobileconnectors.iot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Unlike an MQTT broker it keeps no retained messages and no sessions, so a subscriber receives
 * only what is published after it subscribes.
 */
public final class InProcessBroker {
    private static final class Subscription {
        final Object client;
        final String topicFilter;
        final BiConsumer<String, byte[]> callback;

        Subscription(Object client, String topicFilter, BiConsumer<String, byte[]> callback) {
            this.client = client;
            this.topicFilter = topicFilter;
            this.callback = callback;
        }
    }

    private static final boolean SANDBOXED = InProcessBroker.class.getClassLoader() != ClassLoader.getSystemClassLoader();
    private static final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private static final ExecutorService delivery = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "InProcessBroker");
        thread.setDaemon(true);
        return thread;
    });

    private InProcessBroker() {
    }

    /** A client subscribing again to the same filter replaces its earlier subscription, as in MQTT. */
    public static void subscribe(Object client, String topicFilter, BiConsumer<String, byte[]> callback) {
        if (SANDBOXED) {
            call("subscribe", client, topicFilter, callback);
            return;
        }
        subscriptions.removeIf(s -> s.client == client && s.topicFilter.equals(topicFilter));
        subscriptions.add(new Subscription(client, topicFilter, callback));
    }

    public static void unsubscribeAll(Object client) {
        if (SANDBOXED) {
            call("unsubscribeAll", client);
            return;
        }
        subscriptions.removeIf(s -> s.client == client);
    }

    /** Drops every subscription: the clients of an ended process are gone. */
    public static void reset() {
        if (SANDBOXED) {
            call("reset");
            return;
        }
        subscriptions.clear();
    }

    public static void publish(final String topic, final byte[] payload) {
        if (SANDBOXED) {
            call("publish", topic, payload);
            return;
        }
        for (final Subscription s : subscriptions) {
            if (matches(s.topicFilter, topic)) {
                post(() -> s.callback.accept(topic, payload));
            }
        }
    }

    public static void post(Runnable runnable) {
        if (SANDBOXED) {
            call("post", runnable);
            return;
        }
        delivery.execute(runnable);
    }

    /** "+" matches one level, a trailing "#" the rest (or none); filters starting with a wildcard skip "$" topics. */
    static boolean matches(String topicFilter, String topic) {
        if (topic.startsWith("$") && (topicFilter.startsWith("+") || topicFilter.startsWith("#"))) {
            return false;
        }
        // Filters are not checked: a "#" that is not the last level, which MQTT forbids, matches
        // here as if the filter ended at it.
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

    /** Calls the system class loader's copy of a public static method (matched by name and argument count). */
    private static void call(String name, Object... args) {
        try {
            for (Method method : Class.forName(InProcessBroker.class.getName(), true, ClassLoader.getSystemClassLoader())
                    .getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.invoke(null, args);
                    return;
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
