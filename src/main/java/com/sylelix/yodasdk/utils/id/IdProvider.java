package com.sylelix.yodasdk.utils.id;

import java.util.UUID;

/**
 * A random id made once per process.
 */
public class IdProvider {

    private static final String UNIQUE_ID = UUID.randomUUID().toString();

    public static String getUniqueId() {
        return UNIQUE_ID;
    }
}
