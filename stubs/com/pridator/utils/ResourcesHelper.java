// Stand-in for the platform's resource helper (not here).
package com.pridator.utils;

import android.content.Context;

public class ResourcesHelper {
    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }
}
