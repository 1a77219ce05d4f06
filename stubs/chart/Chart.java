// Stand-in for the maker's chart library, which no registry serves: only the
// members this project calls. The drawing is handed to JFreeChart.
package chart;

import java.util.LinkedList;
import java.util.List;

import math.DataSeries;
import math.XYpoint;

import org.jfree.chart.JFreeChart;

/**
 * A chart: its appearance and data.
 */
public class Chart {
    private Appearance iAppearance;
    private List<DataSeries.Set<XYpoint.Float>> iSeries = new LinkedList<DataSeries.Set<XYpoint.Float>>();

    public Chart(Appearance appearance) { iAppearance = appearance; }

    public void addDataSeries(DataSeries.Set<XYpoint.Float> series) { iSeries.add(series); }

    JFreeChart create() { return iAppearance.create(iSeries); }
}
