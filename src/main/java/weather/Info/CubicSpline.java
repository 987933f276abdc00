package weather.Info;

/**
 * Constructs smooth cubic data series from scattered points with built-in
 * caching functionality.
 * 
 */
public class CubicSpline {
    private int count = 0;
    /**
     * The constructor overwrites these starting values with 0 and 100.
     */
    private int maxY = -10000;
    private int minY = 10000;

    /* Final display points for plotting */
    private double[] xs;
    private int[] ys;

    /* Additional point data arrays */
    private String[] tags;
    private String[] names;
    private int[] codes;
    private int[] flags;

    /* Spline coefficients; spline(x)=s_0+s_1*Dx+s_2*Dx^2+s_3*Dx^3 */
    double[][] coefficients = new double[100][4];

    /* Computed display points cache */
    private double[] cache = null;
    private int cacheSize = 0;
    private boolean cached;

    /**
     * Default constructor.
     */
    public CubicSpline() {
        xs = null;
        ys = null;

        tags = null;
        names = null;
        codes = null;
        flags = null;

        count = 0;
        maxY = 0;
        minY = 100;
    }

    /**
     * Allocates memory for point arrays. Must be run before using addPoint.
     * 
     * @param n
     *            = count of points
     */
    public void allocate(int n) {
        xs = null;
        ys = null;

        tags = null;
        names = null;
        codes = null;
        flags = null;

        // Discards any earlier points. Every index later passed to addPoint must be below n.
        count = n;

        xs = new double[count];
        ys = new int[count];

        tags = new String[count];
        names = new String[count];
        codes = new int[count];
        flags = new int[count];
    }

    /**
     * Stores a point at the given index.
     */
    public void addPoint(double x, int y, String tag, String name, int code,
            int flag, int index) {
        xs[index] = x;
        ys[index] = y;

        if (y > maxY)
            maxY = y;

        if (y < minY)
            minY = y;

        tags[index] = tag;
        names[index] = name;
        codes[index] = code;
        flags[index] = flag;
    }

    private double xAt(int i) {
        // Indexes past the last point clamp to that point, so the end conditions can read beyond
        // count without throwing.
        return i >= count ? xs[count - 1] : xs[i];
    }

    public int yAt(int i) {
        return i >= count ? ys[count - 1] : ys[i];
    }

    /**
     * Computes and caches first n points for fast retrieval.
     * 
     * @param n
     *            = cache size
     */
    public void precompute(int n) {
        // Samples integer x from 0 to n-1 through the uncached path, so computeCoefficients must
        // have run first. cached is set only after the cache is filled.
        if (cached)
            clearCache();

        cacheSize = n;
        cache = new double[cacheSize];

        for (int i = 0; i < n; i++)
            cache[i] = evaluate(i);

        cached = true;
    }

    /**
     * Removes cache and frees memory.
     */
    public void clearCache() {
        cache = null;
        cacheSize = 0;
        cached = false;
    }

    /**
     * Evaluates y at given x. Uses cache when available.
     */
    public double evaluate(double x) {
        double y;

        if (cached) {
            // Cached lookups truncate x to an index (70.9 becomes 70) and clamp it to the last
            // entry. A negative x throws.
            int index = (int) x;
            if (index >= cacheSize)
                index = cacheSize - 1;

            y = cache[index];
        } else {
            int i = 0;

            // Picks the last knot at or below x, short of the last knot, which starts no segment;
            // an x below the first knot extrapolates from segment 0.
            while (i < count - 1 && xAt(i) <= x)
                i++;

            if (i > 0)
                i = i - 1;

            double d = x - xAt(i);

            y = coefficients[i][0] + coefficients[i][1] * d + coefficients[i][2]
                    * d * d + coefficients[i][3] * d * d * d;
        }

        return y;
    }

    /**
     * Computes spline coefficients. Returns -1 when fewer than 3 points are
     * stored, 0 otherwise; exactly 3 points would divide by zero.
     */
    public int computeCoefficients() {
        // The work arrays and the coefficient table hold 100 entries, so at most 100 points fit.
        final int n = count;

        double[] a = new double[100];
        double[] b = new double[100];
        double[] c = new double[100];
        double[] d = new double[100];
        double[] w = new double[100];
        double[][] tri = new double[3][100];
        double[] m = new double[100];
        double[] r = new double[100];
        double[] c_prime = new double[100];
        double[] d_prime = new double[100];
        double Dx0, Dx1, Dxn;

        // With fewer than three points, the coefficients are left unchanged.
        if (n < 3)
            return -1;

        Dx0 = xAt(2) - xAt(0);
        Dxn = xAt(n - 1) - xAt(n - 3);

        for (int i = 0; i < n - 1; i++) {
            a[i] = yAt(i);
            w[i] = xAt(i + 1) - xAt(i);
            d[i] = (yAt(i + 1) - yAt(i)) / w[i];
            tri[0][i] = i > 0 ? w[i] : Dx0;
            r[i] = i > 0 ? 3.0 * (w[i] * d[i - 1] + w[i - 1] * d[i]) : 0;
        }

        tri[1][0] = w[1];
        tri[2][0] = Dx0;
        for (int i = 1; i < n - 1; i++) {
            tri[1][i] = 2.0 * (w[i] + w[i - 1]);
            tri[2][i] = w[i - 1];
        }

        tri[1][n - 1] = w[n - 3];
        tri[2][n - 1] = Dxn;
        tri[0][n - 1] = Dxn;

        r[0] = ((w[0] + 2.0 * Dx0) * w[1] * d[0] + Math.pow(w[0], 2.0) * d[1])
                / Dx0;
        r[n - 1] = (Math.pow(w[n - 2], 2.0) * d[n - 3] + (2.0 * Dxn + w[n - 2])
                * w[n - 3] * d[n - 2])
                / Dxn;

        // TriDiagonal Solver
        c_prime[0] = -tri[2][0] / tri[1][0];
        d_prime[0] = r[0] / tri[1][0];

        // Forward sweep of the tridiagonal solve for the knot slopes m.
        for (int i = 1; i < n - 1; i++) {
            c_prime[i] = -tri[2][i] / (tri[1][i] + tri[0][i] * c_prime[i - 1]);
            d_prime[i] = (r[i] - tri[0][i] * d_prime[i - 1])
                    / (tri[1][i] + tri[0][i] * c_prime[i - 1]);
        }

        m[(n - 1)] = (r[n - 1] - tri[0][n - 1] * d_prime[n - 2])
                / (tri[1][n - 1] + tri[0][n - 1] * c_prime[n - 2]);

        // Back substitution fills the slopes from the last knot down to the first.
        for (int i = (n - 2); i > -1; i--)
            m[i] = m[i + 1] * c_prime[i] + d_prime[i];

        // End Solver

        for (int i = 0; i < n - 1; i++) {
            // Each segment is stored relative to its left knot: value a, slope m, then the d² term
            // c and the d³ term b.
            Dx1 = w[i];
            b[i] = (m[i + 1] + m[i] - 2.0 * d[i]) / (Dx1 * Dx1);
            c[i] = 2.0 * (d[i] - m[i]) / Dx1 - (m[i + 1] - d[i]) / Dx1;

            coefficients[i][0] = a[i];
            coefficients[i][1] = m[i];
            coefficients[i][2] = c[i];
            coefficients[i][3] = b[i];
        }
        return 0;
    }

}
