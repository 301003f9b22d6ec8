/*
 * Final class that adds nothing to GeoMath and only inherits its members.
 */
package app.tiles.support;

import math.GeoMath;

public final class SupportTileSource extends GeoMath {
}
