/*
 * Streams a tree of LNElement objects to an output stream through a StAX writer, adding two-space
 * indentation and a chosen line separator. startDocument writes the declaration and hands this
 * writer to the root element. From then on, the package-private writeElement,
 * writeElementAndChildren and closeElement calls emit tags, with depth tracking the nesting. Those
 * callbacks declare no checked exceptions, so a write failure is stored and reported by
 * endDocument, which closes the root, ends the document and can close the stream.
 */
package ln.xml;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import ln.base_util.StringUtil;
import ln.base_util.Util;

public class LNXMLStreamWriter {

    public enum RowSeparator {
        CR, LF, CR_LF, NONE
    }

    private static final String XML_VERSION = "1.0";

    private static final char[] CR_CHARS = new char[] { '\r' };

    private static final int CR_LENGTH = CR_CHARS.length;

    private static final char[] LF_CHARS = new char[] { '\n' };

    private static final int LF_LENGTH = LF_CHARS.length;

    private static final char[] CR_LF_CHARS = new char[] { '\r', '\n' };

    private static final int CR_LF_LENGTH = CR_LF_CHARS.length;

    /**
     * Two spaces per nesting level; writeIndent writes this array once per level, so level 3 gives
     * six spaces.
     */
    private static final char[] SPACE_CHARS = new char[] { ' ', ' ' };

    private static final int SPACE_LENGTH = SPACE_CHARS.length;

    /**
     * One factory is shared by all instances, and each constructor asks it for a new stream
     * writer.
     */
    private static final XMLOutputFactory FACTORY = XMLOutputFactory.newDefaultFactory();

    private XMLStreamWriter xmlWriter;
    private OutputStream out;
    private String encoding = "UTF-8";
    /**
     * Current nesting level: writeElement raises it after opening a tag and closeElement lowers it
     * before writing the end tag, so the two calls must be paired.
     */
    private int depth = 0;
    private boolean indent = true;
    private RowSeparator rowSeparator = RowSeparator.CR_LF;
    private boolean escapeAttributes = true;
    /**
     * Set only after startDocument finishes without error and cleared by endDocument, so a failed
     * startDocument leaves it false.
     */
    private boolean writing = false;

    /**
     * Latest failure from the callback methods; a new failure replaces the previous one, and
     * endDocument rethrows it wrapped.
     */
    private XMLStreamException pendingException;

    public LNXMLStreamWriter(OutputStream out) throws LNXMLStreamException {
        this(out, "UTF-8", RowSeparator.CR_LF, true, true);
    }

    public LNXMLStreamWriter(OutputStream out, boolean indent) throws LNXMLStreamException {
        this(out, "UTF-8", RowSeparator.CR_LF, indent, true);
    }

    /**
     * Compact output: no line separators and no indentation.
     */
    public LNXMLStreamWriter(OutputStream out, String encoding) throws LNXMLStreamException {
        this(out, encoding, RowSeparator.NONE, false, true);
    }

    /**
     * Indentation follows the separator choice and is on unless the separator is NONE.
     */
    public LNXMLStreamWriter(OutputStream out, String encoding, RowSeparator rowSeparator, boolean escapeAttributes) throws LNXMLStreamException {
        this(out, encoding, rowSeparator, rowSeparator != RowSeparator.NONE, escapeAttributes);
    }

    private LNXMLStreamWriter(OutputStream out, String encoding, RowSeparator rowSeparator, boolean indent, boolean escapeAttributes) throws LNXMLStreamException {
        this.out = out;
        this.encoding = encoding;
        this.rowSeparator = rowSeparator;
        this.indent = indent;
        this.escapeAttributes = escapeAttributes;
        try {
            // The caller's stream is wrapped in a buffer before the StAX writer gets it with the
            // chosen encoding.
            xmlWriter = FACTORY.createXMLStreamWriter(new BufferedOutputStream(out), this.encoding);
        }
        catch (XMLStreamException e) {
            throw new LNXMLStreamException(e);
        }
    }

