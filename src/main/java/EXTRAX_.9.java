import ij.IJ;
import ij.gui.ImageWindow;
import ij.plugin.PlugIn;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The trailing underscore makes ImageJ list this class as a plugin.
 */
public class EXTRAX_ extends JFrame implements PlugIn {

    class CustomWindow extends ImageWindow {											// zone de réglages (interface)

        // PARAMETRES GENERAUX
        private TextField fieldH1, fieldK1, fieldL1, fieldH2, fieldK2, fieldL2, fieldU1, fieldV1, fieldU2, fieldV2;
        private TextField fieldCalibPix, fieldCalibAng, fieldFlu, fieldBlanc;
        private Checkbox checkboxReposition, checkbox32Bit;

        // PARAMETRES 1D
        private TextField fieldLongueurMode1D, fieldBFMode1D, fieldEpaisseurBF, fieldEpaisseur1D;

        // PARAMETRES TAVOR
        private TextField fieldTailleReseau, fieldPasReseau, fieldNombreReseau;
		private TextField fieldHHolz, fieldKHolz, fieldLHolz;

        private Panel panel1;

double[] vectFolz = {0,0};																												// définition des variable à l'exterieur de la boucle
double[] tabPixFaz = {0,0,0,0};
int iZo = 0, iFo = 0, iSo = 0;
double calibX=1, calibY=1;
/**
 * Image size is captured when the window is built, and all bounds checks use these values.
 */
int imH=imp.getProcessor().getHeight(), imL=imp.getProcessor().getWidth();
int seuil, couleur;

