/*
 * Carries one geodesic result in public mutable fields; the constructor sets all nine to NaN, so
 * any field a computation leaves unset reads as NaN rather than zero.
 */
package geodesy;

public final class GeodesicMetrics {
    public double alpha1;
    public double alpha2;
    public double s12;
    public double m12;
    public double bigM;
    public double sigma;
    public double tau;
    public double lon;
    public double lat;

    public GeodesicMetrics() {
        this.alpha1 = Double.NaN;
        this.alpha2 = Double.NaN;
        this.s12    = Double.NaN;
        this.m12    = Double.NaN;
        this.bigM   = Double.NaN;
        this.sigma  = Double.NaN;
        this.tau    = Double.NaN;
        this.lon    = Double.NaN;
        this.lat    = Double.NaN;
    }
}
