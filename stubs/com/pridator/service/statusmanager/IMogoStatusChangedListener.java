// Stand-in for the platform's status listener (not here).
package com.pridator.service.statusmanager;

public interface IMogoStatusChangedListener {
    void onStatusChanged(StatusDescriptor sd, boolean open);
}