    public void startDocument(LNElement root) throws LNXMLStreamException {
        try {
            xmlWriter.writeStartDocument(encoding, XML_VERSION);
            writeNewLine();
            // The root is attached only after the declaration and its line separator are written,
            // so any tags it triggers come after them.
            root.attachWriter(this);
        }
        catch (XMLStreamException e) {
            throw new LNXMLStreamException(e);
        }
        writing = true;
    }

    public OutputStream endDocument() throws LNXMLStreamException {
        return endDocument(true);
    }

    public OutputStream endDocument(boolean closeWriter) throws LNXMLStreamException {
        try {
            // The root's end tag gets no indentation and no trailing line separator, and depth is
            // not lowered here.
            xmlWriter.writeEndElement(); // End root
            xmlWriter.writeEndDocument();
            xmlWriter.flush();
            // With false, both the StAX writer and the stream stay open, and the flushed stream is
            // returned for further use.
            if (closeWriter) {
                xmlWriter.close();
                try {
                    out.close();
                }
                catch (IOException e) {
                    throw new LNXMLStreamException(e);
                }
            }
            writing = false;
            // A stored failure surfaces only after flushing, so with closeWriter true the stream
            // is already closed when it is thrown.
            if (pendingException != null) {
                throw new LNXMLStreamException(pendingException);
            }
        }
        catch (XMLStreamException e) {
            throw new LNXMLStreamException(e);
        }
        return out;
    }

    public boolean isWriting() {
        return writing;
    }

    /**
     * Opens e's start tag at the current depth without its children and leaves it open for a later
     * closeElement.
     */
    void writeElement(LNElement e) {
        try {
            writeElementAt(e, depth, false);
            depth++;
        } catch (XMLStreamException e1) {
            pendingException = e1;
        }
    }

    /**
     * Writes e and its whole subtree at the current depth, closing every tag it opens, so depth
     * stays unchanged.
     */
    void writeElementAndChildren(LNElement e) {
        try {
            writeElementAt(e, depth, true);
        } catch (XMLStreamException e1) {
            pendingException = e1;
        }
    }

    void closeElement() {
        try {
            depth--;
            writeEndElementAt(depth);
            // Passes completed output on from the StAX writer each time an element is closed.
            flush();
        } catch (XMLStreamException e) {
            pendingException = e;
        }
    }

    private void writeIndent(int level) throws XMLStreamException {
        // With indentation off, this writes nothing at any level.
        if (indent) {
            try {
                for (int i = 0; i < level; i++) {
                    xmlWriter.writeCharacters(SPACE_CHARS, 0, SPACE_LENGTH);
                }
            }
            catch (XMLStreamException e) {
                throw passThrough(e);
            }
        }
    }

