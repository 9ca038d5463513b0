package ln.base_util;

/**
 * Stand-in for the maker's ln.base_util StringUtil, with only what ln.xml calls.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
