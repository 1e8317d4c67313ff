/*
 * Stand-in for Urban Airship's NotificationIDGenerator (see UAirship): ids in sequence.
 */
package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIDGenerator {

    private static final AtomicInteger next = new AtomicInteger(1000);

    public static int nextID() {
        return next.getAndIncrement();
    }
}
