// Stand-in for the launcher's status manager (not here): keeps the flags that the launcher sets
// (setStatus, mainPageOnResume), tells the registered listeners when a flag changes, and keeps
// what setPushUIShow was given.
package com.pridator.service.statusmanager;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class MogoStatusManager implements IMogoStatusManager {
    private final Map<StatusDescriptor, Boolean> status = new EnumMap<>(StatusDescriptor.class);
    private final Map<StatusDescriptor, Map<String, IMogoStatusChangedListener>> listeners =
            new EnumMap<>(StatusDescriptor.class);
    public final Map<String, Boolean> pushUIShow = new HashMap<>();
    public boolean mainPageOnResume;

    public void setStatus(StatusDescriptor sd, boolean open) {
        if (status.getOrDefault(sd, false) == open) {
            return;
        }
        status.put(sd, open);
        for (IMogoStatusChangedListener listener : listeners.getOrDefault(sd, new HashMap<>()).values()) {
            listener.onStatusChanged(sd, open);
        }
    }

    @Override
    public boolean isV2XShow() {
        return status.getOrDefault(StatusDescriptor.V2X_UI, false);
    }

    @Override
    public boolean isVoiceShow() {
        return status.getOrDefault(StatusDescriptor.VOICE_UI, false);
    }

    @Override
    public boolean isMainPageOnResume() {
        return mainPageOnResume;
    }

    @Override
    public void setPushUIShow(String tag, boolean show) {
        pushUIShow.put(tag, show);
    }

    @Override
    public void registerStatusChangedListener(String tag, StatusDescriptor sd, IMogoStatusChangedListener listener) {
        listeners.computeIfAbsent(sd, key -> new HashMap<>()).put(tag, listener);
    }

    @Override
    public void unregisterStatusChangedListener(String tag, StatusDescriptor sd, IMogoStatusChangedListener listener) {
        listeners.getOrDefault(sd, new HashMap<>()).remove(tag, listener);
    }
}
