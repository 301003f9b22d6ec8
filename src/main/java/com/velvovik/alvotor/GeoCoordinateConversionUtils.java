package com.velvovik.alvotor;

import java.util.Locale;

/**
 * Converts coordinates between decimal degrees and degrees, minutes and seconds for the coordinate
 * dialog. Hemispheres are the letters of R.string.geocoord_North/South/East/West.
 */
final class GeoCoordinateConversionUtils {

    private GeoCoordinateConversionUtils() {
    }

    /** Whole degrees, whole minutes and seconds (two decimals) of a non-negative angle. */
    static String[] splitDms(final double degrees) {
        final int d = (int) degrees;
        final double m = (degrees - d) * 60;
        final double s = (m - (int) m) * 60;
        return new String[] {String.valueOf(d), String.valueOf((int) m), String.format(Locale.US, "%.2f", s)};
    }

    static String latHemisphere(final double latitude) {
        return latitude < 0 ? "S" : "N";
    }

    static String lngHemisphere(final double longitude) {
        return longitude < 0 ? "W" : "E";
    }

    /** Decimal degrees of hemisphere, degrees, minutes, seconds; negative in the south and west. */
    static String formatDms(final String hemisphere, final String degrees, final String minutes, final String seconds) {
        final double value = parse(degrees) + parse(minutes) / 60 + parse(seconds) / 3600;
        final boolean negative = hemisphere.equals("S") || hemisphere.equals("W");
        return String.format(Locale.US, "%.6f", negative ? -value : value);
    }

    private static double parse(final String text) {
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }
}
