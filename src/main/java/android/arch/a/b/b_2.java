package android.arch.a.b;

import java.util.Map;

/**
 * A map that links its entries in the order they were put: each entry knows the one put after it
 * (c) and the one put before it (d).
 */
public class b_2<K, V> {
    private c_2<K, V> a;
    private c_2<K, V> b;

    protected c_2<K, V> get(K key) {
        c_2<K, V> node = a;
        while (node != null && !node.a.equals(key)) {
            node = node.c;
        }
        return node;
    }

    protected c_2<K, V> put(K key, V v) {
        c_2<K, V> node = new c_2<>(key, v);
        if (b == null) {
            a = node;
        } else {
            b.c = node;
            node.d = b;
        }
        b = node;
        return node;
    }

    public V putIfAbsent(K key, V v) {
        c_2<K, V> node = get(key);
        if (node != null) {
            return node.b;
        }
        put(key, v);
        return null;
    }

    public V remove(K key) {
        c_2<K, V> node = get(key);
        if (node == null) {
            return null;
        }
        if (node.d != null) {
            node.d.c = node.c;
        } else {
            a = node.c;
        }
        if (node.c != null) {
            node.c.d = node.d;
        } else {
            b = node.d;
        }
        node.c = null;
        node.d = null;
        return node.b;
    }

    /**
     * An entry: key a, value b, the next entry c and the previous entry d.
     */
    static class c_2<K, V> implements Map.Entry<K, V> {
        final K a;
        final V b;
        c_2<K, V> c;
        c_2<K, V> d;

        c_2(K key, V value) {
            a = key;
            b = value;
        }

        @Override
        public K getKey() {
            return a;
        }

        @Override
        public V getValue() {
            return b;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException();
        }
    }
}
