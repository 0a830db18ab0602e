package com.bralenia.addagatekeeper;

import java.lang.reflect.Constructor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Retrofit tells Android by the VM's name, which on this host is not Dalvik, and would then call
 * the app's callbacks on its network threads. As on a device, it takes its Android platform: the
 * callbacks come on the main thread. Registered in robolectric.properties (retrofit2 instrumented).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected static Object findPlatform() throws ReflectiveOperationException {
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}
