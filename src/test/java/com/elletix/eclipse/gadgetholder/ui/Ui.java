/*
 * Static helpers for the workbench tests, resolved against the active workbench window: page and
 * shell lookups, searches for actions and controls, gadget data and registry images, synthetic
 * mouse and drop events, an event-pumping wait, and reads of the plug-in's saved state file.
 * Helpers that touch widgets or call Display.getCurrent must run on the UI thread.
 */
package com.elletix.eclipse.gadgetholder.ui;

import static org.junit.Assert.fail;

import com.elletix.eclipse.gadgetholder.Activator;
import com.elletix.eclipse.gadgetholder.model.Gadget;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * What the workbench tests share: finding actions and widgets, waiting, reading saved files.
 */
class Ui {

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** The view's toolbar or menu action with this tooltip. */
    static IAction action(IViewPart view, String toolTip) {
        IActionBars bars = view.getViewSite().getActionBars();
        // Toolbar items are searched before menu items and the first match is returned, so a
        // tooltip used in both places resolves to the toolbar action; items that are not
        // ActionContributionItem are skipped.
        for (IContributionItem[] items : new IContributionItem[][] { bars.getToolBarManager().getItems(),
                bars.getMenuManager().getItems() }) {
            for (IContributionItem item : items) {
                if (item instanceof ActionContributionItem
                        && toolTip.equals(((ActionContributionItem) item).getAction().getToolTipText())) {
                    return ((ActionContributionItem) item).getAction();
                }
            }
        }
        throw new AssertionError("no action " + toolTip);
    }

    static Image image(String key) {
        return Activator.getDefault().getImageRegistry().get(key);
    }

    static Gadget gadget(CTabItem item) {
        // Reads the gadget the view attached to the tab under the Gadget class name as key; a tab
        // without one gives null.
        return (Gadget) item.getData(Gadget.class.getName());
    }

    /** The first control under root, depth first, that matches. */
    @SuppressWarnings("unchecked")
    static <T extends Control> T find(Control root, Class<T> type, Predicate<T> test) {
        // The root is tested before its children, so a matching composite wins over matching
        // descendants; null means nothing in the whole tree matched.
        if (type.isInstance(root) && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof Composite) {
            for (Control c : ((Composite) root).getChildren()) {
                T found = find(c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Control shell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    /** Runs the event loop until the condition holds, 15 seconds at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        Display display = Display.getCurrent();
        // The deadline is checked only while the condition is false, so a condition that already
        // holds never times out; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            // readAndDispatch returns false when no event is queued, and the 20 ms sleep then
            // keeps the loop from spinning; queued events are handled back to back.
            if (!display.readAndDispatch()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Clicks the control's middle with real mouse events, as a user does. */
    static void click(Control control) {
        // The shell is activated first so the posted events reach this window rather than whatever
        // is in front of it.
        control.getShell().forceActive();
        // A 100 by 40 control gives (50, 20) in its own coordinates, converted to screen
        // coordinates because Display.post expects them.
        Point p = control.toDisplay(control.getSize().x / 2, control.getSize().y / 2);
        Event move = new Event();
        move.type = SWT.MouseMove;
        move.x = p.x;
        move.y = p.y;
        control.getDisplay().post(move);
        // Down and up carry no coordinates; they land where the preceding move placed the pointer.
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
            Event e = new Event();
            e.type = type;
            e.button = 1;
            control.getDisplay().post(e);
        }
    }

    static void mouse(Widget widget, int type, int x, int y, int button, int stateMask) {
        Event e = new Event();
        e.x = x;
        e.y = y;
        e.button = button;
        e.stateMask = stateMask;
        // Unlike click, this calls the widget's listeners directly with widget-relative
        // coordinates, without moving the real pointer or needing focus.
        widget.notifyListeners(type, e);
    }

    /** Delivers a drop of data in the transfer's first type to the control's drop target. */
    static void drop(Control control, Transfer transfer, Object data) throws Exception {
        // SWT's drop event class is internal; a native drag can't be started here.
        Class<?> type = Class.forName("org.eclipse.swt.dnd.DNDEvent");
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Event e = (Event) constructor.newInstance();
        Field dataType = type.getDeclaredField("dataType");
        dataType.setAccessible(true);
        // The transfer's first supported type becomes the event's data type, so the drop listener
        // treats the data as coming from that transfer.
        dataType.set(e, transfer.getSupportedTypes()[0]);
        e.data = data;
        e.detail = DND.DROP_COPY;
        ((Widget) control.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop, e);
    }

    static Properties saved() throws Exception {
        Properties p = new Properties();
        // A missing gadgetholder.properties raises FileNotFoundException instead of giving empty
        // properties.
        try (FileInputStream in = new FileInputStream(
                new File(Activator.getDefault().getStateLocation().toFile(), "gadgetholder.properties"))) {
            p.load(in);
        }
        return p;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
