package com.velvovik.io;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import model.LatLon;
import model.MapPoint;
import model.Measurement;
import model.PointSeries;

/**
 * Reads the polygons and paths of a KML file. A file of this app (plm_ tags in its points) holds
 * one series per Folder with notes, radii, title and colours, read by AppUtils.parse; a file of
 * another app gives one series per Placemark with coordinates, named after the placemark.
 */
public final class PolygonFileReader {

    private PolygonFileReader() {
    }

    /** The series of the document; empty when it cannot be read. */
    public static Measurement read(final Context context, final DocumentFile file) {
        try (InputStream in = context.getContentResolver().openInputStream(file.getUri())) {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            // AppUtils.parse finds a series' Style by getElementById, which needs the ids marked.
            final NodeList styles = document.getElementsByTagName("Style");
            for (int i = 0; i < styles.getLength(); i++) {
                if (((Element) styles.item(i)).hasAttribute("id")) {
                    ((Element) styles.item(i)).setIdAttribute("id", true);
                }
            }
            // This app's writer puts its plm_ tags in every point; other files are read by Placemarks.
            if (document.getElementsByTagName("plm_note").getLength() == 0) {
                return readPlacemarks(document.getElementsByTagName("Placemark"));
            }
            return AppUtils.parse(document, document.getElementsByTagName("Folder"));
        } catch (IOException | RuntimeException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            e.printStackTrace();
        }
        return new Measurement();
    }

    private static Measurement readPlacemarks(final NodeList placemarks) {
        final Measurement result = new Measurement();
        for (int i = 0; i < placemarks.getLength(); i++) {
            final Element placemark = (Element) placemarks.item(i);
            final NodeList coordinates = placemark.getElementsByTagName("coordinates");
            if (coordinates.getLength() == 0 || placemark.getElementsByTagName("Point").getLength() > 0) {
                continue;
            }
            final PointSeries series = new PointSeries();
            final NodeList names = placemark.getElementsByTagName("name");
            series.title = names.getLength() > 0 ? names.item(0).getTextContent().trim() : "";
            final String[] tuples = coordinates.item(0).getTextContent().trim().split("\\s+");
            // A polygon's ring repeats its first point at the end; the series holds it once.
            final int n = placemark.getElementsByTagName("Polygon").getLength() > 0 && tuples.length > 1
                    && tuples[0].equals(tuples[tuples.length - 1]) ? tuples.length - 1 : tuples.length;
            for (final String tuple : java.util.Arrays.copyOf(tuples, n)) {
                final String[] parts = tuple.split(",");
                if (parts.length >= 2) {
                    series.addPoint(new MapPoint(new LatLon(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]))));
                }
            }
            result.add(series);
        }
        return result;
    }
}
