/*
 * Looks up display text by key in one resource bundle, which is loaded once when the class
 * initialises; the class has no instances.
 */
package com.elletix.eclipse.gadgetholder;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 画面に表示する文言をメッセージバンドルから取得するクラス
 */
public class Messages {

    /** メッセージバンドル名 */
    private static final String BUNDLE_NAME = "com.elletix.eclipse.gadgetholder.messages"; //$NON-NLS-1$

    /** メッセージバンドル */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /** コンストラクタ（外部への公開は禁止） */
    private Messages() {
    }

    /**
     * キーに対応する文言を返す。キーが無い場合は "!key!" を返す。
     *
     * @param key
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key such as "a.b" gives "!a.b!" instead of an exception, and MessagesTest
            // relies on the leading '!' to find keys absent from the bundle.
            return '!' + key + '!';
        }
    }
}
