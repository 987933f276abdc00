package com.seldelix.weathernow.screens;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.scaling.ScreenScaler;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws a multi-series temperature chart that is split into pages. Call the setters in order:
 * width and height, then setMargins, setDayCount, setPadding and computeRange. Each step reads
 * fields the one before it set: plotWidth, then halfSlot, then innerWidth.
 */
public class TemperatureChart {

  int width = 0;
  int height = 0;

  int leftMargin = 0;
  int rightMargin = 0;
  int plotWidth = 0;

  int topMargin = 0;
  int bottomMargin = 0;
  int plotHeight = 0;

  int dayCount = 0;
  int minTemp;
  int maxTemp;
  int leftInset = 0;
  int rightInset = 0;
  int innerWidth = 0;
  int topPad = 0;
  int bottomPad = 0;
  int graphHeight = 0;
  double slotWidth = 0;
  double halfSlot = 0;
  double iconSize = 0;

  ArrayList<ChartSpline> series = new ArrayList<ChartSpline>();
  int seriesCount = 0;

  Typeface typeface = null;

  Drawable coldIcon = null;
  Drawable warmIcon = null;
  Drawable backgroundIcon = null;

  void drawDayColumns(Canvas canvas, int index) {
    if (coldIcon == null)
      coldIcon = WeatherUtils.getDrawableById(R.drawable.___48s);

    if (warmIcon == null)
      warmIcon = WeatherUtils.getDrawableById(R.drawable.___48r);

    // Each page holds two days, so page 2 covers days 4 and 5.
    int offsetX = index * 2;

    // x offset of the first slot
    double x = leftMargin + leftInset;

    // slot width
    double s = slotWidth;

    // graph temperature height
    double m = maxTemp - minTemp;
    // Pixels per degree. When max equals min, m stays 0 so every point falls on the baseline
    // instead of dividing by zero. Example: graphHeight 200 and range 10..30 give 10 px per
    // degree.
    if (m != 0)
      m = graphHeight / m;

    // y offset to take into account the graph division height
    double y = bottomMargin + bottomPad;

    // label anchors for the two columns
    PointF p[] = new PointF[2];

    // universal fill constant
    Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // set fill style properties
    columnPaint.setStyle(Style.FILL);
    columnPaint.setColor(0xFFFFFFFF);

    // path object for the two columns
    Path columnPath = new Path();

    // Flip the canvas so y grows upward from the bottom edge (drawn y becomes height - y). The
    // column paths below are given in these bottom-up coordinates.
    canvas.translate(0, height);
    canvas.scale(1, -1);

    // draw the two column backgrounds
    for (int i = 0; i < 2; i++) {
      // alternate the column shading
      columnPaint.setAlpha(i % 2 == 1 ? 8 : 20);

      // left edge of this column
      float q = (float) (x + i * s - halfSlot + 1.0);

      // anchor point for the day labels of this column
      p[i] = new PointF((float) (q + halfSlot - 1.0), height - bottomMargin / 2);

      // outline of the column
      columnPath.moveTo(q, bottomMargin - 1);
      columnPath.lineTo(q, 0);
      columnPath.lineTo(q + (float) slotWidth - 2, 0);
      columnPath.lineTo(q + (float) slotWidth - 2, bottomMargin - 1);

      // draw the column
      canvas.drawPath(columnPath, columnPaint);

      // prepare the path to be reused
      columnPath.reset();
    }

    // restore normal orientation
    canvas.translate(0, height);
    // A vertical flip about height is its own inverse, so this second pair returns the canvas to
    // the matrix it had before the first pair. Dropping either pair leaves the text below
    // mirrored.
    canvas.scale(1, -1);

    // draw the temperatures
    Paint temperatures = new Paint(Paint.ANTI_ALIAS_FLAG);
    temperatures.setTextAlign(Align.CENTER);
    temperatures.setTextSize(34 * ScreenScaler.scale);
    temperatures.setStyle(Paint.Style.FILL);

    if (typeface == null)
      typeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/roman.otf");

    temperatures.setTypeface(typeface);

    Rect b = new Rect();

    Rect degrees = new Rect();
    temperatures.getTextBounds("\u00B0", 0, 1, degrees);

    Rect degrees2 = new Rect();
    temperatures.getTextBounds("-", 0, 1, degrees2);

    ChartSpline currentSeries;
    double py;
    float px;
    String s2;

    // label distance from the curve and spacing of the sign symbols
    float gap, tDegree, tHeight;

    gap = 40 * ScreenScaler.scale;
    tDegree = 2 * ScreenScaler.scale;

    // the first series puts its labels below the curve, the others above
    boolean first = true;

    Iterator<ChartSpline> i = series.iterator();
    while (i.hasNext()) {
      currentSeries = i.next();
      // Days at or past dayCount are skipped, so the last page may show a single day.
      for (int n = offsetX; n < offsetX + 2; n++) {
        if (n >= dayCount)
          continue;

        // get the evaluated position of this point
        py = currentSeries.evaluate((float) ((float) n * s));
        // Temperature to pixels above the bottom edge. Example: minTemp 10, m 10, y 50 and a value
        // of 25 give 200.
        py = (py - minTemp) * m + y;

        // calculate the horizontal position
        px = (float) x + (float) ((float) (n % 2) * s);

        // color by temperature: warm, cold or neutral
        int t = currentSeries.getRawValue(n);
        temperatures.setColor(0xFFFFFFFF);

        // The raw value picks the colour: above 32 amber, below 32 light blue, exactly 32 stays
        // white.
        if (t > 32)
          temperatures.setARGB(255, 255, 191, 0);

        if (t < 32)
          temperatures.setARGB(255, 114, 201, 255);

        s2 =
            UnitFormatter.formatTemperature(String.valueOf(currentSeries
                .getRawValue(n)), false);

        // The formatted temperature must be a plain integer string, or parseInt throws
        // NumberFormatException. Only the magnitude is drawn centred; the minus sign goes
        // separately to its left, so the digits stay centred whatever the sign.
        int value = Integer.parseInt(s2);

        s2 = Math.abs(value) + "";
        temperatures.getTextBounds(s2, 0, s2.length(), b);

        // tHeight is measured from the bottom edge. For the first series the text spans py + gap -
        // textHeight up to py + gap. Later series put their baseline gap below the point.
        tHeight = (float) py + (!first ? -gap : gap - b.height());

        canvas.drawText(s2, (float) px, height - tHeight, temperatures);

        s2 = "\u00B0";

        canvas
            .drawText(s2, px + (b.width() + degrees.width()) / 2 + tDegree,
                height - tHeight, temperatures);

        if (value < 0)
          canvas.drawText("-", px - (b.width() + degrees2.width()) / 2
              - tDegree, height - tHeight, temperatures);
      }

      first = false;
    }

    temperatures = new Paint(Paint.ANTI_ALIAS_FLAG);

    temperatures.setColor(0xFFFFFFFF);
    temperatures.setTextAlign(Align.CENTER);
    temperatures.setStyle(Paint.Style.FILL);
    temperatures.setTypeface(typeface);

    // Needs at least one series; get(0) throws on an empty list.
    currentSeries = series.get(0);

    float dayNameSize, dateSize;

    dayNameSize = 18 * ScreenScaler.scale;
    dateSize = 16 * ScreenScaler.scale;
    tHeight = 3 * ScreenScaler.scale;
    px = 16 * ScreenScaler.scale;
    tDegree = 10 * ScreenScaler.scale;

    // 86,400,000 ms per day. Page 2 (offsetX 4) starts 345,600,000 ms after the first label.
    long day = offsetX * 86400000L;

    int n;

    for (n = offsetX; n < offsetX + 2; n++) {
      if (n >= dayCount)
        continue;

      // column index
      int c = n % 2;

      temperatures.setTextSize(dayNameSize);

      // short day name
      String heading = DateFormatter.formatDayWithColor("EEE", currentSeries.getLabel(0), currentSeries.getTimeZone(0), day, temperatures);

      // uppercase the retrieved string
      heading = heading.toUpperCase();

      // draw the days' column name
      canvas.drawText(heading, p[c].x, p[c].y - tHeight, temperatures);

      // draw day number and month
      temperatures.setTextSize(dateSize);

      heading = DateFormatter.formatDayWithColor("d MMM", currentSeries.getLabel(0), currentSeries
          .getTimeZone(0), day, temperatures);

      String[] ss = heading.split(" ");

      // shorten the month to its first three characters
      if (ss[ss.length - 1].length() > 3) {
        int part;
        heading = "";
        for (part = 0; part < ss.length - 1; part++) {
          heading += ss[part];
          heading += " ";
        }

        if (ss[part].length() > 0)
          heading += ss[part].charAt(0);

        if (ss[part].length() > 1)
          heading += ss[part].charAt(1);

        if (ss[part].length() > 2)
          heading += ss[part].charAt(2);
      }

      canvas.drawText(heading, p[c].x, p[c].y + px, temperatures);

      // increment the day
      day += 24 * 60 * 60 * 1000;

      // get the drawable object using the loaded resource
      Drawable icon = WeatherUtils.getDrawableById(currentSeries.getIconId(n));

      // set size keeping ratio
      icon.setBounds((int) (p[c].x - iconSize), (int) tDegree, (int) (p[c].x + iconSize), (int) (tDegree + iconSize * (8.0f / 7.0f)));

      // draw the weather icon
      icon.draw(canvas);
    }

    Paint precipitation = new Paint(Paint.ANTI_ALIAS_FLAG);

    precipitation.setStyle(Paint.Style.FILL);
    precipitation.setTextAlign(Align.LEFT);
    precipitation.setTypeface(typeface);

    float noPrecipTextSize, precipTextSize, precipIconSize, percentTextSize, precipRowOffset;

    noPrecipTextSize = 22 * ScreenScaler.scale;
    precipTextSize = 22 * ScreenScaler.scale;
    precipIconSize = 15 * ScreenScaler.scale;
    percentTextSize = 15 * ScreenScaler.scale;
    precipRowOffset = 30 * ScreenScaler.scale;

    currentSeries = series.get(0);

    // set font size to measure width correctly
    precipitation.setTextSize(precipIconSize);

    // compute the width of the '%' sign
    int percentWidth = WeatherUtils.measureTextWidth("%", precipitation);

    for (n = offsetX; n < offsetX + 2; n++) {
      if (n >= dayCount)
        continue;

      int c = n % 2;

      Drawable icon = null;

      // get the precipitation value for this day
      int value = currentSeries.getPrecipitation(n);

      String percentage = "";

      if (value > 0) {
        precipitation.setTextSize(precipTextSize);

        // set color for general precipitation
        precipitation.setARGB(255, 144, 228, 255);

        percentage = "" + value;
      }
      else {
        precipitation.setTextSize(noPrecipTextSize);

        // dimmed color when there is no precipitation
        precipitation.setARGB(128, 255, 255, 255);

        // no precipitation
        percentage = " ";
      }

      // measure width in pixels
      int textWidth = WeatherUtils.measureTextWidth(percentage, precipitation);

      // width and height of the precipitation icon
      int iconWidth, iconHeight;

      iconWidth = (int) precipIconSize;
      iconHeight = (int) precipIconSize;

      // Width of the icon, number and '%' together, so the group can be centred on the column.
      // Example: 15 + 24 + 12 = 51, so it starts 25 px left of centre. With no precipitation only
      // the space's width counts.
      int groupWidth = iconWidth + textWidth + percentWidth;

      if (value <= 0)
        groupWidth = textWidth;

      // initial x position of the precipitation string
      int ix = (int) p[c].x - groupWidth / 2;

      // Baseline of the precipitation row, precipRowOffset - tDegree (20 px at scale 1) below the
      // bottom of the weather icon.
      int iy = (int) (precipRowOffset + iconSize * (8.0f / 7.0f));

      if (value <= 0) {
        // write the message on screen
        canvas.drawText(percentage, ix, iy, precipitation);
      }
      else {
        // check which icon to use for precipitation
        int t = currentSeries.getRawValue(n);
        // At exactly 32 the warm icon is used, unlike the text colour, which stays white at 32.
        if (t < 32)
          icon = coldIcon;
        else
          icon = warmIcon;

        // set the bounds of the icon
        icon.setBounds(ix, iy - iconHeight, ix + iconWidth, iy);

        // draw the icon
        icon.draw(canvas);

        // The number starts right after the icon, and the '%' follows textWidth later.
        ix += iconWidth;

        // draw the percentage value
        canvas.drawText(percentage, ix, iy, precipitation);

        precipitation.setTextSize(percentTextSize);

        // draw the percentage sign
        canvas.drawText("%", ix + textWidth, iy, precipitation);
      }
    }
  }

