import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.plugin.PlugIn;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.PrintWriter;
import java.net.URL;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

// Déclaration de la classe principale, hérite de JFrame et implémente PlugIn pour être exécutée comme plugin dans ImageJ
public class EXTRAX_ extends JFrame implements PlugIn {

	public String dir;

	/**
	 * Méthode principale du plugin, appelée lors du lancement : charge l'image du logo, affiche une fenêtre personnalisée et configure l'interface
	 */
	public void run(String arg) {
		// The name is resolved relative to this class's package, so the image must sit beside the
		// class on the classpath.
		URL url = getClass().getResource("logo-extrax-900-900-2.png");
		ImageIcon icon = new ImageIcon(url);
		ImagePlus ii = new ImagePlus("logo", icon.getImage());
		ii.show();
		// This applies to this JFrame, not to the ImageWindow built below.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Constructing the window is enough to show it, since the constructor calls setVisible.
		CustomWindow cw = new CustomWindow(ii);
	}

	/**
	 * Classe interne qui gère la fenêtre personnalisée du plugin (CustomWindow)
	 */
	class CustomWindow extends ImageWindow {
		
		private Panel panel1;
		
		private Button buttonSave;
		private Button buttonOpen;
		private Button buttonAdjust;
		private Button buttonRunAll;
		private Button buttonHelp;

		private JFileChooser fc;
		private JFileChooser fc2;
		private PrintWriter sortie;
		private PrintWriter sortie2;

		double[] tabPix = new double[6];
		int[] tabUV = { 0, 0, 0, 0, 0, 0 };
		double[] tabPix3d = { 0, 0, 0, 0 };
		double[] vectFolz = { 0, 0 };
		double[] tabPixFaz = { 0, 0, 0, 0 };

		// Les plans réticulaires
		int U1R = 0;
		int V1R = 0;
		int U2R = 0;
		int V2R = 0;
		int U3R = 0;
		int V3R = 0;
		/**
		 * The default indices are (1 0 0) for the first plane, (0 1 0) for the second, and (0 0 1)
		 * for Folz.
		 */
		int U1 = 1;
		int V1 = 0;
		int H1 = 1;
		int K1 = 0;
		int L1 = 0;
		int U2 = 0;
		int V2 = 1;
		int H2 = 0;
		int K2 = 1;
		int L2 = 0;

		int HFolz = 0;
		int KFolz = 0;
		int LFolz = 1;

		int tPhase = 0;

		int card = 0;
		int iZo = 0;
		int iFo = 0;
		int iSo = 0;

		/**
		 * This holds 5 rows of 300 values, all starting at 0.
		 */
		double[][] tabVide = new double[5][300];
		double[][] tabCercle;
		double[][] tabLigne;
		double[][] tab1D;
		double[][] tab2D;

		int taille = 60;
		int pas = 1;
		int nombre = 10;
		int flu = 0;
		int blanc = 45591;
		double calibX = 1;
		double calibY = 1;
		int calibPix = 2048;
		double calibAng = 3.1134;

		int nbMax = 5;

		int tailleCercle = 100;
		int couronneCercle = 5;

		int longueurLigne = 80;
		int espaceLigne = 100;
		int epaisseurLigne = 1;

		int longueur1D = 100;
		int BF1D = 10;

		int epaisseurBF = 10;
		int epaisseur = 10;
		int epaisseur1D = 1;

		int taille2D = 100;
		int couronne2D = 5;

		// Variables tangentes Folz Faz
		double rayonTan = 0;

		double rayonFaz = 0;
		double rayonFolz = 0;

		double OIinit = 0;
		double OJinit = 0;
		double OIinit2 = 0;
		double OJinit2 = 0;
		double gFolzInit = 0;
		double gFolzInit2 = 0;
		double angleFolz = 0;
		double angleFolza = 0;
		double gFaz = 0;
		double gFaz2 = 0;
		double angleFaz = 0;

		double gammaInit = 0;
		double gamma = 0;
		double O1 = 0;
		double O2 = 0;
		double OI = 0;
		double OJ = 0;
		double origX = 0;
		double origY = 0;
		double origXa = 0;
		double origYa = 0;
		double normeX = 0;
		double normeY = 0;
		double angle;

		int vecth = 0;
		int vectk = 0;
		int vectl = 0;

