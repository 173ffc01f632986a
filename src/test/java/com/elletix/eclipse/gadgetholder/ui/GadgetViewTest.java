/*
 * Drives the gadget view in a running workbench through its own actions, menus, buttons and drop
 * targets. It checks tabs, tab images, the part name and the saved properties. Each test opens the
 * view on the shared GadgetList, which is expected to hold at least two saved gadgets. discard
 * rolls back whatever the test left unsaved before hiding the view. A leading '*' on the part name
 * is the dirty mark the tests check; it goes away once nothing is new, removed or changed.
 */
package com.elletix.eclipse.gadgetholder.ui;

import static com.elletix.eclipse.gadgetholder.ui.Ui.action;
import static com.elletix.eclipse.gadgetholder.ui.Ui.gadget;
import static com.elletix.eclipse.gadgetholder.ui.Ui.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elletix.eclipse.gadgetholder.Activator;
import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.ShutdownListener;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;
import com.elletix.eclipse.gadgetholder.views.GadgetView;
import com.elletix.eclipse.gadgetholder.views.InputForm;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the gadget view does, driven through its own actions and widgets.
 */
public class GadgetViewTest {

    private GadgetList gadgets = GadgetManager.getInstance().getGadgets();

    private GadgetView view;

    private CTabFolder folder;

    @Before
    public void open() throws Exception {
        view = (GadgetView) Ui.page().showView(GadgetView.ID);
        // The folder is reached through the selected tab, so the view must open with one tab
        // selected.
        folder = view.getSelectedTabItem().getParent();
        // readAndDispatch returns false once no event is waiting, which ends the loop.
        while (Display.getCurrent().readAndDispatch()) {
            // lays the tabs out
        }
    }

    @After
    public void discard() {
        // Rolls back what a test left unsaved, so later tests start from the saved list.
        view.rollbackGadget();
        Ui.page().hideView(view);
    }

    /** Adds a gadget as a user does: New, type into the form, Save. */
    private CTabItem addThroughForm(String source) {
        action(view, Constants.ACTION_NAME_NEW).run();
        InputForm form = (InputForm) view.getSelectedTabItem().getControl();
        // The Save button is found by its label, and the text field as the first Text in the form.
        Button save = Ui.find(form, Button.class, b -> Constants.ACTION_NAME_SAVE.equals(b.getText()));
        Text text = Ui.find(form, Text.class, t -> true);
        // Empty text must leave Save disabled, and any text must enable it.
        text.setText("");
        assertFalse(save.getEnabled());
        text.setText(source);
        assertTrue(save.getEnabled());
        Ui.click(save);
        // The click counts as finished when the selected tab holds a gadget instead of the form.
        Ui.waitFor("the new tab", () -> gadget(view.getSelectedTabItem()) != null);
        return view.getSelectedTabItem();
    }

