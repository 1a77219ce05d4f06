// Stand-in for the maker's mlib wildcard, which no registry serves:
// only the members this project calls, matched by the JDK's glob matcher.
package mlib;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

/**
 * A file name pattern where * stands for any text and ? for any one character.
 */
public class MWildcard {
    private PathMatcher iMatcher;

    public MWildcard(String pattern) { iMatcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern); }

    public boolean matches(String name) { return iMatcher.matches(Paths.get(name)); }
}
