// Stand-in for the car's location client (not here): the last location is what the launcher's
// side sets (speed in m/s).
package com.pridator.map.location;

import android.location.Location;

public class MogoLocationClient implements IMogoLocationClient {
    public Location location;

    @Override
    public Location getLastKnowLocation() {
        return location;
    }
}
