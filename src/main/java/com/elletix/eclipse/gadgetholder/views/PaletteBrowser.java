/*
 * Shows each gadget of the manager's shared GadgetList as a Browser inside its own Composite,
 * placed at absolute bounds on a white base that sits inside a ScrolledComposite. The view
 * observes that list from construction until dispose. On each change it disposes elements whose
 * gadget has left the list, and adds browsers for gadgets whose id is above the largest id it was
 * showing. A toolbar toggle switches relocate mode, which disables and recolours every element so
 * PaletteListener drags can move or resize them. The save action copies each live element's bounds
 * back into its Gadget and persists them through the manager. update and both actions use base and
 * elements, which createPartControl creates.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.Activator;
import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * ガジェットを配置するビュー.
 * 
 */
public class PaletteBrowser extends ViewPart implements Observer {

    /** 自ID. */
    public static final String ID =
            "com.elletix.eclipse.gadgetholder.views.PaletteBrowser"; //$NON-NLS-1$

    /** ロガー. */
    private static Logger logger = Logger.getLogger(PaletteBrowser.class
            .getName());

    /** ガジェットマネージャ. */
    private GadgetManager manager;

    /** ガジェットリスト. */
    private GadgetList gadgets;

    /** 位置保存アクション. */
    private IAction saveLocationAction;

    /** 再配置モードアクション. */
    private IAction relocateAction;

    /** イメージレジストリ. */
    private ImageRegistry imageRegistry;

    /** 要素コンポジット. */
    private List<Composite> elements;

    /** ベースコンポジット. */
    private Composite base;

    /** 現在配置変更可能かどうかフラグ. */
    private boolean isRelocatable = false;

    /**
     * コンストラクタ.
     * 
     */
    public PaletteBrowser() {
        // The list comes from the singleton manager, so changes made elsewhere, such as a tab
        // reorder in TabReorderListener, reach this view through update.
        this.manager = GadgetManager.getInstance();
        this.gadgets = manager.getGadgets();
        // Paired with deleteObserver in dispose.
        gadgets.addObserver(this);
    }

