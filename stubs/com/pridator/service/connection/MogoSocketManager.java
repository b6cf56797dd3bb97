// Stand-in for the platform's socket manager (not here): listeners per message type; receive()
// is the socket's side, a message of a type arriving as JSON text.
package com.pridator.service.connection;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MogoSocketManager {
    private final Map<Integer, List<IMogoOnMessageListener<Object>>> listeners = new HashMap<>();
    private final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public void registerOnMessageListener(int type, IMogoOnMessageListener<?> listener) {
        listeners.computeIfAbsent(type, key -> new ArrayList<>()).add((IMogoOnMessageListener<Object>) listener);
    }

    public void receive(int type, String json) {
        for (IMogoOnMessageListener<Object> listener : listeners.getOrDefault(type, new ArrayList<>())) {
            listener.onMsgReceived(gson.fromJson(json, listener.target()));
        }
    }
}