		boolean accepteClix = false;
		int nbClix = 0;
		int numero = 1;
		int modeSelect = 0;

		// Taille de l'image affichée
		int imH = imp.getProcessor().getHeight();
		int imL = imp.getProcessor().getWidth();

		// Taille de la fenêtre
		int fenH = ic.getHeight();
		int fenL = ic.getWidth();
		/**
		 * The multiply comes before the divide so integer truncation happens only once. For
		 * example, 900 × 60 / 450 = 120, whereas 60 / 450 would already be 0. fenL must not be 0.
		 */
		int tailleX = (imL * taille) / fenL;
		/**
		 * This uses the same width ratio as tailleX, so both sizes come out equal.
		 */
		int tailleY = (imL * taille) / fenL;

		int seuil;
		int couleur;

		private Button buttonSelect;
		private Button buttonRun;

		private Checkbox checkbox32Bit;
		private Checkbox checkboxReposition;
		private Checkbox checkboxCercle;
		private Checkbox checkboxCercleAuto;
		private Checkbox checkboxLigne;
		private Checkbox checkbox1D;
		private Checkbox checkbox2D;
		private Checkbox checkbox2DAuto;
		private Checkbox checkboxFolz;
		private Checkbox checkboxZolz;

		private Label labelTPhase;
		private Button buttonSelectPhase;
		private Choice choiceTPhase;
		private TextField fielPhaseT;

		private TextField fieldTailleReseau;
		private TextField fieldPasReseau;
		private TextField fieldNombreReseau;
		private TextField fieldH1;
		private TextField fieldK1;
		private TextField fieldL1;
		private TextField fieldH2;
		private TextField fieldK2;
		private TextField fieldL2;
		private TextField fieldU1R;
		private TextField fieldV1R;
		private TextField fieldU2R;
		private TextField fieldV2R;
		private TextField fieldU3R;
		private TextField fieldV3R;
		private TextField fieldU1;
		private TextField fieldV1;
		private TextField fieldU2;
		private TextField fieldV2;
		private TextField fieldHHolz;
		private TextField fieldKHolz;
		private TextField fieldLHolz;
		private TextField textField1;
		private TextField fieldFlu;
		private TextField fieldBlanc;
		private TextField fieldCalibPix;
		private TextField fieldCalibAng;
		private TextField fieldNbMax;

		private TextField fieldTailleModeCercle;
		private TextField fieldCouronneModeCercle;
		private TextField fieldLongueurModeLigne;
		private TextField fieldEspaceModeLigne;
		private TextField fieldLongueurMode1D;
		private TextField fieldBFMode1D;
		private TextField fieldTailleMode2D;
		private TextField fieldCouronneMode2D;
		private TextField fieldEpaisseurBF;
		private TextField fieldEpaisseur;
		private TextField fieldEpaisseur1D;

		private Label LabelReseau;
		private Label labelTailleReseau;
		private Label labelPasReseau;
		private Label labelNombreReseau;
		private Label LabelPhase;
		private Label labelIndice;
		private Label labelParametre;
		private Label labelHolz;
		private Label LabelHolz;
		private Label labelHHolz;
		private Label labelKHolz;
		private Label labelLHolz;
		private Button buttonSelectHolz;
		private Label LabelMode;
		private Label labelBlanc;
		private Label labelCalib;
		private Label CouronneModeCercle;
		private Label Epaisseur;
		private Label EspaceModeLigne;
		private Label LongueurModeLigne;
		private Label LongueurMode1D;
		private Label CouronneMode2D;
		private Label EpaisseurBF;
		private Label TailleModeCercle;
		private Label Epaisseur1D;
		private Label TailleMode2D;
		private Label labelNbMax;
		private Label labelFlu;
		private Label BFMode1D;

		private Label labelUReseau;
		private Label labelVReseau;

		/**
		 * Construit la fenêtre autour de l'image du logo puis initialise l'interface
		 */
		CustomWindow(ImagePlus ii) {
			// This must stay the first statement. It sets imp and ic, which the field initializers
			// above read.
			super(ii);
			// This replaces the layout ImageWindow installed with one row of two equal cells.
			setLayout(new GridLayout(1, 2));
			setTitle("eXtraX");
			setLocation(0, 200);
			setResizable(false);
			setVisible(true);
			// init() runs only after the window is visible and its canvas size is fixed.
			init();
		}
	}
}
