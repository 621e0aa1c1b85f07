package com.brasaria.payopayo.egame;

/**
 * <pre>
 * Automatically generated file. DO NOT MODIFY
 * </pre>
 * 
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
