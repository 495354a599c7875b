package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import com.example.latestgraphswann.charts.LineChart;
import com.example.latestgraphswann.components.XAxis;
import com.example.latestgraphswann.components.YAxis;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.UsageDetails;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener {

  Context mContext;
  RelativeLayout rl;
  ArrayList<UsageDetails> mUsageDetails;
  List<double[]> values1;
  float totalusage = (float) 0.0;
  GraphicalView gv;
  boolean tabletSize;
  float denominator;
  private DecimalFormat decimalFormat;

  LineChart linechartforlist;

  ViewFlipper mViewFlipper;

	public static int addDif = 0;

  // logic for inflating the pie chart with the visible usage data
  private void drawPieChart(boolean isFromClisk) {
    try {
      int count = 0;
      denominator = 0;
      // First pass: sum the usages that will be drawn and count them, so the arrays below can be
      // sized exactly. Hidden, zero and NaN entries are left out of both the sum and the count.
      if (mUsageDetails != null && mUsageDetails.size() > 0) {
        for (int i = 0; i < mUsageDetails.size(); i++) {

          if (mUsageDetails.get(i).isVisible) {
            if (mUsageDetails.get(i).getUsage() != 0.0) {
              if (!Double.isNaN(mUsageDetails.get(i).getUsage())) {
                denominator += mUsageDetails.get(i).getUsage();
                count++;
              }
            }
          }
        }
      }
      double[] obj = null;
      String[] titleForData = null;
      List<String[]> title = new ArrayList<String[]>();
      List<double[]> values = new ArrayList<double[]>();
      int color[] = null;
      // When there are no usage details, obj, titleForData and color stay null, and nulls are
      // passed on to the chart builder.
      if (mUsageDetails != null && mUsageDetails.size() > 0) {
        obj = new double[count];
        titleForData = new String[count];
        color = new int[count];
        // The counter is reset so it becomes the write index. This second pass must apply exactly
        // the same three filters as the first, or the arrays sized from count would be overrun or
        // left with empty trailing slots.
        count = 0;

        for (int i = 0; i < mUsageDetails.size(); i++) {
          if (mUsageDetails.get(i).isVisible) {
            if (mUsageDetails.get(i).getUsage() != 0.0) {
              if (!Double.isNaN(mUsageDetails.get(i).getUsage())) {
                // Each visible, non-zero, non-NaN usage becomes a percentage of the summed total,
                // so the slices add to about 100. Example: usages 2 and 6 give denominator 8, so
                // the slices are 25.0 and 75.0.
                obj[count] = (mUsageDetails.get(i).getUsage() / denominator) * 100;
                // The label is formatted with decimalFormat, parsed back to a float and then given
                // a "%" suffix. The parse step means the label's digits follow Float.toString
                // rather than the format pattern.
                titleForData[count] =
                    Float.parseFloat(decimalFormat.format((mUsageDetails.get(i).getUsage() / denominator) * 100)) + "%";
                color[count] = mUsageDetails.get(i).getColor();
                count++;
              }
            }
          }
        }
      }
      title.add(titleForData);
      values.add(obj);
      gv = createIntent(values, color, title);
      // A click adds the chart to the doughnut container inside the flipper's current page.
      // Otherwise it is added to rl. Each call adds another view, and the existing ones are not
      // removed.
      if (isFromClisk) {
        RelativeLayout relativeLayout = (RelativeLayout) mViewFlipper.getCurrentView().findViewById(R.id.rlDougnutChart);
        relativeLayout.addView(gv);
      } else {
        rl.addView(gv);
      }
      // addDif is static, so this reset is shared by every instance of the activity.
      addDif = 0;

    } catch (Exception e) {
      FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
    }
  }

  // Method for line chart inflation
  private void drawLineChart() {
    try {
      LineChart linechart = (LineChart) mViewFlipper.getCurrentView().findViewById(R.id.chart);
      linechart.setDescription("");
      linechart.setDrawGridBackground(false);
      XAxis xAxis = linechart.getXAxis();
      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setDrawGridLines(false);
      xAxis.setDrawAxisLine(true);
      xAxis.setAxisLineColor(Color.parseColor("#BFC0C2"));
      ;
      if (tabletSize) {
        xAxis.setAxisLineWidth(10f);
        xAxis.setTextSize(14f);
      } else {
        xAxis.setAxisLineWidth(6f);
      }
      xAxis.disableGridDashedLine();
      xAxis.setTextColor(Color.GRAY);
      YAxis leftAxis = linechart.getAxisLeft();
      leftAxis.setLabelCount(5);
      leftAxis.disableGridDashedLine();
      leftAxis.setAxisLineColor(Color.TRANSPARENT);
      leftAxis.setTextColor(Color.GRAY);
      if (tabletSize) {
        leftAxis.setTextSize(12f);
      }
      leftAxis.setGridColor(Color.TRANSPARENT);
      YAxis rightAxis = linechart.getAxisRight();
      rightAxis.setLabelCount(5);
      rightAxis.setDrawGridLines(true);
      rightAxis.disableGridDashedLine();
      rightAxis.setAxisLineColor(Color.TRANSPARENT);
      rightAxis.setTextColor(Color.TRANSPARENT);
      rightAxis.setGridColor(Color.TRANSPARENT);
      rightAxis.setGridLineWidth(50f);
      rightAxis.setAxisLineWidth(5f);
      mViewFlipper.getCurrentView().findViewById(R.id.chart).setBackgroundColor(Color.parseColor("#DFE0E1"));
      linechart.setData(generateDataLine());
      mViewFlipper.getCurrentView().findViewById(R.id.chart).invalidate();

    } catch (Exception e) {
      FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
    }
  }

  // Method for line chart inflation in the list chart for the given group

  private void drawLineChartforlist(int groupposition) {
    LineChart linechart = linechartforlist;
    linechart.setDescription("");
    linechart.setDrawGridBackground(false);
    XAxis xAxis = linechart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(true);
    xAxis.setAxisLineColor(Color.parseColor("#BFC0C2"));
    ;
    if (tabletSize) {
      xAxis.setAxisLineWidth(10f);
      xAxis.setTextSize(14f);
    } else {
      xAxis.setAxisLineWidth(6f);
    }
    ;
    xAxis.disableGridDashedLine();
    xAxis.setTextColor(Color.GRAY);
    YAxis leftAxis = linechart.getAxisLeft();
    leftAxis.setLabelCount(5);
    leftAxis.disableGridDashedLine();
    leftAxis.setAxisLineColor(Color.TRANSPARENT);
    leftAxis.setTextColor(Color.GRAY);
    if (tabletSize) {
      leftAxis.setTextSize(12f);
    }
    ;
    leftAxis.setGridColor(Color.TRANSPARENT);
    YAxis rightAxis = linechart.getAxisRight();
    rightAxis.setLabelCount(5);
    rightAxis.setDrawGridLines(true);
    rightAxis.disableGridDashedLine();
    rightAxis.setAxisLineColor(Color.TRANSPARENT);
    rightAxis.setTextColor(Color.TRANSPARENT);
    rightAxis.setGridColor(Color.TRANSPARENT);
    rightAxis.setGridLineWidth(50f);
    rightAxis.setAxisLineWidth(5f);
    linechart.setBackgroundColor(Color.parseColor("#DFE0E1"));

    linechart.setData(generateDataLineforlist(groupposition));
    linechart.invalidate();

  }

  /**
   * Adds one category per values entry. The category names are the index plus 2007, and each entry
   * is paired with the titles entry at the same index, so titles must be at least as long as
   * values.
   */
  protected MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,
      List<double[]> values) {
    MultipleCategorySeries series = new MultipleCategorySeries(title);
    int k = 0;
    for (double[] value : values) {
      series.add("" + (k + 2007), titles.get(k), value);
      k++;
    }

    return series;
  }

  /**
   * Text sizes are converted from sp, so they follow the user's font scale. The center text shows
   * totalusage to three decimals, and Locale.US keeps the decimal separator a dot.
   */
  protected DefaultRenderer buildCategoryRenderer(int[] colors) {
    DefaultRenderer renderer = new DefaultRenderer();
    float size;
    float titlesize;
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    if (tabletSize) {
      size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
      titlesize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
    } else {
      size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metrics);
      titlesize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);
    }

    renderer.setLabelsTextSize(size);
    renderer.setLegendTextSize(15);
    renderer.setMargins(new int[] { 0, 0, 0, 0 });
    renderer.setPanEnabled(false);
    renderer.setScale((float) 1.2);
    renderer.setCenterHeaderTextSize(titlesize);
    renderer.setDrawCenterHeaderText(true);
    renderer.setDrawCenterHeaderText(true);
    renderer.setCenterHeaderText(getResources().getString(R.string.total));

    renderer.setCenterTextSize(titlesize);
    renderer.setDrawCenterText(true);
    renderer.setDrawCenterText(true);
    String total = String.format(Locale.US, "%.03f", totalusage);
    renderer.setCenterText("" + total);

    renderer.setZoomEnabled(false);
    // One series renderer is added per color, in order, so colors must line up with the value
    // slices.
    for (int color : colors) {
      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
      r.setColor(color);
      renderer.addSeriesRenderer(r);
    }
    return renderer;
  }

  /**
   * Builds the doughnut view. A start angle of 270 begins the first slice at the top.
   */
  public GraphicalView createIntent(List<double[]> values1, int[] colors, List<String[]> title) {
    DefaultRenderer defaultRenderer = buildCategoryRenderer(colors);
    defaultRenderer.setApplyBackgroundColor(true);
    defaultRenderer.setShowLegend(false);
    defaultRenderer.setShowLabels(true);
    defaultRenderer.setStartAngle(270);
    defaultRenderer.setBackgroundColor(Color.rgb(223, 224, 225));
    defaultRenderer.setLabelsColor(Color.BLACK);

    return ChartFactory.getDoughnutChartView(EnergyActivity.this,
        buildMultipleCategoryDataset("Project budget", title, values1), defaultRenderer);
  }

  }