		/**
		 * This extracts one line profile per lattice point. The rows hold hkl (0-2), w, the summed
		 * excess, sumFlou, the background, its spread, distance, 1/distance, the two band means
		 * and deviations, and longueur1D.
		 */
		public double[][] F1D(int xmax, int ymax, int sousMin, int inclureFolz, int sousMax, int maille, double sens, double HVc, double KVc, double HVcBis, double KVcBis){ 		// PROCEDURE D'EXTRACTION 1D AVEC TAVOR
   			double[] coordF = new double[3];
			// Each of the 15 rows holds one quantity per point, and the columns are split into
			// three equal thirds: x==0 fills from 0, x==1 from delult/3 and x==2 from 2*delult/3.
			// For example, maille=1, sousMax=2 and xmax=ymax=4 give 1*3*4*4*3 = 144 columns, or 48
			// per third. Unfilled slots stay 0.
			double[][] tableauF = new double[15][maille*(sousMax+1)*xmax*ymax*3];
int delult = tableauF[0].length;
// The counters restart on every call, so each call fills its thirds from the start.
iZo = 0; iFo = 0; iSo = 0;
			
	// récupération des paramètres sous le nom $$$ 			
int $H1 = Integer.parseInt(fieldH1.getText());
int $K1 = Integer.parseInt(fieldK1.getText());	
int $L1 = Integer.parseInt(fieldL1.getText());
int $H2 = Integer.parseInt(fieldH2.getText());
int $K2 = Integer.parseInt(fieldK2.getText());
int $L2 = Integer.parseInt(fieldL2.getText());
int $U1 = Integer.parseInt(fieldU1.getText());
int $V1 = Integer.parseInt(fieldV1.getText());
int $U2 = Integer.parseInt(fieldU2.getText());
int $V2 = Integer.parseInt(fieldV2.getText());
int $calibPixelsOrAngle = Integer.parseInt(fieldCalibPix.getText());
// The text is parsed as float and then widened, so it carries only float precision.
double $calibMode = Float.parseFloat(fieldCalibAng.getText());
int $HHolz = Integer.parseInt(fieldHHolz.getText());
int $KHolz = Integer.parseInt(fieldKHolz.getText());
int $LHolz = Integer.parseInt(fieldLHolz.getText());
int $flu = Integer.parseInt(fieldFlu.getText());
int $blanc = Integer.parseInt(fieldBlanc.getText());
int $tailleReseau = Integer.parseInt(fieldTailleReseau.getText());
int $pasReseau = Integer.parseInt(fieldPasReseau.getText());
int $nombreReseau = Integer.parseInt(fieldNombreReseau.getText());
double $epaisseurBF2D = Double.parseDouble(fieldEpaisseurBF.getText());
double $epaisseur1D = Double.parseDouble(fieldEpaisseur1D.getText());

	// bandeau en attendant la fin de l'extraction
JFrame frame = new JFrame();
Panel panel = new Panel();
		panel.add("Center", new Label("Please wait ..."));
		frame.setTitle("Line 2D mode");
		frame.getContentPane().add(panel);
		frame.setSize(275, 70);
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		frame.setVisible(true);
	    																		

		// u and v run from -max to max-1, so the ranges are not symmetric.
		for( int $u = -xmax; $u < xmax; $u++){	
		for( int $v = -ymax; $v < ymax; $v++){	
	   	for( int $w = sousMin; $w <= sousMax; $w++){											// extraction parts
   		for( int $x = 0; $x <= inclureFolz; $x++){											// extraction folz
		
		coordF[2] = 0;																// extraction bragg points
		coordF[0] = Fcoord($u, $v)[0];
		coordF[1] = Fcoord($u, $v)[1];
				
		// For example, coordF[0]=100, w=2, a tabPixFaz difference of 5, x=1 and vectFolz[0]=3 give
		// 113.
		double yF = coordF[0] + $w*(tabPixFaz[2]-tabPixFaz[0]) + $x*vectFolz[0];
		double zF = coordF[1] + $w*(tabPixFaz[3]-tabPixFaz[1]) + $x*vectFolz[1];
		coordF[0] = yF;	coordF[1] = zF;
		// This is inclusive of imL and imH, so a point exactly on the far edge still passes.
		if(yF>=0 && yF<=imL && zF>=0 && zF<=imH){
		double xAiguille = Fajuste(coordF, $tailleReseau, $pasReseau, $nombreReseau)[0];
 		double zAiguille = Fajuste(coordF, $tailleReseau, $pasReseau, $nombreReseau)[1];

		double $longueurMode1D = Double.parseDouble(fieldLongueurMode1D.getText());								// extraction Line2D
		double $BFMode1D = Double.parseDouble(fieldBFMode1D.getText());
	
// CARRE complet****************************************************************************************************************************	
		double xT2 = xAiguille + ($longueurMode1D/2)*(-Math.sin(sens));
		double zT2 = zAiguille + ($longueurMode1D/2)*(Math.cos(sens));
		double xT2B = xT2 + ($epaisseurBF2D/2)*(-Math.cos(sens));
		double zT2B = zT2 + ($epaisseurBF2D/2)*(-Math.sin(sens));
		double xT2P = xT2 + ($epaisseurBF2D/2)*(Math.cos(sens));
		double zT2P = zT2 + ($epaisseurBF2D/2)*(Math.sin(sens));
	
// CARRE centre****************************************************************************************************************************	
		double xBF2 = xAiguille + (($longueurMode1D-2*$BFMode1D)/2)*(-Math.sin(sens));
		double zBF2 = zAiguille + (($longueurMode1D-2*$BFMode1D)/2)*(Math.cos(sens));
		double xBF2B = xBF2 + ($epaisseurBF2D/2)*(-Math.cos(sens));
		double zBF2B = zBF2 + ($epaisseurBF2D/2)*(-Math.sin(sens));
		double xBF2P = xBF2 + ($epaisseurBF2D/2)*(Math.cos(sens));
		double zBF2P = zBF2 + ($epaisseurBF2D/2)*(Math.sin(sens));
		
		double $diviseurBF2D;															// si l'épaisseur vaut 0, on divise par 1 pour éviter les divisions par 0
		if($epaisseurBF2D==0){$diviseurBF2D = 1;} else {$diviseurBF2D = $epaisseurBF2D;}
		double $diviseur1D;
		if($epaisseur1D==0){$diviseur1D = 1;} else {$diviseur1D = $epaisseur1D;}
																										
		double tabPixel2 = 0;
		double max2BF = 0;
		double moy2BF = 0;
		double tabDiff2BF = 0;
		// This is a bilinear blend of the four band corners, taking BFMode1D+1 by epaisseurBF2D+1
		// samples. m=0 lands on the BF2 side and m=BFMode1D on the T2 side. For example,
		// BFMode1D=4 with a thickness of 4 gives 25 samples.
		for(int $m = 0; $m < $BFMode1D+1; $m++){
		for(int $n = 0; $n < $epaisseurBF2D+1; $n++){																					
		double abscisseX2 = ($m/$BFMode1D)*($n/$diviseurBF2D)*xT2B + (1-$m/$BFMode1D)*($n/$diviseurBF2D)*xBF2B
							+ ($m/$BFMode1D)*(1-$n/$diviseurBF2D)*xT2P + (1-$m/$BFMode1D)*(1-$n/$diviseurBF2D)*xBF2P;
		double ordonneeZ2 = ($m/$BFMode1D)*($n/$diviseurBF2D)*zT2B + (1-$m/$BFMode1D)*($n/$diviseurBF2D)*zBF2B
							+ ($m/$BFMode1D)*(1-$n/$diviseurBF2D)*zT2P + (1-$m/$BFMode1D)*(1-$n/$diviseurBF2D)*zBF2P;
		double dernierePixel2BF;
			// For 32-bit images, getPixel returns raw float bits, which must be converted back.
			// Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
			if(imp.getBitDepth()==32){
			dernierePixel2BF = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX2+0.5), (int)(ordonneeZ2+0.5)));}
			else{
			dernierePixel2BF = imp.getProcessor().getPixel((int)(abscisseX2+0.5), (int)(ordonneeZ2+0.5));}
		tabPixel2 += dernierePixel2BF;
		moy2BF += 1;	
		if(dernierePixel2BF>max2BF){max2BF = dernierePixel2BF;}
		}
		}
		double tabMoy2BF = (tabPixel2/moy2BF);
		for(int $m = 0; $m < $BFMode1D+1; $m++){
		for(int $n = 0; $n < $epaisseurBF2D+1; $n++){																					
		double abscisseX2 = ($m/$BFMode1D)*($n/$diviseurBF2D)*xT2B + (1-$m/$BFMode1D)*($n/$diviseurBF2D)*xBF2B
							+ ($m/$BFMode1D)*(1-$n/$diviseurBF2D)*xT2P + (1-$m/$BFMode1D)*(1-$n/$diviseurBF2D)*xBF2P;
		double ordonneeZ2 = ($m/$BFMode1D)*($n/$diviseurBF2D)*zT2B + (1-$m/$BFMode1D)*($n/$diviseurBF2D)*zBF2B
							+ ($m/$BFMode1D)*(1-$n/$diviseurBF2D)*zT2P + (1-$m/$BFMode1D)*(1-$n/$diviseurBF2D)*zBF2P;
		double dernierePixel2BF;
			if(imp.getBitDepth()==32){
			dernierePixel2BF = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX2+0.5), (int)(ordonneeZ2+0.5)));}
			else{
			dernierePixel2BF = imp.getProcessor().getPixel((int)(abscisseX2+0.5), (int)(ordonneeZ2+0.5));}
		tabDiff2BF = tabDiff2BF + Math.pow((dernierePixel2BF-tabMoy2BF),2);
		}
		}
		// This is the sample standard deviation (n-1). A single sample gives 0/0, which is NaN.
		double tabEcartType2BF = Math.sqrt(tabDiff2BF/(moy2BF-1));
		// This mirrors the far band on the opposite side of the needle. Here the weight a goes to
		// BF1, so the blend runs from T1 towards BF1 but covers the same kind of quad.
		double xBF1 = xAiguille - (($longueurMode1D-2*$BFMode1D)/2)*(-Math.sin(sens));
		double zBF1 = zAiguille - (($longueurMode1D-2*$BFMode1D)/2)*(Math.cos(sens));
		double xBF1B = xBF1 + ($epaisseurBF2D/2)*(-Math.cos(sens));
		double zBF1B = zBF1 + ($epaisseurBF2D/2)*(-Math.sin(sens));
		double xBF1P = xBF1 + ($epaisseurBF2D/2)*(Math.cos(sens));
		double zBF1P = zBF1 + ($epaisseurBF2D/2)*(Math.sin(sens));
		double xT1 = xAiguille - ($longueurMode1D/2)*(-Math.sin(sens));
		double zT1 = zAiguille - ($longueurMode1D/2)*(Math.cos(sens));
		double xT1B = xT1 + ($epaisseurBF2D/2)*(-Math.cos(sens));
		double zT1B = zT1 + ($epaisseurBF2D/2)*(-Math.sin(sens));
		double xT1P = xT1 + ($epaisseurBF2D/2)*(Math.cos(sens));
		double zT1P = zT1 + ($epaisseurBF2D/2)*(Math.sin(sens));
		double tabPixel1BF = 0;
		double max1BF = 0;
		double moy1BF = 0;
		double tabDiff1BF = 0;
		for(int $a = 0; $a < $BFMode1D+1; $a++){
		for(int $b = 0; $b < $epaisseurBF2D+1; $b++){
		double abscisseX1 = ($a/$BFMode1D)*($b/$diviseurBF2D)*xBF1B + (1-$a/$BFMode1D)*($b/$diviseurBF2D)*xT1B
							+ ($a/$BFMode1D)*(1-$b/$diviseurBF2D)*xBF1P + (1-$a/$BFMode1D)*(1-$b/$diviseurBF2D)*xT1P;		
		double ordonneeZ1 = ($a/$BFMode1D)*($b/$diviseurBF2D)*zBF1B + (1-$a/$BFMode1D)*($b/$diviseurBF2D)*zT1B
							+ ($a/$BFMode1D)*(1-$b/$diviseurBF2D)*zBF1P + (1-$a/$BFMode1D)*(1-$b/$diviseurBF2D)*zT1P;
		double dernierePixel1BF;
			if(imp.getBitDepth()==32){
			dernierePixel1BF = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX1+0.5), (int)(ordonneeZ1+0.5)));}
			else{
			dernierePixel1BF = imp.getProcessor().getPixel((int)(abscisseX1+0.5), (int)(ordonneeZ1+0.5));}
		tabPixel1BF += dernierePixel1BF;
		moy1BF += 1;
		if(dernierePixel1BF>max1BF){max1BF=dernierePixel1BF;}
		}
		}
		double tabMoy1BF = (tabPixel1BF/moy1BF);
		for(int $a = 0; $a < $BFMode1D+1; $a++){
		for(int $b = 0; $b < $epaisseurBF2D+1; $b++){
		double abscisseX1 = ($a/$BFMode1D)*($b/$diviseurBF2D)*xBF1B + (1-$a/$BFMode1D)*($b/$diviseurBF2D)*xT1B
							+ ($a/$BFMode1D)*(1-$b/$diviseurBF2D)*xBF1P + (1-$a/$BFMode1D)*(1-$b/$diviseurBF2D)*xT1P;		
		double ordonneeZ1 = ($a/$BFMode1D)*($b/$diviseurBF2D)*zBF1B + (1-$a/$BFMode1D)*($b/$diviseurBF2D)*zT1B
							+ ($a/$BFMode1D)*(1-$b/$diviseurBF2D)*zBF1P + (1-$a/$BFMode1D)*(1-$b/$diviseurBF2D)*zT1P;
		double dernierePixel1BF;
			if(imp.getBitDepth()==32){
			dernierePixel1BF = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX1+0.5), (int)(ordonneeZ1+0.5)));}
			else{
			dernierePixel1BF = imp.getProcessor().getPixel((int)(abscisseX1+0.5), (int)(ordonneeZ1+0.5));}
		tabDiff1BF = tabDiff1BF + Math.pow((dernierePixel1BF-tabMoy1BF),2);
		}
		}
		double tabEcartType1BF = Math.sqrt(tabDiff1BF/(moy1BF-1));									
		// This sums the two end-band means and is halved further down, giving the average
		// background. For example, 10 and 14 give 12.
		double T2T1diff1D = tabMoy2BF + tabMoy1BF;
		double bruitBruit;
		// The larger of the two band maxima is the threshold for counting a pixel as above noise.
		if(max2BF>max1BF){
			bruitBruit = max2BF;}
			else {bruitBruit = max1BF;}	
		int m=0, maxBF=0;
		double pixelBF=0;
		double flou=0;
		
		// These samples run along the centre line from BF1 to BF2, truncated rather than rounded.
		for(int $c = 0; $c < $longueurMode1D-2*$BFMode1D+1; $c++){
		double abscisseXBF = ($c/($longueurMode1D-2*$BFMode1D))*xBF2 + (1-$c/($longueurMode1D-2*$BFMode1D))*xBF1;
		double ordonneeZBF = ($c/($longueurMode1D-2*$BFMode1D))*zBF2 + (1-$c/($longueurMode1D-2*$BFMode1D))*zBF1;
			if(imp.getBitDepth()==32){
			pixelBF = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseXBF), (int)(ordonneeZBF)));}		
			else{
			pixelBF = imp.getProcessor().getPixel((int)(abscisseXBF), (int)(ordonneeZBF));}
		if(pixelBF > bruitBruit){m++;}
		else{if(m>maxBF){
		maxBF = m; m=0;}
		}
		}
		
		T2T1diff1D = T2T1diff1D/2;
		
	//************************************* CALCUL DE L'EPAISSEUR *****************************************//																																	
	 double xBF2B1D = xBF2 + ($epaisseur1D/2)*(-Math.cos(sens));
	 double zBF2B1D = zBF2 + ($epaisseur1D/2)*(-Math.sin(sens));
	 double xBF2P1D = xBF2 + ($epaisseur1D/2)*(Math.cos(sens));
	 double zBF2P1D = zBF2 + ($epaisseur1D/2)*(Math.sin(sens));
	 double xBF1B1D = xBF1 + ($epaisseur1D/2)*(-Math.cos(sens));
	 double zBF1B1D = zBF1 + ($epaisseur1D/2)*(-Math.sin(sens));
	 double xBF1P1D = xBF1 + ($epaisseur1D/2)*(Math.cos(sens));
	 double zBF1P1D = zBF1 + ($epaisseur1D/2)*(Math.sin(sens));
		double tabPixel1D2 = 0;
		double moy1D = 0;
		double moy1D2 = 0;
	for(int $e = 0; $e < $longueurMode1D-2*$BFMode1D+1; $e++){
		
			for(int $f = 0; $f < $epaisseur1D+1; $f++){																					
		double abscisseX1D2 = ($e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*xBF2B1D + (1-$e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*xBF1B1D
							+ ($e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*xBF2P1D + (1-$e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*xBF1P1D;
		double ordonneeZ1D2 = ($e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*zBF2B1D + (1-$e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*zBF1B1D
							+ ($e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*zBF2P1D + (1-$e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*zBF1P1D;
			if(imp.getBitDepth()==32){
			tabPixel1D2 = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX1D2+0.5), (int)(ordonneeZ1D2+0.5)));}
			else{
			tabPixel1D2 = imp.getProcessor().getPixel((int)(abscisseX1D2+0.5), (int)(ordonneeZ1D2+0.5));}
		moy1D2 += tabPixel1D2;
		moy1D += 1;
		}
		}
		double tabMoy1D2 = moy1D2/moy1D;

	// longueur du plus long segment au-dessus du bruit, cumulée sur chaque rangée
	double longueur1D = 0;
	for(int $f = 0; $f < $epaisseur1D+1; $f++){
		double longueurMin1D = 0;
		double newRow = 0;
		for(int $e = 0; $e < $longueurMode1D-2*$BFMode1D+1; $e++){
		double abscisseX1D2 = ($e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*xBF2B1D + (1-$e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*xBF1B1D
							+ ($e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*xBF2P1D + (1-$e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*xBF1P1D;
		double ordonneeZ1D2 = ($e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*zBF2B1D + (1-$e/($longueurMode1D-2*$BFMode1D))*($f/$diviseur1D)*zBF1B1D
							+ ($e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*zBF2P1D + (1-$e/($longueurMode1D-2*$BFMode1D))*(1-$f/$diviseur1D)*zBF1P1D;
		double dernierePixel1D;
			if(imp.getBitDepth()==32){
			dernierePixel1D = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX1D2+0.5), (int)(ordonneeZ1D2+0.5)));}
			else{
			dernierePixel1D = imp.getProcessor().getPixel((int)(abscisseX1D2+0.5), (int)(ordonneeZ1D2+0.5));}
		if(dernierePixel1D > bruitBruit){flou += dernierePixel1D; newRow++;}
		else {if(newRow>longueurMin1D){longueurMin1D=newRow;newRow=0;}}
		}
		longueur1D += longueurMin1D;
		}
	// flou sums every above-noise pixel value over all rows. For example, flou=400 with flu=5
	// gives 25.
	double sumFlou = Math.sqrt(flou)+$flu;

//**********************************************TABPIXELBF et MOY****************************************
		double tabDiff1D = 0;
		double nombre1D = 0;
		for(int $m = 0; $m < $BFMode1D+1; $m++){
		for(int $n = 0; $n < $epaisseurBF2D+1; $n++){
		double abscisseX2 = ($m/$BFMode1D)*($n/$diviseurBF2D)*xT2B + (1-$m/$BFMode1D)*($n/$diviseurBF2D)*xBF2B
							+ ($m/$BFMode1D)*(1-$n/$diviseurBF2D)*xT2P + (1-$m/$BFMode1D)*(1-$n/$diviseurBF2D)*xBF2P;
		double ordonneeZ2 = ($m/$BFMode1D)*($n/$diviseurBF2D)*zT2B + (1-$m/$BFMode1D)*($n/$diviseurBF2D)*zBF2B
							+ ($m/$BFMode1D)*(1-$n/$diviseurBF2D)*zT2P + (1-$m/$BFMode1D)*(1-$n/$diviseurBF2D)*zBF2P;
		double dernierePixel1D;
			if(imp.getBitDepth()==32){
			dernierePixel1D = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX2+0.5), (int)(ordonneeZ2+0.5)));}
			else{
			dernierePixel1D = imp.getProcessor().getPixel((int)(abscisseX2+0.5), (int)(ordonneeZ2+0.5));}
		tabDiff1D = tabDiff1D + Math.pow((dernierePixel1D-tabMoy1D2),2);
		nombre1D += 1;
		}
		}
		for(int $a = 0; $a < $BFMode1D+1; $a++){
		for(int $b = 0; $b < $epaisseurBF2D+1; $b++){
		double abscisseX1 = ($a/$BFMode1D)*($b/$diviseurBF2D)*xBF1B + (1-$a/$BFMode1D)*($b/$diviseurBF2D)*xT1B
							+ ($a/$BFMode1D)*(1-$b/$diviseurBF2D)*xBF1P + (1-$a/$BFMode1D)*(1-$b/$diviseurBF2D)*xT1P;
		double ordonneeZ1 = ($a/$BFMode1D)*($b/$diviseurBF2D)*zBF1B + (1-$a/$BFMode1D)*($b/$diviseurBF2D)*zT1B
							+ ($a/$BFMode1D)*(1-$b/$diviseurBF2D)*zBF1P + (1-$a/$BFMode1D)*(1-$b/$diviseurBF2D)*zT1P;
		double dernierePixel1D;
			if(imp.getBitDepth()==32){
			dernierePixel1D = Float.intBitsToFloat(imp.getProcessor().getPixel((int)(abscisseX1+0.5), (int)(ordonneeZ1+0.5)));}
			else{
			dernierePixel1D = imp.getProcessor().getPixel((int)(abscisseX1+0.5), (int)(ordonneeZ1+0.5));}
		tabDiff1D = tabDiff1D + Math.pow((dernierePixel1D-tabMoy1D2),2);
		nombre1D += 1;
		}
		}
		double tabEcartType1D = Math.sqrt(tabDiff1D/(nombre1D-1));
		// moy1D is the sample count of the inner rectangle, so this is the summed excess over the
		// background. For example, 30 samples with an inner mean of 50 and a background of 12 give
		// 30*(50-12) = 1140.
		double T1moinsT2 = moy1D*(tabMoy1D2-T2T1diff1D);									// intensité moyenne de la tâche moins intensité moyenne annulus (FOM)

// blanc is subtracted only from these three values and only after T1moinsT2 is formed, so
// T1moinsT2 keeps the unshifted background.
if(checkbox32Bit.getState()){
T2T1diff1D -= $blanc;
tabMoy2BF -= $blanc;
tabMoy1BF -= $blanc;}
	//*************************************************************************************************	
imp.getProcessor().setColor(couleur);
float dernierePixel; 
if(imp.getBitDepth()==32){
dernierePixel = Float.intBitsToFloat(imp.getProcessor().getPixel((int)xAiguille, (int)zAiguille));}
else{
dernierePixel = imp.getProcessor().getPixel((int)xAiguille, (int)zAiguille);}
if(dernierePixel>seuil){
imp.getProcessor().setColor(0);}
imp.getProcessor().fillOval((int)(xAiguille-6), (int)(zAiguille-6),12,12);	

// CALIBRATION ANGSTROMS et ANGLES
double det = $U1*$V2 - $U2*$V1;
double h = (($V2*$u - $U2*$v)/det);
double k = (($U1*$v - $V1*$u)/det);
double hvecteur = h*$H1+k*$H2; //hvec
double kvecteur = h*$K1+k*$K2; //kvec
double lvecteur = h*$L1+k*$L2; //lvec

double distance;
// The pixel offset is scaled by calibX/calibY, then by calibMode/calibPixelsOrAngle. For example,
// dx=30 and dy=40 give 50, and with calibMode 2 over 100 that becomes 1.0.
if(checkboxReposition.getState()){
distance = Math.sqrt((((xAiguille-HVcBis)*(xAiguille-HVcBis))*calibX*calibX)
						+(((zAiguille-KVcBis)*(zAiguille-KVcBis))*calibY*calibY))*$calibMode/$calibPixelsOrAngle;
}
else{
distance = Math.sqrt((((xAiguille-HVc)*(xAiguille-HVc))*calibX*calibX)
						+(((zAiguille-KVc)*(zAiguille-KVc))*calibY*calibY))*$calibMode/$calibPixelsOrAngle;
}
// A distance of 0 gives infinity here.
double dSecond = 1/distance;  
		
//************************************************************ REMPLISSAGE TABLEAU************************************************************
		if((xT1>0 && xT1<imL) && (zT1>0 && zT1<imH) && (xT2>0 && xT2<imL) && (zT2>0 && zT2<imH) &&			// enlève les bords				
		(xBF1>0 && xBF1<imL) && (zBF1>0 && zBF1<imH) && (xBF2>0 && xBF2<imL) && (zBF2>0 && zBF2<imH) &&
		($u!=0 || $v!=0)){
	
		// FOLZ rows shift hkl by x times (HHolz,KHolz,LHolz). Only x values of 0, 1 and 2 are
		// stored.
		if($x==0){
		tableauF[0][iZo] = hvecteur;		tableauF[1][iZo] = kvecteur;		tableauF[2][iZo] = lvecteur;
		tableauF[3][iZo] = $w;				tableauF[4][iZo] = T1moinsT2;		tableauF[5][iZo] = sumFlou;
		tableauF[6][iZo] = T2T1diff1D;		tableauF[7][iZo] = tabEcartType1D;	tableauF[8][iZo] = distance;
		tableauF[9][iZo] = dSecond;			tableauF[10][iZo] = tabMoy2BF;		tableauF[11][iZo] = tabMoy1BF;
		tableauF[12][iZo] = tabEcartType2BF;			tableauF[13][iZo] = tabEcartType1BF;			   	
		tableauF[14][iZo] = longueur1D;
		iZo++;
		}

		
		if($x==1){
		tableauF[0][iFo+delult/3] = hvecteur+$HHolz;			tableauF[1][iFo+delult/3] = kvecteur+$KHolz;		tableauF[2][iFo+delult/3] = lvecteur+$LHolz;
		tableauF[3][iFo+delult/3] = $w;							tableauF[4][iFo+delult/3] = T1moinsT2;								tableauF[5][iFo+delult/3] = sumFlou;
		tableauF[6][iFo+delult/3] = T2T1diff1D;					tableauF[7][iFo+delult/3] = tabEcartType1D;	tableauF[8][iFo+delult/3] = distance;
		tableauF[9][iFo+delult/3] = dSecond;					tableauF[10][iFo+delult/3] = tabMoy2BF;				tableauF[11][iFo+delult/3] = tabMoy1BF;
		tableauF[12][iFo+delult/3] = tabEcartType2BF;			tableauF[13][iFo+delult/3] = tabEcartType1BF;
		tableauF[14][iFo+delult/3] = longueur1D;
		iFo++;
		}
		
		if($x==2){
		tableauF[0][iSo+2*(delult/3)] = hvecteur+2*$HHolz;			tableauF[1][iSo+2*(delult/3)] = kvecteur+2*$KHolz;		tableauF[2][iSo+2*(delult/3)] = lvecteur+2*$LHolz;
		tableauF[3][iSo+2*(delult/3)] = $w;							tableauF[4][iSo+2*(delult/3)] = T1moinsT2;								tableauF[5][iSo+2*(delult/3)] = sumFlou;
		tableauF[6][iSo+2*(delult/3)] = T2T1diff1D;					tableauF[7][iSo+2*(delult/3)] = tabEcartType1D;	 		tableauF[8][iSo+2*(delult/3)] = distance;
		tableauF[9][iSo+2*(delult/3)] = dSecond;					tableauF[10][iSo+2*(delult/3)] = tabMoy2BF;				tableauF[11][iSo+2*(delult/3)] = tabMoy1BF;
		tableauF[12][iSo+2*(delult/3)] = tabEcartType2BF;			tableauF[13][iSo+2*(delult/3)] = tabEcartType1BF;   	
		tableauF[14][iSo+2*(delult/3)] = longueur1D;
		iSo++;
		}
	  }
	 }
	}}}}
frame.dispose();																			// fermeture du message d'attente
IJ.run("Add...","value=0");
JOptionPane.showMessageDialog(panel1, "Line 2D Mode done");	
		return tableauF;				
	}
	}
}
