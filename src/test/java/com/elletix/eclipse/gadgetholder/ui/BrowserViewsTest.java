/*
 * Opens the palette and the inline all-gadgets view through the gadget view's actions and checks
 * what they show. The tests use the shared GadgetList as they find it. They expect at least one
 * gadget with a nonzero width, and two whose text includes "first gadget" and "second gadget".
 * close hides whichever of the three views is open after each test.
 */
package com.elletix.eclipse.gadgetholder.ui;

import static com.elletix.eclipse.gadgetholder.ui.Ui.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;
import com.elletix.eclipse.gadgetholder.views.GadgetView;
import com.elletix.eclipse.gadgetholder.views.PaletteBrowser;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Test;

/**
 * The palette and the inline view, opened as the gadget view's menu opens them.
 */
public class BrowserViewsTest {

    private GadgetList gadgets = GadgetManager.getInstance().getGadgets();

    @After
    public void close() {
        for (IViewPart part : new IViewPart[] { Ui.page().findView(PaletteBrowser.ID),
                Ui.page().findView("com.elletix.eclipse.gadgetholder.views.GadgetBrowser"),
                Ui.page().findView(GadgetView.ID) }) {
            // A view that is not open comes back as null and is skipped.
            if (part != null) {
                Ui.page().hideView(part);
            }
        }
    }

    @Test
    public void paletteMovesAnElementInRelocateModeAndSavesItsLocation() throws Exception {
        GadgetView view = (GadgetView) Ui.page().showView(GadgetView.ID);
        action(view, Constants.VIEW_NAME_PALETTE_BROWSER).run();
        PaletteBrowser palette = (PaletteBrowser) Ui.page().findView(PaletteBrowser.ID);
        Gadget placed = null;
        // Takes the last gadget with a nonzero width, meaning its palette size has been set.
        for (Gadget g : gadgets) {
            if (g.getWidth() > 0) {
                placed = g;
            }
        }
        final Gadget target = placed;
        // Each palette element carries its Gadget as widget data under the Gadget class name; the
        // match is by identity.
        Composite element = Ui.find(Ui.shell(), Composite.class, c -> c.getData(Gadget.class.getName()) == target);
        Point at = element.getLocation();
        action(palette, Constants.ACTION_NAME_CHANGE_TO_RELOCATE_MODE).run();
        assertFalse(element.getEnabled());

        // Another element lies under this one where the press falls.
        Composite base = element.getParent();
        // Whichever of the first two children is not the element serves as the lower one.
        Control lower = base.getChildren()[base.getChildren()[0] == element ? 1 : 0];
        // Moved 20 up and left so it also covers the press point (x+5, y+5), then put below the
        // element in z-order; only the upper element must move.
        lower.setLocation(at.x - 20, at.y - 20);
        lower.moveBelow(element);
        // Press at offset (5,5), then move and release at (45,35) with button 1 held: a drag of
        // (40,30), given in the parent's coordinates.
        Ui.mouse(base, SWT.MouseDown, at.x + 5, at.y + 5, 1, 0);
        Ui.mouse(base, SWT.MouseMove, at.x + 45, at.y + 35, 0, SWT.BUTTON1);
        Ui.mouse(base, SWT.MouseUp, at.x + 45, at.y + 35, 1, SWT.BUTTON1);
        assertEquals(new Point(at.x + 40, at.y + 30), element.getLocation());
        assertEquals(new Point(at.x - 20, at.y - 20), lower.getLocation());

        action(palette, Constants.ACTION_NAME_SAVE_LOCATION).run();
        Properties saved = Ui.saved();
        // New x, new y, width and height joined by commas, stored under a key numbered by the
        // gadget's index in the list.
        String bounds = (at.x + 40) + "," + (at.y + 30) + "," + element.getSize().x + "," + element.getSize().y;
        assertEquals(bounds, saved.getProperty("gadget." + gadgets.indexOf(target) + ".bounds"));
    }

    @Test
    public void inlineViewShowsEveryGadgetAndBothViewsFollowSave() throws Exception {
        GadgetView view = (GadgetView) Ui.page().showView(GadgetView.ID);
        action(view, Constants.VIEW_NAME_PALETTE_BROWSER).run();
        action(view, Constants.VIEW_NAME_INLINE_BROWSER).run();
        Browser browser = Ui.find(Ui.shell(), Browser.class, b -> b.getUrl().endsWith("gadget.all.html"));
        Ui.waitFor("all gadgets", () -> text(browser).contains("first gadget") && text(browser).contains("second gadget"));

        Gadget added = gadgets.createGadget();
        added.setSource("<b>third gadget</b>");
        // Created like a dropped gadget: in the list with a source and an HTML file, but still new
        // until save commits it.
        added.setFile(GadgetManager.getInstance().createHtmlFile(added));
        action(view, Constants.ACTION_NAME_SAVE_CHANGES).run();
        Ui.waitFor("the saved gadget", () -> text(browser).contains("third gadget"));
        // The palette is expected to gain an element for the saved gadget as well.
        assertNotNull(Ui.find(Ui.shell(), Composite.class, c -> c.getData(Gadget.class.getName()) == added));

        added.setRemoved(true);
        action(view, Constants.ACTION_NAME_SAVE_CHANGES).run();
        Ui.waitFor("the removed gadget gone", () -> !text(browser).contains("third gadget"));
        assertNull(Ui.find(Ui.shell(), Composite.class, c -> c.getData(Gadget.class.getName()) == added));
    }

    private static String text(Browser browser) {
        // document.body can be missing while a page loads, and String.valueOf turns a null result
        // into text.
        return String.valueOf(browser.evaluate("return document.body ? document.body.innerText : ''"));
    }
}
