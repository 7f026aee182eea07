package com.talvitro.toupiaodawang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
