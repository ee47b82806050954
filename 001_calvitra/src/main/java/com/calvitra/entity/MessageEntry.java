package com.calvitra.entity;

import java.util.AbstractMap;

/**
 * One message of an event, keyed by what it is about (a document, a folder, or the default).
 */
public class MessageEntry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {

    public MessageEntry(K key, V value) {
        super(key, value);
    }
}
