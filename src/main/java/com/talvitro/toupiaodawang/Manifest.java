/*
 * Holds the custom permission name used for JPush messages.
 */
package com.talvitro.toupiaodawang;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talvitro.toupiaodawang.permission.JPUSH_MESSAGE";
    }
}
