/*
 * Keeps the chart's indicator list in one shared instance and stores the user's choices in
 * AppSettings as a single delimited string. getInstance builds the instance once, keeps the first
 * context and calls init, which fills the in-memory list with one default item per study id
 * through resetToDefaults. saveIndicators writes items as "key,enabled" pairs joined by "#", and
 * loadIndicators parses that string back into new items, matching each one to a study by key
 * prefix. The default list and each loaded list are sorted by name, ignoring case.
 */
package app.chart.indicator;

import android.content.Context;

import com.zalvelio.forbittrex.modules.newcharts.domain.model.ChartIndicatorItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.settings.AppSettings;

import app.util.TradingConstants;
import app.util.AppUtils;

public class ChartIndicatorRepository {

    // Singleton
    private static ChartIndicatorRepository instance = null;

    private Context context = null;
    /**
     * Raw list holding ChartIndicatorItem objects; init creates it and resetToDefaults refills it,
     * while loadIndicators builds a separate list and leaves this one unchanged.
     */
    private ArrayList indicators = null;

    private ChartIndicatorRepository() {
    }

    /**
     * Only the first call creates the instance and stores its context, so the argument passed on
     * later calls is ignored.
     */
    public static ChartIndicatorRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ChartIndicatorRepository();
            instance.context = context;
            instance.init();
        }
        return instance;
    }

    private void init() {

        indicators = new ArrayList<ChartIndicatorItem>();
        resetToDefaults();
    }

    /**
     * Returns a new list holding the same item objects, so a caller can add or remove entries
     * without changing the stored list.
     */
    public ArrayList getIndicators() {
        ArrayList values = new ArrayList();
        values.addAll(indicators);
        return values;
    }

    /**
     * For a stored value "K1,true#K2,false", splitting on "#" gives two entries, and splitting
     * each on "," gives a key and a flag; the flag counts as enabled only when it equals "true",
     * ignoring case.
     */
    public ArrayList loadIndicators() {

        String indicatorsValue = AppSettings.getInstance(context).getChartIndicators();
        ArrayList<ChartIndicatorItem> indicatorItems = new ArrayList<ChartIndicatorItem>();

        if (indicatorsValue != null && !indicatorsValue.isEmpty()) {

            String[] indicatorsSplit = indicatorsValue.split("#");

            for (String indicatorSplit : indicatorsSplit) {

                try {

                    String[] indicatorValues = indicatorSplit.split(",");
                    String indicatorKey = indicatorValues[0];
                    ChartIndicatorItem item = new ChartIndicatorItem();

                    int index = 0;
                    for (String studyId : TradingConstants.ChartConfig.studyIds) {
                        // Matching is by prefix, so a stored key that already ends in a "---"
                        // suffix still finds its study; the name and short name come from the
                        // arrays at the same index as the matching id.
                        if (indicatorKey.startsWith(studyId)) {

                            String name = TradingConstants.ChartConfig.studyNames[index];
                            String shortName = TradingConstants.ChartConfig.studyShortNames[index];

                            // a random suffix makes each loaded indicator key unique
                            String randomKeyPart = AppUtils.randomString(4);
                            indicatorKey = indicatorKey + "---" + randomKeyPart;

                            item.setKey(indicatorKey);
                            item.setName(name);
                            item.setShortName(shortName);
                            // An entry without a "," fails here on the missing second field, and
                            // the catch below then skips adding that entry.
                            item.setEnabled(indicatorValues[1].equalsIgnoreCase("true") ? true : false);
                        }
                        index++;
                    }
                    indicatorItems.add(item);

                } catch (Exception ex) {
                }
            }
        }

        Collections.sort(indicatorItems, new ChartIndicatorNameComparator());

        return indicatorItems;
    }

    /**
     * Builds one item per study id, reading the name and short name from the parallel arrays at
     * the same index, so both arrays must be at least as long as studyIds.
     */
    public void resetToDefaults() {

        indicators.clear();

        int index = 0;
        for (String studyId : TradingConstants.ChartConfig.studyIds) {

            ChartIndicatorItem item = new ChartIndicatorItem();
            item.setKey(studyId);
            item.setName(TradingConstants.ChartConfig.studyNames[index]);
            item.setShortName(TradingConstants.ChartConfig.studyShortNames[index]);
            indicators.add(item);
            index++;
        }

        Collections.sort(indicators, new ChartIndicatorNameComparator());
    }

    /**
     * A null list stores an empty string; otherwise an enabled K1 and a disabled K2 are written as
     * "K1,true#K2,false", with a "#" placed only before the second and later entries.
     */
    public void saveIndicators(ArrayList indicators) {

        String indicatorsValue = "";

        if (indicators != null) {

            int index = 0;
            for (ChartIndicatorItem indicator : (ArrayList<ChartIndicatorItem>) indicators) {

                if (index > 0) {
                    indicatorsValue += "#";
                }

                String indicatorValue = indicator.isEnabled() ? "true" : "false";
                indicatorsValue += indicator.getKey() + "," + indicatorValue;

                index++;
            }
        }

        AppSettings.getInstance(context).setChartIndicators(indicatorsValue);
    }

    public static class ChartIndicatorNameComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {

            return compareItems((ChartIndicatorItem)arg0, (ChartIndicatorItem)arg1);
        }
        public int compareItems(ChartIndicatorItem item1, ChartIndicatorItem item2) {

            if(item1.getName() == null || item2.getName() == null) {
                return -1;
            }
            // Both names are lowercased before comparing, so "Beta" sorts after "alpha" and "MACD"
            // ties with "macd".
            return item1.getName().toLowerCase().compareTo(item2.getName().toLowerCase());
        }
    }
}
