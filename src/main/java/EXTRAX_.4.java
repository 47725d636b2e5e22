import ij.IJ;
import ij.gui.ImageWindow;
import ij.plugin.PlugIn;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EXTRAX_ extends JFrame implements PlugIn {

	class CustomWindow extends ImageWindow {
		
		private Panel panel1;
		private TextField fieldU1, fieldV1, fieldH1, fieldK1, fieldL1,
						  fieldU2, fieldV2, fieldH2, fieldK2, fieldL2,
						  fieldU1R, fieldV1R, fieldU2R, fieldV2R, fieldU3R, fieldV3R,
						  fieldTailleReseau, fieldPasReseau, fieldNombreReseau,
						  fieldCalibPix, fieldCalibAng;
		double tabPix[] = new double[6];
		int tabUV[] = {0,0,0,0,0,0};
		double tabPix3d[] = {0,0,0,0}, tabPixFaz[] = {0,0,0,0};
		double OIinit = 0, OJinit = 0, OIinit2 = 0, OJinit2 = 0, gammaInit = 0, origX = 0, origY = 0;
		int vecth = 0, vectk = 0, vectl = 0;
		boolean accepteClix = false;
		int nbClix = 0, numero = 1, modeSelect = 0;
		int imH = imp.getProcessor().getHeight();
		int imL	= imp.getProcessor().getWidth();		
		int fenH = ic.getHeight();
		int fenL = ic.getWidth();
		int couleur;		
		
		class SelectRListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				// Copies the image to the ImageJ clipboard before markers are drawn on it.
				imp.copy(false);
				numero = 1;
				nbClix = 3;
				accepteClix = true;
				modeSelect = 0;
				IJ.setTool(12);
				JOptionPane .showMessageDialog(ic, "Please select 3 points in the ZOLZ\nnon aligned\n ", "eXtraX - ZOLZ determination", JOptionPane.INFORMATION_MESSAGE);					
			}	
		}
		
		class SelectHListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				numero = 1;
				nbClix = 2;	
				accepteClix = true;
				modeSelect = 1;
				IJ.setTool(12);
				JOptionPane .showMessageDialog(ic, "Please select 2 points\n- the first one in the ZOLZ\n - the second one in the FOLZ", "eXtraX - HOLZ Selection", JOptionPane.INFORMATION_MESSAGE);					
			}	
		}

		class SelectPListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				numero = 1;
				nbClix = 2;
				accepteClix = true;
				modeSelect = 2;
				IJ.setTool(12);
				JOptionPane .showMessageDialog(ic, "Please select 2 points\n- the first one in the basal lattice\n - the second one must be a satellite reflection ", "eXtraX - Modulated Phase", JOptionPane.INFORMATION_MESSAGE);					
			}	
		}
		
		class AdjustListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				IJ.run("Enhance Contrast", "saturated=0.8");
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
			
			public void mouseClicked(MouseEvent e){
				
				//lecture des parametres//
				int taille =  Integer.parseInt(fieldTailleReseau.getText());
				int pas =  Integer.parseInt(fieldPasReseau.getText());
				int nbRes =  Integer.parseInt(fieldNombreReseau.getText());
				//Fin lecture des parametres  
							
				if(accepteClix  == true){
					//calcul du x et y de la souris dans l'image
					double xFen = ((e.getPoint()).getX())*imL/fenL;
					double yFen = ((e.getPoint()).getY())*imH/fenH;

					double[] pos = new double[] {xFen, yFen, 0};
					double x1 = Fajuste(pos,taille,pas,nbRes)[0];
					double y1 = Fajuste(pos,taille,pas,nbRes)[1];
					//dessin du cercle
					if(imp.getBitDepth() != 32){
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
							p.addPoint((int)(x1-Math.sqrt(2)*taille/4),(int)(y1-Math.sqrt(2)*taille/4));
							p.addPoint((int)(x1-Math.sqrt(2)*taille/4),(int)(y1+Math.sqrt(2)*taille/4));
							p.addPoint((int)(x1+Math.sqrt(2)*taille/4),(int)(y1-Math.sqrt(2)*taille/4));
							p.addPoint((int)(x1+Math.sqrt(2)*taille/4),(int)(y1+Math.sqrt(2)*taille/4));
							imp.getProcessor().fillPolygon(p);
						}
						//dessin du triangle
						else if (numero == 3){
							Polygon p= new Polygon();
							// All three vertices lie taille/2 from the click, an equilateral
							// triangle inside the disc.
							p.addPoint((int)x1,(int)y1-taille/2);
							p.addPoint((int)(x1-Math.sqrt(3)*taille/4),(int)y1+taille/4);
							p.addPoint((int)(x1+Math.sqrt(3)*taille/4),(int)y1+taille/4);
							imp.getProcessor().fillPolygon(p);
						}
					}

					IJ.run("Add...", "value=0");
					switch(modeSelect){
						
						case 0:
							// Point n is stored at slots 2(n-1) and 2(n-1)+1; tabPix holds three
							// points, tabPix3d and tabPixFaz two, matching nbClix for each mode.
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
					// After the last expected click, further clicks are ignored until a Select
					// button arms them again.
					if (nbClix == 0 && numero > 1){
						accepteClix = false;
					}
				}
			}
		}

		class RunListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				
				//lecture des parametres//
				tabUV[0] = Integer.parseInt(fieldU1R.getText());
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
				
				// fin de la récup des valeurs
				
				//calcul du vecteur commun a nos deux plans
				vecth = k1*l2-k2*l1;
				vectk = l1*h2-h1*l2;
				vectl = h1*k2-k1*h2;
				// division par le pgcd des composantes
				int div = Fpgcd(vecth,Fpgcd(vectk,vectl));
				vecth = vecth/div;
				vectk = vectk/div;
				vectl = vectl/div;
				//récupération des coordonnees x,y du centre du cliché (supposé en 0,0)
				origX = Fcoord(0,0)[0];
				origY = Fcoord(0,0)[1];
				//récupération des coordonées x,y de deux points 2u et 2v
				double x2u = Fcoord(2,0)[0];
				double y2u = Fcoord(2,0)[1];
				double x2v = Fcoord(0,2)[0];
				double y2v = Fcoord(0,2)[1];
				// calcul de OI et OJ	
				OIinit = Math.sqrt((x2u-origX)*(x2u-origX)+(y2u-origY)*(y2u-origY))/2;
				OJinit = Math.sqrt((x2v-origX)*(x2v-origX)+(y2v-origY)*(y2v-origY))/2;
				// Pixel lengths are scaled by calibAng/calibPix.
				OIinit2 = OIinit * calibAng / calibPix;
				OJinit2 = OJinit * calibAng / calibPix;
				
				// calcul du u1v1 du réseau
				double u1v1pix = Math.sqrt((x2u-x2v)*(x2u-x2v)+(y2u-y2v)*(y2u-y2v))/2;
				//conversion en angle
				gammaInit = Math.acos((OIinit*OIinit+OJinit*OJinit-u1v1pix*u1v1pix)/(2*OIinit*OJinit));
				gammaInit = gammaInit * 180 / Math.PI;
				
				int imgX = (int)(Fmax()[0]); 
				int imgY = (int)(Fmax()[1]); 

				
				String disp = "a* = "+IJ.d2s (OIinit,1) + " pixels" + "\nb* = "+ IJ.d2s (OJinit,1) + " pixels" + 
							   "\na* = "+ IJ.d2s (OIinit2,4) + " \u2248-1"+ "\nb* = "+ IJ.d2s (OJinit2,4) + " \u2248-1" + 
							   "\ngamma* = " + IJ.d2s (gammaInit,2) + "\u221e"; // unicode pour l'infini = \u221e
				JOptionPane .showMessageDialog(panel1, disp);
				}
			}	
		}	

	}
}
