/*
 * Copies the source text of the gadget selected in the view to the system clipboard as plain text.
 * Its postRun is empty, so no view refresh follows.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * このプラグインで使用される'クリップボードにコピー'アクションを表します。
 *
 */
public class CopyToClipAction extends GadgetAction implements IAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public CopyToClipAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setText(Constants.ACTION_NAME_COPY);
        setToolTipText(Constants.ACTION_NAME_COPY);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_COPY));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_COPY_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        logger.fine("COPY Action");
        Gadget gadget = view.getSelectedGadget();
        // With no selection the action returns quietly and the clipboard is untouched.
        if (gadget == null) return;

        // The clipboard is built on the display of the shell captured at construction, and it is
        // disposed right after use because it holds OS resources.
        Clipboard clipboard = new Clipboard(shell.getDisplay());
        // The data and transfer arrays are parallel: index 0 pairs the source string with
        // TextTransfer, so it is offered as plain text.
        clipboard.setContents(
                    new Object[] { gadget.getSource() },
                    new Transfer[] { TextTransfer.getInstance() });
        clipboard.dispose();
    }

    @Override
    protected void postRun() {
        // do nothing
    }

}
