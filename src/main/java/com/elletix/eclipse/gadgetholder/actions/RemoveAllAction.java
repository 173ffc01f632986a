/*
 * Marks every gadget in the manager's list as removed. Unlike the single remove action it never
 * clears the flag, so repeating it changes nothing. The inherited postRun refreshes icons and
 * enablement afterwards.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

/**
 * このプラグインで使用される'すべて削除'アクションを表します。
 *
 */
public class RemoveAllAction extends GadgetAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public RemoveAllAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setToolTipText(Constants.ACTION_NAME_REMOVE_ALL);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_REMOVE_ALL));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_REMOVE_ALL_DISABLED));
    }

    @Override
    protected void doRun() throws Exception {
        logger.fine("REMOVE ALL Action");
        // The list is fetched from the manager at run time rather than through the gadgets field
        // captured at construction.
        for (Gadget g : manager.getGadgets()) {
            g.setRemoved(true);
        }
    }

}
