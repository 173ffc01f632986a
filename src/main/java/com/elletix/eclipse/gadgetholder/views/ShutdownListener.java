/*
 * Before Eclipse shuts down, checks the shared gadget list from GadgetManager for unconfirmed
 * changes and asks the user whether to discard them. Confirming rolls the list back and lets
 * shutdown proceed; cancelling stops it.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Eclipse 終了時に変更状況を確認するリスナ
 */
public class ShutdownListener implements IWorkbenchListener {
    private static Logger logger = Logger.getLogger(ShutdownListener.class.getName());

    @Override
    public void postShutdown(IWorkbench workbench) {
    }

    @Override
    public boolean preShutdown(IWorkbench workbench, boolean forced) {
        GadgetList gl = GadgetManager.getInstance().getGadgets();
        // An unmodified list lets shutdown continue without any prompt.
        if (gl.isModified()) {
            logger.fine("変更が未確定のままです");
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            boolean result = MessageDialog.openConfirm(shell, "GadgetHolder",
                    "GadgetHolderの変更が未確定のままです。変更を破棄して終了していいですか。");
            if (result) {
                logger.fine("OK");
                // The pending changes are discarded before shutdown is allowed.
                gl.rollback();
                return true;
            } else {
                logger.fine("CANCEL");
            }
            // Returning false from preShutdown cancels the workbench shutdown, so the unconfirmed
            // changes stay in the list.
            return false;
        }
        return true;
    }

}
