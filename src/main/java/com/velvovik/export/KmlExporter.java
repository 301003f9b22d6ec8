package com.velvovik.export;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.alvotor.util.Utils;

import com.velvovik.alvotor.R;

import geo.GeoMath;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import model.Measurement;

/**
 * Writes a KML file of the session in steps: header, document start, then style and folder of
 * each series, then the closing; the styles and folders come from the app's KML writer. The
 * target is a Uri (a file, or a document of the picked folder); the File forms name dir/name.
 */
public final class KmlExporter {
    private static Context context;

    private KmlExporter() {
    }

    private static void append(final Uri target, final boolean append, final String text) {
        try (OutputStream out = context.getContentResolver().openOutputStream(target, append ? "wa" : "wt")) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Uri uri(final File dir, final String name) {
        return Uri.fromFile(new File(dir, name));
    }

    public static void writeHeader(final Context ctx, final File dir, final String name) {
        writeHeader(ctx, uri(dir, name));
    }

    public static void writeHeader(final Context ctx, final Uri target) {
        context = ctx;
        append(target, false, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
    }

    public static void beginDocument(final File dir, final String name) {
        beginDocument(uri(dir, name));
    }

    /** The document is named with kmlwriter_title, by which the app knows its own files. */
    public static void beginDocument(final Uri target) {
        append(target, true, "<Document>\n<name>" + TextUtils.htmlEncode(context.getString(R.string.kmlwriter_title)) + "</name>\n");
    }

    public static void writePolygon(final File dir, final String name, final Measurement session, final int id,
            final boolean closed) {
        writePolygon(uri(dir, name), session, id, closed);
    }

    /** The style of series id; closed series are filled. */
    public static void writePolygon(final Uri target, final Measurement session, final int id, final boolean closed) {
        Utils.writeKmlStyle(context, target, session, id, closed);
    }

    public static void writePlacemark(final Context ctx, final File dir, final String name, final Measurement session,
            final int id, final double[] center, final String unit, final String area, final String perimeter,
            final boolean closed) {
        writePlacemark(ctx, uri(dir, name), session, id, center, unit, area, perimeter, closed);
    }

    /** The folder of series id: its points, path or area, and the unit, area and perimeter texts. */
    public static void writePlacemark(final Context ctx, final Uri target, final Measurement session,
            final int id, final double[] center, final String unit, final String area, final String perimeter,
            final boolean closed) {
        Utils.writeKmlFolder(ctx, target, session, id,
                GeoMath.segmentDistances(session.polygons.get(id).getPoints()), unit, area, perimeter, closed);
    }

    public static File finish(final File dir, final String name) {
        finish(uri(dir, name));
        return new File(dir, name);
    }

    public static void finish(final Uri target) {
        append(target, true, "</Document>\n</kml>\n");
    }
}
