/*
 * Opens Help through its main and checks that its text pane, read over the whole document, holds
 * three phrases of the help page.
 */
package main;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class HelpTest {

	@After
	public void close() throws Exception {
		Swing.closeAll();
	}

	@Test
	public void helpShowsLibHelpHtml() throws Exception {
		Help.main(new String[0]);
		Help help = Swing.window(Help.class);
		String text = help.text.getDocument().getText(0, help.text.getDocument().getLength());
		assertTrue(text.contains("Identikit 1.1.1 (FaceFrame)"));
		assertTrue(text.contains("Format: Save format, Load format"));
		assertTrue(text.contains("temple face indices"));
	}
}
