package ln.base_data;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import ln.base_encode.DecodingException;

/**
 * Stand-in for the maker's DataType, with one type: DATE, an ISO-8601 date.
 */
public enum DataType {
    DATE;

    public Data decode(String text) throws DecodingException {
        try {
            return new DateData(LocalDate.parse(text));
        } catch (DateTimeParseException e) {
            throw new DecodingException("Not a " + this + ": " + text, e);
        }
    }
}
