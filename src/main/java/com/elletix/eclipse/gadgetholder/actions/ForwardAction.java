/*
 * Toolbar action that switches the gadget view to its next tab; it sets a tooltip and icons but no
 * menu text.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

/**
 * このプラグインで使用される'進む'アクションを表します。
 *
 */
public class ForwardAction extends GadgetAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public ForwardAction(GadgetView gv) {
        super(gv);
        // The subclass sets its own logger because the base constructor leaves it unset.
        logger = Logger.getLogger(this.getClass().getName());
        setToolTipText(Constants.ACTION_NAME_FORWARD);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_FORWARD));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_FORWARD_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        logger.fine("FORWARD Action");
        view.changeNextTab();
    }

    /**
     * Left empty so run() skips the base refresh of item icons and action enablement.
     */
    @Override
    protected void postRun() {
        // do nothing
    }

}
