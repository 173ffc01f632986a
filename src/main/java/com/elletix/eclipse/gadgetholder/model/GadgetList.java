/*
 * Wraps an ArrayList of gadgets behind the List interface and adds ID numbering, change tracking
 * and a commit/rollback cycle. createGadget hands out rising IDs and marks each gadget new. The
 * new, removed and modified flags then decide what commit keeps and what rollback drops. Only
 * commit and rollback call notifyObservers here; plain adds, removals and flag changes stay silent
 * unless a caller uses the public setChanged and notifies itself.
 */
package com.elletix.eclipse.gadgetholder.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.logging.Logger;

/**
 * ガジェットのリストです。保存(commit)と破棄(rollback)の後にオブザーバへ通知します。
 */
public class GadgetList extends Observable implements List<Gadget> {

    /** ロガー */
    private static Logger logger = Logger.getLogger(GadgetList.class.getName());

    /** 委譲先のリスト */
    private List<Gadget> list = new ArrayList<Gadget>();

    /** 次に採番するID */
    private int nextId = 0;

    /**
     * 新しいIDのガジェットを作ってこのリストに追加します。通知はしません。
     *
     * @return 新規フラグの立ったガジェット
     */
    public Gadget createGadget() {
        Gadget gadget = new Gadget();
        // Post-increment: a fresh list gives 0, then 1 and so on, and the counter never goes back,
        // even after commit or clear removes gadgets.
        gadget.setId(nextId++);
        gadget.setNew(true);
        // No notification here; isModified turns true at once through the new flag, but observers
        // hear of the gadget only at the next commit or rollback.
        list.add(gadget);
        return gadget;
    }

    /**
     * IDでガジェットを探します。
     *
     * @return 見つからなければnull
     */
    public Gadget getById(int id) {
        for (Gadget g : list) {
            if (g.getId() == id) {
                return g;
            }
        }
        return null;
    }

    /**
     * 新規、削除、変更のいずれかのガジェットがあるかどうかを返します。
     */
    public boolean isModified() {
        return !getModifiedGadgets().isEmpty();
    }

    /**
     * 新規、削除、変更のいずれかのガジェットを新しいリストにして返します。
     */
    public GadgetList getModifiedGadgets() {
        GadgetList modified = new GadgetList();
        for (Gadget g : list) {
            if (g.isNew() || g.isRemoved() || g.isModified()) {
                modified.add(g);
            }
        }
        return modified;
    }

    /**
     * 変更を確定します。削除対象はリストから外れ、残りは保存済みとして退避されます。
     */
    public synchronized void commit() {
        // Removal goes through the iterator; calling list.remove inside this loop would make the
        // ArrayList iterator throw ConcurrentModificationException.
        for (Iterator<Gadget> it = list.iterator(); it.hasNext();) {
            Gadget g = it.next();
            // Checked first, so a gadget that is both new and removed is simply dropped.
            if (g.isRemoved()) {
                logger.fine("commit : remove gadget.id = " + g.getId());
                it.remove();
            } else {
                g.setNew(false);
                g.setModified(false);
                // Taken after the flags are cleared, so the current source and charset become the
                // point that rollback returns to.
                g.backup();
            }
        }
        // Observable sends nothing unless setChanged comes first; observers get a null argument
        // and must re-read the list.
        setChanged();
        notifyObservers();
    }

    /**
     * 変更を破棄します。新規はリストから外れ、残りは退避したソースと文字セットに戻ります。
     */
    public synchronized void rollback() {
        for (Iterator<Gadget> it = list.iterator(); it.hasNext();) {
            Gadget g = it.next();
            // Checked first, so a new gadget leaves the list whatever other flags it has.
            if (g.isNew()) {
                logger.fine("rollback : remove gadget.id = " + g.getId());
                it.remove();
            } else {
                // Restores only source and charset; order, file and bounds are not touched.
                g.restore();
                g.setRemoved(false);
                g.setModified(false);
            }
        }
        setChanged();
        notifyObservers();
    }

    /**
     * 他のパッケージからも変更を知らせられるよう公開します。
     */
    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }

    // 以下 java.util.List の委譲

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        // Gadget does not override equals, so contains, remove(Object) and indexOf match only the
        // same instance.
        return list.contains(o);
    }

    @Override
    public Iterator<Gadget> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Gadget e) {
        // A plain add gives the gadget no ID and no new flag; only createGadget does that.
        return list.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends Gadget> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends Gadget> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Gadget get(int index) {
        return list.get(index);
    }

    @Override
    public Gadget set(int index, Gadget element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Gadget element) {
        list.add(index, element);
    }

    @Override
    public Gadget remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Gadget> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Gadget> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Gadget> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }
}
