/*
 * Collects title parts by key and builds the shown title by joining them in Key declaration order,
 * not insertion order.
 */
package com.elletix.eclipse.gadgetholder;

import java.util.HashMap;
import java.util.Map;

/**
 * タイトルの状態を扱う構造体
 * 
 */
public class StructTitle {
  
  /**
   * マップのキー
   */
  public static enum Key{
    /**
     * 先頭に表示する未保存シンボル
     */
    UNSAVED,
    /**
     * 通常のタイトル
     */
    TITLE
  }
    
    /**
     * キーの順序と列挙の順序は違う可能性があるので、
     * まず文字列の連結に備えるため退避する。
     * 
     * 
     */
    private Map<Key, String> elements = new HashMap<Key, String>();

    public String put(Key key, String value) {
      assert key != null;
      // Returns the value previously stored for the key, or null.
      return this.elements.put(key, value);
    }

    public String remove(Key key) {
      assert key != null;
      return this.elements.remove(key);
    }
    
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      // Example: put(TITLE, "Foo") then put(UNSAVED, "*") yields "*Foo"; an unset or removed key
      // adds nothing.
      for (Key key : Key.values()) {
        String e = elements.get(key);
        if (e != null) {
          sb.append(e);
        }
      }
      return sb.toString();
    }
  }
