/*
 * Drives a FaceFrameAlternative window as a user would: keys go straight to keyPressed on the
 * event thread, buttons are clicked by label, and menu items that open the file chooser are
 * answered through Swing.choose. Each test gets a new window and temporary folder, and every
 * window is disposed afterwards.
 */
package main;

import static main.Swing.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FaceFrameAlternativeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FaceFrameAlternative ff;
	private JTextField sfi;
	private JTextField tfi;

	@Before
	public void start() throws Exception {
		FaceFrameAlternative.main(new String[0]);
		ff = Swing.window(FaceFrameAlternative.class);
		List<JTextField> fields = Swing.find(ff.getContentPane(), JTextField.class);
		// The first two text fields in depth-first component order are taken as the two face
		// indices; the assertions rely on that order.
		sfi = fields.get(0);
		tfi = fields.get(1);
	}

	@After
	public void close() throws Exception {
		Swing.closeAll();
	}

	private void press(String keys) throws Exception {
		// Each character becomes one KEY_PRESSED event with the upper-case letter as key code,
		// handled on the event thread before the next is sent.
		for (char ch : keys.toCharArray())
			onEdt(() -> ff.keyPressed(Swing.key(ff, Character.toUpperCase(ch), ch)));
	}

	private void click(String text) throws Exception {
		for (JButton b : Swing.find(ff.getContentPane(), JButton.class))
			if (b.getText().equals(text))
				onEdt(b::doClick);
	}

	private File saveImage(String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Menu 0, item 0 opens the chooser; this returns once the save has finished.
		Swing.choose(ff.fc, file, Swing.item(ff, 0, 0)::doClick);
		return file;
	}

	@Test
	public void startDrawsTheOutlineAndShowsBothIndices() throws Exception {
		Swing.waitFor(() -> !sfi.getText().isEmpty());
		// The empty task lets events already queued run before the fields are read.
		onEdt(() -> {});
		assertEquals("0.667", sfi.getText());
		assertEquals("1", tfi.getText());
		// the chin line, from (200, 400) to (300, 400)
		assertEquals(Color.BLACK, Swing.screen(ff.center, 250, 400));
	}

	@Test
	public void keysChangeAlfaTheWidthsAndTheChinBandAndRedraw() throws Exception {
		press("aqedzc");
		press("swrfxv");
		press("swrfxv");
		assertEquals(1.9, ff.alfa, 1e-9);
		assertArrayEquals(new int[] {290, 190, 95, 90, 190},
				new int[] {ff.CHEEK_BONE_WIDTH, ff.TEMPLES_WIDTH, ff.CHIN_BAND, ff.UPPER_JAW_WIDTH, ff.LOW_JAW_WIDTH});
		assertEquals("0.69", sfi.getText());
		assertEquals("1.017", tfi.getText());
		// alfa stops at -0.6: lower, the cheek line would leave the picture
		press("s".repeat(30));
		assertEquals(-0.6, ff.alfa, 1e-9);
	}

	@Test
	public void drawFaceAndResetRedraw() throws Exception {
		// Setting the field shows nothing until a button redraws, so the index follows the width
		// only after each click.
		ff.CHEEK_BONE_WIDTH = 400;
		click("Draw face");
		assertEquals("0.5", sfi.getText());
		ff.CHEEK_BONE_WIDTH = 250;
		click("Reset");
		assertEquals("0.8", sfi.getText());
	}

	@Test
	public void saveImageWritesTheOutlineAsJpeg() throws Exception {
		BufferedImage image = ImageIO.read(saveImage("outline.jpg"));
		assertEquals(500, image.getWidth());
		assertEquals(700, image.getHeight());
		// Thresholds rather than exact colours allow for JPEG blur: the chin line row stays dark,
		// the row below the outline near white.
		assertTrue(new Color(image.getRGB(250, 400)).getRed() < 128);
		assertTrue(new Color(image.getRGB(250, 500)).getRed() > 240);
	}

	@Test
	public void aSavedFormatLoadedIntoAFrameWithOtherValuesGivesTheSavedOutlineAndIndices() throws Exception {
		press("qda");
		byte[] saved = Files.readAllBytes(saveImage("saved.jpg").toPath());
		String indices = sfi.getText() + " " + tfi.getText();
		File format = new File(folder.getRoot(), "outline.properties");
		Swing.choose(ff.fc, format, Swing.item(ff, 1, 0)::doClick);
		assertEquals(6, Files.readAllLines(format.toPath()).size());

		// The keys move the outline away from the saved one, so equal indices and byte-equal JPEGs
		// after loading show the format restores all that is drawn.
		press("wwwfffsszv");
		Swing.choose(ff.fc, format, Swing.item(ff, 1, 1)::doClick);
		assertEquals(indices, sfi.getText() + " " + tfi.getText());
		assertArrayEquals(saved, Files.readAllBytes(saveImage("loaded.jpg").toPath()));

		// A file holding one key changes only that key: CHEEK_BONE_WIDTH keeps 310, the value the
		// previous load set.
		Files.writeString(format.toPath(), "CHIN_BAND=60\n");
		Swing.choose(ff.fc, format, Swing.item(ff, 1, 1)::doClick);
		assertEquals(60, ff.CHIN_BAND);
		assertEquals(310, ff.CHEEK_BONE_WIDTH);
	}

	@Test
	public void helpOpensTheHelpDialog() throws Exception {
		onEdt(Swing.item(ff, 2, 0)::doClick);
		assertTrue(Swing.window(Help.class).isShowing());
	}
}
