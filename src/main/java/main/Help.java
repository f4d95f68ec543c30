/*
 * Shows lib/help.html as rendered HTML in a scrollable 300 by 300 dialog. buildHtml reads the file
 * line by line into a string, which the constructor parses into the editor's document through an
 * HTML editor kit before showing the dialog.
 */
package main;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class Help extends JDialog {
JEditorPane text = null;
	public Help(){
		setSize(300, 300);
		text = new JEditorPane();
		HTMLEditorKit he = new HTMLEditorKit();
		text.setEditorKit(he);
		String html = buildHtml();
		CharArrayReader car = new CharArrayReader(html.toCharArray());
		Document doc=text.getDocument();
		EditorKit ed = text.getEditorKit();
		try {
			// A parse failure is ignored, and the document keeps whatever it holds at that point.
			ed.read(car,doc, 0);
		} catch (Exception e) {
		}
		JScrollPane jsp = new JScrollPane(text);
		add(jsp);
		// Moves the caret to the start so the view opens scrolled to the top.
		text.setCaretPosition(0);	
		setVisible(true);	
		
	}
private String buildHtml() {
	StringBuffer str = new StringBuffer();
	try{
		File fil = new File("lib/help.html");
		BufferedReader br = new BufferedReader(new FileReader(fil));
		String line=null;
		while((line=br.readLine())!=null){
			str.append(line).append('\n');
		}
		br.close();
	}
	catch(Exception e){
		e.printStackTrace();
	}
	return str.toString();
}
public static void main (String[] args){
new Help();
}
}
