// Stand-in for Forge's event bus: typed listeners and @SubscribeEvent scanning, dispatched on the calling thread.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class IEventBus {
    /** A listener with its event type; a null type is learnt from the lambda's cast on first post. */
    private static final class Listener {
        final Class<?> type;
        final Consumer<Object> action;
        final Map<Class<?>, Boolean> fits = new HashMap<>();

        Listener(Class<?> type, Consumer<Object> action) {
            this.type = type;
            this.action = action;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** Adds a listener whose event type is its lambda's parameter type. */
    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Object>) listener));
    }

    public <T> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, event -> listener.accept(type.cast(event))));
    }

    /** Registers the @SubscribeEvent static methods of a class, or the instance methods of an object. */
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1
                    || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Event handler " + method + " failed", e.getCause());
                }
            }));
        }
    }

    /** Hands the event to every listener of its type, in registration order. */
    public <E> E post(E event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type != null) {
                if (listener.type.isInstance(event)) {
                    listener.action.accept(event);
                }
                continue;
            }
            Boolean fits = listener.fits.get(event.getClass());
            if (fits == Boolean.FALSE) {
                continue;
            }
            try {
                listener.action.accept(event);
                listener.fits.put(event.getClass(), true);
            } catch (ClassCastException e) {
                // The lambda's own cast failed (its frame is hidden, so ours is on top): not its type.
                StackTraceElement top = e.getStackTrace().length == 0 ? null : e.getStackTrace()[0];
                if (fits != null || top == null || !(top.getClassName().equals(IEventBus.class.getName())
                        || top.getClassName().contains("$$Lambda"))) {
                    throw e;
                }
                listener.fits.put(event.getClass(), false);
            }
        }
        return event;
    }
}
