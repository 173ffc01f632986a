/*
 * Reorders the tabs of a CTabFolder that holds gadget browsers by dragging. dragDetected shows a
 * hand cursor. mouseUp restores the arrow and, if the pointer was released over a different tab,
 * rebuilds the selected tab at the target index with a fresh Browser and disposes the old tab and
 * browser. It then has GadgetView sync the gadget order, sorts the shared list, notifies its
 * observers, including PaletteBrowser, and saves. Presses and double clicks do nothing.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.Gadget;

import java.util.Collections;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * タブの並び替えリスナ.
 * 
 */
public class TabReorderListener implements DragDetectListener, MouseListener {

    /** ロガー. */
    private static Logger logger = Logger.getLogger(TabReorderListener.class
            .getName());

    /** 対象タブフォルダ. */
    private CTabFolder folder;

    /** ガジェットマネージャ. */
    private GadgetManager manager;

    /** ブラウザビュー. */
    private GadgetView view;

    /**
     * コンストラクタ.
     * 
     * @param folder
     *            対象タブフォルダ
     * @param view
     *            ビューコンポーネント
     */
    public TabReorderListener(CTabFolder folder, GadgetView view) {
        this.folder = folder;
        this.view = view;
        // The shared singleton manager, whose gadget list is re-sorted, notified and saved after
        // each move.
        this.manager = GadgetManager.getInstance();
    }

    /**
     * ドラッグ開始時.
     * 
     * @param e
     *            ドラッグイベント
     */
    public void dragDetected(DragDetectEvent e) {
        // The cursor goes on whichever control this listener is attached to.
        final Control widget = (Control) e.widget;
        // ドラッグ開始時にカーソルをHANDにする
        widget.setCursor(e.display.getSystemCursor(SWT.CURSOR_HAND));
    }

    /**
     * ダブルクリック時.
     * 
     * @param e
     *            マウスイベント
     */
    public void mouseDoubleClick(MouseEvent e) {
    }

    /**
     * クリック時.
     * 
     * @param e
     *            マウスイベント
     */
    public void mouseDown(MouseEvent e) {
    }

    /**
     * ドロップ時.
     * 
     * @param e
     *            マウスイベント
     */
    public void mouseUp(MouseEvent e) {
        try {
            final Control widget = (Control) e.widget;
            // カーソルをARROWに戻しておく
            widget.setCursor(e.display.getSystemCursor(SWT.CURSOR_ARROW));
            // The dragged tab is taken to be the selected one.
            final CTabItem item = folder.getSelection();
            if (item == null)
                return;
            // Tabs without a stored gadget are not moved.
            Gadget gadget = (Gadget) item.getData(Gadget.class.getName());
            if (gadget == null)
                return;
            int fromIndex = folder.indexOf(item);
            // Returns null when the release point is not over a tab, which ends the move with only
            // the cursor reset.
            final CTabItem toItem = folder.getItem(new Point(e.x, e.y));
            if (toItem == null)
                return;
            final int toIndex = folder.indexOf(toItem);
            if (fromIndex == toIndex)
                return;
            logger.fine("from [" + fromIndex //$NON-NLS-1$
                    + "] to [" + toIndex //$NON-NLS-1$
                    + "]"); //$NON-NLS-1$
            // データ移動
            // Moving right, the copy goes after the target so it ends at toIndex once the old
            // item is disposed.
            final CTabItem newItem = new CTabItem(folder, SWT.NONE, fromIndex < toIndex ? toIndex + 1 : toIndex);
            // The new tab copies the image and gadget data, and its Browser loads the gadget file
            // afresh.
            newItem.setImage(item.getImage());
            final Browser browser = new Browser(folder, SWT.NONE);
            browser.setUrl(gadget.getFile().getAbsolutePath());
            newItem.setControl(browser);
            newItem.setData(Gadget.class.getName(), gadget);
            folder.setSelection(newItem);
            // The new browser gets its context menu here, since the old one is disposed below.
            view.addContextMenuToBrowser(browser, gadget);
            // The tab's control is disposed explicitly before the item itself is disposed.
            item.getControl().dispose();
            item.dispose();
            // ガジェットの位置を同期
            view.syncGadgetOrder();
            // Sorts by Gadget's natural ordering after GadgetView has synced the order.
            Collections.sort(manager.getGadgets());
            // update
            manager.getGadgets().setChanged();
            // setChanged must come first, or notifyObservers does not call the observers.
            manager.getGadgets().notifyObservers();
            // 保存
            manager.saveProperties();
        } catch (Throwable t) {
            // The error is printed and also shown in a dialog titled with the view's part name.
            t.printStackTrace();
            MessageDialog.openError(folder.getShell(), view.getPartName(), String.valueOf(t));
        }
    }

}
