package com.velvovik.alvotor.settings;

/**
 * The unit system picked with the distance unit: length units 0-3 are metric, imperial, US and
 * nautical; any other is custom.
 */
public enum UnitModes {
    METRIC, IMPERIAL, US, NAUTICAL, CUSTOM
}
