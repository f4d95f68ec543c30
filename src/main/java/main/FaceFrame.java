/*
 * Builds a face from six stacked part images and paints the result straight onto the white center
 * panel. The part images come from numbered files under IMAGES_PATH, and the keyboard picks,
 * swaps, resizes and moves each part. Every change ends in drawFace(): it renders the parts into
 * the shared off-screen buf back to front, has manipulate() replace buf with a copy split at the
 * nose bottom and stretched by csi, and copies buf onto the panel through the Graphics taken in
 * initialize(). The per-part fields (image, file number, X/Y/WIDTH/HEIGHT) plus csi are the whole
 * face state. saveFormat and loadFormat write and read that state as key=value properties, and a
 * file dropped on the panel is read the same way. Swing knows nothing of this direct painting, so
 * paint() and a replacement RepaintManager redraw the face after the frame or a menu repaints.
 */
package main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

import objects.TexturesPanel;
import objects.Transparency;

public class FaceFrame extends JFrame implements KeyListener , ActionListener , MenuListener , PopupMenuListener {

	/**
	 * Face area with no painting of its own, so whatever Swing repaints here comes back plain
	 * white until drawFace() copies buf over it again.
	 */
	JPanel center = null;
	/**
	 * Graphics of the center panel, taken once in initialize(); drawFace() copies buf through it
	 * on every redraw.
	 */
	private Graphics2D graphics2D;
	
	/**
	 * Frame size, and also the size of buf and of every saved image; mergeVertically keeps buf at
	 * this size because the heights of its two slices add back up to HEIGHT.
	 */
	int	HEIGHT = 700;
	int WIDTH = 500;
	
	/**
	 * Each part is drawn at its X/Y and scaled to its WIDTH/HEIGHT in buf coordinates, before the
	 * csi stretch; reset() restores these same starting values, so the two lists must be kept
	 * equal.
	 */
	int NOZE_X = 205;
	int NOZE_Y = 258;
	
	int NOZE_WIDTH = 90;
	int NOZE_HEIGHT = 150;
	
	int MOUTH_X = 170;
	int MOUTH_Y = 410;
	
	int MOUTH_WIDTH = 160;
	int MOUTH_HEIGHT = 95;
	
	int EYES_X = 136;
	int EYES_Y = 240;
	
	int EYES_WIDTH = 228;
	int EYES_HEIGHT = 83;
	
	int SHAPE_X = 50;
	int SHAPE_Y = 00;
	
	int SHAPE_WIDTH = 400;
	int SHAPE_HEIGHT = 600;
	
	int HAIR_X = 0;
	int HAIR_Y = 0;
	
	int HAIR_WIDTH = 500;
	int HAIR_HEIGHT = 600;
	
	int EYEBROWS_X = 107;
	int EYEBROWS_Y = 208;
	
	int EYEBROWS_WIDTH = 286;
	int EYEBROWS_HEIGHT = 80;
	
	JButton drawFace = null;
	JButton reset = null;
	
	/**
	 * File number n of each current part image, as in noze_n.jpg; each changeX method falls back
	 * to 0 when that file is missing.
	 */
	int noze_num = 0;
	int mouth_num = 0;
	int eyes_num = 0;
	int shape_num = 0;
	int hair_num = 0;
	int eyebrows_num = 0;
	
	/**
	 * Current part images; drawFace(Graphics2D) stores the transparency result back into the five
	 * overlay fields on every draw.
	 */
	Image noze = null;
	Image mouth = null;
	Image eyes = null;
	Image shape = null;
	Image hair = null;
	Image eyebrows = null;
	
	/**
	 * Set when a menu or the combo popup closes; the RepaintManager in the constructor redraws the
	 * face once after the next dirty-region paint and then clears it.
	 */
	private boolean redrawAfterMenu = false;
	
	/**
	 * One chooser is shared by the image and format dialogs, so settings made for one, such as the
	 * image filter, stay for the next.
	 */
	JFileChooser fc = new JFileChooser();
	
	Transparency transparency = new Transparency();
	
	float alpha = 0.5f;
	/**
	 * Fraction of the image height given to the rows above the nose bottom. 0.583 of 700 is 408,
	 * which equals the default nose bottom of 258 + 150, so the default face comes out
	 * unstretched. The q and w keys move it by 0.005 while keeping it strictly between 0 and 1.
	 */
	double csi = 0.583;
	private JPanel bottom;
	private JMenuBar jmb;
	private JMenuItem jmt2;
	private JMenuItem jmt3;
	public String IMAGES_PATH = "lib/images/";
	private JMenuItem jmt21;
	private JMenuItem jmt31;
	private JMenuItem jmt32;
	/**
	 * Step that the letter keys add to a part's file number: 1 after F1, -1 after F2.
	 */
	int forward = 1;
	/**
	 * Off-screen face image; manipulate() replaces it with a new image on every call, so a
	 * reference to it must not be kept across a redraw.
	 */
	private BufferedImage buf;
	private JComboBox activeElement;
	/**
	 * Folder last used by either format dialog, restored when either of them opens.
	 */
	private File currentDirectory =  null;
	private JButton chooseFromPanel;
	
	/**
	 * Codes matched against ComboElement.getCode() to find the part that the keys and the ^ button
	 * act on; buildElementsVector uses the same letters as literals.
	 */
	String TYPE_NOZE = "N";
	String TYPE_SHAPE = "S";
	String TYPE_EYE = "E";
	String TYPE_EYEBROWS = "B";
	String TYPE_MOUTH = "M";
	String TYPE_HAIR = "H";
	/**
	 * File name prefixes used by loadAllElements; the changeX methods build the same names from
	 * literals.
	 */
	String NOZE_PATH = "noze_";
	String SHAPE_PATH = "shape_";
	String EYE_PATH = "eyes_";
	String EYEBROWS_PATH = "eyebrows_";
	String MOUTH_PATH = "mouth_";
	String HAIR_PATH = "hair_";
	
