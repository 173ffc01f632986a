/*
 * Shows each gadget from the shared GadgetManager list as a browser tab in a CTabFolder. It also
 * wires the view's actions into the toolbar, the view menu, the workbench global handlers and each
 * browser's context menu. createPartControl must run first, because it sets the image registry,
 * title, folder, gadget list and actions that every other method reads. Each gadget tab stores its
 * Gadget under the key Gadget.class.getName(), and the order, disposal, refresh, icon and
 * selection methods find gadgets through that key. Callers run setEnabledActions after changing
 * the list, and the wrapper methods at the end run an action only while it is enabled.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.common.StructTitle;
import com.elletix.eclipse.gadgetholder.Activator;
import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.actions.BackwardAction;
import com.elletix.eclipse.gadgetholder.actions.CopyToClipAction;
import com.elletix.eclipse.gadgetholder.actions.ExportAction;
import com.elletix.eclipse.gadgetholder.actions.ForwardAction;
import com.elletix.eclipse.gadgetholder.actions.ImportAction;
import com.elletix.eclipse.gadgetholder.actions.NewAction;
import com.elletix.eclipse.gadgetholder.actions.RefreshAction;
import com.elletix.eclipse.gadgetholder.actions.RemoveAction;
import com.elletix.eclipse.gadgetholder.actions.RemoveAllAction;
import com.elletix.eclipse.gadgetholder.actions.RollbackAction;
import com.elletix.eclipse.gadgetholder.actions.SaveAction;
import com.elletix.eclipse.gadgetholder.actions.SetCarsetAction;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

/**
 * ガジェットを表示するビューです。Eclipseの外形標準ブラウザを利用してガジェットのHTMLを表示します。
 */
public class GadgetView extends ViewPart {

    /** ビューのID */
    public static final String ID = "com.elletix.eclipse.gadgetholder.views.GadgetView";

    /** ロガー */
    private static Logger logger = Logger.getLogger(GadgetView.class.getName());

    /** タブフォルダ */
    private CTabFolder folder;

    /** ガジェットマネージャ */
    private GadgetManager manager;

    /** ガジェットリスト */
    private GadgetList gadgets;

    // アクション群(進む、戻る既定。残りは普通。)
    private IAction forwardAction;
    private IAction backwardAction;
    private IAction refreshAction;
    private IAction newAction;
    private IAction removeAction;
    private IAction removeAllAction;
    private IAction saveAction;
    private IAction rollbackAction;
    private IAction importAction;
    private IAction exportAction;
    private IAction copyToClipAction;
    /**
     * The two browser-view actions are built inline in makeActions and open other workbench views
     * instead of acting on a gadget.
     */
    private IAction showInLineBrowserAction;
    private IAction showPaletteBrowserAction;

    /** ビュータイトル */
    private StructTitle title;

    /** アイコンイメージのレジストリ */
    private ImageRegistry imageRegistry;

