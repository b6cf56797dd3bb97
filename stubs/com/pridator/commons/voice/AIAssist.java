// Stand-in for the car's voice service (not here): keeps the phrases of each command, logs and
// keeps what it speaks; hear() is the car's side, a phrase heard without the wake word.
package com.pridator.commons.voice;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIAssist {
    private static AIAssist instance;
    private final Map<String, List<String>> phrases = new HashMap<>();
    private final Map<String, IMogoVoiceCmdCallBack> callbacks = new HashMap<>();
    public final List<String> spoken = new ArrayList<>();

    public static synchronized AIAssist getInstance(Context context) {
        if (instance == null) {
            instance = new AIAssist();
        }
        return instance;
    }

    public void speakTTSVoice(String text) {
        speakTTSVoice(text, null);
    }

    public void speakTTSVoice(String text, IMogoVoiceCmdCallBack callBack) {
        Log.d("AIAssist", "speak " + text);
        spoken.add(text);
    }

    public void registerUnWakeupCommand(String cmd, String[] words, IMogoVoiceCmdCallBack callBack) {
        phrases.put(cmd, Arrays.asList(words));
        callbacks.put(cmd, callBack);
    }

    public void unregisterUnWakeupCommand(String cmd) {
        phrases.remove(cmd);
        callbacks.remove(cmd);
    }

    public boolean hear(String phrase) {
        for (Map.Entry<String, List<String>> entry : phrases.entrySet()) {
            if (entry.getValue().contains(phrase)) {
                callbacks.get(entry.getKey()).onCmdSelected(entry.getKey());
                return true;
            }
        }
        return false;
    }
}
