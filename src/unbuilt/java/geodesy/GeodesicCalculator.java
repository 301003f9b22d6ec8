/*
 * Precomputes, in one constructor, terms and series coefficients for geodesic work from a start
 * latitude, azimuth and longitude, using the fixed WGS84 axis and flattening plus parameters and
 * coefficient tables read from a Geodesy instance. Trigonometric terms come first and yield a
 * series parameter; each later block fills its arrays and sums only when its capability bit is
 * set, leaving nulls and zeros otherwise.
 */
package geodesy;

public final class GeodesicCalculator {
    public double epsilonSq, transformTerm;
    public double[] coeffsA;

    // Sine and cosine of the normalized longitude
    public double cosBeta0, sinBeta0;

    public double sigma;
    public double c3Term, c4Term;
    /**
     * Each array is null unless its bit (2, 4, 8 or 0x10) is set; index 0 of c1Series and c3Series
     * stays 0 because their loops start at 1.
     */
    public double[] c1Series, c2Series, c3Series, c4Series;
    public double c2Sum, c3Sum, c4Sum;
    public double cosAlpha, sinAlpha;
    public double upperTerm, auxHypot, radiusTerm, sinSigmaTerm;
    public double sumSin, diffCos;
    public double a2Term;

    // Ellipsoid Properties
    public double semiMajorAxis, flattening;
    public double ellipsoidParamA, ellipsoidParamD, ellipsoidParamE;

    // Longitude in degrees, normalized to [-180, 180).
    public double longitude;

    public double azimuth;

    public double scaleFactor;

    // Capability flags
    public int capabilities;

