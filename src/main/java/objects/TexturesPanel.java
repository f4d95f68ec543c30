package objects;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal dialog that shows every picture at width x height. The constructor returns once a
 * picture is clicked, which closes it, or once it is closed without a choice.
 */
public class TexturesPanel extends JDialog {

	private int selectedIndex = -1;

	public TexturesPanel(BufferedImage[] images, int width, int height) {
		// Modal with no owner: setVisible below blocks until dispose is called or the window is
		// closed.
		super((Frame)null, "Choose", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Zero rows lets the grid add as many rows of four as the pictures need.
		JPanel panel = new JPanel(new GridLayout(0, 4));
		for (int i = 0; i < images.length; i++) {
			// Copied into a final local so that the listener captures this button's own index.
			final int index = i;
			JButton button = new JButton(new ImageIcon(images[i].getScaledInstance(width, height, Image.SCALE_SMOOTH)));
			button.addActionListener(event -> {
				selectedIndex = index;
				dispose();
			});
			panel.add(button);
		}
		add(new JScrollPane(panel));
		pack();
		setLocationRelativeTo(null);
		// Blocks here while the dialog is modal, which is why the constructor returns only once
		// the dialog closes.
		setVisible(true);
	}

	/**
	 * The index of the picture clicked, or -1 when the dialog was closed without a choice.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
}