    /**
     * ビューの構成.
     * 
     * @param parent
     *            親コンポジット
     */
    @Override
    public void createPartControl(Composite parent) {
        imageRegistry = Activator.getDefault().getImageRegistry();

        // Disposed composites stay in this list, so every loop over it checks isDisposed first.
        elements = new ArrayList<Composite>();
        final ScrolledComposite scrollComposite = new ScrolledComposite(parent,
                SWT.H_SCROLL | SWT.V_SCROLL);
        base = new Composite(scrollComposite, SWT.NONE);
        base.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // Each addBrowser raises its element to the top, so gadgets later in the list are drawn
        // above earlier ones.
        for (int i = 0; i < gadgets.size(); i++) {
            addBrowser(gadgets.get(i));
        }
        scrollComposite.setExpandHorizontal(true);
        scrollComposite.setExpandVertical(true);
        scrollComposite.setContent(base);
        // base has no layout, so its preferred size follows the children's bounds, and the scroll
        // range reaches the farthest element.
        scrollComposite.setMinSize(base.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        parent.layout();
        // Runs after imageRegistry is set, because the actions read their icons from it.
        makeActions();
    }

    /**
     * 破棄時のイベント.
     * 
     */
    @Override
    public void dispose() {
        super.dispose();
        logger.fine("delete observer"); //$NON-NLS-1$
        // After this the view gets no further list notifications.
        gadgets.deleteObserver(this);
    }

    /**
     * ガジェットブラウザを追加する.
     * 
     * @param gadget
     *            ガジェットデータ
     */
    private void addBrowser(Gadget gadget) {
        logger.fine("add to palette. gadget.id = " + gadget.getId()); //$NON-NLS-1$
        // base has no layout manager, so the bounds set below are kept as given.
        final Composite element = new Composite(base, SWT.NONE);
        elements.add(element);
        // 再配置モード中は操作不能にする
        element.setEnabled(!isRelocatable);
        element.setLayout(new GridLayout(1, false));
        if (isRelocatable)
            element.setBackground(Display.getCurrent().getSystemColor(
                    SWT.COLOR_DARK_BLUE));
        else
            element
                    .setBackground(Display.getCurrent().getSystemColor(
                            SWT.COLOR_GRAY));
        // A positive width means bounds were saved before. Otherwise the element cascades by id:
        // id 3 gives (75, 75), sized 220 by 220.
        if (gadget.getWidth() > 0) {
            element.setBounds(gadget.getLocation().x, gadget.getLocation().y,
                    gadget.getWidth(), gadget.getHeight());
        } else {
            // 初回起動
            int i = gadget.getId();
            element.setBounds(i * 25, i * 25, 220, 220);
        }
        // The gadget is stored under its class name. The save action and update read it back with
        // the same key, and TabReorderListener uses that key on tabs.
        element.setData(Gadget.class.getName(), gadget);
        // Each element gets its own listener on base. Every listener sees all base mouse events
        // and acts only when its own element is the topmost one under the press. The listener
        // leaves base when its element is disposed.
        final Listener listener = new PaletteListener(element);
        base.addListener(SWT.MouseDown, listener);
        base.addListener(SWT.MouseUp, listener);
        base.addListener(SWT.MouseMove, listener);
        element.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                base.removeListener(SWT.MouseDown, listener);
                base.removeListener(SWT.MouseUp, listener);
                base.removeListener(SWT.MouseMove, listener);
            }
        });
        final Browser browser = new Browser(element, SWT.NONE);
        // The page is loaded from the gadget file's absolute path.
        browser.setUrl(gadget.getFile().getAbsolutePath());
        browser.setLayoutData(new GridData(GridData.FILL_BOTH));
        element.layout();
        // 最前面に表示する
        element.moveAbove(null);
    }

    /**
     * 独自アクションを作成する.
     * 
     */
    private void makeActions() {
        // Writes each element's current position and size into its Gadget, then saves everything
        // once.
        saveLocationAction = new Action() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void run() {
                logger.fine("Save Location Action"); //$NON-NLS-1$
                try {
                    for (final Composite c : elements) {
                        if (c.isDisposed())
                            continue;
                        final Gadget g = (Gadget) c
                                .getData(Gadget.class.getName());
                        // For example, an element at (40, 60) sized 300 by 200 gives the gadget
                        // location (40, 60), width 300 and height 200.
                        g.getLocation().x = c.getLocation().x;
                        g.getLocation().y = c.getLocation().y;
                        g.setWidth(c.getSize().x);
                        g.setHeight(c.getSize().y);
                        logger.fine("bounds = " + g.getBounds()); //$NON-NLS-1$
                    }
                    // A single save after the loop, so a partial pass is never persisted.
                    manager.saveProperties();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        saveLocationAction.setToolTipText(Constants.ACTION_NAME_SAVE_LOCATION);
        saveLocationAction.setText(Constants.ACTION_NAME_SAVE_LOCATION);
        saveLocationAction.setImageDescriptor(imageRegistry
                .getDescriptor(Constants.IMAGE_SAVE));
        saveLocationAction.setDisabledImageDescriptor(imageRegistry
                .getDescriptor(Constants.IMAGE_SAVE_DISABLED));

        // AS_CHECK_BOX makes the toolbar button show a pressed state while relocate mode is on.
        relocateAction = new Action(
                Constants.ACTION_NAME_CHANGE_TO_RELOCATE_MODE, IAction.AS_CHECK_BOX) {
            /**
             * {@inheritDoc}
             */
            @Override
            public void run() {
                try {
                    // フラグを反転させる
                    isRelocatable = !isRelocatable;
                    for (final Composite element : elements) {
                        if (element.isDisposed())
                            continue;
                        // 再配置モード中は操作不能にする
                        element.setEnabled(!isRelocatable);
                        if (isRelocatable)
                            element
                                    .setBackground(Display.getCurrent()
                                            .getSystemColor(
                                                    SWT.COLOR_DARK_BLUE));
                        else
                            element
                                    .setBackground(Display.getCurrent()
                                            .getSystemColor(
                                                    SWT.COLOR_GRAY));
                    }
                    // The darker base and hand cursor mark the mode. PaletteListener restores the
                    // hand cursor on mouse up while an element is disabled.
                    if (isRelocatable) {
                        base.setBackground(Display.getCurrent().getSystemColor(
                                SWT.COLOR_DARK_GRAY));
                        base.setCursor(Constants.CURSOR_HAND);
                    } else {
                        base.setBackground(Display.getCurrent().getSystemColor(
                                SWT.COLOR_WHITE));
                        base.setCursor(null);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
        relocateAction.setImageDescriptor(imageRegistry
                .getDescriptor(Constants.IMAGE_RELOCATE));
        relocateAction.setToolTipText(Constants.ACTION_NAME_CHANGE_TO_RELOCATE_MODE);

        // Both actions go on this view's toolbar, with the relocate toggle first.
        final IActionBars bars = getViewSite().getActionBars();
        final IToolBarManager tbm = bars.getToolBarManager();
        tbm.add(relocateAction);
        tbm.add(saveLocationAction);
    }

    /**
     * ビューにフォーカスがあたった時のイベント.
     * 
     */
    @Override
    public void setFocus() {
    }

    /**
     * ガジェットの変化時のイベント.
     * 
     * @param o
     *            オブザーバブル
     * @param arg
     *            引数
     */
    public void update(Observable o, Object arg) {
        logger.fine("observable = " + o.getClass()); //$NON-NLS-1$
        if (o instanceof GadgetList) {
            // 変更
            int maxIdOfElements = -1;
            for (Composite element : elements) {
                if (element.isDisposed())
                    continue;
                final Gadget g = (Gadget) element.getData(Gadget.class
                        .getName());
                // The maximum is taken before the membership check, so it also counts elements
                // that are disposed in this same pass.
                maxIdOfElements = Math.max(maxIdOfElements, g.getId());
                logger.fine("remove gadget.id = " + g.getId()); //$NON-NLS-1$
                // Membership is checked with the list's contains, that is, by Gadget equality.
                if (!gadgets.contains(g))
                    element.dispose();
            }
            // 追加
            for (Gadget g : gadgets) {
                // New gadgets are found only by id. With shown ids 1, 2 and 4, the maximum is 4,
                // so a gadget with id 5 is added and one with id 3 is not.
                if (g.getId() > maxIdOfElements)
                    addBrowser(g);
            }
            // The scroll range is recomputed so added elements can be scrolled into view.
            ((ScrolledComposite) base.getParent()).setMinSize(base.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            return;
        }
    }

}