	/**
	 * Extension of every part file read; saving an image picks its own format from the chosen file
	 * name.
	 */
	private String FORMAT = "jpg";


	public static void main(String[] args) {
		// On the event thread, so that no paint runs before initialize() has set the buffer
		SwingUtilities.invokeLater(() -> {
		FaceFrame ff = new FaceFrame();
		ff.initialize();
		});
	}
	

	/**
	 * Lays out the frame, loads the number-0 part images and shows the window. buf and graphics2D
	 * are still null here, so main must call initialize() before anything draws.
	 */
	public FaceFrame() {
		super("Identikit 1.1.1 ");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		center = new JPanel();
		center.setBackground(Color.WHITE);
		// Files dropped on the face area are read as saved formats by FileTransferhandler.
		center.setTransferHandler(new FileTransferhandler());
		this.add(center);

		
		// A part file that cannot be read stops loadImages at that part, leaving it and the later
		// parts null, and the frame still opens.
		try {
			loadImages();
		} catch (IOException e) {
			e.printStackTrace();
		}

		bottom = new JPanel();
		drawFace = new JButton("Draw face");
		drawFace.addActionListener(this);
		// Every button and the combo send their key events to keyPressed, so the shortcuts work
		// whichever button has focus.
		drawFace.addKeyListener(this);
		bottom.add(drawFace);

		activeElement = new JComboBox();
		activeElement.addPopupMenuListener(this);
		Vector data = buildElementsVector();
		activeElement.setModel(new DefaultComboBoxModel(data));
		activeElement.addKeyListener(this);
		// The combo never takes keyboard focus, so digit and letter keys keep reaching keyPressed
		// through a focused button.
		activeElement.setFocusable(false);
		bottom.add(activeElement);
		
		chooseFromPanel = new JButton("^");
		chooseFromPanel.addActionListener(this);
		chooseFromPanel.addKeyListener(this);
		bottom.add(chooseFromPanel);
		
		reset = new JButton("Reset");
		reset.addActionListener(this);
		reset.addKeyListener(this);
		bottom.add(reset);
		
		

		// Puts the buttons along the bottom edge of the frame's border layout, below the face
		// panel.
		add("South", bottom);

		setSize(WIDTH, HEIGHT); //500x700
		
		//WHEN SELECTING MENUS GO TO BEHIND CANVAS AND RETURN 
		//THIS TRICK IS FOR PAINTING OVER MENUS AGAIN
		RepaintManager.setCurrentManager(new RepaintManager() {
			// Runs Swing's normal repaint first, which clears the face where a closed menu was,
			// and only then redraws it. The flag is cleared afterwards, so one menu close gives
			// one redraw. This manager is set for the whole application.
			public void paintDirtyRegions() {
				super.paintDirtyRegions();
				if (redrawAfterMenu) {
					drawFace();
					redrawAfterMenu = false;
				}
			}
		});

		addMenuBar();
		
		setVisible(true);

		
		
	}



	/**
	 * The order here fixes the digit keys: 1 Shape, 2 Eyebrows, 3 Eyes, 4 Noze, 5 Mouth, 6 Hair.
	 */
	private Vector buildElementsVector() {
		Vector data = new Vector();
		data.add(new ComboElement("S","Shape"));
		data.add(new ComboElement("B","Eyebrows"));
		data.add(new ComboElement("E","Eyes"));
		data.add(new ComboElement("N","Noze"));
		data.add(new ComboElement("M","Mouth"));
		data.add(new ComboElement("H","Hair"));
		return data;
	}


	/**
	 * Reads the number-0 file of each part in turn. ImageIO throws IOException when a file cannot
	 * be read, and the parts after the failing one keep their previous images.
	 */
	private void loadImages() throws IOException {
		noze = ImageIO.read(new File(IMAGES_PATH+"noze_0."+FORMAT));
		mouth = ImageIO.read(new File(IMAGES_PATH+"mouth_0."+FORMAT));
		shape = ImageIO.read(new File(IMAGES_PATH+"shape_0."+FORMAT));
		hair = ImageIO.read(new File(IMAGES_PATH+"hair_0."+FORMAT));
		eyes = ImageIO.read(new File(IMAGES_PATH+"eyes_0."+FORMAT));
		eyebrows = ImageIO.read(new File(IMAGES_PATH+"eyebrows_0."+FORMAT));
		
	}


	/**
	 * Builds the Do, Format and Help menus. Each menu reports to menuSelected and menuDeselected
	 * so the face is redrawn after it closes, and actionPerformed dispatches each item by
	 * comparing the event source.
	 */
	private void addMenuBar() {
		jmb = new JMenuBar();
		JMenu jm = new JMenu("Do");
		jm.addMenuListener(this);
		jmt2 = new JMenuItem("Save image");
		jmt2.addActionListener(this);
		jmt3 = new JMenuItem("Exit");
		jmt3.addActionListener(this);
		jm.add(jmt2);
		jm.addSeparator();
		jm.add(jmt3);
		
		JMenu jm3 = new JMenu("Format");
		jm3.addMenuListener(this);
		jmt31 = new JMenuItem("Save format");
		jmt31.addActionListener(this);
		jm3.add(jmt31);
		
		jmt32 = new JMenuItem("Load format");
		jmt32.addActionListener(this);
		jm3.add(jmt32);
		
		
		JMenu jm2 = new JMenu("Help");
		jm2.addMenuListener(this);
		jmt21 = new JMenuItem("Help");
		jmt21.addActionListener(this);
		jm2.add(jmt21);
		

		jmb.add(jm);
		jmb.add(jm3);
		jmb.add(jm2);
		setJMenuBar(jmb);
	}


