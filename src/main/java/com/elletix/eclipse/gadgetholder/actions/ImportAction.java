/*
 * Lets the user pick one or more files and imports each through GadgetManager.importGadget. A
 * browser tab is opened in the view for every gadget each import returns. The inherited postRun
 * then refreshes item icons and action enablement.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * このプラグインで使用される'インポート'アクションを表します。
 *
 */
public class ImportAction extends GadgetAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public ImportAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setText(Constants.ACTION_NAME_IMPORT);
        setToolTipText(Constants.ACTION_NAME_IMPORT);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_IMPORT));
    }

    @Override
    void doRun() throws Exception {
        logger.fine("IMPORT Action");
        // ファイルダイアログを開く
        FileDialog fd = new FileDialog(shell, SWT.MULTI);
        fd.setFilterExtensions(new String[] { Constants.FILE_EXTENSIONS_IMPORT });
        fd.setFilterPath(Constants.PATH_MY_DOCUMENTS);
        // With SWT.MULTI, open() returns the full path of the first selected file, or null on
        // cancel. getFileNames() then lists every selected name without its directory.
        String filePath = fd.open();
        if(filePath == null) return;

        File file = new File(filePath);

        // ファイルを開けるかチェック
        if (!file.canRead()) {
            // Only the first file's readability is checked; if that check fails, nothing in the
            // selection is imported.
            return;
        }

        GadgetList newGadgets = null;
        // All selected files share one directory, so each name is joined to the first file's
        // parent. For example, /docs/a.xml gives /docs/ as the directory, and b.xml becomes
        // /docs/b.xml.
        String dir = file.getParent() + File.separator;
        // An exception from one import ends the loop. Tabs already added stay open, and run()
        // shows the error.
        for (String fileName : fd.getFileNames()) {
            // インポート処理
            newGadgets = manager.importGadget(new File(dir + fileName));
            for (Gadget g : newGadgets) {
                view.addBrowser(g);
            }
        }
    }

}
