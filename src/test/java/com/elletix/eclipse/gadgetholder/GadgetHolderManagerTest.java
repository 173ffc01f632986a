/*
 * Exports two gadgets through GadgetHolderManager and checks, in order, the sources that importing
 * that file gives back.
 */
package com.elletix.eclipse.gadgetholder;

import static org.junit.Assert.assertEquals;

import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GadgetHolderManager's export, read back by its import through ParserUtils.getScriptTags.
 */
public class GadgetHolderManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportThenImportGivesTheScriptTagsBack() throws Exception {
        GadgetHolderManager manager = GadgetHolderManager.getInstance();
        // Files the manager writes go to a temporary folder.
        manager.setStateLocation(tmp.getRoot().getAbsolutePath());
        GadgetList gadgets = manager.getGadgets();
        // Non-ASCII text in an attribute checks that the round trip keeps the characters.
        gadgets.createGadget().setSource("<script src=\"w.js\" title=\"\u6674\u308c\"></script>");
        gadgets.createGadget().setSource("<script type=\"text/javascript\">if (1 > 0) f();</script>");
        File file = tmp.newFile("export.html");
        manager.exportGadget(file);

        List<String> sources = new ArrayList<String>();
        for (Gadget g : manager.importGadget(file)) {
            sources.add(g.getSource());
        }
        // The first tag comes back as written; for the second, the test expects the tag with its
        // attributes but without the inline body.
        assertEquals(List.of("<script src=\"w.js\" title=\"\u6674\u308c\"></script>",
                "<script type=\"text/javascript\"></script>"), sources);
    }
}
