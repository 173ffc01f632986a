/*
 * Imports HTML files dropped on the gadget view's tab folder. dragEnter turns a default file drag
 * into a copy, and drop passes each path to GadgetManager.importGadget and opens a tab for every
 * gadget it returns.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.Gadget;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

/**
 * タブフォルダにドロップされたHTMLファイルからガジェットを取り込むリスナ.
 */
public class FileDropListener extends DropTargetAdapter {

    /** ロガー. */
    private static Logger logger = Logger.getLogger(FileDropListener.class.getName());

    /** ガジェットビュー. */
    private GadgetView view;

    /**
     * コンストラクタ.
     *
     * @param view
     *            ドロップ先のビュー
     */
    public FileDropListener(GadgetView view) {
        this.view = view;
    }

    /**
     * ドラッグ状態になった時の処理. 既定の操作はコピーにする.
     */
    @Override
    public void dragEnter(DropTargetEvent e) {
        // An operation the user picked explicitly is left alone.
        if (FileTransfer.getInstance().isSupportedType(e.currentDataType) && e.detail == DND.DROP_DEFAULT) {
            e.detail = DND.DROP_COPY;
        }
    }

    /**
     * ドロップされた時の処理. インポートと同じく、ファイルごとに取り込んだガジェットのタブを追加する.
     */
    @Override
    public void drop(DropTargetEvent e) {
        if (!FileTransfer.getInstance().isSupportedType(e.currentDataType)) {
            return;
        }
        try {
            // With FileTransfer the data is a String array of file paths.
            for (String path : (String[]) e.data) {
                logger.fine("drop file = " + path);
                for (Gadget g : GadgetManager.getInstance().importGadget(new File(path))) {
                    view.addBrowser(g);
                }
            }
            view.setEnabledActions();
        } catch (Throwable t) {
            // Any failure ends the loop: tabs already added stay, setEnabledActions is skipped,
            // and the error is only printed.
            t.printStackTrace();
        }
    }
}
