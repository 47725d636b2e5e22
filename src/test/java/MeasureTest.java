/*
 * Runs RUN ALL in each of the four measuring modes on the default synthetic pattern, saves, and
 * checks the .out and .hkl tables read back through PluginDriver.rows. Every test opens a pattern
 * and selects the lattice first, then ticks one mode, types its fields and presses RUN ALL. Values
 * are judged against the pattern's known background of 100, noise deviation of 3 and spot heights,
 * and only over the rows PluginDriver.inner keeps, which have a spot and lie well inside the
 * image.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs 8 to 13: RUN ALL in each measuring mode, with FOLZ, SOLZ and satellites, then SAVE. */
public class MeasureTest {

	final PluginDriver driver = new PluginDriver();

	/** Opens a pattern, selects its lattice and keeps the selection apart from the measure. */
	void prepare(boolean folz, boolean satellites) throws Exception {
		driver.startOn(folz, satellites);
		driver.selectLattice();
	}

	/**
	 * Takes the base name that PluginDriver.save returns and reads the .out table beside it.
	 */
	static List<Map<String, Double>> rows(File table, String section) throws Exception {
		return PluginDriver.rows(new File(table + ".out"), section);
	}

	/** The .hkl rows are the .out rows whose I is above Sigma(bg), with h k l (m) I Sigma g. */
	static void assertHklKeeps(File table, String section) throws Exception {
		List<String> kept = new ArrayList<>();
		for (Map<String, Double> row : rows(table, section))
			if (row.get("I") > row.get("Sigma(bg)"))
				kept.add(row.get("h") + " " + row.get("k") + " " + row.get("l") + " " + row.get("I"));
		List<String> listed = new ArrayList<>();
		for (Map<String, Double> row : PluginDriver.rows(new File(table + ".hkl"), section))
			listed.add(row.get("h") + " " + row.get("k") + " " + row.get("l") + " " + row.get("I"));
		assertEquals(kept, listed);
	}

	/** The 2D modes' SAVE writes bg scaled by the largest value of the column over the ZOLZ rows. */
	static void assertScaledBackground(List<Map<String, Double>> rows, String column) {
		// The maximum runs over every row passed in, edge and extinct nodes included, while only
		// inner rows are judged; with a maximum of 50 the bg must lie in 5000 ± 150.
		double max = rows.stream().mapToDouble(row -> row.get(column)).max().getAsDouble();
		for (Map<String, Double> row : PluginDriver.inner(rows))
			assertEquals(row.toString(), PluginDriver.BACKGROUND * max, row.get("bg"), 3 * max);
	}

