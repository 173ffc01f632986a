/*
 * Turns text dropped on the tab folder into a new, unsaved gadget. dragEnter makes a default text
 * drag a copy, and drop creates the gadget in the shared list, sets the text as its source, writes
 * its HTML file and opens a tab for it. Nothing is committed, so the gadget keeps its new flag
 * until the view saves or rolls back.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.Gadget;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * タブフォルダにドロップされたテキスト(scriptタグなど)を新しいガジェットにするリスナ.
 */
public class GadgetDropListener extends DropTargetAdapter {

    /** ロガー. */
    private static Logger logger = Logger.getLogger(GadgetDropListener.class.getName());

    /** ガジェットビュー. */
    private GadgetView view;

    /**
     * コンストラクタ.
     *
     * @param view
     *            ドロップ先のビュー
     */
    public GadgetDropListener(GadgetView view) {
        this.view = view;
    }

    /**
     * ドラッグ状態になった時の処理. 既定の操作はコピーにする.
     */
    @Override
    public void dragEnter(DropTargetEvent e) {
        if (TextTransfer.getInstance().isSupportedType(e.currentDataType) && e.detail == DND.DROP_DEFAULT) {
            e.detail = DND.DROP_COPY;
        }
    }

    /**
     * ドロップされた時の処理. 入力フォームの保存と同じ手順でガジェットを追加する.
     */
    @Override
    public void drop(DropTargetEvent e) {
        if (!TextTransfer.getInstance().isSupportedType(e.currentDataType)) {
            return;
        }
        logger.fine("drop data = " + e.data);
        try {
            GadgetManager manager = GadgetManager.getInstance();
            Gadget newGadget = manager.getGadgets().createGadget();
            // With TextTransfer the data is a String.
            newGadget.setSource(e.data.toString());
            File file = manager.createHtmlFile(newGadget);
            newGadget.setFile(file);

            view.addBrowser(newGadget);
            view.setEnabledActions();
        } catch (Throwable t) {
            // The gadget is added to the list before its file is written, so a failure there
            // leaves it in the list without a tab.
            t.printStackTrace();
        }
    }
}
