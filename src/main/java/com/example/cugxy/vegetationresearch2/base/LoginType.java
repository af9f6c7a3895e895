package com.example.cugxy.vegetationresearch2.base;

/**
 * How the current user signed in.
 */
public enum LoginType {
    LT_NoLogin
}
