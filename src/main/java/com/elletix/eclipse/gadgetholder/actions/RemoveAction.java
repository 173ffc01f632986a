/*
 * Toggles the removed flag of the selected gadget, so the gadget is only marked here and running
 * the action twice undoes the mark. The inherited postRun then refreshes item icons and action
 * enablement so the mark shows in the view.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;

/**
 * このプラグインで使用される'削除'アクションを表します。
 *
 */
public class RemoveAction extends GadgetAction implements IAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public RemoveAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setText(Constants.ACTION_NAME_REMOVE);
        setToolTipText(Constants.ACTION_NAME_REMOVE);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_REMOVE));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_REMOVE_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        // 対応する gadget を取得
        Gadget gadget = view.getSelectedGadget();
        // With no selection the action does nothing, but postRun still refreshes the view.
        if (gadget == null) return;

        logger.fine("REMOVE Action : remove gadget.id = " + gadget.getId());
        // The flag is flipped rather than set, so the same action restores a gadget marked by
        // mistake: false becomes true, then false again on the next run.
        gadget.setRemoved(!gadget.isRemoved());
    }

}
