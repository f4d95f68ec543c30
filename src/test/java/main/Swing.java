package main;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * What the Swing tests share: finding the window a program's main opened, running on the event
 * thread, answering a file chooser, and making part pictures.
 */
class Swing {

	interface Action {
		void run() throws Exception;
	}

	/** The showing window of this class, once there is one. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		// An array, so that the lambda can hand back the window it finds.
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.getClass() == type && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		// An empty task on the event thread lets whatever main queued finish first.
		onEdt(() -> {});
		return type.cast(found[0]);
	}

	static void closeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static void onEdt(Action action) throws Exception {
		// invokeAndWait takes a Runnable, which cannot throw a checked exception. The exception is
		// carried out and thrown again on the calling thread.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** The colour on the screen at (x, y) of the component. */
	static Color screen(Component c, int x, int y) throws Exception {
		// Flushes drawing that is still pending before the Robot reads the screen.
		onEdt(() -> Toolkit.getDefaultToolkit().sync());
		Point p = c.getLocationOnScreen();
		return new Robot().getPixelColor(p.x+x, p.y+y);
	}

	/** Item item of menu menu in the frame's menu bar. */
	static JMenuItem item(JFrame frame, int menu, int item) {
		return frame.getJMenuBar().getMenu(menu).getItem(item);
	}

	static KeyEvent key(Component source, int code, char ch) {
		return new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, code, ch);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails the test after 10 seconds, checking every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited 10 s", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs action on the event thread, picks file in the chooser it opens, and waits for its end. */
	static void choose(JFileChooser fc, File file, Runnable action) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater, not invokeAndWait, because the action blocks while the chooser is open.
		// This thread has to stay free to approve it.
		SwingUtilities.invokeLater(() -> {
			action.run();
			done.countDown();
		});
		waitFor(fc::isShowing);
		onEdt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			// Goes down into every container, buttons included, and lists a parent before its
			// children.
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

	static void picture(File dir, String name, int width, int height, Color color) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		// Written as JPEG, so read-back colours can differ slightly from color.
		ImageIO.write(image, "jpg", new File(dir, name + ".jpg"));
	}
}
