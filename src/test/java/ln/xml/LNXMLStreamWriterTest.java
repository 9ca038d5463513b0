package ln.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LNXMLStreamWriterTest {

    private static final String PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Streams root with the children added after startDocument, and returns what was written. */
    private String write(LNXMLStreamWriter writer, LNElement root, LNElement... children) throws Exception {
        writer.startDocument(root);
        for (LNElement child : children) {
            root.addChild(child);
        }
        writer.endDocument();
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void demoPrintsSampleDocument() throws Exception {
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out));
        try {
            LNXMLStreamWriter.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertEquals(PROLOG + "\r\n<ROOT>\r\n  <Child 1>\r\n    <Child 2/>\r\n  </Child 1>\r\n</ROOT>",
                out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void streamsNestedElementsAsTheyAreAdded() throws Exception {
        LNXMLStreamWriter writer = new LNXMLStreamWriter(out);
        LNElement root = new LNElement("Root", true);
        writer.startDocument(root);
        LNElement section = new LNElement("Section", true);
        root.addChild(section);
        section.addChild(new LNElement("Item"));
        LNElement item = new LNElement("Item");
        item.addChild(new LNElement("Part"));
        section.addChild(item);
        section.close();
        root.addChild(new LNElement("Last"));
        assertEquals(PROLOG + "\r\n<Root>\r\n  <Section>\r\n    <Item/>\r\n    <Item>\r\n      <Part/>\r\n    </Item>\r\n  </Section>\r\n",
                out.toString(StandardCharsets.UTF_8));
        writer.endDocument();
        assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("</Section>\r\n  <Last/>\r\n</Root>"));
    }

    @Test
    void streamsDocumentAndClosesUnlessAsked() throws Exception {
        boolean[] closed = { false };
        OutputStream stream = new OutputStream() {
            public void write(int b) {
                out.write(b);
            }
            public void close() {
                closed[0] = true;
            }
        };
        LNXMLStreamWriter writer = new LNXMLStreamWriter(stream);
        LNElement root = new LNElement("R");
        writer.startDocument(root);
        assertTrue(writer.isWriting());
        LNElement child = new LNElement("C");
        child.addChild(new LNElement("G"));
        root.addChild(child);
        writer.flush();
        assertEquals(PROLOG + "\r\n<R>\r\n  <C>\r\n    <G/>\r\n  </C>\r\n", out.toString(StandardCharsets.UTF_8));
        assertEquals(stream, writer.endDocument(false));
        assertFalse(writer.isWriting());
        assertFalse(closed[0]);
        writer = new LNXMLStreamWriter(stream);
        writer.startDocument(new LNElement("R"));
        writer.endDocument();
        assertTrue(closed[0]);
    }

    @Test
    void layoutFollowsConstructor() throws Exception {
        LNElement parent = new LNElement("P");
        parent.addChild(new LNElement("C"));
        assertEquals(PROLOG + "\r\n<R>\r\n<P>\r\n<C/>\r\n</P>\r\n</R>",
                write(new LNXMLStreamWriter(out, false), new LNElement("R"), parent));
        out.reset();
        assertEquals(PROLOG + "\n<R>\n  <P>\n    <C/>\n  </P>\n</R>",
                write(new LNXMLStreamWriter(out, "UTF-8", LNXMLStreamWriter.RowSeparator.LF, true), new LNElement("R"), parent));
        out.reset();
        assertEquals(PROLOG + "\r<R>\r  <P>\r    <C/>\r  </P>\r</R>",
                write(new LNXMLStreamWriter(out, "UTF-8", LNXMLStreamWriter.RowSeparator.CR, true), new LNElement("R"), parent));
        out.reset();
        LNElement text = new LNElement("T");
        text.addText("caf\u00e9");
        write(new LNXMLStreamWriter(out, "ISO-8859-1"), new LNElement("R"), parent, text);
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><R><P><C/></P><T>caf\u00e9</T></R>",
                out.toString(StandardCharsets.ISO_8859_1));
    }

    @Test
    void declaresNamespaceOnlyWhereParentDiffers() throws Exception {
        LNNamespace a = new LNNamespace("a", "urn:a");
        LNElement root = new LNElement("Root", true);
        root.setNamespace(a);
        root.addAdditionalNamespace(new LNNamespace("x", "urn:x"));
        LNElement same = new LNElement("Same");
        same.setNamespace(new LNNamespace("a", "urn:a"));
        LNElement other = new LNElement("Other");
        other.setNamespace(new LNNamespace("b", "urn:b"));
        same.addChild(other);
        assertEquals(PROLOG + "\r\n<a:Root xmlns:a=\"urn:a\" xmlns:x=\"urn:x\">\r\n  <a:Same>\r\n    <b:Other xmlns:b=\"urn:b\"/>\r\n  </a:Same>\r\n  <None/>\r\n</a:Root>",
                write(new LNXMLStreamWriter(out), root, same, new LNElement("None")));
    }

    @Test
    void textStaysOnOneLineAndHidesChildren() throws Exception {
        LNElement text = new LNElement("Text");
        text.addText("a < b");
        text.addChild(new LNElement("Hidden"));
        assertEquals(PROLOG + "\r\n<R>\r\n  <Text>a &lt; b</Text>\r\n</R>",
                write(new LNXMLStreamWriter(out), new LNElement("R"), text));
    }

    @Test
    void attributesKeepOrderAndDropForbiddenCharactersWhenEscaping() throws Exception {
        LNElement element = new LNElement("E");
        element.setAttribute("z", "a\u0001b & \"c\" \uD83D\uDE00");
        element.setAttribute("a", "1");
        assertEquals(PROLOG + "<R><E z=\"ab &amp; &quot;c&quot; \uD83D\uDE00\" a=\"1\"/></R>",
                write(new LNXMLStreamWriter(out, "UTF-8", LNXMLStreamWriter.RowSeparator.NONE, true), new LNElement("R"), element));
        out.reset();
        assertEquals(PROLOG + "<R><E z=\"a\u0001b &amp; &quot;c&quot; \uD83D\uDE00\" a=\"1\"/></R>",
                write(new LNXMLStreamWriter(out, "UTF-8", LNXMLStreamWriter.RowSeparator.NONE, false), new LNElement("R"), element));
    }

    @Test
    void endDocumentThrowsErrorKeptWhileStreaming() throws Exception {
        // Fails the first write only, when the closed element is flushed; endDocument then succeeds
        // on its own and reports the kept error.
        OutputStream failingOnce = new OutputStream() {
            boolean failed;
            public void write(int b) throws IOException {
                write(new byte[] { (byte) b }, 0, 1);
            }
            public void write(byte[] b, int off, int len) throws IOException {
                if (!failed) {
                    failed = true;
                    throw new IOException("disk full");
                }
                out.write(b, off, len);
            }
        };
        LNXMLStreamWriter writer = new LNXMLStreamWriter(failingOnce);
        LNElement root = new LNElement("R", true);
        writer.startDocument(root);
        LNElement child = new LNElement("C", true);
        root.addChild(child);
        child.close();
        LNXMLStreamException e = assertThrows(LNXMLStreamException.class, writer::endDocument);
        assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("</R>"));
        assertEquals("disk full", e.getCause().getCause().getMessage());
    }
}
