/*
 * Asks the user for a save location, confirms before overwriting an existing file, and then hands
 * the file to GadgetManager.exportGadget. The suggested name carries today's date. Cancelling
 * either dialog returns without exporting, and postRun is left empty, so no view refresh follows.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.Messages;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * このプラグインで使用される'エクスポート'アクションを表します。
 *
 */
public class ExportAction extends GadgetAction implements IAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public ExportAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setText(Constants.ACTION_NAME_EXPORT);
        setToolTipText(Constants.ACTION_NAME_EXPORT);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_EXPORT));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_EXPORT_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        logger.fine("EXPORT Action");

        // ファイルダイアログを開く
        Calendar cal = Calendar.getInstance();
        // The yyyyMMdd pattern gives eight digits: the year, then a zero-padded month and day. The
        // suggested name is therefore shaped like export_YYYYMMDD.html.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        String today = df.format(cal.getTime());
        logger.fine("today = " + today);

        FileDialog fd = new FileDialog(shell, SWT.SAVE);
        fd.setFileName("export_" + today + ".html");
        fd.setFilterExtensions(new String[] { Constants.FILE_EXTENSIONS_EXPORT });
        // Browsing starts in Constants.PATH_MY_DOCUMENTS, and only the export extension pattern is
        // shown.
        fd.setFilterPath(Constants.PATH_MY_DOCUMENTS);
        // open() returns the chosen full path, or null when the dialog is cancelled.
        String filePath = fd.open();
        if(filePath == null) return;

        // 既にファイルが存在する場合、上書きするかどうか問い合わせる
        File file = new File(filePath);
        // If the file already exists the user must confirm; cancelling ends the action and nothing
        // is written.
        if (file.exists()) {
            boolean ok = MessageDialog.openConfirm(shell, Messages.getString("dialog.overwrite.title"), Messages.getString("dialog.overwrite.message"));
            if (ok) {
                // do nothing
            } else {
                logger.fine("CANCEL");
                return;
            }
        }

        // Any exception thrown here reaches run(), which prints it and shows it in an error
        // dialog.
        manager.exportGadget(file);
    }

    @Override
    protected void postRun() {
        // do nothing
    }

}
