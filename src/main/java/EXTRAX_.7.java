import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.macro.Interpreter;
import ij.plugin.PlugIn;
import ij.process.ImageStatistics;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EXTRAX_ extends javax.swing.JFrame implements PlugIn 
{
	class CustomWindow extends ImageWindow
	{
		private Checkbox checkbox32Bit;
		private Checkbox checkboxReposition;
		private TextField fieldBlanc;
		private TextField fieldCalibAng;
		private TextField fieldCalibPix;
		private TextField fieldCouronneModeCercle;
		private TextField fieldFlu;
		private TextField fieldH1;
		private TextField fieldH2;
		private TextField fieldHHolz;
		private TextField fieldK1;
		private TextField fieldK2;
		private TextField fieldKHolz;
		private TextField fieldL1;
		private TextField fieldL2;
		private TextField fieldLHolz;
		private TextField fieldNbMax;
		private TextField fieldNombreReseau;
		private TextField fieldPasReseau;
		private TextField fieldTailleReseau;
		private TextField fieldU1;
		private TextField fieldU2;
		private TextField fieldV1;
		private TextField fieldV2;
		private Panel panel1;
		double [] vectFolz = {0.0, 0.0};
		double [] tabPixFaz = {0.0, 0.0, 0.0, 0.0};
		int iZo = 0;
		int iFo = 0;
		int iSo = 0;
		double calibX = 1.0;
		double calibY = 1.0;
		int imH = imp.getProcessor().getHeight();
		int imL = imp.getProcessor().getWidth();
		int seuil;
		int couleur;
		
		/* Fonction faisant le calcul du circle mode */
		public double [][] Fcercle(int lengthprox, int widthprox, int lmin, int hlim, int halim, int jmax , double iCaL, double xcal,  double ycal, double xcalc, double ycalc)
		{
			  
				// Batch mode keeps the temporary "fond" images from being displayed. It is
				// switched back off just before returning.
				Interpreter.batchMode = true;
			  //initialisations
			  double [] tabCoord= new double[3];
			  // Ten rows per entry (H', K', L', order, A1, Ascal, background, sigma, distance,
			  // inverse). The columns are split into three equal blocks for m = 0, 1 and 2. For
			  // example, halim=2, jmax=1, lengthprox=2, widthprox=2 gives 36 columns, so each
			  // block holds 12.
			  double [][] Qc = new double[10][(halim +1)*jmax*lengthprox*widthprox*3];
			  int longueurC = Qc[0].length;
			  
			  // These counters are the next free column inside each third of Qc. They are reset on
			  // every call, so a new run overwrites from the start of each block.
			  iZo=0;
			  iFo=0;
			  iSo=0;
			  
			  
			  //on recupere les valeurs entrees par l'utilisateur dans les champs de texte de la premiere partie de l'interface
			  int u1 = Integer.parseInt(fieldU1.getText());
			  int v1 = Integer.parseInt(fieldV1.getText());
			  int h1 = Integer.parseInt(fieldH1.getText());
			  int k1 = Integer.parseInt(fieldK1.getText());
			  int l1 = Integer.parseInt(fieldL1.getText());
			  int u2 = Integer.parseInt(fieldU2.getText());
			  int v2 = Integer.parseInt(fieldV2.getText());
			  int h2 = Integer.parseInt(fieldH2.getText());
			  int k2 = Integer.parseInt(fieldK2.getText());
			  int l2 = Integer.parseInt(fieldL2.getText());
			  
			  int calXY = Integer.parseInt(fieldCalibPix.getText());
			  double calT = (float)Float.parseFloat(fieldCalibAng.getText());
			  int decalage_h = Integer.parseInt(fieldHHolz.getText());
			  
			  int decalage_k = Integer.parseInt(fieldKHolz.getText());
			  int decalage_l = Integer.parseInt(fieldLHolz.getText());
			  
			  
			  int rayon = Integer.parseInt(fieldFlu.getText());
			  int decalage = Integer.parseInt(fieldBlanc.getText());
			  int taille = Integer.parseInt(fieldTailleReseau.getText());
			  int pas = Integer.parseInt(fieldPasReseau.getText());
			  int nb = Integer.parseInt(fieldNombreReseau.getText());
			  int max = Integer.parseInt(fieldNbMax.getText());
			  
			  
			  
			  JFrame frame = new JFrame();
				Panel panel = new Panel();
				panel.add(BorderLayout.CENTER, new Label("Please wait ..."));
				frame.setTitle("Circle 1D mode");
				frame.getContentPane().add(panel);
				frame.setSize(275, 70);
				frame.setLocationRelativeTo(null);
				frame.setResizable(false);
				frame.setVisible(true);

			  
			  // deux boucles pour balayer tous les pixels voisins du pixel selectionne
			  for (int i1=-lengthprox; i1<lengthprox; i1+=1 )
			  {
					for (int j1=-widthprox; j1<widthprox; j1+=1 )
					{
						// cette boucle permet de balayer tous les ordres de diffraction de l'hologramme
						for (int k=lmin; k<=halim;k+=1)
						{
							// cette boucle permet de balayer tous les ordres de diffraction de la figure de fond
							for (int m=0; m<=hlim; m+=1)
							{	
								//pour l'ordre voulu : recherche du pixel le plus brillant dans une matrice de pixels de l'ordre de taille, distants de pas.
								//De plus, on calcule la position et l'intensité moyenne de ce repère, et l'écart-type de l'intensité
								//D'autre part, on remplit le tableau grâce à Qc, qui contient les valeurs H', K', L', l'ordre, le diagramme de fond, le fluage, 
								//la distance par rapport au centre de calibration (et l'inverse)
								
								//on inititalise l'indice du pixel avec l'intensite maximale saisie
								tabCoord[0]=Fcoord(i1,j1)[0];
								tabCoord[1]=Fcoord(i1,j1)[1];
								tabCoord[2]= max;
								
								//on choisit la zone dont le centre est decale de k*(tabPixFaz[2..3]-tabPixFaz[0..1]) + m*vectFolz
								double x0obs= tabCoord[0] + k*(tabPixFaz[2]-tabPixFaz[0]) + m*vectFolz[0];
								double y0obs= tabCoord[1] + k*(tabPixFaz[3]-tabPixFaz[1]) + m*vectFolz[1];
								tabCoord[0]= x0obs;
								tabCoord[1]= y0obs ;
		  
								//on verifie que l'on reste bien dans la taille de l'image
								if (tabCoord[0]>=0 && tabCoord[0]<=imL && tabCoord[1]>=0 && tabCoord[1]<=imH)
								{
									//selection de la zone "brillante"
									 IJ.makeOval((int)(tabCoord[0]-iCaL/2), (int) (tabCoord[1]-iCaL/2), taille, taille);
									double x1111 = Fajuste(tabCoord, taille, pas, nb)[0];
									double y1111 = Fajuste(tabCoord, taille, pas, nb)[1];
									double Intensite_dAi = Fajuste(tabCoord, taille, pas, nb)[2];
									 IJ.makeOval((int)(x1111-iCaL/2), (int)(y1111-iCaL/2), (int)iCaL, (int)iCaL);
									 
									 
									 //premiere etape - estimation du fond par la methode du circle 1D
									 IJ.run("Duplicate...", "title=fond");
									 // Duplicating an oval selection gives an image the size of
									 // its bounding box, so the disc centre sits at iCaL/2 in the
									 // copy.
									 double xc = iCaL/2;
									 double yc = xc;
									 double A = iCaL - 2*Integer.parseInt(fieldCouronneModeCercle.getText());
									 IJ.makeOval((int)(xc-A/2), (int)(yc-A/2), (int)A, (int)A);
									 // Zeroing the inner disc leaves only the outer ring of width
									 // fieldCouronneModeCercle with non-zero values.
									 IJ.run("Multiply...", "value=0.000");
									 
									  //calcul de l'intensite moyenne a l'interieur d'un cercle
									 ImagePlus imt = IJ.getImage();
									 double A1=0;
									 ImageStatistics istat ;
									 istat= new ImageStatistics();
									 istat = imt.getStatistics();
									 double nb1 = istat.area;
									
									 //extension circle mode
									 
									 iCaL = A+2*Integer.parseInt(fieldCouronneModeCercle.getText());
									 IJ.makeOval((int)(xc-iCaL/2), (int)(yc-iCaL/2), (int)iCaL,(int)iCaL);
								
									 ImageStatistics istat2= new ImageStatistics();
									 istat2 = imt.getStatistics();
									 double nb2 = istat2.area; 
									 double moy2 = istat2.mean;
									 // The mean over the full disc includes the zeroed inner
									 // pixels. Scaling it by total area over ring area gives the
									 // ring's own mean. For example, nb2=100, nb1=60 and moy2=20
									 // give 20*100/40 = 50.
									 double moy1 =  moy2*(nb2 / (nb2 - nb1));
									  // definition de la zone hors du focus
									 IJ.run("Make Inverse");
									 IJ.run("Duplicate...", "title=fond2");
									 IJ.run("Multiply...", "value=0.000");                                                          
									 IJ.run("Image Calculator...", "image1=fond2 operation=AND image2=fond");
									 ImagePlus IoutM = IJ.getImage();
									 double somme2 = 0;
									 float z2 = 0;
									 long nb3 = 0;
								    for (int i = 0; i< (xc+iCaL/2); i++)
								    {
								        for (int j = 0; j<(yc+ iCaL/2); j++)
								        {
								        	// For 32-bit images getPixel returns raw float bits,
								        	// which must be turned back into a float.
								        	if(imp.getBitDepth()==32)
											 {
												z2 = Float.intBitsToFloat(IoutM.getProcessor().getPixel(i, j));
											 } else
											 {
												z2 = IoutM.getProcessor().getPixel(i,j);
											 }
								             int z3=0;
								             // Only strictly positive pixels count, which excludes
								             // the zeroed area and also any real pixel equal to 0.
								             if (z2>z3)
								            {
								                somme2 = (z2- moy1)*(z2- moy1) + somme2;
								                nb3 = nb3 + 1;
								            }
								        }
								    }
								    // This is the sample standard deviation, dividing by n-1.
								    double sigma = Math.sqrt(somme2 / (nb3 - 1));

									 // A1 is taken before moy1 is shifted by the offset. Moving
									 // the shift above this line would change A1.
									 A1 = Intensite_dAi-(moy1);
									 if (checkbox32Bit.getState())
									 {
										 moy1=moy1-decalage;
									 }
									 double Ascal = Math.sqrt(A1+ (moy1))+rayon;
									
									  // ensuite il faut effacer les deux images d'intenite nulle ("fond" et "fond2")
									  IJ.selectWindow("fond2");
									  IJ.run("Close");
									  IJ.selectWindow("fond");
									  IJ.run("Close");
									 // on dessine un cercle colore au point obtenu sur imp
									 imp.getProcessor().setColor(couleur);
									 float h22n2 = 0;
									 if(imp.getBitDepth()==32)
									 {
										h22n2 =  Float.intBitsToFloat(imp.getProcessor().getPixel((int)x1111 , (int)y1111));
									 } else
									 {
										h22n2=  imp.getProcessor().getPixel((int)x1111, (int)y1111);
									 }
									 // Pixels brighter than seuil are marked with colour 0 instead
									 // of couleur.
									 if(h22n2>seuil) {imp.getProcessor().setColor(0);}
									
									 imp.getProcessor().fillOval((int)(x1111-6),(int) (y1111-6), 12, 12);
									 
									 // This solves (i1, j1) = a*(u1, v1) + b*(u2, v2), then
									 // applies a and b to the two reference reflections. For
									 // example, u1=2, v1=0, u2=0, v2=2 and (i1, j1) = (2, 0) give
									 // det=4, a=1, b=0, so H' K' L' = h1 k1 l1.
									 double det = u1*v2-u2*v1;
									 double a = ((v2*i1)-(u2*j1))/det;
									 double b = ((u1*j1)-(v1*i1))/det;
									 double h33 = a*h1+b*h2;
									 double k33 = a*k1+b*k2;
									 double l33 = a*l1+b*l2;
									 double valeurpixel = 0;
									 if (checkboxReposition.getState())
									 {
										// The pixel distance uses the per-axis scales, then is
										// converted by calT per calXY pixels. For example, a
										// 100-pixel distance with calT=0.5 and calXY=10 gives 5.
										valeurpixel = Math.sqrt( ((x1111-xcalc)*(x1111-xcalc)*calibX*calibX)+ ((y1111-ycalc)*(y1111-ycalc)*calibY*calibY))*calT/calXY;
									 }
									 else
									 {
										valeurpixel = Math.sqrt( ((x1111-xcal)*(x1111-xcal)*calibX*calibX)+ ((y1111-ycal)*(y1111-ycal)*calibY*calibY))*calT/calXY;
									 }
									 double inv = 1/valeurpixel;
									 
									//on ne garde que les zones entierement dans l'image, hors de l'origine
									if (x1111+iCaL /2 < imL && y1111+ iCaL / 2 < imH && x1111 - iCaL / 2 > 0 && y1111-iCaL / 2 >0 &&!(i1==0 && j1==0))
									{
										 // Only m = 0, 1 and 2 are stored. Higher m values are
										 // measured and drawn but not kept.
										 if (m==0)
										 {
											 Qc[0][iZo]=h33;
											 Qc[1][iZo]=k33;
											 Qc[2][iZo]=l33;
											 Qc[3][iZo]=k;
											 Qc[4][iZo]=A1;
											 Qc[5][iZo]=Ascal;
											 Qc[6][iZo]=moy1;
											 Qc[7][iZo]=sigma;
											 Qc[8][iZo]=valeurpixel;
											 Qc[9][iZo]=inv;
											 iZo+=1;
										 }
										  if (m==1)
										 {
											 // Each background order is shifted by one more step
											 // of the HOLZ offset: none for m=0, once for m=1 and
											 // twice for m=2.
											 Qc[0][iFo+(longueurC/3)]=h33+decalage_h;
											 Qc[1][iFo+(longueurC/3)]=k33+decalage_k;
											 Qc[2][iFo+(longueurC/3)]=l33+decalage_l;
											 Qc[3][iFo+(longueurC/3)]=k;
											 Qc[4][iFo+(longueurC/3)]=A1;
											 Qc[5][iFo+(longueurC/3)]=Ascal;
											 Qc[6][iFo+(longueurC/3)]=moy1;
											 Qc[7][iFo+(longueurC/3)]=sigma;
											 Qc[8][iFo+(longueurC/3)]=valeurpixel;
											 Qc[9][iFo+(longueurC/3)]=inv;
											 iFo+=1;
										 }
										  if (m==2)
										 {
											 Qc[0][iSo+(2*(longueurC/3))]=h33+2*decalage_h;
											 Qc[1][iSo+(2*(longueurC/3))]=k33+2*decalage_k;
											 Qc[2][iSo+(2*(longueurC/3))]=l33+2*decalage_l;
											 Qc[3][iSo+(2*(longueurC/3))]=k;
											 Qc[4][iSo+(2*(longueurC/3))]=A1;
											 Qc[5][iSo+(2*(longueurC/3))]=Ascal;
											 Qc[6][iSo+(2*(longueurC/3))]=moy1;
											 Qc[7][iSo+(2*(longueurC/3))]=sigma;
											 Qc[8][iSo+(2*(longueurC/3))]=valeurpixel;
											 Qc[9][iSo+(2*(longueurC/3))]=inv;
											 iSo+=1;
										 }
									}
					}
								 
				 }
						}
			   }
			  } // fin de boucle sur i, j, k et m
			  frame.dispose();
			  	IJ.run("Add...", "value=0");
				JOptionPane.showMessageDialog(panel1, "Circle 1D Mode done");
				Interpreter.batchMode = false;
			return Qc;
		}
	}
}