    /**
     * ビューをおこすんだよ感動的だろ？(ので、リストの頭から順にタブを生成して表示してみたりするんだよ)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent) {
        // イメージレジストリも準備して
        imageRegistry = Activator.getDefault().getImageRegistry();

        // ビュータイトルの初期処理
        title = new StructTitle();
        // The title has a TITLE part and an UNSAVED part; UNSAVED starts empty and
        // setEnabledActions sets it to Constants.ASTERISK while the list is modified, and the part
        // name is always rebuilt from title.toString().
        title.put(StructTitle.Key.TITLE, getPartName());
        title.put(StructTitle.Key.UNSAVED, "");
        logger.fine("title = " + title);

        // ツリービュー自体のビュータイトル
        this.setPartName(title.toString());

        // タブフォルダ準備
        folder = new CTabFolder(parent, SWT.NULL);

        // ガジェットマネージャ←こいつがすりへるすりへる・・・・
        manager = GadgetManager.getInstance();
        // The action fields are created only after this point, and setEnabledActions and
        // addBrowser both read them (context menus reuse refreshAction, copyToClipAction and
        // removeAction), so makeActions has to come before either.
        gadgets = manager.getGadgets();

        // アクション群
        makeActions();
        // アクションに既定で有効な状態を適用
        setEnabledActions();

        // 取り敢えずタブを次々分
        for (Gadget gadget : gadgets) {
            // Each addBrowser call appends and selects its tab, so after the loop the last gadget
            // is showing; because the folder starts empty, the gadget at position i in the list
            // gets order i.
            addBrowser(gadget);
        }

        // 一覧から別位置へのドラッグアンドドロップ(D&D)ができるようにする。
        // ドロップターゲットインスタンス
        DropTarget target = new DropTarget(folder, DND.DROP_COPY | DND.DROP_DEFAULT);
        // データタイプ
        Transfer[] types = new Transfer[] { TextTransfer.getInstance(), FileTransfer.getInstance() };
        // ドロップ可能データタイプ
        target.setTransfer(types);
        // アクション処理リスナをドロップターゲットに登録
        target.addDropListener(new GadgetDropListener(this));
        // ファイルドロップ処理をドロップターゲットに登録
        target.addDropListener(new FileDropListener(this));

        // タブの順番変更を管理するクラス作成と登録
        final TabReorderListener reorderListener = new TabReorderListener(folder, this);
        // The same listener object, built with the folder and this view, gets both drag-detect and
        // mouse events; syncGadgetOrder is the method that rewrites gadget orders from tab
        // positions.
        folder.addDragDetectListener(reorderListener);
        folder.addMouseListener(reorderListener);
    }

    /**
     * ガジェットブラウザを追加します。
     * 
     * @param gadget
     */
    public void addBrowser(Gadget gadget) {
        // This check runs only when assertions are enabled; folder is null until createPartControl
        // runs, so this method must not be called before it.
        assert gadget != null && folder != null;
        // The item is appended at the end, so folder.indexOf(item) below equals the number of tabs
        // that existed before it; with three tabs, the new gadget gets order 3.
        final CTabItem item = new CTabItem(folder, SWT.NULL);

        // アイコンは本当にこれで良いんだろうか・・・
        if (gadget.isRemoved()) {
            // Removed takes precedence over new, then the plain file icon; updateItemIcon repeats
            // this same choice, so the two must be changed together.
            item.setImage(imageRegistry.get(Constants.IMAGE_OBJ_REMOVED));
        } else if (gadget.isNew()) {
            item.setImage(imageRegistry.get(Constants.IMAGE_OBJ_NEW));
        } else {
            item.setImage(imageRegistry.get(Constants.IMAGE_OBJ_FILE));
        }

        // タブフォルダ選択状態を変更
        folder.setSelection(item);

        // ブラウザコントロールの作成
        final Browser browser = new Browser(folder, SWT.NULL);
        // ファイルを読み込むように読み込ませて
        browser.setUrl(gadget.getFile().getAbsolutePath());
        // タブとブラウザの作成完了!
        item.setControl(browser);

        // アイテムにガジェット情報を埋め込む
        item.setData(Gadget.class.getName(), gadget);

        // コンテキストメニュー(右クリックメニュー)を追加
        addContextMenuToBrowser(browser, gadget);

        // タブのオーダーもセットする
        gadget.setOrder(folder.indexOf(item));
    }

    /**
     * コンテキストメニューの追加とか動作の追加とかを行う。
     * 
     * @param browser
     * @param gadget
     */
    public void addContextMenuToBrowser(Browser browser, final Gadget gadget) {
        // ちょっとメニューとか作ってみるよ
        MenuManager menuManager = new MenuManager();

        // メニューを作ります。
        menuManager.add(refreshAction);
        // These three actions are single shared instances placed in every browser's menu, so
        // enabling them in setEnabledActions affects all tabs at once.
        menuManager.add(copyToClipAction);
        menuManager.add(removeAction);
        menuManager.add(new Separator());
        // The charset actions are created anew for each browser so that their enabled state can
        // follow this tab's own gadget.
        final IAction setCharsetUTF8Action = new SetCarsetAction(this, Constants.CHARSET_UTF8);
        final IAction setCharsetEUCAction = new SetCarsetAction(this, Constants.CHARSET_EUC);
        final IAction setCharsetSJISAction = new SetCarsetAction(this, Constants.CHARSET_SJIS);
        menuManager.add(setCharsetUTF8Action);
        menuManager.add(setCharsetEUCAction);
        menuManager.add(setCharsetSJISAction);

        // ブラウザにメニューを結合します。
        browser.setMenu(menuManager.createContextMenu(browser));

        // メニュー表示の前につど文字コードに応じたencode「も」選択可不可の状態にします。
        browser.addMenuDetectListener(new MenuDetectListener() {
            // Before each menu opens, the action for the gadget's current charset is disabled and
            // the other two enabled; a gadget in Constants.CHARSET_EUC shows UTF-8 and SJIS
            // enabled and EUC greyed, while a null or unlisted charset leaves all three enabled
            // because equals is called on the constant.
            public void menuDetected(MenuDetectEvent e) {
                if (Constants.CHARSET_UTF8.equals(gadget.getCharset())) {
                    setCharsetUTF8Action.setEnabled(false);
                } else {
                    setCharsetUTF8Action.setEnabled(true);
                }
                if (Constants.CHARSET_EUC.equals(gadget.getCharset())) {
                    setCharsetEUCAction.setEnabled(false);
                } else {
                    setCharsetEUCAction.setEnabled(true);
                }
                if (Constants.CHARSET_SJIS.equals(gadget.getCharset())) {
                    setCharsetSJISAction.setEnabled(false);
                } else {
                    setCharsetSJISAction.setEnabled(true);
                }
            }
        });
    }

