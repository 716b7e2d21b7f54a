// Stand-in for Guava's ImmutableList (R8-renamed app.collect.ReadOnlyList): the audio chain's fixed processor list.
package app.collect;

import java.util.AbstractList;

public final class ReadOnlyList extends AbstractList<Object> {
    private final Object[] elements;

    public ReadOnlyList(Object... elements) {
        this.elements = elements.clone();
    }

    public static ReadOnlyList copyOf(java.util.Collection<?> items) {
        return items instanceof ReadOnlyList ? (ReadOnlyList) items : new ReadOnlyList(items.toArray());
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
