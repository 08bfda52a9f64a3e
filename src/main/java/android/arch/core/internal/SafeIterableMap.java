package android.arch.core.internal;

import java.util.Map;

/**
 * A map that links its entries in the order they were put: each entry knows the one put after it
 * and the one put before it.
 */
public class SafeIterableMap<K, V> {
    private Entry<K, V> start;
    private Entry<K, V> end;

    protected Entry<K, V> get(K key) {
        Entry<K, V> node = start;
        // Walks from the first entry, so the cost grows with the size; returns null when the key
        // is absent. A stored null key would throw here, because equals is called on it.
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * Appends at the end without checking for the key; callers check first, or the key appears
     * twice.
     */
    protected Entry<K, V> put(K key, V v) {
        Entry<K, V> node = new Entry<>(key, v);
        // An empty map has no end, so the new entry becomes both start and end.
        if (end == null) {
            start = node;
        } else {
            end.next = node;
            node.previous = end;
        }
        end = node;
        return node;
    }

    public V putIfAbsent(K key, V v) {
        Entry<K, V> node = get(key);
        if (node != null) {
            return node.value;
        }
        put(key, v);
        return null;
    }

    public V remove(K key) {
        Entry<K, V> node = get(key);
        if (node == null) {
            return null;
        }
        // Unlinks the entry from both neighbours; a first or last entry moves start or end
        // instead.
        if (node.previous != null) {
            node.previous.next = node.next;
        } else {
            start = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        } else {
            end = node.previous;
        }
        // Cleared so the removed entry holds no links into the list.
        node.next = null;
        node.previous = null;
        return node.value;
    }

    /**
     * An entry: its key and value, the next entry and the previous entry.
     */
    static class Entry<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Entry<K, V> next;
        Entry<K, V> previous;

        Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            // Values are final, so an entry cannot change in place; remove the key and put it
            // again.
            throw new UnsupportedOperationException();
        }
    }
}
