/*
 * Converts Java maps, lists, sets, boxed primitives, strings, Data values and null into trees of
 * LNElement and back again. Encoding enters through getXMLElement(Object), which picks an overload
 * by runtime type and recurses through map entries and collection members. Each element's tag
 * names its type, and scalar values are stored in an attribute. Decoding mirrors this in
 * configureByXMLElement, which switches on the element name and recurses into children. The
 * CollectionBuilder held by the instance is used only when decoding, to decide which concrete Map,
 * Set and List classes are created.
 */
package ln.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_encode.DecodingException;

/**
 * Utility class for supporting conversion of commonly-used Java collections to/from XML.
 */
public class XMLCollectionSupport {

	/**
	 * Read only by configureMapByXMLElement, configureListByXMLElement and
	 * configureSetByXMLElement; encoding never touches it.
	 */
	private CollectionBuilder builder;
	
	/**
	 * Each tag is written by a getXMLElement overload and matched by configureByXMLElement, so
	 * both directions must use the same string for a type to round-trip.
	 */
	private static final String mapTag = "Map";
	private static final String setTag = "Set";
	private static final String listTag = "List";
	private static final String stringTag = "String";
	private static final String booleanTag = "Boolean";
	private static final String byteTag = "Byte";
	private static final String shortTag = "Short";
	private static final String integerTag = "Integer";
	private static final String longTag = "Long";
	private static final String floatTag = "Float";
	private static final String doubleTag = "Double";
	private static final String dataTag = "Data";
	/**
	 * Written by getXMLElement(Object) for a null member of a collection or map, and turned back
	 * into null when decoding.
	 */
	private static final String nullTag = "null";
	
	/**
	 * Uses HashSet, HashMap and ArrayList by default, so decoded maps and sets do not keep the
	 * child order found in the XML, while lists do.
	 */
	public XMLCollectionSupport() {
		this(new CollectionBuilder() {
			public Set createSet() { return new HashSet(); }
			public Map createMap() { return new HashMap(); }
			public List createList() { return new ArrayList(); }
		});
	}
	
