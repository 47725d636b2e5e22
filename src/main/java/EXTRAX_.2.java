import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.plugin.PlugIn;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

/**
 * The trailing underscore in the class name is what lets ImageJ list this class as a plugin. The
 * frame's content pane is where the control panel layout is installed.
 */
public class EXTRAX_ extends JFrame implements PlugIn {

	/**
	 * Holds the full path of the file most recently chosen through OPEN. In the code here, only
	 * OpenListener writes it.
	 */
	public String dir;

	// ImageJ ImageWindow
	class CustomWindow extends ImageWindow {
		/**
		 * Each JFileChooser remembers the folder it last browsed, so separate instances keep
		 * separate starting folders.
		 */
		private JFileChooser fc, fc2;
		private Button buttonRun;
		private Button buttonRunAll;
		private Button buttonSelectPhase;
		private Button buttonSelectHolz;
		private Button buttonSave;
		private Button buttonSelect;
		private Button buttonHelp;
		private Button buttonAdjust;
		private Button buttonOpen;
		private Label LabelHolz;
		private Label labelHHolz;
		private Label labelIndice;
		private Label LabelMode;
		private Label LabelPhase;
		private Label LabelReseau;
		private Label labelCalib;
		private Label labelFlu;
		private Label labelParametre;
		private Label labelBlanc;
		private Label labelKHolz;
		private Label labelLHolz;
		private Label labelNombreReseau;
		private Label labelPasReseau;
		private Label labelTailleReseau;
		private Label labelTPhase;
		private Label labelUReseau;
		private Label labelVReseau;
		private Label labelNbMax;
		private Label CouronneModeCercle;
		private Label TailleModeCercle;
		private Label LongueurModeLigne;
		private Label Epaisseur;
		private Label Epaisseur1D;
		private Label EpaisseurBF;
		private Label EspaceModeLigne;
		private Label LongueurMode1D;
		private Label BFMode1D;
		private Label TailleMode2D;
		private Label CouronneMode2D;
		private Panel panel1;
		private TextField textField1;
		private TextField fieldL1;
		private TextField fieldL2;
		private TextField fieldKHolz;
		private TextField fieldLHolz;
		private TextField fieldBlanc;
		private TextField fieldCalibAng;
		private TextField fieldCalibPix;
		private TextField fieldFlu;
		private TextField fieldK1;
		private TextField fieldK2;
		private TextField fieldNombreReseau;
		private TextField fieldPasReseau;
		private TextField fieldTailleModeCercle;
		private TextField fieldNbMax;
		private TextField fieldTailleReseau;
		private TextField fieldU1;
		private TextField fieldU1R;
		private TextField fieldU2;
		private TextField fieldU2R;
		private TextField fieldU3R;
		private TextField fieldV1;
		private TextField fieldV1R;
		private TextField fieldV2;
		private TextField fieldV2R;
		private TextField fieldV3R;
		private TextField fieldCouronneModeCercle;
		private TextField fieldLongueurModeLigne;
		private TextField fieldEspaceModeLigne;
		private TextField fieldLongueurMode1D;
		private TextField fieldBFMode1D;
		private TextField fieldHHolz;
		private TextField fieldCouronneMode2D;
		private TextField fieldTailleMode2D;
		private TextField fielPhaseT;
		private TextField fieldH1;
		private TextField fieldH2;
		private TextField fieldEpaisseur;
		private TextField fieldEpaisseur1D;
		private TextField fieldEpaisseurBF;
		private Checkbox checkboxCercle;
		private Checkbox checkbox1D;
		private Checkbox checkboxLigne;
		private Checkbox checkbox2D;
		private Checkbox checkbox2DAuto;
		private Checkbox checkboxCercleAuto;
		private Checkbox checkboxZolz;
		private Checkbox checkboxFolz;
		private Checkbox checkboxReposition;
		private Checkbox checkbox32Bit;
		private Choice choiceTPhase;

		/**
		 * The three U/V pairs fill the LATTICE fields, and all start at 0.
		 */
		int U1R = 0;
		int U2R = 0;
		int U3R = 0;
		int V1R = 0;
		int V2R = 0;
		int V3R = 0;
		/**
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
		 * The HOLZ index starts at (0, 0, 1) in the H, K and L fields.
		 */
		int HFolz = 0;
		int KFolz = 0;
		int LFolz = 1;
		int tPhase = 0;

