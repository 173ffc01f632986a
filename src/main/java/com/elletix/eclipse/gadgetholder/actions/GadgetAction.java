package com.elletix.eclipse.gadgetholder.actions;

import com.elletix.eclipse.gadgetholder.Activator;
import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.GadgetList;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * このプラグインで使用されるアクションの抽象クラスです。
 * アクション実行を各種ハンドラに制御し、実際の処理はサブクラスで個別に実現します。
 *
 */
public abstract class GadgetAction extends Action {

    /** ロガー */
    protected Logger logger;

    /** シェル */
    protected Shell shell;

    /** ガジェットマネージャ */
    protected GadgetManager manager;

    /** ガジェットリスト */
    protected GadgetList gadgets;

    /** ガジェット View オブジェクト */
    protected GadgetView view;

    /** イメージレジストリ */
    protected ImageRegistry imageRegistry ;

    /**
     * 指定された ビューを基にアクションを構築します。
     * @param gv ガジェット View オブジェクト
     */
    public GadgetAction(GadgetView gv) {
        // This check runs only with assertions enabled. Otherwise a null view fails later, when
        // doRun or postRun uses it.
        assert(gv != null);

        view = gv;
        // The active window's shell is captured here, so actions must be built while a workbench
        // window is active.
        shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        imageRegistry = Activator.getDefault().getImageRegistry();
        manager = GadgetManager.getInstance();
        gadgets = manager.getGadgets();
    }

    @Override
    public final void run() {
        // Any Throwable from the three steps is printed and shown in an error dialog, not
        // rethrown. A failure in doRun skips postRun, so the view is not refreshed.
        try {
            // アクション実行前操作
            preRun();
            // 実処理
            doRun();
            // アクション実行後操作
            postRun();
        } catch (Throwable e) {
            // 何らかの例外が発生しても例外は外に投げない
            e.printStackTrace();
            MessageDialog.openError(shell, getToolTipText(), String.valueOf(e));
        }
    }

    /**
     * サブクラスの実処理実行前に呼び出されます。
     */
    protected void preRun() {
        // do nothing
    }

    /**
     * サブクラスで具象った実処理を実現します。
     * @throws Exception 何らかの実行時例外が発生した場合がセットされます。
     */
    abstract void doRun() throws Exception;

    /**
     * サブクラスの実処理実行後に呼び出されます。
     * ほとんどの場合は View オブジェクトに対し更新処理を呼び出します。
     */
    protected void postRun() {
        // This is the default refresh after a gadget changes. Actions that change no gadget state
        // override it with an empty body.
        view.updateItemIcon();
        view.setEnabledActions();
    }

}
