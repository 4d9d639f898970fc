/*
 * Iterator that delays asking its source for an iterator until the first hasNext, next or remove,
 * then forwards every call to that one iterator.
 */
package lazy;

import java.util.Iterator;

public class LazyIterator<T> implements Iterator<T> {

    private final Iterable<? extends T> source;
    private Iterator<? extends T> iterator;

    public LazyIterator(Iterable<? extends T> source) {
        this.source = source;
    }

    private void ensureIterator() {
        if (iterator != null) {
            return;
        }

        // Runs at most once, since the field stays set; a null source fails here, not in the
        // constructor.
        iterator = source.iterator();
    }

    @Override
    public boolean hasNext() {
        ensureIterator();

        return iterator.hasNext();
    }

    @Override
    public T next() {
        ensureIterator();

        return iterator.next();
    }

    @Override
    public void remove() {
        ensureIterator();

        iterator.remove();
    }
}
