package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.UsageDetails;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lint check for newer APIs is suppressed for the whole class, so calls such as the
 * single-argument getDrawable are not flagged here.
 */
@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener{

    ArrayList<UsageDetails> mUsageDetails;
    public List<ZonesEntity> mCachedPropertyZones;
    public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsage;
    public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsageHistory;
    public List<SmartPlugComparisonEntity> mCachedSmartPlugCompare;
    public List<SmartPlugComparisonEntity> mCachedSmartPlugHistoryCompare;
    float totalusage = 0;
    float percentageusage;
    List<Integer> listsmartplug;
    float averageusage;
    Context mContext;
    /**
     * Builds one UsageDetails per property zone from the history usage and history comparison
     * caches and appends it to mUsageDetails. mUsageDetails is never cleared here, so calling this
     * twice doubles the rows. listsmartplug, mUsageDetails and every cache must be non-null before
     * the call.
     */
    private void setDaylistvalues() {
        totalusage = 0;
        // Cursor into mCachedSmartPlugHistoryCompare that advances only for zones that have a
        // comparison entry. This relies on the comparison list holding those zones in the same
        // order as mCachedPropertyZones. If the orders differ, a zone gets another zone's
        // comparison.
        int listsmartcount = 0;
        // Rebuilt on every call, so it only ever holds the zone numbers of the current comparison
        // list.
        listsmartplug.clear();
        for (int k = 0; k < mCachedSmartPlugHistoryCompare
                .size(); k++) {
            listsmartplug.add(mCachedSmartPlugHistoryCompare.get(k).PropZoneNo);
        }
        // The total skips entries flagged IsTotalUsage so an aggregate row is not counted twice.
        // The per-zone sums below do not skip them.
        for (int j = 0; j < mCachedSmartPlugUsageHistory.size(); j++) {
            if (!mCachedSmartPlugUsageHistory.get(j).IsTotalUsage) {
                totalusage += (Float.parseFloat(mCachedSmartPlugUsageHistory.get(j).UsageDataPointkWh));
            }

        }
        // Float division, so an empty zone list gives NaN or Infinity rather than an exception.
        averageusage = totalusage / mCachedPropertyZones.size();
        for (int i = 0; i < mCachedPropertyZones.size(); i++) {

            UsageDetails obj = new UsageDetails();
            // Each zone has its own try, so a zone whose value fails to parse is logged and left
            // out while later zones are still added. A failure after the comparison lookup but
            // before listsmartcount advances leaves the cursor behind for the next zone.
            try {
                float usgs = 0;
                for (int j = 0; j < mCachedSmartPlugUsageHistory.size(); j++) {
                    if (mCachedSmartPlugUsageHistory.get(j).PropZoneNo == mCachedPropertyZones
                            .get(i).PropertyZoneNo) {
                        usgs += Float
                                .parseFloat(mCachedSmartPlugUsageHistory.get(j).UsageDataPointkWh);
                    }
                }
                // When totalusage is 0, this gives NaN or Infinity and no exception is thrown.
                // Example: 1.5 of 6.0 kWh gives 25.0.
                percentageusage = usgs / totalusage * 100;
                // Rounded to a whole percent but kept as a float, e.g. 33.4 becomes 33.0.
                percentageusage = Math.round(percentageusage);
                obj.UsageKWH = String.valueOf(usgs);
                String percent;
                // Zones without a comparison entry never get a comparison, direction, energy-usage
                // text or usage percentage set.
                if (listsmartplug.contains(mCachedPropertyZones.get(i).PropertyZoneNo)) {
                    // The service sends the literal text "null" for missing readings. A real null
                    // here would throw and drop the zone.
                    if (!mCachedSmartPlugHistoryCompare.get(listsmartcount).UsagekWh
                            .equals("null")
                            && !mCachedSmartPlugHistoryCompare.get(listsmartcount).PreviousUsagekWh
                            .equals("null")) {
                        Float kwh = Float
                                .parseFloat(mCachedSmartPlugHistoryCompare.get(
                                        listsmartcount).UsagekWh)
                                - Float.parseFloat(mCachedSmartPlugHistoryCompare
                                .get(listsmartcount).PreviousUsagekWh);
                        // Locale.US keeps '.' as the decimal mark, so the "0.000" check holds on
                        // every device locale. For example, 0.0004 formats to "0.000" and shows as
                        // "0.0kWh". -0.0004 formats to "-0.000" and is not caught.
                        String comparekwh = String.format(Locale.US, "%.03f", kwh);
                        if (comparekwh.equals("0.000")) {
                            obj.setComparisonUsage("0.0kWh");
                        } else {
                            obj.setComparisonUsage(comparekwh + "kWh");
                        }
                    } else {
                        obj.setComparisonUsage("");
                    }
                    percent = mCachedSmartPlugHistoryCompare.get(
                            listsmartcount).UsagePercentDiff;
                    // The sign is stripped for display and carried in the direction code instead.
                    // 0 means decrease, 1 means increase and 2 means unchanged. Only the exact
                    // text "0.0" counts as unchanged, so "0" or "0.00" are shown as an increase.
                    if (percent.contains("-")) {
                        percent = percent.replace("-", "");
                        obj.setIncreaseOrDecrease(0);
                    } else {
                        if (percent.equals("0.0")) {
                            obj.setIncreaseOrDecrease(2);
                        } else {
                            obj.setIncreaseOrDecrease(1);
                        }
                    }
                    obj.setEnergyUsage(percent + "%");
                    obj.setUsage(percentageusage);
                    listsmartcount += 1;
                }
                // Colour and icon are chosen by position in the zone list, not by zone number.
                // Reordering zones changes their colours. Only positions 0 to 12 get distinct
                // colours, and every later zone shares light blue.
                switch (i) {
                    case 0:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.yellow_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_yellow)
                        );
                        break;
                    case 1:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.red_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_red)
                        );
                        break;
                    case 2:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.cyan_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_cyan)
                        );
                        break;
                    case 3:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.violet_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_violet)
                        );
                        break;
                    case 4:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightorange_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightorange)
                        );
                        break;
                    case 5:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.flurecentgreen_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_flurecentgreen)
                        );
                        break;
                    case 6:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.rose_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_rose)
                        );
                        break;
                    case 7:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkgreen_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkgreen)
                        );
                        break;
                    case 8:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkviolet_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkviolet)
                        );
                        break;
                    case 9:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkred_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkred)
                        );
                        break;
                    case 10:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkblue_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkblue)
                        );
                        break;
                    case 11:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkorange_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkorange)
                        );
                        break;
                    case 12:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.skyblue_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_skyblue)
                        );
                        break;
                    default:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightblue_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightblue)
                        );
                }
                // The description is copied as given. It may be null.
                obj.setPlugname(mCachedPropertyZones.get(i).PropertyZoneDescription);

                obj.setVisible(true);

                mUsageDetails.add(obj);

            } catch (Exception e) {
                FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
            }
        }
    }

    /**
     * Same idea as setDaylistvalues, but reads the current usage and comparison caches. It also
     * appends to mUsageDetails without clearing it.
     */
    private void setlistvalues() {
        // A single try covers the whole loop, so the first failing zone stops all remaining zones.
        // Rows added before the failure stay in mUsageDetails.
        try {
            String percent;
            totalusage = 0;
            // Entries flagged IsTotalUsage are excluded from the total but still counted in the
            // per-zone sums below.
            for (int j = 0; j < mCachedSmartPlugUsage.size(); j++) {
                if (!mCachedSmartPlugUsage.get(j).IsTotalUsage) {
                    totalusage += (Float.parseFloat(mCachedSmartPlugUsage.get(j).UsageDataPointkWh));
                }
            }
            // An empty zone list gives NaN or Infinity here, not an exception.
            averageusage = totalusage / mCachedPropertyZones.size();

            for (int i = 0; i < mCachedPropertyZones.size(); i++) {

                UsageDetails obj = new UsageDetails();
                switch (i) {
                    case 0:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.yellow_pie)
                        );
                        break;
                    case 1:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.red_pie)
                        );
                        break;
                    case 2:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.cyan_pie)
                        );
                        break;
                    case 3:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.violet_pie)
                        );
                        break;
                    case 4:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightorange_pie)
                        );
                        break;
                    case 5:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.flurecentgreen_pie)
                        );
                        break;
                    case 6:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.rose_pie)
                        );
                        break;
                    case 7:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkgreen_pie)
                        );
                        break;
                    case 8:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkviolet_pie)
                        );
                        break;
                    case 9:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkred_pie)
                        );
                        break;
                    case 10:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkblue_pie)
                        );
                        break;
                    case 11:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkorange_pie)
                        );
                        break;
                    case 12:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.skyblue_pie)
                        );
                        break;
                    default:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightblue_pie)
                        );
                }
                obj.setPlugname(mCachedPropertyZones.get(i).PropertyZoneDescription);

                // Sums every usage entry whose zone number matches this zone. A zone with no
                // entries gets 0.
                float usgs = 0;
                for (int j = 0; j < mCachedSmartPlugUsage.size(); j++) {
                    if (mCachedSmartPlugUsage.get(j).PropZoneNo == mCachedPropertyZones
                            .get(i).PropertyZoneNo) {
                        usgs += Float
                                .parseFloat(mCachedSmartPlugUsage.get(j).UsageDataPointkWh);
                    }
                }
                // Not rounded, unlike in setDaylistvalues. A zero total gives NaN or Infinity.
                // Example: 2.0 of 8.0 kWh gives 25.0.
                percentageusage = (usgs / totalusage) * 100;


                // Comparison entries are matched by list position i, not by zone number. Zones
                // past the end of the comparison list get no comparison, direction or UsageKWH.
                if (i < mCachedSmartPlugCompare.size()) {
                    // "null" is the literal text used for a missing reading. An actual null would
                    // throw and end the whole loop.
                    if (!mCachedSmartPlugCompare.get(i).UsagekWh
                            .equals("null")
                            && !mCachedSmartPlugCompare.get(i).PreviousUsagekWh
                            .equals("null")) {
                        Float kwh = Float.parseFloat(mCachedSmartPlugCompare
                                .get(i).UsagekWh)
                                - Float.parseFloat(mCachedSmartPlugCompare.get(i).PreviousUsagekWh);
                        // Locale.US keeps the "0.000" comparison valid regardless of device
                        // locale. Tiny negative differences format as "-0.000" and are shown as
                        // they are.
                        String comparekwh = String.format(Locale.US, "%.03f", kwh);
                        if (comparekwh.equals("0.000")) {
                            obj.setComparisonUsage("0.0kWh");
                        } else {
                            obj.setComparisonUsage(comparekwh + "kWh");
                        }
                    } else {
                        obj.setComparisonUsage("");
                    }
                    // UsageKWH is set only for zones that have a comparison entry, unlike in
                    // setDaylistvalues, where every zone gets it.
                    obj.UsageKWH = String.valueOf(usgs);
                    percent = mCachedSmartPlugCompare.get(i).UsagePercentDiff;
                    // The minus sign becomes direction code 0. "0.0" exactly becomes 2, and
                    // anything else becomes 1.
                    if (percent.contains("-")) {
                        percent = percent.replace("-", "");
                        obj.setIncreaseOrDecrease(0);
                    } else {
                        if (percent.equals("0.0")) {
                            obj.setIncreaseOrDecrease(2);
                        } else {
                            obj.setIncreaseOrDecrease(1);
                        }
                    }
                    obj.setEnergyUsage(percent + "%");
                }
                // Set for every zone, including those without a comparison entry.
                obj.setUsage(percentageusage);
                // This icon order must stay in step with the colour switch above so each icon
                // matches its pie slice colour.
                switch (i) {
                    case 0:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_yellow)
                        );
                        break;
                    case 1:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_red)
                        );
                        break;
                    case 2:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_cyan)
                        );
                        break;
                    case 3:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_violet)
                        );
                        break;
                    case 4:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightorange)
                        );
                        break;
                    case 5:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_flurecentgreen)
                        );
                        break;
                    case 6:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_rose)
                        );
                        break;
                    case 7:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkgreen)
                        );
                        break;
                    case 8:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkviolet)
                        );
                        break;
                    case 9:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkred)
                        );
                        break;
                    case 10:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkblue)
                        );
                        break;
                    case 11:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkorange)
                        );
                        break;
                    case 12:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_skyblue)
                        );
                        break;
                    default:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightblue)
                        );
                }
                obj.setVisible(true);
                mUsageDetails.add(obj);
            }
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

}
