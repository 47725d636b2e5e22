/*
 * Checks the plug-in's window before anything is measured: its logo image and default field
 * values, OPEN with a cancelled and a picked file, ADJUST's display range, the mode boxes that
 * enable their own fields and lock the other modes, and the Help frame's two buttons. Each test
 * starts the plug-in afresh through PluginDriver, which closes earlier windows first, and reads
 * the window's members by reflection through driver.get.
 */
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs 1, 2, 3, 14 and 15: the window, OPEN, ADJUST, the mode boxes and Help. */
public class PanelTest {

	final PluginDriver driver = new PluginDriver();

	@Test
	public void startShowsTheLogoWithTheDefaultPanel() {
		driver.start();
		// Before OPEN the window shows an image titled logo, 900 pixels wide.
		assertEquals("logo", driver.image().getTitle());
		assertEquals(900, driver.image().getWidth());
		assertNotNull(PluginDriver.find(driver.window, ScrollPane.class));
		List<String> labels = new ArrayList<>();
		collectLabels(driver.window, labels);
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("LATTICE", "PARAMETERS", "HOLZ",
				"MEASURING MODE", "3D CONVERSION", "Modulated Phase")));
		String[][] defaults = { { "fieldTailleReseau", "60" }, { "fieldPasReseau", "1" }, { "fieldNombreReseau", "10" },
				{ "fieldCalibPix", "2048" }, { "fieldCalibAng", "3.1134" }, { "fieldLHolz", "1" }, { "fieldU1", "1" },
				{ "fieldV2", "1" }, { "fieldH1", "1" }, { "fieldK2", "1" }, { "fielPhaseT", "0" }, { "fieldBlanc", "45591" } };
		for (String[] d : defaults)
			assertEquals(d[0], d[1], ((TextField) driver.get(d[0])).getText());
		assertTrue(((Checkbox) driver.get("checkboxReposition")).getState());
	}

	/**
	 * Walks the component tree depth first and collects AWT Label texts only; Swing JLabels are
	 * not Labels and are passed over.
	 */
	static void collectLabels(Component c, List<String> labels) {
		if (c instanceof Label)
			labels.add(((Label) c).getText());
		if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) c).getComponents())
				collectLabels(child, labels);
	}

	@Test
	public void openReplacesTheWindowAndCancelKeepsIt() throws Exception {
		driver.start();
		Frame logo = driver.window;
		File pattern = PluginDriver.pattern(false, false);
		driver.press("buttonOpen");
		// Cancelling the chooser keeps the same window, and dir stays null.
		PluginDriver.chooseFile(null);
		PluginDriver.idle();
		assertSame(logo, PluginDriver.findWindow());
		// this$0 holds the enclosing EXTRAX_ object, whose dir field records the opened file.
		assertNull(((EXTRAX_) driver.get("this$0")).dir);

		driver.open(pattern);
		// OPEN disposes of the logo window and shows the pattern in a new one, which driver.window
		// now holds.
		assertFalse(logo.isShowing());
		assertEquals("pattern.tif", driver.image().getTitle());
		assertEquals(16, driver.image().getBitDepth());
		assertEquals(pattern.getPath(), ((EXTRAX_) driver.get("this$0")).dir);
		// The new window keeps the default size of 60.
		assertEquals("60", ((TextField) driver.get("fieldTailleReseau")).getText());
	}

	@Test
	public void adjustStretchesTheDisplayRange() throws Exception {
		driver.startOn(false, false);
		double max = driver.image().getDisplayRangeMax();
		driver.press("buttonAdjust");
		// ADJUST must at least halve the top of the display range; the spots rise about 5000 over
		// a background of 100.
		assertTrue(driver.image().getDisplayRangeMax() < max / 2);
	}

	@Test
	public void modeBoxesAllowOneModeAndEnableItsFields() {
		driver.start();
		// Each row names a mode box, then the boxes and fields it enables.
		String[][] modes = {
				{ "checkboxCercle", "checkboxCercleAuto", "fieldTailleModeCercle", "fieldCouronneModeCercle", "fieldNbMax" },
				{ "checkboxLigne", "fieldLongueurModeLigne", "fieldEspaceModeLigne", "fieldEpaisseur", "fieldNbMax" },
				{ "checkbox1D", "fieldLongueurMode1D", "fieldBFMode1D", "fieldEpaisseur1D", "fieldEpaisseurBF" },
				{ "checkbox2D", "checkbox2DAuto", "fieldTailleMode2D", "fieldCouronneMode2D" } };
		for (String[] mode : modes) {
			// The boxes start unticked, so the first click ticks and the second unticks; every
			// other mode box must be disabled exactly while this one is ticked.
			for (boolean ticked : new boolean[] { true, false }) {
				PluginDriver.click(driver.get(mode[0]), -1, -1);
				assertEquals(ticked, ((Checkbox) driver.get(mode[0])).getState());
				for (int i = 1; i < mode.length; i++)
					assertEquals(mode[i], ticked, ((Component) driver.get(mode[i])).isEnabled());
				for (String[] other : modes)
					if (other != mode)
						assertEquals(other[0], !ticked, ((Component) driver.get(other[0])).isEnabled());
			}
		}
		// checkbox32Bit starts unticked, and fieldBlanc is enabled only while it is ticked.
		for (boolean ticked : new boolean[] { true, false }) {
			PluginDriver.click(driver.get("checkbox32Bit"), -1, -1);
			assertEquals(ticked, ((Component) driver.get("fieldBlanc")).isEnabled());
		}
	}

	@Test
	public void helpShowsTheLogosAndItsTwoButtons() {
		driver.start();
		driver.press("buttonHelp");
		// The Help frame is found by title among all frames, since find looks only for one
		// component type.
		Frame help = PluginDriver.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "Help".equals(f.getTitle()))
					return f;
			return null;
		});
		List<JLabel> logos = new ArrayList<>();
		List<JButton> buttons = new ArrayList<>();
		// Only labels carrying an icon count as logos; buttons are kept in the content pane's
		// component order.
		for (Component c : ((javax.swing.JFrame) help).getContentPane().getComponents())
			if (c instanceof JLabel && ((JLabel) c).getIcon() != null)
				logos.add((JLabel) c);
			else if (c instanceof JButton)
				buttons.add((JButton) c);
		assertEquals(6, logos.size());
		assertEquals("USER MANUAL", buttons.get(0).getText());
		PluginDriver.click(buttons.get(0), -1, -1);
		// The user manual cannot be opened here, so the plug-in answers with a message, which
		// answer reads and closes.
		assertTrue(PluginDriver.answer().startsWith("It is impossible to open the USERMANUAL file."));
		assertEquals("ABOUT", buttons.get(1).getText());
		PluginDriver.click(buttons.get(1), -1, -1);
		assertTrue(PluginDriver.answer().startsWith("Extrax version 1.0"));
	}
}
