/*
 * Returns a random UUID as 32 hex characters, with its four hyphens stripped.
 */
package com.lannevel.stat.boxtracker.util;

import java.util.UUID;

public class UuidGenerator {
    public static String generateUuid() {
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }
}
