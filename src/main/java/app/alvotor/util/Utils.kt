/*
 * Formats latitude and longitude as text in several degree notations, turns degrees, minutes and
 * seconds typed as separate strings into signed decimal degrees, does small screen-pixel geometry,
 * and appends KML for one measurement series to an export file. The DMS and degree-minute
 * formatters first round the value to a whole count of their smallest unit, such as hundredths of
 * a second, and then split that count with integer division; the prefixed and alias functions only
 * add a hemisphere letter or a second name. writeKmlStyle and writeKmlFolder open the target Uri
 * in append mode and write only a Style block and a Folder block, so each call adds after whatever
 * the file already holds. The Style id written for an index is the one the Folder's area or path
 * placemark names for the same index. Private extensions and two small objects map the model's
 * series, points and style onto the names the writers use, and the coordinate text follows the
 * format setting held in MeasureState.
 */
package app.alvotor.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.PointF
import android.net.Uri
import android.text.TextUtils
import androidx.core.graphics.ColorUtils
import app.files2.MeasureState
import com.velvovik.alvotor.R
import model.SeriesStyle
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.osmdroid.util.GeoPoint
import model.LatLon
import model.MapPoint
import model.PointSeries

// The KML writer and the bounds test read the model under these names.
import model.LatLon as Coordinate
import model.MapPoint as Located
import model.Measurement as MeasurementSet

/**
 * Holds no instance state; every function lives in the companion object.
 */
class Utils {

