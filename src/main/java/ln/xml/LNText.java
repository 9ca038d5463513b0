/*
 * Holds a fixed string as XML content and turns it into a new JDOM text node when asked.
 */
package ln.xml;

import org.jdom2.Text;

public class LNText implements LNContent {

    private final String text;

    public LNText(String text) {
        this.text = text;
    }

    Text toJdomText() {
        return new Text(text);
    }

    public String getText() {
        return text;
    }
}
