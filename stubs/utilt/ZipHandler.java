// Stand-in for the maker's utilt zip library, which no registry serves:
// only the members this project calls.
package utilt;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mlib.MLogging;

/**
 * Zip extraction.
 */
public class ZipHandler {
    /**
     * Extracts zip into folder. An entry named in installOnceFiles is not
     * overwritten once it exists.
     */
    public static void extract(ZipFile zip, File folder, String[] installOnceFiles, MLogging logger)
        throws Exception {
        List<String> once = Arrays.asList(installOnceFiles != null ? installOnceFiles : new String[0]);
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File file = new File(folder, entry.getName());
            if (entry.isDirectory()) file.mkdirs();
            else if (file.exists() && once.contains(entry.getName())) logger.writeln("Kept " + entry.getName());
            else {
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                logger.writeln("Extracted " + entry.getName());
            }
        }
    }
}