    companion object {

        /**
         * Splits the text from formatDmsDecimal at its °, ' and " marks into degrees, minutes and
         * seconds, so 12.5 gives "12°30'00.00\"" and then ["12", "30", "00.00"]; the seconds keep
         * two decimals and the zero padding.
         */
        @JvmStatic
        fun splitDegreesMinutesSeconds(lat: Double): Array<String> {
            val dmsArray = arrayOfNulls<String>(3)
            val degreesMinutesSeconds = formatDmsDecimal(lat)
            dmsArray[0] = degreesMinutesSeconds.substring(0, degreesMinutesSeconds.indexOf("°"))
            dmsArray[1] = degreesMinutesSeconds.substring(degreesMinutesSeconds.indexOf("°") + 1, degreesMinutesSeconds.indexOf("'"))
            dmsArray[2] = degreesMinutesSeconds.substring(degreesMinutesSeconds.indexOf("'") + 1, degreesMinutesSeconds.indexOf("\""))
            // All three slots are filled above, so requireNoNulls turns the Array<String?> into
            // Array<String> without failing.
            return dmsArray.requireNoNulls()
        }

        /**
         * Formats a non-negative value as zero-padded whole degrees followed by minutes to three
         * decimals; for example 1.999999 gives 119999.94 thousandths, which rounds to 120000 and
         * prints "02°0.000'".
         */
        @JvmStatic
        fun formatDegreesMinutes(x: Double): String {
            // Counted in thousandths of a minute, so 59.9996 minutes round up into the next degree.
            val total = Math.round(x * 60000)
            // The remainder below one degree, converted from thousandths back to minutes; 119999
            // gives 59999 / 1000.0 = 59.999, so 1.99999 prints "01°59.999'".
            val min = total % 60000 / 1000.0
            return "${String.format(
                Locale.US,
                "%02d",
                total / 60000
            )}°${String.format(
                Locale.US,
                "%.3f",
                min
            )}\'"
        }

        /**
         * Straight-line pixel distance between two integer points, computed in floating point.
         */
        @JvmStatic
        fun distance(p1: Point, p2: Point): Float {
            val dx = (p1.x - p2.x).toFloat()
            val dy = (p1.y - p2.y).toFloat()
            return Math.sqrt((dy * dy + dx * dx).toDouble()).toFloat()
        }

        @JvmStatic
        fun distance(point: Point, pointF: PointF): Float {
            // The order of subtraction is reversed relative to the other overload, which makes no
            // difference because each delta is squared.
            val dx = pointF.x - point.x
            val dy = pointF.y - point.y
            return Math.sqrt((dy * dy + dx * dx).toDouble()).toFloat()
        }

        /**
         * A point on an edge counts as outside, because every comparison is strict; latitude must
         * lie between the south and north edges and longitude between the west and east edges.
         */
        @JvmStatic
        fun isInsideBounds(point: Coordinate, northWest: LatLon, southEast: LatLon): Boolean {
            return point.latitude() < northWest.latitude && point.latitude() > southEast.latitude &&
                point.longitude() > northWest.longitude && point.longitude() < southEast.longitude
        }

        // Joins degrees, minutes and seconds into signed decimal degrees; W and S are negative.
        @JvmStatic
        fun dmsToDecimal(hemisphere: String, degrees: String, minutes: String, seconds: String): String {
            val joined = degrees + minutes + seconds
            // If all three parts are empty, the empty string is returned; a single part that is
            // empty or no number, such as "-", counts as 0.
            if (joined == "") {
                return joined
            }
            // A value that does not parse becomes 0.0, so "12", "x", "30" is read as 12° 0' 30".
            val degreesValue = degrees.toDoubleOrNull() ?: 0.0
            val minutesValue = minutes.toDoubleOrNull() ?: 0.0
            val secondsValue = seconds.toDoubleOrNull() ?: 0.0
            // Any hemisphere other than exactly "W" or "S", including "" or lowercase "w", gives a
            // positive result.
            val sign = if (hemisphere != "W" && hemisphere != "S") 1.0 else -1.0
            // The fractional parts of degrees and minutes are dropped by floor, and only seconds
            // keep their fraction; "S", "33", "52", "4.8" gives (4.8/3600 + 52/60 + 33) * -1 =
            // -33.868, printed as "-33.868000".
            val floor = Math.floor(degreesValue)
            val decimal = (secondsValue / 3600.0 + (Math.floor(minutesValue) / 60.0 + floor)) * sign
            // Locale.US keeps a dot as the decimal separator, whatever the device locale.
            return String.format(Locale.US, "%.6f", decimal)
        }

        /**
         * Builds an osmdroid GeoPoint from the point's latitude and longitude.
         */
        @JvmStatic
        fun toGeoPoint(point: Located): GeoPoint {
            return GeoPoint(point.lat(), point.lon())
        }

        // Appends the KML line and polygon style of one measurement to the export file.
        @JvmStatic
        fun writeKmlStyle(context: Context, file: Uri, measurements: MeasurementSet, index: Int, filled: Boolean) {
            // With no series in the set, nothing is opened or written.
            if (!measurements.hasMeasurements()) {
                return
            }
            val measurement = measurements.measurement(index)
            val shown = measurement.isShown()
            val style = measurement.style
            // isShown and styled are fixed to true by the extensions below, so a style is written
            // for every index that the series list holds.
            if (shown && measurement.styled) {
                try {
                    // Mode "wa" opens the document for writing in append mode, so the style is
                    // added after whatever the file already contains.
                    val stream = context.contentResolver.openOutputStream(file, "wa")
                    val writer = PrintWriter(OutputStreamWriter(stream, StandardCharsets.UTF_8))
                    // The id alvotor_style_<index> is what writeKmlFolder's styleUrl points at
                    // for the same index.
                    writer.println(String.format("<Style id=\"alvotor_style_%s\">", index))
                    writer.println("<LineStyle>")
                    // The KML colour is Android's ARGB with its red and blue bytes swapped,
                    // printed as eight upper-case hex digits; a negative Int prints as its
                    // two's-complement bits, so 0xFF112233 becomes FF332211.
                    writer.println(String.format("<color>%08X</color>", KmlColors.toKmlColor(style.lineColor)))
                    writer.println(String.format("<width>%s</width>", 3))
                    writer.println("</LineStyle>")
                    writer.println("<PolyStyle>")
                    // The fill colour takes the series alpha in place of its own alpha byte, and
                    // only after that are red and blue swapped.
                    writer.println(String.format("<color>%08X</color>", KmlColors.toKmlColor(KmlColors.withAlpha(style.fillColor, style.fillAlpha))))
                    val outline: String
                    // The same flag sets both fill and outline, so a polygon is either filled and
                    // outlined or neither.
                    if (filled) {
                        writer.println("<fill>1</fill>")
                        outline = "<outline>1</outline>"
                    } else {
                        writer.println("<fill>0</fill>")
                        outline = "<outline>0</outline>"
                    }
                    writer.println(outline)
                    writer.println("</PolyStyle>")
                    writer.println("</Style>")
                    writer.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Appends a KML folder with a placemark per point, the area or path and a title point.
        @JvmStatic
        fun writeKmlFolder(
            context: Context, file: Uri, measurements: MeasurementSet, index: Int, distances: DoubleArray,
            unit: String, area: String, perimeter: String, closed: Boolean
        ) {
            // Like writeKmlStyle, this returns without touching the file when the set holds no
            // series.
            if (!measurements.hasMeasurements()) {
                return
            }
            val measurement = measurements.measurement(index)
            // A series without points writes no Folder at all.
            if (measurement.isShown() && measurement.hasPoints()) {
                try {
                    val stream = context.contentResolver.openOutputStream(file, "wa")
                    val writer = PrintWriter(OutputStreamWriter(stream, StandardCharsets.UTF_8))
                    writer.println("<Folder>")
                    // The title is HTML-escaped so that characters such as < and & stay valid
                    // inside the KML element.
                    writer.println(String.format(Locale.US, "<name>%s</name>", TextUtils.htmlEncode(measurement.title())))
                    var totalDistance = 0.0
                    var next: Int
                    var i = 0
                    // Writes one Placemark per point; i advances through next, which also serves
                    // as the 1-based number shown in the description.
                    while (i < measurement.pointCount()) {
                        val rawNote = measurement.point(i).note()
                        val note = TextUtils.htmlEncode(measurement.point(i).note())
                        val radius = measurement.point(i).radius()
                        writer.println("<Placemark>")
                        // The first-point check comes first, so a series with a single point gets
                        // #first_point and never #last_point.
                        writer.println(
                            if (i == 0) "<styleUrl>#first_point</styleUrl>"
                            else if (i == measurement.pointCount() - 1) "<styleUrl>#last_point</styleUrl>"
                            else "<styleUrl>#point</styleUrl>"
                        )
                        val nameLine: String
                        // The name is built from the raw note with newlines turned into spaces and
                        // then escaped, rather than from the escaped note, so a multi-line note
                        // fits on one name line.
                        if (note.length > 0) {
                            nameLine = String.format(
                                Locale.US, "<name>%d: %s</name>", i + 1,
                                TextUtils.htmlEncode(rawNote.replace("\n", " "))
                            )
                        } else {
                            nameLine = String.format(Locale.US, "<name>%d</name>", i + 1)
                        }
                        writer.println(nameLine)
                        writer.println("<description><![CDATA[<div>")
                        val locale = Locale.US
                        // Each label is a localized string resource; only the numbers in the
                        // format follow Locale.US.
                        val pointsFormat = "<b>" + context.getString(R.string.kmlwriter_points) + "</b> %d/%d<br>"
                        next = i + 1
                        writer.println(String.format(locale, pointsFormat, next, measurement.pointCount()))
                        // Format 1 text is split at the comma, so element 0 is used as the
                        // latitude and element 1 as the longitude.
                        val decimal = CoordinateFormatter.format(measurement.point(i).latitude(), measurement.point(i).longitude(), 1)
                        writer.println(
                            String.format(
                                locale,
                                "<b>" + context.getString(R.string.kmlwriter_latitude_dd) + "</b> %s <br>",
                                decimal.split(",")[0]
                            )
                        )
                        writer.println(
                            String.format(
                                locale,
                                "<b>" + context.getString(R.string.kmlwriter_longitude_dd) + "</b> %s <br>",
                                decimal.split(",")[1]
                            )
                        )
                        // When the user's setting is 1, these rows use MeasureState's format 2;
                        // for any other setting they use the whole-second DMS text from
                        // formatDmsCoordinates. The degree sign is written as the entity &#176;.
                        val dms = (if (CoordinateFormatter.mode == 1)
                            CoordinateFormatter.format(measurement.point(i).latitude(), measurement.point(i).longitude(), 2)
                        else
                            CoordinateFormatter.formatDms(measurement.point(i).latitude(), measurement.point(i).longitude()))
                            .replace("\u00b0", "&#176;")
                        writer.println(
                            String.format(
                                locale,
                                "<b>" + context.getString(R.string.kmlwriter_latitude_dms) + "</b> %s <br>",
                                dms.split(",")[0]
                            )
                        )
                        writer.println(
                            String.format(
                                locale,
                                "<b>" + context.getString(R.string.kmlwriter_longitude_dms) + "</b> %s <br>",
                                dms.split(",")[1]
                            )
                        )
                        // distances[k] is the distance from point k to point k+1, so the running
                        // total at point i adds up the first i legs; with distances [100, 50] and
                        // three points the totals are 0, 100 and 150.
                        if (i > 0) {
                            totalDistance += distances[i - 1]
                        }
                        writer.println(
                            String.format(
                                locale,
                                "<b>" + context.getString(R.string.kmlwriter_distance) + "</b> %.2f %s<br>",
                                totalDistance, unit
                            )
                        )
                        // The first point has no previous leg, so this row is skipped there.
                        if (i > 0) {
                            writer.println(
                                String.format(
                                    locale,
                                    "<b>" + context.getString(R.string.kmlwriter_distance_to_prev) + "</b> %.2f %s<br>",
                                    distances[i - 1], unit
                                )
                            )
                        }
                        // The last point has no next leg, so this row is skipped there; this is
                        // why distances needs pointCount - 1 entries.
                        if (i < measurement.pointCount() - 1) {
                            writer.println(
                                String.format(
                                    locale,
                                    "<b>" + context.getString(R.string.kmlwriter_distance_to_next) + "</b> %.2f %s<br>",
                                    distances[i], unit
                                )
                            )
                        }
                        // For a closed shape, the area and perimeter text, already formatted by
                        // the caller, is repeated in every point's description.
                        if (closed) {
                            writer.println(String.format(locale, "<b>----------------------</b><br>"))
                            writer.println(
                                String.format(
                                    locale,
                                    "<b>" + context.getString(R.string.kmlwriter_area) + "</b> %s<br>",
                                    area
                                )
                            )
                            writer.println(
                                String.format(
                                    locale,
                                    "<b>" + context.getString(R.string.kmlwriter_perimeter) + "</b> %s<br>",
                                    perimeter
                                )
                            )
                        }
                        val noteFormat = "<br><b>" + context.getString(R.string.kmlwriter_note) + "</b> %s <br>"
                        // The note is escaped before its newlines become <br>, so these tags
                        // survive while any markup typed into the note stays text.
                        writer.println(String.format(locale, noteFormat, note.replace("\n", "<br>")))
                        // The signature string is added only to the last point's description.
                        if (i == measurement.pointCount() - 1) {
                            writer.println(context.getString(R.string.kmlwriter_sign))
                        }
                        writer.println("</div>]]></description>")
                        writer.println("<Point>")
                        // plm_note and plm_radius sit inside the Point next to the coordinates and
                        // carry the escaped note and the radius to one decimal.
                        writer.print("<plm_note>")
                        writer.print(String.format(locale, "%s", note))
                        writer.println("</plm_note>")
                        writer.print("<plm_radius>")
                        writer.print(String.format(locale, "%.1f", radius))
                        writer.println("</plm_radius>")
                        writer.println("<coordinates>")
                        // KML wants longitude first, then latitude, then altitude, which is always
                        // 0 here.
                        writer.println(
                            String.format(
                                locale, "%.7f,%.7f,%.7f", measurement.point(i).longitude(),
                                measurement.point(i).latitude(), 0.0f
                            )
                        )
                        writer.println("</coordinates>")
                        writer.println("</Point>")
                        writer.println("</Placemark>")
                        i = next
                    }
                    val latitudeCenter: Double
                    val longitudeCenter: Double
                    // A closed series becomes a Polygon and an open one a LineString; both
                    // branches must assign the centre used by the title placemark below.
                    if (closed) {
                        writer.println("<Placemark>")
                        val locale = Locale.US
                        // An empty title falls back to the localized area name for the polygon
                        // placemark.
                        writer.println(
                            String.format(
                                locale, "<name>%s</name>",
                                TextUtils.htmlEncode(
                                    if (measurement.title().length > 0) measurement.title()
                                    else context.getString(R.string.kmlwriter_area_name)
                                )
                            )
                        )
                        writer.println("<description><![CDATA[]]></description>")
                        // The same alvotor_style_<index> id that writeKmlStyle defines.
                        writer.println(String.format("<styleUrl>#alvotor_style_%s</styleUrl>", index))
                        writer.println("<Polygon>")
                        writer.print("<plm_poly_title>")
                        writer.print(String.format(locale, "%s", TextUtils.htmlEncode(measurement.title())))
                        writer.println("</plm_poly_title>")
                        writer.println("<outerBoundaryIs>")
                        writer.println("<LinearRing>")
                        writer.println("<tessellate>1</tessellate>")
                        writer.println("<coordinates>")
                        var latitudeSum = 0.0
                        var longitudeSum = 0.0
                        var j = 0
                        // The ring ends with the first point again.
                        while (j <= measurement.pointCount()) {
                            val line: String
                            // On the final pass j equals pointCount and point 0 is written again
                            // without being added to the sums, so the centre averages each vertex
                            // only once.
                            if (j == measurement.pointCount()) {
                                line = String.format(
                                    Locale.US, "%.7f,%.7f,%.7f", measurement.point(0).longitude(),
                                    measurement.point(0).latitude(), 0.0f
                                )
                            } else {
                                longitudeSum += measurement.point(j).longitude()
                                latitudeSum += measurement.point(j).latitude()
                                line = String.format(
                                    Locale.US, "%.7f,%.7f,%.7f", measurement.point(j).longitude(),
                                    measurement.point(j).latitude(), 0.0f
                                )
                            }
                            writer.println(line)
                            j++
                        }
                        // The centre is the plain mean of the vertex coordinates, not the area
                        // centroid; for corners (0,0), (0,2), (2,2) and (2,0) it is (1,1).
                        latitudeCenter = latitudeSum / measurement.pointCount()
                        longitudeCenter = longitudeSum / measurement.pointCount()
                        writer.println("</coordinates>")
                        writer.println("</LinearRing>")
                        writer.println("</outerBoundaryIs>")
                        writer.println("</Polygon>")
                        writer.println("</Placemark>")
                    } else {
                        // An open path gets the localized path name when the title is empty and,
                        // unlike the polygon, no repeated closing point.
                        writer.println("<Placemark>")
                        writer.println(
                            String.format(
                                Locale.US, "<name>%s</name>",
                                TextUtils.htmlEncode(
                                    if (measurement.title().length > 0) measurement.title()
                                    else context.getString(R.string.kmlwriter_path_name)
                                )
                            )
                        )
                        writer.println("<description><![CDATA[]]></description>")
                        writer.println(String.format("<styleUrl>#alvotor_style_%s</styleUrl>", index))
                        writer.println("<LineString>")
                        writer.println("<tessellate>1</tessellate>")
                        writer.println("<coordinates>")
                        var latitudeSum = 0.0
                        var longitudeSum = 0.0
                        var j = 0
                        while (j < measurement.pointCount()) {
                            measurement.point(j).lat()
                            measurement.point(j).lon()
                            writer.println(
                                String.format(
                                    Locale.US, "%.7f,%.7f,%.7f", measurement.point(j).longitude(),
                                    measurement.point(j).latitude(), 0.0f
                                )
                            )
                            longitudeSum += measurement.point(j).longitude()
                            latitudeSum += measurement.point(j).latitude()
                            j++
                        }
                        // Same mean over the path's points as in the closed case.
                        latitudeCenter = latitudeSum / measurement.pointCount()
                        longitudeCenter = longitudeSum / measurement.pointCount()
                        writer.println("</coordinates>")
                        writer.println("</LineString>")
                        writer.println("</Placemark>")
                    }
                    // The title placemark is written for every series, placed at the centre
                    // computed above.
                    writer.println("<Placemark>")
                    val locale = Locale.US
                    writer.println(String.format(locale, "<name>%s</name>", TextUtils.htmlEncode(measurement.title())))
                    writer.println(String.format(locale, "<styleUrl>#poly_title</styleUrl>"))
                    // The title is shown at first only for closed shapes; for paths it is written
                    // with visibility 0.
                    writer.println(String.format(locale, "<visibility>%s</visibility>", if (closed) 1 else 0))
                    // The point id is poly_title_point_<index>, one per series index.
                    writer.println(String.format(locale, "<Point id=\"%s_%s\">", "poly_title_point", index))
                    writer.println("<coordinates>")
                    writer.println(String.format(locale, "%.7f,%.7f,%.7f", longitudeCenter, latitudeCenter, 0.0f))
                    writer.println("</coordinates>")
                    writer.println("</Point>")
                    writer.println("</Placemark>")
                    writer.println("</Folder>")
                    writer.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun midpoint(p1: Point, p2: Point): Point {
            // The halved sum is truncated toward zero, so (1,0) and (2,0) give (1,0).
            return Point(((p1.x + p2.x) * 0.5f).toInt(), ((p1.y + p2.y) * 0.5f).toInt())
        }

        @JvmStatic
        fun dpToPx(dp: Float): Int {
            // Uses the system display density rather than a Context's, and adding 0.5 rounds
            // positive results to the nearest pixel; 10 dp at density 2.625 gives 26.75, which
            // becomes 26.
            return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        /**
         * Zero and positive latitudes get N and negatives get S, and the magnitude is formatted
         * with seconds to two decimals, so -33.5 gives "S33°30'00.00\"".
         */
        @JvmStatic
        fun formatLatitude(latitude: Double) =
            StringBuilder(if (latitude >= 0) "N" else "S")
                .append(formatDmsDecimal(Math.abs(latitude))).toString()

        /**
         * Joins latitude and longitude as "N..., E..." with whole seconds; the sign of each value
         * picks the letter and only the magnitude is formatted.
         */
        @JvmStatic
        fun formatDmsCoordinates(latitude: Double, longitude: Double): String {
            val latString = StringBuilder(if (latitude >= 0) "N" else "S").append(formatDmsWhole(Math.abs(latitude))).toString()
            val lonString = StringBuilder(if (longitude >= 0) "E" else "W").append(formatDmsWhole(Math.abs(longitude))).toString()
            return "$latString, $lonString"
        }

        /**
         * Same layout as formatDmsCoordinates but with seconds to two decimals.
         */
        @JvmStatic
        fun formatCoordinatesDmsDecimal(latitude: Double, longitude: Double): String {
            val latString = StringBuilder(if (latitude >= 0) "N" else "S").append(formatDmsDecimal(Math.abs(latitude))).toString()
            val lonString = StringBuilder(if (longitude >= 0) "E" else "W").append(formatDmsDecimal(Math.abs(longitude))).toString()
            return "$latString, $lonString"
        }

        /**
         * Same layout with degrees and decimal minutes from formatDegreesMinutes.
         */
        @JvmStatic
        fun formatLatLonDegMin(latitude: Double, longitude: Double): String {
            val latString = StringBuilder(if (latitude >= 0) "N" else "S").append(formatDegreesMinutes(Math.abs(latitude))).toString()
            val lonString = StringBuilder(if (longitude >= 0) "E" else "W").append(formatDegreesMinutes(Math.abs(longitude))).toString()
            return "$latString, $lonString"
        }

        /**
         * Longitude counterpart of formatLatitude, with E for zero and positive values and W for
         * negatives.
         */
        @JvmStatic
        fun formatLongitude(longitude: Double) =
            StringBuilder(if (longitude >= 0) "E" else "W")
                .append(formatDmsDecimal(Math.abs(longitude))).toString()

        @JvmStatic
        fun formatDmsWhole(x: Double): String {
            var dmsString: String
            // Counted in whole seconds, so 59.5 seconds round up into the next minute.
            val total = Math.round(x * 3600)
            // %02d is only a minimum width, so a longitude of 100 degrees or more prints three
            // digits; 1.25 gives 4500 seconds, which prints "01°15'00\"".
            val degrees = (total / 3600).toInt()
            // Whole minutes left after the degrees are removed: total / 60 counts all minutes and
            // % 60 keeps those below one degree.
            val minutes = (total / 60 % 60).toInt()
            val seconds = (total % 60).toInt()
            dmsString = "${String.format(
                Locale.US,
                "%02d",
                degrees
            )}°"
            dmsString += "${String.format(
                Locale.US,
                "%02d",
                minutes
            )}\'"
            dmsString += "${String.format(
                Locale.US,
                "%02d",
                seconds
            )}\""
            return dmsString
        }

        @JvmStatic
        fun formatDmsDecimal(x: Double): String {
            var dmsString: String
            // Counted in hundredths of a second, so 59.995 seconds round up into the next minute.
            val total = Math.round(x * 360000)
            // One degree is 360000 hundredths of a second and one minute is 6000, so 1.01875 gives
            // 366750, which splits into 1°, 61 % 60 = 1', and 750 hundredths.
            val degrees = (total / 360000).toInt()
            val minutes = (total / 6000 % 60).toInt()
            // %05.2f pads the seconds to five characters, so 750 hundredths prints "07.50" and the
            // whole value prints "01°01'07.50\"".
            val seconds = String.format(
                Locale.US,
                "%05.2f",
                total % 6000 / 100.0
            )
            dmsString = "${String.format(
                Locale.US,
                "%02d",
                degrees
            )}°"
            dmsString += "${String.format(
                Locale.US,
                "%02d",
                minutes
            )}\'"
            dmsString += "${seconds}\""
            return dmsString
        }

        // The names the overlay and MeasureState call.
        @JvmStatic
        fun distanceTo(point: Point, pointF: PointF) = distance(point, pointF)

        /**
         * Tests the point's location with the same strict bounds check.
         */
        @JvmStatic
        fun isVisible(point: MapPoint, northWest: LatLon, southEast: LatLon) = isInsideBounds(point.location, northWest, southEast)

        @JvmStatic
        fun isInBounds(point: LatLon, northWest: LatLon, southEast: LatLon) = isInsideBounds(point, northWest, southEast)

        @JvmStatic
        fun formatAsDegreesMinutes(latitude: Double, longitude: Double) = formatLatLonDegMin(latitude, longitude)

        @JvmStatic
        fun formatAsDegreesMinutesSeconds(latitude: Double, longitude: Double) = formatDmsCoordinates(latitude, longitude)

        // Format 4, after decimal (1), degrees-minutes (2) and whole-second DMS (3): DMS with
        // seconds to two decimals, the last of the three coordinate formatters here.
        @JvmStatic
        fun formatAsGrid(latitude: Double, longitude: Double) = formatCoordinatesDmsDecimal(latitude, longitude)

        // The model's members under the names the KML writer and the bounds test read.
        private fun MeasurementSet.hasMeasurements() = hasSeries()
        /**
         * index is passed straight to polygons.get, with no range check before it.
         */
        private fun MeasurementSet.measurement(index: Int): PointSeries = polygons.get(index)
        // Every series of a session is drawn and has a style.
        private fun PointSeries.isShown() = true
        /**
         * Fixed to true like isShown, so writeKmlStyle never skips a series as unstyled.
         */
        private val PointSeries.styled get() = true
        private fun PointSeries.title(): String = title
        private fun PointSeries.pointCount() = getPointCount()
        private fun PointSeries.point(index: Int): MapPoint = getPoint(index)
        private val SeriesStyle.fillAlpha get() = alpha
        private fun MapPoint.note(): String = label
        private fun MapPoint.radius() = radius
        private fun MapPoint.latitude() = getLatitude()
        private fun MapPoint.longitude() = getLongitude()
        /**
         * lat and lon read the same getters as latitude and longitude; toGeoPoint uses these
         * names.
         */
        private fun MapPoint.lat() = getLatitude()
        private fun MapPoint.lon() = getLongitude()
        /**
         * Lets isInsideBounds call latitude() and longitude() on a LatLon in the same way as on a
         * MapPoint.
         */
        private fun LatLon.latitude() = lat
        private fun LatLon.longitude() = lon

        // The coordinate text follows the user's format setting (MeasureState.coordFormat).
        private object CoordinateFormatter {
            /**
             * A getter, so each read sees the current MeasureState.coordFormat rather than a value
             * captured once.
             */
            val mode get() = MeasureState.coordFormat
            /**
             * Formats in the mode passed in, not in the current setting.
             */
            fun format(latitude: Double, longitude: Double, mode: Int): String = MeasureState.formatCoordinatesIn(latitude, longitude, mode)
            /**
             * Always whole-second DMS, whatever the setting.
             */
            fun formatDms(latitude: Double, longitude: Double) = formatDmsCoordinates(latitude, longitude)
        }

        // KML writes colours as aabbggrr where Android has aarrggbb.
        private object KmlColors {
            /**
             * Keeps alpha and green, moves the low byte (blue) up to bits 16 to 23 and the byte
             * from bits 16 to 23 (red) down to the low byte.
             */
            fun toKmlColor(color: Int) = (color and 0xFF00FF00.toInt()) or ((color and 0xFF) shl 16) or ((color shr 16) and 0xFF)
            /**
             * ColorUtils.setAlphaComponent accepts only 0 to 255 and throws
             * IllegalArgumentException for any other alpha.
             */
            fun withAlpha(color: Int, alpha: Int) = ColorUtils.setAlphaComponent(color, alpha)
        }
    }
}
