package com.drarimex.integrationframework.server;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Drives the IF server's window as a person would: reads the buttons' colours, opens their
 * popup menus and clicks the entries.
 */
public class WindowDriver {

	static <T extends Component> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Window w : Window.getWindows()) {
			collect(w, type, found);
		}
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c) && c.isShowing()) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	static JButton button(String text) {
		for (JButton b : find(JButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** Waits up to 60 seconds for the application's button to show the colour. */
	static void waitForColour(String application, Color colour) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		JButton b = null;
		while (System.currentTimeMillis() < end) {
			b = button(application);
			if (b != null && colour.equals(b.getBackground())) {
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError(application + " is " + (b == null ? "not shown" : b.getBackground()) + ", not " + colour);
	}

	/** Clicks the application's button and returns the entries of the popup menu, by label. */
	static Map<String, JMenuItem> openMenu(String application) throws Exception {
		final JButton b = button(application);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Map<String, JMenuItem> items = new HashMap<String, JMenuItem>();
		for (JPopupMenu menu : find(JPopupMenu.class)) {
			for (Component c : menu.getComponents()) {
				if (c instanceof JMenuItem) {
					items.put(((JMenuItem) c).getText(), (JMenuItem) c);
				}
			}
			menu.setVisible(false);
		}
		return items;
	}

	/** Clicks later on the event thread, so that a dialog the action opens does not block the caller. */
	static void click(final AbstractButton item) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/** Waits for a dialog, returns its message and closes it. */
	static String closeDialog() throws Exception {
		for (int i = 0; i < 300; i++) {
			for (final JDialog d : find(JDialog.class)) {
				List<JOptionPane> panes = new ArrayList<JOptionPane>();
				collect(d, JOptionPane.class, panes);
				String message = String.valueOf(panes.get(0).getMessage());
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						d.dispose();
					}
				});
				return message;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no dialog");
	}
}
