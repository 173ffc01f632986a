/*
 * Holds the plug-in's shared constants. It has plain strings, file filter patterns and charset
 * names, plus the image keys that Activator registers and other code looks up. Action and view
 * labels are read through Messages, and the SWT cursors are created once. All values are static
 * finals set when the class first loads, so the labels reflect the locale at that moment. The
 * private constructor keeps the class from being instantiated.
 */
package com.elletix.eclipse.gadgetholder;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * システム定数クラス
 */
public class Constants {

    public static final String SPACE = ""; //$NON-NLS-1$

    public static final String ASTERISK = "*"; //$NON-NLS-1$

    public static final String OK = "OK"; //$NON-NLS-1$

    public static final String CANCEL = "CANCEL"; //$NON-NLS-1$

    /**
     * Appends "My Documents" to the user's home directory. Example: user.home "/home/a" gives
     * "/home/a/My Documents" with a "/" separator. String.valueOf turns a missing property into
     * the text "null" instead of throwing.
     */
    public static final String PATH_MY_DOCUMENTS = new StringBuilder(String.valueOf(System.getProperty("user.home"))) //$NON-NLS-1$
            .append(File.separator).append("My Documents").toString(); //$NON-NLS-1$

    /**
     * Import and export both filter on the .html extension.
     */
    public static final String FILE_EXTENSIONS_IMPORT = "*.html";

    public static final String FILE_EXTENSIONS_EXPORT = "*.html";

    /**
     * The file name offered for an export.
     */
    public static final String FILE_NAME_EXPORT = "export.html";

    public static final String COMMA = ",";

    /**
     * Standard Java charset names, accepted by OutputStreamWriter. GadgetManager writes the
     * unified and export files in UTF-8.
     */
    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String CHARSET_EUC = "EUC-JP";

    public static final String CHARSET_SJIS = "Shift_JIS";

    /** イメージ定数 */
    public static final String IMAGE_VIEW_BROWSER = "IMG_VIEW_BROWSER";

    /**
     * These keys must match the ones registered in Activator.initializeImageRegistry. Each
     * *_DISABLED key pairs with the enabled key of the same name.
     */
    public static final String IMAGE_OBJ_NEW = "IMG_OBJ_NEW";

    public static final String IMAGE_OBJ_REMOVED = "IMG_OBJ_REMOVED";

    public static final String IMAGE_OBJ_FILE = "IMG_OBJ_FILE";

    public static final String IMAGE_ADD = "IMG_ADD";

    public static final String IMAGE_RELOCATE = "IMG_RELOCATE";

    public static final String IMAGE_REMOVE = "IMG_REMOVE";

    public static final String IMAGE_REMOVE_DISABLED = "IMG_REMOVE_DISABLED";

    public static final String IMAGE_REMOVE_ALL = "IMG_REMOVE_ALL";

    public static final String IMAGE_REMOVE_ALL_DISABLED = "IMG_REMOVE_ALL_DISABLED";

    public static final String IMAGE_SAVE = "IMG_SAVE";

    public static final String IMAGE_SAVE_DISABLED = "IMG_SAVE_DISABLED";

    public static final String IMAGE_EXPORT = "IMG_EXPORT";

    public static final String IMAGE_EXPORT_DISABLED = "IMG_EXPORT_DISABLED";

    public static final String IMAGE_IMPORT = "IMG_IMPORT";

    public static final String IMAGE_ROLLBACK = "IMG_ROLLBACK";

    public static final String IMAGE_ROLLBACK_DISABLED = "IMG_ROLLBACK_DISABLED";

    public static final String IMAGE_REFRESH = "IMG_REFRESH";

    public static final String IMAGE_REFRESH_DISABLED = "IMG_REFRESH_DISABLED";

    public static final String IMAGE_FORWARD = "IMG_FORWARD";

    public static final String IMAGE_FORWARD_DISABLED = "IMG_FORWARD_DISABLED";

    public static final String IMAGE_BACKWARD = "IMG_BACKWARD";

    public static final String IMAGE_BACKWARD_DISABLED = "IMG_BACKWARD_DISABLED";

    public static final String IMAGE_COPY = "IMG_COPY";

    public static final String IMAGE_COPY_DISABLED = "IMG_COPY_DISABLED";

    /** アクション名 */
    public static final String ACTION_NAME_BACKWARD = Messages.getString("action.name.backward");

    /**
     * Each label is looked up once, during class initialization. Changing the message bundle later
     * does not update these fields.
     */
    public static final String ACTION_NAME_FORWARD = Messages.getString("action.name.forward");

    public static final String ACTION_NAME_NEW = Messages.getString("action.name.new");

    public static final String ACTION_NAME_REMOVE = Messages.getString("action.name.remove");

    public static final String ACTION_NAME_REMOVE_ALL = Messages.getString("action.name.removeAll");

    public static final String ACTION_NAME_COPY = Messages.getString("action.name.copy");

    public static final String ACTION_NAME_EXPORT = Messages.getString("action.name.export");

    public static final String ACTION_NAME_IMPORT = Messages.getString("action.name.import");

    public static final String ACTION_NAME_REFRESH = Messages.getString("action.name.refresh");

    public static final String ACTION_NAME_ROLLBACK = Messages.getString("action.name.rollback");

    public static final String ACTION_NAME_SAVE = Messages.getString("action.name.save");

    public static final String ACTION_NAME_SAVE_CHANGES = Messages.getString("action.name.saveChanges");

    public static final String ACTION_NAME_CANCEL = Messages.getString("action.name.cancel");

    public static final String ACTION_NAME_SET_CHARSET = Messages.getString("action.name.setCharset");

    public static final String ACTION_NAME_SAVE_LOCATION = Messages.getString("action.name.saveLocation");

    public static final String ACTION_NAME_CHANGE_TO_RELOCATE_MODE = Messages.getString("action.name.relocate");

    /** カーソルIDのインスタンス */
    public static final Cursor CURSOR_HAND = new Cursor(null, SWT.CURSOR_HAND);

    /**
     * A null device makes SWT use its current or default display. The three cursors are shared by
     * every user of this class, so no caller should dispose them.
     */
    public static final Cursor CURSOR_MOVE = new Cursor(null, SWT.CURSOR_SIZEALL);
    
    public static final Cursor CURSOR_RESIZE = new Cursor(null, SWT.CURSOR_SIZENESW);

    /** view名 */
    public static final String VIEW_NAME_INLINE_BROWSER = Messages.getString("view.name.inline");

    /**
     * View titles, looked up once at class initialization like the action names.
     */
    public static final String VIEW_NAME_PALETTE_BROWSER = Messages.getString("view.name.palette");

    /** コンストラクタ（外部への公開は禁止） */
    private Constants() {
    }
}