	@Override
	public void paint(Graphics g) {
		super.paint(g);
		drawFace();
	}

	private void initialize() {
		// graphics2D and buf are set here, after the frame is visible, because getGraphics returns
		// null for a panel not yet shown. main runs the constructor and this in one task of the event
		// thread, so no paint can come between them.
		graphics2D = (Graphics2D) center.getGraphics();
		buf = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
	}

	public void keyTyped(KeyEvent event) {
	}

	
	@Override
	public void keyPressed(KeyEvent event) {
		// The key code serves keys with no character (function, arrow and page keys); the
		// lower-cased character serves the rest, so N and n act alike.
		final int k = event.getKeyCode();	
		char press = Character.toLowerCase(event.getKeyChar());
		
		// Digits only switch the active part and return without a redraw.
		if ( Character.isDigit(press)){
			modifySelectedElement(press);
			return;
		}else if (press == 'n'){
			changeNoze();
		}else if ( press == 'm'){
			changeMouth();
		}else if ( press == 's'){
			changeShape();
		}else if ( press == 'e'){
			changeEyes();
		}else if ( press == 'b'){
			changeEyebrows();
		}else if ( press == 'h'){
			changeHair();
		}else if ( press == 'q'){ 
			// The bound is checked before the step, so the keyboard never takes csi to 1 or 0;
			// loadFormat can still set any value.
			if ( csi+0.005 < 1 )
				csi += 0.005;
		}else if ( press == 'w'){
			if ( csi-0.005 > 0 )
				csi -= 0.005;
		}else if (k == KeyEvent.VK_F1){
			forward = 1;
		}else if (k == KeyEvent.VK_F2){
			forward = -1;
		}else if (k == KeyEvent.VK_LEFT){
			// Arrow keys resize the active part around its centre: LEFT and RIGHT narrow and widen
			// it, DOWN and UP shrink and grow its height.
			resizeElement(-1,0);
		}else if (k == KeyEvent.VK_RIGHT){
			resizeElement(1,0);
		}else if (k == KeyEvent.VK_DOWN){
			resizeElement(0,-1);
		}else if (k == KeyEvent.VK_UP){
			resizeElement(0,1);
		}else if (k == KeyEvent.VK_PAGE_UP){
			// Page keys move the active part one pixel up or down; no key moves a part sideways.
			moveElement(0,-1);
		}else if (k == KeyEvent.VK_PAGE_DOWN){
			moveElement(0,+1);
		}
			
		// Redraws after any non-digit key, including keys that changed nothing.
		drawFace();

	}

	@Override
	public void keyReleased(KeyEvent event) {
	}


	/**
	 * Maps digits 1 to 6 onto combo indexes 0 to 5; 0, 7, 8 and 9 do nothing.
	 */
	private void modifySelectedElement(char press) {
		
		if ( press == '1'){
			activeElement.setSelectedIndex(0);
		}else if ( press == '2'){
			activeElement.setSelectedIndex(1);
		}else if ( press == '3'){
			activeElement.setSelectedIndex(2);
		}else if ( press == '4'){
			activeElement.setSelectedIndex(3);
		}else if ( press == '5'){
			activeElement.setSelectedIndex(4);
		}else if ( press == '6'){
			activeElement.setSelectedIndex(5);
		}
		
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		Object o = event.getSource();

		if (o == drawFace) {
			drawFace();
		}else if (o == reset) {
			reset();
		}else if (o == jmt3) {
			exit();
		}else if (o == jmt2) {
			saveImage();
		}else if (o == jmt21) {
			openHelp();
		}else if (o == jmt31) {
			saveFormat();
		}else if (o == jmt32) {
			loadFormat();
		}else if (o == chooseFromPanel) {
			chooseFromPanel();
		}
	}

	/**
	 * Prints the JVM's current heap and non-heap memory usage to standard output.
	 */
	private void showMemoryUsage() {
		MemoryMXBean xbean = ManagementFactory.getMemoryMXBean();
		MemoryUsage heap = xbean.getHeapMemoryUsage();
		MemoryUsage nonheap = xbean.getNonHeapMemoryUsage();
		System.out.println("heap:"+heap);
		System.out.println("non heap:"+nonheap);
		System.out.println("*************");
	}

	private void openHelp() {
		new Help();
	}
	

