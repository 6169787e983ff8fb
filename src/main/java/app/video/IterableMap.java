package app.video;

import android.support.annotation.NonNull;

/**
 * A map that keeps its entries in the order they were put, as a linked list of {@link Node}s.
 */
public class IterableMap<K, V> {
    private Node<K, V> start;
    private Node<K, V> end;

    protected Node<K, V> get(K key) {
        Node<K, V> node = start;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * Puts the value unless the key is there; returns the value already there, or null.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        Node<K, V> node = get(key);
        if (node != null) {
            return node.value;
        }
        put(key, value);
        return null;
    }

    /**
     * Appends a new entry after the last one and returns it.
     */
    protected Node<K, V> put(@NonNull K key, @NonNull V value) {
        Node<K, V> node = new Node<>(key, value);
        if (end == null) {
            start = node;
        } else {
            end.next = node;
            node.previous = end;
        }
        end = node;
        return node;
    }

    /**
     * Removes the entry of the key; returns its value, or null when there was none.
     */
    public V remove(@NonNull K key) {
        Node<K, V> node = get(key);
        if (node == null) {
            return null;
        }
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
        node.next = null;
        node.previous = null;
        return node.value;
    }
}
