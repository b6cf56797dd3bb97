// Stand-in for the platform's map service (not here): hands out the one location client.
package com.pridator.map;

import android.content.Context;

import com.pridator.map.location.MogoLocationClient;

public class MogoMapService {
    private final MogoLocationClient locationClient = new MogoLocationClient();

    public MogoLocationClient getSingletonLocationClient(Context context) {
        return locationClient;
    }
}
