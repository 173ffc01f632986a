/*
 * Collects title fragments keyed by Key and joins them into one string. Joining follows enum
 * declaration order, UNSAVED before TITLE, and skips absent keys. Example: UNSAVED "*" and TITLE
 * "Page" give "*Page".
 */
package com.elletix.eclipse.common;

import java.util.HashMap;
import java.util.Map;

public class StructTitle {

    public static enum Key {
        UNSAVED, TITLE
    }

    private Map<Key, String> elements = new HashMap<Key, String>();

    public String put(Key key, String title) {
        assert key != null;
        return elements.put(key, title);
    }

    public String remove(Key key) {
        assert key != null;
        return elements.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Key key : Key.values()) {
            String s = elements.get(key);
            if (s != null)
                sb.append(s);
        }
        return sb.toString();
    }
}
