package ln.xml;

import java.util.Objects;

/**
 * An XML namespace: a prefix bound to a URI. Two namespaces are equal when prefix and URI are.
 */
public class LNNamespace {

    /**
     * Any LNNamespace("", "") equals this one, because equality compares values.
     */
    public static final LNNamespace NO_NAMESPACE = new LNNamespace("", "");

    private final String prefix;
    private final String uri;

    public LNNamespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getURI() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        // By value, so separately made namespaces with the same prefix and URI match.
        return o instanceof LNNamespace other && prefix.equals(other.prefix) && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(prefix, uri);
    }
}
