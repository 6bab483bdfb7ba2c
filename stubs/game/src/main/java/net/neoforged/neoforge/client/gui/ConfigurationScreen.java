// Stand-in for NeoForge's ConfigurationScreen: per-config section screens listing a row per spec value plus synthetic rows.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * This stub's section screens give a row only to boolean, enum, int and list values, as a toggle,
 * a cycling button or a text box, and none to the string, long, double or nested-section entries
 * that NeoForge's screen shows; a list is edited as one comma-separated text line rather than on
 * its own list screen, and edits wait in a pending map until Done, with none of the undo and reset
 * buttons NeoForge offers.
 */
public class ConfigurationScreen extends Screen {
    /** Makes the section screen for one config of the mod. */
    @FunctionalInterface
    public interface SectionFactory {
        Screen create(ConfigurationScreen parent, ModConfig.Type type, ModConfig config, Component title);
    }

    protected final String modId;
    protected final Screen parent;
    protected final SectionFactory sectionFactory;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this(mod.getModId(), parent);
    }

    public ConfigurationScreen(ModContainer mod, Screen parent, SectionFactory sectionFactory) {
        this(mod.getModId(), parent, sectionFactory);
    }

    public ConfigurationScreen(String modId, Screen parent) {
        this(modId, parent, ConfigurationSectionScreen::new);
    }

    public ConfigurationScreen(String modId, Screen parent, SectionFactory sectionFactory) {
        super(Component.translatable(modId + ".configuration.title"));
        this.modId = modId;
        this.parent = parent;
        this.sectionFactory = sectionFactory;
    }

    public String getModId() { return modId; }

    @Override
    protected void init() {
        int y = 40;
        for (ModConfig config : ConfigTracker.INSTANCE.configs(modId)) {
            ModConfig.Type type = config.getType();
            String name = type.name().charAt(0) + type.extension().substring(1);
            Button button = Button.builder(Component.literal(name + " Settings"), b -> openSection(type))
                    .bounds(width / 2 - 100, y, 200, 20).build();
            button.active = config.getConfigData() != null;
            addRenderableWidget(button);
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    /** Opens the section screen of the mod's config of this type (what its button does); null if none. */
    public Screen openSection(ModConfig.Type type) {
        for (ModConfig config : ConfigTracker.INSTANCE.configs(modId)) {
            if (config.getType() == type && config.getConfigData() != null) {
                Screen section = sectionFactory.create(this, type, config,
                        Component.translatable(modId + ".configuration.section." + type.extension()));
                minecraft.setScreen(section);
                return section;
            }
        }
        return null;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    public static class ConfigurationSectionScreen extends Screen {
        /** One row: a label, its tooltip and the widget that edits or acts. */
        public record Element(Component name, Component tooltip, AbstractWidget widget) {}

        protected final Screen parent;
        protected final ModConfig.Type type;
        protected final ModConfig modConfig;
        private final List<Element> rows = new ArrayList<>();
        /** Edits not yet written to the config, kept across re-inits. */
        private final Map<ModConfigSpec.ConfigValue<?>, Object> pending = new LinkedHashMap<>();

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            super(title);
            this.parent = parent;
            this.type = type;
            this.modConfig = modConfig;
        }

        /** Extra rows under the values; none by default. */
        protected Collection<? extends Element> createSyntheticValues() {
            return List.of();
        }

        public List<Element> getRows() { return List.copyOf(rows); }

        public boolean isChanged() { return !pending.isEmpty(); }

        @Override
        protected void init() {
            rows.clear();
            if (modConfig.getSpec().isLoaded()) {
                for (ModConfigSpec.ConfigValue<?> value : modConfig.getSpec().getValues()) {
                    Element row = createValue(value);
                    if (row != null) rows.add(row);
                }
            }
            rows.addAll(createSyntheticValues());
            int y = 30;
            for (Element row : rows) {
                row.widget().setPosition(width / 2 + 5, y);
                if (row.widget().getTooltip() == null && row.tooltip() != null) {
                    row.widget().setTooltip(Tooltip.create(row.tooltip()));
                }
                addRenderableWidget(row.widget());
                y += 24;
            }
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                    .bounds(width / 2 - 100, height - 28, 200, 20).build());
        }

        private Object current(ModConfigSpec.ConfigValue<?> value) {
            return pending.containsKey(value) ? pending.get(value) : value.get();
        }

        /** The editing row for a value: a toggle, a cycling button or a text box; null for other kinds. */
        protected Element createValue(ModConfigSpec.ConfigValue<?> value) {
            List<String> path = value.getPath();
            Component name = value.getTranslationKey() != null ? Component.translatable(value.getTranslationKey())
                    : Component.literal(path.get(path.size() - 1));
            Component tooltip = value.getComment() == null ? null : Component.literal(value.getComment());
            AbstractWidget widget;
            if (value instanceof ModConfigSpec.BooleanValue) {
                widget = Button.builder(label(current(value)), b -> {
                    pending.put(value, !(Boolean) current(value));
                    b.setMessage(label(current(value)));
                }).build();
            } else if (value instanceof ModConfigSpec.EnumValue<?> enumValue) {
                widget = Button.builder(label(current(value)), b -> {
                    Object[] all = enumValue.getEnumClass().getEnumConstants();
                    int next = (Arrays.asList(all).indexOf(current(value)) + 1) % all.length;
                    pending.put(value, all[next]);
                    b.setMessage(label(current(value)));
                }).build();
            } else if (value instanceof ModConfigSpec.IntValue intValue) {
                EditBox box = box(String.valueOf(current(value)));
                box.setResponder(text -> {
                    try {
                        int v = Integer.parseInt(text.trim());
                        if (v >= intValue.getMin() && v <= intValue.getMax()) pending.put(value, v);
                    } catch (NumberFormatException ignored) {
                        // Kept out of the config until the text is a number in range.
                    }
                });
                widget = box;
            } else if (value instanceof ModConfigSpec.ListValue<?> listValue) {
                EditBox box = box(String.join(", ", ((List<?>) current(value)).stream().map(String::valueOf).toList()));
                box.setResponder(text -> {
                    List<Object> list = new ArrayList<>();
                    for (String part : text.split(",")) {
                        if (!part.isBlank() && listValue.test(part.trim())) list.add(part.trim());
                    }
                    pending.put(value, list);
                });
                widget = box;
            } else {
                return null;
            }
            return new Element(name, tooltip, widget);
        }

        private EditBox box(String text) {
            EditBox box = new EditBox(font, 0, 0, 150, 20, Component.empty());
            box.setMaxLength(4096);
            box.setValue(text);
            return box;
        }

        private static Component label(Object value) {
            if (value instanceof TranslatableEnum e) return e.getTranslatedName();
            if (value instanceof Boolean b) return Component.translatable(b ? "options.on" : "options.off");
            return Component.literal(String.valueOf(value).toLowerCase(Locale.ROOT));
        }

        /** Writes the edits into the config and saves it (which reloads it), then returns to the parent. */
        @Override
        @SuppressWarnings("unchecked")
        public void onClose() {
            if (!pending.isEmpty() && modConfig.getSpec().isLoaded()) {
                pending.forEach((value, v) -> ((ModConfigSpec.ConfigValue<Object>) value).set(v));
                pending.clear();
                modConfig.save();
            }
            minecraft.setScreen(parent);
        }
    }
}
