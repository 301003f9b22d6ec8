/*
 * Converts placemark elements of a KML-style XML DOM into a Measurement of styled point series.
 * For each placemark, parse reads its Point elements through getTagValue into one PointSeries. It
 * then takes a styleUrl from the placemark's first Polygon, or failing that its first LineString.
 * It looks that id up in the document to set line, fill and alpha colours. A series is added only
 * when it passes isValid and its style element is found.
 */
package app.util

import android.graphics.Color
import model.LatLon
import model.MapPoint
import model.Measurement
import model.PointSeries
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import androidx.core.graphics.ColorUtils

class AppUtils {

    companion object {

        @JvmStatic
        fun getTagValue(tag: String, element: Element?): String? {
            return try {
                element!!.getElementsByTagName(tag).item(0).childNodes.item(0).nodeValue
            } catch (e: Exception) {
                ""
            }
        }

        // Points
        @JvmStatic
        fun parse(
            document: Document,
            mPlaceMarks: NodeList
        ): Measurement {
            val measurement = Measurement()
            for (loop in 0 until mPlaceMarks.length) {
                val aPointSeries = PointSeries()
                val node = mPlaceMarks.item(loop)
                var styleId = ""
                if (node != null && node.nodeType == Node.ELEMENT_NODE) {
                    val eElement = node as Element
                    val pointMark: NodeList = eElement.getElementsByTagName("Point")
                    for (j in 0 until pointMark.length) {
                        val point = pointMark.item(j)
                        if (point != null && point.nodeType == Node.ELEMENT_NODE) {
                            val mPoint = point as Element
                            mPoint.getAttribute("id")
                            // A point whose id marks it as the title point adds no coordinates. It
                            // only supplies the series title, taken from its parent element's
                            // name.
                            if (mPoint.getAttribute("id").contains("poly_title_point")) {
                                mPoint.parentNode.nodeName
                                val parentNode = mPoint.parentNode
                                if (parentNode != null && parentNode.nodeType == Node.ELEMENT_NODE) {
                                    aPointSeries.title = getTagValue("name", parentNode as Element)
                                }
                            } else {
                                val coords = getTagValue("coordinates", mPoint)
                                val note = getTagValue("plm_note", mPoint)
                                val radius = getTagValue("plm_radius", mPoint)

                                // An empty radius becomes 0.0. Text that is not a number throws
                                // out of parse.
                                val radiusValue = if (radius!!.length > 0) radius.toDouble() else 0.0
                                // Coordinates are read as longitude first, then latitude, so
                                // "13.4,52.5,0" gives lat 52.5 and lng 13.4.
                                val coordinates = coords!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                // The regex strips everything except digits, dots, minus and
                                // question-mark characters, so "\n 52.5" becomes "52.5".
                                val lat = coordinates[1].replace("[^-?\\d\\.]+".toRegex(), "").toDouble()
                                val lng = coordinates[0].replace("[^-?\\d\\.]+".toRegex(), "").toDouble()
                                val mapPoint = MapPoint(LatLon(lat, lng))
                                mapPoint.label = note
                                mapPoint.setRadius(radiusValue)
                                aPointSeries.addPoint(mapPoint)
                            }
                        }
                    }

                    // Any failure while finding the style leaves this empty, which gives an empty
                    // styleId.
                    var styleUrl: String? = ""
                    try {
                        /** Search for polygons first **/
                        var polyStyles: NodeList? = eElement.getElementsByTagName("Polygon")
                        if (polyStyles == null || polyStyles.length == 0)
                        /** Search for paths if no polygons were found **/
                            polyStyles = eElement.getElementsByTagName("LineString")
                        styleUrl = getTagValue("styleUrl", polyStyles!!.item(0).parentNode as Element?)
                    } catch (exc: Exception) {
                    }
                    // A styleUrl such as "#lineStyle1" becomes "lineStyle1" for the getElementById
                    // lookup.
                    styleId = styleUrl!!.replace("#", "")
                }

                // Series that fail isValid, or whose style id matches no element, are left out of
                // the result.
                if (aPointSeries.isValid()) {
                    val styleNode = document.getElementById(styleId)
                    if (styleNode != null) {
                        val lineColor = Color.parseColor(
                            "#" + getTagValue("color", styleNode.getElementsByTagName("LineStyle").item(0) as Element?)
                        )
                        val pointSeriesStyle = aPointSeries.style
                        // Swap the red and blue bytes of the stored colour
                        pointSeriesStyle.lineColor = ((lineColor shr 16) and 0xff) or
                                ((lineColor ushr 24 shl 24) or ((lineColor and 0xff) shl 16) or (((lineColor shr 8) and 0xff) shl 8))

                        val polyColorText = Color.parseColor(
                            "#" + getTagValue("color", styleNode.getElementsByTagName("PolyStyle").item(0) as Element?)
                        )
                        val polyColor = ((polyColorText shr 16) and 0xff) or
                                ((polyColorText ushr 24 shl 24) or ((polyColorText and 0xff) shl 16) or (((polyColorText shr 8) and 0xff) shl 8))
                        // The fill alpha is kept apart in the style, and the fill colour itself is
                        // made fully opaque.
                        pointSeriesStyle.alpha = Color.alpha(polyColor)
                        pointSeriesStyle.fillColor = ColorUtils.setAlphaComponent(polyColor, 255)
                        measurement.addSeries(aPointSeries)
                    }
                }
            }
            // The measurement is empty when no placemark produced a valid, styled series.
            return measurement
        }
    }
}
