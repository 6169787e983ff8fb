/*
 * Keeps a HashMap from each key to the Node held by the IterableMap base, so get, contains and
 * getEntry answer from the hash. putIfAbsent and remove update the index alongside the base;
 * because get reads only the index, a node added to the base by any other route is not found by
 * these lookups.
 */
package app.video;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * 在IterableMap中添加索引，加速按键查找。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IndexedIterableMap<K, V> extends IterableMap<K, V> {
    private HashMap<K, Node<K, V>> index = new HashMap<>();

    @Override
    protected Node<K, V> get(K key) {
        return index.get(key);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        // An existing node wins and its value is returned unchanged; otherwise the new node is
        // added to the base and indexed, and null is returned.
        Node<K, V> node = get(key);
        if (null != node) {
            return node.value;
        } else {
            Node<K, V> child = put(key, value);
            index.put(key, child);

            return null;
        }
    }

    @Override
    public V remove(@NonNull K key) {
        V result = super.remove(key);
        // The index entry is dropped after the base removal, also when the base found nothing.
        index.remove(key);

        return result;
    }

    public boolean contains(K k) {
        return index.containsKey(k);
    }

    public Map.Entry<K, V> getEntry(K k) {
        if (contains(k)) {
            // The stored Node is returned directly as the entry, so it reflects later changes to
            // that node.
            return index.get(k);
        }
        return null;
    }

}
