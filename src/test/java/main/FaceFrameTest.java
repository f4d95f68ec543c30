/*
 * Drives a FaceFrame window through its keys, buttons, menus, picture panel and drop handler,
 * checking the fields each action leaves. Key events go straight to keyPressed on the event
 * thread, and chooser menu items are answered through Swing.choose. Tests that step through
 * pictures first write plain ones into the temporary folder and point IMAGES_PATH there, so a
 * part's picture number can be read from its width: picture n is 10+10n pixels wide.
 */
package main;

import static main.Swing.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import objects.TexturesPanel;

public class FaceFrameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FaceFrame ff;

	@Before
	public void start() throws Exception {
		FaceFrame.main(new String[0]);
		ff = Swing.window(FaceFrame.class);
	}

	@After
	public void close() throws Exception {
		Swing.closeAll();
	}

	private void press(int code, char ch) throws Exception {
		onEdt(() -> ff.keyPressed(Swing.key(ff, code, ch)));
	}

	private void press(int code) throws Exception {
		press(code, KeyEvent.CHAR_UNDEFINED);
	}

	/** Pictures <part>_0 to <part>_(count-1) of every part, picture n 10+10n pixels wide. */
	private File parts(int count) throws Exception {
		File dir = folder.getRoot();
		for (String part : new String[] {"noze", "mouth", "shape", "hair", "eyes", "eyebrows"})
			for (int n = 0; n < count; n++)
				Swing.picture(dir, part + "_" + n, 10+10*n, 10, Color.WHITE);
		// Only pictures loaded after this come from the folder; those shown at start came from
		// lib/images.
		ff.IMAGES_PATH = dir.getPath() + "/";
		return dir;
	}

	@Test
	public void startShowsTheFaceOfEveryPicture0AndDrawFaceDrawsItAgain() throws Exception {
		assertEquals(ImageIO.read(new File("lib/images/shape_0.jpg")).getWidth(), ff.shape.getWidth(null));
		for (Image part : new Image[] {ff.noze, ff.mouth, ff.eyes, ff.hair, ff.eyebrows})
			assertTrue(part.getWidth(null) > 0);
		// The panel is painted black first, so white read back shows the button drew the face
		// again at that point.
		onEdt(() -> {
			Graphics g = ff.center.getGraphics();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, 500, 600);
			ff.drawFace.doClick();
		});
		assertEquals(Color.WHITE, Swing.screen(ff.center, 250, 300));
	}

	@Test
	public void partKeysStepToTheNextOrPreviousPictureAndFallBackTo0() throws Exception {
		parts(3);
		press(KeyEvent.VK_N, 'n');
		press(KeyEvent.VK_M, 'm');
		press(KeyEvent.VK_S, 's');
		press(KeyEvent.VK_E, 'e');
		press(KeyEvent.VK_B, 'b');
		press(KeyEvent.VK_H, 'h');
		// Parts exist as pictures 0 to 2, so each key pressed once takes its part from 0 to 1;
		// hair picture 1 is 20 pixels wide.
		assertEquals("111111", ""+ff.noze_num+ff.mouth_num+ff.shape_num+ff.eyes_num+ff.eyebrows_num+ff.hair_num);
		assertEquals(20, ff.hair.getWidth(null));
		press(KeyEvent.VK_N, 'n');
		assertEquals(2, ff.noze_num);
		// After F2 the part keys step backwards: the nose goes from 2 to 1, and the mouth from 1
		// to 0, then stays at 0 as there is no picture below it.
		press(KeyEvent.VK_F2);
		press(KeyEvent.VK_N, 'n');
		assertEquals(1, ff.noze_num);
		press(KeyEvent.VK_M, 'm');
		press(KeyEvent.VK_M, 'm');
		assertEquals(0, ff.mouth_num);
		assertEquals(10, ff.mouth.getWidth(null));
		// F1 makes them step forwards again: hair goes 1, 2, then 3, which has no picture, so it
		// falls back to 0, 10 pixels wide.
		press(KeyEvent.VK_F1);
		press(KeyEvent.VK_H, 'h');
		press(KeyEvent.VK_H, 'h');
		assertEquals(0, ff.hair_num);
		assertEquals(10, ff.hair.getWidth(null));
	}

	@Test
	public void digitKeysAndTheComboPickTheActivePart() throws Exception {
		// Key 4 makes the nose the active part, so the arrow widens it to 92; combo entry 5 makes
		// hair active instead and leaves the nose alone.
		press(KeyEvent.VK_4, '4');
		press(KeyEvent.VK_RIGHT);
		assertEquals(92, ff.NOZE_WIDTH);
		JComboBox combo = Swing.find(ff.getContentPane(), JComboBox.class).get(0);
		onEdt(() -> combo.setSelectedIndex(5));
		press(KeyEvent.VK_RIGHT);
		assertEquals(502, ff.HAIR_WIDTH);
		assertEquals(92, ff.NOZE_WIDTH);
	}

	@Test
	public void arrowsResizeAboutTheCentreAndPageKeysMoveTheActivePart() throws Exception {
		// At start the shape is active. Each arrow step changes a size by 2 and the place by 1 the
		// other way, keeping the centre: width 400 at x 50 becomes 398 at 51, centre 250 either
		// way; height 600 at y 0 becomes 602 at -1.
		press(KeyEvent.VK_LEFT);
		press(KeyEvent.VK_UP);
		assertEquals(398, ff.SHAPE_WIDTH);
		assertEquals(51, ff.SHAPE_X);
		assertEquals(602, ff.SHAPE_HEIGHT);
		assertEquals(-1, ff.SHAPE_Y);
		// Two PAGE_DOWN and one PAGE_UP move the shape one net step, y -1 to 0, without changing
		// its height.
		press(KeyEvent.VK_PAGE_DOWN);
		press(KeyEvent.VK_PAGE_DOWN);
		press(KeyEvent.VK_PAGE_UP);
		assertEquals(0, ff.SHAPE_Y);
		assertEquals(602, ff.SHAPE_HEIGHT);
	}

	@Test
	public void qAndWStretchTheUpperFaceWithCsiKeptBetween0And1() throws Exception {
		// Each q adds 0.005 to csi and each w takes it off: 0.588 after q, 0.578 after two w.
		press(KeyEvent.VK_Q, 'q');
		assertEquals(0.588, ff.csi, 1e-9);
		press(KeyEvent.VK_W, 'w');
		press(KeyEvent.VK_W, 'w');
		assertEquals(0.578, ff.csi, 1e-9);
		// A step that would leave 0..1 is refused: 0.996+0.005 and 0.004-0.005 both leave csi
		// unchanged.
		ff.csi = 0.996;
		press(KeyEvent.VK_Q, 'q');
		assertEquals(0.996, ff.csi, 1e-9);
		ff.csi = 0.004;
		press(KeyEvent.VK_W, 'w');
		assertEquals(0.004, ff.csi, 1e-9);
	}

	@Test
	public void thePanelReplacesTheActivePartWithThePictureClickedAndClosingItChangesNothing() throws Exception {
		parts(3);
		press(KeyEvent.VK_4, '4');
		JButton choose = Swing.find(ff.getContentPane(), JButton.class).stream()
				.filter(b -> b.getText().equals("^")).findFirst().get();
		// Clicking ^ opens a modal panel that blocks until closed, so the click runs later on the
		// event thread and the latch shows it returned. The first round picks picture 2; the
		// second closes the panel with no choice, which must leave picture 2, 30 pixels wide.
		for (int pick : new int[] {2, -1}) {
			CountDownLatch done = new CountDownLatch(1);
			SwingUtilities.invokeLater(() -> {
				choose.doClick();
				done.countDown();
			});
			TexturesPanel panel = Swing.window(TexturesPanel.class);
			Object[] pictures = Swing.find(panel.getContentPane(), JButton.class).stream()
					.filter(b -> b.getIcon() != null).toArray();
			assertEquals(3, pictures.length);
			if (pick >= 0)
				onEdt(((JButton)pictures[pick])::doClick);
			else
				onEdt(() -> panel.dispatchEvent(new WindowEvent(panel, WindowEvent.WINDOW_CLOSING)));
			assertTrue(done.await(10, TimeUnit.SECONDS));
			assertEquals(2, ff.noze_num);
			assertEquals(30, ff.noze.getWidth(null));
		}
	}

	@Test
	public void resetPutsEveryPartBackToPicture0AtItsFirstPlaceAndSize() throws Exception {
		parts(2);
		press(KeyEvent.VK_N, 'n');
		// The arrow and page key change the active shape; reset must undo them along with the nose
		// picture.
		press(KeyEvent.VK_RIGHT);
		press(KeyEvent.VK_PAGE_DOWN);
		onEdt(ff.reset::doClick);
		assertEquals(0, ff.noze_num);
		assertEquals(10, ff.noze.getWidth(null));
		assertEquals(400, ff.SHAPE_WIDTH);
		assertEquals(50, ff.SHAPE_X);
		assertEquals(0, ff.SHAPE_Y);
	}

	@Test
	public void saveImageWritesTheFaceAsJpeg() throws Exception {
		File dir = parts(1);
		// shape_0 is replaced by a blue picture and reset loads it, so blue at (250, 50) shows the
		// shape drawn in place.
		Swing.picture(dir, "shape_0", 10, 10, Color.BLUE);
		onEdt(ff.reset::doClick);
		ff.csi = 0.9;
		File file = new File(dir, "face.jpg");
		Swing.choose(ff.fc, file, Swing.item(ff, 0, 0)::doClick);
		BufferedImage image = ImageIO.read(file);
		assertEquals(500, image.getWidth());
		assertEquals(700, image.getHeight());
		Color inShape = new Color(image.getRGB(250, 50));
		assertTrue(inShape.getBlue() > 200 && inShape.getRed() < 60);
		assertEquals(255, new Color(image.getRGB(20, 650)).getRed(), 3);
		// stretched by csi as on the screen: the shape's bottom moves from row 600 to about 675
		assertTrue(new Color(image.getRGB(250, 650)).getRed() < 60);
	}

	@Test
	public void saveFormatWritesPartNumbersCsiAndEveryPlaceAndSize() throws Exception {
		press(KeyEvent.VK_Q, 'q');
		press(KeyEvent.VK_4, '4');
		press(KeyEvent.VK_RIGHT);
		File file = new File(folder.getRoot(), "face.properties");
		Swing.choose(ff.fc, file, Swing.item(ff, 1, 0)::doClick);
		Properties p = new Properties();
		p.load(new FileInputStream(file));
		// Key 4 and one right arrow leave the nose 92 wide at x 204: widened by 2 and moved by 1
		// to keep its centre.
		assertEquals(31, p.size());
		assertEquals(0.588, Double.parseDouble(p.getProperty("csi")), 1e-9);
		assertEquals("92", p.getProperty("NOZE_WIDTH"));
		assertEquals("204", p.getProperty("NOZE_X"));
		assertEquals("0", p.getProperty("eyebrows_num"));
		assertEquals("600", p.getProperty("HAIR_HEIGHT"));
	}

	@Test
	public void loadFormatAndDroppingAFileReadItBackKeyByKey() throws Exception {
		File dir = parts(2);
		File file = new File(dir, "a.properties");
		// noze_num=1 loads picture 1, 20 pixels wide; NOZE_Y, not in the file, keeps 258.
		Files.writeString(file.toPath(), "noze_num=1\nNOZE_X=10\ncsi=0.7\n");
		Swing.choose(ff.fc, file, Swing.item(ff, 1, 1)::doClick);
		assertEquals(1, ff.noze_num);
		assertEquals(20, ff.noze.getWidth(null));
		assertEquals(10, ff.NOZE_X);
		assertEquals(0.7, ff.csi, 1e-9);
		assertEquals(258, ff.NOZE_Y);

		File dropped = new File(dir, "b.properties");
		Files.writeString(dropped.toPath(), "EYES_Y=5\n");
		TransferHandler handler = ff.center.getTransferHandler();
		// The handler accepts any flavor list that includes a file list and refuses one without
		// it.
		assertTrue(handler.canImport(ff.center, new DataFlavor[] {DataFlavor.javaFileListFlavor}));
		assertTrue(handler.canImport(ff.center, new DataFlavor[] {DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor}));
		assertFalse(handler.canImport(ff.center, new DataFlavor[] {DataFlavor.stringFlavor}));
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return List.of(dropped);
			}
		};
		// The dropped file sets EYES_Y alone; NOZE_X keeps the 10 the menu load set.
		onEdt(() -> handler.importData(ff.center, files));
		assertEquals(5, ff.EYES_Y);
		assertEquals(10, ff.NOZE_X);
	}

	@Test
	public void helpOpensTheHelpDialog() throws Exception {
		onEdt(Swing.item(ff, 2, 0)::doClick);
		assertTrue(Swing.window(Help.class).isShowing());
	}
}
