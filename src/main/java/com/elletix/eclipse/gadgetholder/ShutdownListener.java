/*
 * Asks the user, before the workbench shuts down, whether unsaved gadget changes may be discarded,
 * and vetoes the shutdown when they decline. It reads the shared gadget list from the
 * GadgetManager singleton. Only preShutdown does any work: a true result lets shutdown go on,
 * false keeps the workbench open.
 */
package com.elletix.eclipse.gadgetholder;

import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * このプラグインシャットダウン時の動作を行います。
 *
 */
public class ShutdownListener implements IWorkbenchListener {

    // ロガー
    private static Logger logger = Logger.getLogger(ShutdownListener.class.getName());

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
     */
    public void postShutdown(IWorkbench workbench) {
        // do nothing
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
     */
    public boolean preShutdown(IWorkbench workbench, boolean forced) {
        GadgetList gadgets = GadgetManager.getInstance().getGadgets();
        // The forced flag is not consulted, so the prompt appears even for a forced shutdown.
        if (gadgets.isModified()) {
            logger.fine("unsaved data exist.");

            // 未保存データがある場合、終了してよいか確認する
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            // openConfirm returns true only for OK; cancelling or closing the dialog gives false.
            boolean ok = MessageDialog.openConfirm(shell,
                    Messages.getString("dialog.shutdown.title"),
                    Messages.getString("dialog.shutdown.message"));

            // Pending edits are rolled back before shutdown is allowed.
            if (ok) {
                logger.fine("OK");
                // 未保存の変更を破棄する
                gadgets.rollback();
                return true;
            } else {
                logger.fine("CANCEL");
                return false;
            }
        } else {
            // Nothing modified: shutdown goes on without a prompt.
            return true;
        }
    }

}