  /**
   * Hourly variant: draws three day bands sized from the hour of the first forecast, then labels,
   * icons and precipitation for the page's two slots. Each slot counts as one hour.
   */
  void drawDayDetails(Canvas canvas, int index) {
    ChartSpline forecast;

    // width of one page
    float screenWidth = width / ScreenScaler.chart48WidthInPages;

    int offsetX = index * 2;

    // x offset of the first slot
    double x = leftMargin + leftInset;

    // slot width
    double s = slotWidth;

    // graph temperature height
    double m = maxTemp - minTemp;
    if (m != 0)
      m = graphHeight / m;

    // y offset to take into account the graph division height
    double y = bottomMargin + bottomPad;

    // the first series provides the dates, hours and icons
    forecast = series.get(0);

    // left edges of the three day columns
    float[] field = new float[3];

    // label anchors for the two slots
    PointF p[] = new PointF[2];

    canvas.translate(0, height);
    canvas.scale(1, -1);

    // day background
    Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    barPaint.setStyle(Style.FILL);
    barPaint.setColor(0xFF000000);
    barPaint.setAlpha(128);

    Path barPath = new Path();

    barPath.moveTo(0, bottomMargin);
    barPath.lineTo(0, bottomMargin / 2);
    barPath.lineTo(screenWidth, bottomMargin / 2);
    barPath.lineTo(screenWidth, bottomMargin);

    canvas.drawPath(barPath, barPaint);

    // universal fill constant
    Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // set fill style properties
    bandPaint.setStyle(Style.FILL);
    bandPaint.setColor(0xFFFFFFFF);
    bandPaint.setAlpha(153);

    // path object for the three columns
    Path bandPath = new Path();

    // string temporary buffer
    String label;

    // get the hour of the first forecast to size the first day column
    label = DateFormatter.formatHour(forecast.getLabel(0));

    // extract the hour number
    String[] ss = label.split(" ");

    // formatHour must return the hour number first, optionally followed by a space, or parseInt
    // throws. startHour is the starting hour, used to size the first and third bands.
    int startHour = Integer.parseInt(ss[0]);

    // left edge of the first column, shifted by the page position
    float ox = (float) (x - halfSlot) - screenWidth * index;

    // left edge of the current column
    float q = ox;

    bandPath.reset();

    // first day: the hours left until the end of the day
    bandPaint.setAlpha(20);

    field[0] = q;

    bandPath.moveTo(q, bottomMargin / 2);
    bandPath.lineTo(q, 0);

    // Example: startHour 15, slotWidth 10, halfSlot 5. The band is 9 × 10 + 5 = 95 px wide and ends
    // at x + 90.
    q = (float) (q + ((float) slotWidth * (24 - startHour) + halfSlot));

    bandPath.lineTo(q, 0);
    bandPath.lineTo(q, bottomMargin / 2);

    // draw the column
    canvas.drawPath(bandPath, bandPaint);

    bandPath.reset();

    // second day: a full day
    bandPaint.setAlpha(7);

    field[1] = q;

    bandPath.moveTo(q, bottomMargin / 2);
    bandPath.lineTo(q, 0);

    // The middle band is always exactly 24 slots.
    q = q + (float) slotWidth * 24.0f;

    bandPath.lineTo(q, 0);
    bandPath.lineTo(q, bottomMargin / 2);

    // draw the column
    canvas.drawPath(bandPath, bandPaint);

    bandPath.reset();

    // third day: up to the starting hour
    bandPaint.setAlpha(20);

    field[2] = q;

    bandPath.moveTo(q, bottomMargin / 2);
    bandPath.lineTo(q, 0);

    // The third band covers startHour slots minus half a slot, from the end of the second band.
    float end = (float) ((float) slotWidth * startHour - halfSlot + q);

    bandPath.lineTo(end, 0);
    bandPath.lineTo(end, bottomMargin / 2);

    // draw the column
    canvas.drawPath(bandPath, bandPaint);

    // restore normal orientation
    canvas.translate(0, height);
    // The second flip cancels the first and restores the earlier matrix.
    canvas.scale(1, -1);

    // draw the temperatures
    Paint temperatures = new Paint(Paint.ANTI_ALIAS_FLAG);
    temperatures.setTextAlign(Align.CENTER);
    temperatures.setTextSize(34 * ScreenScaler.scale);
    temperatures.setStyle(Paint.Style.FILL);

    if (typeface == null)
      typeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/roman.otf");

    temperatures.setTypeface(typeface);

    Rect b = new Rect();

    Rect degrees = new Rect();
    temperatures.getTextBounds("\u00B0", 0, 1, degrees);

    Rect degrees2 = new Rect();
    temperatures.getTextBounds("-", 0, 1, degrees2);

    double py;
    float px;

    // label distance from the curve and spacing of the sign symbols
    float gap, tDegree, tHeight;

    gap = 40 * ScreenScaler.scale;
    tDegree = 2 * ScreenScaler.scale;

    for (int n = offsetX; n < offsetX + 2; n++) {
      // get the evaluated position of this point
      py = forecast.evaluate((float) ((float) n * s));
      py = (py - minTemp) * m + y;

      // calculate the horizontal position
      px = (float) ((float) (n % 2) * s) + (float) x;

      // color by temperature: warm, cold or neutral
      int t = forecast.getRawValue(n);
      temperatures.setColor(0xFFFFFFFF);

      if (t > 32)
        temperatures.setARGB(255, 255, 191, 0);

      if (t < 32)
        temperatures.setARGB(255, 114, 201, 255);

      String s2 = t + "";

      s2 =
          UnitFormatter.formatTemperature(s2, false);

      int value = Integer.parseInt(s2);

      s2 = Math.abs(value) + "";
      temperatures.getTextBounds(s2, 0, s2.length(), b);

      // Hourly labels always use the first-series placement.
      tHeight = (float) py + (gap - b.height());

      canvas.drawText(s2, (float) px, height - tHeight, temperatures);

      s2 = "\u00B0";

      canvas
          .drawText(s2, px + (b.width() + degrees.width()) / 2 + tDegree,
              height - tHeight, temperatures);

      if (value < 0)
        canvas.drawText("-", px - (b.width() + degrees2.width()) / 2
            - tDegree, height - tHeight, temperatures);
    }

    // set position of the hour
    tHeight = 6 * ScreenScaler.scale;

    // set position of the weather icons
    tDegree = 10 * ScreenScaler.scale;

    // precipitation text and icon sizes
    float noPrecipTextSize, precipTextSize, precipIconSize, percentTextSize, precipRowOffset;

    noPrecipTextSize = 22 * ScreenScaler.scale;
    precipTextSize = 22 * ScreenScaler.scale;
    precipIconSize = 15 * ScreenScaler.scale;
    percentTextSize = 15 * ScreenScaler.scale;
    precipRowOffset = 30 * ScreenScaler.scale;

    // anchor points for the hour labels and icons of the two slots
    double columnStart = (float) (x - halfSlot + 1.0);

    p[0] = new PointF((float) (halfSlot + columnStart - 1.0), height - bottomMargin / 2);
    p[1] = new PointF((float) ((float) (columnStart + s) + halfSlot - 1.0), height - bottomMargin / 2);

    // draw the day names
    Paint daytime = new Paint(Paint.ANTI_ALIAS_FLAG);

    daytime.setTextAlign(Align.LEFT);
    daytime.setTextSize(18 * ScreenScaler.scale);
    daytime.setStyle(Paint.Style.FILL);
    daytime.setTypeface(typeface);
    daytime.setColor(0xFFFFFFFF);
    daytime.setAlpha(128);

    int dayNameInset = (int) (24 * ScreenScaler.scale);

    // baseline of the day names
    int dayNameBaseline =
        (int) (p[0].y + bottomMargin / 2 - 6 * ScreenScaler.scale);

    // Day names fall at 0, 1 and 2 days after the first label. Each is drawn dayNameInset right of
    // its band's left edge, with the first letter upper-cased.
    for (int n = 0; n < 3; n++) {
      // format the date of this day
      label =
          DateFormatter.formatDayWithColor("EEEE, d  MMM", forecast.getLabel(0), forecast
              .getTimeZone(0), (long) n * 86400000L, daytime);

      // draw the day name with a capital first letter
      canvas.drawText(label.substring(0, 1).toUpperCase() + label.substring(1),
          field[n] + dayNameInset, dayNameBaseline, daytime);
    }

    Paint dFont = new Paint(Paint.ANTI_ALIAS_FLAG);

    dFont.setStyle(Paint.Style.FILL);

    dFont.setARGB(255, 255, 255, 255);
    dFont.setTextAlign(Align.CENTER);
    dFont.setTextSize(18 * ScreenScaler.scale);
    dFont.setTypeface(typeface);

    int n;

    for (n = offsetX; n < offsetX + 2; n++) {
      // slot index
      int c = n % 2;

      // hour of this slot
      String heading = DateFormatter.formatHour(forecast.getLabel(n));

      int iconId = forecast.getIconId(n);

      // draw the hour string
      canvas.drawText(heading, p[c].x, p[c].y - tHeight, dFont);

      // the weather icon for this slot
      Drawable icon = WeatherUtils.getDrawableById(iconId);

      // set size keeping ratio
      icon.setBounds((int) (p[c].x - iconSize), (int) tDegree, (int) (p[c].x + iconSize), (int) (tDegree + iconSize * (8.0f / 7.0f)));

      // draw the weather icon
      icon.draw(canvas);
    }

    // draw texts
    Paint texts = new Paint(Paint.ANTI_ALIAS_FLAG);

    // initialize size and alignment of painter
    texts.setStyle(Paint.Style.FILL);
    texts.setTypeface(typeface);
    texts.setTextAlign(Align.LEFT);

    // set font size to measure width correctly
    texts.setTextSize(precipIconSize);

    // compute the width of the '%' sign
    int percentWidth = WeatherUtils.measureTextWidth("%", texts);

    for (n = offsetX; n < offsetX + 2; n++) {
      int c = n % 2;

      Drawable icon = null;

      // get the precipitation value for this slot
      int value = forecast.getPrecipitation(n);

      String percentage = "";

      if (value > 0) {
        texts.setTextSize(precipTextSize);

        // set color for general precipitation
        texts.setARGB(255, 144, 228, 255);

        percentage = "" + value;
      }
      else {
        texts.setTextSize(noPrecipTextSize);

        // dimmed color when there is no precipitation
        texts.setARGB(128, 255, 255, 255);

        // no precipitation
        percentage = " ";
      }

      // measure width in pixels
      int textWidth = WeatherUtils.measureTextWidth(percentage, texts);

      // width and height of the precipitation icon
      int iconWidth, iconHeight;

      iconWidth = (int) precipIconSize;
      iconHeight = (int) precipIconSize;

      int groupWidth = iconWidth + textWidth + percentWidth;

      if (value <= 0)
        groupWidth = textWidth;

      // initial x position of the precipitation string
      int ix = (int) p[c].x - groupWidth / 2;

      int iy = (int) (precipRowOffset + iconSize * (8.0f / 7.0f));

      if (value <= 0) {
        // write the message on screen
        canvas.drawText(percentage, ix, iy, texts);
      }
      else {
        // check which icon to use for precipitation
        int t = forecast.getRawValue(n);

        int precipIconId = R.drawable.___48r;
        if (t < 32)
          precipIconId = R.drawable.___48s;

        // get the drawable object using the loaded resource
        icon = WeatherUtils.getDrawableById(precipIconId);

        // set the bounds of the icon
        icon.setBounds(ix, iy - iconHeight, ix + iconWidth, iy);

        // draw the icon
        icon.draw(canvas);

        ix += iconWidth;

        // draw the percentage value
        canvas.drawText(percentage, ix, iy, texts);

        texts.setTextSize(percentTextSize);

        // draw the percentage sign
        canvas.drawText("%", ix + textWidth, iy, texts);
      }
    }
  }

