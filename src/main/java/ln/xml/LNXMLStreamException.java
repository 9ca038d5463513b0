/*
 * Checked wrapper that LNXMLStreamWriter uses for StAX and I/O failures.
 */
package ln.xml;

public class LNXMLStreamException extends Exception {

    public LNXMLStreamException(Throwable cause) {
        super(cause);
    }
}
