package com.velvovik.alvotor;

import app.alvotor.util.Utils;

/**
 * Converts coordinates between decimal degrees and degrees, minutes and seconds for the coordinate
 * dialog, through the app's formatters in Utils. A hemisphere label is N/S or E/W followed by
 * 00°00'00.00", whose parts the dialog's watchers replace.
 */
final class GeoCoordinateConversionUtils {

    private GeoCoordinateConversionUtils() {
    }

    /** Degrees, minutes and seconds (two decimals) of a non-negative angle. */
    static String[] splitDms(final double degrees) {
        return Utils.splitDegreesMinutesSeconds(degrees);
    }

    static String latHemisphere(final double latitude) {
        return (latitude < 0 ? "S" : "N") + "00°00'00.00\"";
    }

    static String lngHemisphere(final double longitude) {
        return (longitude < 0 ? "W" : "E") + "00°00'00.00\"";
    }

    /** Decimal degrees of hemisphere, degrees, minutes, seconds; negative in the south and west. */
    static String dmsToDecimal(final String hemisphere, final String degrees, final String minutes, final String seconds) {
        return Utils.dmsToDecimal(hemisphere, degrees, minutes, seconds);
    }
}