  /**
   * Clears the canvas, then draws the background, the reference line at 32, a filled area and a
   * curve per series, and two slot markers. position is the page index. fill switches to
   * fillColumns and fillPages.
   */
  void drawGraph(Canvas canvas, boolean fill, int position) {
    // reference object to a temperature series
    ChartSpline series;

    // paint for the slot markers
    Paint tShape = null;

    // it takes the intermediate return value from query functions
    double value;

    // set starting graph position
    int p = leftMargin + leftInset;

    // pixels per degree
    double pixelsPerDegree = maxTemp - minTemp;
    if (pixelsPerDegree != 0)
      pixelsPerDegree = graphHeight / pixelsPerDegree;

    // we prepare the canvas fully transparent
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

    // load only if is null
    if (backgroundIcon == null)
      backgroundIcon = WeatherUtils.getDrawableById(R.drawable.___48b);

    // calculate each page width
    float width =
        (int) (this.width / ScreenScaler.chart48WidthInPages);

    if (fill)
      width = (int) (this.width / ScreenScaler.chart15WidthInPages);

    // computed field height
    float fieldHeight = 1.8222f * width;

    // bottom position
    float bottom = height - bottomMargin;

    // top position
    float top = bottom - fieldHeight;

    // field position for current column
    float field = position * width;

    // set canvas bounds
    backgroundIcon.setBounds(0, (int) top, (int) width, (int) (fieldHeight + top));

    // draw the background field
    backgroundIcon.draw(canvas);

    canvas.translate(0, height);
    canvas.scale(1, -1);

    // neutral temperature level
    if (maxTemp >= 32 && minTemp <= 32) {
      // draw neutral level
      Path neutral = new Path();

      float nt =
          (float) ((32.0 - minTemp) * pixelsPerDegree + bottomPad + bottomMargin);

      int dashWidth =
          (int) (10 * ScreenScaler.scale);

      int midWidth = dashWidth / 2;

      // draw the dashed level line
      for (int i = 0; i < width; i += dashWidth) {
        neutral.moveTo(i, nt);

        if (i + midWidth > width)
          neutral.lineTo(width, nt);
        else
          neutral.lineTo(i + midWidth, nt);
      }

      Paint np = new Paint(Paint.ANTI_ALIAS_FLAG);

      // set stroke and level color
      np.setStyle(Paint.Style.STROKE);
      np.setAntiAlias(true);
      np.setColor(0xFFFFFFFF);
      np.setAlpha(255);

      canvas.drawPath(neutral, np);
    }

    // horizontal step used to sample the interpolated temperatures; at least 1 px, so the loops
    // below end on strips lower than 80 px (scale under 0.25)
    int stipple =
        Math.max(1, (int) (4 * ScreenScaler.scale));

    // set baseline
    int baseline = bottomMargin + bottomPad;

    Iterator<ChartSpline> i = this.series.iterator();
    while (i.hasNext()) {
      Paint graph = null;

      // get a simple reference to that series
      series = i.next();

      // evaluate the temperature point
      value = 0;

      // filled area under the curve and the curve itself
      Path d = new Path();
      Path mpath = new Path();

      // starting point for our path drawing
      d.moveTo(0, bottomMargin);

      // calculate the y position
      value = series.evaluate(0.0);
      value = (value - minTemp) * pixelsPerDegree + baseline;

      d.lineTo(0, (float) value);

      // On the first page, curve x is offset by p so spline x 0 sits at the first slot centre.
      // Later pages sample at m + position × width - p.
      if (position == 0) {
        // first page: the curve starts at the left inset
        value = series.evaluate(0.0);
        value = (value - minTemp) * pixelsPerDegree;

        mpath.moveTo(0, (float) (baseline + value));

        int m = 0;

        // process temperatures in array
        for (m = 0; m < width - p; m += stipple) {
          value = series.evaluate((double) m);
          value = (value - minTemp) * pixelsPerDegree;

          // join to the mountain path
          d.lineTo(m + p, (float) (baseline + value));

          // join to the mark path
          mpath.lineTo(m + p, (float) (baseline + value));
        }

        // prevent exceeding the maximum canvas width
        if (m + p + stipple >= width) {
          // Ends exactly at the right edge, since m + p becomes width.
          m = (int) (width - p);

          // retrieve the y position from the immediate value
          value = series.evaluate((double) m);
          value = (value - minTemp) * pixelsPerDegree;
        }

        d.lineTo(m + p, (float) (baseline + value));
        mpath.lineTo(m + p, (float) (baseline + value));

        d.lineTo(m + p, bottomMargin);
      }
      else {
        // last page, clipped to the visible part
        if (position == ScreenScaler.chart15Pages - 1 && fill
            || position == ScreenScaler.chart48Pages - 1 && !fill) {
          int startPoint = 1;

          if (fill)
            startPoint = 2;

          // mark the starting position
          value = series.evaluate(position * width - p);
          value = (value - minTemp) * pixelsPerDegree;

          mpath.moveTo(0, (float) (baseline + value));

          int m = 0;

          // process temperatures in array
          for (m = 0; m < width / startPoint - p; m += stipple) {
            value = series.evaluate(m + position * width - p);
            value = (value - minTemp) * pixelsPerDegree;

            // join to the mountain path
            d.lineTo(m, (float) (baseline + value));

            // join to the mark path
            mpath.lineTo(m, (float) (baseline + value));
          }

          d.lineTo(m + p, (float) (baseline + value));
          mpath.lineTo(m + p, (float) (baseline + value));

          // prevent exceeding the visible width
          if (m + p + stipple > width / startPoint)
            m = (int) (width / startPoint - stipple - p);

          mpath.lineTo(m + p + stipple, (float) (baseline + value));

          d.lineTo(m + p + stipple, (float) (value + baseline));
          d.lineTo(m + p + stipple, bottomMargin);
        }
        else {
          // mark the starting position
          value = series.evaluate(position * width - p);
          value = (value - minTemp) * pixelsPerDegree;

          mpath.moveTo(0, (float) (baseline + value));

          int m = 0;

          // process temperatures in array
          for (m = 0; m < width; m += stipple) {
            value = series.evaluate(m + position * width - p);
            value = (value - minTemp) * pixelsPerDegree;

            // join to the mountain path
            d.lineTo(m, (float) (baseline + value));

            // join to the mark path
            mpath.lineTo(m, (float) (baseline + value));
          }

          // prevent exceeding the maximum canvas width
          if (m + stipple >= width) {
            m = (int) width;

            // retrieve the y position from the immediate value
            value = series.evaluate(m + position * width - p);
            value = (value - minTemp) * pixelsPerDegree;
          }

          d.lineTo(m, (float) (baseline + value));
          mpath.lineTo(m, (float) (baseline + value));

          d.lineTo(m, bottomMargin);
        }
      }

      // now draw the mountain field
      graph = new Paint(Paint.ANTI_ALIAS_FLAG);
      graph.setAntiAlias(true);
      graph.setStyle(Paint.Style.FILL);
      graph.setARGB(63, series.red, series.green, series.blue);
      graph.setAlpha(63);

      canvas.drawPath(d, graph);

      // draw the graph series path
      graph = new Paint(Paint.ANTI_ALIAS_FLAG);
      graph.setAntiAlias(true);
      graph.setStyle(Paint.Style.STROKE);
      graph.setStrokeWidth(4 * ScreenScaler.scale);
      graph.setARGB(255, series.red, series.green, series.blue);
      graph.setAlpha(255);

      canvas.drawPath(mpath, graph);
    }

    // marker radius
    stipple = 8;

    // scale the marker radius
    stipple =
        Math.round(stipple * ScreenScaler.scale);

    // draw the markers
    tShape = new Paint(Paint.ANTI_ALIAS_FLAG);
    tShape.setAntiAlias(true);
    tShape.setStrokeWidth(4 * ScreenScaler.scale);

    // distance between the two markers
    float slotCutWidth = (float) slotWidth;

    Iterator<ChartSpline> s = this.series.iterator();

    while (s.hasNext()) {
      // get a simple reference to that series
      series = s.next();

      // first marker
      float h0 = 0;
      float h1 = 0;

      // second marker
      float h2 = 0;
      float h3 = 0;

      float vy;

      // Markers sit at the page's first two slot centres, x = p and p + slotWidth. The spline is
      // sampled at position × width and one slot later.
      if (position == 0) {
        // evaluate the temperature point
        value = 0;
        value = series.evaluate(0.0);
        value = (value - minTemp) * pixelsPerDegree + baseline;

        h0 = (float) value;

        h1 = p;

        // evaluate the temperature point
        value = 0;
        value = series.evaluate(slotCutWidth);
        value = (value - minTemp) * pixelsPerDegree + baseline;

        h2 = (float) value;

        h3 = p + slotCutWidth;
      }
      else {
        vy = (float) position * width;

        // evaluate the temperature point
        value = 0;
        value = series.evaluate(vy);
        value = (value - minTemp) * pixelsPerDegree + baseline;

        h0 = (float) value;

        h1 = p;

        // for this position point to the next slot
        vy += slotCutWidth;

        // evaluate the temperature point
        value = 0;
        value = series.evaluate(vy);
        value = (value - minTemp) * pixelsPerDegree + baseline;

        h2 = (float) value;

        h3 = p + slotCutWidth;
      }

      // white filled markers
      tShape.setStyle(Paint.Style.FILL);
      tShape.setARGB(255, 255, 255, 255);

      canvas.drawCircle(h1, h0, stipple, tShape);
      canvas.drawCircle(h3, h2, stipple, tShape);

      // outline in the series color
      tShape.setStyle(Paint.Style.STROKE);
      tShape.setARGB(255, series.red, series.green, series.blue);

      canvas.drawCircle(h1, h0, stipple, tShape);
      canvas.drawCircle(h3, h2, stipple, tShape);
    }

    canvas.translate(0, height);
    canvas.scale(1, -1);
  }

