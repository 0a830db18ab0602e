/*
 * Builds Google Maps markers whose icons are 50x50 px bitmaps, taken either from an image URL
 * through Glide or from a drawable resource. When no bitmap is obtained, it falls back to a plain
 * non-draggable marker with the default icon. getCurrentLocation sets up high-accuracy request
 * parameters.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Interfaces.LocationListener;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class LocationUtils {

    private final static String LOG_TAG = LocationUtils.class.getSimpleName();


    /**
     * Glide's get() blocks until the image is loaded, so this must run off the main thread. The
     * 640x640 fetch is shrunk to a 50x50 icon without filtering, and an interrupt or load failure
     * yields the default marker.
     */
    public static MarkerOptions getMapViewMarker(Context context, LatLng position, String imageUrl) {
        Bitmap bmp = null;
        try {
            bmp = Glide.with(context).asBitmap().load(imageUrl).into(320 * 2, 320 * 2).get();
        } catch (InterruptedException | ExecutionException e) {
            Timber.e(e);
        }
        if (bmp != null) {
            Bitmap small = Bitmap.createScaledBitmap(bmp, 100 / 2, 100 / 2, false);
            return new MarkerOptions().position(position).draggable(false)
                    .icon(BitmapDescriptorFactory.fromBitmap(small));
        }
        return new MarkerOptions().position(position).draggable(false);
    }


    public static MarkerOptions getMapViewMarker(LatLng position, int resid) {

        // Decodes with the application's resources, so no Context argument is needed; a null
        // decode leads to the default marker.
        Bitmap bmp = BitmapFactory.decodeResource(GatekeeperApplication.getInstance().getResources(), resid);
        if (bmp != null) {
            Bitmap small = Bitmap.createScaledBitmap(bmp, 100 / 2, 100 / 2, false);
            return new MarkerOptions().position(position).draggable(false)
                    .icon(BitmapDescriptorFactory.fromBitmap(small));
        }
        return new MarkerOptions().position(position).draggable(false);
    }

    // Only builds the location request; no location lookup is started.
    public static void getCurrentLocation(final Activity activity, final LocationListener locationListener) {


        LocationRequest mLocationRequest = new LocationRequest();
        // Asks for updates every 10 s, never faster than every 5 s, at high accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

    }

}
