// Stand-in for the maker's utilt icon manager, which no registry serves:
// only the members this project calls.
package utilt;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads GIF icons from a resource folder beside a class.
 */
public class GifIconMgr {
    private Class<?> iClass;
    private String   iFolder;

    /**
     * folder is relative to the class's package, or absolute if it starts with /.
     */
    public GifIconMgr(Class<?> cls, String folder) {
        iClass = cls;
        iFolder = folder.isEmpty() || folder.endsWith("/") ? folder : folder + "/";
    }

    /**
     * Returns the icon name.gif, or null when there is none.
     */
    public ImageIcon icon(String name) {
        URL url = iClass.getResource(iFolder + name + ".gif");
        return url != null ? new ImageIcon(url) : null;
    }
}
