import ij.IJ;
import ij.gui.ImageWindow;
import ij.plugin.PlugIn;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

// This program allows you to extract intensity pixels of Kikuchi patterns in EBSD

/**
 * This clas is used to measure the intensity of a Kikuchi band in the Kikuchi pattern's simulation
 *
 */
public class EXTRAX_  extends JFrame implements  PlugIn {

     /**
     * This class is used to measurement intensity in a virtual area like a line or a circle on Kikuchi pattern at each Kikuchi peak computed
     */
	class CustomWindow extends ImageWindow {
		private Checkbox checkbox32Bit;
		private Checkbox checkboxReposition;
		private TextField fieldBlanc;
		private TextField fieldCalibAng;
		private TextField fieldCalibPix;
		private TextField fieldEpaisseur;
		private TextField fieldEspaceModeLigne;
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
		private TextField fieldLongueurModeLigne;
		private TextField fieldNbMax;
		private TextField fieldNombreReseau;
		private TextField fieldPasReseau;
		private TextField fieldTailleReseau;
		private TextField fieldU1;
		private TextField fieldU2;
		private TextField fieldV1;
		private TextField fieldV2;
		private Panel panel1;
		double vectFolz[]= {0,0};
		double tabPixFaz[]= {0,0,0,0};
		int iZo = 0;
		int iFo = 0;
		int iSo = 0;
		double calibX = 1;
		double calibY = 1;
		int imH = imp.getProcessor().getHeight();
		int imL = imp.getProcessor().getWidth();
		int seuil;
		int couleur;