	@Test
	public void circle1DMeasuresEveryNodeAndSaveWritesBothFiles() throws Exception {
		prepare(false, false);
		driver.runAll("checkboxCercle", "Circle 1D Mode done", "fieldTailleModeCercle", 30);
		File table = driver.save();
		List<String> out = Files.readAllLines(new File(table + ".out").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// The second and third lines after this marker must carry |a*| and |b*| in pixels:
		// hypot(64, 24) = 68.35 and hypot(-20, 68) = 70.88 for the default lattice.
		int last = out.indexOf(";---------------------- Final parameters -----------------------");
		assertTrue(out.get(last + 2), out.get(last + 2).contains("i.e. 68.3"));
		assertTrue(out.get(last + 3), out.get(last + 3).contains("i.e. 70.8"));
		List<Map<String, Double>> rows = rows(table, "ZOLZ");
		// 15 is half the typed size of 30, so every node more than 17 pixels inside each border
		// must be listed.
		PluginDriver.assertNodes(rows, 15, 0);
		for (Map<String, Double> row : PluginDriver.inner(rows)) {
			assertTrue(row.toString(), row.get("I") > 3000);
			// The background and its deviation match the pattern's 100 and noise of 3.
			assertEquals(row.toString(), PluginDriver.BACKGROUND, row.get("bg"), 2);
			assertEquals(row.toString(), 3, row.get("Sigma(bg)"), 1);
			// For I = 10000 and bg = 100 this expects sqrt(10100) ≈ 100.5, within 1.
			assertEquals(Math.sqrt(row.get("I") + row.get("bg")), row.get("Poisson(I)"), 1);
		}
		assertHklKeeps(table, "ZOLZ");
		// The pattern has no FOLZ spots and no HOLZ selection was made, so the section is empty.
		assertTrue(rows(table, "FOLZ").isEmpty());

		// SAVE cancelled after an earlier one writes nothing
		new File(table + ".out").delete();
		// The .out was removed first, so a file appearing now could only come from this SAVE.
		driver.press("buttonSave");
		PluginDriver.chooseFile(null);
		PluginDriver.idle();
		// idle lets any message the cancel might raise come up before the check.
		assertNull(PluginDriver.find(javax.swing.JOptionPane.class));
		assertFalse(new File(table + ".out").exists());
	}

	@Test
	public void line1DSamplesBothLinesBesideEachSpot() throws Exception {
		prepare(false, false);
		driver.runAll("checkboxLigne", "Line 1D Mode done", "fieldLongueurModeLigne", 20, "fieldEspaceModeLigne", 30,
				"fieldEpaisseur", 4);
		File table = driver.save();
		List<Map<String, Double>> rows = rows(table, "ZOLZ");
		// The judged radius, 20, is the typed length.
		PluginDriver.assertNodes(rows, 20, 0);
		for (Map<String, Double> row : PluginDriver.inner(rows)) {
			assertTrue(row.toString(), row.get("I") > 3000);
			// bg1 and bg2, the two lines beside the spot, must both read the pattern's background,
			// as must bg.
			for (String line : new String[] { "bg", "bg1", "bg2" })
				assertEquals(line + " " + row, PluginDriver.BACKGROUND, row.get(line), 2);
			for (String line : new String[] { "Sigma(bg)", "Sigma(bg1)", "Sigma(bg2)" })
				assertEquals(line + " " + row, 3, row.get(line), 1);
		}
		assertHklKeeps(table, "ZOLZ");
	}

	@Test
	public void line2DMeasuresABandAcrossEachSpot() throws Exception {
		prepare(false, false);
		driver.runAll("checkbox1D", "Line 2D Mode done", "fieldLongueurMode1D", 40, "fieldBFMode1D", 10);
		File table = driver.save();
		List<Map<String, Double>> rows = rows(table, "ZOLZ");
		PluginDriver.assertNodes(rows, 20, 0);
		for (Map<String, Double> row : PluginDriver.inner(rows)) {
			assertTrue(row.toString(), row.get("I") > 1000);
			assertTrue(row.toString(), row.get("n") > 0);
			assertEquals(row.toString(), PluginDriver.BACKGROUND, row.get("bg1"), 2);
			assertEquals(row.toString(), PluginDriver.BACKGROUND, row.get("bg2"), 2);
		}
		// Here bg is scaled by the largest n, so it is checked through assertScaledBackground
		// instead of against 100.
		assertScaledBackground(rows, "n");
		assertHklKeeps(table, "ZOLZ");
		// a second SAVE of the run writes the same table
		List<Map<String, Double>> again = rows(driver.save(), "ZOLZ");
		for (int i = 0; i < rows.size(); i++)
			assertEquals(rows.get(i), again.get(i));
	}

	@Test
	public void circle2DMeasuresEachSpotAndItsSize() throws Exception {
		prepare(false, false);
		driver.runAll("checkbox2D", "Circle 2D Mode done", "fieldTailleMode2D", 30, "fieldCouronneMode2D", 5);
		File table = driver.save();
		List<Map<String, Double>> rows = rows(table, "ZOLZ");
		PluginDriver.assertNodes(rows, 15, 0);
		for (Map<String, Double> row : PluginDriver.inner(rows)) {
			// The spot sums to about 5000 · 8π ≈ 125700 over its drawn square, far above 30000.
			assertTrue(row.toString(), row.get("I") > 30000);
			// where the spot, 5000 exp(-r^2 / 8) above the background, sinks into the crown's noise
			assertEquals(row.toString(), 7.5, row.get("Rx"), 1.5);
			// At r = 7.5 the spot stands 5000 exp(-56.25 / 8) ≈ 4.4 above the background, about
			// the noise deviation of 3.
			assertEquals(row.toString(), 7.5, row.get("Ry"), 1.5);
			// Rs is the radius of a disc with the row's Surface: a Surface of 176.7 gives Rs =
			// 7.5.
			assertEquals(row.toString(), Math.sqrt(row.get("Surface") / Math.PI), row.get("Rs"), 0.1);
		}
		assertScaledBackground(rows, "Surface");
		assertHklKeeps(table, "ZOLZ");
		// the node without a spot is measured, and left out of the .hkl list
		assertTrue(rows.stream().anyMatch(PluginDriver::isExtinct));
		assertFalse(PluginDriver.rows(new File(table + ".hkl"), "ZOLZ").stream().anyMatch(PluginDriver::isExtinct));
	}

	@Test
	public void folzSolzAndSatellitesGetTheirRows() throws Exception {
		driver.startOn(true, true);
		driver.selectLatticeAndHolz();
		// The satellite of spot (-1, -1) lies (QX, QY) = (32, 12) away from it.
		double x = PluginDriver.spotX(-1, -1), y = PluginDriver.spotY(-1, -1);
		driver.select("buttonSelectPhase", x, y, x + PluginDriver.QX, y + PluginDriver.QY);
		driver.type("fielPhaseT", 1);
		driver.runAll("checkboxCercle", "Circle 1D Mode done", "fieldTailleModeCercle", 30);
		File table = driver.save();
		// ZOLZ spots (m 0) and their satellites (m 1), then FOLZ (l + 1) and SOLZ (l + 2) rows
		double[][] expected = { { 0, 0, 4000 }, { 0, 1, 3000 }, { 1, 0, 3000 }, { 1, 1, 2000 }, { 2, 0, 2500 } };
		String[] sections = { "ZOLZ", "ZOLZ", "FOLZ", "FOLZ", "SOLZ" };
		for (int i = 0; i < expected.length; i++) {
			int count = 0;
			for (Map<String, Double> row : PluginDriver.inner(rows(table, sections[i])))
				if (row.get("m") == expected[i][1]) {
					count++;
					assertEquals(row.toString(), expected[i][0], row.get("l"), 1e-9);
					assertTrue(row.toString(), row.get("I") > expected[i][2]);
				}
			// More than 10 inner rows of each kind must be found.
			assertTrue(sections[i] + " m " + expected[i][1], count > 10);
		}
		// The .hkl rule is checked on the FOLZ section as well.
		assertHklKeeps(table, "FOLZ");
	}
}
