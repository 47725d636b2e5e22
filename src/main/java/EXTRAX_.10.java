import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.macro.Interpreter;
import ij.plugin.PlugIn;
import ij.process.ImageStatistics;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EXTRAX_ extends	JFrame implements PlugIn {
	
	////////////////////
	//CUSTOM WINDOW CLASS
	////////////////////
	class CustomWindow extends ImageWindow {
			
		//coordonnees d'un point dans une base d'un quadrilatere quelconque
		
			public double[] Fcoord(int x, int y){
					
					//initialisations
					double[] C=new double[2];	
			
					// recuperation des coefficients utiles
											
					double U1 = Integer.parseInt(fieldU1R.getText());
					// The reference fields must hold whole numbers; other text throws
					// NumberFormatException.
					double V1 = Integer.parseInt(fieldV1R.getText());
					double U2 = Integer.parseInt(fieldU2R.getText());
					double V2 = Integer.parseInt(fieldV2R.getText());
					double U3 = Integer.parseInt(fieldU3R.getText());
					double V3 = Integer.parseInt(fieldV3R.getText());
					
					//coordonnees dans la base colonne (i,j,k)
					double q;
					double r;
					
					//cas d'une base colonne
					if(U1!=U2){
					// This branch needs U1 and U2 to differ, so U2-U1 is never zero here. Example:
					// (U1,V1)=(0,0), (U2,V2)=(1,0), (U3,V3)=(0,1) give RQ_1_2=0, q=y and r=x.
					double RQ_1_2=(V2-V1)/(U2-U1);
					q=(RQ_1_2*(U1-x)+y-V1)/(V3-V1+RQ_1_2*(U1-U3));
					r=(x-U1+q*(U1-U3))/(U2-U1);}
					else{
					// Here U1 equals U2, so the slope is taken along the 1-3 side instead, and U3
					// must differ from U1.
					double RQ_1_3=(V3-V1)/(U3-U1);
					r=(RQ_1_3*(U1-x)+y-V1)/(V2-V1+RQ_1_3*(U1-U2));
					q=(x-U1+r*(U1-U2))/(U3-U1);
					}
					//coordonnees dans la base de l'image
					double i=(tabPix[0]+r*(tabPix[2]-tabPix[0])+q*(tabPix[4]-tabPix[0]));
					// r steps along tabPix[2],[3] and q along tabPix[4],[5], both measured from
					// tabPix[0],[1].
					double j=(tabPix[1]+r*(tabPix[3]-tabPix[1])+q*(tabPix[5]-tabPix[1]));
					
					//restitution
					C[0]=i;
					C[1]=j;
										
					//renvoi
					return C;}
		
		//recherche de l'affinement du point de passage par la méthode des maximums de rayonnement
			
			
			public double[] Fajuste(double[] tabC, int rayonX, int Npic, int nombrePic){
				
			//initialisations
			double C[] =new double[3];
		    // Returns weighted x, weighted y and the mean of the first tabC[2] peak values; tabC
		    // is not changed. C[2] stays 0 when tabC[2] is 0, and tabC[2] above nombrePic overruns
		    // vpic.
		    double[] vpic=new double[nombrePic];
		    double[] xpic=new double[nombrePic];
		    double[] ypic=new double[nombrePic];
			double iM=0;
			double jM=0;
			float val;
			double i0=tabC[0];
			double j0=tabC[1];
			int vbit;
			
			//création du ROI
			IJ.makeOval((int)(i0-rayonX/2),(int)(j0-rayonX/2),rayonX,rayonX);
			
			//déterminer par où commencer
			ImageStatistics vo=new ImageStatistics();
			// The statistics come from the oval just made, so vbit is the highest value inside
			// that circle of diameter rayonX.
			vo=imp.getStatistics();
			vbit=(int)vo.max;
						
			//boucle de recherche
			for(int i=(int)(i0-rayonX/2);i<(int)(i0+rayonX/2);i++){
				for(int j=(int)(j0-rayonX/2);j<(int)(j0+rayonX/2);j++){
					
							// For 32-bit images getPixel returns the raw float bits, which
							// intBitsToFloat turns back into the value.
							if(imp.getBitDepth() == 32) {
							val = Float.intBitsToFloat(imp.getProcessor().getPixel(i, j));
							} else {
							val = imp.getProcessor().getPixel(i, j);
							}
					// The scan covers the bounding square, and with several matches the last one
					// in column order wins.
					if (val==vbit){
						
						iM=i;
						jM=j;}
					
					}
				
				}	
				// Npic/2 is integer division. Npic=5 moves the first peak by 2 toward the upper
				// left, while later peaks move by 2 toward the lower right.
				double di=iM-Npic/2;
				double dj=jM-Npic/2;
			vpic[0]=vbit;
			xpic[0]=di;
			ypic[0]=dj;
			
			//recherche de Npic-1 pics supplémentaires
			for(int n=1;n<nombrePic;n++){
				
				for(int i=(int)(i0-rayonX/2);i<(int)(i0+rayonX/2);i++){
					for(int j=(int)(j0-rayonX/2);j<(int)(j0+rayonX/2);j++){
						
								if(imp.getBitDepth() == 32) {
								val = Float.intBitsToFloat(imp.getProcessor().getPixel(i, j));
								} else {
								val = imp.getProcessor().getPixel(i, j);
								}
						// Each further peak is the largest value strictly below the previous one,
						// so repeats of a value count once. vpic[n] starts at 0, so only positive
						// values qualify.
						if ((val>vpic[n])&&(val<vpic[n-1])){
							
							iM=i;
							jM=j;
							vpic[n]=val;
							
				
				double dii=iM+Npic/2;
				double djj=jM+Npic/2;
							
				xpic[n]=dii;
				ypic[n]=djj;
							
								}
							
							}
						
						}
	
						
			}
			//on fait la moyenne des Npic pics
			double Px=0;
			double Py=0;
			double Pw=0;
			double mPw=0;
			
				for(int n=0;n<nombrePic;n++){
					
					Px=Px+vpic[n]*xpic[n];
					Py=Py+vpic[n]*ypic[n];
					Pw=Pw+vpic[n];
				}
			
			// Weighted mean: peaks of 10 at x=4 and 30 at x=8 give Px=(40+240)/40=7. A total
			// weight of zero makes both coordinates NaN.
			Px=Px/Pw;
			Py=Py/Pw;
			mPw=Pw/nombrePic;
			
			if(tabC[2]!=0){
				double moyJ=0;
				for (int n=0;n<tabC[2];n++){
					moyJ=moyJ+vpic[n];
					
				}
				moyJ=moyJ/tabC[2];
				C[2]=moyJ;
			}
				
			C[0]=Px;
			C[1]=Py;
		
				
	
			return C;
}

		
	// boucle de calcul du mode cercle 2D
			
			public double[][] F2D(int dhfz, int dkfz, int tzDebut, int tzNombre, int tzVM, int facteurTaille, double distance_calib_1, double xOrigine, double yOrigine, double repH, double repK){
				
							
				//passage en mode batch
				Interpreter.batchMode=true;
				
				
				//tableau de stockage
				double tab[]=new double[3];
				// Columns split into three equal thirds for deltaFZ 0, 1 and 2. Example:
				// facteurTaille=1, tzVM=1 and dhfz=dkfz=2 give 24 columns, with thirds starting at
				// 0, 8 and 16.
				double tableau[][]=new double[14][facteurTaille*(tzVM+1)*dhfz*dkfz*3];
				
				int vF=tableau[0].length;
				
				
				// Fill counters for the three thirds restart on every call.
				iZo=0;
				iFo=0;
				iSo=0;
				
				
				// utilisations des fenetres de texte pour les variables d'interet
				int U1 = Integer.parseInt(fieldU1.getText());
				int V1 = Integer.parseInt(fieldV1.getText());
				int H1 = Integer.parseInt(fieldH1.getText());
				int K1 = Integer.parseInt(fieldK1.getText());
				int L1 = Integer.parseInt(fieldL1.getText());
				
				int U2 = Integer.parseInt(fieldU2.getText());
				int V2 = Integer.parseInt(fieldV2.getText());
				int H2 = Integer.parseInt(fieldH2.getText());
				int K2 = Integer.parseInt(fieldK2.getText());
				int L2 = Integer.parseInt(fieldL2.getText());
				
				
				int pas=Integer.parseInt(fieldCalibPix.getText());
				double echelle=Float.parseFloat(fieldCalibAng.getText());
				int Hfz=Integer.parseInt(fieldHHolz.getText());
				int Kfz=Integer.parseInt(fieldKHolz.getText());
				int Lfz=Integer.parseInt(fieldLHolz.getText());
				int flu=Integer.parseInt(fieldFlu.getText());
				int ech=Integer.parseInt(fieldBlanc.getText());
				int sizeROI=Integer.parseInt(fieldTailleReseau.getText());
				int pasROI=Integer.parseInt(fieldPasReseau.getText());
				int nombrePic=Integer.parseInt(fieldNombreReseau.getText());
				double dix;
				double djy;

			
			//fenetre d'attente
			
			JFrame frame = new JFrame();
		    Panel aPanel = new Panel();
		    aPanel.add("Center", new Label("Please wait ..."));
		    frame.setTitle("Circle 2D mode");
		    frame.getContentPane().add(aPanel);
		    frame.setSize(275,70);
		    frame.setLocationRelativeTo(null);
		    frame.setResizable(false);
		    frame.setVisible(true);	
		    
		
		//boucle de balayage	(boucle principale)	
		for (int deltaH=-dhfz; deltaH < dhfz;deltaH++){
			for(int deltaK2=-dkfz; deltaK2<dkfz;deltaK2++){
				 for(int deltaN=tzDebut;deltaN<=tzVM;deltaN++){
					for (int deltaFZ=0; deltaFZ <=tzNombre; deltaFZ++) {
						tab[2]=0;
						
						//creer un testeur investigateur
						
						double xTest=0;
						double yTest=0;
						
						//ajustement au centre d'un reseau de coordonnees entieres en hkl
						
						tab[0]=Fcoord(deltaH,deltaK2)[0];
						tab[1]=Fcoord(deltaH,deltaK2)[1];
									
						//calcul des coordonnees du spot dans l'image courante
						xTest=tab[0]+deltaN*(tabPixFaz[2]-tabPixFaz[0])+deltaFZ*vectFolz[0];
						yTest=tab[1]+deltaN*(tabPixFaz[3]-tabPixFaz[1])+deltaFZ*vectFolz[1];
						tab[0]=xTest;
						tab[1]=yTest;
									
						
						// A spot is processed only if its predicted centre lies inside the image,
						// edges included.
						if((tab[0]>=0)&&(tab[0]<=imL)&&(tab[1]>=0)&&(tab[1]<=imH)){	
							
							//ajustement de la position du cercle au maximum
							
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							
							
							IJ.makeOval((int)(xTest-sizeROI/2),(int)(yTest-sizeROI/2),sizeROI,sizeROI);
							
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							xTest=Fajuste(tab,sizeROI,pasROI,nombrePic)[0];
							yTest=Fajuste(tab,sizeROI,pasROI,nombrePic)[1];
							
							
							int tailleCercle=Integer.parseInt(fieldCouronneMode2D.getText());
											
							//creation du cercle
							IJ.makeOval((int)(xTest-distance_calib_1/2), (int)(yTest-distance_calib_1/2), (int)distance_calib_1, (int)distance_calib_1);
							IJ. run("Duplicate...", "title=fond");
							double R=distance_calib_1/2;
							double I=distance_calib_1/2;
							// The inner disc of radius R-tailleCercle holds the spot; its pixel
							// count and mean become ne and neio.
							IJ.makeOval((int)(I-(R-tailleCercle)), (int)(I-(R-tailleCercle)), (int)(2*(R-tailleCercle)), (int)(2*(R-tailleCercle)));
							
						
							ImagePlus fond=IJ.getImage();
							
							
							ImageStatistics stat;
							stat=new ImageStatistics();
							stat=fond.getStatistics();
							
							double ne=stat.area;
							double neio=stat.mean;
							
						
							// Zeroing the inner disc leaves only the ring contributing to the
							// full-disc statistics taken next.
							IJ.run("Multiply...", "value=0.000");
							
							//agrandissement du ROI pour le calcul du flux de la couronne de fond
							distance_calib_1=2*(R-tailleCercle)+2*tailleCercle;
							IJ. makeOval((int)(I-distance_calib_1/2), (int)(I-distance_calib_1/2), (int)distance_calib_1, (int)distance_calib_1);
							
							stat=new ImageStatistics();
							stat=fond.getStatistics();
							
							double moy=stat.mean;
							// moy also averages the zeroed inner disc, so scaling by neo/(neo-ne)
							// gives the ring mean alone. Example: moy=20, neo=100 and ne=60 give
							// 50.
							double neo=stat.area;
							// flv, the ring maximum, is the threshold for the spot width, height
							// and area below.
							double flv=stat.max;
							
							//calcul du flux dans la couronne
							double msouche=moy*(neo/(neo-ne));
							
							//masquer le spot central
							IJ.run("Make Inverse");
							// copier cette selection pour créer une image destinee a faire une AND
							IJ. run("Duplicate...", "title=fond2");
							// mettre tout a zero dans le fond
							IJ.run("Multiply...", "value=0.000");
							// faire une AND entre les deux fenetres fond et fond2
							IJ. run("Image Calculator...", "image1=fond2 operation=AND image2=fond");
							ImagePlus fond2=IJ.getImage();
							//recherche de l'ecart type
							IJ.selectWindow("fond2");
							double xi=0;
							double s=0;
							double n=0;
							double e;
							
							for (int i=0; i<=((int)(I+R));i++){
									for (int j=0;j<=((int)(I+R));j++){
										
											
											if(imp.getBitDepth()==32){
												e = Float.intBitsToFloat(fond2.getProcessor().getPixel(i,j));}
											else{
												e = fond2.getProcessor().getPixel(i,j);}
										
								// Only nonzero pixels after the AND count, so zeroed pixels stay
								// out of the deviation around the ring mean.
								if (e>0.0){
						 					xi=((e-msouche)*(e-msouche))+xi;
											
											n=n+1;}
											}}
							// Sample deviation with n-1, so fewer than two counted pixels gives no
							// finite value.
							s=Math.sqrt(xi/(n-1));
								
							//fermeture des fenetres intermediaires
							IJ. selectWindow("fond2");
							IJ.run("Close");
							IJ.selectWindow("fond");
							IJ.run("Close");
							
							//recherche de la largeur et de la hauteur du spot
							//initialisation
							
							double val;
							
							//largeur
							double xG=xTest;
							double yG=yTest;
							//a gauche
							do{
								// Each walk reads a pixel before stepping, so it stops one pixel
								// past the first value not above flv. Example: if the centre is
								// already at or below flv, xG and xD end one pixel either side and
								// LP is 1.
								if(imp.getBitDepth()==32){
									val = Float.intBitsToFloat(imp.getProcessor().getPixel((int)xG, (int)yG));}
								else{
									val = imp.getProcessor().getPixel((int)xG, (int)yG);}
								xG=xG-1;}
							while (val>flv);
							double xD=xTest;
							double yD=yTest;
							//a droite
							do{
								if(imp.getBitDepth()==32){
								val = Float.intBitsToFloat(imp.getProcessor().getPixel((int)xD, (int)yD));}
								else{
									val = imp.getProcessor().getPixel((int)xD, (int)yD);}
								xD=xD+1;}
							while (val>flv);
														
							//hauteur
							double xB=xTest;
							double yB=yTest;
							//en bas
							do{
								if(imp.getBitDepth()==32){
									val = Float.intBitsToFloat(imp.getProcessor().getPixel((int)xB, (int)yB));}
								else{
									val = imp.getProcessor().getPixel((int)xB, (int)yB);}
								yB=yB+1;}
							while (val>flv);
							double xH=xTest;
							double yH=yTest;
							//en haut
							do{
								if(imp.getBitDepth()==32){
									val = Float.intBitsToFloat(imp.getProcessor().getPixel((int)xH, (int)yH));}
								else{
									val = imp.getProcessor().getPixel((int)xH, (int)yH);}
							yH=yH-1;}
							while (val>flv);
											
							
							
							//calcul de l'aire du spot
							double area=0;
							int i=0;
							double h=0;
							// Counts pixels above flv in the square around the spot; phi is the
							// radius of a disc of that area, so 314 pixels give about 10.
							for(double k=xTest-distance_calib_1/2;k<xTest+distance_calib_1/2;k++){
								for (double l=yTest-distance_calib_1/2;l<yTest+distance_calib_1/2;l++){
						
												if(imp.getBitDepth()==32){
													h = Float.intBitsToFloat(imp.getProcessor().getPixel((int)k, (int)l));}
												else{
													h = imp.getProcessor().getPixel((int)k, (int)l);}
									
									
												if (h>flv){
													i=i+1;}
								}}
								
								area=i;
							
							
					
					
							//demie-largeur du spot
							double LP=(xD-xG)/2;
							double HP=(yB-yH)/2;
							
							double phi=Math.sqrt(area/Math.PI);
							
							
							//calcul du flux du spot 
							double flux=(neio-msouche)*ne;
							
							// A negative flux makes prec NaN.
							double prec=Math.sqrt((flux))+flu;
							
							// The offset ech comes off the stored background only after the flux
							// has used the full value.
							if(checkbox32Bit.getState()){
							msouche=msouche-ech;}
							
							
							//afficher le spot sur l'image
							
							
							imp.getProcessor().setColor(couleur);
							
							// The marker is drawn into the pixels of imp, with value 0 where the
							// centre is above seuil, so later spots whose search area overlaps it
							// read those values.
							if(imp.getBitDepth()==32){
							e = Float.intBitsToFloat(imp.getProcessor().getPixel((int) xTest, (int) yTest));}
							else{
							e = imp.getProcessor().getPixel((int) xTest, (int) yTest);}
							
							if(e>seuil){
							imp.getProcessor().setColor(0);}
							
							
							imp.getProcessor().fillOval((int)(xTest-6),(int)(yTest-6),12,12);							
											
							//remplissage du tableau coordonnees cristallographiques
							double detjm=(U1*V2-U2*V1);
							double mi=(V2*deltaH-U2*deltaK2)/detjm;
							double mj=(deltaK2*U1-V1*deltaH)/detjm;
							double Hc=mi*H1+mj*H2;
							double Kc=mi*K1+mj*K2;
							double Lc=mi*L1+mj*L2;
							
							//remplissage du tableau coordonnees reelles
							
							double r=0;
							
							//creation d'un repere decentre si l'utilisateur y consent
							
							if(checkboxReposition.getState()){
							
							//distance au centre entre les coordonnees de reference
							dix=(xTest-repH);
							djy=(yTest-repK);
							
							// Pixel offsets are scaled per axis by calibX and calibY, then by
							// echelle/pas.
							r=Math.sqrt(dix*dix*calibX*calibX+djy*djy*calibY*calibY);
									r=r*echelle/pas;
							
							}
							//sinon calcul relatif a la coordonnee avec l'origine des axes
							else {
								//calcul du vecteur origine-spot
								dix=xTest-xOrigine;
								djy=yTest-yOrigine;
								//norme de ce vecteur
								r=Math.sqrt(dix*dix*calibX*calibX+djy*djy*calibY*calibY);
								r=r*echelle/pas;
							}
							// An r of zero makes rcalib infinite.
							double rcalib=1/r;
							
							// Storage needs the whole circle strictly inside the image, a stricter
							// test than the one on the centre.
							if((xTest+distance_calib_1/2<imL)&&(yTest+distance_calib_1/2<imH)&&(xTest-distance_calib_1/2>0)&&(yTest-distance_calib_1/2>0)){
									
									// The origin step (0,0) is never stored.
									if((deltaH!=0)||(deltaK2!=0)){
										if(deltaFZ==0){
										
											tableau[0][iZo]=Hc;
									
											tableau[1][iZo]=Kc;
									
											tableau[2][iZo]=Lc;
									
											tableau[3][iZo]=deltaN;
									
											tableau[4][iZo]=flux;
									
											tableau[5][iZo]=prec;
									
											tableau[6][iZo]=msouche;
									
											tableau[7][iZo]=s;
									
											tableau[8][iZo]=r;
									
											tableau[9][iZo]=rcalib;
									
											tableau[10][iZo]=LP;
									
											tableau[11][iZo]=HP;
									
											tableau[12][iZo]=phi;
									
											tableau[13][iZo]=area;
									
											iZo=iZo+1;
										}
								
										if(deltaFZ==1){
									
									
											// First order adds one (Hfz,Kfz,Lfz) and fills the
											// second third, second order adds two and fills the
											// last; deltaFZ above 2 is scanned but not stored.
											tableau[0][iFo+vF/3]=Hc+Hfz;
										
											tableau[1][iFo+vF/3]=Kc+Kfz;
										
											tableau[2][iFo+vF/3]=Lc+Lfz;
									
											tableau[3][iFo+vF/3]=deltaN;
									
											tableau[4][iFo+vF/3]=flux;
									
											tableau[5][iFo+vF/3]=prec;
									
											tableau[6][iFo+vF/3]=msouche;
									
											tableau[7][iFo+vF/3]=s;
									
											tableau[8][iFo+vF/3]=r;
									
											tableau[9][iFo+vF/3]=rcalib;
									
											tableau[10][iFo+vF/3]=LP;
									
											tableau[11][iFo+vF/3]=HP;
									
											tableau[12][iFo+vF/3]=phi;
									
											tableau[13][iFo+vF/3]=area;
									
											iFo=iFo+1;
										}
								
										if(deltaFZ==2){
									
										
											tableau[0][iSo+2*(vF/3)]=Hc+2*Hfz;
									
											tableau[1][iSo+2*(vF/3)]=Kc+2*Kfz;
										
											tableau[2][iSo+2*(vF/3)]=Lc+2*Lfz;
									
											tableau[3][iSo+2*(vF/3)]=deltaN;
									
											tableau[4][iSo+2*(vF/3)]=flux;
									
											tableau[5][iSo+2*(vF/3)]=prec;
									
											tableau[6][iSo+2*(vF/3)]=msouche;
									
											tableau[7][iSo+2*(vF/3)]=s;
									
											tableau[8][iSo+2*(vF/3)]=r;
									
											tableau[9][iSo+2*(vF/3)]=rcalib;
									
											tableau[10][iSo+2*(vF/3)]=LP;
									
											tableau[11][iSo+2*(vF/3)]=HP;
									
											tableau[12][iSo+2*(vF/3)]=phi;
									
											tableau[13][iSo+2*(vF/3)]=area;
										
											iSo=iSo+1;
										}		
								}
					
							}
					}	
				} 
			}
			}						
		}
		
		frame.dispose();
		
		IJ.run("Add...", "value=0");
			
			//retour à la normale
			
			JOptionPane.showMessageDialog(panel1, "Circle 2D Mode done");
			// Batch mode, set at the start, keeps the fond and fond2 images from being shown.
			Interpreter.batchMode=false;
			return tableau;
	}

			//recherche des bornes de balayage du reseau dans l'image
			public double[] Fmax(){
				
				double[] M=new double[2];
				
				//premiere direction
				int x=0;
				int y=0;
				double i;
				double j;
				// With y fixed at 0, x grows until the mapped point is outside both 0..imL and
				// 0..imH; M[0] ends one past that step.
				do{
					double[] C=Fcoord(x,y);
					i=C[0];
					j=C[1];
					x=x+1;
				}
				while((j>=0&&j<=imH)||(i>=0&&i<=imL));
				M[0]=x;
				
				//seconde direction
				int x2=0;
				int y2=0;
				double i2;
				double j2;
				do{
					double[] C=Fcoord(x2,y2);
					i2=C[0];
					j2=C[1];
					y2=y2+1;
				}
				while((j2>=0&&j2<=imH)||(i2>=0&&i2<=imL));
				M[1]=y2;
				
				return M;
			}
			 
			//calcul du PGCD
			 public int Fpgcd(int x,int y){
				 
			// Euclid's algorithm on absolute values: Fpgcd(-12,18) gives 6, and Fpgcd(0,0) gives
			// 0.
			if(x>=0&&y>=0){
		    if(x<y)
		        return(Fpgcd(y,x));
		    else if(y==0)
		        return(x);
		    else
		        return(Fpgcd(y,x%y));
			}
			else{
				x=Math.abs(x);
				y=Math.abs(y);
				
			    if(x<y)
			        return(Fpgcd(y,x));
			    else if(y==0)
			        return(x);
			    else
			        return(Fpgcd(y,x%y));
				
			}	
				}
			
			//effacement de la selection
			
			 public void effacer(){
				 
				imp.paste();
				IJ.run("Add...", "value=0");
				 
			 
			 }
	
	 private  TextField	fieldU1R,fieldU2R,fieldU3R,fieldV1R,fieldV2R,fieldV3R;
	 private  TextField	fieldU1,fieldV1,fieldH1,fieldK1,fieldL1;
	 private  TextField	fieldU2,fieldV2,fieldH2,fieldK2,fieldL2;
	 private  TextField	fieldCalibPix,fieldCalibAng;
	 private  TextField	fieldHHolz,fieldKHolz,fieldLHolz;
	 private  TextField	fieldFlu,fieldBlanc;
	 private  TextField  fieldTailleReseau,fieldPasReseau,fieldNombreReseau;
	 private TextField fieldCouronneMode2D;
	 private Checkbox checkboxReposition,checkbox32Bit;
	 private Panel panel1;
	
	 
		//declarations de variables
		double calibX=1, calibY=1;
		/**
		 * The image size is read once, when the window is built.
		 */
		int imH=imp.getProcessor().getHeight();
		int imL=imp.getProcessor().getWidth();
		/**
		 * tabPixFaz gives the shift per deltaN step as ([2]-[0], [3]-[1]); vectFolz is the shift
		 * per deltaFZ step.
		 */
		double tabPixFaz[]= {0.0,0.0,0.0,0.0};
		double vectFolz[]={0.0,0.0};
		int iZo=0;
		int iFo=0;
		int iSo=0;
		/**
		 * Pixel positions of the three reference points as x,y pairs, read by Fcoord.
		 */
		double tabPix[] = {0.0,0.0,0.0,0.0,0.0,0.0};
		int seuil,couleur;
					
	}
		
}
