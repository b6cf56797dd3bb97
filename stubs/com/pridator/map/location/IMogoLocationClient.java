// Stand-in for the platform's location client (not here).
package com.pridator.map.location;

import android.location.Location;

public interface IMogoLocationClient {
    Location getLastKnowLocation();
}
