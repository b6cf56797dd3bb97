// Stand-in for the platform's socket message listener (not here).
package com.pridator.service.connection;

public interface IMogoOnMessageListener<T> {
    Class<T> target();

    void onMsgReceived(T t);
}
