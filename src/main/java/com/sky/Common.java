package com.sky;

import com.sky.rxbus.RxBus;

/**
 * App-wide constants and the app-wide event bus.
 */
public class Common {

    /**
     * The intent key under which a screen receives its payload.
     */
    public static final String EXTRA = "extra";

    private static RxBus rxBus;

    /**
     * The one event bus of the app: every screen and presenter sends and receives through it.
     */
    public static synchronized RxBus getRxBus() {
        // Made on the first call; synchronized so threads calling first at the same moment get the
        // same bus.
        if (rxBus == null) {
            rxBus = new RxBus();
        }
        return rxBus;
    }
}
