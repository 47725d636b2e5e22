/*
 * Checks the three SELECT buttons: each shows its opening message, takes clicks on the image near
 * spots, and stores the refined spot centres in the window's arrays tabPix, tabPix3d and
 * tabPixFaz, which are read back by reflection. Clicks land a few pixels off the spots, so a
 * stored centre within one pixel shows the click was moved onto the spot.
 */
import java.awt.Checkbox;
import java.awt.Component;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs 4, 5 and 6: the three SELECT buttons and the clicks on the image. */
public class SelectTest {

	final PluginDriver driver = new PluginDriver();

	/**
	 * Each array holds x, y pairs, point i at 2i and 2i + 1; one pixel of error is allowed.
	 */
	static void assertPoint(double[] stored, int index, double x, double y) {
		assertEquals(x, stored[2 * index], 1);
		assertEquals(y, stored[2 * index + 1], 1);
	}

	@Test
	public void latticeClicksStoreTheSpotCentresAndMarkThem() throws Exception {
		driver.startOn(false, false);
		driver.press("buttonSelect");
		assertTrue(PluginDriver.answer().startsWith("Please select 3 points"));
		int[][] spots = { { 1, 0 }, { 0, 1 }, { 1, 1 } };
		// each click a few pixels off the spot
		for (int[] s : spots)
			driver.clickImage(PluginDriver.spotX(s[0], s[1]) + 4, PluginDriver.spotY(s[0], s[1]) - 3);
		double[] tabPix = driver.get("tabPix");
		for (int i = 0; i < 3; i++) {
			double x = PluginDriver.spotX(spots[i][0], spots[i][1]), y = PluginDriver.spotY(spots[i][0], spots[i][1]);
			assertPoint(tabPix, i, x, y);
			// the marker: a disc of the size's diameter in the top value, with the number in black
			int white = 0;
			// A disc of radius 25 covers π · 625 ≈ 1963 pixels inside the default size of 60; more
			// than 1000 of them at 65535 means the marker is drawn around its black number.
			for (int dx = -25; dx <= 25; dx++)
				for (int dy = -25; dy <= 25; dy++)
					if (dx * dx + dy * dy < 625 && driver.image().getProcessor().get((int) x + dx, (int) y + dy) == 65535)
						white++;
			assertTrue("marker " + i + ": " + white, white > 1000);
		}
		// a fourth click is not taken
		driver.clickImage(PluginDriver.spotX(2, 0), PluginDriver.spotY(2, 0));
		assertArrayEquals(tabPix, (double[]) driver.get("tabPix"), 0);
	}

	@Test
	public void clicksOnA32BitPatternFindTheSpotCentres() throws Exception {
		driver.start();
		// pattern with floats true makes a 32-bit image, on which the clicks must find the same
		// centres.
		driver.open(PluginDriver.pattern(false, false, true));
		driver.selectLattice();
		double[] tabPix = driver.get("tabPix");
		assertPoint(tabPix, 0, PluginDriver.spotX(1, 0), PluginDriver.spotY(1, 0));
		assertPoint(tabPix, 1, PluginDriver.spotX(0, 1), PluginDriver.spotY(0, 1));
		assertPoint(tabPix, 2, PluginDriver.spotX(1, 1), PluginDriver.spotY(1, 1));
	}

	@Test
	public void holzBoxesExcludeEachOtherAndSelectStoresTheFolzShift() throws Exception {
		driver.startOn(true, false);
		Checkbox folz = driver.get("checkboxFolz"), zolz = driver.get("checkboxZolz");
		// Ticking FOLZ disables ZOLZ and unticking enables it again; ticking ZOLZ then disables
		// FOLZ.
		PluginDriver.click(folz, -1, -1);
		assertFalse(zolz.isEnabled());
		PluginDriver.click(folz, -1, -1);
		assertTrue(zolz.isEnabled());
		PluginDriver.click(zolz, -1, -1);
		assertFalse(folz.isEnabled());

		// A size of 20 keeps the first click's marker clear of the FOLZ spot, hypot(4, 26.7) ≈ 27
		// pixels away.
		driver.type("fieldTailleReseau", 20);
		double x = PluginDriver.spotX(2, 0), y = PluginDriver.spotY(2, 0);
		driver.press("buttonSelectHolz");
		assertTrue(PluginDriver.answer().contains("the second one in the FOLZ"));
		// Both clicks miss their spots by 2 pixels.
		driver.clickImage(x - 2, y + 2);
		driver.clickImage(x + PluginDriver.FX + 2, y + PluginDriver.FY);
		double[] tabPix3d = driver.get("tabPix3d");
		assertPoint(tabPix3d, 0, x, y);
		assertPoint(tabPix3d, 1, x + PluginDriver.FX, y + PluginDriver.FY);
	}

	@Test
	public void phaseSelectStoresTheSatelliteShift() throws Exception {
		driver.startOn(false, true);
		// the marker of the first click, as wide as the size, must stay clear of the second search
		driver.type("fieldTailleReseau", 20);
		double x = PluginDriver.spotX(-1, -1), y = PluginDriver.spotY(-1, -1);
		driver.press("buttonSelectPhase");
		assertTrue(PluginDriver.answer().contains("satellite reflection"));
		driver.clickImage(x, y - 3);
		driver.clickImage(x + PluginDriver.QX - 2, y + PluginDriver.QY);
		double[] tabPixFaz = driver.get("tabPixFaz");
		assertPoint(tabPixFaz, 0, x, y);
		assertPoint(tabPixFaz, 1, x + PluginDriver.QX, y + PluginDriver.QY);
		// The phase selection leaves the HOLZ array at zero.
		assertEquals(0, ((double[]) driver.get("tabPix3d"))[0], 0);
	}
}
