// Stand-in for the analytics service (not here): logs and keeps each event with its properties.
package com.pridator.service.analytics;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MogoAnalytics implements IMogoAnalytics {
    public final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void track(String event, Map<String, String> properties) {
        Log.d("MogoAnalytics", event + " " + properties);
        events.add(new AbstractMap.SimpleEntry<>(event, new HashMap<>(properties)));
    }
}
