// Stand-in for the platform's message-centre badge (not here).
package com.pridator.service.statusmanager;

public interface IMogoMsgCenter {
    void setMsgStatus(boolean hasMsg, int count);
}
