/*
 * Turns values into attribute text and reads typed values back from an LNElement's attributes.
 * String text is filtered down to the characters XML 1.0 allows, while booleans and number
 * wrappers use their own toString. Each getter reads the raw attribute through getString. An
 * absent attribute gives null, or the caller's default for booleans, and malformed text becomes an
 * ImportParseRuntimeException.
 */
package ln.xml;

import java.util.function.Function;

/**
 * Values to attribute text and back.
 */
public class XMLUtil {

    /**
     * Leaves out the characters that XML 1.0 does not allow. Nothing is escaped here: the
     * XMLStreamWriter escapes what needs it.
     */
    public static String toString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        // Works on code points, so a surrogate pair such as U+1F600 is tested and kept as one
        // character. A control character like U+0001 or an unpaired surrogate falls outside
        // isXMLChar and is dropped.
        s.codePoints().filter(XMLUtil::isXMLChar).forEach(sb::appendCodePoint);
        return sb.toString();
    }

    public static String toString(Boolean b) {
        return b.toString();
    }

    /**
     * Each wrapper's own toString, which its valueOf reads back equal.
     */
    public static String toString(Number n) {
        return n.toString();
    }

    public static String getString(LNElement element, String name) {
        return element.getAttributes().get(name);
    }

    public static Boolean getBoolean(LNElement element, String name, boolean defaultValue) {
        String value = getString(element, name);
        if (value == null) {
            return defaultValue;
        } else if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        throw new ImportParseRuntimeException("Not a boolean: " + name + "=\"" + value + "\"");
    }

    public static Byte getByte(LNElement element, String name) {
        return parse(element, name, Byte::valueOf);
    }

    public static Short getShort(LNElement element, String name) {
        return parse(element, name, Short::valueOf);
    }

    public static Integer getInteger(LNElement element, String name) {
        return parse(element, name, Integer::valueOf);
    }

    public static Long getLong(LNElement element, String name) {
        return parse(element, name, Long::valueOf);
    }

    public static Float getFloat(LNElement element, String name) {
        return parse(element, name, Float::valueOf);
    }

    public static Double getDouble(LNElement element, String name) {
        return parse(element, name, Double::valueOf);
    }

    // Null where the attribute is absent.
    private static <T> T parse(LNElement element, String name, Function<String, T> parser) {
        String value = getString(element, name);
        if (value == null) {
            return null;
        }
        try {
            // Out-of-range text also throws NumberFormatException here, for example "300" for
            // Byte.
            return parser.apply(value);
        } catch (NumberFormatException e) {
            throw new ImportParseRuntimeException(e);
        }
    }

    // Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
    private static boolean isXMLChar(int c) {
        // No upper bound is needed past 0x10000, since a code point from String never exceeds
        // 0x10FFFF.
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || c >= 0x10000;
    }
}
