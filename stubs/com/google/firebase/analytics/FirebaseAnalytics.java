/** Stand-in for Firebase Analytics: keeps the logged events in memory instead of sending them. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseAnalytics {

    private static final Map<Context, FirebaseAnalytics> instances = new WeakHashMap<>();

    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /** One instance per application context. */
    public static FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        synchronized (instances) {
            FirebaseAnalytics instance = instances.get(appContext);
            if (instance == null) {
                instance = new FirebaseAnalytics();
                instances.put(appContext, instance);
            }
            return instance;
        }
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            // Any name is recorded as given, unlike Firebase Analytics, which drops events whose
            // names break its naming rules.
            events.add(new LoggedEvent(name, params));
        }
    }

    /** The events logged so far, oldest first. */
    public List<LoggedEvent> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    /** One logged event: its name and the parameters it was given. */
    public static final class LoggedEvent {

        private final String name;
        private final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }
    }

    public static final class Param {
        /**
         * Only two parameter names exist here; Firebase defines many more.
         */
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }
}
