package com.cyvotia.app762845;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
