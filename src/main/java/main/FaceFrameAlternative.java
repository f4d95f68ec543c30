/*
 * Draws an adjustable face outline on a Swing panel, lets the keyboard reshape it, saves it as a
 * JPEG, and saves its six shape parameters to or loads them from a properties file. Each change
 * goes through drawFace(), which computes the vertices from the width, chin and alfa fields into
 * an off-screen image. It then re-stacks that image at the cheek row with manipulate and paints
 * the result through the Graphics that initialize stores. SFI and TFI are recomputed on each draw
 * and shown in the bottom fields. A custom RepaintManager redraws the face once a menu has closed
 * over it.
 */
package main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import objects.Transparency;

public class FaceFrameAlternative
	extends JFrame
	implements KeyListener, ActionListener, MenuListener {
	
	/**
	 * The face is painted straight onto this panel through a Graphics taken once by initialize, so
	 * it is not part of Swing's own painting and is wiped whenever the panel repaints.
	 */
	JPanel center=null;
	private Graphics2D graphics2D;

	/**
	 * Frame size, and also the size of every off-screen image, so the picture is always 500 by 700
	 * pixels.
	 */
	int HEIGHT=700;
	int WIDTH=500;
	/**
	 * Each horizontal feature is centred on x = BASE_H + FRAME_WIDTH/2 = 250, with its ends at 250
	 * minus and plus half its width. FRAME_HEIGHT places the jaw rows at 2/3 and 5/6 of it below
	 * BASE_V.
	 */
	int FRAME_WIDTH=300;
	int FRAME_HEIGHT=FRAME_WIDTH;
	int BASE_V=100;
	int BASE_H=100;
	int TEMPLES_WIDTH=200; 
	int UPPER_JAW_WIDTH=100;
	int LOW_JAW_WIDTH=200;
	int CHEEK_BONE_WIDTH=FRAME_WIDTH; 
	/**
	 * Distance from the upper-jaw row down to the chin row, 300/3 = 100 pixels at start.
	 */
	int CHIN_BAND=FRAME_HEIGHT/3;
	//Face Shape Index
	double SFI=(double)2*FRAME_HEIGHT/3/CHEEK_BONE_WIDTH;
	//Temple Face Index
	double TFI=(((double)2*FRAME_HEIGHT/3)+CHIN_BAND)/CHEEK_BONE_WIDTH;
	//moltiplicative factor relative to the eyebrow
	double alfa=2;
	
	/**
	 * Set by menuDeselected and cleared after one redraw in the RepaintManager hook, so the face
	 * comes back once the area under a closed menu has been repainted.
	 */
	private boolean redrawAfterMenu=false;
	JFileChooser fc = new JFileChooser();
	
	
	Transparency transparency=new Transparency();
	float alpha=0.5f;
	private JPanel bottom;
	private JMenuBar jmb;
	private JMenuItem jmt2;
	private JMenuItem jmt3;
	public String IMAGES_PATH = "lib/images/";
	
	private JMenuItem jmt21;
	private JMenuItem jmt31;
	private JMenuItem jmt32;
	private JButton drawFace;	
	private JButton reset;	
	
	private JTextField display_TFI;	
	private JTextField display_SFI;	
	
	/**
	 * Vertex coordinates, rewritten by every drawFace(Graphics2D) call; manipulate reads
	 * Y_CHEEK_LEFT afterwards and so cuts at the cheek row of the picture just drawn.
	 */
	private int X_TEMPLE_RIGHT;
	private int Y_TEMPLE_RIGHT;
	private int X_TEMPLE_LEFT;
	private int Y_TEMPLE_LEFT;
	private int X_CHEEK_RIGHT;
	private int Y_CHEEK_RIGHT;
	private int X_CHEEK_LEFT;
	 
	private int X_UPPER_JAW_LEFT;
	private int Y_CHEEK_LEFT;
	private int X_UPPER_JAW_RIGHT;
	private int Y_UPPER_JAW_RIGHT;
	private int Y_UPPER_JAW_LEFT;
	private int X_LOW_JAW_RIGHT;
	private int Y_LOW_JAW_RIGHT;
	private int X_LOW_JAW_LEFT;
	private int Y_LOW_JAW_LEFT;
	private int X_CHIN_RIGHT;
	private int Y_CHIN_RIGHT;
	private int X_CHIN_LEFT;
	private int Y_CHIN_LEFT;
	
		
	public static void main(String[] args) {
		// On the event thread, so that no paint runs before initialize() has set the Graphics
		SwingUtilities.invokeLater(() -> {
		FaceFrameAlternative ff=new FaceFrameAlternative();
		ff.initialize();
		});
	}
	
	
	public FaceFrameAlternative() {
		super("Identikit 1.0.9 ");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
		center=new JPanel();
		center.setBackground(Color.WHITE);
		add(center);
		bottom=new JPanel();
		drawFace=new JButton("Draw face");
		drawFace.addActionListener(this);
		// Key presses reach keyPressed only while one of the two buttons has focus; typing in the
		// SFI or TFI field does not change the face.
		drawFace.addKeyListener(this);
		bottom.add(drawFace);
		reset=new JButton("Reset");
		reset.addActionListener(this);
		reset.addKeyListener(this);
		bottom.add(reset);
		display_SFI=new JTextField(5);
		display_TFI=new JTextField(5);
		JLabel text = new JLabel("SFI:");
		bottom.add(text);
		bottom.add(display_SFI);
		text = new JLabel("TFI:");
		bottom.add(text);
		bottom.add(display_TFI);
		
		add("South",bottom);
		setSize(WIDTH, HEIGHT);

		
		// setCurrentManager replaces the repaint manager for the whole application; after each
		// dirty-region paint it redraws the face if a menu has just closed.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void paintDirtyRegions() {
				super.paintDirtyRegions();
				
				if (redrawAfterMenu == true) {
					drawFace();
					redrawAfterMenu = false;
				}
			}
		});
		addMenuBar();

		setVisible(true);

	}
	
	private void addMenuBar() {
		jmb = new JMenuBar();

		// Add Do menu
		JMenu jm = new JMenu("Do");
		jm.addMenuListener(this);
		jmt2 = new JMenuItem("Save image");
		jmt2.addActionListener(this);
		jmt3 = new JMenuItem("Exit");
		jmt3.addActionListener(this);

		jm.add(jmt2);
		// Add a separator
		jm.addSeparator();
		jm.add(jmt3);

		// Add Format menu
		JMenu jm3 = new JMenu("Format");
		jm3.addMenuListener(this);
		jmt31 = new JMenuItem("Save format");
		jmt31.addActionListener(this);
		jm3.add(jmt31);
		jmt32 = new JMenuItem("Load format");
		jmt32.addActionListener(this);
		jm3.add(jmt32);

		// Add Help menu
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



	/**
	 * super.paint repaints the panel and erases the directly drawn face, so drawFace must follow
	 * it.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		drawFace();
	}
	
	private void initialize(){
	 	// getGraphics gives null until the panel is displayable, so this must run after
	 	// setVisible(true) in the constructor, and any drawFace call before it fails.
	 	graphics2D = (Graphics2D) center.getGraphics();
	}

	public void keyTyped(KeyEvent event) {
	}
	
   public void keyPressed(KeyEvent event){ 

      	// Each key changes one parameter and redraws. Widths step by 10, the chin band by 5 and
      	// alfa by 0.1. Only alfa has a limit: it stays above -2/3, below which the cheek line at
      	// 100+200/(alfa+1) leaves the 700-pixel picture that manipulate splits there.
      	char press = Character.toLowerCase(event.getKeyChar());
      	
      	if (press=='a')
      		alfa+=0.1;
      	else if (press=='s' && alfa-0.1 > -2.0/3)
    		alfa-=0.1;
      	else if (press=='q')
      		CHEEK_BONE_WIDTH+=10;
      	else if (press=='w')
      		CHEEK_BONE_WIDTH-=10;
      	else if (press=='e')
      		TEMPLES_WIDTH+=10;
      	else if (press=='r')
      		TEMPLES_WIDTH-=10;
   		else if (press=='d')
      		CHIN_BAND+=5;
		else if (press=='f')
    		CHIN_BAND-=5;
   		else if (press=='z')
      		UPPER_JAW_WIDTH+=10;
		else if (press=='x')
    		UPPER_JAW_WIDTH-=10;
   		else if (press=='c')
      		LOW_JAW_WIDTH+=10;
		else if (press=='v')
    		LOW_JAW_WIDTH-=10;
		// Redraws after every key, including unmapped ones. Widths have no bound: at 0 both ends
		// of a segment meet at x = 250, and below 0 they swap sides.
		drawFace();
    }


	public void keyReleased(KeyEvent event){
	}

	
	public void actionPerformed(ActionEvent event) { 
		// Sources are compared by identity with the stored buttons and menu items; any other
		// source does nothing.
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
		}
	}
	
	/***************************************************************************************************************************************************************/
	/*************************************************************FILE MANIPULATION METHODS*************************************************************************/
	/***************************************************************************************************************************************************************/
	 /**
 	  * Method to open help window
 	  */
	 private void openHelp(){
	  new Help();
	 }


	 
	 /**
 	  * Method to redraw the face
 	  */
	  private void reset(){
		  drawFace();
	  }
  

	  /**
 	  * Method to save image  
 	  */
  private void saveImage(){
   // choose new filename
   fc.setDialogType(JFileChooser.SAVE_DIALOG);
   fc.setDialogTitle("Save image");
   int returnVal = fc.showSaveDialog(this);
   // then save object to file
   if (returnVal == JFileChooser.APPROVE_OPTION) {
    File file = fc.getSelectedFile();
    saveImage(file);   
   }
  }
  
  
  private void saveImage(File file) {
	   
	   // Draws the face without the manipulate step used on screen and writes JPEG whatever
	   // extension the chosen file has; errors are only printed.
	   BufferedImage buf 	
	     = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
	   
	   try{
	   
	       Graphics2D bufGraphics = (Graphics2D) buf.getGraphics();
	      
	       // Like a screen draw, this also rewrites the vertex fields and the SFI and TFI text
	       // fields.
	       this.drawFace(bufGraphics);
	
	       ImageIO.write(buf, "jpg", file);  
	    }catch(Exception e){
	     e.printStackTrace();
	    } 
	  }


	/**
 	  * Method to load image format  
 	  */
  private void loadFormat(){
   // choose new filename
   fc.setDialogType(JFileChooser.OPEN_DIALOG);
   fc.setDialogTitle("Load format  ");
   int returnVal = fc.showOpenDialog(this);
   if (returnVal == JFileChooser.APPROVE_OPTION) {
    File file = fc.getSelectedFile();

    if(file == null) {
     return;
    }
    loadFormat(file);
   }

   // Redraws even when the dialog is cancelled; only a null selected file returns before this.
   drawFace();
  
   
  }
  
  /**
	 * load the format properties from the given file
	 * @param file   existing  file to be uploaded
	 */
	private void loadFormat(File file){
	 // Each key is optional and a missing one keeps its current value. Keys are read in order, so
	 // a bad number stops the rest: with alfa=1.5 and CHEEK_BONE_WIDTH=abc, alfa becomes 1.5 and
	 // the other four stay unchanged.
	 Properties p = new Properties();
     
		try (FileInputStream in = new FileInputStream(file)) {
		 p.load(in);
		 if ( p.getProperty("alfa") != null)
			 alfa = Double.parseDouble(p.getProperty("alfa"));
		 if ( p.getProperty("CHEEK_BONE_WIDTH") != null)
			 CHEEK_BONE_WIDTH = Integer.parseInt(p.getProperty("CHEEK_BONE_WIDTH"));
		 if ( p.getProperty("TEMPLES_WIDTH") != null)
			 TEMPLES_WIDTH = Integer.parseInt(p.getProperty("TEMPLES_WIDTH"));
		 if ( p.getProperty("CHIN_BAND") != null)
			 CHIN_BAND = Integer.parseInt(p.getProperty("CHIN_BAND"));
		 if ( p.getProperty("UPPER_JAW_WIDTH") != null)
			 UPPER_JAW_WIDTH = Integer.parseInt(p.getProperty("UPPER_JAW_WIDTH"));
		 if ( p.getProperty("LOW_JAW_WIDTH") != null)
			 LOW_JAW_WIDTH = Integer.parseInt(p.getProperty("LOW_JAW_WIDTH"));
		}catch (Exception e) {
		   e.printStackTrace();
		}

	}

	 /**
 	  * Method to save format file  
 	  */
  private void saveFormat(){
   // choose new filename
   fc.setDialogType(JFileChooser.SAVE_DIALOG);
   fc.setDialogTitle("Save format");
   int returnVal = fc.showSaveDialog(this);
   // then save object to file
   if (returnVal == JFileChooser.APPROVE_OPTION) {
    File file = fc.getSelectedFile();
    saveFormat(file);   
   }
  }
  
  
  private void saveFormat(File file) {
	   
	   try{
		  // Writes key=value lines under the same six names loadFormat reads, so a saved file
		  // loads back to the same values; PrintWriter replaces any existing file.
		  PrintWriter pw = new PrintWriter(file);
		  pw.println("alfa="+alfa);
		  pw.println("CHEEK_BONE_WIDTH="+CHEEK_BONE_WIDTH);
		  pw.println("TEMPLES_WIDTH="+TEMPLES_WIDTH);
		  pw.println("CHIN_BAND="+CHIN_BAND);
		  pw.println("UPPER_JAW_WIDTH="+UPPER_JAW_WIDTH);
		  pw.println("LOW_JAW_WIDTH="+LOW_JAW_WIDTH);
		  pw.close();
	   }catch(Exception e){
		 e.printStackTrace();
	   }
  }


	 /**
 	  * Method to close main frame 
 	  */
	 private void exit(){
	  dispose();
	  System.exit(0);
	 }
	 /***************************************************************************************************************************************************************/
	 /*********************************************DRAW FACE METHODS*************************************************************************************************/
	 /***************************************************************************************************************************************************************/
    /**
     * method to draw the face on the center panel
     */
	private void drawFace()
	{
		
		
		// The face is built off-screen and copied to the panel with one drawImage. manipulate must
		// come after drawFace(bufGraphics) because it cuts at the Y_CHEEK_LEFT that call sets.
		BufferedImage buf 	
		= new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D bufGraphics = (Graphics2D) buf.getGraphics();
		drawFace(bufGraphics);
		buf=manipulate(buf);
		graphics2D.drawImage(buf,0,0,WIDTH,HEIGHT,null);
	}
	
    private BufferedImage manipulate(BufferedImage buf) {
    	// Cuts buf at the cheek row into two bands sharing its data and stacks them again. Both
    	// rectangles must lie inside buf with positive height, so Y_CHEEK_LEFT must be above 0 and
    	// below 700. With alfa 2 the cut is at row 166, giving bands of 166 and 534 rows.
    	int h=buf.getHeight(),w=buf.getWidth();
    	BufferedImage upper=buf.getSubimage(0, 0, w, Y_CHEEK_LEFT);
    	BufferedImage lower=buf.getSubimage(0, Y_CHEEK_LEFT, w, h-Y_CHEEK_LEFT);
    	return mergeVertically(upper,lower);
	}
    
	private BufferedImage mergeVertically(BufferedImage upper, BufferedImage lower) {
		// Puts upper at the top of a new image as wide as upper and as tall as both bands. csi is
		// upper's share of the height, so csi*totH comes back to about upperH: for 166 and 534
		// rows csi is about 0.237 and each band is drawn at about its own height, with the seam
		// near row 166.
		int upperH=upper.getHeight();
		int upperW=upper.getWidth();
		int lowerH=lower.getHeight();
		int lowerW=lower.getWidth();
		int totH=upperH+lowerH;
		BufferedImage result=new BufferedImage(upperW, totH, BufferedImage.TYPE_INT_RGB);
		double csi=upperH*1.0/totH;
		result.getGraphics().drawImage(upper,0,0,upperW,(int)(csi*totH),null);
		result.getGraphics().drawImage(lower,0,(int)(csi*totH),lowerW,(int)((1-csi)*totH),null);
		return result;
	}


	/**
	 * draw face on a specific Graphics2D object
	 * @param graphics
	 */
	private void drawFace(Graphics2D graphics){
				
		//Compute the position f the vertex
		X_TEMPLE_RIGHT	= BASE_H 			+ (FRAME_WIDTH-TEMPLES_WIDTH)/2;	
		// Both temple ends lie on row BASE_V; with TEMPLES_WIDTH 200 they sit at x 150 and 350,
		// the smaller x being the one named RIGHT.
		Y_TEMPLE_RIGHT	= BASE_V;
		X_TEMPLE_LEFT	= BASE_H 			+(FRAME_WIDTH+TEMPLES_WIDTH)/2;
		Y_TEMPLE_LEFT	= BASE_V;
		
		X_CHEEK_RIGHT	= BASE_H 			+(FRAME_WIDTH-CHEEK_BONE_WIDTH)/2;
		// The cheek row follows alfa as 100 + 600/(3(alfa+1)), cut to int: alfa 2 gives 166 and
		// alfa 1 gives 200, so a larger alfa lifts the cheeks toward the temples.
		Y_CHEEK_RIGHT	= (int)(BASE_V 		+2*FRAME_HEIGHT/(3*(alfa+1)));
		X_CHEEK_LEFT	= BASE_H 			+(FRAME_WIDTH+CHEEK_BONE_WIDTH)/2;
		Y_CHEEK_LEFT	= (int)(BASE_V 		+2*FRAME_HEIGHT/(3*(alfa+1)));
		
		X_UPPER_JAW_RIGHT= BASE_H 			+ (FRAME_WIDTH-UPPER_JAW_WIDTH)/2;	
		// The upper-jaw row is fixed at 100 + 200 = 300 and the lower-jaw row at 100 + 250 = 350,
		// whatever the widths.
		Y_UPPER_JAW_RIGHT= BASE_V			+2*FRAME_HEIGHT/3;
		X_UPPER_JAW_LEFT= BASE_H 			+(FRAME_WIDTH+UPPER_JAW_WIDTH)/2;
		Y_UPPER_JAW_LEFT= BASE_V			+2*FRAME_HEIGHT/3;

		X_LOW_JAW_RIGHT	= BASE_H 			+ (FRAME_WIDTH-LOW_JAW_WIDTH)/2;	
		Y_LOW_JAW_RIGHT	= (BASE_V			+5*FRAME_HEIGHT/6);	
		X_LOW_JAW_LEFT	= BASE_H 			+(FRAME_WIDTH+LOW_JAW_WIDTH)/2;
		Y_LOW_JAW_LEFT	= (BASE_V			+5*FRAME_HEIGHT/6);
		
		// Chin corners take the upper-jaw x, so the lines from upper jaw to chin are vertical and
		// CHIN_BAND sets only their length. The chin row is 300 + 100 = 400 at start, and a
		// CHIN_BAND under 50 puts it above the lower-jaw row.
		X_CHIN_RIGHT	= BASE_H 			+(FRAME_WIDTH-UPPER_JAW_WIDTH)/2;
		Y_CHIN_RIGHT	= (Y_UPPER_JAW_RIGHT+CHIN_BAND);	
		X_CHIN_LEFT		= BASE_H 			+(FRAME_WIDTH+UPPER_JAW_WIDTH)/2;
		Y_CHIN_LEFT		= (Y_UPPER_JAW_LEFT+CHIN_BAND);	

		// A new TYPE_INT_RGB image starts black, so the whole area is filled white before the
		// black lines.
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0,0,WIDTH,HEIGHT);
		//Start drawing
		graphics.setColor(Color.BLACK);
		
		graphics.drawLine(X_CHEEK_RIGHT, Y_CHEEK_RIGHT,  X_CHEEK_LEFT,  Y_CHEEK_LEFT);
		
		graphics.drawLine(X_TEMPLE_RIGHT, Y_TEMPLE_RIGHT, X_TEMPLE_LEFT, Y_TEMPLE_LEFT);		


		graphics.drawLine(X_CHEEK_RIGHT, Y_CHEEK_RIGHT, X_TEMPLE_RIGHT, Y_TEMPLE_RIGHT);
		graphics.drawLine(X_CHEEK_LEFT, Y_CHEEK_LEFT,  X_TEMPLE_LEFT,   Y_TEMPLE_LEFT);
	
		graphics.drawLine( X_UPPER_JAW_RIGHT, Y_UPPER_JAW_RIGHT,  X_UPPER_JAW_LEFT,  Y_UPPER_JAW_LEFT);

		graphics.drawLine( X_CHEEK_RIGHT, Y_CHEEK_RIGHT, X_UPPER_JAW_RIGHT,  Y_UPPER_JAW_RIGHT);
		graphics.drawLine( X_CHEEK_LEFT,  Y_CHEEK_LEFT,  X_UPPER_JAW_LEFT ,  Y_UPPER_JAW_LEFT);

		graphics.drawLine(X_UPPER_JAW_RIGHT, Y_UPPER_JAW_RIGHT, X_CHIN_RIGHT, Y_CHIN_RIGHT);
		graphics.drawLine(X_UPPER_JAW_LEFT , Y_UPPER_JAW_LEFT,  X_CHIN_LEFT,  Y_CHIN_LEFT);
	
		// From each cheek end a second line goes down to the lower jaw, and both jaw lines close
		// at the same chin corner.
		graphics.drawLine(X_CHEEK_RIGHT, Y_CHEEK_RIGHT, X_LOW_JAW_RIGHT, Y_LOW_JAW_RIGHT);
		graphics.drawLine(X_CHEEK_LEFT , Y_CHEEK_LEFT,  X_LOW_JAW_LEFT,  Y_LOW_JAW_LEFT);
		
		graphics.drawLine(X_LOW_JAW_RIGHT, Y_LOW_JAW_RIGHT, X_CHIN_RIGHT, Y_CHIN_RIGHT);
		graphics.drawLine(X_LOW_JAW_LEFT , Y_LOW_JAW_LEFT,  X_CHIN_LEFT,  Y_CHIN_LEFT);


		graphics.drawLine(X_CHIN_RIGHT, Y_CHIN_RIGHT, X_CHIN_LEFT, Y_CHIN_LEFT);
	
		//compute the two Face Shape Index
		SFI=(double)2*FRAME_HEIGHT/3/CHEEK_BONE_WIDTH;
		// Both ratios divide by CHEEK_BONE_WIDTH in double arithmetic: the defaults give SFI
		// 200/300 ≈ 0.667 and TFI (200+100)/300 = 1, and a cheek width of 0 gives Infinity instead
		// of an exception.
		TFI=(((double)2*FRAME_HEIGHT/3)+CHIN_BAND)/CHEEK_BONE_WIDTH;
		display(TFI,SFI);
	
	}
	
	private void display(double TFI, double SFI) {
			// "#.###" shows at most three decimals and drops trailing zeros, so 0.6666… appears as
			// 0.667 and 1.0 as 1.
			DecimalFormat df=new DecimalFormat("#.###");
			display_TFI.setText(df.format(TFI));
			display_SFI.setText(df.format(SFI));
	}

	public void menuSelected(MenuEvent event) {
		// Opening a menu cancels any pending redraw, so the face is redrawn only after the menu
		// closes.
		redrawAfterMenu = false;
	}

	public void menuDeselected(MenuEvent event) {
		redrawAfterMenu = true;
	}

	public void menuCanceled(MenuEvent event) {
	}
	
}
