package ln.base_data;

/**
 * Stand-in for the maker's Data: a value of a DataType that encodes to text.
 */
public interface Data {

    DataType getDataType();

    String encode();
}
