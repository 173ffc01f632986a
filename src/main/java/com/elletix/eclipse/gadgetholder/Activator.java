/*
 * Plug-in lifecycle entry point. On start it records the shared instance and points the singleton
 * GadgetManager at this plug-in's state directory. It then marks leftover temporary HTML files
 * there for deletion, loads the saved gadgets and registers a ShutdownListener with the workbench.
 * It fills the image registry under the keys from Constants, using either icons bundled in this
 * plug-in or shared workbench images. On stop it marks the HTML files for deletion again and
 * clears the shared instance.
 */
package com.elletix.eclipse.gadgetholder;

import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    /** ロガー */
    private static Logger logger = Logger.getLogger(Activator.class.getName());

    /** プラグインID */
    public static final String PLUGIN_ID = "com.elletix.eclipse.gadgetholder";

    // The shared instance
    private static Activator plugin;

    /**
     * Set in start and used again in stop, so stop relies on start having run first.
     */
    private GadgetManager manager;

    /**
     * The constructor
     */
    public Activator() {
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        // The superclass runs first, so the plug-in is fully started before its state location is
        // used below.
        super.start(context);
        logger.fine("GadgetHolder START");

        // From here on getDefault returns this instance. The manager calls that follow must keep
        // their order: setStateLocation comes first, because removeHtmlFile and loadGadget both
        // assert that the location is set and build their paths from it.
        plugin = this;

        /* マネージャ初期化*/
        manager = GadgetManager.getInstance();

        /* データ保存先、ファイル名を設定 */
        manager.setStateLocation(getStateLocation().toOSString());

        /* テンポラリHTMLファイル削除 */
        manager.removeHtmlFile();

        /* 保存されたGadgetデータを読み込む */
        manager.loadGadget();

        /* ワークベンチリスナを登録 */
        PlatformUI.getWorkbench().addWorkbenchListener(new ShutdownListener());
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(org
     * .eclipse.jface.resource.ImageRegistry)
     */
    @Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        // AbstractUIPlugin calls this the first time the registry is requested. Each key from
        // Constants maps to an icon path relative to this plug-in's root; enabled and disabled
        // variants are registered in pairs.
        reg.put(Constants.IMAGE_VIEW_BROWSER, getImageDescriptor("icons/full/eview16/browser.gif"));
        reg.put(Constants.IMAGE_OBJ_NEW, getImageDescriptor("icons/full/obj16/new_obj.gif"));
        reg.put(Constants.IMAGE_OBJ_REMOVED, getImageDescriptor("icons/full/obj16/removed_obj.gif"));
        // The file, undo and copy images come from the workbench's shared images instead of this
        // plug-in's icons.
        reg.put(Constants.IMAGE_OBJ_FILE, PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE));

        reg.put(Constants.IMAGE_ADD, getImageDescriptor("icons/full/elcl16/add.gif"));
        reg.put(Constants.IMAGE_RELOCATE, getImageDescriptor("icons/full/elcl16/cursor_move.gif"));

        reg.put(Constants.IMAGE_REMOVE, getImageDescriptor("icons/full/elcl16/remove.gif"));
        reg.put(Constants.IMAGE_REMOVE_DISABLED, getImageDescriptor("icons/full/dlcl16/remove.gif"));
        reg.put(Constants.IMAGE_REMOVE_ALL, getImageDescriptor("icons/full/elcl16/removeall.gif"));
        reg.put(Constants.IMAGE_REMOVE_ALL_DISABLED, getImageDescriptor("icons/full/dlcl16/removeall.gif"));
        reg.put(Constants.IMAGE_ROLLBACK, PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_UNDO));
        reg.put(Constants.IMAGE_ROLLBACK_DISABLED, PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_UNDO_DISABLED));
        reg.put(Constants.IMAGE_SAVE, getImageDescriptor("icons/full/elcl16/save.gif"));
        reg.put(Constants.IMAGE_SAVE_DISABLED, getImageDescriptor("icons/full/dlcl16/save.gif"));
        reg.put(Constants.IMAGE_EXPORT, getImageDescriptor("icons/full/elcl16/export.gif"));
        reg.put(Constants.IMAGE_EXPORT_DISABLED, getImageDescriptor("icons/full/dlcl16/export.gif"));
        reg.put(Constants.IMAGE_IMPORT, getImageDescriptor("icons/full/elcl16/import.gif"));
        reg.put(Constants.IMAGE_REFRESH, getImageDescriptor("icons/full/elcl16/refresh.gif"));
        reg.put(Constants.IMAGE_REFRESH_DISABLED, getImageDescriptor("icons/full/dlcl16/refresh.gif"));
        reg.put(Constants.IMAGE_FORWARD, getImageDescriptor("icons/full/elcl16/forward_nav.gif"));
        reg.put(Constants.IMAGE_FORWARD_DISABLED, getImageDescriptor("icons/full/dlcl16/forward_nav.gif"));
        reg.put(Constants.IMAGE_BACKWARD, getImageDescriptor("icons/full/elcl16/backward_nav.gif"));
        reg.put(Constants.IMAGE_BACKWARD_DISABLED, getImageDescriptor("icons/full/dlcl16/backward_nav.gif"));
        reg.put(Constants.IMAGE_COPY, PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
        reg.put(Constants.IMAGE_COPY_DISABLED, PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // The HTML files are marked for deletion again here, which also covers files written since
        // start, such as gadget.all.html.
        logger.fine("GadgetHolder STOP");

        /* テンポラリHTMLファイル削除 */
        manager.removeHtmlFile();

        // Cleared before the superclass stops, so getDefault returns null from now on.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in
     * relative path
     * 
     * @param path
     *            the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        // Resolves path inside this plug-in's own bundle, identified by PLUGIN_ID.
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * アクティブなWorkbenchPartを取得する
     */
    public IWorkbenchPart getActivePart() {
        // Walks from the active workbench window to its active page and part. Because the window
        // is the active one, call this on the UI thread while a window is active.
        return getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
    }
}
