// Stand-in for Apricity UI's Element: a page node with attributes, classes, style, text and bubbling listeners.
package com.sighs.apricityui.init;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Element {
    protected final Document document;
    protected final org.jsoup.nodes.Element node;
    private final Map<String, List<Consumer<Event>>> listeners = new HashMap<>();
    private final ClassList classList = new ClassList();

    public Element(Document document, org.jsoup.nodes.Element node) {
        this.document = document;
        this.node = node;
    }

    public Document getDocument() { return document; }

    public String getTagName() { return node.tagName(); }

    public String getId() { return node.id().isEmpty() ? null : node.id(); }

    public String getAttribute(String name) { return node.hasAttr(name) ? node.attr(name) : null; }

    public void setAttribute(String name, String value) { node.attr(name, value); }

    public void removeAttribute(String name) { node.removeAttr(name); }

    public String getTextContent() { return node.text(); }

    public void setTextContent(String text) {
        forgetChildren();
        node.text(text);
    }

    public String getInnerHTML() { return node.html(); }

    public void setInnerHTML(String html) {
        forgetChildren();
        node.html(html);
    }

    private void forgetChildren() {
        for (org.jsoup.nodes.Element e : node.getAllElements()) if (e != node) document.forget(e);
    }

    public ClassList getClassList() { return classList; }

    public Element getParent() { return document.wrap(node.parent()); }

    public List<Element> getChildren() { return node.children().stream().map(document::wrap).toList(); }

    public void appendChild(Element child) { node.appendChild(child.node); }

    public void remove() { node.remove(); }

    public Element querySelector(String css) {
        return node.select(css).stream().filter(e -> e != node).findFirst().map(document::wrap).orElse(null);
    }

    public List<Element> querySelectorAll(String css) {
        return node.select(css).stream().filter(e -> e != node).map(document::wrap).toList();
    }

    private Map<String, String> style() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : node.attr("style").split(";")) {
            int colon = part.indexOf(':');
            if (colon > 0) map.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
        }
        return map;
    }

    public String getInlineStyleProperty(String property) { return style().get(property); }

    public void setInlineStyleProperty(String property, String value) {
        Map<String, String> map = style();
        if (value == null || value.isEmpty()) map.remove(property); else map.put(property, value);
        StringBuilder sb = new StringBuilder();
        map.forEach((k, v) -> sb.append(k).append(": ").append(v).append(';'));
        if (sb.isEmpty()) node.removeAttr("style"); else node.attr("style", sb.toString());
    }

    /** False when this element or an ancestor has display: none inline. */
    public boolean isDisplayed() {
        for (Element e = this; e != null; e = e.getParent()) {
            if ("none".equals(e.getInlineStyleProperty("display"))) return false;
        }
        return true;
    }

    public void addEventListener(String type, Consumer<Event> listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public void removeEventListener(String type, Consumer<Event> listener) {
        List<Consumer<Event>> list = listeners.get(type);
        if (list != null) list.remove(listener);
    }

    /** Runs the listeners of this element, then of each ancestor, until one stops the propagation. */
    public void dispatchEvent(Event event) {
        for (Element e = this; e != null && !event.isPropagationStopped(); e = e.getParent()) {
            event.currentTarget = e;
            List<Consumer<Event>> list = e.listeners.get(event.type);
            if (list != null) List.copyOf(list).forEach(l -> l.accept(event));
        }
    }

    public Event dispatchEvent(String type) {
        Event event = new Event(type, this);
        dispatchEvent(event);
        return event;
    }

    @Override
    public String toString() { return node.outerHtml(); }

    public final class ClassList {
        public boolean contains(String name) { return node.hasClass(name); }

        public void add(String name) { node.addClass(name); }

        public void remove(String name) { node.removeClass(name); }

        public boolean toggle(String name) { return toggle(name, !contains(name)); }

        public boolean toggle(String name, boolean on) {
            if (on) add(name); else remove(name);
            return on;
        }
    }
}
