// Stand-in for the maker's chart library, which no registry serves: only the
// members this project calls. The drawing is handed to JFreeChart.
package chart;

import java.text.DecimalFormat;
import java.util.List;

import math.DataSeries;
import math.XYpoint;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The look of a chart: its kind, title and axes.
 */
public abstract class Appearance {
    /**
     * A piece of text on the chart.
     */
    public static class Text {
        private String iText = "";

        public void setText(String text) { iText = text; }
    }

    /**
     * The ticks of an axis; extended ticks run across the plot as grid lines.
     */
    public static class Ticks {
        private boolean iExtend = false;

        public void setExtend(boolean extend) { iExtend = extend; }
    }

    /**
     * An axis with its label and ticks.
     */
    public static class Axis {
        private Text  iLabel = new Text();
        private Ticks iTicks = new Ticks();

        public Text label() { return iLabel; }

        public Ticks ticks() { return iTicks; }
    }

    /**
     * Vertical bars, one per x value.
     */
    public static class VertBarChart extends Appearance {
        JFreeChart create(List<DataSeries.Set<XYpoint.Float>> series) {
            DefaultCategoryDataset data = new DefaultCategoryDataset();
            DecimalFormat format = new DecimalFormat("0.###");
            for (DataSeries.Set<XYpoint.Float> set : series) {
                for (XYpoint.Float point : set) data.addValue(point.y(), set.name(), format.format(point.x()));
            }
            JFreeChart chart = ChartFactory.createBarChart(title().iText, xAxis().iLabel.iText,
                yAxis().iLabel.iText, data);
            CategoryPlot plot = chart.getCategoryPlot();
            plot.setDomainGridlinesVisible(xAxis().iTicks.iExtend);
            plot.setRangeGridlinesVisible(yAxis().iTicks.iExtend);
            return chart;
        }
    }

    /**
     * Points at their x and y.
     */
    public static class ScatterChart extends Appearance {
        JFreeChart create(List<DataSeries.Set<XYpoint.Float>> series) {
            XYSeriesCollection data = new XYSeriesCollection();
            for (DataSeries.Set<XYpoint.Float> set : series) {
                XYSeries xy = new XYSeries(set.name());
                for (XYpoint.Float point : set) xy.add(point.x(), point.y());
                data.addSeries(xy);
            }
            JFreeChart chart = ChartFactory.createScatterPlot(title().iText, xAxis().iLabel.iText,
                yAxis().iLabel.iText, data);
            XYPlot plot = chart.getXYPlot();
            plot.setDomainGridlinesVisible(xAxis().iTicks.iExtend);
            plot.setRangeGridlinesVisible(yAxis().iTicks.iExtend);
            return chart;
        }
    }

    private Text iTitle = new Text();
    private Axis iXAxis = new Axis();
    private Axis iYAxis = new Axis();

    public Text title() { return iTitle; }

    public Axis xAxis() { return iXAxis; }

    public Axis yAxis() { return iYAxis; }

    /**
     * Builds the JFreeChart of the data.
     */
    abstract JFreeChart create(List<DataSeries.Set<XYpoint.Float>> series);
}
