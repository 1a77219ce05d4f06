// Stand-in for the maker's mlib logging library, which no registry serves:
// only the members this project calls.
package mlib;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of all loggers: every line starts with the prefix, and with the time
 * when that is included.
 */
public abstract class MLogging {
    private String  iPrefix      = "";
    private boolean iIncludeTime = false;
    private boolean iLineStart   = true;

    private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss ");

    public String prefix() { return iPrefix; }

    public void setPrefix(String prefix) { iPrefix = prefix; }

    public void setIncludeTime(boolean include) { iIncludeTime = include; }

    public void write(String msg) { write(msg, false); }

    public void writeln(String msg) { writeln(msg, false); }

    public void writeln(String msg, boolean isError) { write(msg + "\n", isError); }

    /**
     * Writes msg; an error goes where the logger puts errors.
     */
    public synchronized void write(String msg, boolean isError) {
        StringBuilder text = new StringBuilder();
        for (String line : msg.split("(?<=\n)")) {
            if (iLineStart) {
                if (iIncludeTime) text.append(TIME.format(new Date()));
                text.append(iPrefix);
            }
            text.append(line);
            iLineStart = line.endsWith("\n");
        }
        put(text.toString(), isError);
    }

    /**
     * Puts the finished text out.
     */
    protected abstract void put(String text, boolean isError);
}
