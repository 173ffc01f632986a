/*
 * Discards pending changes in the shared gadget list. For each gadget that was modified and can
 * still be found, it then regenerates the HTML file and refreshes its browser. Finally it asks the
 * view to dispose tabs it considers dead, and the inherited postRun refreshes icons and
 * enablement.
 */
package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;

/**
 * このプラグインで使用される'ロールバック'アクションを表します。
 *
 */
public class RollbackAction extends GadgetAction implements IAction {

    /**
     * 指定されたビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public RollbackAction(GadgetView gv) {
        super(gv);
        logger = Logger.getLogger(this.getClass().getName());
        setToolTipText(Constants.ACTION_NAME_ROLLBACK);
        setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_ROLLBACK));
        setDisabledImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_ROLLBACK_DISABLED));
    }

    @Override
    void doRun() throws Exception {
        logger.fine("ROLLBACK Action");

        // Taken before rollback() so that the gadgets whose files need rebuilding are still known
        // once the changes are discarded.
        GadgetList modifiedGadgets = gadgets.getModifiedGadgets();
        // 変更を破棄する
        gadgets.rollback();
        // 更新されたドキュメントを再読み込み
        for (Gadget mg : modifiedGadgets) {
            // 破棄されているものもあるので対応する gadget を取得
            Gadget target = gadgets.getById(mg.getId());
            // A modified gadget that has no id match after rollback has no file to rebuild, so it
            // is skipped.
            if (target == null) continue;
            // 元に戻ったファイルを生成し直す
            manager.createHtmlFile(target);
            // ブラウザを更新
            view.refreshBrowser(target);
        }
        // Runs after the loop, so tabs are disposed only once the surviving browsers have been
        // refreshed.
        view.disposeDeadTab();
    }

}
