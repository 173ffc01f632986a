/*
 * Opens the gadget view on the active page and checks what it restored from the saved state: two
 * tabs, each tab's gadget source, the first tab's charset, the second tab's image from the
 * plug-in's image registry, and the part name. It then waits until the second tab's browser
 * renders its gadget text, and hides the view.
 */
package com.elletix.eclipse.gadgetholder.ui;

import static com.elletix.eclipse.gadgetholder.ui.Ui.gadget;
import static com.elletix.eclipse.gadgetholder.ui.Ui.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.junit.Test;

/**
 * Runs first: the gadgets saved in the seeded workspace, as the plug-in loaded them when it started.
 */
public class StartupTest {

    @Test
    public void savedGadgetsAppearAsTabsWhenTheViewOpens() throws Exception {
        GadgetView view = (GadgetView) Ui.page().showView(GadgetView.ID);
        // The folder is reached through the selected tab's parent, so the view must have a tab
        // selected as soon as it opens.
        CTabFolder folder = view.getSelectedTabItem().getParent();
        assertEquals(2, folder.getItemCount());
        assertEquals("<script>document.write('first gadget')</script>", gadget(folder.getItem(0)).getSource());
        assertEquals("Shift_JIS", gadget(folder.getItem(0)).getCharset());
        assertEquals("<script>document.write('second gadget')</script>", gadget(folder.getItem(1)).getSource());
        assertSame(image(Constants.IMAGE_OBJ_FILE), folder.getItem(1).getImage());
        assertEquals("GadgetHolder", view.getPartName());

        Browser browser = (Browser) folder.getItem(1).getControl();
        // String.valueOf turns a null result from evaluate into "null" instead of throwing, so the
        // wait keeps polling until the page body exists.
        Ui.waitFor("gadget page", () -> String.valueOf(browser.evaluate("return document.body ? document.body.innerText : ''"))
                .contains("second gadget"));
        Ui.page().hideView(view);
    }
}
