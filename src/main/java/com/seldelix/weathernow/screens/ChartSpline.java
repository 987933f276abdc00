/*
 * Holds one chart series of points, each with a knot position, an integer value, a label, a time
 * zone, an icon id and a precipitation, and fits a smooth cubic curve through the values for
 * drawing. Calls have to come in order: allocate(count), setPoint for each index,
 * computeCoefficients, then evaluate, or precompute followed by evaluate. Index lookups past the
 * end return the last point, and min and max are tracked across every setPoint call. The RGB
 * fields only carry a drawing colour for the owner.
 */
package com.seldelix.weathernow.screens;

public class ChartSpline
{
  public int blue;
  /**
   * One row per segment holding a, b, c, d of a + b*dx + c*dx^2 + d*dx^3; computeCoefficients'
   * 100-entry work arrays keep count at or below 100.
   */
  double[][] coefficients;
  private int count;
  public int green;
  private double[] knots;
  /**
   * Running extremes over every setPoint call since construction; allocate leaves them as they
   * are, so they only ever widen.
   */
  private int maxValue;
  private int minValue;
  final TemperatureChart owner;
  private String[] labels;
  private int[] precipitations;
  private int[] iconIds;
  private String[] timeZones;
  private int[] rawValues;
  public int red;
  /**
   * When true, evaluate reads precomputedValues instead of the spline.
   */
  private boolean isPrecomputed;
  private double[] precomputedValues;
  private int precomputedCount;
  
  public ChartSpline(TemperatureChart owner)
  {
    this.owner = owner;
    this.coefficients = new double[100][4];
    this.knots = null;
    this.count = 0;
    this.rawValues = null;
    // Sentinels sit outside normal values, so the first setPoint replaces both the maximum and the
    // minimum.
    this.maxValue = -10000;
    this.minValue = 10000;
    this.labels = null;
    this.timeZones = null;
    this.iconIds = null;
    this.precipitations = null;
    this.precomputedValues = null;
    this.precomputedCount = 0;
  }
  
  public void setRgb(float[] rgb)
  {
    // Each component in 0..1 is scaled to 0..255 and truncated; for example 0.5 gives 127.
    this.red = ((int)(rgb[0] * 255.0F));
    this.green = ((int)(rgb[1] * 255.0F));
    this.blue = ((int)(rgb[2] * 255.0F));
  }
  
  public int getMax()
  {
    // Returns 0 for an empty series, so the sentinel never leaks out.
    return this.count == 0 ? 0 : this.maxValue;
  }
  
  public int getMin()
  {
    return this.count == 0 ? 0 : this.minValue;
  }
  
  /**
   * Replaces every per-point array with a fresh one of the new size; coefficients, extremes and
   * any precomputed table stay untouched.
   */
  public void allocate(int count)
  {
    this.knots = null;
    this.rawValues = null;
    this.labels = null;
    this.timeZones = null;
    this.iconIds = null;
    this.precipitations = null;
    this.count = count;
    this.knots = new double[this.count];
    this.rawValues = new int[this.count];
    this.labels = new String[this.count];
    this.timeZones = new String[this.count];
    this.iconIds = new int[this.count];
    this.precipitations = new int[this.count];
  }
  
  private double getKnot(int index)
  {
    // Indexes at or past count clamp to the last knot; negative indexes, or any index while count
    // is 0, throw.
    return index >= this.count ? this.knots[(this.count - 1)] : this.knots[index];
  }
  
  public String getTimeZone(int index)
  {
    return index >= this.count ? this.timeZones[(this.count - 1)] : this.timeZones[index];
  }
  
  public String getLabel(int index)
  {
    return index >= this.count ? this.labels[(this.count - 1)] : this.labels[index];
  }
  
  public int getRawValue(int index)
  {
    return index >= this.count ? this.rawValues[(this.count - 1)] : this.rawValues[index];
  }
  
  public int getIconId(int index)
  {
    return index >= this.count ? this.iconIds[(this.count - 1)] : this.iconIds[index];
  }
  
  public int getPrecipitation(int index)
  {
    return index >= this.count ? this.precipitations[(this.count - 1)] : this.precipitations[index];
  }
  
  /**
   * Samples the curve at integer x = 0 .. steps-1 into a table that evaluate then reads.
   */
  public void precompute(int steps)
  {
    // Dropping the old table first makes evaluate(i) in the loop compute from the spline instead
    // of reading stale entries.
    if (this.isPrecomputed) {
      clearPrecomputed();
    }
    this.precomputedCount = steps;
    this.precomputedValues = new double[this.precomputedCount];
    for (int i = 0; i < steps; i++) {
      this.precomputedValues[i] = evaluate(i);
    }
    // Set only after the loop, so the loop's evaluate calls still take the spline branch.
    this.isPrecomputed = true;
  }
  
  void clearPrecomputed()
  {
    this.precomputedValues = null;
    this.precomputedCount = 0;
    this.isPrecomputed = false;
  }
  
  double evaluate(double x)
  {
    double result;
    if (this.isPrecomputed)
    {
      // x is truncated, so 3.7 reads entry 3, and anything past the table reads its last entry.
      int index = (int)x;
      if (index >= this.precomputedCount) {
        index = this.precomputedCount - 1;
      }
      result = this.precomputedValues[index];
    }
    else
    {
      // find the segment that contains x
      int segment;
      // Stops at the first knot above x, or at the last knot, which starts no segment; stepping
      // back one gives the segment starting at or before x (the last one for an x at or past the
      // last knot), and an x before the first knot uses segment 0.
      for (segment = 0; segment < this.count - 1 && getKnot(segment) <= x; segment++) {}
      // Example: knots 0, 10, 20 with x = 15 stop the loop at 2, so segment 1 is used with dx = 5.
      if (segment > 0) {
        segment--;
      }
      // Offset from the segment's start knot; an x past the last knot extrapolates the last
      // segment's cubic.
      double dx = x - getKnot(segment);
      result = this.coefficients[segment][0] + this.coefficients[segment][1] * dx + this.coefficients[segment][2] * dx * dx + this.coefficients[segment][3] * dx * dx * dx;
    }
    return result;
  }
  
