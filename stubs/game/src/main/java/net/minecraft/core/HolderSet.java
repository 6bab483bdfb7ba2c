// Stand-in for Minecraft's HolderSet: the members of a named tag.
package net.minecraft.core;

import java.util.*;
import net.minecraft.tags.*;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public int size() { return contents.size(); }

        @Override
        public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
