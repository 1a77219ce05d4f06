// Stand-in for the maker's utilt utility library, which no registry serves:
// only the members this project calls.
package utilt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Assorted helpers.
 */
public class Utility {
    public static final DateFormat DMY = new SimpleDateFormat("dd/MM/yyyy");

    private static final int STDFONTSIZE = 12;

    public static void copyFile(String from, String to) throws Exception {
        copyFile(new File(from), new File(to));
    }

    public static void copyFile(File from, File to) throws Exception {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Returns the roots of the file systems, e.g. C:\ or /.
     */
    public static Collection<String> dosDrives() {
        Collection<String> drives = new LinkedList<String>();
        for (File root : File.listRoots()) {
            String name = root.getPath();
            if (name.length() > 1 && name.endsWith(File.separator)) name = name.substring(0, name.length() - 1);
            drives.add(name);
        }
        return drives;
    }

    public static boolean isUnixFilesystem() { return File.separatorChar == '/'; }

    /**
     * Returns the short class name of obj, to start its description.
     */
    public static String objPrefix(Object obj) { return obj.getClass().getSimpleName() + ":"; }

    /**
     * Returns path with forward slashes.
     */
    public static String setupPath(String path) { return path.replace('\\', '/'); }

    public static Font stdFont() { return new Font("SansSerif", Font.PLAIN, stdFontSize()); }

    public static int stdFontSize() { return STDFONTSIZE; }

    public static void throwError(String msg) throws Exception { throw new Exception(msg); }

    /**
     * Returns the temporary folder, ending with a separator.
     */
    public static String tmpDir() {
        String dir = System.getProperty("java.io.tmpdir");
        if (!dir.endsWith(File.separator)) dir += File.separator;
        return dir;
    }

    /**
     * Returns true if the screen is at least 16:10.
     */
    public static boolean widescreen() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return 10 * screen.width >= 16 * screen.height;
    }

    /**
     * Returns the message of xcp, or its name if it has none.
     */
    public static String xcpMsg(Exception xcp) {
        return xcp.getMessage() != null ? xcp.getMessage() : xcp.toString();
    }
}
