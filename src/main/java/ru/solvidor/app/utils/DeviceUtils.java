/*
 * Creates a random UUID string for use as a device id, and reports the device as rooted only when
 * RootBeer's full check and its check without BusyBox both agree.
 */
package ru.solvidor.app.utils;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

import java.util.UUID;

public class DeviceUtils {

    public static String generateDeviceId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isRooted(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        return rootBeer.isRooted() && rootBeer.isRootedWithoutBusyBoxCheck();
    }
}
