/**
 * Opens every package to deep reflection, exports ln.xml, and depends on JDOM and base modules.
 */
open module ln.xml {
    requires ln.base_lang;
    requires ln.base_data;
    requires ln.base_util;
    requires java.desktop;
    requires annotations;
    requires org.jdom2;
    exports ln.xml;
}
