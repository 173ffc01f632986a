/*
 * Tests GadgetList's ID numbering, modified state, commit, rollback and sorting. Each test starts
 * from a fresh list with one committed gadget. An observer records each notifying Observable, so a
 * test can check that commit or rollback notified exactly once.
 */
package com.elletix.eclipse.gadgetholder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The list's rules that the view, the palette and the shutdown question rest on.
 */
public class GadgetListTest {

    private GadgetList list;

    private Gadget saved;

    private List<Object> told;

    @Before
    public void setUp() {
        list = new GadgetList();
        saved = list.createGadget();
        saved.setSource("<b>saved</b>");
        // Commit clears the new flag and backs up the source and the default UTF-8 charset.
        list.commit();
        told = new ArrayList<Object>();
        // Registered after that commit, so setup's own notification is not recorded.
        list.addObserver((o, arg) -> told.add(o));
    }

    @Test
    public void idsKeepGrowingAfterGadgetsLeave() {
        Gadget a = list.createGadget();
        a.setRemoved(true);
        list.commit();
        Gadget b = list.createGadget();
        // On a fresh list saved is 0, a is 1 and b is 2; a's ID stays unused after commit drops
        // it.
        assertTrue(b.getId() > a.getId() && a.getId() > saved.getId());
        assertTrue(b.isNew());
        assertSame(b, list.getById(b.getId()));
        assertNull(list.getById(a.getId()));
    }

    @Test
    public void modifiedWhileAnyGadgetIsNewRemovedOrChanged() {
        assertFalse(list.isModified());
        saved.setModified(true);
        assertTrue(list.isModified());
        saved.setModified(false);
        saved.setRemoved(true);
        assertTrue(list.isModified());
        saved.setRemoved(false);
        Gadget added = list.createGadget();
        assertTrue(list.isModified());
        // saved's flags are clear again, so only the new gadget is reported; copying into an
        // ArrayList compares contents by List equality.
        assertEquals(Arrays.asList(added), new ArrayList<Gadget>(list.getModifiedGadgets()));
    }

    @Test
    public void commitDropsRemovedAndSavesTheRest() {
        Gadget added = list.createGadget();
        added.setSource("<b>added</b>");
        saved.setRemoved(true);
        list.commit();
        assertEquals(Arrays.asList(added), new ArrayList<Gadget>(list));
        assertFalse(added.isNew());
        assertFalse(list.isModified());
        assertEquals(Arrays.asList((Object) list), told);
    }

    @Test
    public void rollbackDropsNewAndRestoresTheRest() {
        list.createGadget().setSource("<b>added</b>");
        saved.setSource("<b>changed</b>");
        saved.setCharset("EUC-JP");
        saved.setModified(true);
        // Both marks at once: rollback clears them and puts back the backed-up source and charset.
        saved.setRemoved(true);
        list.rollback();
        assertEquals(Arrays.asList(saved), new ArrayList<Gadget>(list));
        assertEquals("<b>saved</b>", saved.getSource());
        assertEquals("UTF-8", saved.getCharset());
        assertFalse(list.isModified());
        assertEquals(Arrays.asList((Object) list), told);
    }

    @Test
    public void sortsByOrder() {
        Gadget second = list.createGadget();
        saved.setOrder(2);
        second.setOrder(1);
        // The default List.sort copies out with toArray and writes back through listIterator, both
        // delegated to the backing list.
        Collections.sort(list);
        assertEquals(Arrays.asList(second, saved), new ArrayList<Gadget>(list));
    }
}
