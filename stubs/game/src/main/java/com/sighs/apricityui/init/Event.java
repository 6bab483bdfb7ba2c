// Stand-in for Apricity UI's DOM event: a typed event that bubbles from its target to the root.
package com.sighs.apricityui.init;

public class Event {
    public final String type;
    public final Element target;
    public Element currentTarget;
    private boolean stopped;

    public Event(String type, Element target) {
        this.type = type;
        this.target = target;
    }

    public String getType() { return type; }

    public Element getTarget() { return target; }

    public void stopPropagation() { stopped = true; }

    public boolean isPropagationStopped() { return stopped; }
}
