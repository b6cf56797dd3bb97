// Stand-in for the platform's status names (not here).
package com.pridator.service.statusmanager;

public enum StatusDescriptor {
    V2X_UI, VOICE_UI
}
