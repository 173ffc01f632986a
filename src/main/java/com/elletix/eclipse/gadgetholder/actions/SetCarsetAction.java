/*
 * Applies one fixed character set to the selected gadget and marks it modified. It then
 * regenerates the gadget's HTML file and refreshes the selected browser tab. One instance exists
 * per charset, and the menu text names it.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

import org.eclipse.swt.browser.Browser;

/**
 * このプラグインで使用される'文字セット設定'アクションを表します。
 *
 */
public class SetCarsetAction extends GadgetAction {

    /**
     * 文字セット
     */
    private String charset;

    /**
     * 指定された文字セットタイプを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     * @param charset 文字セットの種類
     */
    public SetCarsetAction(GadgetView gv, String charset) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        // For example, charset UTF-8 gives ACTION_NAME_SET_CHARSET followed by " (UTF-8)".
        setText(Constants.ACTION_NAME_SET_CHARSET + " (" + charset + ")");
        this.charset = charset;
    }

    @Override
    void doRun() throws Exception {
        logger.fine("SET CHARSET Action charset = " + charset);

        Gadget gadget = view.getSelectedGadget();
        if (gadget == null) return;

        gadget.setCharset(charset);
        // Marking the gadget modified puts it among the gadgets that rollback rebuilds and that
        // unsaved-change checks see.
        gadget.setModified(true);

        // 設定したCharsetを使って HTML ファイル生成
        manager.createHtmlFile(gadget);

        // 選択中のタブを更新
        Browser browser = (Browser)view.getSelectedTabItem().getControl();
        // The cast above assumes the selected tab holds a Browser; any other control throws
        // ClassCastException, which run() catches and shows in a dialog.
        browser.refresh();
    }

}
