/*
 * Reads a body shape from lib/body.data into the shapeData rows of the face frame it extends. main
 * creates the frame and calls initialize in one task on the Swing event thread. buildPrismData
 * builds a base polygon, an upper base from it and one face per upper-base point, and only prints
 * them.
 */
package main;

import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.SwingUtilities;

import objects.Point3D;
import objects.Polygon3D;

public class GeoBodyFrame extends GeoFaceFrame implements KeyListener{


 private Point3D pAsso;
	

 
public GeoBodyFrame() {
		super();
		
}

public static void main(String[] args) {
	SwingUtilities.invokeLater(() -> {
	GeoBodyFrame ff=new GeoBodyFrame();
	ff.initialize();
	});
}
	


	private void buildPrismData(){
	 Polygon3D lowerBase=Polygon3D.buildRegularPolygon(  140 ,10,160,10,6);

     Polygon3D upperBase=lowerBase.buildUpperBase(110,-10,0);
	
	 System.out.println(upperBase);
	 System.out.println(lowerBase);
	 for (int i=0;i<upperBase.npoints;i++){
		 Polygon3D polFace= Polygon3D.buildPrismIFace(upperBase,lowerBase,i);
		 System.out.println(polFace);
	 }
	}
	
	public void readShapeFile(){
		  // Create a BufferedReader using FileReader
		  try (BufferedReader br = new BufferedReader(new FileReader("lib/body.data"))) {

			   String str = null;
			   // The header line is discarded unconditionally, so data must start on the second
			   // line.
			   br.readLine();
			   shapeData=new Vector();
				  
			   // read lines of information from the file 
			   while ((str = br.readLine()) != null) {
			     // Any '#' drops the whole line, not just the text after it.
			     if (str.indexOf("#")<0 && str.length()!=0){ //skip comment lines and blank lines
			    
			     shapeData.add(decomposeRow(str));
			 	
			     }  
			   }  

			   // close file
			   br.close();
			  } 

			  // catches any error conditions
			  catch (Exception e) {
			   e.printStackTrace();
			  } 
	}

	
	}
