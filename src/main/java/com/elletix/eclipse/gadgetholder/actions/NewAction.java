/*
 * Toolbar action that opens the view's input form tab; it sets a tooltip and an icon but no menu
 * text.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

/**
 * このプラグインで使用される'新規'アクションを表します。
 *
 */
public class NewAction extends GadgetAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public NewAction(GadgetView gv) {
        super(gv);
        // The logger is named after this class because the base constructor leaves it unset.
        logger = Logger.getLogger(this.getClass().getName());
        setToolTipText(Constants.ACTION_NAME_NEW);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_ADD));
    }

    @Override
    protected void doRun() throws Exception {
        logger.fine("NEW Action");
        view.openInputFormTab();
    }

    /**
     * Left empty so run() skips the base refresh of item icons and action enablement.
     */
    @Override
    protected void postRun() {
        // do nothing
    }

}
