/*
 * Unchecked exception carrying either a wrapped cause or a plain message.
 */
package ln.xml;

public class ImportParseRuntimeException extends RuntimeException {

    public ImportParseRuntimeException(Throwable cause) {
        super(cause);
    }

    public ImportParseRuntimeException(String message) {
        super(message);
    }
}
