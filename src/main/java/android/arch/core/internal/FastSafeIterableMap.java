package android.arch.core.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a HashMap from each key to its entry in the SafeIterableMap list, so get, contains and ceil
 * need no list walk. putIfAbsent and remove keep both structures in step. ceil returns the entry
 * linked before the key's entry, or null for an absent key.
 */
public class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {
    private HashMap<K, SafeIterableMap.Entry<K, V>> hashMap;

    public FastSafeIterableMap() {
        hashMap = new HashMap<>();
    }

    @Override
    protected SafeIterableMap.Entry<K, V> get(K key) {
        return hashMap.get(key);
    }

    @Override
    public V putIfAbsent(K key, V v) {
        SafeIterableMap.Entry<K, V> node = get(key);
        if (node != null) {
            return node.value;
        } else {
            // The entry returned by put is indexed, so later get and ceil calls reach it directly.
            hashMap.put(key, put(key, v));
            return null;
        }
    }

    @Override
    public V remove(K key) {
        V removed = super.remove(key);
        hashMap.remove(key);
        return removed;
    }

    public boolean contains(K key) {
        return hashMap.containsKey(key);
    }

    public Map.Entry<K, V> ceil(K key) {
        if (contains(key)) {
            return hashMap.get(key).previous;
        }
        return null;
    }
}