  /**
   * Solves for the slope at each knot, then builds each segment's coefficients. Returns -1 for
   * fewer than 3 points and 0 otherwise; equal knots, or exactly 3 points, would divide by zero.
   */
  public int computeCoefficients()
  {
    // The work arrays below hold 100 entries, and row n-1 of the system is written, so n must not
    // exceed 100.
    int n = this.count;
    double[] values = new double[100];
    double[] quadratic = new double[100];
    double[] cubic = new double[100];
    double[] slopes = new double[100];
    double[] steps = new double[100];
    // tridiagonal system for the knot derivatives: row 0 sub-diagonal, row 1 diagonal, row 2 super-diagonal
    double[][] matrix = new double[3][100];
    double[] derivatives = new double[100];
    double[] rhs = new double[100];
    double[] upper = new double[100];
    double[] forward = new double[100];
    if (n < 3) {
      return -1;
    }
    // Spans of the first two and the last two segments, used by the end rows of the system.
    double startSpan = getKnot(2) - getKnot(0);
    double endSpan = getKnot(n - 1) - getKnot(n - 3);
    for (int k = 0; k < n - 1; k++)
    {
      values[k] = getRawValue(k);
      steps[k] = (getKnot(k + 1) - getKnot(k));
      // The integer difference is divided by a double, so the slope keeps its fraction; values 10
      // and 13 over a step of 2 give 1.5.
      slopes[k] = ((getRawValue(k + 1) - getRawValue(k)) / steps[k]);
      // Interior row k reads steps[k]*d(k-1) + 2*(steps[k-1]+steps[k])*d(k) + steps[k-1]*d(k+1) =
      // rhs[k], where d is the knot slope.
      matrix[0][k] = (k > 0 ? steps[k] : startSpan);
      rhs[k] = (k > 0 ? 3.0D * (steps[k] * slopes[(k - 1)] + steps[(k - 1)] * slopes[k]) : 0.0D);
    }
    // The first and last rows are not-a-knot end conditions, so the third derivative is continuous
    // across the second and the second-to-last knots.
    matrix[1][0] = steps[1];
    matrix[2][0] = startSpan;
    for (int k = 1; k < n - 1; k++)
    {
      matrix[1][k] = (2.0D * (steps[k] + steps[(k - 1)]));
      matrix[2][k] = steps[(k - 1)];
    }
    matrix[1][(n - 1)] = steps[(n - 3)];
    matrix[2][(n - 1)] = endSpan;
    matrix[0][(n - 1)] = endSpan;
    int last = n - 1;
    rhs[0] = (((steps[0] + 2.0D * startSpan) * steps[1] * slopes[0] + Math.pow(steps[0], 2.0D) * slopes[1]) / startSpan);
    rhs[(n - 1)] = ((Math.pow(steps[(last - 1)], 2.0D) * slopes[(last - 2)] + (2.0D * endSpan + steps[(last - 1)]) * steps[(last - 2)] * slopes[(last - 1)]) / endSpan);
    // forward elimination
    upper[0] = (-matrix[2][0] / matrix[1][0]);
    forward[0] = (rhs[0] / matrix[1][0]);
    for (int k = 1; k < n - 1; k++)
    {
      upper[k] = (-matrix[2][k] / (matrix[1][k] + matrix[0][k] * upper[(k - 1)]));
      forward[k] = ((rhs[k] - matrix[0][k] * forward[(k - 1)]) / (matrix[1][k] + matrix[0][k] * upper[(k - 1)]));
    }
    // back substitution
    derivatives[(n - 1)] = ((rhs[(n - 1)] - matrix[0][(n - 1)] * forward[(n - 2)]) / (matrix[1][(n - 1)] + matrix[0][(n - 1)] * upper[(n - 2)]));
    for (int k = n - 2; k > -1; k--) {
      derivatives[k] = (derivatives[(k + 1)] * upper[k] + forward[k]);
    }
    for (int k = 0; k < n - 1; k++)
    {
      // Both coefficients come from the two end slopes and the secant slope, so each cubic meets
      // both knot values and both knot slopes.
      cubic[k] = ((derivatives[(k + 1)] + derivatives[k] - 2.0D * slopes[k]) / (steps[k] * steps[k]));
      quadratic[k] = (2.0D * (slopes[k] - derivatives[k]) / steps[k] - (derivatives[(k + 1)] - slopes[k]) / steps[k]);
      this.coefficients[k][0] = values[k];
      this.coefficients[k][1] = derivatives[k];
      this.coefficients[k][2] = quadratic[k];
      this.coefficients[k][3] = cubic[k];
    }
    return 0;
  }
  
  /**
   * allocate must run first, or the arrays are null; an index at or past count throws, and the
   * extremes do not shrink when a point is overwritten.
   */
  public void setPoint(double knot, int value, String label, String timeZone, int iconId, int precipitation, int index)
  {
    this.knots[index] = knot;
    this.rawValues[index] = value;
    if (value > this.maxValue) {
      this.maxValue = value;
    }
    if (value < this.minValue) {
      this.minValue = value;
    }
    this.labels[index] = label;
    this.timeZones[index] = timeZone;
    this.iconIds[index] = iconId;
    this.precipitations[index] = precipitation;
  }
}
