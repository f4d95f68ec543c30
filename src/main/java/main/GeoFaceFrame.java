/*
 * Renders a polygon mesh read from lib/face.data as a shaded image in a window, using an oblique
 * projection and a per-pixel depth buffer. initialize() allocates the depth buffer and the
 * off-screen image and loads the polygons into the static shapeData. paint() then calls
 * drawFace(), which splits each polygon into triangles and samples every triangle into zbuffer,
 * with a brightness set by its normal against pAsso. drawFace() then copies the zbuffer colors
 * into buf, draws buf on the panel and resets zbuffer. The left and right arrow keys rotate the
 * stored vertices in place and redraw, and convertPolygons prints a shared-vertex form of a
 * polygon list.
 */
package main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import objects.Point3D;
import objects.Polygon3D;
import objects.Texture;
import objects.ZBuffer;

public class GeoFaceFrame extends JFrame  implements KeyListener {
	public javax.swing.JPanel center =null;
	public Graphics2D graphics2D ;
	    public int HEIGHT = 700;
	    public int WIDTH = 500;
	    /**
	     * deltax and deltay divide world units into pixels; the constructor sets both to 1, so
	     * their reciprocals m_deltax and m_deltay are 1.0 and one unit maps to one pixel.
	     */
	    public int deltax,deltay=1;
	    public double m_deltax,m_deltay;
	    /**
	     * alfa is the oblique projection angle, set to PI/4 in the constructor; its sine and
	     * cosine are cached for calcAssX and calcAssY.
	     */
	    public double alfa,sinAlfa,cosAlfa;
		/**
		 * Screen origin for projection: the world origin lands at pixel (x0, HEIGHT - y0).
		 */
		static int y0 = 250;
		static int x0 = 300;
	    /**
	     * One entry per pixel, indexed WIDTH*y + x in row-major order, the same layout buildScreen
	     * hands to setRGB.
	     */
	    public static ZBuffer[] zbuffer;
	    /**
	     * Unit vector (its squared components sum to 1/2 + cos²/2 + sin²/2 = 1), used both as the
	     * light direction for shading and as the axis for depth.
	     */
	    public Point3D pAsso;
	    public BufferedImage buf;
	    public static Vector shapeData = null;

	    
	    public static void main(String[] args) {
	    	// On the event thread, so that no paint runs while initialize() replaces the buffer
	    	SwingUtilities.invokeLater(() -> {
	    	GeoFaceFrame ff = new GeoFaceFrame();
ff.initialize();
	    	});
		}
	    
	public GeoFaceFrame() {
		super("Geo Face Frame ");
		deltax=1;
		deltay=deltax;
		m_deltax=1.0/deltax;
		m_deltay=m_deltax;
		alfa=Math.PI/4;
		sinAlfa=Math.sin(alfa);
		cosAlfa=Math.cos(alfa);
		 setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		 center = new JPanel();
		 center.setBackground(Color.WHITE);
		 add(center);
		 setSize(WIDTH, HEIGHT);
		    addKeyListener(this);
	  setVisible(true);
	initialize();
	  
	}
	/**
	 * Must run before any paint, since drawFace reads graphics2D, buf, zbuffer, pAsso and
	 * shapeData, all of which are set here.
	 */
	public void initialize(){
		    zbuffer=new ZBuffer[WIDTH*HEIGHT];
	        graphics2D = (Graphics2D) center.getGraphics();
		    buf = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);

		    buildNewZBuffer();
	      