	/**
	 * Puts every part back to file number 0 and its starting geometry, then reloads the images and
	 * redraws; csi and forward keep their current values.
	 */
	private void reset() {
		noze_num = 0;
		mouth_num = 0;
		eyes_num = 0;
		shape_num = 0;
		hair_num = 0;
		eyebrows_num = 0;
		
		NOZE_X = 205;
		NOZE_Y = 258;
		NOZE_WIDTH = 90;
		NOZE_HEIGHT = 150;
		MOUTH_X = 170;
		MOUTH_Y = 410;
		MOUTH_WIDTH = 160;
		MOUTH_HEIGHT = 95;
		EYES_X = 136;
		EYES_Y = 240;
		EYES_WIDTH = 228;
		EYES_HEIGHT = 83;
		SHAPE_X = 50;
		SHAPE_Y = 00;
		SHAPE_WIDTH = 400;
		SHAPE_HEIGHT = 600;
		HAIR_X = 0;
		HAIR_Y = 0;
		HAIR_WIDTH = 500;
		HAIR_HEIGHT = 600;
		EYEBROWS_X = 107;
		EYEBROWS_Y = 208;
		EYEBROWS_WIDTH = 286;
		EYEBROWS_HEIGHT = 80;
		
		try {
			loadImages();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		drawFace();
		
	}
	

	/**
	 * Saves the face, with the csi stretch, to the file chosen in the dialog; cancelling does
	 * nothing.
	 */
	private void saveImage() {
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setDialogTitle("Save image");
		fc.setFileFilter(new ImageFilter());
		int returnVal = fc.showSaveDialog(this);
		if ( returnVal == JFileChooser.APPROVE_OPTION ){
			File file = fc.getSelectedFile();
			saveImage(file);
		}
	}

	private void saveImage(File file) {
		// Create a buffered image in which to draw
		BufferedImage buf = new BufferedImage(WIDTH, HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		// Because the face is rendered into a new buffer, the saved image comes straight from the
		// part fields. After the call, this.buf holds the stretched saved image until the next
		// drawFace() draws over it.
		try {
			// Create a graphics contents on the buffered image
			Graphics2D bufGraphics = (Graphics2D) buf.getGraphics();
			// Draw graphics
			drawFace(bufGraphics);
			// Stretch it by csi as the screen shows it; manipulate() leaves the result in this.buf
			this.buf = buf;
			manipulate();
			// Save the image to a file, as PNG where its name asks for it
			ImageIO.write(this.buf,file.getName().toLowerCase().endsWith(".png") ? "png" : "jpg",file);
		} catch (Exception e) {
			// Any failure, whether in drawing or in writing, is only printed; no message reaches
			// the user.
			e.printStackTrace();
		}
	}

	

	/**
	 * Remembers the folder when the dialog is approved. The face is redrawn whether the dialog was
	 * approved or cancelled, but not when an approval gave no file.
	 */
	private void loadFormat() {
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setDialogTitle("Load format  ");
		
		if ( currentDirectory != null )
			fc.setCurrentDirectory(currentDirectory);
		
		
		int returnVal = fc.showOpenDialog(this);
		if ( returnVal == JFileChooser.APPROVE_OPTION ){
			File file = fc.getSelectedFile();
			currentDirectory = fc.getCurrentDirectory(); 
			if (file == null) 
				return;
			loadFormat(file);
		}
		drawFace();
	}

	/**
	 * Reads key=value properties as written by saveFormat. Part numbers go through the changeX
	 * methods, so a number with no file becomes 0, while geometry and csi are taken as given. A
	 * missing key keeps the current value, and a value that fails to parse stops the rest of the
	 * file, keeping whatever was set before it.
	 */
	private void loadFormat(File file) {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
			//set everyhing to proper value
			if ( p.getProperty("noze_num") != null)
				changeNoze(Integer.parseInt(p.getProperty("noze_num")));
			if ( p.getProperty("mouth_num") != null)
				changeMouth(Integer.parseInt(p.getProperty("mouth_num")));
			if ( p.getProperty("eyes_num") != null)
				changeEyes(Integer.parseInt(p.getProperty("eyes_num")));
			if ( p.getProperty("shape_num") != null)
				changeShape(Integer.parseInt(p.getProperty("shape_num")));
			if ( p.getProperty("hair_num") != null)
				changeHair(Integer.parseInt(p.getProperty("hair_num")));
			if ( p.getProperty("eyebrows_num") != null)
				changeEyebrows(Integer.parseInt(p.getProperty("eyebrows_num")));
			
			if ( p.getProperty("csi") != null)
				csi = Double.parseDouble(p.getProperty("csi"));
			
			if ( p.getProperty("NOZE_WIDTH") != null)
				NOZE_WIDTH = Integer.parseInt(p.getProperty("NOZE_WIDTH"));
			if ( p.getProperty("NOZE_HEIGHT") != null)
				NOZE_HEIGHT = Integer.parseInt(p.getProperty("NOZE_HEIGHT"));
			if ( p.getProperty("NOZE_X") != null)
				NOZE_X = Integer.parseInt(p.getProperty("NOZE_X"));
			if ( p.getProperty("NOZE_Y") != null)
				NOZE_Y = Integer.parseInt(p.getProperty("NOZE_Y"));
			
			if ( p.getProperty("SHAPE_WIDTH") != null)
				SHAPE_WIDTH = Integer.parseInt(p.getProperty("SHAPE_WIDTH"));
			if ( p.getProperty("SHAPE_HEIGHT") != null)
				SHAPE_HEIGHT = Integer.parseInt(p.getProperty("SHAPE_HEIGHT"));
			if ( p.getProperty("SHAPE_X") != null)
				SHAPE_X = Integer.parseInt(p.getProperty("SHAPE_X"));
			if ( p.getProperty("SHAPE_Y") != null)
				SHAPE_Y = Integer.parseInt(p.getProperty("SHAPE_Y"));
			
			if ( p.getProperty("EYEBROWS_WIDTH") != null)
				EYEBROWS_WIDTH = Integer.parseInt(p.getProperty("EYEBROWS_WIDTH"));
			if ( p.getProperty("EYEBROWS_HEIGHT") != null)
				EYEBROWS_HEIGHT = Integer.parseInt(p.getProperty("EYEBROWS_HEIGHT"));
			if ( p.getProperty("EYEBROWS_X") != null)
				EYEBROWS_X = Integer.parseInt(p.getProperty("EYEBROWS_X"));
			if ( p.getProperty("EYEBROWS_Y") != null)
				EYEBROWS_Y = Integer.parseInt(p.getProperty("EYEBROWS_Y"));
			
			if ( p.getProperty("EYES_WIDTH") != null)
				EYES_WIDTH = Integer.parseInt(p.getProperty("EYES_WIDTH"));
			if ( p.getProperty("EYES_HEIGHT") != null)
				EYES_HEIGHT = Integer.parseInt(p.getProperty("EYES_HEIGHT"));
			if ( p.getProperty("EYES_X") != null)
				EYES_X = Integer.parseInt(p.getProperty("EYES_X"));
			if ( p.getProperty("EYES_Y") != null)
				EYES_Y = Integer.parseInt(p.getProperty("EYES_Y"));
			
			if ( p.getProperty("MOUTH_WIDTH") != null)
				MOUTH_WIDTH = Integer.parseInt(p.getProperty("MOUTH_WIDTH"));
			if ( p.getProperty("MOUTH_HEIGHT") != null)
				MOUTH_HEIGHT = Integer.parseInt(p.getProperty("MOUTH_HEIGHT"));
			if ( p.getProperty("MOUTH_X") != null)
				MOUTH_X = Integer.parseInt(p.getProperty("MOUTH_X"));
			if ( p.getProperty("MOUTH_Y") != null)
				MOUTH_Y = Integer.parseInt(p.getProperty("MOUTH_Y"));
			
			if ( p.getProperty("HAIR_WIDTH") != null)
				HAIR_WIDTH = Integer.parseInt(p.getProperty("HAIR_WIDTH"));
			if ( p.getProperty("HAIR_HEIGHT") != null)
				HAIR_HEIGHT = Integer.parseInt(p.getProperty("HAIR_HEIGHT"));
			if ( p.getProperty("HAIR_X") != null)
				HAIR_X = Integer.parseInt(p.getProperty("HAIR_X"));
			if ( p.getProperty("HAIR_Y") != null)
				HAIR_Y = Integer.parseInt(p.getProperty("HAIR_Y"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the current face state to the file chosen in the dialog and remembers its folder;
	 * cancelling writes nothing.
	 */
	private void saveFormat() {
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setDialogTitle("Save format");
		
		if ( currentDirectory != null )
			fc.setCurrentDirectory(currentDirectory);
		
		int returnVal = fc.showSaveDialog(this);
		if ( returnVal == JFileChooser.APPROVE_OPTION ){
			File file = fc.getSelectedFile();
			
			currentDirectory = fc.getCurrentDirectory(); 
			
			saveFormat(file);
		}
	}


	/**
	 * Writes one key=value line per state field, using the exact key names loadFormat looks up, so
	 * java.util.Properties can read the file back.
	 */
	private void saveFormat(File file) {
		PrintWriter pw;
		try {
			pw = new PrintWriter(file);
			
			pw.println("noze_num="+noze_num);
			pw.println("mouth_num="+mouth_num);
			pw.println("eyes_num="+eyes_num);
			pw.println("shape_num="+shape_num);
			pw.println("hair_num="+hair_num);
			pw.println("eyebrows_num="+eyebrows_num);
			pw.println("csi="+csi);
			pw.println("NOZE_WIDTH="+NOZE_WIDTH);
			pw.println("NOZE_HEIGHT="+NOZE_HEIGHT);
			pw.println("NOZE_X="+NOZE_X);
			pw.println("NOZE_Y="+NOZE_Y);
			pw.println("SHAPE_WIDTH="+SHAPE_WIDTH);
			pw.println("SHAPE_HEIGHT="+SHAPE_HEIGHT);
			pw.println("SHAPE_X="+SHAPE_X);
			pw.println("SHAPE_Y="+SHAPE_Y);
			pw.println("EYEBROWS_WIDTH="+EYEBROWS_WIDTH);
			pw.println("EYEBROWS_HEIGHT="+EYEBROWS_HEIGHT);
			pw.println("EYEBROWS_X="+EYEBROWS_X);
			pw.println("EYEBROWS_Y="+EYEBROWS_Y);
			pw.println("EYES_WIDTH="+EYES_WIDTH);
			pw.println("EYES_HEIGHT="+EYES_HEIGHT);
			pw.println("EYES_X="+EYES_X);
			pw.println("EYES_Y="+EYES_Y);
			pw.println("MOUTH_WIDTH="+MOUTH_WIDTH);
			pw.println("MOUTH_HEIGHT="+MOUTH_HEIGHT);
			pw.println("MOUTH_X="+MOUTH_X);
			pw.println("MOUTH_Y="+MOUTH_Y);
			pw.println("HAIR_WIDTH="+HAIR_WIDTH);
			pw.println("HAIR_HEIGHT="+HAIR_HEIGHT);
			pw.println("HAIR_X="+HAIR_X);
			pw.println("HAIR_Y="+HAIR_Y);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disposes the frame, then ends the JVM with status 0.
	 */
	private void exit(){
		dispose();
		System.exit(0);
	}

	/**
	 * Grows width and height by 2*dx and 2*dy and shifts the corner back by dx and dy, keeping the
	 * centre fixed. For example, the nose at x 205 with width 90 (centre 250) becomes x 204 with
	 * width 92 after RIGHT, and its centre is still 250. The part acted on is the combo's selected
	 * item.
	 */
	private void resizeElement(int dx, int dy) {
		
		ComboElement ce = (ComboElement)activeElement.getSelectedItem();
		String code = ce.getCode();
		if (code.equals(TYPE_NOZE)) {
			NOZE_WIDTH += 2*dx;
			NOZE_HEIGHT += 2*dy;
			NOZE_X -= dx;
			NOZE_Y -= dy;
		}else if (code.equals(TYPE_SHAPE)){
			SHAPE_WIDTH += 2*dx;
			SHAPE_HEIGHT += 2*dy;
			SHAPE_X -= dx;
			SHAPE_Y -= dy;
		}else if (code.equals(TYPE_EYEBROWS)){
			EYEBROWS_WIDTH +=2*dx;
			EYEBROWS_HEIGHT +=2*dy;
			EYEBROWS_X -=dx;
			EYEBROWS_Y -=dy;
		}else if (code.equals(TYPE_EYE)){
			EYES_WIDTH += 2*dx;
			EYES_HEIGHT += 2*dy;
			EYES_X -= dx;
			EYES_Y -= dy;
		}else if (code.equals(TYPE_MOUTH)){
			MOUTH_WIDTH += 2*dx;
			MOUTH_HEIGHT += 2*dy;
			MOUTH_X -= dx;
			MOUTH_Y -= dy;
		}else if (code.equals(TYPE_HAIR)){
			HAIR_WIDTH += 2*dx;
			HAIR_HEIGHT += 2*dy;
			HAIR_X -= dx;
			HAIR_Y -= dy;
		}
	}

	/**
	 * Shifts the selected part's corner by dx and dy without changing its size; the page keys pass
	 * only dy.
	 */
	private void moveElement(int dx, int dy) {
		
		ComboElement ce = (ComboElement)activeElement.getSelectedItem();
		String code = ce.getCode();
		if (code.equals(TYPE_NOZE)) {
			NOZE_X += dx;
			NOZE_Y += dy;
		}else if (code.equals(TYPE_SHAPE)){
			SHAPE_X += dx;
			SHAPE_Y += dy;
		}else if (code.equals(TYPE_EYEBROWS)){
			EYEBROWS_X +=dx;
			EYEBROWS_Y +=dy;
		}else if (code.equals(TYPE_EYE)){
			EYES_X += dx;
			EYES_Y += dy;
		}else if (code.equals(TYPE_MOUTH)){
			MOUTH_X += dx;
			MOUTH_Y += dy;
		}else if (code.equals(TYPE_HAIR)){
			HAIR_X += dx;
			HAIR_Y += dy;
		}
		
	}
	

	/**
	 * Steps the nose file number by forward; the other no-argument changeX methods do the same for
	 * their own parts.
	 */
	private void changeNoze() {
		changeNoze(noze_num+1*forward);
	}

	/**
	 * Sets the number, then loads that file if it exists and falls back to number 0 if not.
	 * Stepping past the last file therefore wraps to 0, and stepping back from 0 tries -1, finds
	 * nothing and stays at 0. If a read fails, the error is printed and the old image stays while
	 * the number has already changed.
	 */
	private void changeNoze(int numNoze) {
		try {
			noze_num = numNoze;
			boolean exists = new File(IMAGES_PATH+"noze_"+noze_num+"."+FORMAT).exists();
			if ( exists){
				noze = ImageIO.read(new File(IMAGES_PATH+"noze_"+noze_num+"."+FORMAT));
			}else {
				noze = ImageIO.read(new File(IMAGES_PATH+"noze_0."+FORMAT));
				noze_num = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void changeShape() {
		changeShape(shape_num+1*forward);
	}

	/**
	 * Same load-or-fall-back-to-0 rule as changeNoze(int), applied to the face shape; the
	 * eyebrows, hair, eyes and mouth versions below follow it too.
	 */
	private void changeShape(int numShape) {

		try {
			shape_num = numShape;
			boolean exists = new File(IMAGES_PATH+"shape_"+shape_num+"."+FORMAT).exists();
			if ( exists){
				shape = ImageIO.read(new File(IMAGES_PATH+"shape_"+shape_num+"."+FORMAT));
			}else {
				shape = ImageIO.read(new File(IMAGES_PATH+"shape_0."+FORMAT));
				shape_num = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void changeEyebrows() {
		changeEyebrows(eyebrows_num+1*forward);
	}

	private void changeEyebrows(int numEyebrows) {

		try {
			eyebrows_num = numEyebrows;
			boolean exists = new File(IMAGES_PATH+"eyebrows_"+eyebrows_num+"."+FORMAT).exists();
			if ( exists){
				eyebrows = ImageIO.read(new File(IMAGES_PATH+"eyebrows_"+eyebrows_num+"."+FORMAT));
			}else {
				eyebrows = ImageIO.read(new File(IMAGES_PATH+"eyebrows_0."+FORMAT));
				eyebrows_num = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	private void changeHair() {
		changeHair(hair_num+1*forward);
	}

	private void changeHair(int numHair) {

		try {
			hair_num = numHair;
			boolean exists = new File(IMAGES_PATH+"hair_"+hair_num+"."+FORMAT).exists();
			if ( exists){
				hair = ImageIO.read(new File(IMAGES_PATH+"hair_"+hair_num+"."+FORMAT));
			}else {
				hair = ImageIO.read(new File(IMAGES_PATH+"hair_0."+FORMAT));
				hair_num = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void changeEyes() {
		changeEyes(eyes_num+1*forward);
	}

	private void changeEyes(int numEyes) {

		
		try {
			eyes_num = numEyes;
			boolean exists = new File(IMAGES_PATH+"eyes_"+eyes_num+"."+FORMAT).exists();
			if ( exists){
				eyes = ImageIO.read(new File(IMAGES_PATH+"eyes_"+eyes_num+"."+FORMAT));
			}else {
				eyes = ImageIO.read(new File(IMAGES_PATH+"eyes_0."+FORMAT));
				eyes_num = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void changeMouth() {
		changeMouth(mouth_num+1*forward);
	}

	private void changeMouth(int numMouth) {

		
		try {
			mouth_num = numMouth;
			boolean exists = new File(IMAGES_PATH+"mouth_"+mouth_num+"."+FORMAT).exists();
			if ( exists){
				mouth = ImageIO.read(new File(IMAGES_PATH+"mouth_"+mouth_num+"."+FORMAT));
			}else {
				mouth = ImageIO.read(new File(IMAGES_PATH+"mouth_0."+FORMAT));
				mouth_num = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Renders the parts into buf, stretches buf and copies it onto the face panel; it needs
	 * initialize() to have run, since it uses both buf and graphics2D.
	 */
	private void drawFace() {
		
		Graphics2D bufGraphics = (Graphics2D) buf.getGraphics();
		
		drawFace(bufGraphics);
		
		// manipulate() swaps buf for a new image, so the copy below must read the field after this
		// call, not a local taken before it.
		manipulate();
		graphics2D.drawImage(buf, 0, 0, WIDTH, HEIGHT, null);
		
	}
	
	/**
	 * Clears to white and draws the parts back to front: shape, hair, nose, mouth, eyes, eyebrows,
	 * so that later parts cover earlier ones where they overlap.
	 */
	private void drawFace(Graphics2D g) {
		
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		
		// The five overlays, but not the shape, pass through makeColorTransparent with white on
		// every draw, and the result replaces the field, so each draw starts from the previous
		// draw's output.
		eyes = Transparency.makeColorTransparent(eyes,Color.WHITE);
		mouth = Transparency.makeColorTransparent(mouth,Color.WHITE);
		eyebrows = Transparency.makeColorTransparent(eyebrows,Color.WHITE);
		hair = Transparency.makeColorTransparent(hair,Color.WHITE);
		noze = Transparency.makeColorTransparent(noze,Color.WHITE);
		
		// The shape goes first, unchanged, as the base that the other parts sit on.
		g.drawImage(shape, SHAPE_X, SHAPE_Y, SHAPE_WIDTH, SHAPE_HEIGHT, null, null);
		g.drawImage(hair, HAIR_X, HAIR_Y, HAIR_WIDTH, HAIR_HEIGHT, null, null);
		
		g.drawImage(noze, NOZE_X, NOZE_Y, NOZE_WIDTH, NOZE_HEIGHT, null, null);
		
		g.drawImage(mouth, MOUTH_X, MOUTH_Y, MOUTH_WIDTH, MOUTH_HEIGHT, null, null);
		g.drawImage(eyes, EYES_X, EYES_Y, EYES_WIDTH, EYES_HEIGHT, null, null);
		
		
		g.drawImage(eyebrows, EYEBROWS_X, EYEBROWS_Y, EYEBROWS_WIDTH, EYEBROWS_HEIGHT, null,null);
		
		
	}
	
	
	/**
	 * Slices buf into the rows above and below the nose bottom and hands both slices to
	 * mergeVertically, which replaces buf. getSubimage throws if refY falls outside the image.
	 */
	private void manipulate() {
		int h = buf.getHeight();
		int w = buf.getWidth();
		
		// split at the bottom of the nose and stretch both parts by csi
		int refY = NOZE_Y+NOZE_HEIGHT;
		// With the defaults, refY is 258 + 150 = 408, giving a 500x408 top slice and a 500x292
		// bottom slice.
		mergeVertically(buf.getSubimage(0,0,w,refY),buf.getSubimage(0,refY,w,h-refY));
		
	}

		

	/**
	 * Builds a new buf as tall as both slices together, then draws the top slice scaled to csi of
	 * that height and the bottom slice below it, scaled to the rest. For example, with slices of
	 * 408 and 292 rows and csi 0.5, the top is squeezed into 350 rows and the bottom is stretched
	 * to 350 rows starting at row 350.
	 */
	private void mergeVertically(BufferedImage buf1, BufferedImage buf2){
		int h1 = buf1.getHeight();
		int w1 = buf1.getWidth();
		int h2 = buf2.getHeight();
		int w2 = buf2.getWidth();
		
		int totH = h1+h2;
		
		try{
			buf = new BufferedImage(w1,totH,BufferedImage.TYPE_INT_RGB);
			
			Graphics bufGraphics = buf.getGraphics();
			
			bufGraphics.drawImage(buf1,0,0,w1, (int)(csi*totH),null);
			bufGraphics.drawImage(buf2,0,(int)(csi*totH),w2, (int)((1-csi)*totH) ,null);
		}catch (Exception e) {
		}
		
	}


	/**
	 * Opens a TexturesPanel of every file for the selected part and applies the chosen index as
	 * that part's file number. The index matches the file number because loadAllElements reads
	 * files from 0 upward and stops at the first gap. An index of -1 leaves the part as it is.
	 */
	public void chooseFromPanel() {
		
		ComboElement ce = (ComboElement)activeElement.getSelectedItem();
		String code = ce.getCode();
		if ( code.equals(TYPE_NOZE)){
			TexturesPanel tp = new TexturesPanel(loadAllElements(NOZE_PATH),90,150);
			int indx = tp.getSelectedIndex();
			if ( indx != -1)
				changeNoze(indx);
		}else if ( code.equals(TYPE_SHAPE)){
			TexturesPanel tp = new TexturesPanel(loadAllElements(SHAPE_PATH),100,150);
			int indx = tp.getSelectedIndex();
			if ( indx != -1)
				changeShape(indx);
		}else if ( code.equals(TYPE_EYE)){
			TexturesPanel tp = new TexturesPanel(loadAllElements(EYE_PATH),200,90);
			int indx = tp.getSelectedIndex();
			if ( indx != -1)
				changeEyes(indx);
		}else if ( code.equals(TYPE_EYEBROWS)){
			TexturesPanel tp = new TexturesPanel(loadAllElements(EYEBROWS_PATH),150,50);
			int indx = tp.getSelectedIndex();
			if ( indx != -1)
				changeEyebrows(indx);
		}else if ( code.equals(TYPE_MOUTH)){
			TexturesPanel tp = new TexturesPanel(loadAllElements(MOUTH_PATH),180,95);
			int indx = tp.getSelectedIndex();
			if ( indx != -1)
				changeMouth(indx);
		}else if ( code.equals(TYPE_HAIR)){
			TexturesPanel tp = new TexturesPanel(loadAllElements(HAIR_PATH),123,150);
			int indx = tp.getSelectedIndex();
			if ( indx != -1)
				changeHair(indx);
		}
		// Redraws even when nothing was chosen.
		drawFace();
	}

	/**
	 * Reads path0, path1 and so on until the first number with no file, so a gap hides every later
	 * file. Each image is converted to an ARGB BufferedImage. No files gives an empty array, and
	 * an unreadable file makes the method return null.
	 */
	private BufferedImage[] loadAllElements(String path) {
		int num = 0;
		Vector images = new Vector();
		BufferedImage[] imgs = null;
		Image img;
		try {
			while (true){
				boolean exists = new File(IMAGES_PATH+path+num+"."+FORMAT).exists();
				if ( exists){
					img = ImageIO.read(new File(IMAGES_PATH+path+num+"."+FORMAT));
					images.add(img);
					num++;
				}
				else{
					break;
				}
			}	
			
			imgs = new BufferedImage[images.size()];
			for (int i = 0; i < images.size(); i++) {
				img = ((Image)images.elementAt(i));
				imgs[i] = fromImageToBufferedImage(img,null);
			}
			
			return imgs;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return imgs;
	}



	/**
	 * Opening a menu cancels a pending redraw; closing one, in menuDeselected, requests it.
	 */
	@Override
	public void menuSelected(MenuEvent event) {
		redrawAfterMenu = false;
	}

	@Override
	public void menuDeselected(MenuEvent event) {
		redrawAfterMenu = true;
	}

	@Override
	public void menuCanceled(MenuEvent event) {
	}
	
	

	/**
	 * Filter for the image save dialog: it accepts folders, so the user can browse, and names
	 * ending in png, jpg or jpeg in any case.
	 */
	class ImageFilter extends FileFilter {

		public boolean accept(File file) {
			// Allow only directories, or files with ".png", ".jpg" or ".jpeg" extension
			if ( file.isDirectory() )
				return true;
			String extension = null;
			String name = file.getName();
			int dotIndex = name.lastIndexOf('.');
			// dotIndex > 0 rejects names that are only an extension, such as .png, and the length
			// check rejects a trailing dot.
			if ( dotIndex > 0 && dotIndex < name.length()-1 ){
				extension = name.substring(dotIndex+1).toLowerCase(); 
			}
			if ( extension != null ){
				if ( "png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) )
					return true;
				else
					return false;
			}
			return false;
		}


		public String getDescription() {
			return "*.jpg , *.jpeg , *.png";
		}

	}
	

	/**
	 * Drop handler for the face panel: it accepts any drag that offers a file list and reads each
	 * dropped file as a saved format.
	 */
	class FileTransferhandler extends TransferHandler {
		public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
			for (int i = 0; i < transferFlavors.length; i++) {
				// The drop is accepted when one of the offered flavors is a file list.
				if ( transferFlavors[i].equals(DataFlavor.javaFileListFlavor) ) 
					return true;
			}
			return false;
		}
		
		public boolean importData(JComponent comp, Transferable t) {
			List list;
			try {
				list = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
				Iterator itera = list.iterator();
				// Files are loaded one after another, each followed by a redraw, so with several
				// files the later ones override any keys they share with earlier ones; entries
				// that are not File objects are skipped.
				while (itera.hasNext()) {
					Object o = itera.next();
					if ( ! (o instanceof File))
						continue;
					File file = ((File)o);
					loadFormat(file);
					drawFace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return false;
		}
	}
	
	
	/**
	 * Combo item pairing a one-letter part code with its display label; toString returns the label
	 * the combo shows.
	 */
	class ComboElement {
		String code = null;
		String value = null;
		
		public ComboElement(String code, String value) {
			this.code = code;
			this.value = value;
		}
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String toString() {
			return value;
		}
	}


	@Override
	public void popupMenuCanceled(PopupMenuEvent event) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
		// Closing the part combo's popup requests a redraw, just as closing a menu does.
		redrawAfterMenu = true;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
	}
	
	
	/**
	 * 
	 * @param image Image you want to convert to BufferedImage
	 * @param color Color that will be transparent or null
	 * @return Transparent BufferedImage
	 */
	public static BufferedImage fromImageToBufferedImage(Image image, Color color){
		// When a color is given, the image is first passed to makeColorTransparent with it;
		// loadAllElements passes null and skips this step.
		if ( color != null )
			image = Transparency.makeColorTransparent(image,color);

		int width = image.getWidth(null);
		int height = image.getHeight(null);

		// ARGB keeps any alpha in the source; the fill with alpha 0 leaves the background clear
		// before the image is drawn at its own size.
		BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = (Graphics2D) bufImage.getGraphics();
		g2.setColor(new Color(255,255,255,0));
		g2.fillRect(0, 0, width, height);
		g2.drawImage(image, 0, 0, width,height, null);
		return bufImage;
	}
	
		


}
