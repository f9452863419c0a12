/*
 * Stand-in for the Weibo share SDK's Utility (com.sina.weibo.sdk.utils), which no registry serves.
 * Written from its caller WBShare: a new unique id for each shared object.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
