/*
 * Runs as an ImageJ plugin that indexes a diffraction pattern and measures the intensity of every
 * reflection on it. The user clicks three lattice nodes, and can also click a FOLZ pair and a
 * satellite pair; each click is refined and stored, and a coordinate function then maps any
 * lattice node (u, v) to image pixels through the affine map those three clicks define. RUN
 * computes the starting cell from the clicks alone. RUN ALL refines that cell, then sends every
 * node in range through one of four measuring routines, each of which fills a table of indices,
 * intensity, background and distance. SAVE writes the table of the last run as a .out file with
 * every column and as a .hkl file holding only reflections stronger than their background
 * deviation. All steps share the window's fields and three row counters, so SELECT has to come
 * before RUN or RUN ALL, and SAVE reads whatever the last RUN ALL left behind.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.gui.Toolbar;
import ij.macro.Interpreter;
import ij.plugin.PlugIn;
import ij.process.ImageStatistics;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

// Déclaration de la classe principale, hérite de JFrame et implémente PlugIn pour être exécutée comme plugin dans ImageJ
public class EXTRAX_ extends JFrame implements PlugIn {

	/**
	 * Holds the full path of the file most recently chosen through OPEN.
	 * Set by SaveListener to the chosen path before ".out" and ".hkl" are appended, so it never
	 * carries either extension.
	 */
	public String dir;

	/**
	 * Méthode principale du plugin, appelée lors du lancement : charge l'image du logo, affiche une fenêtre personnalisée et configure l'interface
	 */
	public void run(String arg) {
		// The logo is read from a resource stored next to this class and shown as an ordinary
		// ImageJ image, so that CustomWindow can be built around it; OPEN later replaces it with
		// the image to be measured.
		URL url = getClass().getResource("logo-extrax-900-900-2.png");
		ImageIcon icon = new ImageIcon(url);
		ImagePlus ii = new ImagePlus("logo", icon.getImage());
		ii.show();
		// This applies to this JFrame, not to the ImageWindow built below. Closing it disposes
		// of it alone, so ImageJ goes on running.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The constructor shows the window and wires all of its listeners, so the local reference
		// is not used again.
		CustomWindow cw = new CustomWindow(ii);
	}

	/**
	 * Classe interne qui gère la fenêtre personnalisée du plugin (CustomWindow)
	 * Image window that holds the measured reflection tables and the fitted lattice
	 * parameters. Its SaveListener writes them to a pair of text files.
	 * Holds the extraction option widgets. The mouse listeners below keep the rule that only one
	 * of the Cercle, Ligne, 1D and 2D modes is selectable at a time, and that each mode's fields
	 * are enabled only while its box is checked.
	 */
	class CustomWindow extends ImageWindow {
		
		/**
		 * panel1 holds every control. init() places it in a ScrollPane that takes the second cell
		 * of the window's one-row grid, beside the image canvas.
		 */
		private Panel panel1;
		
		private Button buttonSave;
		private Button buttonOpen;
		private Button buttonAdjust;
		private Button buttonRunAll;
		private Button buttonHelp;

		/**
		 * fc serves OPEN and fc2 serves SAVE. Because each chooser instance is kept, each one
		 * reopens in the folder it last showed.
		 */
		private JFileChooser fc;
		private JFileChooser fc2;
		/**
		 * Writers for the .out and .hkl files. SAVE opens both and closes both within a single
		 * press.
		 */
		private PrintWriter sortie;
		private PrintWriter sortie2;

		/**
		 * Image positions of the three ZOLZ clicks, as x1, y1, x2, y2, x3, y3. Fcoord maps lattice
		 * coordinates through these points.
		 */
		double[] tabPix = new double[6];
		/**
		 * Lattice coordinates typed for those three clicks. RUN and RUN ALL read them here only
		 * for the alignment test; Fcoord reads the fields again itself.
		 */
		int[] tabUV = { 0, 0, 0, 0, 0, 0 };
		/**
		 * HOLZ SELECT clicks, as x, y pairs: first a ZOLZ spot, then the matching FOLZ spot.
		 */
		double[] tabPix3d = { 0, 0, 0, 0 };
		/**
		 * Difference of the two HOLZ clicks, set by RUN ALL. Every measuring routine moves a node
		 * by m times this vector to reach zone m.
		 */
		double[] vectFolz = { 0, 0 };
		/**
		 * Modulated phase SELECT clicks: a basal spot, then a satellite. Their difference is the
		 * step added k times for satellite order k.
		 */
		double[] tabPixFaz = { 0, 0, 0, 0 };

		// Les plans réticulaires
		int U1R = 0;
		/**
		 * Every default is 0, so the alignment test in RUN and RUN ALL rejects the points until
		 * real lattice coordinates are typed into the six fields.
		 */
		int V1R = 0;
		int U2R = 0;
		int V2R = 0;
		int U3R = 0;
		int V3R = 0;
		/**
		 * The default indices are (1 0 0) for the first plane, (0 1 0) for the second, and (0 0 1)
		 * for Folz.
		 * These are the defaults shown in the 3D CONVERSION block. (U1, V1) = (1, 0) sits above
		 * (H1, K1, L1) = (1, 0, 0), and (U2, V2) = (0, 1) sits above (H2, K2, L2) = (0, 1, 0).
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

		/**
		 * Default HOLZ index offset (0 0 1). The measuring routines add it once to FOLZ rows and
		 * twice to SOLZ rows.
		 */
		int HFolz = 0;
		int KFolz = 0;
		int LFolz = 1;

		/**
		 * Initial text of the order field. Any nonzero order turns on satellite orders in RUN ALL
		 * and adds the m column in SAVE.
		 */
		int tPhase = 0;

		/**
		 * Number of tabVide entries filled by RUN; the SAVE branch used when no mode is checked
		 * prints exactly that many.
		 */
		int card = 0;
		/**
		 * Row counts from the last measuring run for zones 0, 1 and 2. Each routine resets them to
		 * 0, and SAVE uses them against the table of whichever mode is checked.
		 */
		int iZo = 0;
		int iFo = 0;
		int iSo = 0;

		/**
		 * This holds 5 rows of 300 values, all starting at 0.
		 * Five rows per reflection, printed as h, k, l, g and d under the ZOLZ header of the
		 * last save branch.
		 */
		double[][] tabVide = new double[5][300];
		/**
		 * Result tables of the four modes. Each stays null until RUN ALL has run its mode, and
		 * each run replaces the previous table.
		 */
		double[][] tabCercle;
		double[][] tabLigne;
		double[][] tab1D;
		double[][] tab2D;

		/**
		 * Defaults for the size, step and number fields. RUN ALL hands these field values, rather
		 * than the text fields, to Fajuste when it refines the origin and the (2,0) and (0,2)
		 * nodes.
		 */
		int taille = 60;
		int pas = 1;
		int nombre = 10;
		/**
		 * Default for the Error field, which is added to every square-root precision value the
		 * routines compute.
		 */
		int flu = 0;
		/**
		 * Default for the level field, which is subtracted from the backgrounds when Subtract
		 * Background is checked.
		 */
		int blanc = 45591;
		/**
		 * Per-axis scale factors applied to pixel offsets before the calibAng/calibPix conversion,
		 * in every distance the routines compute.
		 */
		double calibX = 1;
		double calibY = 1;
		/**
		 * Defaults for the two calibration fields. A length of p pixels becomes
		 * p*calibAng/calibPix in the values SAVE writes; for example, 50 pixels with calibAng 2
		 * and calibPix 100 give 1.
		 */
		int calibPix = 2048;
		double calibAng = 3.1134;

		int nbMax = 5;

		/**
		 * Defaults for the Circle 1D diameter and crown. The crown is the ring between the full
		 * disc and a disc that is 2*crown narrower.
		 */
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

		/**
		 * Circle 2D defaults for the diameter and the crown width.
		 */
		int taille2D = 100;
		int couronne2D = 5;

		// Variables tangentes Folz Faz
		double rayonTan = 0;

		/**
		 * Half the satellite step and half the FOLZ shift, in pixels, as set by RUN ALL.
		 */
		double rayonFaz = 0;
		double rayonFolz = 0;

		/**
		 * Initial cell from RUN or RUN ALL: OIinit and OJinit in pixels, and OIinit2 and OJinit2
		 * after calibration.
		 */
		double OIinit = 0;
		double OJinit = 0;
		double OIinit2 = 0;
		double OJinit2 = 0;
		/**
		 * Length of the FOLZ shift in pixels (gFolzInit) and after calibration (gFolzInit2).
		 */
		double gFolzInit = 0;
		double gFolzInit2 = 0;
		/**
		 * Angle in degrees between the FOLZ shift and the vector from the origin to the first
		 * lattice click, measured once from the unrefined origin and once from the refined one.
		 */
		double angleFolz = 0;
		double angleFolza = 0;
		/**
		 * Satellite step length in pixels and after calibration, with its angle in degrees
		 * measured the same way as angleFolz.
		 */
		double gFaz = 0;
		double gFaz2 = 0;
		double angleFaz = 0;

		/**
		 * Cell angle in degrees, first from the clicks (gammaInit) and then after refinement
		 * (gamma).
		 */
		double gammaInit = 0;
		double gamma = 0;
		/**
		 * Refined spacings: OI and OJ in pixels, O1 and O2 after calibration.
		 */
		double O1 = 0;
		double O2 = 0;
		double OI = 0;
		double OJ = 0;
		/**
		 * Image position of node (0,0) as Fcoord gives it, and the same position refined by
		 * Fajuste.
		 */
		double origX = 0;
		double origY = 0;
		double origXa = 0;
		double origYa = 0;
		/**
		 * FOLZ shift after calibration, written to .out as the 3D translation.
		 */
		double normeX = 0;
		double normeY = 0;
		/**
		 * Direction in radians, from Math.atan, along which the two line modes orient their
		 * sampling.
		 */
		double angle;

		/**
		 * Zone axis, the cross product of the two typed reflections reduced by the gcd of its
		 * components.
		 */
		int vecth = 0;
		int vectk = 0;
		int vectl = 0;

		/**
		 * Click state shared by the three SELECT buttons and SurvolListener. accepteClix lets
		 * canvas clicks through, nbClix counts the clicks still wanted, numero numbers the next
		 * click from 1, and modeSelect (0 ZOLZ, 1 HOLZ, 2 phase) chooses the array that stores it.
		 */
		boolean accepteClix = false;
		int nbClix = 0;
		int numero = 1;
		int modeSelect = 0;

		// Taille de l'image affichée
		int imH = imp.getProcessor().getHeight();
		/**
		 * These initialisers run once the ImageWindow constructor has returned, so imp is already
		 * this window's image; the sizes are then fixed for the window's lifetime.
		 */
		int imL = imp.getProcessor().getWidth();

		// Taille de la fenêtre
		int fenH = ic.getHeight();
		/**
		 * Canvas size, taken once at construction. SurvolListener scales clicks by imL/fenL and
		 * imH/fenH, which assumes the canvas keeps this size.
		 */
		int fenL = ic.getWidth();
		int tailleX = (imL * taille) / fenL;
		int tailleY = (imL * taille) / fenL;

		/**
		 * Set in init() from the bit depth. couleur is the marker colour, and a marker is drawn in
		 * 0 instead wherever the pixel under it exceeds seuil.
		 */
		int seuil;
		int couleur;

		private Button buttonSelect;
		private Button buttonRun;

		/**
		 * Labelled Subtract Background. When it is set, the level field is subtracted from the
		 * backgrounds, and ElectroListener enables that field.
		 */
		private Checkbox checkbox32Bit;
		/**
		 * Origin box. When it is set, refined spacings and every distance are measured from the
		 * refined origin.
		 */
		private Checkbox checkboxReposition;
		private Checkbox checkboxCercle;
		/**
		 * Tangent boxes. Either one makes RUN ALL use 2*rayonTan as the circle diameter in place
		 * of the Diameter field.
		 */
		private Checkbox checkboxCercleAuto;
		private Checkbox checkboxLigne;
		private Checkbox checkbox1D;
		private Checkbox checkbox2D;
		private Checkbox checkbox2DAuto;
		private Checkbox checkboxFolz;
		private Checkbox checkboxZolz;

		private Label labelTPhase;
		private Button buttonSelectPhase;
		/**
		 * '+' scans satellite orders 0..T, and '+ / -' scans -T..T.
		 */
		private Choice choiceTPhase;
		/**
		 * Satellite order. RUN ALL and SAVE parse it with Integer.parseInt, which throws
		 * NumberFormatException on anything that is not an integer.
		 */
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
			super(ii);
			// One row of two cells: the image canvas that ImageWindow already holds and, once
			// init() runs, the scroll pane with the controls.
			setLayout(new GridLayout(1, 2));
			setTitle("eXtraX");
			setLocation(0, 200);
			setResizable(false);
			setVisible(true);
			// init() runs after the window is shown and ends with pack(), which resizes the window
			// to fit both cells.
			init();
		}

		// Builds the control panel and picks the display defaults for the image bit depth
		private void init() {
			fc = new JFileChooser();
			fc2 = new JFileChooser();
			// Clicks on the image canvas go to SurvolListener, which acts only while a SELECT
			// button has armed it.
			ic.addMouseListener(new SurvolListener());
			panel1 = new Panel();
			LabelReseau = new Label();
			labelUReseau = new Label();
			labelVReseau = new Label();
			fieldU1R = new TextField();
			fieldV1R = new TextField();
			fieldU2R = new TextField();
			fieldV2R = new TextField();
			fieldU3R = new TextField();
			fieldV3R = new TextField();
			buttonSelect = new Button();
			buttonRun = new Button();
			buttonOpen = new Button();
			buttonAdjust = new Button();
			labelParametre = new Label();
			labelTailleReseau = new Label();
			fieldTailleReseau = new TextField();
			labelPasReseau = new Label();
			fieldPasReseau = new TextField();
			labelNombreReseau = new Label();
			fieldNombreReseau = new TextField();
			checkbox32Bit = new Checkbox();
			labelFlu = new Label();
			fieldFlu = new TextField();
			labelBlanc = new Label();
			fieldBlanc = new TextField();
			fieldCalibPix = new TextField();
			labelCalib = new Label();
			fieldCalibAng = new TextField();
			LabelHolz = new Label();
			checkboxFolz = new Checkbox();
			checkboxZolz = new Checkbox();
			labelHHolz = new Label();
			fieldHHolz = new TextField();
			labelKHolz = new Label();
			fieldKHolz = new TextField();
			labelLHolz = new Label();
			fieldLHolz = new TextField();
			buttonSelectHolz = new Button();
			LabelMode = new Label();
			labelNbMax = new Label();
			fieldNbMax = new TextField();
			checkboxCercle = new Checkbox();
			checkboxCercleAuto = new Checkbox();
			// The tangent boxes stay disabled until their mode box is checked; CercleListener and
			// Mode2DListener switch them on and off.
			checkboxCercleAuto.setEnabled(false);
			fieldTailleModeCercle = new TextField();
			TailleModeCercle = new Label();
			fieldCouronneModeCercle = new TextField();
			CouronneModeCercle = new Label();
			checkboxLigne = new Checkbox();
			fieldLongueurModeLigne = new TextField();
			LongueurModeLigne = new Label();
			fieldEspaceModeLigne = new TextField();
			EspaceModeLigne = new Label();
			checkbox1D = new Checkbox();
			fieldLongueurMode1D = new TextField();
			LongueurMode1D = new Label();
			fieldBFMode1D = new TextField();
			BFMode1D = new Label();
			checkbox2D = new Checkbox();
			checkbox2DAuto = new Checkbox();
			checkbox2DAuto.setEnabled(false);
			fieldTailleMode2D = new TextField();
			TailleMode2D = new Label();
			CouronneMode2D = new Label();
			fieldCouronneMode2D = new TextField();
			labelIndice = new Label();
			fieldU1 = new TextField();
			fieldV1 = new TextField();
			fieldH1 = new TextField();
			fieldK1 = new TextField();
			fieldL1 = new TextField();
			fieldH2 = new TextField();
			fieldU2 = new TextField();
			fieldV2 = new TextField();
			fieldK2 = new TextField();
			fieldL2 = new TextField();
			LabelPhase = new Label();
			labelTPhase = new Label();
			fielPhaseT = new TextField();
			choiceTPhase = new Choice();
			buttonRunAll = new Button();
			buttonSave = new Button();
			buttonHelp = new Button();
			buttonSelectPhase = new Button();
			checkboxReposition = new Checkbox();
			// Origin starts checked, so distances are measured from the refined origin unless the
			// user unchecks it.
			checkboxReposition.setState(true);
			textField1 = new TextField();
			fieldEpaisseur = new TextField();
			Epaisseur = new Label();
			fieldEpaisseur1D = new TextField();
			Epaisseur1D = new Label();
			fieldEpaisseurBF = new TextField();
			EpaisseurBF = new Label();
			// Buttons use ActionListener. The checkboxes use MouseListener, so their enable and
			// disable rules run on mouse clicks.
			buttonOpen.addActionListener(new OpenListener());
			buttonHelp.addActionListener(new HelpListener());
			buttonAdjust.addActionListener(new AdjustListener());
			buttonSelect.addActionListener(new SelectRListener());
			buttonRun.addActionListener(new RunListener());
			buttonRunAll.addActionListener(new RunAllListener());
			buttonSelectHolz.addActionListener(new SelectHListener());
			buttonSelectPhase.addActionListener(new SelectPListener());
			buttonSave.addActionListener(new SaveListener());
			checkboxCercle.addMouseListener(new CercleListener());
			checkboxLigne.addMouseListener(new LigneListener());
			checkbox1D.addMouseListener(new Mode1DListener());
			checkbox2D.addMouseListener(new Mode2DListener());
			checkboxFolz.addMouseListener(new FolzListener());
			checkboxZolz.addMouseListener(new ZolzListener());
			checkbox32Bit.addMouseListener(new ElectroListener());
			setBackground(Color.WHITE);
			// Every blue section header below is centred the same way.
			LabelReseau.setAlignment(Label.CENTER);
			LabelReseau.setBackground(new Color(153, 204, 255));
			LabelReseau.setText("LATTICE");
			labelUReseau.setText("U");
			labelVReseau.setText("V");
			// This bold italic font is used on the three SELECT buttons.
			buttonSelect.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
			buttonSelect.setLabel("SELECT");
			buttonRun.setLabel("RUN");
			buttonOpen.setLabel("OPEN");
			buttonAdjust.setLabel("ADJUST");
			labelParametre.setAlignment(Label.CENTER);
			labelParametre.setBackground(new Color(153, 204, 255));
			labelParametre.setText("PARAMETERS");
			labelTailleReseau.setText("size");
			fieldTailleReseau.setText(Integer.toString(taille));
			labelPasReseau.setText("step");
			fieldPasReseau.setText(Integer.toString(pas));
			labelNombreReseau.setText("number");
			fieldNombreReseau.setText(Integer.toString(nombre));
			checkbox32Bit.setLabel("Subtract Background");
			labelFlu.setText("Error");
			fieldFlu.setText(Integer.toString(flu));
			labelBlanc.setText("level");
			// level stays disabled until Subtract Background is checked.
			labelBlanc.setEnabled(false);
			fieldBlanc.setText(Integer.toString(blanc));
			fieldBlanc.setEnabled(false);
			fieldCalibPix.setText(Integer.toString(calibPix));
			labelCalib.setText("calibration");
			fieldCalibAng.setText(Double.toString(calibAng));
			fieldU1R.setText(Integer.toString(U1R));
			fieldU2R.setText(Integer.toString(U2R));
			fieldU3R.setText(Integer.toString(U3R));
			fieldV1R.setText(Integer.toString(V1R));
			fieldV2R.setText(Integer.toString(V2R));
			fieldV3R.setText(Integer.toString(V3R));
			LabelHolz.setAlignment(Label.CENTER);
			LabelHolz.setBackground(new Color(153, 204, 255));
			LabelHolz.setText("HOLZ");
			checkboxFolz.setLabel("FOLZ");
			checkboxZolz.setLabel("FOLZ + ZOLZ");
			labelHHolz.setText("H");
			fieldHHolz.setText(Integer.toString(HFolz));
			labelKHolz.setText("K");
			fieldKHolz.setText(Integer.toString(KFolz));
			labelLHolz.setText("L");
			fieldLHolz.setText(Integer.toString(LFolz));
			buttonSelectHolz.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
			buttonSelectHolz.setLabel("SELECT");
			LabelMode.setAlignment(Label.CENTER);
			LabelMode.setBackground(new Color(153, 204, 255));
			LabelMode.setText("MEASURING MODE");
			labelNbMax.setText("Nb Max");
			labelNbMax.setEnabled(false);
			fieldNbMax.setText(Integer.toString(nbMax));
			fieldNbMax.setEnabled(false);
			checkboxCercle.setLabel("Circle 1D");
			checkboxCercleAuto.setLabel("tangent");
			fieldTailleModeCercle.setText(Integer.toString(tailleCercle));
			// Every mode's own fields start disabled; the listener of that mode enables them while
			// its box is checked.
			fieldTailleModeCercle.setEnabled(false);
			TailleModeCercle.setText("Diameter");
			TailleModeCercle.setEnabled(false);
			fieldCouronneModeCercle.setText(Integer.toString(couronneCercle));
			fieldCouronneModeCercle.setEnabled(false);
			CouronneModeCercle.setText("Crown");
			CouronneModeCercle.setEnabled(false);
			checkboxLigne.setLabel("Line 1D");
			fieldLongueurModeLigne.setText(Integer.toString(longueurLigne));
			fieldLongueurModeLigne.setEnabled(false);
			LongueurModeLigne.setText("Length");
			LongueurModeLigne.setEnabled(false);
			fieldEspaceModeLigne.setText(Integer.toString(espaceLigne));
			fieldEspaceModeLigne.setEnabled(false);
			EspaceModeLigne.setText("Space");
			EspaceModeLigne.setEnabled(false);
			checkbox1D.setLabel("Line 2D");
			fieldLongueurMode1D.setText(Integer.toString(longueur1D));
			fieldLongueurMode1D.setEnabled(false);
			LongueurMode1D.setText("Length");
			LongueurMode1D.setEnabled(false);
			fieldBFMode1D.setText(Integer.toString(BF1D));
			fieldBFMode1D.setEnabled(false);
			BFMode1D.setText("BG");
			BFMode1D.setEnabled(false);
			checkbox2D.setLabel("Circle 2D");
			checkbox2DAuto.setLabel("tangent");
			fieldTailleMode2D.setText(Integer.toString(taille2D));
			fieldTailleMode2D.setEnabled(false);
			TailleMode2D.setText("Diameter");
			TailleMode2D.setEnabled(false);
			CouronneMode2D.setText("Crown");
			CouronneMode2D.setEnabled(false);
			fieldCouronneMode2D.setText(Integer.toString(couronne2D));
			fieldCouronneMode2D.setEnabled(false);
			labelIndice.setAlignment(Label.CENTER);
			labelIndice.setBackground(new Color(153, 204, 255));
			labelIndice.setText("3D CONVERSION");
			fieldU1.setText(Integer.toString(U1));
			fieldV1.setText(Integer.toString(V1));
			fieldH1.setText(Integer.toString(H1));
			fieldK1.setText(Integer.toString(K1));
			fieldL1.setText(Integer.toString(L1));
			fieldH2.setText(Integer.toString(H2));
			fieldU2.setText(Integer.toString(U2));
			fieldV2.setText(Integer.toString(V2));
			fieldK2.setText(Integer.toString(K2));
			fieldL2.setText(Integer.toString(L2));
			LabelPhase.setAlignment(Label.CENTER);
			LabelPhase.setBackground(new Color(153, 204, 255));
			LabelPhase.setText("Modulated Phase");
			labelTPhase.setText("order");
			fielPhaseT.setText(Integer.toString(tPhase));
			buttonRunAll.setLabel("RUN ALL");
			buttonSave.setLabel("SAVE");
			buttonHelp.setLabel("?");
			buttonSelectPhase.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
			buttonSelectPhase.setLabel("SELECT");
			checkboxReposition.setLabel("Origin");
			textField1.setText("textField1");
			fieldEpaisseur.setText(Integer.toString(epaisseur));
			fieldEpaisseur.setEnabled(false);
			Epaisseur.setText("thickness");
			Epaisseur.setEnabled(false);
			fieldEpaisseur1D.setText(Integer.toString(epaisseur1D));
			fieldEpaisseur1D.setEnabled(false);
			Epaisseur1D.setText("th.Line");
			Epaisseur1D.setEnabled(false);
			fieldEpaisseurBF.setText(Integer.toString(epaisseurBF));
			fieldEpaisseurBF.setEnabled(false);
			EpaisseurBF.setText("th.BG");
			EpaisseurBF.setEnabled(false);
			choiceTPhase = new Choice();
			// RUN ALL compares the selected item with '+'; any other selection means both signs of
			// order.
			choiceTPhase.add("+");
			choiceTPhase.add("+ / -");
			// Closing the outer frame disposes of it alone; ImageJ goes on running.
			EXTRAX_.this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			// Short.MAX_VALUE lets a component or gap grow without bound, and a size between two
			// PREFERRED_SIZE bounds is fixed. Every component placed here must also appear in the
			// vertical group, or GroupLayout throws IllegalStateException when the panel is laid
			// out.
			GroupLayout layout = new GroupLayout(panel1);
			panel1.setLayout(layout);
			// Fixed gaps such as addGap(15, 15, 15) set minimum, preferred and maximum to the same
			// value, so those spaces never stretch.
			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup().addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LabelReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelUReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldU1R, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldV1R, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addComponent(labelVReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU2R, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addComponent(fieldU3R, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addGap(15, 15, 15)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldV3R, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addComponent(fieldV2R, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))).addGap(38, 38, 38)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(buttonRun, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(buttonSelect, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(buttonAdjust, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addGap(33, 33, 33))
					.addGroup(GroupLayout.Alignment.TRAILING,
					layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(checkboxReposition, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(25, 25, 25)))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(checkbox32Bit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelParametre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelNombreReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelTailleReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(labelPasReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup().addGap(20, 20, 20)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(fieldPasReseau, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(fieldNombreReseau, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)))
					.addGroup(layout.createSequentialGroup().addGap(19, 19, 19)
					.addComponent(fieldTailleReseau, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))).addGap(99, 99, 99)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LabelHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(checkboxFolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(checkboxZolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelHHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldHHolz, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelKHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldKHolz, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelLHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldLHolz, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
					.addComponent(buttonSelectHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelCalib, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE).addComponent(labelFlu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(labelBlanc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(6, 6, 6)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fieldFlu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(fieldBlanc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup().addComponent(fieldCalibPix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldCalibAng, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))))
					.addGroup(layout.createSequentialGroup().addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(LabelMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelNbMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldNbMax, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(checkboxCercle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(checkboxCercleAuto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(checkbox2D, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(checkboxLigne, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LongueurModeLigne, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(checkbox2DAuto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldLongueurModeLigne, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(fieldTailleMode2D, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
					.addComponent(TailleModeCercle, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(BFMode1D, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldTailleModeCercle, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
					.addComponent(EspaceModeLigne, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(fieldBFMode1D, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
					.addComponent(fieldEspaceModeLigne, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
					.addComponent(TailleMode2D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addComponent(checkbox1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup().addGap(67, 67, 67)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldLongueurMode1D, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE).addComponent(LongueurMode1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(Epaisseur, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(CouronneModeCercle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldEpaisseur, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE).addComponent(CouronneMode2D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldCouronneMode2D, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE).addComponent(fieldCouronneModeCercle, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addGroup(layout.createSequentialGroup().addComponent(Epaisseur1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(EpaisseurBF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup().addComponent(fieldEpaisseur1D, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldEpaisseurBF, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))))))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(51, 51, 51)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(fieldH1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(26, 26, 26)
					.addComponent(fieldK1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(31, 31, 31).addComponent(fieldL1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup().addComponent(fieldH2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(26, 26, 26)
					.addComponent(fieldK2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(31, 31, 31).addComponent(fieldL2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup().addGap(27, 27, 27).addComponent(fieldU2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addGap(27, 27, 27).addComponent(fieldV2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelIndice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup().addGap(27, 27, 27).addComponent(fieldU1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addGap(27, 27, 27).addComponent(fieldV1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(72, 72, 72)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(19, 19, 19)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(choiceTPhase, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createSequentialGroup().addComponent(labelTPhase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(30, 30, 30)
					.addComponent(fielPhaseT, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)).addComponent(buttonSelectPhase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addComponent(buttonHelp, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addComponent(LabelPhase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
					.addGroup(layout.createSequentialGroup().addGap(42, 42, 42).addComponent(buttonRunAll, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
					.addGap(28, 28, 28).addComponent(buttonSave, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))).addComponent(buttonOpen, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
			// From top to bottom: the section headers, the lattice and parameter rows, the HOLZ
			// and calibration rows, the measuring modes, the 3D conversion and phase blocks, and
			// finally RUN ALL, ? and SAVE.
			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(LabelHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(LabelReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(labelParametre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(labelUReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelVReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(labelTailleReseau, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addComponent(checkboxFolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldTailleReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(checkboxZolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup().addComponent(labelHHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldHHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup().addComponent(labelKHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldKHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup().addComponent(labelLHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldLHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU1R, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldV1R, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(3, 3, 3)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU2R, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldV2R, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU3R, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldV3R, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelPasReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldPasReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(labelNombreReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldNombreReseau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(checkbox32Bit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addGroup(layout.createSequentialGroup().addGap(26, 26, 26).addComponent(buttonSelect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(22, 22, 22).addComponent(buttonRun, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(buttonSelectHolz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup().addComponent(fieldFlu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldBlanc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup().addComponent(labelFlu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelBlanc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(labelCalib, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldCalibPix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(buttonOpen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(buttonAdjust, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(checkboxReposition, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10))))
					.addComponent(fieldCalibAng, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(6, 6, 6)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(6, 6, 6)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LabelMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelNbMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fieldNbMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addGap(13, 13, 13)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(TailleModeCercle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(CouronneModeCercle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(checkboxCercle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(checkboxCercleAuto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldTailleModeCercle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(17, 17, 17)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(EspaceModeLigne, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(LongueurModeLigne, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup().addComponent(fieldCouronneModeCercle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(Epaisseur, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addGap(10, 10, 10)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(checkboxLigne, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldEspaceModeLigne, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldLongueurModeLigne, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(GroupLayout.Alignment.TRAILING,
					layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fieldEpaisseur, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(BFMode1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(LongueurMode1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(Epaisseur1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addComponent(EpaisseurBF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldBFMode1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(checkbox1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addComponent(fieldLongueurMode1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(fieldEpaisseur1D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldEpaisseurBF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(CouronneMode2D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(TailleMode2D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldTailleMode2D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldCouronneMode2D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(checkbox2D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(checkbox2DAuto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(50, 50, 50))
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(LabelPhase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(fielPhaseT, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(choiceTPhase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addComponent(labelTPhase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(buttonSelectPhase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup().addComponent(labelIndice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(13, 13, 13)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(67, 67, 67)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(fieldU2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldH2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldL2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldK2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addComponent(fieldV2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup().addComponent(fieldU1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldH1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldL1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fieldK1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addComponent(fieldV1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addGap(85, 85, 85)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(buttonRunAll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(buttonHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(buttonSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(63, 63, 63)))));
			// The outer frame's content pane stretches panel1 across its full width
			// at preferred height, with a growable gap underneath.
			GroupLayout layout1 = new GroupLayout(EXTRAX_.this.getContentPane());
			EXTRAX_.this.getContentPane().setLayout(layout1);
			layout1.setHorizontalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(panel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
			layout1.setVerticalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout1.createSequentialGroup().addComponent(panel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
			// Scrollbars appear only when the panel is larger than the visible area.
			ScrollPane pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
			pane.add(panel1);
			// The scroll pane fills the window's second grid cell.
			add(pane);
			pack();
			// For 8- and 16-bit images couleur is the top of the pixel range. Any other depth,
			// such as RGB, leaves couleur and seuil both at 0.
			if (imp.getBitDepth() == 8) {
				couleur = 255;
				seuil = 120;
			} else if (imp.getBitDepth() == 16) {
				couleur = 65535;
				seuil = 1500;
			} else if (imp.getBitDepth() == 32) {
				couleur = Integer.MAX_VALUE;
				seuil = 100000;
			}
		}

		// Choix du fichier

		class OpenListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {

				// Cancelling leaves the current window and its state untouched.
				int returnVal = fc.showOpenDialog(CustomWindow.this.ic);
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File file = fc.getSelectedFile();
				// dir records the path even when the file then fails to open as an image.
				dir = file.getPath();

				ImagePlus imp1 = new ImagePlus(dir);
				// A file ImageJ cannot read as an image leaves the current window as it was.
				if (imp1.getProcessor() == null) {
					return;
				}
				// The old window closes before the new one is built. The new CustomWindow starts
				// from the field defaults, so typed values, clicks and measured tables are not
				// carried over, while dir on the outer frame keeps the path.
				CustomWindow.this.close();
				new CustomWindow(imp1);
			}

		}

		// Contrast enhancement
		class AdjustListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				// Runs ImageJ's Enhance Contrast on the active image with 0.8% of pixels
				// saturated. Without the normalize option this changes the display range, not the
				// pixel values.
				IJ.run("Enhance Contrast", "saturated=0.8");
			}

		}

			class SaveListener implements ActionListener{
				public void actionPerformed(ActionEvent e){
					// Cancel, closing the dialog, or a dialog error writes nothing, even when an
					// earlier save left a file selected in the chooser.
					if(fc2.showSaveDialog(ic)!=JFileChooser.APPROVE_OPTION) return;
					File file = fc2.getSelectedFile();
					// Guards against a chooser that approves without a selected file.
					if(file==null) return;
					dir=file.getPath();
		
					// Both names append an extension to the chosen path, so choosing run writes
					// run.out and run.hkl. FileWriter truncates either file if it already exists.
					String nomfichier=String.valueOf(file)+".out", nomfichier2=String.valueOf(file)+".hkl";
					File fichierOut=new File(nomfichier);
					File fichierHkl=new File(nomfichier2);
 
					try{
						sortie=new PrintWriter(new BufferedWriter(new FileWriter(fichierOut)));
						sortie2=new PrintWriter(new BufferedWriter(new FileWriter(fichierHkl)));
						}
					catch(IOException ioe){
						// If either writer fails to open, the error dialog appears and nothing is
						// written.
						JOptionPane.showMessageDialog(panel1, "ERROR, please try again", "eXtraX - save", JOptionPane.ERROR_MESSAGE);
						return;
						}	
						
					// Every lookup below indexes tabCercle with iZo, iFo and iSo. These match only
					// when Circle 1D was the mode of the last RUN ALL, and tabCercle stays null
					// until Circle 1D has run at least once.
					if(checkboxCercle.getState()){
																
						// .out layout: zone axis, initial cell, refined cell, then one block per
						// zone. Every header line begins with ';', and the data rows do not.
						sortie.println(";-------------------------- Zone axis ---------------------------");
						sortie.println(";");
						sortie.println(";u="+vecth+"\t"+"v="+vectk+"\t"+"w="+vectl);
						sortie.println(";");

						sortie.println(";--------------------- Initial parameters ----------------------");
						sortie.println(";");
						sortie.println(";a* = "+IJ.d2s(OIinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OIinit, 8)+" pixels ");
						sortie.println(";b* = "+IJ.d2s(OJinit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(OJinit, 8)+" pixels ");
						sortie.println(";gamma* = "+IJ.d2s(gammaInit, 2)+"\u221e");
	
						// The FOLZ lines appear when either HOLZ box is set; they print the values
						// RUN ALL computed.
						if(((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true))){
							sortie.println(";gFolz = "+IJ.d2s(gFolzInit2, 8)+" \u2248^-1 i.e. "+IJ.d2s(gFolzInit, 8)+" pixels ");
							sortie.println(";angleFolz = (+/-)"+IJ.d2s(angleFolz, 2)+"\u221e");
							}
			
						// A nonzero order adds the satellite lines here and, further down, the m
						// column.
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
							
						// With a nonzero order the header and rows include m (row 3). Otherwise
						// row 3 is skipped and the remaining columns move left.
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");	
						else
							sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");
									
						sortie.println(";");	
							
						// ZOLZ rows occupy columns 0..iZo-1. Sigma (row 7) is printed with one
						// decimal, and g and d with eight.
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
		
						// FOLZ rows start a third of the way across the table, where Fcercle put
						// zone m = 1. For example, a 144-column table holds them from column 48
						// on.
						if((checkboxFolz.getState()==true) || (checkboxZolz.getState()==true)){
	
							sortie.println(";");

							sortie.println(";--------------------------- FOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0)
								sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");	
							else sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");
				
							sortie.println(";");	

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

						// SOLZ rows (zone m = 2) start two thirds of the way across. RUN ALL sets
						// mode 2 only for FOLZ + ZOLZ, so these rows exist only when that box was
						// set during the run.
						if(checkboxZolz.getState()==true){
	
							sortie.println(";");

							sortie.println(";--------------------------- SOLZ ------------------------------");
							sortie.println(";");

							if(Integer.parseInt(fielPhaseT.getText())!=0)
									sortie.println(";h\tk\tl\tm\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");	
							else sortie.println(";h\tk\tl\tI\tPoisson(I)\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)");
								
							sortie.println(";");
				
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

		
						// .hkl repeats the zone blocks with only h, k, l, optionally m, I, sigma
						// and g.
						sortie2.println(";--------------------------- ZOLZ ------------------------------");
						sortie2.println(";");	
				
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie2.println(";h\tk\tl\tm\tI\tSigma\t\tg(\u2248-1)");	
						else sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");
									
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){ 
								// A reflection goes to .hkl only when its intensity (row 4)
								// exceeds its background deviation (row 7). For example, I = 300
								// with sigma 40 is written, and I = 30 with the same sigma is not.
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
							
						// Here sigma (row 7) is printed with no decimals, unlike in Circle 1D.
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
									
								// FOLZ rows start at a third of tabLigne's width, as Fligne filled
								// them.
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

		
						sortie2.println(";--------------------------- ZOLZ ------------------------------");
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie2.println(";h\tk\tl\tm\tI\tSigma\tg(\u2248-1)");	
						else sortie2.println(";h\tk\tl\tI\tSigma\t\tg(\u2248-1)");
									
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){ 
								// The same .hkl filter applies: intensity above the background
								// deviation.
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
						// The n column (14) is written last on each .out row. The scaling goes
						// into a copy, so every SAVE of a run writes the same values.
						double[][] tab1D = new double[CustomWindow.this.tab1D.length][];
						for(int r=0;r<tab1D.length;r++) tab1D[r]=CustomWindow.this.tab1D[r].clone();
						// The header lines match the other modes; only the ZOLZ, FOLZ and SOLZ
						// rows differ.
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
							
						// Both branches take the same maximum over the ZOLZ rows, and the FOLZ and
						// SOLZ rows below are scaled by this same ZOLZ value. If there are no ZOLZ
						// rows, or every n is 0, nMax1 stays 0 and every background and sigma
						// written becomes 0.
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

						if(Integer.parseInt(fielPhaseT.getText())!=0)
							for(int i=0 ;i<iZo;i++){
								// bg is scaled first, because the next lines recompute Poisson(I) from the
								// scaled value. For example, nMax1 = 4, bg = 25, I = 300 and flu =
								// 0 give bg 100 and Poisson(I) = sqrt(400) = 20.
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
								for(int i=(tab1D[0].length)/3 ;i<(tab1D[0].length)/3+iFo;i++){
									// FOLZ rows are scaled with nMax1, the ZOLZ maximum, rather
									// than a maximum of their own.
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
								// SOLZ rows are scaled and written in the same way, starting at
								// two thirds of the width.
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
								// .hkl also drops rows whose n is 0, that is, rows where no band
								// sample in F1D exceeded the noise threshold.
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
						// Rs with one decimal. As in 1D, the scaling goes into a copy.
						double[][] tab2D = new double[CustomWindow.this.tab2D.length][];
						for(int r=0;r<tab2D.length;r++) tab2D[r]=CustomWindow.this.tab2D[r].clone();
						// The header lines match the other modes; the Surface column takes the
						// place of n.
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
					
						// Both branches scan the ZOLZ rows of row 13 identically; the FOLZ and
						// SOLZ rows below reuse this ZOLZ maximum.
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
								// line.
								tab2D[6][i]=nMax2*tab2D[6][i];
								tab2D[5][i]=Math.sqrt(tab2D[4][i]+tab2D[6][i])+Integer.parseInt(fieldFlu.getText());
								// Sigma is scaled together with the background, so the .hkl filter
								// uses the scaled value.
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
								// FOLZ rows start at a third of tab2D's width, as F2D filled them.
								for(int i=(tab2D[0].length)/3 ;i<(tab2D[0].length)/3+iFo;i++){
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
							}
							else {
								sortie.println(";h\tk\tl\tI\t\tPoisson(I)\tbg\t\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\t\tRx\tRy\tRs\tSurface");	
								sortie.println(";");	
								for(int i=(tab2D[0].length)/3 ;i<(tab2D[0].length)/3+iFo;i++){ 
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
							}
							else {	
									sortie.println(";h\tk\tl\tI\tPoisson(I)\t\tbg\tSigma(bg)\tg(\u2248-1)\t\td(\u2248)\t\tRx\tRy\tRs\tSurface");	
									sortie.println(";");
									for(int i=2*(tab2D[0].length)/3 ;i<2*(tab2D[0].length)/3+iSo;i++) {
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
							}
						}

		
						sortie2.println(";--------------------------- ZOLZ ------------------------------");
						sortie2.println(";");	
								
						if(Integer.parseInt(fielPhaseT.getText())!=0)
							sortie2.println(";h\tk\tl\tm\tI\t\tSigma\t\tg(\u2248-1)");	
						else sortie2.println(";h\tk\tl\tI\t\tSigma\t\tg(\u2248-1)");
									
						sortie2.println(";");	
								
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
						// With no mode checked, SAVE writes only the lattice from RUN: the initial
						// cell and the card nodes of tabVide, with no intensities. The .hkl file
						// is left empty.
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
			
						// card is at most 300, the width of tabVide, because RUN stops adding
						// nodes at that point.
						for(int i=0 ;i<card;i++)sortie.println(
								IJ.d2s(tabVide[0][i], 0)+"\t"+
								IJ.d2s(tabVide[1][i], 0)+"\t"+
								IJ.d2s(tabVide[2][i], 0)+"\t"+
								IJ.d2s(tabVide[3][i], 4)+"\t\t"+
								IJ.d2s(tabVide[4][i], 4));
					}
								
					// Closing flushes the buffered writers; without it, the tail of each file
					// could remain unwritten.
					sortie.close();
					sortie2.close();
	 
					JOptionPane.showMessageDialog(panel1, "Writing done");
				}				
			}

		
		class SelectRListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				// Copies the image to ImageJ's internal clipboard, and effacer() pastes it back to
				// erase every marker drawn since. Only this SELECT takes the copy, so it has to
				// run before anything calls effacer().
				imp.copy(false);
				numero = 1;
				// Arms three clicks, which are stored in tabPix as the ZOLZ reference points.
				nbClix = 3;
				accepteClix = true;
				modeSelect = 0;
				IJ.setTool(Toolbar.HAND);
				JOptionPane .showMessageDialog(ic, "Please select 3 points in the ZOLZ\nnon aligned\n ", "eXtraX - ZOLZ determination", JOptionPane.INFORMATION_MESSAGE);					
			}	
		}

		
		class SelectHListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				numero = 1;
				// Arms two clicks into tabPix3d: a ZOLZ spot, then the matching FOLZ spot. RUN ALL
				// takes their difference as vectFolz. This SELECT takes no copy of the image.
				nbClix = 2;	
				accepteClix = true;
				modeSelect = 1;
				IJ.setTool(Toolbar.HAND);
				JOptionPane .showMessageDialog(ic, "Please select 2 points\n- the first one in the ZOLZ\n - the second one in the FOLZ", "eXtraX - HOLZ Selection", JOptionPane.INFORMATION_MESSAGE);					
			}	
		}

		class SelectPListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				numero = 1;
				// Arms two clicks into tabPixFaz: a basal spot, then a satellite. Their difference
				// becomes the step for each satellite order.
				nbClix = 2;
				accepteClix = true;
				modeSelect = 2;
				IJ.setTool(Toolbar.HAND);
				JOptionPane .showMessageDialog(ic, "Please select 2 points\n- the first one in the basal lattice\n - the second one must be a satellite reflection ", "eXtraX - Modulated Phase", JOptionPane.INFORMATION_MESSAGE);					
			}	
		}

		
		class SurvolListener implements MouseListener{
			public void mouseExited(MouseEvent e){
			}
			
			public void mouseEntered(MouseEvent e){
			}
			
			public void mousePressed(MouseEvent e){
			}
			
			public void mouseReleased(MouseEvent e){
			}
			
			/**
			 * Handles one armed click: it maps the click to image pixels, refines it with Fajuste,
			 * marks it on the image, and stores it in the array chosen by modeSelect.
			 */
			public void mouseClicked(MouseEvent e){
				
				//lecture des parametres//
				int taille =  Integer.parseInt(fieldTailleReseau.getText());
				// The click refinement reads the current size, step and number fields each time.
				int pas =  Integer.parseInt(fieldPasReseau.getText());
				int nbRes =  Integer.parseInt(fieldNombreReseau.getText());
				//Fin lecture des parametres  
							
				if(accepteClix  == true){
					//calcul du x et y de la souris dans l'image
					double xFen = ((e.getPoint()).getX())*imL/fenL;
					// Canvas to image pixels by the ratio of image size to canvas size. For
					// example, a click at x = 300 on a 600-pixel-wide canvas over a
					// 2048-pixel-wide image lands at 1024.
					double yFen = ((e.getPoint()).getY())*imH/fenH;

					double[] pos = new double[] {xFen, yFen, 0};
					// pos[2] is 0, so Fajuste returns a position only; its two calls have
					// identical input and give the same point.
					double x1 = Fajuste(pos,taille,pas,nbRes)[0];
					double y1 = Fajuste(pos,taille,pas,nbRes)[1];
					//dessin du cercle
					if(imp.getBitDepth() != 32){
						// On 8- and 16-bit images each click gets a disc in couleur with its
						// number written in 0. On 32-bit images each click gets a shape of its own
						// instead: a disc, then a square, then a triangle.
						imp.getProcessor().setColor(couleur);
						imp.getProcessor().fillOval((int)x1-taille/2, (int)y1-taille/2, taille, taille);
						imp.getProcessor().setColor(0);
						Font font = new Font("Arial", Font.PLAIN, taille);
						imp.getProcessor().setFont(font);
						imp.getProcessor().drawString(Integer.toString(numero),(int)x1-taille/4,(int)y1+taille/2);
					}
					else{
						//dessin du disque
						if(numero == 1){
							imp.getProcessor().fillOval((int)x1-taille/2, (int)y1-taille/2, taille, taille);
						}
						else if (numero == 2){
							//dessin du polygone
							Polygon p= new Polygon();
							// Corners at plus or minus sqrt(2)*taille/4 on each axis give a square
							// whose diagonal is taille, inscribed in the disc; taille 60 puts the
							// corners about 21 pixels out.
							p.addPoint((int)(x1-Math.sqrt(2)*taille/4),(int)(y1-Math.sqrt(2)*taille/4));
							p.addPoint((int)(x1-Math.sqrt(2)*taille/4),(int)(y1+Math.sqrt(2)*taille/4));
							p.addPoint((int)(x1+Math.sqrt(2)*taille/4),(int)(y1+Math.sqrt(2)*taille/4));
							p.addPoint((int)(x1+Math.sqrt(2)*taille/4),(int)(y1-Math.sqrt(2)*taille/4));
							imp.getProcessor().fillPolygon(p);
						}
						//dessin du triangle
						else if (numero == 3){
							Polygon p= new Polygon();
							// Each vertex lies taille/2 from the click, so the triangle is
							// equilateral and inscribed in the same disc.
							p.addPoint((int)x1,(int)y1-taille/2);
							p.addPoint((int)(x1-Math.sqrt(3)*taille/4),(int)y1+taille/4);
							p.addPoint((int)(x1+Math.sqrt(3)*taille/4),(int)y1+taille/4);
							imp.getProcessor().fillPolygon(p);
						}
					}

					// Adding 0 leaves every pixel as it was; the Add command makes ImageJ show the
					// image again with the new marker.
					IJ.run("Add...", "value=0");
					switch(modeSelect){
						
						case 0:
							// Click n fills slots 2(n-1) and 2(n-1)+1, so the third ZOLZ click
							// lands in tabPix[4] and tabPix[5].
							tabPix[2*(numero-1)]=x1;
							tabPix[2*(numero-1)+1]=y1;
							break;
						case 1:
							tabPix3d[2*(numero-1)]=x1;
							tabPix3d[2*(numero-1)+1]=y1;
							break;
						case 2:
							tabPixFaz[2*(numero-1)]=x1;
							tabPixFaz[2*(numero-1)+1]=y1;
							break;
						}
					
					numero++;
					nbClix --;
					// Once the last wanted click is stored, further canvas clicks are ignored
					// until a SELECT button arms them again.
					if (nbClix == 0 && numero > 1){
						accepteClix = false;
					}
				}
			}
		}

		class RunListener implements ActionListener{
			/**
			 * RUN checks the three lattice points, computes the zone axis and the initial cell
			 * from the clicks alone, and lists every node inside the image for the SAVE branch
			 * used when no mode is checked.
			 */
			public void actionPerformed(ActionEvent e){
				
				//lecture des parametres//
				tabUV[0] = Integer.parseInt(fieldU1R.getText());
				// The test below takes the cross product of (P2 - P1) and (P3 - P1) in lattice
				// coordinates; zero means the points are collinear. For example, (0,0), (1,0),
				// (2,0) give 1*0 - 2*0 = 0, while (0,0), (1,0), (0,1) give 1.
				tabUV[1] = Integer.parseInt(fieldV1R.getText());
				tabUV[2] = Integer.parseInt(fieldU2R.getText());
				tabUV[3] = Integer.parseInt(fieldV2R.getText());
				tabUV[4] = Integer.parseInt(fieldU3R.getText());
				tabUV[5] = Integer.parseInt(fieldV3R.getText());
				//Fin lecture des parametres  
				
				if ((tabUV[2]-tabUV[0])*(tabUV[5]-tabUV[1])-(tabUV[4]-tabUV[0])*(tabUV[3]-tabUV[1]) == 0){
					JOptionPane .showMessageDialog(panel1, "The points are aligned !\nPlease check the coordinates", "eXtraX - Lattice Selection", JOptionPane.ERROR_MESSAGE);	
				}
				
				else{

				//effacement des points precedents
				effacer();
				// Fin effacement des points precedents
				
				//récuperation des valeurs
				int u1 = Integer.parseInt(fieldU1.getText());
				// (U1, V1) and (U2, V2) are the lattice directions that carry (H1 K1 L1) and (H2
				// K2 L2) in the 3D CONVERSION block.
				int v1 = Integer.parseInt(fieldV1.getText());
				int h1 = Integer.parseInt(fieldH1.getText());
				int k1 = Integer.parseInt(fieldK1.getText());
				int l1 = Integer.parseInt(fieldL1.getText());

				int u2 = Integer.parseInt(fieldU2.getText());
				int v2 = Integer.parseInt(fieldV2.getText());
				int h2 = Integer.parseInt(fieldH2.getText());
				int k2 = Integer.parseInt(fieldK2.getText());
				int l2 = Integer.parseInt(fieldL2.getText());
				
				int calibPix = Integer.parseInt(fieldCalibPix.getText());
				// Float.parseFloat keeps only float precision of the calibration before the value
				// is widened to double.
				double calibAng = Float.parseFloat(fieldCalibAng.getText());
				
				// fin de la récup des valeurs
				
				//calcul du vecteur commun a nos deux plans
				vecth = k1*l2-k2*l1;
				// The defaults (1 0 0) and (0 1 0) give (0 0 1).
				vectk = l1*h2-h1*l2;
				vectl = h1*k2-k1*h2;
				// division par le pgcd des composantes
				int div = Fpgcd(vecth,Fpgcd(vectk,vectl));
				// Dividing by the gcd keeps each component's sign. Two parallel reflections give
				// (0 0 0) and a gcd of 0, and the integer division then throws
				// ArithmeticException.
				vecth = vecth/div;
				vectk = vectk/div;
				vectl = vectl/div;
				//récupération des coordonnees x,y du centre du cliché (supposé en 0,0)
				origX = Fcoord(0,0)[0];
				// Fcoord(0,0) is where node (0,0) falls in the image.
				origY = Fcoord(0,0)[1];
				//récupération des coordonées x,y de deux points 2u et 2v
				double x2u = Fcoord(2,0)[0];
				// Nodes (2,0) and (0,2) are used so that each spacing is taken over two steps and
				// then halved.
				double y2u = Fcoord(2,0)[1];
				double x2v = Fcoord(0,2)[0];
				double y2v = Fcoord(0,2)[1];
				// calcul de OI et OJ	
				OIinit = Math.sqrt((x2u-origX)*(x2u-origX)+(y2u-origY)*(y2u-origY))/2;
				// For example, clicks that put (0,0) at (100,100) and (2,0) at (200,100) give
				// OIinit = 50, and calibAng 2 over calibPix 100 then gives OIinit2 = 1.
				OJinit = Math.sqrt((x2v-origX)*(x2v-origX)+(y2v-origY)*(y2v-origY))/2;
				OIinit2 = OIinit * calibAng / calibPix;
				OJinit2 = OJinit * calibAng / calibPix;
				
				// calcul du u1v1 du réseau
				double u1v1pix = Math.sqrt((x2u-x2v)*(x2u-x2v)+(y2u-y2v)*(y2u-y2v))/2;
				//conversion en angle
				gammaInit = Math.acos((OIinit*OIinit+OJinit*OJinit-u1v1pix*u1v1pix)/(2*OIinit*OJinit));
				// Law of cosines: u1v1pix, half the distance from (2,0) to (0,2), is the side
				// opposite gamma. Sides of 50 and 50 with u1v1pix = 70.71 give a cosine of 0,
				// which this line converts to 90 degrees.
				gammaInit = gammaInit * 180 / Math.PI;
				
				// Fmax bounds the node scan: u runs over [-imgX, imgX) and v over [-imgY, imgY).
				int imgX = (int)(Fmax()[0]); 
				int imgY = (int)(Fmax()[1]); 

				// liste des noeuds du réseau dans l'image (hors origine), écrite par SAVE sans mode
				card = 0;
				// det inverts the (U1,V1), (U2,V2) basis, so node (u, v) = a(U1,V1) + b(U2,V2) and
				// its indices are a(H1 K1 L1) + b(H2 K2 L2). With the defaults det = 1, a = u and
				// b = v, so node (2,-1) becomes (2 -1 0). A det of 0 makes a and b infinite or
				// NaN.
				double det = u1*v2-u2*v1;
				for (int u=-imgX; u<imgX; u++){
					for (int v=-imgY; v<imgY; v++){
						double[] xy = Fcoord(u,v);
						// A node is kept when it lies inside the image, is not the origin, and
						// tabVide still has room; nodes beyond 300 are dropped without notice.
						if (xy[0]>=0 && xy[0]<=imL && xy[1]>=0 && xy[1]<=imH && !(u==0 && v==0) && card<tabVide[0].length){
							double a = ((v2*u)-(u2*v))/det;
							double b = ((u1*v)-(v1*u))/det;
							tabVide[0][card] = a*h1+b*h2;
							tabVide[1][card] = a*k1+b*k2;
							tabVide[2][card] = a*l1+b*l2;
							// Row 3 holds the node's calibrated distance from the unrefined
							// origin, and row 4 its inverse.
							tabVide[3][card] = Math.sqrt((xy[0]-origX)*(xy[0]-origX)*calibX*calibX+(xy[1]-origY)*(xy[1]-origY)*calibY*calibY)*calibAng/calibPix;
							tabVide[4][card] = 1/tabVide[3][card];
							card++;
						}
					}
				}

				
				// The dialog shows the initial cell only; the values stay in the fields, where
				// SAVE finds them.
				String disp = "a* = "+IJ.d2s (OIinit,1) + " pixels" + "\nb* = "+ IJ.d2s (OJinit,1) + " pixels" + 
							   "\na* = "+ IJ.d2s (OIinit2,4) + " \u2248-1"+ "\nb* = "+ IJ.d2s (OJinit2,4) + " \u2248-1" + 
							   "\ngamma* = " + IJ.d2s (gammaInit,2) + "\u221e"; // unicode pour l'infini = \u221e
				JOptionPane .showMessageDialog(panel1, disp);
				}
			}	
		}

		class RunAllListener implements ActionListener {
			/**
			 * RUN ALL recomputes the initial cell, refines the origin and two nodes with Fajuste,
			 * derives the FOLZ and satellite geometry, then runs the measuring routine of the
			 * checked mode and keeps its table.
			 */
			public void actionPerformed(ActionEvent e) {

				tabUV[0] = Integer.parseInt(fieldU1R.getText());
				tabUV[1] = Integer.parseInt(fieldV1R.getText());
				tabUV[2] = Integer.parseInt(fieldU2R.getText());
				tabUV[3] = Integer.parseInt(fieldV2R.getText());
				tabUV[4] = Integer.parseInt(fieldU3R.getText());
				tabUV[5] = Integer.parseInt(fieldV3R.getText());
				int pixelSize = Integer.parseInt(fieldCalibPix.getText());
				double calibAng = Float.parseFloat(fieldCalibAng.getText());

				// Same alignment test as RUN, on the same six fields.
				if ((tabUV[2] - tabUV[0]) * (tabUV[5] - tabUV[1]) - (tabUV[4] - tabUV[0]) * (tabUV[3] - tabUV[1]) == 0) {
					JOptionPane.showMessageDialog(panel1, "The points are aligned !\nPlease check the coordinates",
							"eXtraX - Lattice Selection", JOptionPane.ERROR_MESSAGE);
				} else {

					// effacer() restores the copy taken by the ZOLZ SELECT before any new marker
					// is drawn.
					effacer();
					double[] xm = new double[3];
					// xm[2] = 0, so the Fajuste calls below return positions only.
					xm[2] = 0;
					origX = Fcoord(0, 0)[0];// initial coordinates of the origin
					origY = Fcoord(0, 0)[1];
					double xa = Fcoord(2, 0)[0];
					double ya = Fcoord(2, 0)[1];

					double xb = Fcoord(0, 2)[0];
					double yb = Fcoord(0, 2)[1];

					OIinit = Math.sqrt((xa - origX) * (xa - origX) + (ya - origY) * (ya - origY)) / 2;
					OJinit = Math.sqrt((xb - origX) * (xb - origX) + (yb - origY) * (yb - origY)) / 2;
					OIinit2 = OIinit * calibAng / pixelSize;
					OJinit2 = OJinit * calibAng / pixelSize;
					// factcalib plays the part of u1v1pix in RUN: the side opposite gamma.
					double factcalib = Math.sqrt((xa - xb) * (xa - xb) + (ya - yb) * (ya - yb)) / 2;
					gammaInit = Math.acos((OIinit * OIinit + OJinit * OJinit - factcalib * factcalib)
							/ (2 * OIinit * OJinit));
					gammaInit = gammaInit * 180 / Math.PI;
					xm[0] = origX;
					xm[1] = origY;
					// The refinement uses taille, pas and nombre, this window's fields (60, 1 and
					// 10 unless reassigned), not the text fields that the click handler reads.
					origXa = Fajuste(xm, taille, pas, nombre)[0];
					origYa = Fajuste(xm, taille, pas, nombre)[1];
					xm[0] = xa;
					xm[1] = ya;
					double xx2 = Fajuste(xm, taille, pas, nombre)[0];// ii00
					double yy2 = Fajuste(xm, taille, pas, nombre)[1];
					xm[0] = xb;
					xm[1] = yb;
					double xx3 = Fajuste(xm, taille, pas, nombre)[0];// 00jj
					double yy3 = Fajuste(xm, taille, pas, nombre)[1];

					// With Origin checked, refined spacings are measured from the refined origin;
					// with it unchecked, from the position Fcoord gives for node (0,0).
					if (checkboxReposition.getState()) {
						OI = Math.sqrt((xx2 - origXa) * (xx2 - origXa) + (yy2 - origYa) * (yy2 - origYa)) / 2;
						OJ = Math.sqrt((xx3 - origXa) * (xx3 - origXa) + (yy3 - origYa) * (yy3 - origYa)) / 2;
					} else {
						OI = Math.sqrt((xx2 - origX) * (xx2 - origX) + (yy2 - origY) * (yy2 - origY)) / 2;
						OJ = Math.sqrt((xx3 - origX) * (xx3 - origX) + (yy3 - origY) * (yy3 - origY)) / 2;
					}
					O1 = OI * calibAng / pixelSize;
					O2 = OJ * calibAng / pixelSize;

					factcalib = Math.sqrt((xx2 - xx3) * (xx2 - xx3) + (yy2 - yy3) * (yy2 - yy3)) / 2;
					// The refined cell angle follows the same law of cosines as gammaInit, using
					// the refined nodes.
					gamma = Math.acos((OI * OI + OJ * OJ - factcalib * factcalib) / (2 * OI * OJ));
					gamma = gamma * 180 / Math.PI;

					// rayonTan starts at half the shorter spacing and shrinks below to half the
					// FOLZ shift and half the satellite step when those are in use. The tangent
					// modes take 2*rayonTan as their diameter, so neighbouring circles just touch;
					// for example, OI = 40 and OJ = 60 give a diameter of 40.
					rayonTan = Math.min(OI, OJ) / 2;

					if (checkboxFolz.getState() || checkboxZolz.getState()) {// if FOLZ or ZOLZ is selected
						// FOLZ click minus ZOLZ click from HOLZ SELECT; zone m moves every node by
						// m times this vector.
						vectFolz[0] = tabPix3d[2] - tabPix3d[0];
						vectFolz[1] = tabPix3d[3] - tabPix3d[1];
						rayonFolz = Math
								.sqrt((vectFolz[0] * vectFolz[0]) + (vectFolz[1] * vectFolz[1])) / 2;
						rayonTan = Math.min(rayonTan, rayonFolz);
						gFolzInit = rayonFolz * 2;
						gFolzInit2 = gFolzInit * calibAng / pixelSize;
						// P is the first HOLZ click plus the vector from the origin to the first
						// lattice click. The law of cosines in the triangle (HOLZ click 1, HOLZ
						// click 2, P) gives the angle at HOLZ click 1 between that vector and
						// vectFolz. When the first lattice click is node (0,0) itself, that vector
						// is zero and the angle comes out NaN.
						double xp = tabPix3d[0] + tabPix[0] - origX;
						double yp = tabPix3d[1] + tabPix[1] - origY;
						double phaz = Math.sqrt((xp - tabPix3d[2]) * (xp - tabPix3d[2])
								+ (yp - tabPix3d[3]) * (yp - tabPix3d[3]));
						double phbz = Math.sqrt((xp - tabPix3d[0]) * (xp - tabPix3d[0])
								+ (yp - tabPix3d[1]) * (yp - tabPix3d[1]));
						angleFolz = Math.acos((phbz * phbz + rayonFolz * rayonFolz * 4 - phaz * phaz)
								/ (4 * phbz * rayonFolz));
						angleFolz = angleFolz * 180 / Math.PI;
						// The same angle, measured from the refined origin.
						xp = tabPix3d[0] + tabPix[0] - origXa;
						yp = tabPix3d[1] + tabPix[1] - origYa;
						phaz = Math.sqrt((xp - tabPix3d[2]) * (xp - tabPix3d[2]) + (yp - tabPix3d[3]) * (yp - tabPix3d[3]));
						phbz = Math.sqrt((xp - tabPix3d[0]) * (xp - tabPix3d[0]) + (yp - tabPix3d[1]) * (yp - tabPix3d[1]));
						angleFolza = Math.acos((phbz * phbz + rayonFolz * rayonFolz * 4 - phaz * phaz)
								/ (4 * phbz * rayonFolz));
						angleFolza = angleFolza * 180 / Math.PI;

						normeX = vectFolz[0] * calibAng / pixelSize;
						normeY = vectFolz[1] * calibAng / pixelSize;

					} // end of FOLZ calculation

					int mode;
					// mode becomes inclureFolz in the routines, which scan zones m = 0..mode. FOLZ
					// therefore adds zone 1, and FOLZ + ZOLZ adds zones 1 and 2.
					if (checkboxFolz.getState())
						mode = 1; // FOLZ
					else if (checkboxZolz.getState())
						mode = 2; // ZOLZ
					else
						mode = 0;

					// T is the satellite order. '+' scans orders 0..T with signe 1, and '+ / -'
					// scans -T..T with signe 2, which doubles the table width so that 2T+1 orders
					// fit. For example, T = 2 with '+ / -' visits 5 orders in room for 6.
					int TUV2 = Integer.parseInt(fielPhaseT.getText());
					int d, signe;
					if (choiceTPhase.getSelectedItem() == "+") {
						d = 0;
						signe = 1;
					} else {
						d = -TUV2;
						signe = 2;
					}

					// Satellite geometry is needed only for a nonzero order; with order 0 the
					// routines add the satellite step 0 times.
					if (TUV2 != 0) {
						gFaz = Math.sqrt((tabPixFaz[2] - tabPixFaz[0]) * (tabPixFaz[2] - tabPixFaz[0])
								+ (tabPixFaz[3] - tabPixFaz[1]) * (tabPixFaz[3] - tabPixFaz[1]));
						gFaz2 = gFaz * calibAng / pixelSize;
						rayonFaz = gFaz / 2;
						rayonTan = Math.min(rayonTan, rayonFaz);
						// P and the angle at the basal click are built exactly as for the FOLZ
						// angle, from the satellite clicks.
						double xp = tabPixFaz[0] + tabPix[0] - origX;
						double yp = tabPixFaz[1] + tabPix[1] - origY;
						double phaz = Math.sqrt((xp - tabPixFaz[2]) * (xp - tabPixFaz[2])
								+ (yp - tabPixFaz[3]) * (yp - tabPixFaz[3]));
						double phbz = Math.sqrt((xp - tabPixFaz[0]) * (xp - tabPixFaz[0])
								+ (yp - tabPixFaz[1]) * (yp - tabPixFaz[1]));
						angleFaz = Math.acos((phbz * phbz + rayonFaz * rayonFaz * 4 - phaz * phaz)
								/ (4 * phbz * rayonFaz));
						angleFaz = angleFaz * 180 / Math.PI;
					}

					// Scan limits for the measuring routine, from the current lattice fields.
					int xmax = (int) Fmax()[0];
					int ymax = (int) Fmax()[1];
					double ampliconstruit = 0;

					// With neither tangent box set, the diameter comes from the checked circle
					// mode's own field and stays 0 for the line modes, which do not use it. With
					// either box set, it is 2*rayonTan.
					if (!checkboxCercleAuto.getState() && !checkbox2DAuto.getState()) {
						if (checkboxCercle.getState())
							ampliconstruit = Float.parseFloat(fieldTailleModeCercle.getText());
						if (checkbox2D.getState())
							ampliconstruit = Float.parseFloat(fieldTailleMode2D.getText());
					} else {
						ampliconstruit = rayonTan * 2;
					}

					int h1 = Integer.parseInt(fieldH1.getText());
					int k1 = Integer.parseInt(fieldK1.getText());
					int l1 = Integer.parseInt(fieldL1.getText());
					int h2 = Integer.parseInt(fieldH2.getText());
					int k2 = Integer.parseInt(fieldK2.getText());
					int l2 = Integer.parseInt(fieldL2.getText());

					// zone axis as the cross product of the two reflections, reduced by their gcd
					vecth = k1 * l2 - k2 * l1;
					vectk = l1 * h2 - h1 * l2;
					vectl = h1 * k2 - k1 * h2;
					int pgcd1 = Fpgcd(vecth, Fpgcd(vectk, vectl));
					vecth = vecth / pgcd1;
					vectk = vectk / pgcd1;
					vectl = vectl / pgcd1;
					// Direction from the first lattice click to the refined origin, in (-pi/2,
					// pi/2) as Math.atan returns it. The line modes orient their sampling by this
					// angle.
					angle = Math.atan((origYa - tabPix[1]) / (origXa - tabPix[0]));
					// When the FOLZ shift set rayonTan, that is, when it is the shortest spacing
					// in use, its direction is used instead.
					if ((checkboxFolz.getState() || checkboxZolz.getState()) && rayonTan == rayonFolz) {
						angle = Math.atan(vectFolz[1] / vectFolz[0]);
					}

					// Principal execution
					if (checkboxCercle.getState()) {
						// effacer() runs again before measuring, so only the markers of this run
						// appear.
						effacer();
						// The returned table replaces the mode's previous one; iZo, iFo and iSo
						// now describe this table.
						tabCercle = Fcercle(xmax, ymax, d, mode, TUV2, signe, ampliconstruit, origX, origY, origXa,
								origYa);
					} // end of circle execution
					else if (checkboxLigne.getState()) {
						effacer();
						tabLigne = Fligne(xmax, ymax, d, mode, TUV2, signe, angle, origX, origY, origXa, origYa);
					} // end of line execution
					else if (checkbox1D.getState()) {
						effacer();
						tab1D = F1D(xmax, ymax, d, mode, TUV2, signe, angle, origX, origY, origXa, origYa);

					} // end of 1D execution
					else if (checkbox2D.getState()) {
						effacer();
						tab2D = F2D(xmax, ymax, d, mode, TUV2, signe, ampliconstruit, origX, origY, origXa, origYa);

					} // end of 2D execution

				}

			} /// end of indexing

		} // end of runlistener

        /**
         * Ecouteur du bouton d'affichage de la notice d'emploi
         */
        class ManuelListener implements MouseListener {

            /**
             * Tries four programs in turn, each launched with '/c' and the manual's relative path.
             * An IOException, thrown when a program cannot be started, moves on to the next one,
             * and the last failure shows a dialog giving the published reference instead.
             */
            public void mouseClicked(MouseEvent e) {
                Runtime runtime = Runtime.getRuntime();
                try{
                // The document path is relative, so it resolves against the working directory of
                // the ImageJ process. Each command is an argument list, so the spaces in the
                // program's path stay in its name.
                runtime.exec(new String[] {"C:\\Program Files\\Adobe\\Reader 8.0\\Reader\\AcroRd32-toto.exe", "/c", "plugins\\EXTRAX\\USERMANUAL.pdf"});
                }catch(IOException e1){
                    try{
                    runtime.exec(new String[] {"C:\\Program Files\\Adobe\\Acrobat 9.0\\Acrobat\\Acrobat-toto.exe", "/c", "plugins\\EXTRAX\\USERMANUAL.pdf"});
                    }catch(IOException e2){
                        try{
                        runtime.exec(new String[] {"C:\\Program Files\\Microsoft Office\\Office11\\WINWORD-toto.EXE", "/c", "plugins\\EXTRAX\\USERMANUAL.doc"});
                        }catch(IOException e3){
                            try{
                               runtime.exec(new String[] {"C:\\Program Files\\Microsoft Office\\Office12\\WINWORD-toto.EXE", "/c", "plugins\\EXTRAX\\USERMANUAL.doc"});
                            }catch(IOException e4){
                                JOptionPane.showMessageDialog(panel1, "It is impossible to open the USERMANUAL file.\nYou can find it at the following at EXTRAX: an ImageJ plug-in for electron diffraction intensity extraction.\nJournal of Applied Cristallography Vol.41 Part 1.", "eXtraX - Help", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
               }

            }
            public void mouseEntered(MouseEvent e) {
            }
            public void mouseExited(MouseEvent e) {
            }
            public void mousePressed(MouseEvent e) {
            }
            public void mouseReleased(MouseEvent e) {
            }
        }

        /**
         * Ecouteur du bouton "About"
         */
        class AboutListener implements MouseListener {

            /**
             * Shows the credits and the citation text; QUESTION_MESSAGE only chooses the dialog's
             * icon.
             */
            public void mouseClicked(MouseEvent e) {
            //creation de la fenetre d'information generale du produit
            JOptionPane.showMessageDialog(panel1, "Extrax version 1.0\n2009\nDevelopped by DUPONT Jean and MOREAU Paul\nIn colaboration with LEROY Marc and DURAND Luc\nLaboratoire EXEMPLE\n1, Rue de l'Exemple 00000 CEDEX VILLE\n\n\nIf you use this plugin please cite the reference:\nJournal of Applied Crystallography (Volume 43, Part 1), EXTRAX: an ImageJ plug-in for electron diffraction intensity extraction."
                    + "availiable at the address: http://????????????? \n\nContacts :\n jean.dupont@mail.example\n paul.moreau@mail.example\n marc.leroy@mail.example\n luc.durand@mail.example\n anne.bernard@mail.example", "About", JOptionPane.QUESTION_MESSAGE);
            }

            public void mouseEntered(MouseEvent e) {
            }
            public void mouseExited(MouseEvent e) {
            }
            public void mousePressed(MouseEvent e) {
            }
            public void mouseReleased(MouseEvent e) {
            }
        }

        /**
         *
         * ecouteur du bouton afchage chute folz sur la case a cocher
         */
        class FolzListener implements MouseListener {
            /**
             * FOLZ and FOLZ + ZOLZ exclude each other: checking one disables the other, and
             * unchecking it enables the other again. Like every checkbox rule here, this runs on
             * mouse clicks only, so a box toggled from the keyboard does not update the others.
             */
            public void mouseClicked(MouseEvent e) {
                if(checkboxFolz.getState()) {
                    checkboxZolz.setEnabled(false);
                }
                else {
                    checkboxZolz.setEnabled(true);
                }
          }

            public void mouseEntered(MouseEvent e) {
          }

            public void mouseExited(MouseEvent e) {
          }

            public void mousePressed(MouseEvent e) {

          }

            public void mouseReleased(MouseEvent e) {
          }
       }

        /**
         * ecouteur du bouton chute zolz
         */

        class ZolzListener implements MouseListener {
            /**
             * Mirror of FolzListener, with the two boxes swapped.
             */
            public void mouseClicked(MouseEvent e) {
                if(checkboxZolz.getState()) {
                    checkboxFolz.setEnabled(false);
                }
                else {
                    checkboxFolz.setEnabled(true);
                }
          }

            public void mouseEntered(MouseEvent e) {
          }

            public void mouseExited(MouseEvent e) {
          }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
          }
       }

        /**
         * ecouteur case a cocher cercle
         */

        class CercleListener implements MouseListener {
            /**
             * Checking Circle 1D disables the other three modes and enables tangent, Diameter,
             * Crown and Nb Max; unchecking it reverses every one of those changes.
             */
            public void mouseClicked(MouseEvent e) {
                if(checkboxCercle.getState()) {
                    checkboxLigne.setEnabled(false);
                    checkbox1D.setEnabled(false);
                    checkbox2D.setEnabled(false);
                    checkboxCercleAuto.setEnabled(true);
                    TailleModeCercle.setEnabled(true);
                    CouronneModeCercle.setEnabled(true);
                    labelNbMax.setEnabled(true);
                    fieldTailleModeCercle.setEnabled(true);
                    fieldCouronneModeCercle.setEnabled(true);
                    fieldNbMax.setEnabled(true);
                }
                else {
                    checkboxLigne.setEnabled(true);
                    checkbox1D.setEnabled(true);
                    checkbox2D.setEnabled(true);
                    checkboxCercleAuto.setEnabled(false);
                    TailleModeCercle.setEnabled(false);
                    CouronneModeCercle.setEnabled(false);
                    labelNbMax.setEnabled(false);
                    fieldTailleModeCercle.setEnabled(false);
                    fieldCouronneModeCercle.setEnabled(false);
                    fieldNbMax.setEnabled(false);
                }
          }

            public void mouseEntered(MouseEvent e) {
          }

            public void mouseExited(MouseEvent e) {
          }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
          }
       }

        /**
         * ecouteur case a cocher ligne
         */

        class LigneListener implements MouseListener {
            public void mouseClicked(MouseEvent e) {
                if(checkboxLigne.getState()) {
                    checkboxCercle.setEnabled(false);
                    checkbox1D.setEnabled(false);
                    checkbox2D.setEnabled(false);
                    fieldLongueurModeLigne.setEnabled(true);
                    fieldEspaceModeLigne.setEnabled(true);
                    fieldEpaisseur.setEnabled(true);
                    fieldNbMax.setEnabled(true);
                    labelNbMax.setEnabled(true);
                    LongueurModeLigne.setEnabled(true);
                    EspaceModeLigne.setEnabled(true);
                    Epaisseur.setEnabled(true);
                }
                else {
                    checkboxCercle.setEnabled(true);
                    checkbox1D.setEnabled(true);
                    checkbox2D.setEnabled(true);
                    fieldLongueurModeLigne.setEnabled(false);
                    fieldEspaceModeLigne.setEnabled(false);
                    fieldEpaisseur.setEnabled(false);
                    fieldNbMax.setEnabled(false);
                    labelNbMax.setEnabled(false);
                    LongueurModeLigne.setEnabled(false);
                    EspaceModeLigne.setEnabled(false);
                    Epaisseur.setEnabled(false);
                }
          }

            public void mouseEntered(MouseEvent e) {
          }

            public void mouseExited(MouseEvent e) {
          }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
          }
       }

        /**
         * ecouteur case a cocher mode 1d
         */

        class Mode1DListener implements MouseListener {
            public void mouseClicked(MouseEvent e) {
                if(checkbox1D.getState()) {
                    checkboxLigne.setEnabled(false);
                    checkboxCercle.setEnabled(false);
                    checkbox2D.setEnabled(false);
                    fieldLongueurMode1D.setEnabled(true);
                    fieldBFMode1D.setEnabled(true);
                    fieldEpaisseur1D.setEnabled(true);
                    fieldEpaisseurBF.setEnabled(true);
                    LongueurMode1D.setEnabled(true);
                    BFMode1D.setEnabled(true);
                    Epaisseur1D.setEnabled(true);
                    EpaisseurBF.setEnabled(true);
                }
                else {
                    checkboxLigne.setEnabled(true);
                    checkboxCercle.setEnabled(true);
                    checkbox2D.setEnabled(true);
                    fieldLongueurMode1D.setEnabled(false);
                    fieldBFMode1D.setEnabled(false);
                    fieldEpaisseur1D.setEnabled(false);
                    fieldEpaisseurBF.setEnabled(false);
                    LongueurMode1D.setEnabled(false);
                    BFMode1D.setEnabled(false);
                    Epaisseur1D.setEnabled(false);
                    EpaisseurBF.setEnabled(false);
                }
          }

            public void mouseEntered(MouseEvent e) {
          }

            public void mouseExited(MouseEvent e) {
          }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
          }
       }

        /**
         * ecouteur du case a cocher mode 2D
         */

        class Mode2DListener implements MouseListener {
            /**
             * Checking Circle 2D disables the other modes and enables tangent, Diameter and Crown.
             */
            public void mouseClicked(MouseEvent e) {
                if(checkbox2D.getState()) {
                    checkboxLigne.setEnabled(false);
                    checkbox1D.setEnabled(false);
                    checkboxCercle.setEnabled(false);
                    checkbox2DAuto.setEnabled(true);
                    TailleMode2D.setEnabled(true);
                    CouronneMode2D.setEnabled(true);
                    fieldTailleMode2D.setEnabled(true);
                    fieldCouronneMode2D.setEnabled(true);
                }
                else{
                    checkboxLigne.setEnabled(true);
                    checkbox1D.setEnabled(true);
                    checkboxCercle.setEnabled(true);
                    checkbox2DAuto.setEnabled(false);
                    TailleMode2D.setEnabled(false);
                    CouronneMode2D.setEnabled(false);
                    fieldTailleMode2D.setEnabled(false);
                    fieldCouronneMode2D.setEnabled(false);
                }

           }
            public void mouseEntered(MouseEvent e) {
           }
            public void mouseExited(MouseEvent e) {
           }
            public void mousePressed(MouseEvent e) {
           }

            public void mouseReleased(MouseEvent e) {
          }
        }

        // ecouteur de la case a cocher 32 bits : active le champ blanc

        class ElectroListener implements MouseListener {
            /**
             * Subtract Background enables the level field, the value the routines subtract from
             * their backgrounds while the box is checked.
             */
            public void mouseClicked(MouseEvent e) {
                if(checkbox32Bit.getState()) {
                    labelBlanc.setEnabled(true);
                    fieldBlanc.setEnabled(true);
                }
                else{
                    labelBlanc.setEnabled(false);
                    fieldBlanc.setEnabled(false);
                }

           }
            public void mouseEntered(MouseEvent e) {
           }
            public void mouseExited(MouseEvent e) {
           }
            public void mousePressed(MouseEvent e) {
           }

            public void mouseReleased(MouseEvent e) {
          }
        }

        class HelpListener implements ActionListener {

            /**
             * Builds a new Help window on every press, so repeated presses open several windows.
             * Each is disposed of when it is closed.
             */
            public void actionPerformed(ActionEvent e) {
                JFrame fenetre = new JFrame();
                fenetre.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                JLabel iut = new JLabel();
                // Each logo is loaded from a resource stored next to this class.
                iut.setIcon(new ImageIcon(this.getClass().getResource("logo-iut.jpg")));
                JLabel crismat = new JLabel();
                crismat.setIcon(new ImageIcon(this.getClass().getResource("logo-crismat.jpg")));
                JLabel ensi = new JLabel();
                ensi.setIcon(new ImageIcon(this.getClass().getResource("logo-ensicaen.jpg")));
                JLabel cnrs = new JLabel();
                cnrs.setIcon(new ImageIcon(this.getClass().getResource("logo-cnrs.jpg")));
                JLabel anr = new JLabel();
                anr.setIcon(new ImageIcon(this.getClass().getResource("logo-anr.jpg")));
                JLabel sonde = new JLabel();
                sonde.setIcon(new ImageIcon(this.getClass().getResource("logo-sonde.jpg")));
                JButton bouton5 = new JButton("USER MANUAL");
                // USER MANUAL and ABOUT respond to mouse clicks rather than to ActionEvents.
                bouton5.addMouseListener(new ManuelListener());
                JButton bouton6 = new JButton("ABOUT");
                bouton6.addMouseListener(new AboutListener());

                // Four rows of two cells with 10-pixel gaps: the six logos, then the two buttons,
                // in the order they are added.
                fenetre.setLayout(new GridLayout(4,2, 10, 10));
                fenetre.setTitle("Help");
                fenetre.setSize(320, 680);
                fenetre.setLocationRelativeTo(null);
                fenetre.setResizable(false); // Interdiction du redimensinnement de la fenetre

                fenetre.getContentPane().add(iut);
                fenetre.getContentPane().add(crismat);

                fenetre.getContentPane().add(ensi);
                fenetre.getContentPane().add(cnrs);

                fenetre.getContentPane().add(anr);
                fenetre.getContentPane().add(sonde);

                fenetre.getContentPane().add(bouton5);
                fenetre.getContentPane().add(bouton6);

                fenetre.setVisible(true);
            }
        }

		
		/* Fonction faisant le calcul du circle mode */
		public double [][] Fcercle(int xmax, int ymax, int sousMin, int inclureFolz, int sousMax, int signe , double diametre, double xOrigine,  double yOrigine, double xOrigineAjustee, double yOrigineAjustee)
		{
			  
				// Circle 1D: for every node, satellite order and zone, refines the spot, takes the
				// background from a crown ring and the intensity from the brightest values near
				// the spot. Batch mode keeps the duplicates made below from being displayed, and
				// it is switched off again at the end.
				Interpreter.batchMode = true;
			  //initialisations
			  double [] tabCoord= new double[3];
			  // Ten rows per entry (H', K', L', order, A1, Ascal, background, sigma, distance,
			  // inverse). The columns are split into three equal blocks for m = 0, 1 and 2, each
			  // with room for every node the loops below visit. For example, sousMax=2, signe=1,
			  // xmax=2, ymax=2 gives 144 columns, so each block holds 48.
			  double [][] Qc = new double[10][(sousMax +1)*signe*(2*xmax)*(2*ymax)*3];
			  // longueurC/3 is where zone 1 starts and 2*(longueurC/3) where zone 2 starts. Each
			  // third holds one entry for every (node, order) visit, so the counters cannot run
			  // past their third.
			  int longueurC = Qc[0].length;
			  
			  // The counters restart so that SAVE sees only this run's rows.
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
			  
			  int calibPix = Integer.parseInt(fieldCalibPix.getText());
			  double calibAng = Float.parseFloat(fieldCalibAng.getText());
			  int decalage_h = Integer.parseInt(fieldHHolz.getText());
			  
			  int decalage_k = Integer.parseInt(fieldKHolz.getText());
			  int decalage_l = Integer.parseInt(fieldLHolz.getText());
			  
			  
			  int flu = Integer.parseInt(fieldFlu.getText());
			  int blanc = Integer.parseInt(fieldBlanc.getText());
			  int taille = Integer.parseInt(fieldTailleReseau.getText());
			  int pas = Integer.parseInt(fieldPasReseau.getText());
			  int nb = Integer.parseInt(fieldNombreReseau.getText());
			  // Nb Max becomes tabCoord[2], so Fajuste returns the mean of that many of the
			  // brightest values it finds. It must not exceed number, the length of Fajuste's peak
			  // arrays.
			  int max = Integer.parseInt(fieldNbMax.getText());
			  
			  
			  
			  // A plain waiting frame, disposed once the loops end.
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
			  for (int i1=-xmax; i1<xmax; i1+=1 )
			  {
					// Lattice nodes over [-xmax, xmax) by [-ymax, ymax), as Fmax bounded them.
					for (int j1=-ymax; j1<ymax; j1+=1 )
					{
						// cette boucle permet de balayer tous les ordres de diffraction de l'hologramme
						for (int k=sousMin; k<=sousMax;k+=1)
						{
							// cette boucle permet de balayer tous les ordres de diffraction de la figure de fond
							for (int m=0; m<=inclureFolz; m+=1)
							{	
								//pour l'ordre voulu : recherche du pixel le plus brillant dans une matrice de pixels de l'ordre de taille, distants de pas.
								//De plus, on calcule la position et l'intensité moyenne de ce repère, et l'écart-type de l'intensité
								//D'autre part, on remplit le tableau grâce à Qc, qui contient les valeurs H', K', L', l'ordre, le diagramme de fond, le fluage, 
								//la distance par rapport au centre de calibration (et l'inverse)
								
								//on inititalise l'indice du pixel avec l'intensite maximale saisie
								tabCoord[0]=Fcoord(i1,j1)[0];
								tabCoord[1]=Fcoord(i1,j1)[1];
								// Every visit starts again from the node and from max, since
								// Fajuste does not change tabCoord.
								tabCoord[2]= max;
								
								//on choisit la zone dont le centre est decale de k*(tabPixFaz[2..3]-tabPixFaz[0..1]) + m*vectFolz
								tabCoord[0]= tabCoord[0] + k*(tabPixFaz[2]-tabPixFaz[0]) + m*vectFolz[0];
								// Move by k satellite steps and m FOLZ shifts. For example, k = 1
								// and m = 0 with a satellite step of (12, -5) move the node 12
								// pixels in x and -5 in y.
								tabCoord[1]= tabCoord[1] + k*(tabPixFaz[3]-tabPixFaz[1]) + m*vectFolz[1];
		  
								//on verifie que l'on reste bien dans la taille de l'image
								if (tabCoord[0]>=0 && tabCoord[0]<=imL && tabCoord[1]>=0 && tabCoord[1]<=imH)
								{
									//selection de la zone "brillante"
									 IJ.makeOval((int)(tabCoord[0]-diametre/2), (int) (tabCoord[1]-diametre/2), taille, taille);
									// x, y and the mean of the Nb Max brightest values come from
									// three calls with the same input.
									double xAjuste = Fajuste(tabCoord, taille, pas, nb)[0];
									double yAjuste = Fajuste(tabCoord, taille, pas, nb)[1];
									double intensitePic = Fajuste(tabCoord, taille, pas, nb)[2];
									 // Circle of diametre around the refined position on the
									 // measured image; the duplicate below copies its bounding box
									 // into the image titled fond.
									 IJ.makeOval((int)(xAjuste-diametre/2), (int)(yAjuste-diametre/2), (int)diametre, (int)diametre);
									 
									 
									 //premiere etape - estimation du fond par la methode du circle 1D
									 IJ.run("Duplicate...", "title=fond");
									 // Duplicating an oval selection gives an image the size of
									 // its bounding box, so the disc centre sits at diametre/2 in the
									 // copy.
									 double xc = diametre/2;
									 double yc = xc;
									 // A is the inner disc diameter, diametre - 2*crown; for
									 // example, 100 and 5 give 90.
									 double A = diametre - 2*Integer.parseInt(fieldCouronneModeCercle.getText());
									 IJ.makeOval((int)(xc-A/2), (int)(yc-A/2), (int)A, (int)A);
									 // Zeroing the inner disc leaves only the crown nonzero inside
									 // the full circle.
									 IJ.run("Multiply...", "value=0.000");
									 
									  //calcul de l'intensite moyenne a l'interieur d'un cercle
									 ImagePlus imt = IJ.getImage();
									 double A1=0;
									 // These statistics cover the inner disc selection after it
									 // was zeroed; only its pixel count nb1 is used.
									 ImageStatistics istat = imt.getStatistics();
									 double nb1 = istat.area;
									
									 //extension circle mode
									 
									 diametre = A+2*Integer.parseInt(fieldCouronneModeCercle.getText());
									 // diametre was set back to A + 2*crown, its value on entry,
									 // so this full disc and the edge test below use the same
									 // size.
									 IJ.makeOval((int)(xc-diametre/2), (int)(yc-diametre/2), (int)diametre,(int)diametre);
								
									 ImageStatistics istat2 = imt.getStatistics();
									 double nb2 = istat2.area; 
									 double moy2 = istat2.mean;
									 // The full-disc mean counts the zeroed inner pixels, so
									 // scaling by nb2/(nb2 - nb1) yields the crown mean. For
									 // example, nb1 = 300, nb2 = 400 and moy2 = 25 give 100.
									 double moy1 =  moy2*(nb2 / (nb2 - nb1));
									  // definition de la zone hors du focus
									 IJ.run("Make Inverse");
									 // The outside of the disc is zeroed in a second copy, and AND
									 // with fond writes into that copy, so only crown pixels
									 // remain above 0 for the loop below.
									 IJ.run("Duplicate...", "title=fond2");
									 IJ.run("Multiply...", "value=0.000");                                                          
									 IJ.run("Image Calculator...", "image1=fond2 operation=AND image2=fond");
									 // IJ.getImage() returns the image now active, which here is
									 // the AND result.
									 ImagePlus IoutM = IJ.getImage();
									 double somme2 = 0;
									 float z2 = 0;
									 long nb3 = 0;
								    // Scans 0 to diametre on each axis and counts only pixels
								    // above 0, so a crown pixel that is exactly 0 is left out.
								    for (int i = 0; i< (xc+diametre/2); i++)
								    {
								        for (int j = 0; j<(yc+ diametre/2); j++)
								        {
								        	if(imp.getBitDepth()==32)
											 {
												// On float images getPixel returns the raw bits,
												// hence Float.intBitsToFloat; other depths return
												// the value itself.
												z2 = Float.intBitsToFloat(IoutM.getProcessor().getPixel(i, j));
											 } else
											 {
												z2 = IoutM.getProcessor().getPixel(i,j);
											 }
								             if (z2>0)
								            {
								                somme2 = (z2- moy1)*(z2- moy1) + somme2;
								                nb3 = nb3 + 1;
								            }
								        }
								    }
								    // Sample deviation of the counted crown pixels around the
								    // crown mean moy1.
								    double sigma = Math.sqrt(somme2 / (nb3 - 1));

									 // A1, the peak mean minus the crown mean, is taken before
									 // blanc is subtracted, so row 4 does not depend on the
									 // checkbox.
									 A1 = intensitePic-(moy1);
									 if (checkbox32Bit.getState())
									 {
										 moy1=moy1-blanc;
									 }
									 // Since A1 + moy1 is the peak mean itself (less blanc when
									 // that is subtracted), a peak mean of 400 with a crown of 100
									 // gives A1 = 300 and, with no blanc, Ascal = 20 + flu.
									 double Ascal = Math.sqrt(A1+ (moy1))+flu;
									
									  // ensuite il faut effacer les deux images d'intenite nulle ("fond" et "fond2")
									  IJ.selectWindow("fond2");
									  // The temporary copies are closed before the next node,
									  // which frees the titles fond and fond2 again.
									  IJ.run("Close");
									  IJ.selectWindow("fond");
									  IJ.run("Close");
									 // on dessine un cercle colore au point obtenu sur imp
									 imp.getProcessor().setColor(couleur);
									 float pixelValue = 0;
									 if(imp.getBitDepth()==32)
									 {
										pixelValue =  Float.intBitsToFloat(imp.getProcessor().getPixel((int)xAjuste , (int)yAjuste));
									 } else
									 {
										pixelValue=  imp.getProcessor().getPixel((int)xAjuste, (int)yAjuste);
									 }
									 // A 12-pixel disc marks the spot in couleur, or in 0 where
									 // the pixel under it exceeds seuil.
									 if(pixelValue>seuil) {imp.getProcessor().setColor(0);}
									
									 imp.getProcessor().fillOval((int)(xAjuste-6),(int) (yAjuste-6), 12, 12);
									 
									 // Node to indices exactly as in RUN.
									 double det = u1*v2-u2*v1;
									 double a = ((v2*i1)-(u2*j1))/det;
									 double b = ((u1*j1)-(v1*i1))/det;
									 double hPrime = a*h1+b*h2;
									 double kPrime = a*k1+b*k2;
									 double lPrime = a*l1+b*l2;
									 double valeurpixel = 0;
									 if (checkboxReposition.getState())
									 {
										// The pixel distance uses the per-axis scales, then is
										// converted by calibAng per calibPix pixels. For example, a
										// 100-pixel distance with calibAng=0.5 and calibPix=10 gives 5.
										valeurpixel = Math.sqrt( ((xAjuste-xOrigineAjustee)*(xAjuste-xOrigineAjustee)*calibX*calibX)+ ((yAjuste-yOrigineAjustee)*(yAjuste-yOrigineAjustee)*calibY*calibY))*calibAng/calibPix;
									 }
									 else
									 {
										valeurpixel = Math.sqrt( ((xAjuste-xOrigine)*(xAjuste-xOrigine)*calibX*calibX)+ ((yAjuste-yOrigine)*(yAjuste-yOrigine)*calibY*calibY))*calibAng/calibPix;
									 }
									 // inv is 1/distance.
									 double inv = 1/valeurpixel;
									 
									//on ne garde que les zones entierement dans l'image, hors de l'origine
									if (xAjuste+diametre /2 < imL && yAjuste+ diametre / 2 < imH && xAjuste - diametre / 2 > 0 && yAjuste-diametre / 2 >0 &&!(i1==0 && j1==0))
									{
										 // Zone m writes to the next free column of its own third.
										 if (m==0)
										 {
											 Qc[0][iZo]=hPrime;
											 Qc[1][iZo]=kPrime;
											 Qc[2][iZo]=lPrime;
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
											 // FOLZ indices add the HOLZ offset once, and SOLZ
											 // indices add it twice.
											 Qc[0][iFo+(longueurC/3)]=hPrime+decalage_h;
											 Qc[1][iFo+(longueurC/3)]=kPrime+decalage_k;
											 Qc[2][iFo+(longueurC/3)]=lPrime+decalage_l;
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
											 Qc[0][iSo+(2*(longueurC/3))]=hPrime+2*decalage_h;
											 Qc[1][iSo+(2*(longueurC/3))]=kPrime+2*decalage_k;
											 Qc[2][iSo+(2*(longueurC/3))]=lPrime+2*decalage_l;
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
			  	// Adding 0 makes ImageJ show the image again with every marker of the run.
			  	IJ.run("Add...", "value=0");
				JOptionPane.showMessageDialog(panel1, "Circle 1D Mode done");
				Interpreter.batchMode = false;
			return Qc;
		}

		/**
		 * Returns a 2D array containing for each sampling of Kikuchi peak on the Kikuchi pattern : for indice zero=h, one=k, two=l
		 * three = order, four = fhkl, five = sqrt(fhkl), six = Average intensity of the sampling ligne, seven = Stardard deviation,
		 * eight = Distance, nine = Inverse distance, ten = Average intensity of the upper line, eleven = Average intensity of the lower line,
		 * twelve = Stardard deviation of the upper line, thirteen = Stardard deviation of the lower line
		 **/
		public double[][] Fligne(int xmax, int ymax, int sousMin, int inclureFolz, int sousMax, int signe, double sens, double xOrigine, double yOrigine,double xOrigineAjustee, double yOrigineAjustee) {
			// Each of the 14 rows is split into three equal thirds by direction: 0 at offset 0, 1
			// at siz/3, 2 at 2*siz/3. For example signe=1, sousMax=2, xmax=2, ymax=3 gives
			// 1*3*4*6*3=216 columns, 72 per third. Unfilled columns stay 0.
			double[][] ligne_= new double[14][(signe)*(sousMax+1)*(2*xmax)*(2*ymax)*3];
			double [] tabCoor= new double[3];
			// siz/3 and 2*(siz/3) are where directions 1 and 2 start.
			int siz=ligne_[0].length;
			// The counters restart so that SAVE sees only this run's rows.
			iZo=0;
			iFo=0;
			iSo=0;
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
			int flu = Integer.parseInt(fieldFlu.getText());
			int blanc = Integer.parseInt(fieldBlanc.getText());
			int taillebox =	Integer.parseInt(fieldTailleReseau.getText());
			int pasbox = Integer.parseInt(fieldPasReseau.getText());
			int nombrePic = Integer.parseInt(fieldNombreReseau.getText());
			// Nb Max, passed to Fajuste as the number of brightest values to average.
			int maxIter = Integer.parseInt(fieldNbMax.getText());
			// Strip thickness; at 0 each strip is read as a single line.
			double FLepLigne = Double.parseDouble(fieldEpaisseur.getText());
			JFrame frame3= new JFrame();
			Panel panel3 = new Panel();
			panel3.add("Center",new Label("Please wait ..."));  
			frame3.setTitle("Line 1D mode");
			frame3.getContentPane().add(panel3);  
			frame3.setSize(275,70);
			frame3.setLocationRelativeTo(null);
			frame3.setResizable(false);
			frame3.setVisible(true);
			// Half-open ranges: u_ runs over [-xmax, xmax) and v_ over [-ymax, ymax).
			for(int u_=-xmax; u_<xmax ; u_++) {
				for(int v_=-ymax; v_<ymax; v_++) {
					for(int folz=sousMin; folz<=sousMax; folz++) {
						for(int direction=0;direction<=inclureFolz;direction++) {
							// Every visit starts again from the node itself.
							tabCoor[2]=maxIter;
							tabCoor[0]=Fcoord(u_,v_)[0];
							tabCoor[1]=Fcoord(u_,v_)[1];
							// Move by folz satellite steps and direction FOLZ shifts, as in Circle
							// 1D.
							tabCoor[0]=tabCoor[0]+(folz*(tabPixFaz[2]-tabPixFaz[0]))+(direction*vectFolz[0]);
							tabCoor[1]=tabCoor[1]+(folz*(tabPixFaz[3]-tabPixFaz[1]))+(direction*vectFolz[1]);
							if(tabCoor[0]>=0 && tabCoor[0]<=imL && tabCoor[1]>=0 && tabCoor[1]<=imH) {
								// Position and mean peak intensity, from three calls with the same
								// input.
								double fajuste0=Fajuste(tabCoor,taillebox,pasbox,nombrePic)[0];
								double fajuste1=Fajuste(tabCoor,taillebox,pasbox,nombrePic)[1];
								double fajuste2=Fajuste(tabCoor,taillebox,pasbox,nombrePic)[2];
								// Space is the gap between the two strips and Length their extent
								// along sens; both are read again for every node.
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
								tableau3[0] = fajuste0 +(FLpasYLigne/2)*(-Math.sin(sens))+( FLlongLigne/2)*Math.cos(sens);
								tableau3[1] = fajuste1 +(FLpasYLigne/2)*(Math.cos(sens))+(FLlongLigne/2)*Math.sin(sens);
								// With d = (cos sens, sin sens) and n = (-sin sens, cos sens),
								// tableau3 lies Space/2 along n and Length/2 along d from the
								// spot, tableau4 lies Length back along d, and tableau1 and
								// tableau2 lie one thickness further along n. For example, sens =
								// 0, Space 100 and Length 80 put tableau3 at (+40, +50) and
								// tableau4 at (-40, +50) from the spot.
								tableau4[0] = tableau3[0]-(FLlongLigne)*(Math.cos(sens));
								tableau4[1] = tableau3[1]-(FLlongLigne)*(Math.sin(sens));
								tableau1[0] = tableau3[0]+(FLepLigne)*(-Math.sin(sens));
								tableau1[1] = tableau3[1]+(FLepLigne)*(Math.cos(sens));
								tableau2[0] = tableau4[0]+(FLepLigne)*(-Math.sin(sens));
								tableau2[1] = tableau4[1]+(FLepLigne)*(Math.cos(sens));
								double pasZ = 0.;
								// pasZ divides z; at thickness 0 it is 1, which avoids 0/0 when
								// only z = 0 is sampled.
								if (FLepLigne == 0) {
									pasZ=1;
								}
								else {
									pasZ=FLepLigne;
								}
								double moyPixRed = 0.;
								double cptPixFlt = 0.;
								float pixFlt = 0;
								// Bilinear grid over the strip: x runs 0..Length along it and z
								// runs 0..thickness across it, so Length 80 with thickness 10
								// reads 81*11 = 891 pixels, each rounded to the nearest pixel by
								// adding 0.5. A Length of 0 makes x/FLlongLigne NaN, and the cast
								// then reads pixel (0,0).
								for(double z = 0;  z<=FLepLigne; z++) {
									for(double x = 0;  x<= FLlongLigne; x++){
										double coordX =((1-(z/pasZ))*tableau3[0]+(z/pasZ)*tableau1[0])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[0]+(z/pasZ)*tableau2[0]);
										double coordY =((1-(z/pasZ))*tableau3[1]+(z/pasZ)*tableau1[1])*(x/FLlongLigne)+(1-x/FLlongLigne)*((1-(z/pasZ))*tableau4[1]+(z/pasZ)*tableau2[1]);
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
								// A second pass over the same grid sums squared deviations around
								// the mean just found.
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
								// Sample deviation of the upper strip.
								ecartType1=Math.sqrt(sommeCarre1/(cptPixFlt-1));
								double ecartType2 = 0.;
								double sommeCarre2 = 0.;
								double sommeTotal2 = 0.;
								// Corners of the lower sampling line
								double tableauBas1[] = new double[2];
								double tableauBas2[] = new double[2];
								double tableauBas3[] = new double[2];
								double tableauBas4[] = new double[2];
								// Mirror of the upper strip on the other side of the spot: corners
								// Space/2 back along n, then pasZ further. pasZ equals the
								// thickness except at 0, where only z = 0 is read and the offset
								// has no effect.
								tableauBas3[0] = fajuste0 -(FLpasYLigne/2)*(-Math.sin(sens))+( FLlongLigne/2)*Math.cos(sens);
								tableauBas3[1] = fajuste1 -(FLpasYLigne/2)*(Math.cos(sens))+(FLlongLigne/2)*Math.sin(sens);
								tableauBas4[0] = tableauBas3[0]-(FLlongLigne)*(Math.cos(sens));
								tableauBas4[1] = tableauBas3[1]-(FLlongLigne)*(Math.sin(sens));
								tableauBas1[0] = tableauBas3[0]-pasZ*(-Math.sin(sens));
								tableauBas1[1] = tableauBas3[1]-pasZ*(Math.cos(sens));
								tableauBas2[0] = tableauBas4[0]-pasZ*(-Math.sin(sens));
								tableauBas2[1] = tableauBas4[1]-pasZ*(Math.cos(sens));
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
								// Both strips use the same grid size, so the upper strip's count
								// serves as the divisor.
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
								// moyTot is the mean of the two strips; the two loops below sum
								// squared deviations of every sample of both strips around it, and
								// divide by 2*cptPixFlt - 1.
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

			  					ecarTypeTot =Math.sqrt(somCarreTot/((2*cptPixFlt)-1));
			  					// pixZone is taken before the blanc subtraction below, so column 4
			  					// does not depend on checkbox32Bit.
			  					double pixZone = fajuste2-moyTot;
								// blanc is subtracted only when the checkbox is set. A negative
								// fajuste2 then makes the square root below NaN.
								if (checkbox32Bit.getState()){
									moyTot=moyTot-blanc;
									moyLign1=moyLign1-blanc;
									moyPixRed=moyPixRed-blanc;
									fajuste2 = fajuste2-blanc;
								}
								// fhkl is the square root of the peak mean (less blanc when
								// subtracted) plus flu; a peak mean of 400 with flu 0 gives 20.
								double fhkl = Math.sqrt(fajuste2)+flu;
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
								// A 12-pixel disc marks the spot in couleur, or in 0 where the
								// pixel under it exceeds seuil.
								imp.getProcessor().fillOval((int)(fajuste0-6),(int)(fajuste1-6),12,12);
								double denominateur = u1*v2-u2*v1;
								// Node to indices as in RUN; X and Y are the basis coefficients.
								double X = (v2*u_-u2*v_)/denominateur;
								double Y = (u1*v_-v1*u_)/denominateur;
								double laue_h=(h1*X)+(h2*Y);
								double laue_k=(k1*X)+(k2*Y);
								double laue_l=(l1*X)+(l2*Y);
								double distance =0;
								if(checkboxReposition.getState()) {
									// Distance from the adjusted origin when repositioning is
									// ticked, otherwise from the initial origin, converted by
									// calibAng/calibPix. For
									// example an offset of (3,4), calib 1, calibAng 2 and calibPix
									// 10 give 5*2/10=1.
									distance =Math.sqrt((fajuste0-xOrigineAjustee)*(fajuste0-xOrigineAjustee)*calibX*calibX+(fajuste1-yOrigineAjustee)*(fajuste1-yOrigineAjustee)*calibY*calibY)*calibAng/calibPix;
								}
								else {
									distance =Math.sqrt((fajuste0-xOrigine)*(fajuste0-xOrigine)*calibX*calibX+(fajuste1-yOrigine)*(fajuste1-yOrigine)*calibY*calibY)*calibAng/calibPix;
								}
								double distInv =1./distance;
								// An entry is kept only when the four inner corners of both strips
								// lie strictly inside the image and the node is not the origin.
								if (tableau3[0]<imL && tableau3[0]>0 && tableau3[1]< imH && tableau3[1]>0 && tableau4[0]<imL && tableau4[0]>0 && tableau4[1]<imH && tableau4[1]>0 && tableauBas3[0]<imL && tableauBas3[0]>0 && tableauBas3[1]< imH && tableauBas3[1]>0 && tableauBas4[0]<imL && tableauBas4[0]>0 && tableauBas4[1]<imH && tableauBas4[1]>0 &&(u_!=0 || v_!=0)){
									// Direction 0, 1 or 2 writes to the next free column of its
									// own third.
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
										// FOLZ indices add the HOLZ offset once, and SOLZ indices
										// add it twice.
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
			// Adding 0 makes ImageJ show the image again with every marker of the run.
			IJ.run("Add...", "value=0");
			JOptionPane.showMessageDialog(panel1, "Line 1D Mode done");
			return  ligne_;
		}

		public double[][] F1D(int xmax, int ymax, int sousMin, int inclureFolz, int sousMax, int signe, double sens, double xOrigine, double yOrigine, double xOrigineAjustee, double yOrigineAjustee){ 		// PROCEDURE D'EXTRACTION 1D AVEC TAVOR
   			double[] coordF = new double[3];
			// Each of the 15 rows holds one quantity per point, and the columns are split into
			// three equal thirds: x==0 fills from 0, x==1 from delult/3 and x==2 from 2*delult/3.
			// For example, signe=1, sousMax=2 and xmax=ymax=4 give 1*3*8*8*3 = 576 columns, or 192
			// per third. Unfilled slots stay 0.
			double[][] tableauF = new double[15][signe*(sousMax+1)*(2*xmax)*(2*ymax)*3];
// delult/3 and 2*(delult/3) are where zones 1 and 2 start.
int delult = tableauF[0].length;
// The counters restart so that SAVE sees only this run's rows.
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
int $calibPix = Integer.parseInt(fieldCalibPix.getText());
double $calibAng = Float.parseFloat(fieldCalibAng.getText());
int $HHolz = Integer.parseInt(fieldHHolz.getText());
int $KHolz = Integer.parseInt(fieldKHolz.getText());
int $LHolz = Integer.parseInt(fieldLHolz.getText());
int $flu = Integer.parseInt(fieldFlu.getText());
int $blanc = Integer.parseInt(fieldBlanc.getText());
int $tailleReseau = Integer.parseInt(fieldTailleReseau.getText());
int $pasReseau = Integer.parseInt(fieldPasReseau.getText());
int $nombreReseau = Integer.parseInt(fieldNombreReseau.getText());
// $epaisseurBF2D is the th.BG field and $epaisseur1D is the th.Line field.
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
	    																		

		for( int $u = -xmax; $u < xmax; $u++){	
		for( int $v = -ymax; $v < ymax; $v++){	
	   	for( int $w = sousMin; $w <= sousMax; $w++){											// extraction parts
   		for( int $x = 0; $x <= inclureFolz; $x++){											// extraction folz
		
		// coordF[2] = 0, so Fajuste returns positions only.
		coordF[2] = 0;																// extraction bragg points
		coordF[0] = Fcoord($u, $v)[0];
		coordF[1] = Fcoord($u, $v)[1];
				
		// Move by $w satellite steps and $x FOLZ shifts, as in the other modes.
		double yF = coordF[0] + $w*(tabPixFaz[2]-tabPixFaz[0]) + $x*vectFolz[0];
		double zF = coordF[1] + $w*(tabPixFaz[3]-tabPixFaz[1]) + $x*vectFolz[1];
		coordF[0] = yF;	coordF[1] = zF;
		if(yF>=0 && yF<=imL && zF>=0 && zF<=imH){
		double xAiguille = Fajuste(coordF, $tailleReseau, $pasReseau, $nombreReseau)[0];
 		double zAiguille = Fajuste(coordF, $tailleReseau, $pasReseau, $nombreReseau)[1];

		// Length and BG are read again for every node.
		double $longueurMode1D = Double.parseDouble(fieldLongueurMode1D.getText());								// extraction Line2D
		double $BFMode1D = Double.parseDouble(fieldBFMode1D.getText());
	
// CARRE complet****************************************************************************************************************************	
		double xT2 = xAiguille + ($longueurMode1D/2)*(-Math.sin(sens));
		// (xT2, zT2) lies Length/2 along n = (-sin sens, cos sens) from the spot, and its B and P
		// corners lie th.BG/2 on either side along (cos sens, sin sens). For example, sens = 0
		// with Length 100 and th.BG 10 puts T2 at +50 in y, with B 5 pixels to the left and P 5 to
		// the right.
		double zT2 = zAiguille + ($longueurMode1D/2)*(Math.cos(sens));
		double xT2B = xT2 + ($epaisseurBF2D/2)*(-Math.cos(sens));
		double zT2B = zT2 + ($epaisseurBF2D/2)*(-Math.sin(sens));
		double xT2P = xT2 + ($epaisseurBF2D/2)*(Math.cos(sens));
		double zT2P = zT2 + ($epaisseurBF2D/2)*(Math.sin(sens));
	
// CARRE centre****************************************************************************************************************************	
		double xBF2 = xAiguille + (($longueurMode1D-2*$BFMode1D)/2)*(-Math.sin(sens));
		// BF2 sits (Length - 2*BG)/2 from the spot, so the window from BF2 out to T2 is BG long.
		// For example, Length 100 and BG 10 put BF2 at 40 and T2 at 50.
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
		// Samples the window on T2's side on a (BG+1) by (th.BG+1) grid, with m weighting toward
		// T2 and n toward the B edge; BG 10 and th.BG 10 give 121 samples. It also keeps the
		// window maximum. A BG of 0 makes $m/$BFMode1D NaN, and every sample then falls on pixel
		// (0,0).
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
		tabPixel2 += dernierePixel2BF;
		moy2BF += 1;	
		if(dernierePixel2BF>max2BF){max2BF = dernierePixel2BF;}
		}
		}
		double tabMoy2BF = (tabPixel2/moy2BF);
		// A second pass over the same window sums squared deviations around its mean.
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
		double tabEcartType2BF = Math.sqrt(tabDiff2BF/(moy2BF-1));
		// The window on the opposite side runs from BF1 out to T1, mirrored through the spot, and
		// is sampled the same way.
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
		// Sum of the two window means, halved further down to give the background.
		double T2T1diff1D = tabMoy2BF + tabMoy1BF;
		double bruitBruit;
		// The higher of the two window maxima becomes the noise threshold: band samples above it
		// count as signal.
		if(max2BF>max1BF){
			bruitBruit = max2BF;}
			else {bruitBruit = max1BF;}	
		int m=0, maxBF=0;
		double pixelBF=0;
		double flou=0;
		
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
		
		// For example, window means of 90 and 110 give a background of 100.
		T2T1diff1D = T2T1diff1D/2;
		
	//************************************* CALCUL DE L'EPAISSEUR *****************************************//																																	
	 double xBF2B1D = xBF2 + ($epaisseur1D/2)*(-Math.cos(sens));
	 // Band of width th.Line centred on the segment from BF1 to BF2, with its edges th.Line/2 on
	 // either side along (cos sens, sin sens).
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
		// flou sums every sample above the threshold, not only the samples in the longest run.
		if(dernierePixel1D > bruitBruit){flou += dernierePixel1D; newRow++;}
		else {if(newRow>longueurMin1D){longueurMin1D=newRow;}newRow=0;}
		}
		// a segment that runs to the end of the row counts too
		if(newRow>longueurMin1D){longueurMin1D=newRow;}
		// For example, a row with runs of 3 and 5 adds 5, and two such rows give n = 10.
		longueur1D += longueurMin1D;
		}
	// Row 5, the square root of that sum plus the Error field; SAVE recomputes this column from
	// its scaled background.
	double sumFlou = Math.sqrt(flou)+$flu;

//**********************************************TABPIXELBF et MOY****************************************
		double tabDiff1D = 0;
		double nombre1D = 0;
		// Deviation of both windows' samples, measured from the band mean tabMoy1D2 rather than
		// from the background mean; it becomes row 7.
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
		// For example, 162 samples at a band mean of 150 over a background of 100 give 8100.
		double T1moinsT2 = moy1D*(tabMoy1D2-T2T1diff1D);									// intensité moyenne de la tâche moins intensité moyenne annulus (FOM)

// blanc comes off the background means only after T1moinsT2 has used them, so row 4 does not
// depend on the checkbox.
if(checkbox32Bit.getState()){
T2T1diff1D -= $blanc;
tabMoy2BF -= $blanc;
tabMoy1BF -= $blanc;}
	//*************************************************************************************************	
imp.getProcessor().setColor(couleur);
// A 12-pixel disc marks the spot in couleur, or in 0 where the pixel under it exceeds seuil.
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
// Node to indices as in RUN; h and k here are basis coefficients, not indices.
double h = (($V2*$u - $U2*$v)/det);
double k = (($U1*$v - $V1*$u)/det);
double hvecteur = h*$H1+k*$H2; //hvec
double kvecteur = h*$K1+k*$K2; //kvec
double lvecteur = h*$L1+k*$L2; //lvec

double distance;
// The pixel offset is scaled by calibX/calibY, then by calibAng/calibPix. For example,
// dx=30 and dy=40 give 50, and with calibAng 2 over calibPix 100 that becomes 1.0.
if(checkboxReposition.getState()){
distance = Math.sqrt((((xAiguille-xOrigineAjustee)*(xAiguille-xOrigineAjustee))*calibX*calibX)
						+(((zAiguille-yOrigineAjustee)*(zAiguille-yOrigineAjustee))*calibY*calibY))*$calibAng/$calibPix;
}
else{
distance = Math.sqrt((((xAiguille-xOrigine)*(xAiguille-xOrigine))*calibX*calibX)
						+(((zAiguille-yOrigine)*(zAiguille-yOrigine))*calibY*calibY))*$calibAng/$calibPix;
}
// dSecond is the inverse distance, stored in row 9.
double dSecond = 1/distance;  
		
//************************************************************ REMPLISSAGE TABLEAU************************************************************
		if((xT1>0 && xT1<imL) && (zT1>0 && zT1<imH) && (xT2>0 && xT2<imL) && (zT2>0 && zT2<imH) &&			// enlève les bords				
		(xBF1>0 && xBF1<imL) && (zBF1>0 && zBF1<imH) && (xBF2>0 && xBF2<imL) && (zBF2>0 && zBF2<imH) &&
		($u!=0 || $v!=0)){
	
		// The edge test above uses the centres T1, T2, BF1 and BF2 and excludes the origin node;
		// $x then chooses the third.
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
		// FOLZ indices add the HOLZ offset once, and SOLZ indices add it twice, as in the other
		// modes.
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
// Adding 0 makes ImageJ show the image again with every marker of the run.
IJ.run("Add...","value=0");
JOptionPane.showMessageDialog(panel1, "Line 2D Mode done");	
		return tableauF;				
	}

			
		//coordonnees d'un point dans une base d'un quadrilatere quelconque
		
			public double[] Fcoord(int x, int y){
					
					//initialisations
					double[] C=new double[2];	
			
					// recuperation des coefficients utiles
											
					double U1 = Integer.parseInt(fieldU1R.getText());
					// Maps lattice coordinates (x, y) to image pixels. It solves (x, y) = P1 +
					// r(P2 - P1) + q(P3 - P1) in lattice space, using the coordinates typed for
					// the three clicks, then applies r and q to the clicked pixels. The fields are
					// read on every call, so editing them after SELECT changes every later
					// mapping.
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
					// U1 != U2: r comes from the u equation and q from substituting it into the v
					// equation. The denominator equals the alignment cross product divided by U2 -
					// U1, so it is nonzero once the points have passed the test.
					double RQ_1_2=(V2-V1)/(U2-U1);
					q=(RQ_1_2*(U1-x)+y-V1)/(V3-V1+RQ_1_2*(U1-U3));
					r=(x-U1+q*(U1-U3))/(U2-U1);}
					else{
					// U1 == U2: P2 and P3 swap roles. U3 differs from U1 here, because three
					// points sharing the same U fail the alignment test.
					double RQ_1_3=(V3-V1)/(U3-U1);
					r=(RQ_1_3*(U1-x)+y-V1)/(V2-V1+RQ_1_3*(U1-U2));
					q=(x-U1+r*(U1-U2))/(U3-U1);
					}
					//coordonnees dans la base de l'image
					double i=(tabPix[0]+r*(tabPix[2]-tabPix[0])+q*(tabPix[4]-tabPix[0]));
					// Example: nodes (0,0), (1,0) and (0,1) clicked at (100,100), (150,100) and
					// (100,160). Fcoord(2,0) gives r = 2 and q = 0, so pixel (200,100).
					double j=(tabPix[1]+r*(tabPix[3]-tabPix[1])+q*(tabPix[5]-tabPix[1]));
					
					//restitution
					C[0]=i;
					C[1]=j;
										
					//renvoi
					return C;}

		
		//recherche de l'affinement du point de passage par la méthode des maximums de rayonnement
			
			
			public double[] Fajuste(double[] tabC, int taille, int pas, int nombrePic){
				
			//initialisations
			double C[] =new double[3];
		    // Refines a position to the value-weighted centre of the nombrePic brightest distinct
		    // values near it. A nonzero tabC[2] also asks for the mean of that many top values in
		    // C[2], so tabC[2] must not exceed nombrePic. tabC itself is not modified.
		    double[] vpic=new double[nombrePic];
		    double[] xpic=new double[nombrePic];
		    double[] ypic=new double[nombrePic];
			double iM=0;
			double jM=0;
			float val;
			double i0=tabC[0];
			double j0=tabC[1];
			double vbit;
			
			//création du ROI
			IJ.makeOval((int)(i0-taille/2),(int)(j0-taille/2),taille,taille);
			
			//déterminer par où commencer
			// The statistics come from the oval just made, so vbit is the highest value inside
			// that circle of diameter taille.
			ImageStatistics vo=imp.getStatistics();
			vbit=vo.max;
						
			//boucle de recherche
			for(int i=(int)(i0-taille/2);i<(int)(i0+taille/2);i++){
				// Scans the square around the start; the last pixel equal to the maximum wins.
				for(int j=(int)(j0-taille/2);j<(int)(j0+taille/2);j++){
					
							if(imp.getBitDepth() == 32) {
							val = Float.intBitsToFloat(imp.getProcessor().getPixel(i, j));
							} else {
							val = imp.getProcessor().getPixel(i, j);
							}
					if (val==vbit){
						
						iM=i;
						jM=j;}
					
					}
				
				}	
				// pas/2 is integer division. pas=5 moves the first peak by 2 toward the upper
				// left, while later peaks move by 2 toward the lower right.
			vpic[0]=vbit;
			xpic[0]=iM-pas/2;
			ypic[0]=jM-pas/2;
			
			//recherche de nombrePic-1 pics supplémentaires
			for(int n=1;n<nombrePic;n++){
				
				// Each pass finds the highest value strictly below the previous peak, at the first
				// pixel that reaches it, so the peaks are distinct values in descending order.
				// Values at or below 0 are never picked, which leaves vpic[n], xpic[n] and ypic[n]
				// at 0, and those add nothing to the weighted sums below.
				for(int i=(int)(i0-taille/2);i<(int)(i0+taille/2);i++){
					for(int j=(int)(j0-taille/2);j<(int)(j0+taille/2);j++){
						
								if(imp.getBitDepth() == 32) {
								val = Float.intBitsToFloat(imp.getProcessor().getPixel(i, j));
								} else {
								val = imp.getProcessor().getPixel(i, j);
								}
						if ((val>vpic[n])&&(val<vpic[n-1])){
							
							iM=i;
							jM=j;
							vpic[n]=val;
							
				
				xpic[n]=iM+pas/2;
				ypic[n]=jM+pas/2;
							
								}
							
							}
						
						}
	
						
			}
			//on fait la moyenne des nombrePic pics
			double Px=0;
			double Py=0;
			double Pw=0;
			
				for(int n=0;n<nombrePic;n++){
					
					// Value-weighted centre: peaks of 100 at x = 10 and 50 at x = 12, with pas 1,
					// give Px = (1000 + 600)/150 = 10.67.
					Px=Px+vpic[n]*xpic[n];
					Py=Py+vpic[n]*ypic[n];
					Pw=Pw+vpic[n];
				}
			
			// Pw is 0 only when every peak value is 0, and then Px and Py are NaN.
			Px=Px/Pw;
			Py=Py/Pw;
			
			// Mean of the first tabC[2] peak values: tabC[2] = 2 with peaks 100 and 50 gives 75.
			// With tabC[2] = 0, C[2] stays 0.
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
			
			public double[][] F2D(int xmax, int ymax, int sousMin, int inclureFolz, int sousMax, int signe, double diametre, double xOrigine, double yOrigine, double xOrigineAjustee, double yOrigineAjustee){
				
							
				//passage en mode batch
				Interpreter.batchMode=true;
				
				
				//tableau de stockage
				double tab[]=new double[3];
				// Columns split into three equal thirds for deltaFZ 0, 1 and 2. Example:
				// signe=1, sousMax=1 and xmax=ymax=2 give 96 columns, with thirds starting at
				// 0, 32 and 64.
				double tableau[][]=new double[14][signe*(sousMax+1)*(2*xmax)*(2*ymax)*3];
				
				// Circle 2D: like Circle 1D, but the intensity is the inner disc mean minus the
				// crown mean, times the inner pixel count. It also records the spot's half width,
				// half height, equivalent radius and area above the crown maximum. vF/3 and
				// 2*(vF/3) are where zones 1 and 2 start.
				int vF=tableau[0].length;
				
				
				// The counters restart so that SAVE sees only this run's rows.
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
				
				
				int calibPix=Integer.parseInt(fieldCalibPix.getText());
				double calibAng=Float.parseFloat(fieldCalibAng.getText());
				int Hfz=Integer.parseInt(fieldHHolz.getText());
				int Kfz=Integer.parseInt(fieldKHolz.getText());
				int Lfz=Integer.parseInt(fieldLHolz.getText());
				int flu=Integer.parseInt(fieldFlu.getText());
				int blanc=Integer.parseInt(fieldBlanc.getText());
				int sizeROI=Integer.parseInt(fieldTailleReseau.getText());
				int pasROI=Integer.parseInt(fieldPasReseau.getText());
				// number goes to Fajuste, and tab[2] stays 0, so only positions are requested.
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
		for (int deltaH=-xmax; deltaH < xmax;deltaH++){
			for(int deltaK2=-ymax; deltaK2<ymax;deltaK2++){
				 for(int deltaN=sousMin;deltaN<=sousMax;deltaN++){
					for (int deltaFZ=0; deltaFZ <=inclureFolz; deltaFZ++) {
						// Every visit starts again from the node itself.
						tab[2]=0;
						
						//creer un testeur investigateur
						
						double xTest=0;
						double yTest=0;
						
						//ajustement au centre d'un reseau de coordonnees entieres en hkl
						
						tab[0]=Fcoord(deltaH,deltaK2)[0];
						tab[1]=Fcoord(deltaH,deltaK2)[1];
									
						//calcul des coordonnees du spot dans l'image courante
						xTest=tab[0]+deltaN*(tabPixFaz[2]-tabPixFaz[0])+deltaFZ*vectFolz[0];
						// Move by deltaN satellite steps and deltaFZ FOLZ shifts, as in the other
						// modes.
						yTest=tab[1]+deltaN*(tabPixFaz[3]-tabPixFaz[1])+deltaFZ*vectFolz[1];
						tab[0]=xTest;
						tab[1]=yTest;
									
						
						if((tab[0]>=0)&&(tab[0]<=imL)&&(tab[1]>=0)&&(tab[1]<=imH)){	
							
							//ajustement de la position du cercle au maximum
							
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							
							
							IJ.makeOval((int)(xTest-sizeROI/2),(int)(yTest-sizeROI/2),sizeROI,sizeROI);
							
							Fajuste(tab,sizeROI,pasROI,nombrePic);
							// Fajuste does not alter tab, so each of these calls returns the same
							// refined point.
							xTest=Fajuste(tab,sizeROI,pasROI,nombrePic)[0];
							yTest=Fajuste(tab,sizeROI,pasROI,nombrePic)[1];
							
							
							int couronne=Integer.parseInt(fieldCouronneMode2D.getText());
											
							//creation du cercle
							IJ.makeOval((int)(xTest-diametre/2), (int)(yTest-diametre/2), (int)diametre, (int)diametre);
							// Copy of the circle's bounding box; the disc centre sits at
							// diametre/2 on both axes, which is I, and R is the radius.
							IJ. run("Duplicate...", "title=fond");
							double R=diametre/2;
							double I=diametre/2;
							// The inner disc of radius R-couronne holds the spot; its pixel
							// count and mean become ne and neio.
							IJ.makeOval((int)(I-(R-couronne)), (int)(I-(R-couronne)), (int)(2*(R-couronne)), (int)(2*(R-couronne)));
							
						
							ImagePlus fond=IJ.getImage();
							
							
							ImageStatistics stat=fond.getStatistics();
							
							double ne=stat.area;
							double neio=stat.mean;
							
						
							// Zeroing the inner disc leaves only the crown nonzero within the full
							// disc.
							IJ.run("Multiply...", "value=0.000");
							
							//agrandissement du ROI pour le calcul du flux de la couronne de fond
							diametre=2*(R-couronne)+2*couronne;
							// diametre was set back to 2R, its value on entry, and the full disc
							// is selected again.
							IJ. makeOval((int)(I-diametre/2), (int)(I-diametre/2), (int)diametre, (int)diametre);
							
							stat=fond.getStatistics();
							
							double moy=stat.mean;
							double neo=stat.area;
							// flv, the brightest crown pixel, is the threshold for the spot's
							// width, height and area below.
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
							// fond2 now holds the crown pixels only, every other pixel being 0.
							// The crown mean msouche above is moy*neo/(neo - ne); for example,
							// 25*400/100 = 100.
							ImagePlus fond2=IJ.getImage();
							//recherche de l'ecart type
							IJ.selectWindow("fond2");
							double xi=0;
							double s=0;
							double n=0;
							double e;
							
							// Scans 0..I+R on each axis and counts pixels above 0; s is their
							// sample deviation around msouche.
							for (int i=0; i<=((int)(I+R));i++){
									for (int j=0;j<=((int)(I+R));j++){
										
											
											if(imp.getBitDepth()==32){
												e = Float.intBitsToFloat(fond2.getProcessor().getPixel(i,j));}
											else{
												e = fond2.getProcessor().getPixel(i,j);}
										
								if (e>0.0){
						 					xi=((e-msouche)*(e-msouche))+xi;
											
											n=n+1;}
											}}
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
							// Walks left from the spot until a pixel is at or below flv, and the
							// do-while leaves xG one step past that pixel. Outside the image
							// getPixel returns 0, which ends the walk when flv is not negative.
							double yG=yTest;
							//a gauche
							do{
								if(imp.getBitDepth()==32){
									val = Float.intBitsToFloat(imp.getProcessor().getPixel((int)xG, (int)yG));}
								else{
									val = imp.getProcessor().getPixel((int)xG, (int)yG);}
								xG=xG-1;}
							while (val>flv);
							// Same walk to the right; xD also ends one step past the first pixel
							// at or below flv.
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
							// Walks down in y, then the next loop walks up, ending one step past
							// the edge in the same way.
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
							// area counts the pixels above flv in the square around the spot,
							// diametre wide.
							int i=0;
							double h=0;
							for(double k=xTest-diametre/2;k<xTest+diametre/2;k++){
								for (double l=yTest-diametre/2;l<yTest+diametre/2;l++){
						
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
							// For example, pixels above flv from x = 48 to 52 around 50 stop the
							// walks at 47 and 53, so xG = 46, xD = 54 and LP = 4.
							double HP=(yB-yH)/2;
							
							// phi is the radius of a disc with that area; 314 pixels give about
							// 10.
							double phi=Math.sqrt(area/Math.PI);
							
							
							//calcul du flux du spot 
							double flux=(neio-msouche)*ne;
							
							// flux is (inner mean - crown mean) times the inner pixel count: 150,
							// 100 and 300 give 15000, and prec = 122.47 + flu. A negative flux
							// gives NaN here.
							double prec=Math.sqrt(flux)+flu;
							
							// The offset blanc comes off the stored background only after the flux
							// has used the full value.
							if(checkbox32Bit.getState()){
							msouche=msouche-blanc;}
							
							
							//afficher le spot sur l'image
							
							
							imp.getProcessor().setColor(couleur);
							
							// A 12-pixel disc marks the spot in couleur, or in 0 where the pixel
							// under it exceeds seuil.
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
							dix=(xTest-xOrigineAjustee);
							djy=(yTest-yOrigineAjustee);
							
							// Pixel offsets are scaled per axis by calibX and calibY, then by
							// calibAng/calibPix.
							r=Math.sqrt(dix*dix*calibX*calibX+djy*djy*calibY*calibY);
									r=r*calibAng/calibPix;
							
							}
							//sinon calcul relatif a la coordonnee avec l'origine des axes
							else {
								//calcul du vecteur origine-spot
								dix=xTest-xOrigine;
								djy=yTest-yOrigine;
								//norme de ce vecteur
								r=Math.sqrt(dix*dix*calibX*calibX+djy*djy*calibY*calibY);
								r=r*calibAng/calibPix;
							}
							// rcalib is the inverse distance, stored in row 9.
							double rcalib=1/r;
							
							// The whole circle must lie inside the image, and the node below must
							// not be the origin.
							if((xTest+diametre/2<imL)&&(yTest+diametre/2<imH)&&(xTest-diametre/2>0)&&(yTest-diametre/2>0)){
									
									if((deltaH!=0)||(deltaK2!=0)){
										// deltaFZ 0, 1 or 2 writes to the next free column of its
										// own third.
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
									
									
											// FOLZ indices add the HOLZ offset once, and SOLZ
											// indices add it twice.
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
		
		// Adding 0 makes ImageJ show the image again with every marker of the run.
		IJ.run("Add...", "value=0");
			
			//retour à la normale
			
			JOptionPane.showMessageDialog(panel1, "Circle 2D Mode done");
			// Batch mode is switched off only here, after the loops complete.
			Interpreter.batchMode=false;
			return tableau;
	}

			//recherche des bornes de balayage du reseau dans l'image
			public double[] Fmax(){
				
				// Scan limits for RUN and the routines: the number of unit steps along u, then
				// along v, from node (0,0) until the mapped point leaves the image.
				double[] M=new double[2];
				
				//premiere direction
				int x=0;
				int y=0;
				double i;
				double j;
				// With y fixed at 0, x grows until the mapped point is outside both 0..imL and
				// 0..imH, or for imL+imH steps at the most, past which a step of a pixel or more
				// has left the image (a direction along one image axis never leaves the other's
				// range); M[0] ends one past that step.
				do{
					double[] C=Fcoord(x,y);
					i=C[0];
					j=C[1];
					x=x+1;
				}
				while(((j>=0&&j<=imH)||(i>=0&&i<=imL))&&x<=imL+imH);
				M[0]=x;
				
				//seconde direction
				int x2=0;
				int y2=0;
				double i2;
				double j2;
				// Same walk along v with u held at 0, with the same cap.
				do{
					double[] C=Fcoord(x2,y2);
					i2=C[0];
					j2=C[1];
					y2=y2+1;
				}
				while(((j2>=0&&j2<=imH)||(i2>=0&&i2<=imL))&&y2<=imL+imH);
				M[1]=y2;
				
				return M;
			}

			 
			//calcul du PGCD
			 public int Fpgcd(int x,int y){
				 
			// Euclid's algorithm on absolute values: the larger argument goes first, and it
			// recurses with (y, x % y) until y is 0. For example, (-4, 6) goes to (6, 4), (4, 2),
			// (2, 0) and returns 2; (0, 0) returns 0.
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
				 
				// Pastes back the copy the ZOLZ SELECT took, erasing every marker drawn since.
				imp.paste();
				// Adding 0 keeps the pixels as they are and makes ImageJ show the restored image.
				IJ.run("Add...", "value=0");
				 
			 
			 }
	}
}
