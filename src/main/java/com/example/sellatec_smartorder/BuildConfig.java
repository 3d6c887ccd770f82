package com.example.sellatec_smartorder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