	        double s2=Math.sqrt(2.0);
	        pAsso=new Point3D(-1.0/s2,-Math.cos(alfa)/s2,-Math.sin(alfa)/s2);
	      readShapeFile();

		}
	 
		public void readShapeFile(){
			// Any exception, such as a malformed line thrown from decomposeRow, ends the loop and
			// leaves shapeData holding the polygons read up to that line.
			try (BufferedReader br = new BufferedReader(new FileReader ("lib/face.data"))) {
				  String str = null;
				  // la prima riga viene saltata
				  br.readLine();
				  shapeData = new Vector();
				  while((str=br.readLine())!=null){
					  // Lines containing '#' anywhere are skipped as comments, and so are empty
					  // lines.
					  if(str.indexOf("#")>=0 || str.length()==0 )
						  continue;
					  Polygon3D p3D =decomposeRow(str);
					  shapeData.add(p3D);
				  }
				  br.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
//Funzione proiezione 3D su 2D 
private  double calcAssX(Point3D p ){
	return calcAssX(p.x,p.y,p.z);
}
private  double calcAssY(Point3D p ){
	return calcAssY(p.x,p.y,p.z);
}

/**
 * The x axis is drawn slanted by alfa and screen y is flipped by HEIGHT because image rows grow
 * downward; with alfa = PI/4, (0,0,0) maps to (300, 450) and (100,0,0) to about (229.3, 520.7).
 */
private  double calcAssX(double x, double y,double z ){
	return x0+(y-x*sinAlfa)*m_deltax;
}
private  double calcAssY(double x, double y,double z ){
	return HEIGHT-(y0+(z-x*cosAlfa)*m_deltay);
}

//Legge la riga della shapefile e restituisce un poligono
public Polygon3D decomposeRow(String string){
// Vertices are separated by '_' and written as x,y,z, so "0,0,0_10,0,0_0,10,0" gives a triangle; a
// vertex with fewer than three numbers or with non-numeric text throws.
StringTokenizer stk = new StringTokenizer(string,"_");
Polygon3D row = new Polygon3D();
while(stk.hasMoreTokens()){
	Point3D p3D = new Point3D();
	String[] vals = stk.nextToken().split(",");
	p3D.x=Double.parseDouble(vals[0]);
	p3D.y=Double.parseDouble(vals[1]);
	p3D.z=Double.parseDouble(vals[2]);
	row.addPoint(p3D.x,p3D.y, p3D.z);	
}
return row;
}
@Override
 public void paint(Graphics g) {
	super.paint(g);
	drawFace();

}
/**
 * clean() runs after the image is drawn, so the next frame, for example after a rotation, starts
 * from a white depth buffer at depth 0.
 */
public void drawFace(){
	
	drawFace(buf);
	graphics2D.drawImage(buf, 0, 0, WIDTH, HEIGHT, null);
	clean();
}
public void drawFace(BufferedImage buf){
	int shapeSize = shapeData.size();
	for(int i=0;i<shapeSize;i++){
		Polygon3D p3D =(Polygon3D)shapeData.elementAt(i);
		decomposePolygon(p3D,Color.PINK,null);
	}	
	buildScreen(buf,zbuffer);	
}
public void clean(){
	cleanZBuffer();

}
@Override
    public void keyPressed(KeyEvent event) {

        int press = event.getKeyCode();

        //assegnazione dei comandi freccie da tastiera
        
        if (press == KeyEvent.VK_LEFT) {
            rotate(-0.1);
        }
        else if (press == KeyEvent.VK_RIGHT) {
        	rotate(0.1);
        }
     }
    /**
     * Turns every vertex by turningAngle radians about the line x = 162, y = 0, parallel to z, and
     * overwrites the stored coordinates so that turns add up; a vertex at (262, 0) turned by 0.1
     * moves to about (261.5, 10.0), and z is unchanged.
     */
    public void rotate(double turningAngle){

    int xo=162;
    int yo=0;	
  double  ct= Math.cos(turningAngle);
   double st= Math.sin(turningAngle);
int shapeSize = shapeData.size();
for(int i=0;i<shapeSize;i++){
	Polygon3D p3D =(Polygon3D)shapeData.elementAt(i);
for (int j=0;j<p3D.npoints;j++){
   // Both x and y are read before either is written, so the new y is computed from the old x.
   double x=p3D.getPoint(j).x;
   double y=p3D.getPoint(j).y;
   p3D.xpoints[j]=xo+(x-xo)*ct-(y-yo)*st;
   p3D.ypoints[j]=yo+(y-yo)*ct+(x-xo)*st;

 }
 }
drawFace();
}

//da poligono a triangoli
public void decomposePolygon(Polygon3D p3D,Color color,Texture texture){

Vector triangles = Polygon3D.divideIntoTriangles(p3D);

//Insiemi di triangoli
for(int i=0;i<triangles.size();i++){
Polygon3D p3D1=(Polygon3D)triangles.elementAt(i);
  decomposeTriangleIntoZBuffer(p3D1,color,texture);	
}

}
//*Scompone il triangolo P3D in pixel mettendone in memoria il valore di colore
//*del centro in base alla profondità e alla normale	
	
	public void decomposeTriangleIntoZBuffer(Polygon3D p3d,Color color, Texture texture){

		int rgbColor;
		Point3D xDirection = null;
		Point3D yDirection = null;
		// Only the first three vertices are used, so p3d is expected to be a triangle like those
		// from divideIntoTriangles.
		Point3D normal = Polygon3D.findNormal(p3d).calculateVersor();
		//Lumeggiatura
     	float [] compArray =  new float [3];
		Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), compArray);	
		float b = compArray[2];
		// With both vectors of unit length the factor runs from 0 to 1: a face whose normal equals
		// pAsso keeps full brightness, a perpendicular one gets half, and one facing the opposite
		// way turns black.
		b *= (float)(0.5+0.5*Point3D.calculateDotProduct(normal,pAsso));
		Color shadowColor = Color.getHSBColor(compArray[0], compArray[1], b);	
		rgbColor = shadowColor.getRGB() ;
		
		Point3D p0 = new Point3D(p3d.xpoints[0],p3d.ypoints[0],p3d.zpoints[0]);		
		Point3D p1 = new Point3D(p3d.xpoints[1],p3d.ypoints[1],p3d.zpoints[1]);		
		Point3D p2 = new Point3D(p3d.xpoints[2],p3d.ypoints[2],p3d.zpoints[2]);		
		// The direction vectors are built only when a texture is given; drawFace always passes
		// null.
		if(texture!=null){
			//inizializza i vettori per la texture
			xDirection = p1.substract(p0);
			yDirection = Point3D.calculateCrossProduct(xDirection, normal);
		}
	    double z0,z1,z2;
	    // These locals hide the static x0 and y0 only inside this method; calcAssX and calcAssY
	    // still read the static screen origin.
	    double y0,y1,y2;
	    double x0,x1,x2;
	    x0 = calcAssX(p0);
	    y0 = calcAssY(p0);
	    // Depth is the vertex's projection onto pAsso plus 1000.
	    z0 = 1000+Point3D.calculateDotProduct(p0, pAsso);
	    x1 = calcAssX(p1);
	    y1 = calcAssY(p1);
	    z1 = 1000+Point3D.calculateDotProduct(p1, pAsso);
	    x2 = calcAssX(p2);
	    y2 = calcAssY(p2);
	    z2 = 1000+Point3D.calculateDotProduct(p2, pAsso);
	    
	    
        double dx10 = x1 - x0, dy10=y1-y0,dz10=z1-z0;
        double dx20 = x2 - x0, dy20=y2-y0,dz20=z2-z0;

        int n_cycles,m_cycles;
        
        // The sample count in each direction is the longest projected edge in whole pixels, at
        // least 1, so edges of 10, 20 and 15 pixels give 20, hence 21 by 21 = 441 samples.
        n_cycles = Math.max((int)Point2D.distance(x0, y0, x1, y1), (int)Point2D.distance(x1, y1, x2, y2));
        n_cycles = Math.max((int)Point2D.distance(x0, y0, x2, y2), n_cycles);
        if (n_cycles < 1)
        		n_cycles = 1;
        m_cycles = n_cycles;
        double m, l, min_l, dm, dl;
        double dlx10, dly10, dlz10, dlx20, dly20, dlz20;
         dm = 1.0/m_cycles;
         dl = 1.0/n_cycles;
        for (int j=0;j<=n_cycles;j++) {
        		l = j*dl;
        		min_l = 1.0 - l;
        		
        		// Each sample is p0 + l*(p1-p0) + m*(1-l)*(p2-p0) with l and m in [0,1]; the two
        		// weights sum to at most 1, so every sample lies inside the triangle, and depth is
        		// interpolated the same way.
        		dlx10 = x0 + l*dx10;
        		dly10 = y0 + l*dy10;
        		dlz10 = z0 + l*dz10;
        		
        		dlx20 = min_l*dx20;
        		dly20 = min_l*dy20;
        		dlz20 = min_l*dz20;
        		
           for (int i=0;i<=m_cycles;i++) {
        	   m = i*dm;
        	   int xs = (int) (dlx10 + m*dlx20);
        	   int ys = (int) (dly10 + m*dly20);
        	   // Samples that fall off screen are dropped, which clips partly visible triangles
        	   // pixel by pixel.
        	   if(xs<0 || xs>=WIDTH)continue;
        	   if(ys<0 || ys>=HEIGHT)continue;
        	   double zs = dlz10 + m*dlz20;
        		int tot = WIDTH*ys+xs;
        	      // update receives the sample's depth and shaded color; whether it replaces the
        	      // stored pair is decided inside ZBuffer.
        	      ZBuffer zb = zbuffer[tot];
        	      //se trova in bufferZ aggiorna il valore
        		zb.update(zs, rgbColor);
        		

         }

       }
	}
