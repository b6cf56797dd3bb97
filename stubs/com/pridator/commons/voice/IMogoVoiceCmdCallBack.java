// Stand-in for the platform's voice command callback (not here).
package com.pridator.commons.voice;

public interface IMogoVoiceCmdCallBack {
    void onCmdAction(String speakText);

    void onCmdSelected(String cmd);

    void onCmdCancel(String speakText);

    void onSpeakEnd(String speakText);

    void onSpeakSelectTimeOut(String speakText);
}
