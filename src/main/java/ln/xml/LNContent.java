package ln.xml;

/**
 * Marker interface that represents all possible XML object content.
 */
public interface LNContent {
}
