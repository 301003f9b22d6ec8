package com.velvovik.export;

import android.content.Context;
import android.net.Uri;

import app.alvotor.util.Utils;

import geo.GeoMath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import q9.Measurement;

/**
 * Writes a KML file of the session in steps: header, document start, then style and folder of
 * each series, then the closing; the styles and folders come from the app's KML writer.
 */
public final class KmlExporter {
    private static Context context;

    private KmlExporter() {
    }

    private static void append(final File dir, final String name, final boolean append, final String text) {
        try (FileWriter writer = new FileWriter(new File(dir, name), append)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeHeader(final Context ctx, final File dir, final String name) {
        context = ctx;
        append(dir, name, false, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
    }

    public static void beginDocument(final File dir, final String name) {
        append(dir, name, true, "<Document>\n");
    }

    /** The style of series id; closed series are filled. */
    public static void writePolygon(final File dir, final String name, final Measurement session, final int id,
            final boolean closed) {
        Utils.writeKmlStyle(context, Uri.fromFile(new File(dir, name)), session, id, closed);
    }

    /** The folder of series id: its points, path or area, and the unit, area and perimeter texts. */
    public static void writePlacemark(final Context ctx, final File dir, final String name, final Measurement session,
            final int id, final double[] center, final String unit, final String area, final String perimeter,
            final boolean closed) {
        Utils.writeKmlFolder(ctx, Uri.fromFile(new File(dir, name)), session, id,
                GeoMath.segmentDistances(session.polygons.get(id).getPoints()), unit, area, perimeter, closed);
    }

    public static File finish(final File dir, final String name) {
        append(dir, name, true, "</Document>\n</kml>\n");
        return new File(dir, name);
    }
}
