/*
 * Holds a single constant, which loadAd takes and ignores.
 */
package com.mivorio.dev697128.app805934.ads;

/**
 * Stand-in for the ad service's placements: where on a screen an ad would go.
 */
public enum AdPlacement {
    CONTENT
}