    /**
     * 現在のタブフォルダ情報をもとに、ガジェット情報のオーダーリストを更新します。
     */
    public synchronized void syncGadgetOrder() {
        // The order becomes the tab's position in the folder; tabs with no gadget, such as an
        // input form, are skipped but still occupy an index, so tabs [A, form, B] give A order 0
        // and B order 2.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < folder.getItemCount(); i++) {
            CTabItem item = folder.getItem(i);
            Gadget g = (Gadget) item.getData(Gadget.class.getName());
            if (g != null) {
                g.setOrder(i);
                sb.append(g.getId());
                sb.append(",");
            }
        }
        // The ids are collected only for this log line, comma-separated with a trailing comma.
        logger.fine("new order = " + sb.toString());
    }

    /**
     * 現在アクティブなタブフォルダのインデックスを捜して、それをdisposeします。
     */
    public void disposeSelectedTab() {
        // The item is disposed before its embedded control, so the folder moves the selection and
        // the focus away before the control goes. A null selection, when there are no tabs, does
        // nothing.
        CTabItem item = folder.getSelection();
        if (item != null) {
            // コントロールとアイテムを後始末
            Control control = item.getControl();
            item.dispose();
            if (control != null) {
                control.dispose();
            }
        }
    }

    /**
     * 入力フォームのタブを開きます。
     */
    public void openInputFormTab() {
        // The input-form tab carries no Gadget data, so the order, dead-tab, refresh and icon
        // methods all skip it.
        final CTabItem item = new CTabItem(folder, SWT.NULL);

        item.setImage(imageRegistry.get(Constants.IMAGE_OBJ_NEW));

        // タブフォルダ選択状態を変更
        folder.setSelection(item);

        // InputForm finds this view through the active part, so this method has to be called while
        // this view is active.
        final Composite inputForm = new InputForm(folder, SWT.NULL);
        item.setControl(inputForm);
        // InputForm.setFocus forwards to its text field, so the caret lands there.
        inputForm.setFocus();
    }

    /**
     * ガジェットを追加できそうなところは、追加するところです。削除したり、一覧を更新したり、あ、いっこあったや。
     */
    private void makeActions() {
        // 新規追加
        newAction = new NewAction(this);
        // 進む
        forwardAction = new ForwardAction(this);
        // 戻る
        backwardAction = new BackwardAction(this);
        // 一覧を開いた時から最新を読み込む。
        refreshAction = new RefreshAction(this);
        // 削除
        removeAction = new RemoveAction(this);
        // 削除
        removeAllAction = new RemoveAllAction(this);
        // 保存
        saveAction = new SaveAction(this);
        // ロールバック
        rollbackAction = new RollbackAction(this);
        // ガジェットインポート
        importAction = new ImportAction(this);
        // ガジェットのエクスポート
        exportAction = new ExportAction(this);
        // ガジェットのHTMLをクリップボード
        copyToClipAction = new CopyToClipAction(this);

        // The active window's page opens the GadgetBrowser view; any Throwable, including the one
        // raised when there is no active window, is printed and not propagated.
        showInLineBrowserAction = new Action() {
            public void run() {
                try {
                    logger.fine("Show InLineBrowser Action");
                    /* 直接参照 */
                    final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    window.getActivePage().showView(GadgetBrowser.ID);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // Both browser-view actions use the IMAGE_VIEW_BROWSER icon and use the view name as both
        // text and tooltip.
        showInLineBrowserAction.setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_VIEW_BROWSER));
        showInLineBrowserAction.setToolTipText(Constants.VIEW_NAME_INLINE_BROWSER);
        showInLineBrowserAction.setText(Constants.VIEW_NAME_INLINE_BROWSER);

        // Same pattern as the action above, but it opens the PaletteBrowser view.
        showPaletteBrowserAction = new Action() {
            public void run() {
                try {
                    logger.fine("Show PaletteBrowser Action");
                    /* 直接参照 */
                    final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    window.getActivePage().showView(PaletteBrowser.ID);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        showPaletteBrowserAction.setImageDescriptor(imageRegistry.getDescriptor(Constants.IMAGE_VIEW_BROWSER));
        showPaletteBrowserAction.setToolTipText(Constants.VIEW_NAME_PALETTE_BROWSER);
        showPaletteBrowserAction.setText(Constants.VIEW_NAME_PALETTE_BROWSER);

        // ツールバーに取り敢えずくっつける。
        IActionBars bars = getViewSite().getActionBars();

        // The toolbar holds only navigation, add and remove, and save and rollback; copy is
        // reachable through the global handler and the context menu, and import and export through
        // the view menu.
        IToolBarManager tbm = bars.getToolBarManager();
        tbm.add(backwardAction);
        tbm.add(refreshAction);
        tbm.add(forwardAction);
        tbm.add(new Separator());
        tbm.add(newAction);
        tbm.add(removeAction);
        tbm.add(removeAllAction);
        tbm.add(new Separator());
        tbm.add(saveAction);
        tbm.add(rollbackAction);

        // While this view is active, the workbench Copy, Delete, Undo, Save and Refresh commands
        // are routed to these actions; for example, the Delete key runs removeAction.
        bars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyToClipAction);
        bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), removeAction);
        bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), rollbackAction);
        bars.setGlobalActionHandler(ActionFactory.SAVE.getId(), saveAction);
        bars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

        // メニューにも突っ込む。
        IMenuManager mm = bars.getMenuManager();
        // The view's drop-down menu holds the two browser-view actions, then import and export
        // after a separator.
        mm.add(showInLineBrowserAction);
        mm.add(showPaletteBrowserAction);
        mm.add(new Separator());
        mm.add(importAction);
        mm.add(exportAction);
    }

    /**
     * ガジェットの個数に応じて、各アクションの有効非有効を切り替えます。
     */
    public void setEnabledActions() {
        // ガジェットリストの状態に応じてActionEnableの値を調整
        newAction.setEnabled(true);
        // New and import never depend on the list, so they are switched on in every call.
        importAction.setEnabled(true);
        // Any gadget at all enables refresh, remove, remove-all, export, copy and the browser
        // views; an empty list disables every one of them.
        if (gadgets.size() > 0) {
            refreshAction.setEnabled(true);
            removeAction.setEnabled(true);
            removeAllAction.setEnabled(true);
            exportAction.setEnabled(true);
            copyToClipAction.setEnabled(true);
            // ブラウザ周りも有効化
            showInLineBrowserAction.setEnabled(true);
            showPaletteBrowserAction.setEnabled(true);
        } else {
            refreshAction.setEnabled(false);
            removeAction.setEnabled(false);
            removeAllAction.setEnabled(false);
            exportAction.setEnabled(false);
            copyToClipAction.setEnabled(false);
            // ブラウザ周りも無効化
            showInLineBrowserAction.setEnabled(false);
            showPaletteBrowserAction.setEnabled(false);
        }

        // Forward and backward need at least two gadgets; with exactly one gadget both are
        // disabled.
        if (gadgets.size() > 1) {
            forwardAction.setEnabled(true);
            backwardAction.setEnabled(true);
        } else {
            forwardAction.setEnabled(false);
            backwardAction.setEnabled(false);
        }

        // 修正状態の場合の保存アクションの有効化を行う。
        if (gadgets.isModified()) {
            // Save, rollback and the unsaved marker all follow the list's modified flag together.
            saveAction.setEnabled(true);
            rollbackAction.setEnabled(true);
            title.put(StructTitle.Key.UNSAVED, Constants.ASTERISK);
        } else {
            saveAction.setEnabled(false);
            rollbackAction.setEnabled(false);
            title.put(StructTitle.Key.UNSAVED, "");
        }
        // The part name is reset on every call so that the marker added or cleared above appears
        // in the tab title.
        setPartName(title.toString());
    }

    /**
     * 現在のビューにて管理中のタブのうち、ガジェットリストからremoveされたようなものは破棄いたします。
     * ネイティブの部品まで捨ててますから。
     */
    public void disposeDeadTab() {
        // タブをループして存在チェックをする。
        for (final CTabItem item : folder.getItems()) {
            // A tab is dropped when its gadget is no longer in gadgets; tabs without gadget data,
            // such as an input form, are kept.
            final Gadget gadget = (Gadget) item.getData(Gadget.class.getName());
            if (gadget != null && !gadgets.contains(gadget)) {
                // コントロールとアイテムを後始末
                item.getControl().dispose();
                // Unlike disposeSelectedTab, this method disposes the control before its item.
                item.dispose();
            }
        }
    }

    /**
     * 追加や初期読み込みではなく、既存のガジェットの情報を更新する場合、
     * 対応するガジェットの実体に応じたガジェット表示先を更新して再読み込みを行います。
     * 
     * @param target 対象ガジェット
     */
    public void refreshBrowser(Gadget target) {
        for (final CTabItem item : folder.getItems()) {
            Gadget gadget = (Gadget) item.getData(Gadget.class.getName());
            // The match is by identity, not equals, so only tabs holding this exact instance
            // reload; the cast holds because gadget tabs are made by addBrowser with a Browser
            // control.
            if (target == gadget) {
                ((Browser) item.getControl()).refresh();
            }
        }
    }

    /**
     * 各タブのアイコンを更新します。
     */
    public void updateItemIcon() {
        // This uses the same icon rule as addBrowser, so callers run it after a gadget's removed
        // or new flag changes.
        for (final CTabItem item : folder.getItems()) {
            Gadget gadget = (Gadget) item.getData(Gadget.class.getName());
            // Tabs without gadget data keep the icon they were created with.
            if (gadget != null) {
                // アイコンは本当にこれで良いんだろうか・・・
                if (gadget.isRemoved()) {
                    item.setImage(imageRegistry.get(Constants.IMAGE_OBJ_REMOVED));
                } else if (gadget.isNew()) {
                    item.setImage(imageRegistry.get(Constants.IMAGE_OBJ_NEW));
                } else {
                    item.setImage(imageRegistry.get(Constants.IMAGE_OBJ_FILE));
                }
            }
        }
    }

    /**
     * 現在有効な状態のブラウザが保持しているガジェットを取得します。
     * ブラウザ(タブ)のデータから取得します。
     * 
     * @return アクティブなブラウザのタグアイテムに関連づいたガジェット
     */
    public Gadget getSelectedGadget() {
        // The selection is dereferenced directly, so a tab must be selected; an input-form tab
        // yields null, since it has no gadget data.
        return (Gadget) folder.getSelection().getData(Gadget.class.getName());
    }

    /**
     * 現在選択されているCTabItemを取得します。
     * 
     * @return 現在選択されているタブアイテム
     */
    public CTabItem getSelectedTabItem() {
        // This returns null when the folder has no tabs.
        return folder.getSelection();
    }

    /**
     * フォーカスセッチャー(メソッド)でございます。
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
    }

    /**
     * ページをコントロールキーとPgDownなどで切り替えする場合に呼び出されるメソッドです。
     */
    public void changeNextTab() {

        // When there is no selection, as in an empty folder, nothing is done.
        if (folder.getSelection() == null) {
            return;
        }

        final int current = folder.getSelectionIndex();
        final int count = folder.getItemCount();

        // The index wraps around: with four tabs, index 3 goes to 0 and index 1 goes to 2.
        if (current == count - 1) {
            /* 最後だったら先頭に切り替え */
            folder.setSelection(0);
        } else {
            /* 次へ */
            folder.setSelection(current + 1);
        }
    }

    /**
     * 前のタブに切り替えます。先頭の場合は最後のタブに切り替えます。
     */
    public void changePrevTab() {

        if (folder.getSelection() == null) {
            return;
        }

        final int current = folder.getSelectionIndex();
        final int count = folder.getItemCount();

        // The index wraps backwards: with four tabs, index 0 goes to 3.
        if (current == 0) {
            /* 一番最後のタブに切り替え */
            folder.setSelection(count - 1);
        } else {
            /* 前へ */
            folder.setSelection(current - 1);
        }
    }

    /**
     * リフレッシュアクションを実行するメソッドなのです。
     */
    public void refreshActiveBrowser() {
        // Checking isEnabled keeps shortcuts and other callers from running an action that
        // setEnabledActions has disabled, such as refresh on an empty list.
        if (refreshAction.isEnabled()) {
            refreshAction.run();
        }
    }

    /**
     * リムーブアクションを実行するメソッドなのです。
     */
    public void removeGadget() {
        // Remove is enabled only while the list has at least one gadget.
        if (removeAction.isEnabled()) {
            removeAction.run();
        }
    }

    /**
     * ガジェットを保存いたします。
     */
    public void saveGadget() {
        // Save is enabled only while the gadget list reports itself modified.
        if (saveAction.isEnabled()) {
            saveAction.run();
        }
    }

    /**
     * ロールバック(undo)アクションを実行するメソッドです。
     */
    public void rollbackGadget() {
        // Rollback follows the same modified flag as save.
        if (rollbackAction.isEnabled()) {
            rollbackAction.run();
        }
    }

    /**
     * コピーのじかっしこうするよ
     */
    public void copyToClip() {
        // Copy is disabled while the gadget list is empty.
        if (copyToClipAction.isEnabled()) {
            copyToClipAction.run();
        }
    }
}
