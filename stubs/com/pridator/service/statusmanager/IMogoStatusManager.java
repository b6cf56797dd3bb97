// Stand-in for the platform's status manager (not here).
package com.pridator.service.statusmanager;

public interface IMogoStatusManager {
    boolean isV2XShow();

    boolean isVoiceShow();

    boolean isMainPageOnResume();

    void setPushUIShow(String tag, boolean show);

    void registerStatusChangedListener(String tag, StatusDescriptor sd, IMogoStatusChangedListener listener);

    void unregisterStatusChangedListener(String tag, StatusDescriptor sd, IMogoStatusChangedListener listener);
}
