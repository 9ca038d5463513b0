package ln.base_encode;

/**
 * Stand-in for the maker's DecodingException: text that could not be decoded.
 */
public class DecodingException extends Exception {

    public DecodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
