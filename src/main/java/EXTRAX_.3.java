import ij.IJ;
import ij.gui.ImageWindow;
import ij.plugin.PlugIn;
import java.awt.Checkbox;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * ImageJ plugin class. It also keeps, in dir, the last path chosen in the save dialog.
 */
public class EXTRAX_ extends JFrame implements PlugIn
    {
	/**
	 * Set by SaveListener to the chosen path before ".out" and ".hkl" are appended, so it never
	 * carries either extension.
	 */
	public String dir;

		/**
		 * Image window that holds the measured reflection tables and the fitted lattice
		 * parameters. Its SaveListener writes them to a pair of text files.
		 */
		class CustomWindow extends ImageWindow{	
			/**
			 * Number of filled columns in tabVide. The last save branch prints columns 0 to
			 * card-1, so card must stay at or below 300.
			 */
			int card=0;	
			/**
			 * Row counts for the three zones. Each table is split into thirds: ZOLZ rows start at
			 * 0, FOLZ rows at length/3 and SOLZ rows at 2*length/3. Each count must stay at or
			 * below length/3, or a zone runs into the next one.
			 */
			int iZo=0, iFo=0, iSo=0;
			/**
			 * Five rows per reflection, printed as h, k, l, g and d under the ZOLZ header of the
			 * last save branch.
			 */
			double[][] tabVide=new double[5][300];
			/**
			 * Column layout as printed by SaveListener: 0 h, 1 k, 2 l, 3 m, 4 I, 5 Poisson(I), 6
			 * bg, 7 Sigma(bg), 8 g, 9 d. tabLigne and tab1D add 10-13 as bg1, bg2, Sigma(bg1),
			 * Sigma(bg2), and tab1D adds 14 as n. tab2D uses 10-13 as Rx, Ry, Rs and Surface.
			 */
			double[][] tabCercle, tabLigne, tab1D, tab2D;
			
			/**
			 * Each value ending in 2 (OIinit2, OJinit2, gFolzInit2, gFaz2) is printed beside its
			 * partner without the 2, which the header labels pixels. O1 and O2 pair with OI and OJ
			 * in the same way. The Init values are written under "Initial parameters" and the
			 * others under "Final parameters".
			 */
			double OIinit=0.0, OJinit=0.0, OIinit2=0.0, OJinit2=0.0, gFolzInit=0.0, gFolzInit2=0.0, angleFolz=0.0, angleFolza=0.0, gFaz=0.0, gFaz2=0.0, angleFaz=0.0, gammaInit=0.0, gamma=0.0, O1=0.0, O2=0.0, OI=0.0, OJ=0.0, normeX=0.0, normeY=0.0;
			/**
			 * Zone axis indices, written as u, v and w at the top of every .out file.
			 */
			int vecth=0, vectk=0, vectl=0;

			private Panel panel1;
			private Checkbox checkboxCercle;
			private Checkbox checkboxLigne;
			private Checkbox checkbox1D;
			private Checkbox checkbox2D;
			private Checkbox checkboxFolz;
			private Checkbox checkboxZolz;
			/**
			 * Its text must parse as an int. It is added to every Poisson(I) value that the 1D and
			 * 2D branches recompute.
			 */
			private TextField fieldFlu;	
			/**
			 * Its text must parse as an int, or Integer.parseInt throws NumberFormatException. A
			 * nonzero value adds the m column (index 3) to every header and row, and adds the gFaz
			 * lines to the parameters.
			 */
			private TextField fielPhaseT;

			private JFileChooser fc2;
			/**
			 * sortie writes the full ".out" table and sortie2 the filtered ".hkl" list. Both are
			 * opened anew on every save and closed at its end.
			 */
			private PrintWriter sortie, sortie2;

			/**
			 * Writes the current table in the format of the first checked mode: circle, line, 1D,
			 * 2D, or the bare tabVide list when none is checked.
			 */
			class SaveListener implements ActionListener{
				public void actionPerformed(ActionEvent e){
					// The dialog's return value is not checked; the outcome is read only through
					// getSelectedFile.
					fc2.showSaveDialog(ic);
					File file = fc2.getSelectedFile();
					// With no selected file nothing is opened or written.
					if(file==null) return;
					dir=file.getPath();
		
					// The extensions are appended to the full chosen path; for example "sample"
					// gives "sample.out" and "sample.hkl". FileWriter replaces any existing file
					// of that name.
					String nomfichier=String.valueOf(file)+".out", nomfichier2=String.valueOf(file)+".hkl";
					File hkl=new File(nomfichier);
					File hkl2=new File(nomfichier2);
 
					try{
						// Both writers are opened before anything is written. An IOException from
						// either one shows the error dialog and ends the save.
						sortie=new PrintWriter(new BufferedWriter(new FileWriter(hkl)));
						sortie2=new PrintWriter(new BufferedWriter(new FileWriter(hkl2)));
						}
					catch(IOException ioe){
						JOptionPane.showMessageDialog(panel1, "ERROR, please try again", "eXtraX - save", JOptionPane.ERROR_MESSAGE);
						return;
						}	
						
					// The checkboxes are tested in this fixed order, so only the first checked
					// mode is written even if several are checked.
					if(checkboxCercle.getState()){
																
						sortie.println(";-------------------------- Zone axis ---------------------------");
						sortie.println(";");
						sortie.println(";u="+vecth+"\t"+"v="+vectk+"\t"+"w="+vectl);
						sortie.println(";");

						sortie.println(";--------------------- Initial parameters ----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(OIinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OIinit, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(OJinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJinit, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gammaInit, 2)+"\u221e");
	
						// The FOLZ parameters appear when either the Folz or the Zolz box is
						// checked. The Zolz box therefore also brings in the FOLZ section below.
						if(((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true))){
							sortie.println(";gFolz = "+IJ.d2s(gFolzInit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFolzInit, 8)+" pixels ");
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolz, 2)+"\u221e");
							}
			
						// The phase field is parsed again at each test. Every test must see the
						// same integer for the headers and rows to keep matching column counts.
						if(Integer.parseInt(fielPhaseT.getText())!=0){
							sortie.println(";gFaz = "+IJ.d2s(gFaz2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFaz, 8)+" pixels ");
							sortie.println(";angleFaz = "+IJ.d2s(angleFaz, 2)+"\u221e");
							}
		
						sortie.println(";");
	
						sortie.println(";---------------------- Final parameters -----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(O1, 8)+" \u2248^-1 i.e. "+IJ.d2s(OI, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(O2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJ, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gamma, 2)+"\u221e");
			
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolza, 2)+"\u221e");
							sortie.println(";translation 3D : ["+IJ.d2s(normeX, 8)+";"+IJ.d2s(normeY, 8)+"] \u2248^-1");
							}
								
						sortie.println(";");

						sortie.println(";--------------------------- ZOLZ ------------------------------");
						sortie.println(";");	
							
						// The header must match the row format chosen by the same test below; with
						// phase 0 both drop the m column.
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");	
						else
							sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");
									
						sortie.println(";");	
							
						// Circle rows print Sigma(bg) with one decimal and g and d with eight.
						// With phase 0, column 3 is skipped from every row.
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0;i<iZo;i++) sortie.println(
								IJ.d2s(tabCercle[0][i], 0)+"\t"+
								IJ.d2s(tabCercle[1][i], 0)+"\t"+
								IJ.d2s(tabCercle[2][i], 0)+"\t"+
								IJ.d2s(tabCercle[3][i], 0)+"\t"+
								IJ.d2s(tabCercle[4][i], 0)+"\t"+
								IJ.d2s(tabCercle[5][i], 0)+"\t\t"+
								IJ.d2s(tabCercle[6][i], 0)+"\t"+
								IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
								IJ.d2s(tabCercle[8][i], 8)+"\t"+
								IJ.d2s(tabCercle[9][i], 8));
						else 
							for(int i=0;i<iZo;i++) sortie.println(
								IJ.d2s(tabCercle[0][i], 0)+"\t"+
								IJ.d2s(tabCercle[1][i], 0)+"\t"+
								IJ.d2s(tabCercle[2][i], 0)+"\t"+
								IJ.d2s(tabCercle[4][i], 0)+"\t"+
								IJ.d2s(tabCercle[5][i], 0)+"\t\t"+
								IJ.d2s(tabCercle[6][i], 0)+"\t"+
								IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
								IJ.d2s(tabCercle[8][i], 8)+"\t"+
								IJ.d2s(tabCercle[9][i], 8));
		
						// FOLZ rows begin at length/3. For a 300-column table they are columns 100
						// to 100+iFo-1.
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie.println(";");

							sortie.println(";--------------------------- FOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0)
								sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");	
							else sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");
				
							sortie.println(";");	

							// The start index is recomputed from the array length. It must match
							// the offset the FOLZ rows were stored at.
							if(Integer.parseInt(fielPhaseT.getText())!=0)
								for(int i=(tabCercle[0].length)/3 ;i<(tabCercle[0].length)/3+iFo;i++) 
									sortie.println(
									IJ.d2s(tabCercle[0][i], 0)+"\t"+
									IJ.d2s(tabCercle[1][i], 0)+"\t"+
									IJ.d2s(tabCercle[2][i], 0)+"\t"+
									IJ.d2s(tabCercle[3][i], 0)+"\t"+
									IJ.d2s(tabCercle[4][i], 0)+"\t"+
									IJ.d2s(tabCercle[5][i], 0)+"\t\t"+
									IJ.d2s(tabCercle[6][i], 0)+"\t"+
									IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
									IJ.d2s(tabCercle[8][i], 8)+"\t"+
									IJ.d2s(tabCercle[9][i], 8));
							else for(int i=(tabCercle[0].length)/3 ;i<(tabCercle[0].length)/3+iFo;i++) 
									sortie.println(
									IJ.d2s(tabCercle[0][i], 0)+"\t"+
									IJ.d2s(tabCercle[1][i], 0)+"\t"+
									IJ.d2s(tabCercle[2][i], 0)+"\t"+
									IJ.d2s(tabCercle[4][i], 0)+"\t"+
									IJ.d2s(tabCercle[5][i], 0)+"\t\t"+
									IJ.d2s(tabCercle[6][i], 0)+"\t"+
									IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
									IJ.d2s(tabCercle[8][i], 8)+"\t"+
									IJ.d2s(tabCercle[9][i], 8));

							}

						// SOLZ is written only for the Zolz box, while FOLZ is written for either
						// box.
						if(checkboxZolz.getState()==true){
	
							sortie.println(";");

							sortie.println(";--------------------------- SOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0)
									sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");	
							else sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");
								
							sortie.println(";");
				
							// 2*(length)/3 evaluates as (2*length)/3. A 300-column table gives
							// 200, so SOLZ rows are 200 to 200+iSo-1 and iSo must stay at or below
							// 100.
							if(Integer.parseInt(fielPhaseT.getText())!=0)
								for(int i=2*(tabCercle[0].length)/3 ;i<2*(tabCercle[0].length)/3+iSo;i++) sortie.println(
										IJ.d2s(tabCercle[0][i], 0)+"\t"+
										IJ.d2s(tabCercle[1][i], 0)+"\t"+
										IJ.d2s(tabCercle[2][i], 0)+"\t"+
										IJ.d2s(tabCercle[3][i], 0)+"\t"+
										IJ.d2s(tabCercle[4][i], 0)+"\t"+
										IJ.d2s(tabCercle[5][i], 0)+"\t\t"+
										IJ.d2s(tabCercle[6][i], 0)+"\t"+
										IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
										IJ.d2s(tabCercle[8][i], 8)+"\t"+
										IJ.d2s(tabCercle[9][i], 8));	
							else for(int i=2*(tabCercle[0].length)/3 ;i<2*(tabCercle[0].length)/3+iSo;i++) sortie.println(
											IJ.d2s(tabCercle[0][i], 0)+"\t"+
											IJ.d2s(tabCercle[1][i], 0)+"\t"+
											IJ.d2s(tabCercle[2][i], 0)+"\t"+
											IJ.d2s(tabCercle[4][i], 0)+"\t"+
											IJ.d2s(tabCercle[5][i], 0)+"\t\t"+
											IJ.d2s(tabCercle[6][i], 0)+"\t"+
											IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
											IJ.d2s(tabCercle[8][i], 8)+"\t"+
											IJ.d2s(tabCercle[9][i], 8));
						}

		
						sortie2.println(";--------------------------- ZOLZ ------------------------------");
						sortie2.println(";");	
				
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie2.println(";h\tk\tl\tm\tI\tSigma\t\tg(\u2248-1)");	
						else sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");
									
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){ 
								// This is the .hkl acceptance test; rows that fail it stay in the
								// .out file only.
								if(tabCercle[4][i]>tabCercle[7][i])
								sortie2.println(
								IJ.d2s(tabCercle[0][i], 0)+"\t"+
								IJ.d2s(tabCercle[1][i], 0)+"\t"+
								IJ.d2s(tabCercle[2][i], 0)+"\t"+
								IJ.d2s(tabCercle[3][i], 0)+"\t"+
								IJ.d2s(tabCercle[4][i], 0)+"\t"+
		 						IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
								IJ.d2s(tabCercle[8][i], 8));
								}
						else
							for(int i=0 ;i<iZo;i++){ 
								if(tabCercle[4][i]>tabCercle[7][i])
									sortie2.println(
									IJ.d2s(tabCercle[0][i], 0)+"\t"+
									IJ.d2s(tabCercle[1][i], 0)+"\t"+
									IJ.d2s(tabCercle[2][i], 0)+"\t"+
									IJ.d2s(tabCercle[4][i], 0)+"\t"+
		 							IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
									IJ.d2s(tabCercle[8][i], 8));								
							}
	

						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- FOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0)
								sortie2.println(";h\tk\tl\tm\tI\tSigma\tg(\u2248-1)");	
							else sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");
				
							sortie2.println(";");	

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								for(int i=(tabCercle[0].length)/3 ;i<(tabCercle[0].length)/3+iFo;i++) 
									if(tabCercle[4][i]>tabCercle[7][i])
										sortie2.println(
											IJ.d2s(tabCercle[0][i], 0)+"\t"+
											IJ.d2s(tabCercle[1][i], 0)+"\t"+
											IJ.d2s(tabCercle[2][i], 0)+"\t"+
											IJ.d2s(tabCercle[3][i], 0)+"\t"+
											IJ.d2s(tabCercle[4][i], 0)+"\t"+
		 									IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
											IJ.d2s(tabCercle[8][i], 8));
											}
							else for(int i=(tabCercle[0].length)/3 ;i<(tabCercle[0].length)/3+iFo;i++) 
									if(tabCercle[4][i]>tabCercle[7][i])
											sortie2.println(
											IJ.d2s(tabCercle[0][i], 0)+"\t"+
											IJ.d2s(tabCercle[1][i], 0)+"\t"+
											IJ.d2s(tabCercle[2][i], 0)+"\t"+
											IJ.d2s(tabCercle[4][i], 0)+"\t"+
		 									IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
											IJ.d2s(tabCercle[8][i], 8));
							}

						if(checkboxZolz.getState()==true){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- SOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0)
								sortie2.println(";h\tk\tl\tm\tI\tSigma\t\tg(\u2248-1)");	
							else sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");
								
							sortie2.println(";");
				
							if(Integer.parseInt(fielPhaseT.getText())!=0)
								for(int i=2*(tabCercle[0].length)/3 ;i<2*(tabCercle[0].length)/3+iSo;i++) {
									if(tabCercle[4][i]>tabCercle[7][i])
										sortie2.println(
											IJ.d2s(tabCercle[0][i], 0)+"\t"+
											IJ.d2s(tabCercle[1][i], 0)+"\t"+
											IJ.d2s(tabCercle[2][i], 0)+"\t"+
											IJ.d2s(tabCercle[3][i], 0)+"\t"+
											IJ.d2s(tabCercle[4][i], 0)+"\t"+
		 									IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
											IJ.d2s(tabCercle[8][i], 8));
								}
							else 
								for(int i=2*(tabCercle[0].length)/3 ;i<2*(tabCercle[0].length)/3+iSo;i++) 
									if(tabCercle[4][i]>tabCercle[7][i])
										sortie2.println(
										IJ.d2s(tabCercle[0][i], 0)+"\t"+
										IJ.d2s(tabCercle[1][i], 0)+"\t"+
										IJ.d2s(tabCercle[2][i], 0)+"\t"+
										IJ.d2s(tabCercle[4][i], 0)+"\t"+
		 								IJ.d2s(tabCercle[7][i], 1)+"\t\t"+
										IJ.d2s(tabCercle[8][i], 8));
						}
					}
					else if(checkboxLigne.getState()==true){ 
						
						// Line mode writes the circle layout plus the bg1, bg2, Sigma(bg1) and
						// Sigma(bg2) columns 10-13. Sigma(bg) is printed with no decimals here.
						sortie.println(";-------------------------- Zone axis ---------------------------");
						sortie.println(";");
						sortie.println(";u="+vecth+"\t"+"v="+vectk+"\t"+"w="+vectl);
						sortie.println(";");

						sortie.println(";--------------------- Initial parameters ----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(OIinit2, 8)+" \u2248^-1 i.e "+IJ.d2s(OIinit, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(OJinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJinit, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gammaInit, 2)+"\u221e");
	
						if(((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true))){
							sortie.println(";gFolz = "+IJ.d2s(gFolzInit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFolzInit, 8)+" pixels ");
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolz, 2)+"\u221e");
							}

						if(Integer.parseInt(fielPhaseT.getText())!=0){
							sortie.println(";gFaz = "+IJ.d2s(gFaz2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFaz, 8)+" pixels ");
							sortie.println(";angleFaz = "+IJ.d2s(angleFaz, 2)+"\u221e");
							}
		
						sortie.println(";");
	
						sortie.println(";---------------------- Final parameters -----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(O1, 8)+" \u2248^-1 i.e. "+IJ.d2s(OI, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(O2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJ, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gamma, 2)+"\u221e");
			
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolza, 2)+"\u221e");
							sortie.println(";translation 3D : ["+IJ.d2s(normeX, 8)+";"+IJ.d2s(normeY, 8)+"] \u2248^-1");
							}
								
						sortie.println(";");

						sortie.println(";--------------------------- ZOLZ ------------------------------");
						sortie.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)");	
						else
							sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)");
									
						sortie.println(";");	
							
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0;i<iZo;i++) sortie.println(
									IJ.d2s(tabLigne[0][i], 0)+"\t"+
									IJ.d2s(tabLigne[1][i], 0)+"\t"+
									IJ.d2s(tabLigne[2][i], 0)+"\t"+
									IJ.d2s(tabLigne[3][i], 0)+"\t"+
									IJ.d2s(tabLigne[4][i], 0)+"\t"+
									IJ.d2s(tabLigne[5][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[6][i], 0)+"\t"+
									IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[8][i], 8)+"\t"+
									IJ.d2s(tabLigne[9][i], 8)+"\t"+ 
									IJ.d2s(tabLigne[10][i], 0)+"\t"+
									IJ.d2s(tabLigne[11][i], 0)+"\t"+
									IJ.d2s(tabLigne[12][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[13][i], 0));
						else for(int i=0;i<iZo;i++) sortie.println(
									IJ.d2s(tabLigne[0][i], 0)+"\t"+
									IJ.d2s(tabLigne[1][i], 0)+"\t"+
									IJ.d2s(tabLigne[2][i], 0)+"\t"+
									IJ.d2s(tabLigne[4][i], 0)+"\t"+
									IJ.d2s(tabLigne[5][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[6][i], 0)+"\t"+
									IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[8][i], 8)+"\t"+
									IJ.d2s(tabLigne[9][i], 8)+"\t"+
									IJ.d2s(tabLigne[10][i], 0)+"\t"+
									IJ.d2s(tabLigne[11][i], 0)+"\t"+
									IJ.d2s(tabLigne[12][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[13][i], 0));
		
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie.println(";");

							sortie.println(";--------------------------- FOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)");	
								sortie.println(";");
									
								// FOLZ rows of tabLigne sit at the same length/3 offset as in the
								// circle table.
								for(int i=(tabLigne[0].length)/3 ;i<(tabLigne[0].length)/3+iFo;i++) 
									sortie.println(
									IJ.d2s(tabLigne[0][i], 0)+"\t"+
									IJ.d2s(tabLigne[1][i], 0)+"\t"+
									IJ.d2s(tabLigne[2][i], 0)+"\t"+
									IJ.d2s(tabLigne[3][i], 0)+"\t"+
									IJ.d2s(tabLigne[4][i], 0)+"\t"+
									IJ.d2s(tabLigne[5][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[6][i], 0)+"\t"+
									IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[8][i], 8)+"\t"+
									IJ.d2s(tabLigne[9][i], 8)+"\t"+ 
									IJ.d2s(tabLigne[10][i], 0)+"\t"+
									IJ.d2s(tabLigne[11][i], 0)+"\t"+
									IJ.d2s(tabLigne[12][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[13][i], 0));
										}
							else {
								sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)");	
								sortie.println(";");
									for(int i=(tabLigne[0].length)/3 ;i<(tabLigne[0].length)/3+iFo;i++)
										sortie.println(
										IJ.d2s(tabLigne[0][i], 0)+"\t"+
										IJ.d2s(tabLigne[1][i], 0)+"\t"+
										IJ.d2s(tabLigne[2][i], 0)+"\t"+
										IJ.d2s(tabLigne[4][i], 0)+"\t"+
										IJ.d2s(tabLigne[5][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[6][i], 0)+"\t"+
										IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[8][i], 8)+"\t"+
										IJ.d2s(tabLigne[9][i], 8)+"\t"+ 
										IJ.d2s(tabLigne[10][i], 0)+"\t"+
										IJ.d2s(tabLigne[11][i], 0)+"\t"+
										IJ.d2s(tabLigne[12][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[13][i], 0));
									}
							}

						if(checkboxZolz.getState()==true){
	
							sortie.println(";");

							sortie.println(";--------------------------- SOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)");	
								sortie.println(";");
								for(int i=2*(tabLigne[0].length)/3 ;i<2*(tabLigne[0].length)/3+iSo;i++) sortie.println(
										IJ.d2s(tabLigne[0][i], 0)+"\t"+
										IJ.d2s(tabLigne[1][i], 0)+"\t"+
										IJ.d2s(tabLigne[2][i], 0)+"\t"+
										IJ.d2s(tabLigne[3][i], 0)+"\t"+
										IJ.d2s(tabLigne[4][i], 0)+"\t"+
										IJ.d2s(tabLigne[5][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[6][i], 0)+"\t"+
										IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[8][i], 8)+"\t"+
										IJ.d2s(tabLigne[9][i], 8)+"\t"+ 
										IJ.d2s(tabLigne[10][i], 0)+"\t"+
										IJ.d2s(tabLigne[11][i], 0)+"\t"+
										IJ.d2s(tabLigne[12][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[13][i], 0));
										}
							else {
								sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)");	
								sortie.println(";");
								for(int i=2*(tabLigne[0].length)/3 ;i<2*(tabLigne[0].length)/3+iSo;i++) sortie.println(
										IJ.d2s(tabLigne[0][i], 0)+"\t"+
										IJ.d2s(tabLigne[1][i], 0)+"\t"+
										IJ.d2s(tabLigne[2][i], 0)+"\t"+
										IJ.d2s(tabLigne[4][i], 0)+"\t"+
										IJ.d2s(tabLigne[5][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[6][i], 0)+"\t"+
										IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[8][i], 8)+"\t"+
										IJ.d2s(tabLigne[9][i], 8)+"\t"+ 
										IJ.d2s(tabLigne[10][i], 0)+"\t"+
										IJ.d2s(tabLigne[11][i], 0)+"\t"+
										IJ.d2s(tabLigne[12][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[13][i], 0));
									 }
								}

		
						// The same I > Sigma(bg) filter as in circle mode selects the .hkl rows.
						sortie2.println(";--------------------------- ZOLZ ------------------------------");
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie2.println(";h\tk\tl\tm\tI\tSigma\tg(\u2248-1)");	
						else sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");
									
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){ 
								if(tabLigne[4][i]>tabLigne[7][i])
								sortie2.println(
									IJ.d2s(tabLigne[0][i], 0)+"\t"+
									IJ.d2s(tabLigne[1][i], 0)+"\t"+
									IJ.d2s(tabLigne[2][i], 0)+"\t"+
									IJ.d2s(tabLigne[3][i], 0)+"\t"+
									IJ.d2s(tabLigne[4][i], 0)+"\t"+
		 							IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[8][i], 8));
								}
							else for(int i=0 ;i<iZo;i++){ 
								if(tabLigne[4][i]>tabLigne[7][i])
								sortie2.println(
									IJ.d2s(tabLigne[0][i], 0)+"\t"+
									IJ.d2s(tabLigne[1][i], 0)+"\t"+
									IJ.d2s(tabLigne[2][i], 0)+"\t"+
									IJ.d2s(tabLigne[4][i], 0)+"\t"+
		 							IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
									IJ.d2s(tabLigne[8][i], 8));
									}

						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- FOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie2.println(";h\tk\tl\tm\tI\tSigma\tg(\u2248-1)");	
								sortie2.println(";");
								for(int i=(tabLigne[0].length)/3 ;i<(tabLigne[0].length)/3+iFo;i++) 
									if(tabLigne[4][i]>tabLigne[7][i])
										sortie2.println(
										IJ.d2s(tabLigne[0][i], 0)+"\t"+
										IJ.d2s(tabLigne[1][i], 0)+"\t"+
										IJ.d2s(tabLigne[2][i], 0)+"\t"+
										IJ.d2s(tabLigne[3][i], 0)+"\t"+
										IJ.d2s(tabLigne[4][i], 0)+"\t"+
		 								IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[8][i], 8));
										}
							else{	sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");	
									sortie2.println(";");
									for(int i=(tabLigne[0].length)/3 ;i<(tabLigne[0].length)/3+iFo;i++) 
											if(tabLigne[4][i]>tabLigne[7][i])
											sortie2.println(
											IJ.d2s(tabLigne[0][i], 0)+"\t"+
											IJ.d2s(tabLigne[1][i], 0)+"\t"+
											IJ.d2s(tabLigne[2][i], 0)+"\t"+
											IJ.d2s(tabLigne[4][i], 0)+"\t"+
		 									IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
											IJ.d2s(tabLigne[8][i], 8));
										}
							}

						if(checkboxZolz.getState()==true){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- SOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie2.println(";h\tk\tl\tm\tI\tSigma\tg(\u2248-1)");	
								sortie2.println(";");
								for(int i=2*(tabLigne[0].length)/3 ;i<2*(tabLigne[0].length)/3+iSo;i++) 
									if(tabLigne[4][i]>tabLigne[7][i])
										sortie2.println(
										IJ.d2s(tabLigne[0][i], 0)+"\t"+
										IJ.d2s(tabLigne[1][i], 0)+"\t"+
										IJ.d2s(tabLigne[2][i], 0)+"\t"+
										IJ.d2s(tabLigne[3][i], 0)+"\t"+
										IJ.d2s(tabLigne[4][i], 0)+"\t"+
		 								IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
										IJ.d2s(tabLigne[8][i], 8));
										}
							else{	sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");	
									sortie2.println(";");
									for(int i=2*(tabLigne[0].length)/3 ;i<2*(tabLigne[0].length)/3+iSo;i++) 
										if(tabLigne[4][i]>tabLigne[7][i])
											sortie2.println(
											IJ.d2s(tabLigne[0][i], 0)+"\t"+
											IJ.d2s(tabLigne[1][i], 0)+"\t"+
											IJ.d2s(tabLigne[2][i], 0)+"\t"+
											IJ.d2s(tabLigne[4][i], 0)+"\t"+
		 									IJ.d2s(tabLigne[7][i], 0)+"\t\t"+
											IJ.d2s(tabLigne[8][i], 8));
									 }
							}
					}

					else if(checkbox1D.getState()==true){
							
						// 1D mode scales the background columns by the largest n before writing.
						// The n column (14) is written last on each .out row.
						sortie.println(";-------------------------- Zone axis ---------------------------");
						sortie.println(";");
						sortie.println(";u="+vecth+"\t"+"v="+vectk+"\t"+"w="+vectl);
						sortie.println(";");

						sortie.println(";--------------------- Initial parameters -----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(OIinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OIinit, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(OJinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJinit, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gammaInit, 2)+"\u221e");
	
						if(((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true))){
							sortie.println(";gFolz = "+IJ.d2s(gFolzInit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFolzInit, 8)+" pixels ");
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolz, 2)+"\u221e");
							}

						if(Integer.parseInt(fielPhaseT.getText())!=0){
							sortie.println(";gFaz = "+IJ.d2s(gFaz2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFaz, 8)+" pixels ");
							sortie.println(";angleFaz = "+IJ.d2s(angleFaz, 2)+"\u221e");
							}
		
						sortie.println(";");
	
						sortie.println(";---------------------- Final parameters -----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(O1, 8)+" \u2248^-1 i.e. "+IJ.d2s(OI, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(O2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJ, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gamma, 2)+"\u221e");
			
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolza, 2)+"\u221e");
							sortie.println(";translation 3D : ["+IJ.d2s(normeX, 8)+";"+IJ.d2s(normeY, 8)+"] \u2248^-1");
							}
								
						sortie.println(";");

						sortie.println(";--------------------------- ZOLZ ------------------------------");
						sortie.println(";");	

						if(Integer.parseInt(fielPhaseT.getText())!=0)
								sortie.println(";h\tk\tl\tm\tI\t\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)\tn");	
						else
								sortie.println(";h\tk\tl\tI\t\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)\tn");
				
						sortie.println(";");		
		
						// largest n of the ZOLZ rows, used to scale the background columns
						double nMax1 = 0.0;
							
						// The maximum starts at 0.0. If iZo is 0 or every ZOLZ n is at most 0,
						// nMax1 stays 0 and the bg and Sigma(bg) columns are written as 0.
						if(Integer.parseInt(fielPhaseT.getText())!=0){
							for(int i=0 ;i<iZo;i++){
								if(nMax1<tab1D[14][i]){	
									nMax1 = tab1D[14][i];
									}							
							}
						}	
						else{	
							for(int i=0 ;i<iZo;i++){
								if(nMax1<tab1D[14][i]){	
									nMax1 = tab1D[14][i];
									}							
							}
						}

						// Only the ZOLZ rows set nMax1. FOLZ and SOLZ rows below are scaled by the
						// same factor.
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){
								// bg must be scaled before line 669, because Poisson(I) uses the
								// scaled value. For example, nMax1 = 4, bg = 25, I = 300 and flu =
								// 0 give bg 100 and Poisson(I) = sqrt(400) = 20.
								tab1D[6][i]=nMax1*tab1D[6][i];
								// Poisson(I) is replaced as sqrt(I + scaled bg) plus the integer
								// in the flu field; any value stored in column 5 is overwritten.
								tab1D[5][i]=Math.sqrt(tab1D[4][i]+tab1D[6][i])+Integer.parseInt(fieldFlu.getText());
								// The scaling writes back into tab1D, so the table holds the
								// scaled bg and Sigma(bg) after the save.
								tab1D[7][i]=nMax1*tab1D[7][i];	
								sortie.println(
									IJ.d2s(tab1D[0][i], 0)+"\t"+
									IJ.d2s(tab1D[1][i], 0)+"\t"+
									IJ.d2s(tab1D[2][i], 0)+"\t"+
									IJ.d2s(tab1D[3][i], 0)+"\t"+
									IJ.d2s(tab1D[4][i], 0)+"\t\t"+
									IJ.d2s(tab1D[5][i], 0)+"\t\t"+
									IJ.d2s(tab1D[6][i], 0)+"\t"+
									IJ.d2s(tab1D[7][i], 0)+"\t\t"+
									IJ.d2s(tab1D[8][i], 8)+"\t"+
									IJ.d2s(tab1D[9][i], 8)+"\t"+
									IJ.d2s(tab1D[10][i], 0)+"\t"+
									IJ.d2s(tab1D[11][i], 0)+"\t"+
									IJ.d2s(tab1D[12][i], 0)+"\t\t"+
									IJ.d2s(tab1D[13][i], 0)+"\t\t"+
									IJ.d2s(tab1D[14][i], 0));
							}
						else
							for(int i=0 ;i<iZo;i++){
								tab1D[6][i]=nMax1*tab1D[6][i];
								tab1D[5][i]=Math.sqrt(tab1D[4][i]+tab1D[6][i])+Integer.parseInt(fieldFlu.getText());
								tab1D[7][i]=nMax1*tab1D[7][i];	
								sortie.println(
								IJ.d2s(tab1D[0][i], 0)+"\t"+
								IJ.d2s(tab1D[1][i], 0)+"\t"+
								IJ.d2s(tab1D[2][i], 0)+"\t"+
								IJ.d2s(tab1D[4][i], 0)+"\t\t"+
								IJ.d2s(tab1D[5][i], 0)+"\t\t"+
								IJ.d2s(tab1D[6][i], 0)+"\t"+
								IJ.d2s(tab1D[7][i], 0)+"\t\t"+
								IJ.d2s(tab1D[8][i], 8)+"\t"+
								IJ.d2s(tab1D[9][i], 8)+"\t"+
								IJ.d2s(tab1D[10][i], 0)+"\t"+
								IJ.d2s(tab1D[11][i], 0)+"\t"+
								IJ.d2s(tab1D[12][i], 0)+"\t\t"+
								IJ.d2s(tab1D[13][i], 0)+"\t\t"+
								IJ.d2s(tab1D[14][i], 0));
							}
								

						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie.println(";");
							sortie.println(";--------------------------- FOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie.println(";h\tk\tl\tm\tI\t\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)\tn");	
								sortie.println(";");	
								// FOLZ rows are scaled and recomputed exactly like ZOLZ rows,
								// using the nMax1 taken from the ZOLZ rows.
								for(int i=(tab1D[0].length)/3 ;i<(tab1D[0].length)/3+iFo;i++){
									tab1D[6][i]=nMax1*tab1D[6][i];
									tab1D[5][i]=Math.sqrt(tab1D[4][i]+tab1D[6][i])+Integer.parseInt(fieldFlu.getText());
									tab1D[7][i]=nMax1*tab1D[7][i];	
									sortie.println(
									IJ.d2s(tab1D[0][i], 0)+"\t"+
									IJ.d2s(tab1D[1][i], 0)+"\t"+
									IJ.d2s(tab1D[2][i], 0)+"\t"+
									IJ.d2s(tab1D[3][i], 0)+"\t"+
									IJ.d2s(tab1D[4][i], 0)+"\t\t"+
									IJ.d2s(tab1D[5][i], 0)+"\t\t"+
									IJ.d2s(tab1D[6][i], 0)+"\t"+
									IJ.d2s(tab1D[7][i], 0)+"\t\t"+
									IJ.d2s(tab1D[8][i], 8)+"\t"+
									IJ.d2s(tab1D[9][i], 8)+"\t"+
									IJ.d2s(tab1D[10][i], 0)+"\t"+
									IJ.d2s(tab1D[11][i], 0)+"\t"+
									IJ.d2s(tab1D[12][i], 0)+"\t\t"+
									IJ.d2s(tab1D[13][i], 0)+"\t\t"+
									IJ.d2s(tab1D[14][i], 0));
							}
							}
							else {
								sortie.println(";h\tk\tl\tI\t\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)\tn");	
								sortie.println(";");	
								for(int i=(tab1D[0].length)/3 ;i<(tab1D[0].length)/3+iFo;i++){ 
									tab1D[6][i]=nMax1*tab1D[6][i];
									tab1D[5][i]=Math.sqrt(tab1D[4][i]+tab1D[6][i])+Integer.parseInt(fieldFlu.getText());
									tab1D[7][i]=nMax1*tab1D[7][i];	
									sortie.println(
									IJ.d2s(tab1D[0][i], 0)+"\t"+
									IJ.d2s(tab1D[1][i], 0)+"\t"+
									IJ.d2s(tab1D[2][i], 0)+"\t"+
									IJ.d2s(tab1D[4][i], 0)+"\t\t"+
									IJ.d2s(tab1D[5][i], 0)+"\t\t"+
									IJ.d2s(tab1D[6][i], 0)+"\t"+
									IJ.d2s(tab1D[7][i], 0)+"\t\t"+
									IJ.d2s(tab1D[8][i], 8)+"\t"+
									IJ.d2s(tab1D[9][i], 8)+"\t"+
									IJ.d2s(tab1D[10][i], 0)+"\t"+
									IJ.d2s(tab1D[11][i], 0)+"\t"+
									IJ.d2s(tab1D[12][i], 0)+"\t\t"+
									IJ.d2s(tab1D[13][i], 0)+"\t\t"+
									IJ.d2s(tab1D[14][i], 0));
							}
							}
						}

						if(checkboxZolz.getState()==true){
	
							sortie.println(";");
							sortie.println(";--------------------------- SOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie.println(";h\tk\tl\tm\tI\t\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)\tn");	
								sortie.println(";");	
								// SOLZ rows are scaled by the same ZOLZ-derived nMax1.
								for(int i=2*(tab1D[0].length)/3 ;i<2*(tab1D[0].length)/3+iSo;i++) {
									tab1D[6][i]=nMax1*tab1D[6][i];
									tab1D[5][i]=Math.sqrt(tab1D[4][i]+tab1D[6][i])+Integer.parseInt(fieldFlu.getText());
									tab1D[7][i]=nMax1*tab1D[7][i];	
									sortie.println(
									IJ.d2s(tab1D[0][i], 0)+"\t"+
									IJ.d2s(tab1D[1][i], 0)+"\t"+
									IJ.d2s(tab1D[2][i], 0)+"\t"+
									IJ.d2s(tab1D[3][i], 0)+"\t"+
									IJ.d2s(tab1D[4][i], 0)+"\t\t"+
									IJ.d2s(tab1D[5][i], 0)+"\t\t"+
									IJ.d2s(tab1D[6][i], 0)+"\t"+
									IJ.d2s(tab1D[7][i], 0)+"\t\t"+
									IJ.d2s(tab1D[8][i], 8)+"\t"+
									IJ.d2s(tab1D[9][i], 8)+"\t"+
									IJ.d2s(tab1D[10][i], 0)+"\t"+
									IJ.d2s(tab1D[11][i], 0)+"\t"+
									IJ.d2s(tab1D[12][i], 0)+"\t\t"+
									IJ.d2s(tab1D[13][i], 0)+"\t\t"+
									IJ.d2s(tab1D[14][i], 0));
										}
							}
							else {	
									sortie.println(";h\tk\tl\tI\t\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tbg1\tbg2\tSigma(bg1)\tSigma(bg2)\tn");	
									sortie.println(";");
									for(int i=2*(tab1D[0].length)/3 ;i<2*(tab1D[0].length)/3+iSo;i++) {
										tab1D[6][i]=nMax1*tab1D[6][i];
										tab1D[5][i]=Math.sqrt(tab1D[4][i]+tab1D[6][i])+Integer.parseInt(fieldFlu.getText());
										tab1D[7][i]=nMax1*tab1D[7][i];	
										sortie.println(
										IJ.d2s(tab1D[0][i], 0)+"\t"+
										IJ.d2s(tab1D[1][i], 0)+"\t"+
										IJ.d2s(tab1D[2][i], 0)+"\t"+
										IJ.d2s(tab1D[4][i], 0)+"\t\t"+
										IJ.d2s(tab1D[5][i], 0)+"\t\t"+
										IJ.d2s(tab1D[6][i], 0)+"\t"+
										IJ.d2s(tab1D[7][i], 0)+"\t\t"+
										IJ.d2s(tab1D[8][i], 8)+"\t"+
										IJ.d2s(tab1D[9][i], 8)+"\t"+
										IJ.d2s(tab1D[10][i], 0)+"\t"+
										IJ.d2s(tab1D[11][i], 0)+"\t"+
										IJ.d2s(tab1D[12][i], 0)+"\t\t"+
										IJ.d2s(tab1D[13][i], 0)+"\t\t"+
										IJ.d2s(tab1D[14][i], 0));
									 }
							}
						}

		
						sortie2.println(";--------------------------- ZOLZ ------------------------------");
						sortie2.println(";");	
				
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie2.println(";h\tk\tl\tm\tI\t\tSigma\t\tg(\u2248-1)");	
						else 
							sortie2.println(";h\tk\tl\tI\t\tSigma\t\tg(\u2248-1)");
									
						sortie2.println(";");	
			
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){ 
								if((tab1D[4][i]>tab1D[7][i]) && (tab1D[14][i]!=0)){
								sortie2.println(			
									IJ.d2s(tab1D[0][i], 0)+"\t"+
									IJ.d2s(tab1D[1][i], 0)+"\t"+
									IJ.d2s(tab1D[2][i], 0)+"\t"+
									IJ.d2s(tab1D[3][i], 0)+"\t"+
									IJ.d2s(tab1D[4][i], 0)+"\t\t"+
		 							IJ.d2s(tab1D[7][i], 0)+"\t\t"+
									IJ.d2s(tab1D[8][i], 8));
								}
							}
						else
							for(int i=0 ;i<iZo;i++){ 
								if((tab1D[4][i]>tab1D[7][i]) && (tab1D[14][i]!=0)){
									sortie2.println(
									IJ.d2s(tab1D[0][i], 0)+"\t"+
									IJ.d2s(tab1D[1][i], 0)+"\t"+
									IJ.d2s(tab1D[2][i], 0)+"\t"+
									IJ.d2s(tab1D[4][i], 0)+"\t\t"+
		 							IJ.d2s(tab1D[7][i], 0)+"\t\t"+
									IJ.d2s(tab1D[8][i], 8));
									}
							}	
		
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- FOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie2.println(";h\tk\tl\tm\tI\t\tSigma\t\tg(\u2248-1)");	
								sortie2.println(";");
								for(int i=(tab1D[0].length)/3 ;i<(tab1D[0].length)/3+iFo;i++) 
									if((tab1D[4][i]>tab1D[7][i]) && (tab1D[14][i]!=0))
										sortie2.println(
										IJ.d2s(tab1D[0][i], 0)+"\t"+
										IJ.d2s(tab1D[1][i], 0)+"\t"+
										IJ.d2s(tab1D[2][i], 0)+"\t"+
										IJ.d2s(tab1D[3][i], 0)+"\t"+
										IJ.d2s(tab1D[4][i], 0)+"\t\t"+
		 								IJ.d2s(tab1D[7][i], 0)+"\t\t"+
										IJ.d2s(tab1D[8][i], 8));
										}
							else{	sortie2.println(";h\tk\tl\tI\t\tSigma\t\tg(\u2248-1)");	
									sortie2.println(";");
									for(int i=(tab1D[0].length)/3 ;i<(tab1D[0].length)/3+iFo;i++) 
											if((tab1D[4][i]>tab1D[7][i]) && (tab1D[14][i]!=0))
											sortie2.println(
											IJ.d2s(tab1D[0][i], 0)+"\t"+
											IJ.d2s(tab1D[1][i], 0)+"\t"+
											IJ.d2s(tab1D[2][i], 0)+"\t"+
											IJ.d2s(tab1D[4][i], 0)+"\t\t"+
		 									IJ.d2s(tab1D[7][i], 0)+"\t\t"+
											IJ.d2s(tab1D[8][i], 8));
										}
							}

						if(checkboxZolz.getState()==true){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- SOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie2.println(";h\tk\tl\tm\tI\t\tSigma\t\tg(\u2248-1)");	
								sortie2.println(";");
								for(int i=2*(tab1D[0].length)/3 ;i<2*(tab1D[0].length)/3+iSo;i++) 
									if((tab1D[4][i]>tab1D[7][i]) && (tab1D[14][i]!=0))
										sortie2.println(
										IJ.d2s(tab1D[0][i], 0)+"\t"+
										IJ.d2s(tab1D[1][i], 0)+"\t"+
										IJ.d2s(tab1D[2][i], 0)+"\t"+
										IJ.d2s(tab1D[3][i], 0)+"\t"+
										IJ.d2s(tab1D[4][i], 0)+"\t\t"+
		 								IJ.d2s(tab1D[7][i], 0)+"\t\t"+
										IJ.d2s(tab1D[8][i], 8));
										}
							else{	sortie2.println(";h\tk\tl\tI\t\tSigma\t\tg(\u2248-1)");	
									sortie2.println(";");
									for(int i=2*(tab1D[0].length)/3 ;i<2*(tab1D[0].length)/3+iSo;i++) 
										if((tab1D[4][i]>tab1D[7][i]) && (tab1D[14][i]!=0))
											sortie2.println(
											IJ.d2s(tab1D[0][i], 0)+"\t"+
											IJ.d2s(tab1D[1][i], 0)+"\t"+
											IJ.d2s(tab1D[2][i], 0)+"\t"+
											IJ.d2s(tab1D[4][i], 0)+"\t\t"+
		 									IJ.d2s(tab1D[7][i], 0)+"\t\t"+
											IJ.d2s(tab1D[8][i], 8));
									}
							}	
					}

					else if(checkbox2D.getState()==true){ 
						
						// 2D mode uses Surface (column 13) where 1D uses n, and prints Rx, Ry and
						// Rs with one decimal.
						sortie.println(";-------------------------- Zone axis ---------------------------");
						sortie.println(";");
						sortie.println(";u="+vecth+"\t"+"v="+vectk+"\t"+"w="+vectl);
						sortie.println(";");

						sortie.println(";---------------------- Initial parameters ----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(OIinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OIinit, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(OJinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJinit, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gammaInit, 2)+"\u221e");
	
						if(((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true))){
							sortie.println(";gFolz = "+IJ.d2s(gFolzInit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFolzInit, 8)+" pixels ");
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolz, 2)+"\u221e");
							}

						if(Integer.parseInt(fielPhaseT.getText())!=0){
							sortie.println(";gFaz = "+IJ.d2s(gFaz2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFaz, 8)+" pixels ");
							sortie.println(";angleFaz = "+IJ.d2s(angleFaz, 2)+"\u221e");
							}
		
						sortie.println(";");
	
						sortie.println(";---------------------- Final parameters -----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(O1, 8)+" \u2248^-1 i.e. "+IJ.d2s(OI, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(O2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJ, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gamma, 2)+"\u221e");
			
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolza, 2)+"\u221e");
							sortie.println(";translation 3D : ["+IJ.d2s(normeX, 8)+";"+IJ.d2s(normeY, 8)+"] \u2248^-1");
							}
								
						sortie.println(";");

						sortie.println(";--------------------------- ZOLZ ------------------------------");
						sortie.println(";");
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie.println(";h\tk\tl\tm\tI\t\tPoisson(I)\tbg\t\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\t\tRx\tRy\tRs\tSurface");	
						else
							sortie.println(";h\tk\tl\tI\t\tPoisson(I)\tbg\t\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\t\tRx\tRy\tRs\tSurface");	
				
						sortie.println(";");		

						// largest surface of the ZOLZ rows, used to scale the background columns
						double nMax2=0;
					
						// As in 1D, the maximum starts at 0, so with no ZOLZ rows or no positive
						// Surface the bg columns are written as 0.
						if(Integer.parseInt(fielPhaseT.getText())!=0){
							for(int i=0 ;i<iZo;i++){
								if(nMax2<tab2D[13][i]){	
									nMax2=tab2D[13][i];
									}							
							}
						}
						else{	
							for(int i=0 ;i<iZo;i++){
								if(nMax2<tab2D[13][i]){	
									nMax2=tab2D[13][i];
									}							
							}
						}
			
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){
								// bg is scaled before Poisson(I) is recomputed from it on the next
								// line. The scaled values stay in tab2D after the save.
								tab2D[6][i]=nMax2*tab2D[6][i];
								tab2D[5][i]=Math.sqrt(tab2D[4][i]+tab2D[6][i])+Integer.parseInt(fieldFlu.getText());
								tab2D[7][i]=nMax2*tab2D[7][i];	
								sortie.println(
									IJ.d2s(tab2D[0][i], 0)+"\t"+
									IJ.d2s(tab2D[1][i], 0)+"\t"+
									IJ.d2s(tab2D[2][i], 0)+"\t"+
									IJ.d2s(tab2D[3][i], 0)+"\t"+
									IJ.d2s(tab2D[4][i], 0)+"\t\t"+
									IJ.d2s(tab2D[5][i], 0)+"\t\t"+
									IJ.d2s(tab2D[6][i], 0)+"\t\t"+
									IJ.d2s(tab2D[7][i], 0)+"\t\t"+
									IJ.d2s(tab2D[8][i], 8)+"\t"+
									IJ.d2s(tab2D[9][i], 8)+"\t\t"+
									IJ.d2s(tab2D[10][i], 1)+"\t"+
									IJ.d2s(tab2D[11][i], 1)+"\t"+
									IJ.d2s(tab2D[12][i], 1)+"\t"+
									IJ.d2s(tab2D[13][i], 0));
							}
						else
							for(int i=0 ;i<iZo;i++){
								tab2D[6][i]=nMax2*tab2D[6][i];
								tab2D[5][i]=Math.sqrt(tab2D[4][i]+tab2D[6][i])+Integer.parseInt(fieldFlu.getText());
								tab2D[7][i]=nMax2*tab2D[7][i];	
								sortie.println(
								IJ.d2s(tab2D[0][i], 0)+"\t"+
								IJ.d2s(tab2D[1][i], 0)+"\t"+
								IJ.d2s(tab2D[2][i], 0)+"\t"+
								IJ.d2s(tab2D[4][i], 0)+"\t\t"+
								IJ.d2s(tab2D[5][i], 0)+"\t\t"+
								IJ.d2s(tab2D[6][i], 0)+"\t\t"+
								IJ.d2s(tab2D[7][i], 0)+"\t\t"+
								IJ.d2s(tab2D[8][i], 8)+"\t"+
								IJ.d2s(tab2D[9][i], 8)+"\t\t"+
								IJ.d2s(tab2D[10][i], 1)+"\t"+
								IJ.d2s(tab2D[11][i], 1)+"\t"+
								IJ.d2s(tab2D[12][i], 1)+"\t"+
								IJ.d2s(tab2D[13][i], 0));
						}

						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie.println(";");

							sortie.println(";--------------------------- FOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie.println(";h\tk\tl\tm\tI\t\tPoisson(I)\tbg\t\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\t\tRx\tRy\tRs\tSurface");	
								sortie.println(";");	
								// FOLZ rows are scaled by the nMax2 taken from the ZOLZ rows.
								for(int i=(tab2D[0].length)/3 ;i<(tab2D[0].length)/3+iFo;i++){
									tab2D[6][i]=nMax2*tab2D[6][i];
									tab2D[7][i]=nMax2*tab2D[7][i];	
									sortie.println(
									IJ.d2s(tab2D[0][i], 0)+"\t"+
									IJ.d2s(tab2D[1][i], 0)+"\t"+
									IJ.d2s(tab2D[2][i], 0)+"\t"+
									IJ.d2s(tab2D[3][i], 0)+"\t"+
									IJ.d2s(tab2D[4][i], 0)+"\t\t"+
									IJ.d2s(tab2D[5][i], 0)+"\t\t"+
									IJ.d2s(tab2D[6][i], 0)+"\t\t"+
									IJ.d2s(tab2D[7][i], 0)+"\t\t"+
									IJ.d2s(tab2D[8][i], 8)+"\t"+
									IJ.d2s(tab2D[9][i], 8)+"\t\t"+
									IJ.d2s(tab2D[10][i], 1)+"\t"+
									IJ.d2s(tab2D[11][i], 1)+"\t"+
									IJ.d2s(tab2D[12][i], 1)+"\t"+
									IJ.d2s(tab2D[13][i], 0));
							}
							}
							else {
								sortie.println(";h\tk\tl\tI\t\tPoisson(I)\tbg\t\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\t\tRx\tRy\tRs\tSurface");	
								sortie.println(";");	
								for(int i=(tab2D[0].length)/3 ;i<(tab2D[0].length)/3+iFo;i++){ 
									tab2D[6][i]=nMax2*tab2D[6][i];
									tab2D[7][i]=nMax2*tab2D[7][i];	
									sortie.println(
									IJ.d2s(tab2D[0][i], 0)+"\t"+
									IJ.d2s(tab2D[1][i], 0)+"\t"+
									IJ.d2s(tab2D[2][i], 0)+"\t"+
									IJ.d2s(tab2D[4][i], 0)+"\t\t"+
									IJ.d2s(tab2D[5][i], 0)+"\t\t"+
									IJ.d2s(tab2D[6][i], 0)+"\t\t"+
									IJ.d2s(tab2D[7][i], 0)+"\t\t"+
									IJ.d2s(tab2D[8][i], 8)+"\t"+
									IJ.d2s(tab2D[9][i], 8)+"\t\t"+
									IJ.d2s(tab2D[10][i], 1)+"\t"+
									IJ.d2s(tab2D[11][i], 1)+"\t"+
									IJ.d2s(tab2D[12][i], 1)+"\t"+
									IJ.d2s(tab2D[13][i], 0));
							}
							}
						}

						if(checkboxZolz.getState()==true){
	
							sortie.println(";");
							sortie.println(";--------------------------- SOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\t\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\t\tRx\tRy\tRs\tSurface");	
								sortie.println(";");	
								for(int i=2*(tab2D[0].length)/3 ;i<2*(tab2D[0].length)/3+iSo;i++) {
									tab2D[6][i]=nMax2*tab2D[6][i];
									tab2D[7][i]=nMax2*tab2D[7][i];	
									sortie.println(
									IJ.d2s(tab2D[0][i], 0)+"\t"+
									IJ.d2s(tab2D[1][i], 0)+"\t"+
									IJ.d2s(tab2D[2][i], 0)+"\t"+
									IJ.d2s(tab2D[3][i], 0)+"\t"+
									IJ.d2s(tab2D[4][i], 0)+"\t\t"+
									IJ.d2s(tab2D[5][i], 0)+"\t\t"+
									IJ.d2s(tab2D[6][i], 0)+"\t\t"+
									IJ.d2s(tab2D[7][i], 0)+"\t\t"+
									IJ.d2s(tab2D[8][i], 8)+"\t"+
									IJ.d2s(tab2D[9][i], 8)+"\t\t"+
									IJ.d2s(tab2D[10][i], 1)+"\t"+
									IJ.d2s(tab2D[11][i], 1)+"\t"+
									IJ.d2s(tab2D[12][i], 1)+"\t"+
									IJ.d2s(tab2D[13][i], 0));
										}
							}
							else {	
									sortie.println(";h\tk\tl\tI\tPoisson(I)\t\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tRx\tRy\tRs\tSurface");	
									sortie.println(";");
									for(int i=2*(tab2D[0].length)/3 ;i<2*(tab2D[0].length)/3+iSo;i++) {
										tab2D[6][i]=nMax2*tab2D[6][i];
										tab2D[7][i]=nMax2*tab2D[7][i];	
										sortie.println(
										IJ.d2s(tab2D[0][i], 0)+"\t"+
										IJ.d2s(tab2D[1][i], 0)+"\t"+
										IJ.d2s(tab2D[2][i], 0)+"\t"+
										IJ.d2s(tab2D[4][i], 0)+"\t\t"+
										IJ.d2s(tab2D[5][i], 0)+"\t\t"+
										IJ.d2s(tab2D[6][i], 0)+"\t\t"+
										IJ.d2s(tab2D[7][i], 0)+"\t\t"+
										IJ.d2s(tab2D[8][i], 8)+"\t"+
										IJ.d2s(tab2D[9][i], 8)+"\t\t"+
										IJ.d2s(tab2D[10][i], 1)+"\t"+
										IJ.d2s(tab2D[11][i], 1)+"\t"+
										IJ.d2s(tab2D[12][i], 1)+"\t"+
										IJ.d2s(tab2D[13][i], 0));
									 }
							}
						}

		
						sortie2.println(";--------------------------- ZOLZ ------------------------------");
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie2.println(";h\tk\tl\tm\tI\t\tSigma\t\tg(\u2248-1)");	
						else sortie2.println(";h\tk\tl\tI\t\tSigma\t\tg(\u2248-1)");
									
						sortie2.println(";");	
								
						// The 2D filter uses only I > scaled Sigma(bg), with no Surface test,
						// unlike the n test in 1D mode.
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){ 
								if(tab2D[4][i]>tab2D[7][i])
								sortie2.println(
									IJ.d2s(tab2D[0][i], 0)+"\t"+
									IJ.d2s(tab2D[1][i], 0)+"\t"+
									IJ.d2s(tab2D[2][i], 0)+"\t"+
									IJ.d2s(tab2D[3][i], 0)+"\t"+
									IJ.d2s(tab2D[4][i], 0)+"\t\t"+
		 							IJ.d2s(tab2D[7][i], 0)+"\t\t"+
									IJ.d2s(tab2D[8][i], 8));
								}
							else for(int i=0 ;i<iZo;i++){ 
								if(tab2D[4][i]>tab2D[7][i])
								sortie2.println(
									IJ.d2s(tab2D[0][i], 0)+"\t"+
									IJ.d2s(tab2D[1][i], 0)+"\t"+
									IJ.d2s(tab2D[2][i], 0)+"\t"+
									IJ.d2s(tab2D[4][i], 0)+"\t\t"+
		 							IJ.d2s(tab2D[7][i], 0)+"\t\t"+
									IJ.d2s(tab2D[8][i], 8));
								}

						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- FOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie2.println(";h\tk\tl\tm\tI\t\tSigma\t\tg(\u2248-1)");	
								sortie2.println(";");
								for(int i=(tab2D[0].length)/3 ;i<(tab2D[0].length)/3+iFo;i++) 
									if(tab2D[4][i]>tab2D[7][i])
										sortie2.println(
										IJ.d2s(tab2D[0][i], 0)+"\t"+
										IJ.d2s(tab2D[1][i], 0)+"\t"+
										IJ.d2s(tab2D[2][i], 0)+"\t"+
										IJ.d2s(tab2D[3][i], 0)+"\t"+
										IJ.d2s(tab2D[4][i], 0)+"\t\t"+
		 								IJ.d2s(tab2D[7][i], 0)+"\t\t"+
										IJ.d2s(tab2D[8][i], 8));
										}
							else{	sortie2.println(";h\tk\tl\tI\t\tSigma\t\tg(\u2248-1)");	
									sortie2.println(";");
									for(int i=(tab2D[0].length)/3 ;i<(tab2D[0].length)/3+iFo;i++) 
											if(tab2D[4][i]>tab2D[7][i])
											sortie2.println(
											IJ.d2s(tab2D[0][i], 0)+"\t"+
											IJ.d2s(tab2D[1][i], 0)+"\t"+
											IJ.d2s(tab2D[2][i], 0)+"\t"+
											IJ.d2s(tab2D[4][i], 0)+"\t\t"+
		 									IJ.d2s(tab2D[7][i], 0)+"\t\t"+
											IJ.d2s(tab2D[8][i], 8));
										}
							}

						if(checkboxZolz.getState()==true){
	
							sortie2.println(";");

							sortie2.println(";--------------------------- SOLZ ------------------------------");
							sortie2.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0){
								sortie2.println(";h\tk\tl\tm\tI\tSigma\t\tg(\u2248-1)");	
								sortie2.println(";");
								for(int i=2*(tab2D[0].length)/3 ;i<2*(tab2D[0].length)/3+iSo;i++) 
									if(tab2D[4][i]>tab2D[7][i])
										sortie2.println(
										IJ.d2s(tab2D[0][i], 0)+"\t"+
										IJ.d2s(tab2D[1][i], 0)+"\t"+
										IJ.d2s(tab2D[2][i], 0)+"\t"+
										IJ.d2s(tab2D[3][i], 0)+"\t"+
										IJ.d2s(tab2D[4][i], 0)+"\t\t"+
		 								IJ.d2s(tab2D[7][i], 0)+"\t\t"+
										IJ.d2s(tab2D[8][i], 8));
										}
							else{	sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");	
									sortie2.println(";");
									for(int i=2*(tab2D[0].length)/3 ;i<2*(tab2D[0].length)/3+iSo;i++) 
										if(tab2D[4][i]>tab2D[7][i])
											sortie2.println(
											IJ.d2s(tab2D[0][i], 0)+"\t"+
											IJ.d2s(tab2D[1][i], 0)+"\t"+
											IJ.d2s(tab2D[2][i], 0)+"\t"+
											IJ.d2s(tab2D[4][i], 0)+"\t\t"+
		 									IJ.d2s(tab2D[7][i], 0)+"\t\t"+
											IJ.d2s(tab2D[8][i], 8));
										}
							}
					}
	
					else{
						// With no mode checked, only the initial parameters and the tabVide
						// reflections are written. The .hkl file is still created and closed
						// empty.
						sortie.println(";-------------------------- Zone axis ---------------------------");
						sortie.println(";");
						sortie.println(";u="+vecth+"\t"+"v="+vectk+"\t"+"w="+vectl);
						sortie.println(";");

						sortie.println(";--------------------- Initial parameters -----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(OIinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OIinit, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(OJinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJinit, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gammaInit, 2)+"\u221e");
	
						sortie.println(";--------------------------- ZOLZ ------------------------------");
						sortie.println(";");
						sortie.println(";h\tk\tl\tg(\u2248-1)\t\td(\u2248)");	
						sortie.println(";");
			
						// Prints columns 0 to card-1 of tabVide, with g and d to four decimals
						// instead of eight.
						for(int i=0 ;i<card;i++)sortie.println(
								IJ.d2s(tabVide[0][i], 0)+"\t"+
								IJ.d2s(tabVide[1][i], 0)+"\t"+
								IJ.d2s(tabVide[2][i], 0)+"\t"+
								IJ.d2s(tabVide[3][i], 4)+"\t\t"+
								IJ.d2s(tabVide[4][i], 4));
					}
								
					// Both writers are buffered, so the files are complete only after these
					// closes.
					sortie.close();
					sortie2.close();
	 
					// Shown only after both files are closed.
					JOptionPane.showMessageDialog(panel1, "Writing done");
				}				
			}
		}
}
