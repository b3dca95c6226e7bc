package com.dorridex.cakeRecipes;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