    private void writeElementAt(LNElement e, int level, boolean writeChildren) throws XMLStreamException {
        writeIndent(level);
        // An element counts as empty when it has no children and text that StringUtil.isEmpty
        // treats as empty.
        boolean isEmptyElement = e.getChildren().isEmpty() && StringUtil.isEmpty(e.getText());
        LNNamespace namespace = e.getNamespace();
        try {
            // A self-closing tag is used only for an empty element written together with its
            // children; when children come later through writeElement, the tag must stay open for
            // closeElement to end it.
            if (!isEmptyElement || !writeChildren) {
                if (namespace == LNNamespace.NO_NAMESPACE) {
                    xmlWriter.writeStartElement(e.getName());
                } else {
                    xmlWriter.writeStartElement(namespace.getPrefix(), e.getName(), namespace.getURI());
                }
            } else if (namespace == LNNamespace.NO_NAMESPACE) {
                xmlWriter.writeEmptyElement(e.getName());
            } else {
                xmlWriter.writeEmptyElement(namespace.getPrefix(), e.getName(), namespace.getURI());
            }
            // Only declare the namespace if the parent element
            // doesn't have an equal namespace
            if (namespace != LNNamespace.NO_NAMESPACE) {
                // Util.equals compares the parent's namespace, and an element without a parent
                // always declares its own.
                if (e.getParent() == null || !Util.equals(e.getParent().getNamespace(), namespace)) {
                    xmlWriter.writeNamespace(namespace.getPrefix(), namespace.getURI());
                }
            }
            // Additional namespaces are declared on every element that lists them, whatever its
            // parent declared.
            for (LNNamespace additionalNamespace : e.getAdditionalNamespaces()) {
                xmlWriter.writeNamespace(additionalNamespace.getPrefix(), additionalNamespace.getURI());
            }
            for (Map.Entry<String, String> entry : e.getAttributes().entrySet()) {
                if (escapeAttributes) {
                    // With escaping on, each value goes through XMLUtil.toString before the StAX
                    // writer writes it.
                    xmlWriter.writeAttribute(entry.getKey(), XMLUtil.toString(entry.getValue()));
                }
                else {
                    xmlWriter.writeAttribute(entry.getKey(), entry.getValue());
                }
            }
            // The separator is skipped when there is text, so the text and its end tag stay on the
            // start tag's line, as in <a>x</a>.
            if (StringUtil.isEmpty(e.getText())) {
                writeNewLine();
            }
        }
        catch (XMLStreamException ex) {
            throw passThrough(ex);
        }
        if (!writeChildren) {
            return;
        }
        String content = e.getText();
        try {
            // Text takes precedence: when it is non-empty, the children loop is never reached.
            if (!StringUtil.isEmpty(content)) {
                xmlWriter.writeCharacters(content);
                // The end tag follows the text directly, with no indentation.
                xmlWriter.writeEndElement();
                writeNewLine();
            } else {
                for (LNElement child : e.getChildren()) {
                    // Each child is written one level deeper, so recursion depth follows tree
                    // depth.
                    writeElementAt(child, level + 1, true);
                }
                // A self-closing element is already complete, so no end tag is added for it.
                if (!isEmptyElement) {
                    writeEndElementAt(level);
                }
            }
        }
        catch (XMLStreamException ex) {
            throw passThrough(ex);
        }
    }

    private void writeEndElementAt(int level) throws XMLStreamException {
        writeIndent(level);
        xmlWriter.writeEndElement();
        writeNewLine();
    }

    private void writeNewLine() throws XMLStreamException {
        try {
            switch (rowSeparator) {
                case CR_LF:
                    xmlWriter.writeCharacters(CR_LF_CHARS, 0, CR_LF_LENGTH);
                    break;
                case CR:
                    xmlWriter.writeCharacters(CR_CHARS, 0, CR_LENGTH);
                    break;
                case LF:
                    xmlWriter.writeCharacters(LF_CHARS, 0, LF_LENGTH);
                    break;
                // NONE falls through to here and writes no separator.
                default:
                    break;
            }
        }
        catch (XMLStreamException e) {
            throw passThrough(e);
        }
    }

    /**
     * Demo in which children are added only after startDocument attached the writer to the root,
     * and the default endDocument closes System.out.
     */
    public static void main(String[] args) throws Exception {
        LNXMLStreamWriter writer = new LNXMLStreamWriter(System.out);
        LNElement root = new LNElement("ROOT", true);
        writer.startDocument(root);
        LNElement element = new LNElement("Child 1");
        element.addChild(new LNElement("Child 2"));
        root.addChild(element);
        writer.endDocument();
    }

    /**
     * Unlike the other public methods, this throws the raw StAX exception instead of wrapping it.
     */
    public void flush() throws XMLStreamException {
        xmlWriter.flush();
    }

    // Returns the given exception unchanged
    private static <T extends Exception> T passThrough(T e) {
        return e;
    }
}
