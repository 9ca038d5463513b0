package ln.base_util;

import java.util.Objects;

/**
 * Stand-in for the maker's ln.base_util Util, with only what ln.xml calls.
 */
public class Util {

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
