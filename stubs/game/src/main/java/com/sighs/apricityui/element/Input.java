// Stand-in for Apricity UI's Input element: a text field whose value lives in its value attribute.
package com.sighs.apricityui.element;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

public class Input extends Element {
    public Input(Document document, org.jsoup.nodes.Element node) {
        super(document, node);
    }

    public String getValue() {
        String value = getAttribute("value");
        return value == null ? "" : value;
    }

    public void setValue(String value) { setAttribute("value", value == null ? "" : value); }
}
