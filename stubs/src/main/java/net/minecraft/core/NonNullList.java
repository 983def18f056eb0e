// Stand-in of Minecraft's NonNullList, for building and running belmeza here; it is not the real class.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/** A list that holds no null element. */
public class NonNullList<E> extends ArrayList<E> {
    /**
     * Only these elements are checked; a later add or set of null is kept here, unlike Minecraft,
     * which throws.
     */
    public NonNullList(Collection<? extends E> elements) {
        elements.forEach(Objects::requireNonNull);
        addAll(elements);
    }
}
