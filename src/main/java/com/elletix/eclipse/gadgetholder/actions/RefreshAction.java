/*
 * Reloads the currently selected tab when that tab holds an SWT Browser, and leaves tabs with
 * other controls alone. It changes no gadget state. Its postRun is empty, so no icon or enablement
 * refresh follows.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Control;

/**
 * このプラグインで使用される'更新'アクションを表します。
 *
 */
public class RefreshAction extends GadgetAction implements IAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public RefreshAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setToolTipText(Constants.ACTION_NAME_REFRESH);
        setText(Constants.ACTION_NAME_REFRESH);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_REFRESH));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_REFRESH_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        logger.fine("REFRESH Action");

        // ブラウザでなければスルー
        Control ctl = view.getSelectedTabItem().getControl();
        // instanceof is false for a null control, so a tab without a control is skipped as well.
        if (ctl instanceof Browser) {
            ((Browser) ctl).refresh();
        }
    }

    /**
     * Left empty because a reload changes nothing the view's icons or actions reflect.
     */
    @Override
    protected void postRun() {
        // do nothing
    }

}