public int pickColorFromTexture(Texture texture,double xp,double yp,double zp,Point3D xDirection, Point3D yDirection){
	Point3D p = new Point3D(xp,yp,zp); 
	return ZBuffer.pickRGBColorFromTexture(texture,p,xDirection,yDirection);
}
/**
 * Projects a single world point, skips it when it falls off screen, and writes the same depth and
 * color into its pixel and into the pixels directly above and below.
 */
public void decomposePointIntoZBuffer(double xs,double ys,double zs,int rgbColor){

	
	int x = (int) calcAssX(xs,ys, zs) ;
	int y = (int) calcAssY(xs,ys, zs) ;
	if(x<0 || x>=WIDTH)return;
	if(y<0 || y>=HEIGHT)return;
	
	//cerca la z da memorizzare nel buffer
	Point3D point = new Point3D(xs,ys, zs);
	 
    double depth = 1000+Point3D.calculateDotProduct(point, pAsso);
	
	int tot = WIDTH*y+x;
	ZBuffer zb = zbuffer[tot];

		zb.update(depth, rgbColor);
		// The index checks keep those neighbors inside the array on the first and last rows.
		if(tot+WIDTH<HEIGHT*WIDTH){
		zb=zbuffer[tot+WIDTH];
			//aggiorna anche y+1,trucco per mascherare
		zb.update(depth , rgbColor);			
		}
		if(tot-WIDTH>=0){
			//aggiorna anche y-1,trucco per mascherare
		zb=zbuffer[tot-WIDTH];
		zb.update(depth , rgbColor);		
		}
}
/**
 * Gives every pixel a fresh entry holding white at depth 0; it needs the array already allocated
 * by initialize.
 */
