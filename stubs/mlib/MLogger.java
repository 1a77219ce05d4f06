// Stand-in for the maker's mlib logging library, which no registry serves:
// only the members this project calls.
package mlib;

import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTextArea;

/**
 * The loggers: nowhere, standard output, a file and a text area.
 */
public class MLogger {
    /**
     * Drops everything.
     */
    public static class Empty extends MLogging {
        protected void put(String text, boolean isError) { }
    }

    /**
     * Standard output, errors to standard error.
     */
    public static class System extends MLogging {
        protected void put(String text, boolean isError) {
            (isError ? java.lang.System.err : java.lang.System.out).print(text);
        }
    }

    /**
     * A text file, written through at once.
     */
    public static class File extends MLogging {
        private FileWriter iOut;

        public File(String path, boolean append) throws IOException {
            iOut = new FileWriter(path, append);
        }

        protected void put(String text, boolean isError) {
            try {
                iOut.write(text);
                iOut.flush();
            }
            catch (IOException xcp) { java.lang.System.err.println(xcp); }
        }
    }

    /**
     * A Swing text area.
     */
    public static class TextArea extends MLogging {
        private JTextArea jArea;

        public TextArea(JTextArea area) { jArea = area; }

        protected void put(String text, boolean isError) { jArea.append(text); }
    }
}
