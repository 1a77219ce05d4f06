// Stand-in for the maker's chart library, which no registry serves: only the
// members this project calls. The drawing is handed to JFreeChart.
package chart;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel that shows a chart.
 */
public class ChartPanel extends JPanel {
    public ChartPanel(Chart chart) {
        super(new BorderLayout());
        add(new org.jfree.chart.ChartPanel(chart.create()), BorderLayout.CENTER);
        setPreferredSize(new Dimension(640, 400));
    }
}