  /**
   * width and height must be set first. Example: width 1080 with margins 20 and 20 gives plotWidth
   * 1040.
   */
  void setMargins(int left, int right, int top, int bottom) {
    // set the margins and the resulting plot size
    topMargin = top;
    bottomMargin = bottom;
    plotHeight = height - bottom - top;

    leftMargin = left;
    rightMargin = right;
    plotWidth = width - right - left;
  }

  /**
   * days must be above zero. With 0 the double division gives Infinity for slotWidth and halfSlot.
   * Example: plotWidth 1040 and 8 days give slotWidth 130 and halfSlot 65.
   */
  void setDayCount(int days) {
    // plot days
    dayCount = days;

    // stretch to full width
    slotWidth = (double) plotWidth / dayCount;
    halfSlot = slotWidth / 2;

    // set default icon size
    iconSize = 30 * ScreenScaler.scale;
  }

  /**
   * Must run after setDayCount because the insets come from halfSlot. The spline's x range runs
   * from 0 to innerWidth, which spans the first to the last slot centre. Example: plotWidth 1040
   * and halfSlot 65 give innerWidth 910.
   */
  void setPadding(int top, int bottom) {
    // set vertical insets for the temperatures
    topPad = top;
    bottomPad = bottom;
    graphHeight = plotHeight - bottom - top;

    // set horizontal insets with centered slot
    leftInset = rightInset = (int) halfSlot;
    innerWidth = plotWidth - leftInset - rightInset;
  }

  /**
   * minTemp starts at 10000 and maxTemp at -10000, so the first series sets both. With no series
   * the range stays 10000..-10000. Run this after setPadding, because precompute samples over
   * innerWidth.
   */
  void computeRange() {
    // find the boundaries of the temperatures and compute coefficients
    minTemp = 10000;
    maxTemp = -10000;

    Iterator<ChartSpline> i = series.iterator();
    while (i.hasNext()) {
      ChartSpline series = i.next();

      if (minTemp > series.getMin())
        minTemp = series.getMin();

      if (maxTemp < series.getMax())
        maxTemp = series.getMax();

      // compute the spline coefficients
      series.computeCoefficients();

      // create interpolation using certain step
      series.precompute(innerWidth);
    }
  }

  double getInnerWidth() {
    return innerWidth;
  }

  void clear() {
    series.clear();
    seriesCount = 0;
  }

  /**
   * seriesCount follows series.size(); clear resets both.
   */
  public ChartSpline addSeries(float[] rgb) {
    ChartSpline spline = new ChartSpline(this);

    spline.setRgb(rgb);

    series.add(spline);
    seriesCount++;

    return spline;
  }

}
