package popup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;

/**
 * Lays the items of a PopupPanel out in rows that wrap at the visible width
 * of its scroll pane, so the items panel grows downward and scrolls.
 */
public class PopupPanelLayout extends FlowLayout
{
	private JScrollPane iSpane = null;
	private boolean iWrap = true;
	
	/**
	 * Constructor.
	 * 
	 * @param spane the scroll pane that shows the items panel.
	 * @param align the FlowLayout alignment of each row.
	 * @param hgap the horizontal gap.
	 * @param vgap the vertical gap.
	 * @param wrap whether rows wrap at the visible width.
	 */
	public PopupPanelLayout(JScrollPane spane, int align, int hgap,
		int vgap, boolean wrap)
	{
		super(align, hgap, vgap);
		iSpane = spane;
		iWrap = wrap;
	}
	
	/**
	 * Obtain the preferred size: the visible width, and the height of the
	 * rows the items wrap into at that width.
	 * 
	 * @param target the items panel.
	 */
	public Dimension preferredLayoutSize(Container target)
	{
		return(layoutSize(target, true));
	}
	
	/**
	 * Obtain the minimum size.
	 * 
	 * @param target the items panel.
	 */
	public Dimension minimumLayoutSize(Container target)
	{
		return(layoutSize(target, false));
	}
	
	/**
	 * Add up the rows as FlowLayout.layoutContainer fills them.
	 */
	private Dimension layoutSize(Container target, boolean preferred)
	{
		// The component tree is locked, as FlowLayout does, so items can't change during the
		// count.
		synchronized(target.getTreeLock())
		{
			Insets insets = target.getInsets();
			// The outer gaps match FlowLayout, which leaves one hgap at each edge.
			int extra = insets.left + insets.right + 2 * getHgap();
			// A viewport 300 wide with no insets and an hgap of 5 leaves 290 for a row.
			int maxWidth = iSpane.getViewport().getWidth() - extra;
			
			// Before the viewport has a width, or with wrapping off, all items go in one row.
			if(!iWrap || maxWidth <= 0)
			{
				maxWidth = Integer.MAX_VALUE;
			}
			
			int width = 0;
			int height = 0;
			int rowWidth = 0;
			int rowHeight = 0;
			
			for(Component comp : target.getComponents())
			{
				if(comp.isVisible())
				{
					Dimension d = preferred ? comp.getPreferredSize() :
						comp.getMinimumSize();
					
					// A row is closed only if it already holds an item, so an item wider than
					// maxWidth sits alone.
					if(rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth)
					{
						width = Math.max(width, rowWidth);
						height += rowHeight + getVgap();
						rowWidth = 0;
						rowHeight = 0;
					}
					
					// Gaps are counted only between items in a row.
					rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
					rowHeight = Math.max(rowHeight, d.height);
				}
			}
			
			width = Math.max(width, rowWidth);
			height += rowHeight;
			// Items of 100x20 and 120x30 with gaps of 5 share one 225x30 row, which gives 235x40.
			return(new Dimension(width + extra,
				height + insets.top + insets.bottom + 2 * getVgap()));
		}
	}
}