public void buildNewZBuffer(){
	
    int backRgb = Color.white.getRGB();
    int lenght = zbuffer.length;
    for(int i=0; i<lenght;i++){
  	  zbuffer[i] = new ZBuffer(backRgb,0);
    }
	
}
//svuota lo zbuffer
private void cleanZBuffer(){
	// Resets the existing entries in place instead of allocating new ones, giving the same white,
	// depth 0 state as buildNewZBuffer.
	int backRgb=Color.white.getRGB();
	for(int i=0;i<zbuffer.length;i++){
		zbuffer[i].setRgbColor(backRgb);
		zbuffer[i].setZ(0);
	}
}
//*Costruisce lo schermo con la tabella dei valori di pixel 
private void buildScreen(BufferedImage buf,ZBuffer[] zbuffer){

	int lenght = zbuffer.length;
	// Colors are copied in zbuffer's row-major order, and scansize WIDTH makes setRGB read them
	// back with the same WIDTH*y + x layout.
	int[] rgb = new int[lenght];
	for(int i=0;i<lenght;i++){
		rgb[i]=zbuffer[i].getRgbColor();
	}
	buf.setRGB( 0, 0, WIDTH, HEIGHT, rgb, 0, WIDTH);

}

    @Override
     public void keyReleased(KeyEvent e) {
    	
     }
    @Override
     public void keyTyped(KeyEvent e) {
 
     }
    // questo snippet trasforma strutture di poligoni in poligoni collegati
  public void convertPolygons(Vector polygons){
  //allPoints salva tutti i punti collegati tra loro
   Vector allPoints = new Vector();
   //checkPoint controlla se si sta chiedendo un punto che esiste già
   Hashtable checkPoint = new Hashtable();
   // This first pass keeps each distinct vertex once, in order of first appearance, keyed by its
   // printed coordinates.
   for(int i=0;i<polygons.size();i++){
	   Polygon3D p3D = (Polygon3D)polygons.elementAt(i);
	   for(int j=0;j<p3D.npoints;j++){
		   Point3D p = new Point3D(p3D.xpoints[j],p3D.ypoints[j],p3D.zpoints[j]);
		   String key = p.x+","+p.y+","+p.z;
		   if(checkPoint.get(key)==null){
			   allPoints.add(p);
			   checkPoint.put(key,p);
		   }
	   }
   }

   
   
   //Analizza ogni poligono e lo trasforma in punti di allPoints
   //e crea le linee
   Vector allLines = new Vector();
   for(int i=0;i<polygons.size();i++){
	   Polygon3D p3D = (Polygon3D)polygons.elementAt(i);
	   Vector recLines = new Vector();
	   for(int j=0;j<p3D.npoints;j++){
		   Point3D p = new Point3D(p3D.xpoints[j],p3D.ypoints[j],p3D.zpoints[j]);
		   String key = p.x+","+p.y+","+p.z;
		   // allPoints holds each key only once, so exactly one k matches and each vertex adds one
		   // index.
		   for(int k=0;k<allPoints.size();k++){
			   Point3D orP = (Point3D)allPoints.elementAt(k);
			   String keyorP = orP.x+","+orP.y+","+orP.z;
			   if(keyorP.equals(key)){
				   recLines.add(new Integer(k));
			   }
		   }
	   }
	   allLines.add(recLines);
   }

  // Costruisce il file dei punti
  
  System.out.print("P=");
  
	   // Prints one P= line with all points written as x,y,z and joined by '_', the vertex format
	   // decomposeRow reads, then one L= line per polygon with its indices joined by ','; two
	   // triangles sharing an edge give four points and lines such as L=0,1,2 and L=1,3,2.
	   for(int i=0;i<allPoints.size();i++){
		   Point3D p = (Point3D)allPoints.elementAt(i);
		   System.out.print( p.x+","+p.y+","+p.z);
		   if(i<allPoints.size()-1){
			   System.out.print("_");
		   }
	   }
	   
	   for(int i=0;i<allLines.size();i++){
		   System.out.print("\nL=");
	   Vector recLine = (Vector)allLines.elementAt(i);
	   for(int j=0;j<recLine.size();j++){
		   System.out.print(""+ recLine.elementAt(j));
		   if(j<recLine.size()-1){
			   System.out.print(",");
		   }
	   }
   }
   
   
}
 
}
