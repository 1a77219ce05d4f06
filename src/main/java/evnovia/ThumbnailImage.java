package evnovia;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import utilt.ImageIOUtil;

/**
 * Utility class to store a image for a JLabel icon 
 *
 */
public class ThumbnailImage implements Icon, Serializable {

	private String iPath		= null;		// original image path
	private String iImagePath	= null;		// free  image path

	/**
	 * Transient: after deserialization the size methods return 0 and paintIcon draws nothing until
	 * read or setup runs.
	 */
	private transient ImageIcon	  iIcon		= null;		// the jlabel icon
	private transient BufferedImage iImage      = null;		// the bufferedImage of the iIcon;

	private static final int IMGQUAL = 50;

	static final long serialVersionUID = -2161651290945962225L;
	
	public ThumbnailImage() {
	}

	public ThumbnailImage(ImageIcon icon) {
		iIcon = icon;
	}

	public String getPath() {
		return iPath;
	}
	public void setPath(String path) {
		iPath = path;
	}

	public String getImagePath() {
		return iImagePath;
	}
	public void setImagePath(String path) {
		iImagePath = path;
	}

	public ImageIcon getIcon() {
		return iIcon;
	}
    public int getIconHeight() {
    	int height = 0;
    	// Zero when no icon is loaded yet, so iconSize() is 0 as well.
    	if (iIcon != null)
    		height = iIcon.getIconHeight();
		return height;
	}
    public int getIconWidth() {
    	int width = 0;
    	if (iIcon != null)
    		width = iIcon.getIconWidth();
    	return width;
	}
    /**
     * Longest side, e.g. a 120x80 icon gives 120.
     */
    public int iconSize() {
    	int size = getIconHeight();
    	if (getIconWidth() > size)
    		size = getIconWidth();
		return size;
	}
	public void paintIcon(Component comp, Graphics g, int x, int y) {
		if (iIcon != null)
			g.drawImage(iIcon.getImage(), x, y, iIcon.getIconWidth(), iIcon.getIconHeight(), null);
	}

	/**
	 * Loads the image at path, if the file exists
	 * @param path    image file path
	 * @return true if the file exists and was loaded
	 * @throws Exception
	 */
    public boolean read(String path) throws Exception {
    	iPath = path;
    	// Backslashes become forward slashes before the existence check, and getPath() returns the
    	// converted form.
    	iPath = iPath.replace('\\', '/');		// make unix style
    	File file = new File(iPath);
    	boolean result = file.exists();
    	// A missing file returns false and keeps the previous image and icon.
    	if (result) {
			iImage = ImageIOUtil.load(iPath);
			iIcon = new ImageIcon(iImage);
			result = iIcon != null;
		}
    	return result;
	}
    /**
     * Scales the image so it fits within maxDimen and replaces both image and icon.
     */
    public void setup(BufferedImage image, int maxDimen) throws Exception {

		iImage = ImageIOUtil.resize(image, maxDimen);
        iIcon = new ImageIcon(iImage);
	}
    /**
     * Needs read or setup first; writes JPEG at quality 50.
     */
    public void write(String path) throws Exception {
    	ImageIOUtil.writeJpeg(iImage, path, IMGQUAL);
	}
}
