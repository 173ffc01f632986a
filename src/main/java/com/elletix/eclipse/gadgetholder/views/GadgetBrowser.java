/*
 * Shows all gadgets on one page in an SWT Browser. The constructor registers the view as an
 * observer of the shared GadgetList, so each commit or rollback reaches update. update rebuilds
 * the combined HTML file through GadgetManager and reloads the page, and dispose removes the
 * observer again. update uses the browser field, so it relies on createPartControl having run
 * first.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * 全てのガジェットを1つのページに並べて表示するビュー.
 */
public class GadgetBrowser extends ViewPart implements Observer {

    /** 自ID. */
    public static final String ID = "com.elletix.eclipse.gadgetholder.views.GadgetBrowser"; //$NON-NLS-1$

    /** ロガー. */
    private static Logger logger = Logger.getLogger(GadgetBrowser.class.getName());

    /** ガジェットマネージャ. */
    private GadgetManager manager;

    /** ガジェットリスト. */
    private GadgetList gadgets;

    /** ブラウザ. */
    private Browser browser;

    /**
     * コンストラクタ. ガジェットリストの変化を監視する.
     */
    public GadgetBrowser() {
        this.manager = GadgetManager.getInstance();
        this.gadgets = manager.getGadgets();
        gadgets.addObserver(this);
    }

    /**
     * ビューの構成. 全ガジェットのHTMLファイルを生成して表示する.
     */
    @Override
    public void createPartControl(Composite parent) {
        browser = new Browser(parent, SWT.NONE);
        // The file is written here, and its absolute path is loaded as the URL.
        browser.setUrl(manager.createUnifiedHtmlFile().getAbsolutePath());
    }

    /**
     * 破棄時のイベント.
     */
    @Override
    public void dispose() {
        super.dispose();
        logger.fine("delete observer"); //$NON-NLS-1$
        // Without this, the longer-lived list would keep calling update on a disposed view.
        gadgets.deleteObserver(this);
    }

    /**
     * ビューにフォーカスがあたった時のイベント.
     */
    @Override
    public void setFocus() {
    }

    /**
     * ガジェットの変化時のイベント. HTMLファイルを生成し直して再読み込みする.
     */
    public void update(Observable o, Object arg) {
        logger.fine("observable = " + o.getClass()); //$NON-NLS-1$
        if (o instanceof GadgetList) {
            manager.createUnifiedHtmlFile();
            // The URL stays the same, so reloading picks up the regenerated file.
            browser.refresh();
        }
    }
}
