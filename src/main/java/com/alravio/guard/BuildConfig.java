package com.alravio.guard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
