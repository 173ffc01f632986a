/*
 * Lets the user rearrange controls on a scrolled canvas with the mouse: a right-button drag
 * resizes a control live, a left-button drag records a new position that is applied on release, a
 * double-click refreshes a browser child, and hovering shows a balloon tip. mouseDown captures the
 * target and its starting size and location, mouseMove measures offsets from those, and mouseUp
 * applies the move and clears the state.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.Messages;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.PlatformUI;

public class ResizeListener implements MouseListener, MouseMoveListener, MouseTrackListener {
	private static Logger logger = Logger.getLogger(ResizeListener.class.getName());
	private Point mouseDownPoint;
	private Point initSize;
	private Point initLocation;
	private Point newLocation;
	private Control target;
	private ToolTip toolTip;

	public ResizeListener() {
		// An active workbench window must exist when this is constructed; one tooltip is shared by
		// every control this listener is attached to.
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		toolTip = new ToolTip(shell, SWT.BALLOON);
		toolTip.setMessage(Messages.getString("tooltip.palette.message")); //$NON-NLS-1$
		toolTip.setAutoHide(true);
	}

	public void mouseDoubleClick(MouseEvent e) {
		if (e.widget instanceof Control) {
			Control[] children;
			// Only the first child is checked, and it is refreshed only if it is a Browser.
			if ((children = ((Composite)e.widget).getChildren()).length != 0) {
				Control child = children[0];
				if (child instanceof Browser) {
					logger.fine("refresh browser"); //$NON-NLS-1$
					((Browser)child).refresh();
				}
			}
		}
	}

	public void mouseDown(MouseEvent e) {
		try {
			if (e.widget instanceof Control) {
				mouseDownPoint = new Point(e.x, e.y);
				target = (Control)e.widget;
				target.setCursor(e.display.getSystemCursor(SWT.CURSOR_HAND));
				initSize = target.getSize();
				initLocation = target.getLocation();
				// Fetched separately from initLocation so mouseMove can change it while the start
				// position stays fixed.
				newLocation = target.getLocation();
				target.moveAbove(null);
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	public void mouseUp(MouseEvent e) {
		try {
			// Skips releases that had no matching press on a Control.
			if (initLocation == null || newLocation == null) return;
			if (!initLocation.equals(newLocation)) {
				target.setLocation(newLocation);
				Composite base = target.getParent();
				// The control's parent's parent is cast to ScrolledComposite; its minimum size is
				// recomputed so the scroll area covers the moved control.
				ScrolledComposite scrollComposite = (ScrolledComposite)base.getParent();
				scrollComposite.setMinSize(base.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
			target.setCursor(null);
			mouseDownPoint = null;
			target = null;
			initSize = null;
			initLocation = null;
			newLocation = null;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	public void mouseMove(MouseEvent e) {
		if (e.widget != target) return;
		// Press at (10,10) and move to (40,25): dist is (-30,-15), so the size grows by (30,15) or
		// the location shifts by (30,15).
		int distX = mouseDownPoint.x - e.x;
		int distY = mouseDownPoint.y - e.y;
		// dragging with button 3 resizes, with button 1 moves (applied on mouse up)
		if (e.stateMask == SWT.BUTTON3) {
			target.setSize(new Point(initSize.x - distX, initSize.y - distY));
		} else if (e.stateMask == SWT.BUTTON1) {
			newLocation.x = initLocation.x - distX;
			newLocation.y = initLocation.y - distY;
		}
	}

	public void mouseEnter(MouseEvent e) {
		if (e.widget instanceof Control) {
			((Control)e.widget).setCursor(e.display.getSystemCursor(SWT.CURSOR_HAND));
		}
	}

	public void mouseExit(MouseEvent e) {
		((Control)e.widget).setCursor(null);
	}

	public void mouseHover(MouseEvent e) {
		toolTip.setVisible(true);
	}
}
