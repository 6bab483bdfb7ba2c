// Stand-in for NeoForge's RegisterKeyMappingsEvent: mod bus event collecting key mappings and categories.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    /** The mappings registered; the launcher adds them to the game options. */
    public final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        if (!KeyMapping.Category.SORT_ORDER.contains(mapping.getCategory()))
            throw new IllegalStateException("Key category not registered: " + mapping.getCategory());
        mappings.add(mapping);
    }

    public void registerCategory(KeyMapping.Category category) {
        if (KeyMapping.Category.SORT_ORDER.contains(category))
            throw new IllegalStateException("Key category registered twice: " + category);
        KeyMapping.Category.SORT_ORDER.add(category);
    }
}
