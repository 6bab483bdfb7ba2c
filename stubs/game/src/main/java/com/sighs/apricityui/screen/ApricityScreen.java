// Stand-in for Apricity UI's ApricityScreen: shows an HTML page loaded from the class path (path as given).
package com.sighs.apricityui.screen;

import com.sighs.apricityui.element.Input;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ApricityScreen extends Screen {
    private final String path;
    private Document document;
    private boolean pauseGame = true;
    private boolean showDefaultBackground = true;

    public ApricityScreen(String path) {
        super(Component.literal(path));
        this.path = path;
    }

    public String getPath() { return path; }

    /** Loads the page the first time the screen is shown; the same document is kept afterwards. */
    @Override
    protected void init() {
        if (document == null) document = Document.load(path);
    }

    /** The page, or null while not shown or when the page is missing. */
    public Document getLinkedDocument() { return document; }

    public void setPauseGame(boolean pauseGame) { this.pauseGame = pauseGame; }

    @Override
    public boolean isPauseScreen() { return pauseGame; }

    public void setShowDefaultBackground(boolean show) { showDefaultBackground = show; }

    public boolean isShowDefaultBackground() { return showDefaultBackground; }

    public Element getElementById(String id) {
        return document == null ? null : document.getElementById(id);
    }

    /** Dispatches an event of this type (click, input, change...) to the element; false if there is none. */
    public boolean dispatch(String id, String type) {
        Element element = getElementById(id);
        if (element == null) return false;
        element.dispatchEvent(type);
        return true;
    }

    public boolean click(String id) {
        return dispatch(id, "click");
    }

    /** Types a value into an input: sets it, then fires input and change. */
    public boolean type(String id, String value) {
        if (!(getElementById(id) instanceof Input input)) return false;
        input.setValue(value);
        input.dispatchEvent("input");
        input.dispatchEvent("change");
        return true;
    }
}
