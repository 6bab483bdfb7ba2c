// Stand-in for Minecraft's ItemStack: a counted item with a component patch.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.codec.*;
import net.minecraft.tags.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.flag.*;
import net.minecraft.world.item.component.*;
import net.minecraft.world.level.*;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new DataComponentPatch());

    /** Count, then (when not empty) item id and the patch as (component id, value) pairs. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);

    private final Item item;
    private int count;
    private final DataComponentPatch patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new DataComponentPatch());
    }

    private ItemStack(Item item, int count, DataComponentPatch patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    /**
     * Item and component types are written as identifiers. The game writes numeric registry ids
     * and a patch that lists both added and removed components, so these bytes do not match the
     * game's format.
     */
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.count);
        buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(stack.item));
        buf.writeVarInt(stack.patch.size());
        for (Map.Entry<DataComponentType<?>, Object> e : stack.patch.entrySet()) {
            buf.writeIdentifier(e.getKey().name());
            writeValue(buf, e.getKey(), e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    @SuppressWarnings("unchecked")
    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        Item item = BuiltInRegistries.ITEM.getValue(buf.readIdentifier());
        if (item == null) throw new IllegalStateException("Unknown item in stack");
        ItemStack stack = new ItemStack(item, count);
        for (int i = buf.readVarInt(); i > 0; i--) {
            DataComponentType<Object> type = (DataComponentType<Object>) DataComponentType.byName(buf.readIdentifier());
            stack.patch.set(type, type.streamCodec().decode(buf));
        }
        return stack;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> typeHolder() { return getItem().builtInRegistryHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return typeHolder().is(tag); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        return isEmpty() || n <= 0 ? EMPTY : new ItemStack(item, n, new DataComponentPatch(patch));
    }

    public DataComponentPatch getComponentsPatch() { return isEmpty() ? DataComponentPatch.EMPTY : patch; }

    @SuppressWarnings("unchecked")

    public <T> T get(DataComponentType<? extends T> type) {
        T own = patch.get(type);
        return own != null ? own : getItem().components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    /** Sets a component on this stack (null removes it); returns the previous value. */
    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (this != EMPTY) patch.set(type, value);
        return old;
    }

    /**
     * Falls back to 64 when no stack size component is found, where the game's ItemStack falls
     * back to 1.
     */
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 64); }

    public boolean isStackable() { return getMaxStackSize() > 1; }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    /**
     * Only negative damage is clamped here, while the game also caps the damage at the maximum
     * damage.
     */
    public int getDamageValue() { return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0)); }

    /**
     * The unbreakable component is not checked here, unlike the game, where an unbreakable stack
     * is never counted as damaged.
     */
    public boolean isDamaged() { return getMaxDamage() > 0 && getDamageValue() > 0; }

    public boolean isBarVisible() { return isDamaged(); }

    public boolean isItemEnabled(FeatureFlagSet flags) { return getItem().isEnabled(flags); }

    public Component getHoverName() {
        Component custom = patch.get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** Name, lore, and for the advanced flag the item id. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // The game's tooltip also adds lines from components such as enchantments and attributes,
        // plus durability and a component count in advanced mode; none of these appear here.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null) lines.addAll(lore.lines());
        if (flag.isAdvanced()) lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()))));
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : Objects.hash(stack.item, stack.patch);
    }

    @Override
    public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
