// Stand-in for Apricity UI's Document: an HTML page (parsed with jsoup) whose elements carry listeners.
package com.sighs.apricityui.init;

import com.sighs.apricityui.element.Input;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

public class Document {
    private final org.jsoup.nodes.Document page;
    /** One wrapper per node, so an element looked up twice is the same object with the same listeners. */
    private final Map<org.jsoup.nodes.Element, Element> wrappers = new IdentityHashMap<>();

    public Document(String html) {
        page = Jsoup.parse(html);
    }

    /** Loads a page from the class path; null when there is none. */
    public static Document load(String resource) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Document.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            return in == null ? null : new Document(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Element wrap(org.jsoup.nodes.Element node) {
        if (node == null || node instanceof org.jsoup.nodes.Document) return null;
        return wrappers.computeIfAbsent(node, n ->
                n.tagName().equals("input") || n.tagName().equals("textarea") ? new Input(this, n) : new Element(this, n));
    }

    void forget(org.jsoup.nodes.Element node) {
        wrappers.remove(node);
    }

    public Element getElementById(String id) { return wrap(page.getElementById(id)); }

    public Element querySelector(String css) { return wrap(page.selectFirst(css)); }

    public List<Element> querySelectorAll(String css) { return page.select(css).stream().map(this::wrap).filter(e -> e != null).toList(); }

    public Element createElement(String tag) { return wrap(page.createElement(tag)); }

    public Element getBody() { return wrap(page.body()); }

    public String getTitle() { return page.title(); }

    public String toHtml() { return page.outerHtml(); }
}