    public GeodesicCalculator(final Geodesy geoContraption, final double lat1, final double azi1, final double lon1, final int caps) {
        // betaI is lon1 normalized to [-180, 180): for 190, 190 % 360 = 190 is not below 180, so
        // 360 is subtracted, giving -170.
        double alp1R,
               lat1R = lat1,
               lon1R = lon1,
               azi1R = azi1,
               betaI = GeoMath.normalizeDegrees(lon1R);

        final Geodesy contraption = geoContraption;

        // Tiny angles are rounded before their sine and cosine are taken.
        final Vec2 sincos_beta_res = GeoMath.sincosDegrees(GeoMath.clampMagnitude(betaI));

        // Fixed WGS84 semi-major axis in metres and flattening, independent of the Geodesy
        // argument, which supplies the other ellipsoid values.
        this.semiMajorAxis = 6.378137E06;
        this.flattening    = 0.0033528106647474805;

        this.ellipsoidParamD = contraption.ellipsoidParamD;
        this.ellipsoidParamE = contraption.ellipsoidParamE;
        this.ellipsoidParamA = contraption.aSq;

        // The requested capabilities are always extended by these flags
        this.capabilities = caps | 0x80 | 0x200 | 0x8000;

        // Latitudes outside [-90, 90] are treated as NaN
        final double lat1NoTest = Math.abs(lat1R) > 90.0 ? Double.NaN : lat1R;

        this.azimuth = azi1R;
        this.longitude = betaI;

        // sincosDegrees returns (sine, cosine), so cosBeta0 holds the sine of the longitude; for
        // 90 it gives cosBeta0 1 and sinBeta0 0.
        this.cosBeta0 = sincos_beta_res.first;
        this.sinBeta0 = sincos_beta_res.second;

        final Vec2 result = GeoMath.sincosDegrees(GeoMath.clampMagnitude(lat1NoTest));

        // Normalizes (aSq times sin lat, cos lat) to unit length; sin_beta takes the cosine part
        // floored at Geodesy.clampLimit, cos_beta the scaled sine part, and a NaN latitude leaves
        // both NaN since Math.max passes NaN through.
        final Vec2 normed_beta = GeoMath.normalizeVector(contraption.aSq * result.first, result.second);

        final double sin_beta = Math.max(Geodesy.clampLimit, normed_beta.second),
                     cos_beta = normed_beta.first;

        this.scaleFactor = Math.sqrt(cos_beta * cos_beta * contraption.geoC + 1);

        this.upperTerm = this.cosBeta0 * sin_beta;

        this.auxHypot = GeoMath.hypot(this.sinBeta0, this.cosBeta0 * cos_beta);

        this.cosAlpha = cos_beta;

        this.radiusTerm = upperTerm * cos_beta;

        // Both terms zero would make the vector below (0, 0), which normalizes to NaN; for lat1 0
        // and lon1 90, cos_beta and sinBeta0 are 0, so 1 is used and (cosAlpha, sinAlpha) becomes
        // (0, 1).
        final double past_the_meridian = cos_beta == 0 && this.sinBeta0 == 0 ? 1 : sin_beta * this.sinBeta0;

        this.sinSigmaTerm = past_the_meridian;

        this.sinAlpha = past_the_meridian;

        final Vec2 normalled_lda = GeoMath.normalizeVector(cos_beta, past_the_meridian);

        this.cosAlpha = normalled_lda.first;
        this.sinAlpha = normalled_lda.second;

        alp1R = this.auxHypot;

        // For epsilonSq 3 the series parameter below is 3 / (2 * (2 + 1) + 3) = 1/3, for 0 it is
        // 0, and its denominator is at least 4 when epsilonSq is non-negative.
        this.epsilonSq = alp1R * alp1R * contraption.geoC;

        // Series parameter shared by all coefficient expansions below
        final double temp_epsilonSq = this.epsilonSq / (2 * (Math.sqrt(1 + this.epsilonSq) + 1) + this.epsilonSq);

        if ((this.capabilities & 1) != 0) {
            this.transformTerm = Geodesy.transformFor(temp_epsilonSq);

            final double[] bit_product = new double[7];

            Geodesy.fillCoeffsA(temp_epsilonSq, bit_product);

            this.coeffsA = bit_product;

            this.sigma = Geodesy.sigmaFromSeries(true, this.cosAlpha, this.sinAlpha, bit_product);
            // By the angle-difference identities sumSin is cos(alpha - sigma) and diffCos is
            // sin(alpha - sigma), where alpha has cosine cosAlpha and sine sinAlpha.
            this.sumSin = this.sinAlpha * Math.sin(sigma) + this.cosAlpha * Math.cos(sigma);
            this.diffCos = this.sinAlpha * Math.cos(sigma) - this.cosAlpha * Math.sin(sigma);
        }

        if ((this.capabilities & 2) != 0) {
            final double[] coeffs_arr = new double[7];

            // Numerators and denominators of the series, stored as packed polynomials
            final double[] c1p_vector = {
                205.0, -432.0,  768.0, 1536.0,
                  4005.0, -4736.0, 3840.0, 12288.0,
                  -225.0,   116.0,  384.0,
                 -7173.0,  2695.0, 7680.0,
                  3467.0,  7680.0,
                 38081.0, 61440.0
            };

            double bin_squared = temp_epsilonSq * temp_epsilonSq;
            double bitshift_eps = temp_epsilonSq;
            int p_map_offset = 0;

            // c1p_vector holds six blocks of cpj+1 numerator coefficients, highest power first,
            // then one denominator; cpj runs 2, 2, 1, 1, 0, 0, so the offset grows by cpj+2 and
            // ends at 18, the array length.
            for (int cpi = 1; cpi <= 6; cpi++) {
                final int cpj = (6 - cpi) / 2;

                // The numerator is a polynomial in eps squared, multiplied by eps to the power
                // cpi; for cpi 5 this is 3467 / 7680 times eps^5.
                coeffs_arr[cpi] = GeoMath.polyval(cpj, c1p_vector, p_map_offset, bin_squared) * bitshift_eps / c1p_vector[p_map_offset + cpj + 1];

                p_map_offset += cpj + 2;

                bitshift_eps *= temp_epsilonSq;
            }

            this.c1Series = coeffs_arr;
        }

        if ((this.capabilities & 4) != 0) {
            final double[] c2p_vector = new double[7];

            this.a2Term = Geodesy.a2Of(temp_epsilonSq);

            Geodesy.fillC2(temp_epsilonSq, c2p_vector);

            this.c2Series = c2p_vector;
            this.c2Sum = Geodesy.sigmaFromSeries(true, this.cosAlpha, this.sinAlpha, c2p_vector);
        }

        if ((this.capabilities & 8) != 0) {
            final double[] geo_coeffs = new double[6];

            int c3map_ptr = 0;

            double bin_squared = 1;

            // k runs 4 down to 0 and coefficient n gets eps^n, so 15 entries of coeffsC are read
            // in blocks of k+1.
            for (int n = 1; n < 6; n++) {
                final int k = 6 - n - 1;

                bin_squared *= temp_epsilonSq;

                double eval_polyc = GeoMath.polyval(k, contraption.coeffsC, c3map_ptr, temp_epsilonSq);

                geo_coeffs[n] = bin_squared * eval_polyc;

                c3map_ptr += k + 1;
            }

            this.c3Series = geo_coeffs;

            final double lambda_deg = -this.flattening * this.upperTerm;

            final double neg_lamb_multiplier = GeoMath.polyval(5, contraption.coeffsD, 0, temp_epsilonSq);

            this.c3Term = neg_lamb_multiplier * lambda_deg;
            this.c3Sum = Geodesy.sigmaFromSeries(true, this.cosAlpha, this.sinAlpha, geo_coeffs);
        }

        if ((this.capabilities & 0x10) != 0) {
            final double[] c4p = new double[6];

            int c4map_ptr = 0;

            double e_iter = 1;

            // Degrees run 5 down to 0 over 21 entries of coeffsE; c4p[n] is scaled by eps^n, taken
            // before e_iter is multiplied.
            for (int n = 0; n < 6; n++) {
                final int k = 6 - n - 1;

                c4p[n] = e_iter * GeoMath.polyval(k, contraption.coeffsE, c4map_ptr, temp_epsilonSq);

                c4map_ptr += k + 1;
                e_iter *= temp_epsilonSq;
            }

            this.c4Series = c4p;

            final double neg_physical_reduction = this.semiMajorAxis * this.semiMajorAxis
            * this.auxHypot * this.upperTerm * contraption.scaleB;

            this.c4Term = neg_physical_reduction;

            final double reduction_res = Geodesy.sigmaFromSeries(false, this.cosAlpha, this.sinAlpha, c4p);

            this.c4Sum = reduction_res;
        }
    }
}