	public XMLCollectionSupport(CollectionBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Map, List and Set are tested before the scalar types, so an object that is both a List and a
	 * Set is encoded as a List. Any type not listed throws IllegalArgumentException. Unlike the
	 * typed overloads, which return null for null, this one returns a "null" element, so every
	 * collection member and map entry still produces a child.
	 */
	public LNElement getXMLElement(Object ob) {
		if (ob instanceof Map) {
			return getXMLElement((Map)ob);
		}
		if (ob instanceof List) {
			return getXMLElement((List)ob);
		}
		if (ob instanceof Set) {
			return getXMLElement((Set)ob);
		}
		if (ob instanceof String) {
			return getXMLElement((String)ob);
		}
		if (ob instanceof Boolean) {
			return getXMLElement((Boolean)ob);
		}
		if (ob instanceof Byte) {
			return getXMLElement((Byte)ob);
		}
		if (ob instanceof Short) {
			return getXMLElement((Short)ob);
		}
		if (ob instanceof Integer) {
			return getXMLElement((Integer)ob);
		}
		if (ob instanceof Long) {
			return getXMLElement((Long)ob);
		}
		if (ob instanceof Float) {
			return getXMLElement((Float)ob);
		}
		if (ob instanceof Double) {
			return getXMLElement((Double)ob);
		}
		if (ob instanceof Data) {
			return getXMLElement((Data)ob);
		}
		// Null only gets here because every instanceof test above is false for null.
		if (ob == null) {
			return new LNElement(nullTag);
		}
		throw new IllegalArgumentException("Unknown Object type: " + ob.getClass().getName() + " (Object: " + ob + ")");
	}
	
	public final LNElement getXMLElement(Map map) {
		return getXMLElement(map, mapTag);
	}
	
	/**
	 * The tag argument names the outer element, but configureByXMLElement only recognises "Map",
	 * so a map written with another tag must be read with configureMapByXMLElement directly.
	 */
	public final LNElement getXMLElement(Map map, String tag) {
		if (map == null) {
			return null;
		} else {
			LNElement mapElement = new LNElement(tag);
			// The raw Map is cast so its entries can be iterated with typed keys and values.
			for (Map.Entry<Object,Object> entry: (Set<Map.Entry<Object,Object>>) map.entrySet()) {
				LNElement entryElement = new LNElement("Entry");
				// Going through the Object overload turns a null key or value into a "null"
				// element, so each Entry has exactly two children: key first, then value, the
				// order configureMapByXMLElement reads them in.
				LNElement keyElement = getXMLElement(entry.getKey());
				LNElement valueElement = getXMLElement(entry.getValue());
				entryElement.addChild(keyElement);
				entryElement.addChild(valueElement);
				mapElement.addChild(entryElement);
			}
			return mapElement;
		}
	}
	
	public final LNElement getXMLElement(List list) {
		if (list == null) {
			return null;
		} else {
			LNElement listElement = new LNElement(listTag);
			for (Object ob: list) {
				// Members are encoded recursively, so nested collections become nested elements in
				// iteration order.
				listElement.addChild(getXMLElement(ob));
			}
			return listElement;
		}
	}
	
	public final LNElement getXMLElement(Set set) {
		if (set == null) {
			return null;
		} else {
			LNElement setElement = new LNElement(setTag);
			for (Object ob: set) {
				setElement.addChild(getXMLElement(ob));
			}
			return setElement;
		}
	}
		
	public final LNElement getXMLElement(String string) {
		if (string == null) {
			return null;
		} else {
			LNElement stringElement = new LNElement(stringTag);
			// The text is kept in the "string" attribute, which configureStringByXMLElement reads
			// back.
			stringElement.setAttribute("string", string);
			return stringElement;
		}
	}
		
	public final LNElement getXMLElement(Boolean b) {
		if (b == null) {
			return null;
		} else {
			LNElement boolElement = new LNElement(booleanTag);
			boolElement.setAttribute("value", XMLUtil.toString(b));
			return boolElement;
		}
	}
		
	public final LNElement getXMLElement(Byte b) {
		if (b == null) {
			return null;
		} else {
			LNElement byteElement = new LNElement(byteTag);
			byteElement.setAttribute("value", XMLUtil.toString(b));
			return byteElement;
		}
	}
	
	public final LNElement getXMLElement(Short s) {
		if (s == null) {
			return null;
		} else {
			LNElement shortElement = new LNElement(shortTag);
			shortElement.setAttribute("value", XMLUtil.toString(s));
			return shortElement;
		}
	}
	
	public final LNElement getXMLElement(Integer i) {
		if (i == null) {
			return null;
		} else {
			LNElement intElement = new LNElement(integerTag);
			intElement.setAttribute("value", XMLUtil.toString(i));
			return intElement;
		}
	}
	
	public final LNElement getXMLElement(Long l) {
		if (l == null) {
			return null;
		} else {
			LNElement longElement = new LNElement(longTag);
			longElement.setAttribute("value", XMLUtil.toString(l));
			return longElement;
		}
	}
	
	public final LNElement getXMLElement(Float f) {
		if (f == null) {
			return null;
		} else {
			LNElement floatElement = new LNElement(floatTag);
			floatElement.setAttribute("value", XMLUtil.toString(f));
			return floatElement;
		}
	}
	
	public final LNElement getXMLElement(Double d) {
		if (d == null) {
			return null;
		} else {
			LNElement doubleElement = new LNElement(doubleTag);
			doubleElement.setAttribute("value", XMLUtil.toString(d));
			return doubleElement;
		}
	}
	
	public final LNElement getXMLElement(Data data) {
		if (data == null) {
			return null;
		} else {
			LNElement dataElement = new LNElement(dataTag);
			// Both the encoded data type and the value's own encoding are stored, because decoding
			// needs the type to know how to parse the value.
			dataElement.setAttribute("dataType", XMLUtil.toString(DataUtils.encodeDataType(data.getDataType())));
			dataElement.setAttribute("value", data.encode());
			return dataElement;
		}
	}
	
	/**
	 * Reverses getXMLElement(Data): the "dataType" attribute is decoded into a DataType, and that
	 * type parses the "value" attribute. A DecodingException is wrapped in an unchecked
	 * RuntimeException, so callers don't declare it.
	 */
	public final Data configureDataByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		} else {
			DataType dataType = DataUtils.decodeDataType(XMLUtil.getString(element, "dataType"));
			try {
				return dataType.decode(XMLUtil.getString(element, "value"));
			} catch (DecodingException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * The element must not be null, because getName() is called on it before any check. A "null"
	 * element yields null, and any other unrecognised name throws IllegalArgumentException.
	 */
	public Object configureByXMLElement(LNElement element) {
		if (element.getName().equals(dataTag)) {
			return configureDataByXMLElement(element);
		}
		if (element.getName().equals(mapTag)) {
			return configureMapByXMLElement(element);
		}
		if (element.getName().equals(listTag)) {
			return configureListByXMLElement(element);
		}
		if (element.getName().equals(setTag)) {
			return configureSetByXMLElement(element);
		}
		if (element.getName().equals(stringTag)) {
			return configureStringByXMLElement(element);
		}
		if (element.getName().equals(booleanTag)) {
			return configureBooleanByXMLElement(element);
		}
		if (element.getName().equals(byteTag)) {
			return configureByteByXMLElement(element);
		}
		if (element.getName().equals(shortTag)) {
			return configureShortByXMLElement(element);
		}
		if (element.getName().equals(integerTag)) {
			return configureIntegerByXMLElement(element);
		}
		if (element.getName().equals(longTag)) {
			return configureLongByXMLElement(element);
		}
		if (element.getName().equals(floatTag)) {
			return configureFloatByXMLElement(element);
		}
		if (element.getName().equals(doubleTag)) {
			return configureDoubleByXMLElement(element);
		}
		if (element.getName().equals(nullTag)) {
			return null;
		}
		throw new IllegalArgumentException("Unknown type: " + element.getName());
	}
	
	public final Map configureMapByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		Map map = builder.createMap();
		// Only children named "Entry" are read. Child 0 is the key and child 1 is the value, so an
		// Entry holding String "a" and Integer 1 becomes put("a", 1). A repeated key keeps the
		// value of the later entry, since Map.put replaces it.
		for (LNElement entryElement: element.getChildren("Entry")) {
			List<LNElement> entryChildren = entryElement.getChildren();
			LNElement keyElement = entryChildren.get(0);
			LNElement valueElement = entryChildren.get(1);
			map.put(configureByXMLElement(keyElement), configureByXMLElement(valueElement));
		}
		return map;
	}
		
	public final List configureListByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		List list = builder.createList();
		// All children are read in document order, whatever their names, and each is decoded by
		// its own tag.
		for (LNElement childElement: element.getChildren()) {
			list.add(configureByXMLElement(childElement));
		}
		return list;
	}
		
