// Stand-in for the Facebook SDK's app events: keeps every event it is given (name, then the parameters, with
// the value to sum under "_valueToSum"), sending nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<Pair<String, Bundle>> LOGGED = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, new Bundle());
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED.add(new Pair<>(eventName, new Bundle(parameters)));
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, new Bundle());
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Bundle kept = new Bundle(parameters);
        kept.putDouble("_valueToSum", valueToSum);
        LOGGED.add(new Pair<>(eventName, kept));
    }
}
