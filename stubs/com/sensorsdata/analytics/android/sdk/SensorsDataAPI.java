package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the SensorsData analytics SDK's entry point (not served by any registry): the real
 * one queues each tracked event and uploads it to the analytics server. This one keeps the last
 * events in its queue and uploads none; only a test reads them (StandIn.events).
 */
public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private static final int QUEUE_SIZE = 100;

    private final LinkedList<Event> queue = new LinkedList<>();
    private SAConfigOptions options;

    /** Starts the SDK with the app's server address and options; the stand-in keeps them. */
    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        INSTANCE.options = options;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        synchronized (queue) {
            queue.add(new Event(eventName, properties));
            if (queue.size() > QUEUE_SIZE) {
                queue.removeFirst();
            }
        }
    }

    /** A tracked event as the queue holds it. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    /** For tests: what was tracked. */
    public static final class StandIn {
        private StandIn() {
        }

        public static List<Event> events() {
            synchronized (INSTANCE.queue) {
                return new ArrayList<>(INSTANCE.queue);
            }
        }
    }
}