	public final Set configureSetByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		Set set = builder.createSet();
		for (LNElement childElement: element.getChildren()) {
			// Members that decode to equal values collapse into one, since Set.add ignores
			// duplicates.
			set.add(configureByXMLElement(childElement));
		}
		return set;
	}
		
	public final String configureStringByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		// Reads the same "string" attribute that getXMLElement(String) writes.
		return XMLUtil.getString(element, "string");
	}
		
	public final Boolean configureBooleanByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		return XMLUtil.getBoolean(element, "value", true);
	}
		
	public final Byte configureByteByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		return XMLUtil.getByte(element, "value");
	}
	
	public final Short configureShortByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		return XMLUtil.getShort(element, "value");
	}
	
	public final Integer configureIntegerByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		return XMLUtil.getInteger(element, "value");
	}
	
	public final Long configureLongByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		return XMLUtil.getLong(element, "value");
	}
	
	public final Float configureFloatByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		return XMLUtil.getFloat(element, "value");
	}
	
	public final Double configureDoubleByXMLElement(LNElement element) {
		if (element == null) {
			return null;
		}
		return XMLUtil.getDouble(element, "value");
	}
	
	/**
	 * Lets a caller choose the containers that decoding fills, for example an ordered map in place
	 * of the default HashMap. Each method is called once for every Map, Set or List element
	 * decoded, so it should return a fresh, empty, mutable instance.
	 */
	public static interface CollectionBuilder {
		public Set createSet();
		public Map createMap();
		public List createList();
	}
}
