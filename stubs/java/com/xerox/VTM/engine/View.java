/*
 * Stand-in for ZVTM's View: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

import com.xerox.VTM.glyphs.Glyph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.claribole.zvtm.engine.ViewEventHandler;
import net.claribole.zvtm.lens.FSInverseCosineLens;

/**
 * Draws its cameras, one layer each, into a panel that is component 0 of a JInternalFrame
 * whose content pane has a GridBagLayout. Swing mouse, wheel and key events of the panel and
 * the frame's activation and closing go to the event handler.
 */
public class View {
	String name;
	Vector cameras;
	VirtualSpaceManager vsm;
	JInternalFrame frame;
	ViewPanel panel = new ViewPanel();
	ViewEventHandler handler;
	Color backgroundColor = Color.white;
	boolean antialiasing;
	/** Index of the camera the mouse works on. */
	int activeLayer;
	FSInverseCosineLens lens;
	/** Glyphs under the mouse, drawn with the mouse-inside colour. */
	Vector mouseInside = new Vector();

	View(Vector cameras, String name, int w, int h, VirtualSpaceManager vsm) {
		this.cameras = cameras;
		this.name = name;
		this.vsm = vsm;
		for (int i = 0; i < cameras.size(); i++) {
			((Camera) cameras.get(i)).view = this;
		}
		frame = new JInternalFrame(name, true, true, true, true);
		frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		frame.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		panel.setPreferredSize(new Dimension(w, h));
		frame.getContentPane().add(panel, c);
		frame.pack();
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				if (handler != null) {
					handler.viewActivated(View.this);
				}
			}

			public void internalFrameClosing(InternalFrameEvent e) {
				if (handler != null) {
					handler.viewClosing(View.this);
				}
			}
		});
	}

	public Container getFrame() {
		return frame;
	}

	/** The drawing panel (component 0 of the frame until the program moves it). */
	public Component getPanel() {
		return panel;
	}

	public Camera getCameraNumber(int i) {
		return (Camera) cameras.get(i);
	}

	public Camera getActiveCamera() {
		return getCameraNumber(activeLayer);
	}

	public void setActiveLayer(int i) {
		activeLayer = i;
	}

	public void setEventHandler(ViewEventHandler h) {
		handler = h;
	}

	/** The stand-in lens draws undistorted; null takes it off. */
	public FSInverseCosineLens setLens(FSInverseCosineLens l) {
		lens = l;
		panel.repaint();
		return l;
	}

	public void setBackgroundColor(Color c) {
		backgroundColor = c;
		panel.repaint();
	}

	public void setAntialiasing(boolean b) {
		antialiasing = b;
		panel.repaint();
	}

	public boolean getAntialiasing() {
		return antialiasing;
	}

	/** A java.awt.Cursor type; -1 gives the default cursor back. */
	public void setCursorIcon(int type) {
		panel.setCursor(type == -1 ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(type));
	}

	/** The views DorneNix opens have no status bar, so there is nothing to show the text in. */
	public void setStatusBarText(String s) {
	}

	public void setResizable(boolean b) {
		frame.setResizable(b);
	}

	public void setLocation(int x, int y) {
		frame.setLocation(x, y);
	}

	public void setVisible(boolean b) {
		frame.setVisible(b);
	}

	/** Takes the view off its cameras and closes the frame. */
	public void destroyView() {
		vsm.views.remove(this);
		for (int i = 0; i < cameras.size(); i++) {
			if (((Camera) cameras.get(i)).view == this) {
				((Camera) cameras.get(i)).view = null;
			}
		}
		Container p = frame.getParent();
		if (p != null) {
			p.remove(frame);
			p.repaint();
		}
		frame.dispose();
	}

	/** The panel size, or the size asked for while the panel is not laid out yet. */
	Dimension getPanelSize() {
		return panel.getWidth() > 0 ? panel.getSize() : panel.getPreferredSize();
	}

	/** {west, north, east, south} bounds of what camera c shows in this view. */
	public long[] getVisibleRegion(Camera c) {
		Dimension d = getPanelSize();
		double s = c.getScale();
		long hw = Math.round(d.width / 2.0 / s);
		long hh = Math.round(d.height / 2.0 / s);
		return new long[] { c.posx - hw, c.posy + hh, c.posx + hw, c.posy - hh };
	}

	/** The point of the active camera's space at pixel (x, y) of the panel. */
	public LongPoint getVirtualPoint(int x, int y) {
		Camera c = getActiveCamera();
		Dimension d = getPanelSize();
		double s = c.getScale();
		return new LongPoint(c.posx + Math.round((x - d.width / 2.0) / s),
				c.posy - Math.round((y - d.height / 2.0) / s));
	}

	/** Sensitive glyphs of the active camera's space at pixel (x, y), topmost first. */
	public Vector getGlyphsAt(int x, int y) {
		LongPoint p = getVirtualPoint(x, y);
		Object[] gs = getActiveCamera().owner.glyphs.toArray();
		Vector res = new Vector();
		for (int i = gs.length - 1; i >= 0; i--) {
			Glyph g = (Glyph) gs[i];
			if (g.isSensitive() && g.coordInside(p.x, p.y)) {
				res.add(g);
			}
		}
		return res;
	}

	void setMouseInside(Vector gs) {
		for (int i = 0; i < mouseInside.size(); i++) {
			((Glyph) mouseInside.get(i)).mouseInside = false;
		}
		for (int i = 0; i < gs.size(); i++) {
			((Glyph) gs.get(i)).mouseInside = true;
		}
		if (!gs.equals(mouseInside)) {
			panel.repaint();
		}
		mouseInside = gs;
	}

	class ViewPanel extends JPanel {

		ViewPanel() {
			setFocusable(true);
			MouseAdapter ma = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					requestFocusInWindow();
					if (handler != null) {
						handler.press(View.this, e);
					}
				}

				public void mouseClicked(MouseEvent e) {
					if (handler != null) {
						handler.click(View.this, e);
					}
				}

				public void mouseDragged(MouseEvent e) {
					if (handler != null) {
						handler.mouseDragged(View.this, e);
					}
				}

				public void mouseMoved(MouseEvent e) {
					setMouseInside(getGlyphsAt(e.getX(), e.getY()));
				}

				public void mouseExited(MouseEvent e) {
					setMouseInside(new Vector());
				}

				public void mouseWheelMoved(MouseWheelEvent e) {
					if (handler != null) {
						handler.mouseWheelMoved(View.this, e);
					}
				}
			};
			addMouseListener(ma);
			addMouseMotionListener(ma);
			addMouseWheelListener(ma);
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (handler != null) {
						handler.keyPressed(View.this, e);
					}
				}
			});
		}

		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			int w = getWidth();
			int h = getHeight();
			g2.setColor(backgroundColor);
			g2.fillRect(0, 0, w, h);
			Object aa = antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing
					? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			Stroke stdS = g2.getStroke();
			AffineTransform stdT = g2.getTransform();
			for (int k = 0; k < cameras.size(); k++) {
				Camera c = (Camera) cameras.get(k);
				c.project(w, h);
				int i = c.owner.cameras.indexOf(c);
				Object[] gs = c.owner.glyphs.toArray();
				for (int j = 0; j < gs.length; j++) {
					((Glyph) gs[j]).draw(g2, w, h, i, stdS, stdT);
				}
			}
		}
	}
}
