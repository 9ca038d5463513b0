/*
 * Checks that XMLCollectionSupport turns maps, lists, sets, wrapper values and Data into
 * LNElements and back without loss. It also checks that collections are built by a caller's
 * CollectionBuilder, that unconvertible values or malformed attributes throw, and that absent
 * attributes give defaults.
 */
package ln.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ln.base_data.DateData;
import ln.base_encode.DecodingException;

import org.junit.jupiter.api.Test;

class XMLCollectionSupportTest {

	private final XMLCollectionSupport support = new XMLCollectionSupport();

	/**
	 * Builds a one-attribute element, so a test can feed hand-written XML to configureByXMLElement
	 * without serializing first.
	 */
	private static LNElement element(String tag, String attribute, String value) {
		LNElement element = new LNElement(tag);
		element.setAttribute(attribute, value);
		return element;
	}

	@Test
	void roundTripsEveryType() {
		// Mixes every key and value kind, including a null key, null list entries, a nested set
		// holding null, an empty map and the leap day 2024-02-29.
		Map<Object, Object> map = new HashMap<>();
		map.put("string", "text");
		map.put(Boolean.FALSE, (byte) -3);
		map.put((short) 7, 42);
		map.put(Long.MAX_VALUE, 0.1f);
		map.put(0.1d, new DateData(LocalDate.of(2024, 2, 29)));
		map.put(null, new ArrayList<>(Arrays.asList(null, "x", new HashSet<>(Arrays.asList(1, null)))));
		map.put("empty", new HashMap<>());
		Object back = support.configureByXMLElement(support.getXMLElement((Object) map));
		assertEquals(map, back);
		Map<?, ?> backMap = (Map<?, ?>) back;
		// Map and set equality ignore the implementation class, so these checks pin the rebuilt
		// classes and the narrow Byte and Float wrappers.
		assertInstanceOf(HashMap.class, backMap);
		assertInstanceOf(Byte.class, backMap.get(false));
		assertInstanceOf(Float.class, backMap.get(Long.MAX_VALUE));
		assertInstanceOf(HashSet.class, ((List<?>) backMap.get(null)).get(2));
	}

	@Test
	void collectionsComeFromCallersBuilder() {
		// Each kind differs from the classes seen in the round-trip test, so the instanceOf checks
		// show the builder was used.
		XMLCollectionSupport linked = new XMLCollectionSupport(new XMLCollectionSupport.CollectionBuilder() {
			public Set createSet() { return new LinkedHashSet(); }
			public Map createMap() { return new TreeMap(); }
			public List createList() { return new LinkedList(); }
		});
		Map<String, Object> map = new HashMap<>();
		map.put("list", List.of(1, 2));
		map.put("set", Set.of("s"));
		Map<?, ?> back = linked.configureMapByXMLElement(linked.getXMLElement(map));
		assertEquals(map, back);
		assertInstanceOf(TreeMap.class, back);
		assertInstanceOf(LinkedList.class, back.get("list"));
		assertInstanceOf(LinkedHashSet.class, back.get("set"));
	}

	@Test
	void rejectsWhatItCannotConvert() {
		assertThrows(IllegalArgumentException.class, () -> support.getXMLElement((Object) List.of(new Object())));
		assertThrows(IllegalArgumentException.class, () -> support.configureByXMLElement(new LNElement("Character")));
		// "4x" is not an integer and "yes" is not an exact boolean word, so both must fail rather
		// than default.
		assertThrows(ImportParseRuntimeException.class, () -> support.configureByXMLElement(element("Integer", "value", "4x")));
		assertThrows(ImportParseRuntimeException.class, () -> support.configureByXMLElement(element("Boolean", "value", "yes")));
		LNElement data = element("Data", "dataType", "DATE");
		// February 2024 has no 30th, so LocalDate.parse fails inside DataType.decode, and the
		// DecodingException it throws arrives as the cause.
		data.setAttribute("value", "2024-02-30");
		RuntimeException e = assertThrows(RuntimeException.class, () -> support.configureByXMLElement(data));
		assertInstanceOf(DecodingException.class, e.getCause());
	}

	@Test
	void absentAttributeGivesDefault() {
		// An element with no value attribute gives true for Boolean but null for Double.
		assertEquals(Boolean.TRUE, support.configureByXMLElement(new LNElement("Boolean")));
		assertNull(support.configureByXMLElement(new LNElement("Double")));
	}
}
