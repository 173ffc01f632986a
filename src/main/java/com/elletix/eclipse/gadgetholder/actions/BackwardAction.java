/*
 * Toolbar action that switches the gadget view to its previous tab; it sets a tooltip and icons
 * but no menu text.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

/**
 * このプラグインで使用される'戻る'アクションを表します。
 *
 */
public class BackwardAction extends GadgetAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public BackwardAction(GadgetView gv) {
        super(gv);
        // Each subclass sets the logger itself, because the base constructor leaves it unset, and
        // names it after its own class.
        logger = Logger.getLogger(this.getClass().getName());
        setToolTipText(Constants.ACTION_NAME_BACKWARD);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_BACKWARD));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_BACKWARD_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        logger.fine("BACKWARD Action");
        view.changePrevTab();
    }

    /**
     * Left empty so run() skips the base refresh of item icons and action enablement.
     */
    @Override
    protected void postRun() {
        // do nothing
    }

}
