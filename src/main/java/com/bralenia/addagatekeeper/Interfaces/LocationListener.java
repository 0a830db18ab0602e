package com.bralenia.addagatekeeper.Interfaces;

import android.location.Location;

/**
 * Answer of a current-location request: the location once permission is there, or the refusal.
 */
public interface LocationListener {
    void onPermissionEnabled(Location location);

    void onPermissionDenied();
}
