/*
 * Tests GadgetManager against a temporary state folder: saving and reloading gadget properties,
 * writing per-gadget and combined HTML files, and export followed by import. The manager and its
 * gadget list are shared across tests. setUp therefore empties the list and moves the state
 * location first. The add helper creates each gadget with its HTML file, as the drop listener
 * does.
 */
package com.elletix.eclipse.gadgetholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GadgetManager on a temporary state folder: saving, loading, HTML files, export and import.
 */
public class GadgetManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GadgetManager manager = GadgetManager.getInstance();

    private GadgetList gadgets = manager.getGadgets();

    @Before
    public void setUp() {
        // clear leaves the list's ID counter alone, so IDs keep rising from test to test.
        gadgets.clear();
        manager.setStateLocation(tmp.getRoot().getAbsolutePath());
    }

    private Gadget add(String source) {
        Gadget g = gadgets.createGadget();
        g.setSource(source);
        g.setFile(manager.createHtmlFile(g));
        return g;
    }

    private static String read(File file) throws Exception {
        // UTF-8 is a gadget's default charset.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void savedGadgetsLoadBackSortedByOrderWithoutUnsavedOnes() throws Exception {
        Gadget a = add("<b>a</b>");
        Gadget b = add("<b>b</b>");
        b.setCharset("Shift_JIS");
        // Orders reverse creation order, so a correct load must put b first.
        a.setOrder(1);
        b.setOrder(0);
        b.getLocation().x = 10;
        b.getLocation().y = 20;
        b.setWidth(300);
        b.setHeight(200);
        gadgets.commit();
        // Added after the commit, so it is still new; the size check below expects saveProperties
        // to leave it out.
        add("<b>not saved yet</b>");
        manager.saveProperties();

        gadgets.clear();
        manager.loadGadget();
        assertEquals(2, gadgets.size());
        Gadget first = gadgets.get(0);
        assertEquals("<b>b</b>", first.getSource());
        assertEquals("Shift_JIS", first.getCharset());
        // Location 10,20 and size 300 by 200, joined by commas.
        assertEquals("10,20,300,200", first.getBounds());
        assertFalse(first.isNew());
        // Loading is expected to write the HTML file again from the loaded source.
        assertTrue(read(first.getFile()).contains("<b>b</b>"));
        assertEquals("<b>a</b>", gadgets.get(1).getSource());
        assertFalse(gadgets.isModified());
    }

    @Test
    public void missingPropertiesFileLoadsNothing() {
        // The temporary folder holds no properties file.
        manager.loadGadget();
        assertTrue(gadgets.isEmpty());
    }

    @Test
    public void exportThenImportGivesTheSourcesBack() throws Exception {
        add("<script src=\"a.js\"></script>");
        add("<b>two</b>");
        // Newlines, a comment and non-ASCII text check that sources come back unchanged.
        add("<script>\n// say hello\ndocument.write('hi');\n</script>");
        add("Weather: <b>sunny \u00e9t\u00e9 \u6674\u308c</b>");
        File file = tmp.newFile("export.html");
        manager.exportGadget(file);

        GadgetList imported = manager.importGadget(file);
        List<String> sources = new ArrayList<String>();
        for (Gadget g : imported) {
            sources.add(g.getSource());
            // Each imported gadget must be new, already in the shared list, and have a written
            // HTML file.
            assertTrue(g.isNew() && gadgets.contains(g) && g.getFile().exists());
        }
        assertEquals(List.of("<script src=\"a.js\"></script>", "<b>two</b>",
                "<script>\n// say hello\ndocument.write('hi');\n</script>", "Weather: <b>sunny \u00e9t\u00e9 \u6674\u308c</b>"), sources);
    }

    @Test
    public void htmlFilesCarryCharsetAndSources() throws Exception {
        Gadget g = add("<b>one \u6674\u308c</b>");
        g.setCharset("EUC-JP");
        // The file from add was written with UTF-8, so it is written again after the charset
        // change and decoded with EUC-JP.
        String html = new String(Files.readAllBytes(manager.createHtmlFile(g).toPath()), "EUC-JP");
        assertTrue(html.contains("charset=EUC-JP") && html.contains("<b>one \u6674\u308c</b>"));
        add("<b>two \u00e9t\u00e9</b>");
        String all = read(manager.createUnifiedHtmlFile());
        assertTrue(all.contains("<b>one \u6674\u308c</b>") && all.contains("<b>two \u00e9t\u00e9</b>"));
    }
}
