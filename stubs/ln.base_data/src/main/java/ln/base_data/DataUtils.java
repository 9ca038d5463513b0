package ln.base_data;

/**
 * Stand-in for the maker's DataUtils: a DataType to text and back.
 */
public class DataUtils {

    public static String encodeDataType(DataType dataType) {
        return dataType.name();
    }

    public static DataType decodeDataType(String text) {
        return DataType.valueOf(text);
    }
}
