/*
 * Lets the user drag one absolutely placed child of a base Composite. A press over the child
 * records the pointer offset, the press point and the child's size, and raises the child. Moving
 * with only button 1 held moves the child and widens the scroll range. Moving with only button 3
 * held resizes it by the pointer's travel. PaletteBrowser attaches one instance per element to
 * base, so every instance sees the same events, and isTopmostAt lets only one start a drag. Mouse
 * up ends the drag by clearing offset.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.Constants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 位置を自由操作できるCompositeのリスナ.
 * 
 */
public class PaletteListener implements Listener {

    /** オフセット. */
    private Point offset;

    /** コンポジット. */
    private Composite composite;

    /** マウス押下点. */
    private Point mouseDownPoint;

    /** 初期サイズ. */
    private Point initSize;

    /**
     * コンストラクタ.
     * 
     * @param composite
     *            コンポジット
     */
    public PaletteListener(Composite composite) {
        // The composite's parent is taken to be the base, and the base's parent a
        // ScrolledComposite, as the cast in the move branch needs.
        this.composite = composite;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleEvent(Event event) {
        try {
            // Nothing is done for an element that is already disposed.
            if (composite.isDisposed())
                return;
            // The listener sits on base, so these bounds and the event coordinates share base's
            // coordinate space.
            final Rectangle rect = composite.getBounds();
            switch (event.type) {
            case SWT.MouseDown:
                // Any button starts a drag. Only left and right set a cursor. Where elements
                // overlap, only the topmost one under the press acts.
                if (rect.contains(event.x, event.y) && isTopmostAt(event.x, event.y)) {
                    // For example, with the child at (100, 50) and a press at (130, 70), the
                    // offset is (-30, -20). A move to (200, 100) then places the child at (170,
                    // 80).
                    offset = new Point(composite.getLocation().x - event.x,
                            composite.getLocation().y - event.y);
                    // Raising the child makes it win later isTopmostAt checks where elements
                    // overlap.
                    composite.moveAbove(null);
                    mouseDownPoint = new Point(event.x, event.y);
                    initSize = composite.getSize();
                    if (event.button == 1) { // 左ボタン: 移動
                        composite.getParent().setCursor(Constants.CURSOR_MOVE);
                    } else if (event.button == 3) { // 右ボタン: リサイズ
                        composite.getParent().setCursor(
                                Constants.CURSOR_RESIZE);
                    }
                }
                break;
            case SWT.MouseUp:
                // Every instance clears its offset, so no element keeps following the mouse after
                // release.
                offset = null;
                // PaletteBrowser disables elements only in relocate mode, so the hand cursor comes
                // back only there.
                if (!composite.isEnabled())
                    composite.getParent().setCursor(Constants.CURSOR_HAND);
                break;
            case SWT.MouseMove:
                if (offset == null)
                    break;
                // The comparison is exact, so a move with a modifier key also held matches neither
                // branch and does nothing.
                if (event.stateMask == SWT.BUTTON1) {
                    // Move
                    composite.setLocation(event.x + offset.x, event.y
                            + offset.y);
                    final Composite base = composite.getParent();
                    final ScrolledComposite scrollComposite = (ScrolledComposite) base
                            .getParent();
                    // The scroll range is recomputed on each step, so moving past the edge extends
                    // the scroll area.
                    scrollComposite.setMinSize(base
                            .computeSize(SWT.DEFAULT, SWT.DEFAULT));
                } else if (event.stateMask == SWT.BUTTON3) {
                    // Resize
                    int distX = mouseDownPoint.x - event.x;
                    int distY = mouseDownPoint.y - event.y;
                    composite.setSize(new Point(initSize.x - distX,
                            initSize.y - distY));
                }
                break;
            default:
                break;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定点にある子のうち、このコンポジットが最前面かどうかを返す.
     * 
     * @param x
     *            X座標
     * @param y
     *            Y座標
     * @return 最前面なら true
     */
    private boolean isTopmostAt(int x, int y) {
        // getChildren returns the children in drawing order, the topmost first.
        for (Control child : composite.getParent().getChildren()) {
            // The first child containing the point decides, so a child hidden under another one
            // returns false.
            if (child.getBounds().contains(x, y))
                return child == composite;
        }
        // Reached when no child covers the point.
        return false;
    }

}
