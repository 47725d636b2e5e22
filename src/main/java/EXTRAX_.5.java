import ij.gui.ImageWindow;
import ij.plugin.PlugIn;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EXTRAX_ extends JFrame implements PlugIn {

	class CustomWindow extends ImageWindow {

		private Checkbox checkbox1D, checkbox2D, checkbox2DAuto, checkboxCercle, checkboxCercleAuto;
		private Checkbox checkboxFolz, checkboxLigne, checkboxReposition, checkboxZolz;
		private Choice choiceTPhase;
		private TextField fielPhaseT;
		private TextField fieldCalibAng, fieldCalibPix;
		private TextField fieldH1, fieldH2, fieldK1, fieldK2, fieldL1, fieldL2;
		private TextField fieldTailleMode2D, fieldTailleModeCercle;
		private TextField fieldU1R, fieldU2R, fieldU3R, fieldV1R, fieldV2R, fieldV3R;
		private Panel panel1;
		double[] tabPix = new double[6];
		int[] tabUV = { 0, 0, 0, 0, 0, 0 };
		double[] tabPix3d = { 0, 0, 0, 0 }, vectFolz = { 0, 0 }, tabPixFaz = { 0, 0, 0, 0 };
		double[][] tabCercle, tabLigne, tab1D, tab2D;
		int taille = 60, pas = 1, nombre = 10;
		double rayonTan = 0, rayonFaz = 0, rayonFolz = 0;
		double OIinit = 0, OJinit = 0, OIinit2 = 0, OJinit2 = 0;
		double gFolzInit = 0, gFolzInit2 = 0, angleFolz = 0, angleFolza = 0;
		double gFaz = 0, gFaz2 = 0, angleFaz = 0;
		double gammaInit = 0, gamma = 0;
		double O1 = 0, O2 = 0, OI = 0, OJ = 0;
		double origX = 0, origY = 0, origXa = 0, origYa = 0;
		double normeX = 0, normeY = 0;
		double angle;
		int vecth = 0, vectk = 0, vectl = 0;

		class RunAllListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {

				tabUV[0] = Integer.parseInt(fieldU1R.getText());
				tabUV[1] = Integer.parseInt(fieldV1R.getText());
				tabUV[2] = Integer.parseInt(fieldU2R.getText());
				tabUV[3] = Integer.parseInt(fieldV2R.getText());
				tabUV[4] = Integer.parseInt(fieldU3R.getText());
				tabUV[5] = Integer.parseInt(fieldV3R.getText());
				int pixelSize = Integer.parseInt(fieldCalibPix.getText());
				double calibAng = Float.parseFloat(fieldCalibAng.getText());

				// Cross product of the vectors from the first point to the second and third
				// points; zero means the three points lie on one line, e.g. (0,0), (2,2), (4,4)
				// gives 2*4 - 4*2 = 0.
				if ((tabUV[2] - tabUV[0]) * (tabUV[5] - tabUV[1]) - (tabUV[4] - tabUV[0]) * (tabUV[3] - tabUV[1]) == 0) {
					JOptionPane.showMessageDialog(panel1, "The points are aligned !\nPlease check the coordinates",
							"eXtraX - Lattice Selection", JOptionPane.ERROR_MESSAGE);
				} else {

					effacer();
					double[] xm = new double[3];
					xm[2] = 0;
					origX = Fcoord(0, 0)[0];// initial coordinates of the origin
					origY = Fcoord(0, 0)[1];
					double xa = Fcoord(2, 0)[0];
					double ya = Fcoord(2, 0)[1];

					double xb = Fcoord(0, 2)[0];
					double yb = Fcoord(0, 2)[1];

					// The distance to the (2,0) position is halved to give the spacing of one
					// index step.
					OIinit = Math.sqrt((xa - origX) * (xa - origX) + (ya - origY) * (ya - origY)) / 2;
					OJinit = Math.sqrt((xb - origX) * (xb - origX) + (yb - origY) * (yb - origY)) / 2;
					// Converts pixels using calibAng per pixelSize pixels, e.g. 50 * 2.0 / 100 =
					// 1.0.
					OIinit2 = OIinit * calibAng / pixelSize;
					OJinit2 = OJinit * calibAng / pixelSize;
					double factcalib = Math.sqrt((xa - xb) * (xa - xb) + (ya - yb) * (ya - yb)) / 2;
					// Law of cosines. factcalib is half the distance between the two positions,
					// matching the halved sides, so the angle is unchanged; OI = OJ = 10 and
					// factcalib = 14.14 gives cos = 0, i.e. 90 degrees.
					gammaInit = Math.acos((OIinit * OIinit + OJinit * OJinit - factcalib * factcalib)
							/ (2 * OIinit * OJinit));
					gammaInit = gammaInit * 180 / Math.PI;
					xm[0] = origX;
					xm[1] = origY;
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

					// Spacing is measured from the adjusted origin when repositioning is ticked,
					// otherwise from the initial origin.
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
					gamma = Math.acos((OI * OI + OJ * OJ - factcalib * factcalib) / (2 * OI * OJ));
					gamma = gamma * 180 / Math.PI;

					// Half the shorter spacing, so circles on neighbouring spots along that axis
					// just touch. The FOLZ and FAZ steps below may only shrink it further.
					rayonTan = Math.min(OI, OJ) / 2;

					if (checkboxFolz.getState() || checkboxZolz.getState()) {// if FOLZ or ZOLZ is selected
						vectFolz[0] = tabPix3d[2] - tabPix3d[0];
						vectFolz[1] = tabPix3d[3] - tabPix3d[1];
						rayonFolz = Math
								.sqrt((vectFolz[0] * vectFolz[0]) + (vectFolz[1] * vectFolz[1])) / 2;
						rayonTan = Math.min(rayonTan, rayonFolz);
						gFolzInit = rayonFolz * 2;
						gFolzInit2 = gFolzInit * calibAng / pixelSize;
						double xp = tabPix3d[0] + tabPix[0] - origX;
						double yp = tabPix3d[1] + tabPix[1] - origY;
						double phaz = Math.sqrt((xp - tabPix3d[2]) * (xp - tabPix3d[2])
								+ (yp - tabPix3d[3]) * (yp - tabPix3d[3]));
						double phbz = Math.sqrt((xp - tabPix3d[0]) * (xp - tabPix3d[0])
								+ (yp - tabPix3d[1]) * (yp - tabPix3d[1]));
						// Law of cosines with the third side equal to 2 * rayonFolz, the full
						// length of vectFolz.
						angleFolz = Math.acos((phbz * phbz + rayonFolz * rayonFolz * 4 - phaz * phaz)
								/ (4 * phbz * rayonFolz));
						angleFolz = angleFolz * 180 / Math.PI;
						// Same angle again, measured from the adjusted origin.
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
					// FOLZ takes precedence when both FOLZ and ZOLZ are ticked.
					if (checkboxFolz.getState())
						mode = 1; // FOLZ
					else if (checkboxZolz.getState())
						mode = 2; // ZOLZ
					else
						mode = 0;

					int TUV2 = Integer.parseInt(fielPhaseT.getText());
					int d, signe;
					if (choiceTPhase.getSelectedItem() == "+") {
						d = 0;
						signe = 1;
					} else {
						d = -TUV2;
						signe = 2;
					}

					// With TUV2 at 0 the FAZ fields keep their values from the previous run.
					if (TUV2 != 0) {
						gFaz = Math.sqrt((tabPixFaz[2] - tabPixFaz[0]) * (tabPixFaz[2] - tabPixFaz[0])
								+ (tabPixFaz[3] - tabPixFaz[1]) * (tabPixFaz[3] - tabPixFaz[1]));
						gFaz2 = gFaz * calibAng / pixelSize;
						rayonFaz = gFaz / 2;
						rayonTan = Math.min(rayonTan, rayonFaz);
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

					int xmax = (int) Fmax()[0];
					int ymax = (int) Fmax()[1];
					double ampliconstruit = 0;

					// Without auto sizing, the 2D size overrides the circle size if both are
					// ticked. With auto sizing the size is the tangent diameter.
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
					// Divides out the common factor, e.g. (2,4,-2) with gcd 2 becomes (1,2,-1).
					int pgcd1 = Fpgcd(vecth, Fpgcd(vectk, vectl));
					vecth = vecth / pgcd1;
					vectk = vectk / pgcd1;
					vectl = vectl / pgcd1;
					angle = Math.atan((origYa - tabPix[1]) / (origXa - tabPix[0]));
					// When the FOLZ radius is the limiting one, the direction follows the FOLZ
					// vector instead of the origin-to-tabPix line.
					if ((checkboxFolz.getState() || checkboxZolz.getState()) && rayonTan == rayonFolz) {
						angle = Math.atan(vectFolz[1] / vectFolz[0]);
					}

					// Principal execution
					if (checkboxCercle.getState()) {
						// Only the first ticked mode runs, in the order circle, line, 1D, 2D.
						effacer();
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

	}

}