		/**
		 * Returns a 2D array containing for each sampling of Kikuchi peak on the Kikuchi pattern : for indice zero=h, one=k, two=l
		 * three = order, four = fhkl, five = sqrt(fhkl), six = Average intensity of the sampling ligne, seven = Stardard deviation,
		 * eight = Distance, nine = Inverse distance, ten = Average intensity of the upper line, eleven = Average intensity of the lower line,
		 * twelve = Stardard deviation of the upper line, thirteen = Stardard deviation of the lower line
		 **/
		public double[][] Fligne(int Tamie, int Hasda, int lowLim, int hig, int uppLim, int folz_iter, double calibAngl, double u, double v,double rX, double rY) {
			// Each of the 14 rows is split into three equal thirds by direction: 0 at offset 0, 1
			// at siz/3, 2 at 2*siz/3. For example folz_iter=1, uppLim=2, Tamie=2, Hasda=3 gives
			// 1*3*2*3*3=54 columns, 18 per third. Unfilled columns stay 0.
			double[][] ligne_= new double[14][(folz_iter)*(uppLim+1)*(Tamie)*(Hasda)*3];
			double [] tabCoor= new double[3];
			int siz=ligne_[0].length;
			// These fields index the three thirds of the result and are reset on every call. After
			// return they hold how many rows each third received.
			iZo=0;
			iFo=0;
			iSo=0;
			// Non-numeric field text throws NumberFormatException here, before the wait window
			// opens.
			int u1=Integer.parseInt(fieldU1.getText());
			int v1=Integer.parseInt(fieldV1.getText());
			int h1=Integer.parseInt(fieldH1.getText());
			int k1=Integer.parseInt(fieldK1.getText());
			int l1=Integer.parseInt(fieldL1.getText());
			int u2=Integer.parseInt(fieldU2.getText());
			int v2=Integer.parseInt(fieldV2.getText());
			int h2=Integer.parseInt(fieldH2.getText());
			int k2=Integer.parseInt(fieldK2.getText());
			int l2=Integer.parseInt(fieldL2.getText());
			int calibPix=Integer.parseInt(fieldCalibPix.getText());
			double calibAng=Float.parseFloat(fieldCalibAng.getText());
			int hHolz=Integer.parseInt(fieldHHolz.getText());
			int kHolz=Integer.parseInt(fieldKHolz.getText());
			int lHolz=Integer.parseInt(fieldLHolz.getText());
			int Flu = Integer.parseInt(fieldFlu.getText());
			int Blanc = Integer.parseInt(fieldBlanc.getText());
			int taillebox =	Integer.parseInt(fieldTailleReseau.getText());
			int pasbox = Integer.parseInt(fieldPasReseau.getText());
			int subpixel = Integer.parseInt(fieldNombreReseau.getText());
			int maxIter = Integer.parseInt(fieldNbMax.getText());
			double FLepLigne = Double.parseDouble(fieldEpaisseur.getText());
			// The wait window is disposed only on a normal return.
			JFrame frame3= new JFrame();
			Panel panel3 = new Panel();
			panel3.add("Center",new Label("Please wait ..."));  
			frame3.setTitle("Line 1D mode");
			frame3.getContentPane().add(panel3);  
			frame3.setSize(275,70);
			frame3.setLocationRelativeTo(null);
			frame3.setResizable(false);
			frame3.setVisible(true);
			// Half-open ranges: u_ runs over [-Tamie, Tamie) and v_ over [-Hasda, Hasda).
			for(int u_=-Tamie; u_<Tamie ; u_++) {
				for(int v_=-Hasda; v_<Hasda; v_++) {
					for(int folz=lowLim; folz<=uppLim; folz++) {
						for(int direction=0;direction<=hig;direction++) {
							// tabCoor[2] passes maxIter to Fajuste.
							tabCoor[2]=maxIter;
							tabCoor[0]=Fcoord(u_,v_)[0];
							tabCoor[1]=Fcoord(u_,v_)[1];
							// The point is shifted folz times the vector between the two points in
							// tabPixFaz, plus direction times vectFolz.
							tabCoor[0]=tabCoor[0]+(folz*(tabPixFaz[2]-tabPixFaz[0]))+(direction*vectFolz[0]);
							tabCoor[1]=tabCoor[1]+(folz*(tabPixFaz[3]-tabPixFaz[1]))+(direction*vectFolz[1]);
							// Both image edges are inclusive here, unlike the strict test before
							// storing.
							if(tabCoor[0]>=0 && tabCoor[0]<=imL && tabCoor[1]>=0 && tabCoor[1]<=imH) {
								// Results 0 and 1 are used as the line centre and result 2 as the
								// centre intensity.
								double fajuste0=Fajuste(tabCoor,taillebox,pasbox,subpixel)[0];
								double fajuste1=(Fajuste(tabCoor,taillebox,pasbox,subpixel)[1]);
								double fajuste2=(Fajuste(tabCoor,taillebox,pasbox,subpixel)[2]);
								double FLpasYLigne = Double.parseDouble(fieldEspaceModeLigne.getText());
								double FLlongLigne = Double.parseDouble(fieldLongueurModeLigne.getText());
								double tableau1[] = new double[2];
								double tableau2[] = new double[2];
								double tableau3[] = new double[2];
								double tableau4[] = new double[2];
								double moyLign1 = 0.;
								double ecartType1 = 0.;
								double sommeCarre1 = 0.;
								double sommeTotal1 = 0.;
								// Corners of the upper sampling line
								tableau3[0] = fajuste0 +(FLpasYLigne/2)*(-Math.sin(calibAngl))+( FLlongLigne/2)*Math.cos(calibAngl);
								tableau3[1] = fajuste1 +(FLpasYLigne/2)*(Math.cos(calibAngl))+(FLlongLigne/2)*Math.sin(calibAngl);
								tableau4[0] = tableau3[0]-(FLlongLigne)*(Math.cos(calibAngl));
								tableau4[1] = tableau3[1]-(FLlongLigne)*(Math.sin(calibAngl));
								tableau1[0] = tableau3[0]+(FLepLigne)*(-Math.sin(calibAngl));
								tableau1[1] = tableau3[1]+(FLepLigne)*(Math.cos(calibAngl));
								tableau2[0] = tableau4[0]+(FLepLigne)*(-Math.sin(calibAngl));
								tableau2[1] = tableau4[1]+(FLepLigne)*(Math.cos(calibAngl));
								double pasZ = 0.;
								// pasZ avoids z/0 when the thickness is 0. The z loop then runs
								// once, at z=0.
								if (FLepLigne == 0) {
									pasZ=1;
								}
								else {
									pasZ=FLepLigne;
								}
								double moyPixRed = 0.;
								double cptPixFlt = 0.;
								float pixFlt = 0;
								// The samples form a grid of
								// (floor(FLepLigne)+1)*(floor(FLlongLigne)+1) points, found by
								// bilinear interpolation between the four corners. For example
								// thickness 2 and length 10 give 3*11=33 samples. A length of 0
								// makes x/FLlongLigne NaN, and (int)NaN is 0.
								for(double z = 0;  z<=FLepLigne; z++) {
									for(double x = 0;  x<= FLlongLigne; x++){
										double coordX =((1-(z/pasZ))*tableau3[0]+(z/pasZ)*tableau1[0])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[0]+(z/pasZ)*tableau2[0]);
										double coordY =((1-(z/pasZ))*tableau3[1]+(z/pasZ)*tableau1[1])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[1]+(z/pasZ)*tableau2[1]);
										// For 32-bit images getPixel returns raw float bits, which
										// intBitsToFloat turns back into the value. The +0.5
										// rounds to the nearest pixel for non-negative
										// coordinates.
										if (imp.getBitDepth()==32) {
											pixFlt = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5)));
										}
										else {
											pixFlt = (float) imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5));
										}
										cptPixFlt = cptPixFlt + 1;
			  							sommeTotal1 = sommeTotal1+pixFlt;
									}
								}
								moyLign1 = sommeTotal1/cptPixFlt;
								float pixFlt1 = 0;
								for(double z = 0;  z<=FLepLigne; z++) {
									for(double x = 0;  x<= FLlongLigne; x++){
										double coordX =((1-(z/pasZ))*tableau3[0]+(z/pasZ)*tableau1[0])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[0]+(z/pasZ)*tableau2[0]);
										double coordY =((1-(z/pasZ))*tableau3[1]+(z/pasZ)*tableau1[1])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[1]+(z/pasZ)*tableau2[1]);
										if (imp.getBitDepth()==32) {
											pixFlt1 = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5)));
										}
										else {
				  							pixFlt1 = (float) imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5));
										}
			  							sommeCarre1 = (pixFlt1-moyLign1)*(pixFlt1-moyLign1)+sommeCarre1;
									}
								}
								// Sample deviation with n-1. A single sample gives 0/0, which is
								// NaN.
								ecartType1=Math.sqrt(sommeCarre1/(cptPixFlt-1));
								moyPixRed = 0.;
								double ecartType2 = 0.;
								double sommeCarre2 = 0.;
								double sommeTotal2 = 0.;
								// Corners of the lower sampling line
								double tableauBas1[] = new double[2];
								double tableauBas2[] = new double[2];
								double tableauBas3[] = new double[2];
								double tableauBas4[] = new double[2];
								tableauBas3[0] = fajuste0 -(FLpasYLigne/2)*(-Math.sin(calibAngl))+( FLlongLigne/2)*Math.cos(calibAngl);
								tableauBas3[1] = fajuste1 -(FLpasYLigne/2)*(Math.cos(calibAngl))+(FLlongLigne/2)*Math.sin(calibAngl);
								tableauBas4[0] = tableauBas3[0]-(FLlongLigne)*(Math.cos(calibAngl));
								tableauBas4[1] = tableauBas3[1]-(FLlongLigne)*(Math.sin(calibAngl));
								tableauBas1[0] = tableau3[0]-pasZ*(-Math.sin(calibAngl));
								tableauBas1[1] = tableau3[0]-pasZ*(Math.cos(calibAngl));
								tableauBas2[0] = tableau4[0]-pasZ*(-Math.sin(calibAngl));
								tableauBas2[1] = tableau4[0]-pasZ*(Math.cos(calibAngl));
								float pixFltRed = 0;
								for(double z = 0;  z<=FLepLigne; z++) {
									for(double x = 0;  x<= FLlongLigne; x++){
										double coordX =((1-(z/pasZ))*tableauBas3[0]+(z/pasZ)*tableauBas1[0])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableauBas4[0]+(z/pasZ)*tableauBas2[0]);
										double coordY =((1-(z/pasZ))*tableauBas3[1]+(z/pasZ)*tableauBas1[1])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableauBas4[1]+(z/pasZ)*tableauBas2[1]);
										if (imp.getBitDepth()==32) {
											pixFltRed = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5)));
										}
										else {
				  							pixFltRed = (float) imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5));
										}
			  							sommeTotal2 = sommeTotal2+pixFltRed;
									}
								}
								// Dividing by the upper line's count is exact because both lines
								// use the same grid.
								moyPixRed = sommeTotal2/cptPixFlt;
								float pixFltRed2 = 0;
								for(double z = 0;  z<=FLepLigne; z++) {
									for(double x = 0;  x<= FLlongLigne; x++){
										double coordX =((1-(z/pasZ))*tableauBas3[0]+(z/pasZ)*tableauBas1[0])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableauBas4[0]+(z/pasZ)*tableauBas2[0]);
										double coordY =((1-(z/pasZ))*tableauBas3[1]+(z/pasZ)*tableauBas1[1])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableauBas4[1]+(z/pasZ)*tableauBas2[1]);
										if (imp.getBitDepth()==32) {
											pixFltRed2 = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5)));
										}
										else {
											pixFltRed2 = (float) imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5));
										}
										sommeCarre2 = (pixFltRed2-moyPixRed)*(pixFltRed2-moyPixRed)+sommeCarre2;
									}
								}
								ecartType2=Math.sqrt(sommeCarre2/(cptPixFlt-1));
								// Both lines have equal counts, so the mean of the two means
								// equals their pooled mean.
								double moyTot = (moyPixRed+moyLign1)/2;
								double somCarreTot = 0.;
								double ecarTypeTot = 0.;
								float pixFltTot2= 0;
								// Standard deviation of both lines around their common average

			  					for(double z = 0;  z<=FLepLigne; z++) {
									for(double x = 0;  x<= FLlongLigne; x++){
										double coordX =((1-(z/pasZ))*tableau3[0]+(z/pasZ)*tableau1[0])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[0]+(z/pasZ)*tableau2[0]);
										double coordY =((1-(z/pasZ))*tableau3[1]+(z/pasZ)*tableau1[1])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[1]+(z/pasZ)*tableau2[1]);
										if (imp.getBitDepth()==32) {
											pixFltTot2 = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5)));
										}
										else {
				  							pixFltTot2 = (float) imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5));
										}
			  							somCarreTot = (pixFltTot2-moyTot)*(pixFltTot2-moyTot)+somCarreTot;

									}
								}

			  					for(double z = 0;  z<=FLepLigne; z++) {
									for(double x = 0;  x<= FLlongLigne; x++){
										double coordX =((1-(z/pasZ))*tableauBas3[0]+(z/pasZ)*tableauBas1[0])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableauBas4[0]+(z/pasZ)*tableauBas2[0]);
										double coordY =((1-(z/pasZ))*tableauBas3[1]+(z/pasZ)*tableauBas1[1])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableauBas4[1]+(z/pasZ)*tableauBas2[1]);
										if (imp.getBitDepth()==32) {
											pixFltTot2 = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5)));
										}
										else {
				  							pixFltTot2 = (float) imp.getProcessor().getPixel((int)(coordX+0.5),(int)(coordY+0.5));
										}
			  							somCarreTot = (pixFltTot2-moyTot)*(pixFltTot2-moyTot)+somCarreTot;

									}
								}

			  					// Pooled sample deviation over both lines, 2n samples, n-1 = 2n-1.
			  					ecarTypeTot =Math.sqrt(somCarreTot/((2*cptPixFlt)-1));
			  					// pixZone is taken before the Blanc subtraction below, so column 4
			  					// does not depend on checkbox32Bit.
			  					double pixZone = fajuste2-moyTot;
								// Blanc is subtracted only when the checkbox is set. A negative
								// fajuste2 then makes the square root below NaN.
								if (checkbox32Bit.getState()){
									moyTot=moyTot-Blanc;
									moyLign1=moyLign1-Blanc;
									moyPixRed=moyPixRed-Blanc;
									fajuste2 = fajuste2-Blanc;
								}
								double fhkl = Math.sqrt(fajuste2)+Flu;
								// TRACAGE des points
								imp.getProcessor().setColor(couleur);
								float pixelValue ;
								if(imp.getBitDepth()==32) {
									pixelValue = Float.intBitsToFloat(imp.getProcessor().getPixel((int)fajuste0,(int)fajuste1));
								}
								else {
									pixelValue = imp.getProcessor().getPixel((int)fajuste0,(int)fajuste1);
								}
								if (pixelValue>seuil){
									imp.getProcessor().setColor(0);
								}
								// A 12-pixel disc centred on the sample point.
								imp.getProcessor().fillOval((int)(fajuste0-6),(int)(fajuste1-6),12,12);
								// Cramer's rule solves (u_,v_) = X*(u1,v1) + Y*(u2,v2). For
								// example (1,0),(0,1) gives X=u_, Y=v_. Parallel vectors make
								// denominateur 0, so X and Y become infinite or NaN.
								double denominateur = u1*v2-u2*v1;
								double X = (v2*u_-u2*v_)/denominateur;
								double Y = (u1*v_-v1*u_)/denominateur;
								double laue_h=(h1*X)+(h2*Y);
								double laue_k=(k1*X)+(k2*Y);
								double laue_l=(l1*X)+(l2*Y);
								double distance =0;
								if(checkboxReposition.getState()==true) {
									// Distance from (rX,rY) when repositioning is ticked,
									// otherwise from (u,v), converted by calibAng/calibPix. For
									// example an offset of (3,4), calib 1, calibAng 2 and calibPix
									// 10 give 5*2/10=1.
									distance =Math.sqrt((fajuste0-rX)*(fajuste0-rX)*calibX*calibX+(fajuste1-rY)*(fajuste1-rY)*calibY*calibY)*calibAng/calibPix;
								}
								else {
									distance =Math.sqrt((fajuste0-u)*(fajuste0-u)*calibX*calibX+(fajuste1-v)*(fajuste1-v)*calibY*calibY)*calibAng/calibPix;
								}
								// A distance of 0 gives Infinity.
								double distInv =1./distance;
								// A row is stored only if the four outer corners of both lines lie
								// strictly inside the image, and never for u_=v_=0. The inner
								// corners are not tested.
								if (tableau3[0]<imL && tableau3[0]>0 && tableau3[1]< imH && tableau3[1]>0 && tableau4[0]<imL && tableau4[0]>0 && tableau4[1]<imH && tableau4[1]>0 && tableauBas3[0]<imL && tableauBas3[0]>0 && tableauBas3[1]< imH && tableauBas3[1]>0 && tableauBas4[0]<imL && tableauBas4[0]>0 && tableauBas4[1]<imH && tableauBas4[1]>0 &&(u_!=0 || v_!=0)){
									// Direction 0 fills the first third. Direction 1 fills the
									// second with one HOLZ vector added. Direction 2 fills the
									// third with two. Larger directions are computed but not
									// stored.
									if(direction==0) {
										ligne_[0][iZo]=  laue_h;
										ligne_[1][iZo]=  laue_k;
										ligne_[2][iZo]=  laue_l;
										ligne_[3][iZo]=  folz;
										ligne_[4][iZo]=  pixZone;// fhkl
										ligne_[5][iZo]=  fhkl;//sqrt(fhkl)
										ligne_[6][iZo]=  moyTot;
										ligne_[7][iZo]=  ecarTypeTot;
										ligne_[8][iZo]=  distance;
										ligne_[9][iZo]=  distInv;
										ligne_[10][iZo]=  moyLign1;
										ligne_[11][iZo]=  moyPixRed;
										ligne_[12][iZo]=  ecartType1;// ecart type haut
										ligne_[13][iZo]=  ecartType2;// ecart type bas
										iZo++;
									}
									if(direction==1) {
										ligne_[0][iFo+(siz/3)]=  laue_h+hHolz;
										ligne_[1][iFo+(siz/3)]=  laue_k+kHolz;
										ligne_[2][iFo+(siz/3)]=  laue_l+lHolz;
										ligne_[3][iFo+(siz/3)]=  folz;
										ligne_[4][iFo+(siz/3)]=  pixZone;// fhkl
										ligne_[5][iFo+(siz/3)]=  fhkl;//sqrt(fhkl)
										ligne_[6][iFo+(siz/3)]=  moyTot;
										ligne_[7][iFo+(siz/3)]=  ecarTypeTot;
										ligne_[8][iFo+(siz/3)]=  distance;
										ligne_[9][iFo+(siz/3)]=  distInv;
										ligne_[10][iFo+(siz/3)]=  moyLign1;
										ligne_[11][iFo+(siz/3)]=  moyPixRed;
										ligne_[12][iFo+(siz/3)]=  ecartType1;// ecart type haut
										ligne_[13][iFo+(siz/3)]=  ecartType2;// ecart type bas
										iFo++;
									}
									if(direction==2) {
										ligne_[0][iSo+2*(siz/3)]=  laue_h+(2*hHolz);
										ligne_[1][iSo+2*(siz/3)]=  laue_k+(2*kHolz);
										ligne_[2][iSo+2*(siz/3)]=  laue_l+(2*lHolz);
										ligne_[3][iSo+2*(siz/3)]=  folz;
										ligne_[4][iSo+2*(siz/3)]=  pixZone;// fhkl
										ligne_[5][iSo+2*(siz/3)]=  fhkl;//sqrt(fhkl)
										ligne_[6][iSo+2*(siz/3)]=  moyTot;
										ligne_[7][iSo+2*(siz/3)]=  ecarTypeTot;
										ligne_[8][iSo+2*(siz/3)]=  distance;
										ligne_[9][iSo+2*(siz/3)]=  distInv;
										ligne_[10][iSo+2*(siz/3)]=  moyLign1;
										ligne_[11][iSo+2*(siz/3)]=  moyPixRed;
										ligne_[12][iSo+2*(siz/3)]=  ecartType1;// ecart type haut
										ligne_[13][iSo+2*(siz/3)]=  ecartType2;// ecart type bas
										iSo++;
									}
								}
							}
						}
					}
				}
			}
			frame3.dispose();
			IJ.run("Add...", "value=0");
			JOptionPane.showMessageDialog(panel1, "Line 1D Mode done");
			return  ligne_;
		}
	}


}
