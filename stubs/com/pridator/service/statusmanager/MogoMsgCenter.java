// Stand-in for the launcher's message-centre badge (not here): keeps what it was last given.
package com.pridator.service.statusmanager;

public class MogoMsgCenter implements IMogoMsgCenter {
    public boolean hasMsg;
    public int count;

    @Override
    public void setMsgStatus(boolean hasMsg, int count) {
        this.hasMsg = hasMsg;
        this.count = count;
    }
}
