/*
 * Commits pending changes in the shared gadget list, saves the manager's properties, and then lets
 * the view dispose tabs it considers dead. The inherited postRun refreshes icons and enablement.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;

/**
 * このプラグインで使用される'保存'アクションを表します。
 *
 */
public class SaveAction extends GadgetAction implements IAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public SaveAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setToolTipText(Constants.ACTION_NAME_SAVE_CHANGES);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_SAVE));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_SAVE_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        // The steps run in order: an exception in commit skips saving properties and closing tabs,
        // and run() reports it in a dialog.
        logger.fine("SAVE Action");
        // 変更を保存
        gadgets.commit();
        // プロパティを保存
        manager.saveProperties();
        // 不要なタブを閉じる
        view.disposeDeadTab();
    }

}