		/**
		 * These appear under PARAMETERS as size, step and number.
		 */
		int taille = 60;
		int pas = 1;
		int nombre = 10;
		int flu = 0;
		/**
		 * This value is shown in the level field, which starts disabled.
		 */
		int blanc = 45591;
		/**
		 * This value and calibAng share the calibration row, the integer field first and the
		 * double second.
		 */
		int calibPix = 2048;
		double calibAng = 3.1134;

		/**
		 * Nb Max and its label start disabled in the MEASURING MODE header row.
		 */
		int nbMax = 5;

		int tailleCercle = 100;
		int couronneCercle = 5;

		int longueurLigne = 80;
		int espaceLigne = 100;

		int longueur1D = 100;
		int BF1D = 10;
		int epaisseurBF = 10;
		int epaisseur = 10;
		int epaisseur1D = 1;

		int taille2D = 100;
		int couronne2D = 5;

		/**
		 * Both are set only at the end of init, from the image bit depth. They hold 0 before that
		 * and for depths other than 8, 16 and 32.
		 */
		int seuil;
		int couleur;

		// Builds the control panel and picks the display defaults for the image bit depth
		private void init() {
			// New choosers are created every time init runs, so their remembered folders start
			// afresh with each window.
			fc = new JFileChooser();
			fc2 = new JFileChooser();
			// ic is the ImageCanvas inherited from ImageWindow, so this listener receives mouse
			// events on the image itself rather than on the control panel.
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
			// The tangent options start disabled, as do the value fields of every measuring mode.
			// At start only the mode checkboxes themselves are active.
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
			// Origin is the only checkbox that starts ticked.
			checkboxReposition.setState(true);
			textField1 = new TextField();
			fieldEpaisseur = new TextField();
			Epaisseur = new Label();
			fieldEpaisseur1D = new TextField();
			Epaisseur1D = new Label();
			fieldEpaisseurBF = new TextField();
			EpaisseurBF = new Label();
			buttonOpen.addActionListener(new OpenListener());
			buttonHelp.addActionListener(new HelpListener());
			buttonAdjust.addActionListener(new AdjustListener());
			buttonSelect.addActionListener(new SelectRListener());
			buttonRun.addActionListener(new RunListener());
			buttonRunAll.addActionListener(new RunAllListener());
			buttonSelectHolz.addActionListener(new SelectHListener());
			buttonSelectPhase.addActionListener(new SelectPListener());
			buttonSave.addActionListener(new SaveListener());
			// These checkboxes are wired with mouse listeners, not item listeners. A state change
			// made from the keyboard, or through setState in code, does not reach them.
			checkboxCercle.addMouseListener(new CercleListener());
			checkboxLigne.addMouseListener(new LigneListener());
			checkbox1D.addMouseListener(new Mode1DListener());
			checkbox2D.addMouseListener(new Mode2DListener());
			checkboxFolz.addMouseListener(new FolzListener());
			checkboxZolz.addMouseListener(new ZolzListener());
			checkbox32Bit.addMouseListener(new ElectroListener());
			// setBackground here applies to the image window, not to the outer frame.
			setBackground(new Color(255, 255, 255));
			// Alignment 1 is Label.CENTER. Every blue section header below uses the same value.
			LabelReseau.setAlignment(1);
			LabelReseau.setBackground(new Color(153, 204, 255));
			LabelReseau.setText("LATTICE");
			labelUReseau.setText("U");
			labelVReseau.setText("V");
			// Style 3 is Font.BOLD | Font.ITALIC (1 | 2). It is used on the three SELECT buttons.
			buttonSelect.setFont(new Font("Dialog", 3, 12));
			buttonSelect.setLabel("SELECT");
			buttonRun.setLabel("RUN");
			buttonOpen.setLabel("OPEN");
			buttonAdjust.setLabel("ADJUST");
			labelParametre.setAlignment(1);
			labelParametre.setBackground(new Color(153, 204, 255));
			labelParametre.setText("PARAMETERS");
			labelTailleReseau.setText("size");
			// Fields are filled from the defaults declared above. Changing a default there changes
			// both the starting value and the text the user first sees.
			fieldTailleReseau.setText(Integer.toString(taille));
			labelPasReseau.setText("step");
			fieldPasReseau.setText(Integer.toString(pas));
			labelNombreReseau.setText("number");
			fieldNombreReseau.setText(Integer.toString(nombre));
			checkbox32Bit.setLabel("Subtract Background");
			labelFlu.setText("Error");
			fieldFlu.setText(Integer.toString(flu));
			labelBlanc.setText("level");
			// The level label and field start disabled, while Subtract Background starts unticked.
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
			LabelHolz.setAlignment(1);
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
			buttonSelectHolz.setFont(new Font("Dialog", 3, 12));
			buttonSelectHolz.setLabel("SELECT");
			LabelMode.setAlignment(1);
			LabelMode.setBackground(new Color(153, 204, 255));
			LabelMode.setText("MEASURING MODE");
			labelNbMax.setText("Nb Max");
			labelNbMax.setEnabled(false);
			fieldNbMax.setText(Integer.toString(nbMax));
			fieldNbMax.setEnabled(false);
			checkboxCercle.setLabel("Circle 1D");
			checkboxCercleAuto.setLabel("tangent");
			fieldTailleModeCercle.setText(Integer.toString(tailleCercle));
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
			labelIndice.setAlignment(1);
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
			LabelPhase.setAlignment(1);
			LabelPhase.setBackground(new Color(153, 204, 255));
			LabelPhase.setText("Modulated Phase");
			labelTPhase.setText("order");
			fielPhaseT.setText(Integer.toString(tPhase));
			buttonRunAll.setLabel("RUN ALL");
			buttonSave.setLabel("SAVE");
			buttonHelp.setLabel("?");
			buttonSelectPhase.setFont(new Font("Dialog", 3, 12));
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
			// The items go into this instance, which is the one placed in the layout below. "+" is
			// index 0 and "+ / -" is index 1.
			choiceTPhase = new Choice();
			choiceTPhase.add("+");
			choiceTPhase.add("+ / -");
			// The value 3 is JFrame.EXIT_ON_CLOSE. Closing the outer frame therefore ends the
			// whole Java process, ImageJ included, not just this panel.
			EXTRAX_.this.setDefaultCloseOperation(3);
			// In both groups below, -2 means GroupLayout.PREFERRED_SIZE, -1 means DEFAULT_SIZE and
			// 32767 is Short.MAX_VALUE, which lets that component or gap grow without bound. A
			// triple such as (-2, 21, -2) fixes the size at 21 pixels. Every component placed here
			// must also appear in the vertical group, or GroupLayout throws IllegalStateException
			// when the panel is laid out.
			GroupLayout layout = new GroupLayout(panel1);
			panel1.setLayout(layout);
			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup().addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LabelReseau, -2, -1, -2)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelUReseau, -2, -1, -2).addComponent(fieldU1R, -2, 21, -2)).addGap(15, 15, 15)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldV1R, -2, 21, -2).addComponent(labelVReseau, -2, -1, -2)))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU2R, -2, 21, -2).addComponent(fieldU3R, -2, 21, -2)).addGap(15, 15, 15)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldV3R, -2, 21, -2).addComponent(fieldV2R, -2, 21, -2)))).addGap(38, 38, 38)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(buttonRun, -1, -1, 32767).addComponent(buttonSelect, -1, -1, 32767)
					.addComponent(buttonAdjust, -2, -1, -2)))).addGap(33, 33, 33))
					.addGroup(GroupLayout.Alignment.TRAILING,
					layout.createSequentialGroup().addContainerGap(-1, 32767)
					.addComponent(checkboxReposition, -2, -1, -2).addGap(25, 25, 25)))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(checkbox32Bit, -2, -1, -2).addComponent(labelParametre, -2, -1, -2)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelNombreReseau, -2, -1, -2).addComponent(labelTailleReseau, -2, -1, -2)
					.addComponent(labelPasReseau, -2, -1, -2))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup().addGap(20, 20, 20)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(fieldPasReseau, GroupLayout.Alignment.LEADING, -1, -1, 32767)
					.addComponent(fieldNombreReseau, GroupLayout.Alignment.LEADING, -1, 37, 32767)))
					.addGroup(layout.createSequentialGroup().addGap(19, 19, 19)
					.addComponent(fieldTailleReseau, -1, -1, 32767))))).addGap(99, 99, 99)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LabelHolz, -2, -1, -2).addComponent(checkboxFolz, -2, -1, -2)
					.addComponent(checkboxZolz, -2, -1, -2)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelHHolz, -2, -1, -2).addComponent(fieldHHolz, -2, 20, -2)).addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelKHolz, -2, -1, -2).addComponent(fieldKHolz, -2, 20, -2)).addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelLHolz, -2, -1, -2).addComponent(fieldLHolz, -2, 20, -2)))
					.addComponent(buttonSelectHolz, -2, -1, -2)))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelCalib, -2, 73, -2).addComponent(labelFlu, -2, -1, -2)
					.addComponent(labelBlanc, -2, -1, -2)).addGap(6, 6, 6)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fieldFlu, -2, -1, -2)).addComponent(fieldBlanc, -2, -1, -2)
					.addGroup(layout.createSequentialGroup().addComponent(fieldCalibPix, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldCalibAng, -2, -1, -2))))))
					.addGroup(layout.createSequentialGroup().addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(LabelMode, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelNbMax, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldNbMax, -2, 24, -2))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(checkboxCercle, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(checkboxCercleAuto, -2, -1, -2))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(checkbox2D, -1, -1, 32767).addComponent(checkboxLigne, -1, -1, 32767))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LongueurModeLigne, -2, -1, -2).addComponent(checkbox2DAuto, -2, -1, -2)
					.addComponent(fieldLongueurModeLigne, -2, 42, -2))))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(fieldTailleMode2D, GroupLayout.Alignment.LEADING, -1, 42, 32767)
					.addComponent(TailleModeCercle, GroupLayout.Alignment.LEADING, -2, -1, -2)
					.addComponent(BFMode1D, GroupLayout.Alignment.LEADING, -2, -1, -2)
					.addComponent(fieldTailleModeCercle, GroupLayout.Alignment.LEADING, -1, 42, 32767)
					.addComponent(EspaceModeLigne, GroupLayout.Alignment.LEADING, -1, -1, 32767)
					.addComponent(fieldBFMode1D, GroupLayout.Alignment.LEADING, -1, 42, 32767)
					.addComponent(fieldEspaceModeLigne, GroupLayout.Alignment.LEADING, -1, 42, 32767))
					.addComponent(TailleMode2D, -2, -1, -2))).addComponent(checkbox1D, -2, -1, -2)
					.addGroup(layout.createSequentialGroup().addGap(67, 67, 67)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldLongueurMode1D, -2, 42, -2).addComponent(LongueurMode1D, -2, -1, -2))))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(Epaisseur, -2, -1, -2).addComponent(CouronneModeCercle, -2, -1, -2)
					.addComponent(fieldEpaisseur, -2, 42, -2).addComponent(CouronneMode2D, -2, -1, -2)
					.addComponent(fieldCouronneMode2D, -2, 42, -2).addComponent(fieldCouronneModeCercle, -2, 42, -2)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addGroup(layout.createSequentialGroup().addComponent(Epaisseur1D, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
					.addComponent(EpaisseurBF, -2, -1, -2))
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup().addComponent(fieldEpaisseur1D, -2, 42, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldEpaisseurBF, -2, 42, -2))))))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(51, 51, 51)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(fieldH1, -2, 20, -2).addGap(26, 26, 26)
					.addComponent(fieldK1, -2, 20, -2).addGap(31, 31, 31).addComponent(fieldL1, -2, 20, -2))
					.addGroup(layout.createSequentialGroup().addComponent(fieldH2, -2, 20, -2).addGap(26, 26, 26)
					.addComponent(fieldK2, -2, 20, -2).addGap(31, 31, 31).addComponent(fieldL2, -2, 20, -2))
					.addGroup(layout.createSequentialGroup().addGap(27, 27, 27).addComponent(fieldU2, -2, 20, -2)
					.addGap(27, 27, 27).addComponent(fieldV2, -2, 20, -2))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelIndice, -2, -1, -2)
					.addGroup(layout.createSequentialGroup().addGap(27, 27, 27).addComponent(fieldU1, -2, 20, -2)
					.addGap(27, 27, 27).addComponent(fieldV1, -2, 20, -2))).addGap(72, 72, 72)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(19, 19, 19)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(choiceTPhase, -2, 60, -2)
					.addGroup(layout.createSequentialGroup().addComponent(labelTPhase, -2, -1, -2).addGap(30, 30, 30)
					.addComponent(fielPhaseT, -2, 29, -2)).addComponent(buttonSelectPhase, -2, -1, -2)))
					.addComponent(buttonHelp, -2, 70, -2).addComponent(LabelPhase, -2, -1, -2)))))
					.addGroup(layout.createSequentialGroup().addGap(42, 42, 42).addComponent(buttonRunAll, -2, 70, -2)
					.addGap(28, 28, 28).addComponent(buttonSave, -2, 70, -2)))).addComponent(buttonOpen, -2, 66, -2))))
					.addContainerGap(-1, 32767)));
			// This group must name the same components as the horizontal group. A widget added to
			// one axis and not the other makes layout fail, so add or remove widgets in both.
			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(LabelHolz, -2, -1, -2).addComponent(LabelReseau, -2, -1, -2)
					.addComponent(labelParametre, -2, -1, -2))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(labelUReseau, -2, -1, -2).addComponent(labelVReseau, -2, -1, -2)
					.addComponent(labelTailleReseau, GroupLayout.Alignment.LEADING, -2, -1, -2))
					.addComponent(checkboxFolz, -2, -1, -2).addComponent(fieldTailleReseau, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(checkboxZolz, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup().addComponent(labelHHolz, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldHHolz, -2, -1, -2))
					.addGroup(layout.createSequentialGroup().addComponent(labelKHolz, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldKHolz, -2, -1, -2))
					.addGroup(layout.createSequentialGroup().addComponent(labelLHolz, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldLHolz, -2, -1, -2))))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU1R, -2, -1, -2).addComponent(fieldV1R, -2, -1, -2)).addGap(3, 3, 3)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU2R, -2, -1, -2).addComponent(fieldV2R, -2, -1, -2)).addGap(2, 2, 2)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldU3R, -2, -1, -2).addComponent(fieldV3R, -2, -1, -2)))
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(labelPasReseau, -2, -1, -2).addComponent(fieldPasReseau, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(labelNombreReseau, -2, -1, -2).addComponent(fieldNombreReseau, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(checkbox32Bit, -2, -1, -2))))
					.addGroup(layout.createSequentialGroup().addGap(26, 26, 26).addComponent(buttonSelect, -2, -1, -2)
					.addGap(22, 22, 22).addComponent(buttonRun, -2, -1, -2)))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(buttonSelectHolz, -2, -1, -2)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup().addComponent(fieldFlu, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldBlanc, -2, -1, -2))
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup().addComponent(labelFlu, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelBlanc, -2, -1, -2)))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(labelCalib, -2, -1, -2).addComponent(fieldCalibPix, -2, -1, -2)))
					.addGroup(GroupLayout.Alignment.LEADING,
					layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(buttonOpen, -2, -1, -2).addComponent(buttonAdjust, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
					.addComponent(checkboxReposition, -2, -1, -2).addGap(10, 10, 10))))
					.addComponent(fieldCalibAng, -2, -1, -2))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(6, 6, 6)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(6, 6, 6)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(LabelMode, -2, -1, -2).addComponent(labelNbMax, -2, -1, -2)))
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fieldNbMax, -2, -1, -2))).addGap(13, 13, 13)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(TailleModeCercle, -2, -1, -2).addComponent(CouronneModeCercle, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(checkboxCercle, -2, -1, -2).addComponent(checkboxCercleAuto, -2, -1, -2)
					.addComponent(fieldTailleModeCercle, -2, -1, -2)).addGap(17, 17, 17)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(EspaceModeLigne, -2, -1, -2).addComponent(LongueurModeLigne, -2, -1, -2)))
					.addGroup(layout.createSequentialGroup().addComponent(fieldCouronneModeCercle, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
					.addComponent(Epaisseur, -2, -1, -2))).addGap(10, 10, 10)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(checkboxLigne, -2, -1, -2).addComponent(fieldEspaceModeLigne, -2, -1, -2)
					.addComponent(fieldLongueurModeLigne, -2, -1, -2)))
					.addGroup(GroupLayout.Alignment.TRAILING,
					layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fieldEpaisseur, -2, -1, -2))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(BFMode1D, -2, -1, -2).addComponent(LongueurMode1D, -2, -1, -2)
					.addComponent(Epaisseur1D, -2, -1, -2))).addComponent(EpaisseurBF, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldBFMode1D, -2, -1, -2).addComponent(checkbox1D, -2, -1, -2))
					.addComponent(fieldLongueurMode1D, -2, -1, -2)).addComponent(fieldEpaisseur1D, -2, -1, -2)
					.addComponent(fieldEpaisseurBF, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(CouronneMode2D, -2, -1, -2).addComponent(TailleMode2D, -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldTailleMode2D, -2, -1, -2).addComponent(fieldCouronneMode2D, -2, -1, -2)
					.addComponent(checkbox2D, -2, -1, -2).addComponent(checkbox2DAuto, -2, -1, -2)).addGap(50, 50, 50))
					.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(LabelPhase, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(fielPhaseT, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(choiceTPhase, -2, -1, -2))
					.addComponent(labelTPhase, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(buttonSelectPhase, -2, -1, -2))
					.addGroup(layout.createSequentialGroup().addComponent(labelIndice, -2, -1, -2).addGap(13, 13, 13)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addGap(67, 67, 67)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup().addComponent(fieldU2, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldH2, -2, -1, -2).addComponent(fieldL2, -2, -1, -2)
					.addComponent(fieldK2, -2, -1, -2))).addComponent(fieldV2, -2, -1, -2)))
					.addGroup(layout.createSequentialGroup().addComponent(fieldU1, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fieldH1, -2, -1, -2).addComponent(fieldL1, -2, -1, -2)
					.addComponent(fieldK1, -2, -1, -2))).addComponent(fieldV1, -2, -1, -2)))).addGap(85, 85, 85)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(buttonRunAll, -2, -1, -2).addComponent(buttonHelp, -2, -1, -2)
					.addComponent(buttonSave, -2, -1, -2)).addGap(63, 63, 63)))));
			// The outer frame's content pane stretches panel1 across its full width (up to 32767)
			// at preferred height, with a growable gap underneath.
			GroupLayout layout1 = new GroupLayout(EXTRAX_.this.getContentPane());
			EXTRAX_.this.getContentPane().setLayout(layout1);
			layout1.setHorizontalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(panel1, -1, -1, 32767));
			layout1.setVerticalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout1.createSequentialGroup().addComponent(panel1, -2, -1, -2)
					.addContainerGap(-1, 32767)));
			// Argument 0 is ScrollPane.SCROLLBARS_AS_NEEDED, so scrollbars appear only when the
			// panel is larger than the visible area.
			ScrollPane pane = new ScrollPane(0);
			pane.add(panel1);
			// The unqualified add and pack resolve to CustomWindow, inherited from ImageWindow. So
			// the scroll pane goes into the image window, and the image window is the one resized.
			// Only the GroupLayout calls above reach the outer frame, through EXTRAX_.this.
			add(pane);
			pack();
			// imp is the image held by this ImageWindow. couleur becomes the top pixel value of
			// the depth: 2^8 - 1 = 255 for 8 bits and 2^16 - 1 = 65535 for 16 bits, with
			// Integer.MAX_VALUE for 32-bit data. For any other depth, such as 24-bit RGB, no
			// branch runs and both fields keep their default of 0.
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
			/**
			 * Replaces this window with one showing the chosen file.
			 */
			public void actionPerformed(ActionEvent e) {

				// The canvas is the dialog parent, so the chooser opens over the image window.
				// showOpenDialog is modal and blocks until the user dismisses it.
				int returnVal = fc.showOpenDialog(CustomWindow.this.ic);
				// Cancel, closing the dialog, or a dialog error leaves the current image and dir
				// untouched.
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File file = fc.getSelectedFile();
				dir = file.getPath();

				// The new image is opened before the current window is closed. dir keeps the
				// chosen path on the outer frame, so it outlives this window.
				ImagePlus imp1 = new ImagePlus(dir);
				CustomWindow.this.close();
				new CustomWindow(imp1);
			}

		}

		// Contrast enhancement
		class AdjustListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				// IJ.run acts on ImageJ's current image, which is not necessarily imp.
				// saturated=0.8 lets 0.8 percent of the pixels clip when the display range is
				// stretched.
				IJ.run("Enhance Contrast", "saturated=0.8");
			}

		}
	}
}
