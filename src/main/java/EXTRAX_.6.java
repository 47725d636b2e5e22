import ij.gui.ImageWindow;
import ij.plugin.PlugIn;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The trailing underscore in the class name follows the ImageJ convention that lets a class placed
 * in the plugins folder appear as a plugin command.
 */
public class EXTRAX_ extends JFrame implements PlugIn {

    /**
     * Holds the extraction option widgets. The mouse listeners below keep the rule that only one
     * of the Cercle, Ligne, 1D and 2D modes is selectable at a time, and that each mode's fields
     * are enabled only while its box is checked.
     */
    class CustomWindow extends ImageWindow {
        private Label BFMode1D;
        private Label CouronneMode2D;
        private Label CouronneModeCercle;
        private Label Epaisseur;
        private Label Epaisseur1D;
        private Label EpaisseurBF;
        private Label EspaceModeLigne;
        private Label LongueurMode1D;
        private Label LongueurModeLigne;
        private Label TailleMode2D;
        private Label TailleModeCercle;
        private Checkbox checkbox1D;
        private Checkbox checkbox2D;
        private Checkbox checkbox2DAuto;
        private Checkbox checkbox32Bit;
        private Checkbox checkboxCercle;
        private Checkbox checkboxCercleAuto;
        private Checkbox checkboxFolz;
        private Checkbox checkboxLigne;
        private Checkbox checkboxZolz;
        private TextField fieldBFMode1D;
        private TextField fieldBlanc;
        private TextField fieldCouronneMode2D;
        private TextField fieldCouronneModeCercle;
        private TextField fieldEpaisseur;
        private TextField fieldEpaisseur1D;
        private TextField fieldEpaisseurBF;
        private TextField fieldEspaceModeLigne;
        private TextField fieldLongueurMode1D;
        private TextField fieldLongueurModeLigne;
        private TextField fieldNbMax;
        private TextField fieldTailleMode2D;
        private TextField fieldTailleModeCercle;
        private Label labelBlanc;
        private Label labelNbMax;
        private Panel panel1;

        /**
         * Ecouteur du bouton d'affichage de la notice d'emploi
         */
        class ManuelListener implements MouseListener {

            /**
             * Tries four launch commands in order. Runtime.exec throws IOException only when the
             * program cannot be started, so each failure falls through to the next command, and
             * the error dialog appears only after all four fail. Once a program starts, the
             * remaining commands are not tried, even if that program then fails to open the file.
             */
            public void mouseClicked(MouseEvent e) {
                Runtime runtime = Runtime.getRuntime();
                try{
                // The document path is relative, so it resolves against the working directory of
                // the ImageJ process.
                runtime.exec("C:\\Program Files\\Adobe\\Reader 8.0\\Reader\\AcroRd32-toto.exe /c plugins\\EXTRAX\\USERMANUAL.pdf");
                }catch(IOException e1){
                    try{
                    runtime.exec("C:\\Program Files\\Adobe\\Acrobat 9.0\\Acrobat\\Acrobat-toto.exe /c plugins\\EXTRAX\\USERMANUAL.pdf");
                    }catch(IOException e2){
                        try{
                        runtime.exec("C:\\Program Files\\Microsoft Office\\Office11\\WINWORD-toto.EXE /c plugins\\EXTRAX\\USERMANUAL.doc");
                        }catch(IOException e3){
                            try{
                               runtime.exec("C:\\Program Files\\Microsoft Office\\Office12\\WINWORD-toto.EXE /c plugins\\EXTRAX\\USERMANUAL.doc");
                            }catch(IOException e4){
                                // The dialog is modal and is positioned relative to panel1.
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
             * Modal: the Help window stays blocked until this dialog is closed.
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
             * Folz and Zolz exclude each other. Checking one disables the other, and unchecking
             * re-enables it. The state is read when the click is delivered, so this relies on the
             * checkbox having already toggled by then. Toggling the box from the keyboard does not
             * reach this listener.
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
             * Mirror of FolzListener with the two boxes swapped.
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
             * Checking Cercle disables the other three mode boxes and enables the circle
             * parameters and the shared NbMax field. Unchecking restores the other modes and
             * disables these fields again.
             */
            public void mouseClicked(MouseEvent e) {
                if(checkboxCercle.getState()) {
                    checkboxLigne.setEnabled(false);
                    checkbox1D.setEnabled(false);
                    checkbox2D.setEnabled(false);
                    checkboxCercleAuto.setEnabled(true);
                    TailleModeCercle.setEnabled(true);
                    CouronneModeCercle.setEnabled(true);
                    // NbMax is shared with the Ligne mode. This is consistent only because the two
                    // modes can never be checked together.
                    labelNbMax.setEnabled(true);
                    fieldTailleModeCercle.setEnabled(true);
                    fieldCouronneModeCercle.setEnabled(true);
                    fieldNbMax.setEnabled(true);
                }
                else {
                    checkboxLigne.setEnabled(true);
                    checkbox1D.setEnabled(true);
                    checkbox2D.setEnabled(true);
                    // Disabling CercleAuto keeps whatever state it had. Only its editability
                    // changes.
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
            /**
             * Same pattern as CercleListener, for the line parameters and the shared NbMax field.
             */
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
                    // Unchecking Ligne also disables NbMax. This cannot hide a value Cercle needs,
                    // since Cercle is unchecked whenever Ligne can be.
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
            /**
             * Same pattern, for the four 1D length, BF and thickness fields and their labels.
             */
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
             * Same pattern, for the 2D size and crown fields and the 2DAuto box. Like CercleAuto,
             * 2DAuto keeps its state when disabled.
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
             * The blanc field is editable only while the 32-bit box is checked.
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
             * Builds a new Help window on every press, so repeated presses open several windows. A
             * new JFrame hides on close by default rather than being disposed.
             */
            public void actionPerformed(ActionEvent e) {
                JFrame fenetre = new JFrame();

                JLabel iut = new JLabel();
                // getResource looks the logo up next to this class's package. A missing file gives
                // a null URL, and the ImageIcon constructor then fails with NullPointerException
                // before the window is shown.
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
                // Registered as a MouseListener, so only a mouse click on the button opens the
                // manual. Keyboard activation of the button does not.
                bouton5.addMouseListener(new ManuelListener());
                JButton bouton6 = new JButton("ABOUT");
                bouton6.addMouseListener(new AboutListener());

                // The six logos plus the two buttons fill the 4 by 2 grid exactly. Components are
                // placed row by row in the order they are added, so the buttons end up on the last
                // row.
                fenetre.setLayout(new GridLayout(4,2, 10, 10));
                fenetre.setTitle("Help");
                // The size is fixed and the frame cannot be resized. Each cell is therefore about
                // (320 − 10) / 2 = 155 px wide before the frame borders are subtracted, and larger
                // logos are clipped.
                fenetre.setSize(320, 680);
                // A null argument centres the window on the screen.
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
    }
}
