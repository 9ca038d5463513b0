package ln.base_data;

import java.time.LocalDate;

/**
 * Stand-in for a Data value of type DATE.
 */
public record DateData(LocalDate date) implements Data {

    @Override
    public DataType getDataType() {
        return DataType.DATE;
    }

    @Override
    public String encode() {
        return date.toString();
    }
}
