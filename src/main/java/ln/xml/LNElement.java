package ln.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: a name, a namespace, attributes in the order they were set, and content made of
 * child elements and text. Once an element has a writer, each child added to it is written at once.
 */
public class LNElement implements LNContent {

    /**
     * Compared exactly by getChildren(String); the namespace plays no part in that match.
     */
    private final String name;
    // Made with true, the element is opened when it is added to a writing parent and its own
    // children then stream into it until close().
    private final boolean streamed;
    private LNNamespace namespace = LNNamespace.NO_NAMESPACE;
    private final List<LNNamespace> additionalNamespaces = new ArrayList<>();
    /**
     * Keeps insertion order; setting a name again replaces its value but keeps its first position.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<LNContent> content = new ArrayList<>();
    private LNElement parent;
    private LNXMLStreamWriter writer;

    public LNElement(String name) {
        this(name, false);
    }

    public LNElement(String name, boolean streamed) {
        this.name = name;
        this.streamed = streamed;
    }

    public String getName() {
        return name;
    }

    public LNElement getParent() {
        return parent;
    }

    public LNNamespace getNamespace() {
        return namespace;
    }

    public void setNamespace(LNNamespace namespace) {
        this.namespace = namespace;
    }

    public List<LNNamespace> getAdditionalNamespaces() {
        // The live list, so changes made through it change the element.
        return additionalNamespaces;
    }

    public void addAdditionalNamespace(LNNamespace namespace) {
        additionalNamespaces.add(namespace);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * The element's text: its LNText content joined, empty when it has none.
     */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (LNContent c : content) {
            // Only direct text parts count; text inside child elements is not included.
            if (c instanceof LNText textPart) {
                text.append(textPart.getText());
            }
        }
        return text.toString();
    }

    public void addText(String text) {
        content.add(new LNText(text));
    }

    public List<LNElement> getChildren() {
        return getChildren(null);
    }

    /**
     * The child elements with the given name, or all of them for null.
     */
    public List<LNElement> getChildren(String name) {
        List<LNElement> children = new ArrayList<>();
        for (LNContent c : content) {
            if (c instanceof LNElement child && (name == null || name.equals(child.name))) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * Once this element has a writer, the child is written at once. A plain child is written with
     * what it holds at this moment, so content added to it later never reaches the writer. A
     * streamed child is only opened and stays open until its close().
     */
    public void addChild(LNElement child) {
        // Any earlier parent is replaced, and the child is not removed from that parent's content.
        child.parent = this;
        content.add(child);
        if (writer != null) {
            if (child.streamed) {
                child.attachWriter(writer);
            } else {
                writer.writeElementAndChildren(child);
            }
        }
    }

    /**
     * Keeps the writer and opens this element on it; children added from now on are written into it.
     */
    void attachWriter(LNXMLStreamWriter writer) {
        this.writer = writer;
        writer.writeElement(this);
    }

    /**
     * Ends an element that was opened on a writer by being added to a writing parent.
     */
    public void close() {
        // Only valid after attachWriter; on an element that was never opened, writer is null and
        // this throws NullPointerException.
        writer.closeElement();
    }
}
