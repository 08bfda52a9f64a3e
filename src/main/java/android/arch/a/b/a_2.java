package android.arch.a.b;

import java.util.HashMap;
import java.util.Map;

public class a_2<K, V> extends b_2<K, V> {
    private HashMap<K, b_2.c_2<K, V>> a;

    public a_2() {
        a = new HashMap<>();
    }

    @Override
    protected b_2.c_2<K, V> get(K key) {
        return a.get(key);
    }

    @Override
    public V putIfAbsent(K key, V v) {
        b_2.c_2<K, V> node = get(key);
        if (node != null) {
            return node.b;
        } else {
            // The node returned by the superclass put is recorded in the map, so contains and get
            // see it.
            a.put(key, put(key, v));
            return null;
        }
    }

    @Override
    public V remove(K key) {
        V removed = super.remove(key);
        // Removing from both keeps the map in step with the superclass, so contains stays
        // accurate.
        a.remove(key);
        return removed;
    }

    public boolean contains(K key) {
        return a.containsKey(key);
    }

    public Map.Entry<K, V> ceil(K key) {
        // Returns null for a key that is not present.
        if (contains(key)) {
            return a.get(key).d;
        }
        return null;
    }
}