    private CTabItem tabOf(Gadget g) {
        for (CTabItem item : folder.getItems()) {
            // Compared by identity; the method returns null once the gadget's tab has closed.
            if (gadget(item) == g) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void newOpensTheInputFormWhoseSaveAddsAnUnsavedTab() {
        int tabs = folder.getItemCount();
        CTabItem item = addThroughForm("<b>typed</b>");
        assertEquals("<b>typed</b>", gadget(item).getSource());
        assertSame(image(Constants.IMAGE_OBJ_NEW), item.getImage());
        // One more tab than before, so the form's own tab does not stay open.
        assertEquals(tabs + 1, folder.getItemCount());
        assertEquals("*GadgetHolder", view.getPartName());
    }

    @Test
    public void removeTogglesTheMarkAndRemoveAllMarksEveryGadget() {
        IAction remove = action(view, Constants.ACTION_NAME_REMOVE);
        remove.run();
        assertSame(image(Constants.IMAGE_OBJ_REMOVED), view.getSelectedTabItem().getImage());
        assertEquals("*GadgetHolder", view.getPartName());
        // A second Remove on the same tab clears the mark, and with nothing else changed the name
        // loses its '*'.
        remove.run();
        assertSame(image(Constants.IMAGE_OBJ_FILE), view.getSelectedTabItem().getImage());
        assertEquals("GadgetHolder", view.getPartName());
        action(view, Constants.ACTION_NAME_REMOVE_ALL).run();
        for (CTabItem item : folder.getItems()) {
            assertSame(image(Constants.IMAGE_OBJ_REMOVED), item.getImage());
        }
    }

    @Test
    public void saveWritesThePropertiesAndClosesRemovedTabs() throws Exception {
        CTabItem item = addThroughForm("<b>kept</b>");
        Gadget g = gadget(item);
        // Saving commits the new gadget: its source appears among the saved values, and its tab
        // gets the plain file image.
        action(view, Constants.ACTION_NAME_SAVE_CHANGES).run();
        assertTrue(Ui.saved().containsValue("<b>kept</b>"));
        assertSame(image(Constants.IMAGE_OBJ_FILE), item.getImage());
        assertEquals("GadgetHolder", view.getPartName());

        // The new tab is still selected, so Remove marks it; saving then drops the gadget from the
        // properties, the tabs and the list.
        action(view, Constants.ACTION_NAME_REMOVE).run();
        action(view, Constants.ACTION_NAME_SAVE_CHANGES).run();
        assertFalse(Ui.saved().containsValue("<b>kept</b>"));
        assertNull(tabOf(g));
        assertFalse(gadgets.contains(g));
    }

    @Test
    public void aFailedSaveIsShownAndCanBeDoneAgain() throws Exception {
        addThroughForm("<b>not written</b>");
        File props = new File(Activator.getDefault().getStateLocation().toFile(), "gadgetholder.properties");
        File moved = new File(props.getPath() + ".bak");
        // A directory in place of the properties file is expected to make the save fail.
        assertTrue(props.renameTo(moved) && props.mkdir());
        String[] shown = new String[1];
        // Queued before the save so it runs in the error dialog's event loop; it closes the shell
        // titled like the save action and records that the shell appeared.
        Display.getCurrent().asyncExec(() -> {
            for (Shell shell : Display.getCurrent().getShells()) {
                if (Constants.ACTION_NAME_SAVE_CHANGES.equals(shell.getText())) {
                    shown[0] = shell.getText();
                    shell.close();
                }
            }
        });
        IAction save = action(view, Constants.ACTION_NAME_SAVE_CHANGES);
        try {
            save.run();
        } finally {
            // Restored in finally so a failing assertion does not leave the directory behind for
            // later tests.
            assertTrue(props.delete() && moved.renameTo(props));
        }
        assertEquals(Constants.ACTION_NAME_SAVE_CHANGES, shown[0]);
        // The failure leaves the view dirty and Save enabled, so a second run succeeds once the
        // file is back.
        assertEquals("*GadgetHolder", view.getPartName());
        assertTrue(save.isEnabled());
        save.run();
        assertTrue(Ui.saved().containsValue("<b>not written</b>"));
    }

    @Test
    public void rollbackClosesNewTabsAndRestoresRemovedOnes() {
        CTabItem first = folder.getItem(0);
        folder.setSelection(first);
        // The first tab is marked removed and a new gadget is added; rollback must close the new
        // tab and give the first tab its plain image back.
        action(view, Constants.ACTION_NAME_REMOVE).run();
        Gadget added = gadget(addThroughForm("<b>dropped later</b>"));
        action(view, Constants.ACTION_NAME_ROLLBACK).run();
        assertNull(tabOf(added));
        assertSame(image(Constants.IMAGE_OBJ_FILE), first.getImage());
        assertEquals("GadgetHolder", view.getPartName());
    }

    @Test
    public void forwardAndBackwardWrapAround() {
        int last = folder.getItemCount() - 1;
        // From the last tab Forward wraps to index 0, and Backward from 0 wraps to the last.
        folder.setSelection(last);
        action(view, Constants.ACTION_NAME_FORWARD).run();
        assertEquals(0, folder.getSelectionIndex());
        action(view, Constants.ACTION_NAME_BACKWARD).run();
        assertEquals(last, folder.getSelectionIndex());
    }

    @Test
    public void copyPutsTheSelectedSourceOnTheClipboard() {
        view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId()).run();
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        assertEquals(view.getSelectedGadget().getSource(), clipboard.getContents(TextTransfer.getInstance()));
        // A Clipboard holds native resources and must be disposed.
        clipboard.dispose();
    }

    @Test
    public void charsetEntryRewritesTheGadgetsHtml() throws Exception {
        Gadget g = view.getSelectedGadget();
        String saved = g.getCharset();
        Menu menu = ((Browser) view.getSelectedTabItem().getControl()).getMenu();
        // Show is sent before the items are read; the EUC-JP entry is picked by the "(EUC-JP)"
        // ending of its label.
        menu.notifyListeners(SWT.Show, new Event());
        for (MenuItem item : menu.getItems()) {
            if (item.getText().endsWith("(EUC-JP)")) {
                item.notifyListeners(SWT.Selection, new Event());
            }
        }
        assertEquals("EUC-JP", g.getCharset());
        // Choosing a charset rewrites the gadget's HTML file at once and marks the view dirty.
        assertTrue(Ui.read(g.getFile()).contains("charset=EUC-JP"));
        assertEquals("*GadgetHolder", view.getPartName());
        action(view, Constants.ACTION_NAME_ROLLBACK).run();
        // Rollback restores the backed-up charset, and the file names it again.
        assertTrue(Ui.read(g.getFile()).contains("charset=" + saved));
    }

    @Test
    public void tabDraggedOntoAnotherMovesThereAndTheOrderIsSaved() throws Exception {
        CTabItem from = folder.getItem(0);
        Gadget g = gadget(from);
        folder.setSelection(from);
        Rectangle to = folder.getItem(1).getBounds();
        // The event given is SWT.MouseUp over the middle of the second tab, with the first tab
        // selected; the view moves the selected gadget there.
        Ui.mouse(folder, SWT.MouseUp, to.x + to.width / 2, to.y + to.height / 2, 1, 0);
        assertSame(g, gadget(folder.getItem(1)));
        assertEquals(1, g.getOrder());
        // The new order is saved at once: key gadget.1.source holds the moved gadget's source.
        assertEquals(g.getSource(), Ui.saved().getProperty("gadget.1.source"));
    }

    @Test
    public void droppedTextAndHtmlFilesBecomeNewTabs() throws Exception {
        int tabs = folder.getItemCount();
        Ui.drop(folder, TextTransfer.getInstance(), "<b>dropped</b>");
        assertEquals("<b>dropped</b>", view.getSelectedGadget().getSource());
        assertSame(image(Constants.IMAGE_OBJ_NEW), view.getSelectedTabItem().getImage());
        assertEquals("*GadgetHolder", view.getPartName());

        File export = File.createTempFile("export", ".html");
        GadgetManager.getInstance().exportGadget(export);
        Ui.drop(folder, FileTransfer.getInstance(), new String[] { export.getAbsolutePath() });
        // The export holds every gadget, now tabs+1 with the dropped one, and dropping it imports
        // them all again, doubling the tab count.
        assertEquals(2 * (tabs + 1), folder.getItemCount());
        assertEquals("<b>dropped</b>", view.getSelectedGadget().getSource());
    }

    @Test
    public void workbenchMayCloseWhenNothingIsUnsaved() {
        // With every earlier change rolled back and nothing unsaved, the shutdown check must allow
        // closing.
        assertTrue(new ShutdownListener().preShutdown(PlatformUI.getWorkbench(), false));
    }
}
