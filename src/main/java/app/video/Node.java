/*
 * Holds one IterableMap entry in a doubly linked list; IterableMap sets next and previous when it
 * appends and clears both on removal, so a removed node links nowhere.
 */
package app.video;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * An entry of {@link IterableMap}, linked to the entries put before and after it.
 */
class Node<K, V> implements Map.Entry<K, V> {
    @NonNull
    final K key;
    @NonNull
    final V value;
    Node<K, V> next;
    Node<K, V> previous;

    Node(@NonNull K key, @NonNull V value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    @Override
    public K getKey() {
        return key;
    }

    @NonNull
    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        // value is final, so to change a value, remove the key and put it again.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
