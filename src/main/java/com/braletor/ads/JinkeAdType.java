package com.braletor.ads;

/**
 * The ad types that AdManager routes calls by.
 */
public enum JinkeAdType {
    BANNER, INTER, REWARD, NATIVE
}
