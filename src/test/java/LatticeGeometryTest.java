/*
 * Checks RUN and the four measuring modes on two lattice shapes that PluginDriver.shape sets
 * before the pattern is made: one with a* along the image x axis and no noise, and one whose nodes
 * lie closer together than the default. Each test opens a synthetic pattern, selects the lattice,
 * runs, saves, and reads the saved .out table back as rows to check which nodes it lists.
 */
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs 7 to 12 on lattices of other shapes: one along an image axis, one denser than its scan. */
public class LatticeGeometryTest {

	final PluginDriver driver = new PluginDriver();

	@Test
	public void runEndsOnALatticeAlongAnImageAxis() throws Exception {
		// without noise the clicked spots on one row refine to the same y
		PluginDriver.shape(64, 0, -20, 68, 0);
		driver.startOn(false, false);
		driver.selectLattice();
		driver.press("buttonRun");
		// hypot(64, 0) = 64, so the first line of RUN's message must give 64 within 0.2.
		assertEquals(64, RunTest.number(PluginDriver.answer().split("\n")[0], "a* = "), 0.2);
		PluginDriver.assertNodes(PluginDriver.rows(new File(driver.save() + ".out"), "ZOLZ"), 0, 0);
	}

	@Test
	public void everyModeKeepsAllRowsOfALatticeDenserThanItsScan() throws Exception {
		// 71 nodes with their areas inside the image, where the scan's ranges are 8 by 8 nodes
		PluginDriver.shape(40, 40, -40, 40, 3);
		driver.startOn(true, false);
		driver.selectLatticeAndHolz();
		Object[][] modes = {
				{ "checkboxCercle", "Circle 1D Mode done", 15, "fieldTailleModeCercle", 30 },
				{ "checkboxLigne", "Line 1D Mode done", 20, "fieldLongueurModeLigne", 20, "fieldEspaceModeLigne", 30,
						"fieldEpaisseur", 4 },
				{ "checkbox1D", "Line 2D Mode done", 20, "fieldLongueurMode1D", 40, "fieldBFMode1D", 10 },
				{ "checkbox2D", "Circle 2D Mode done", 15, "fieldTailleMode2D", 30, "fieldCouronneMode2D", 5 } };
		String[] sections = { "ZOLZ", "FOLZ", "SOLZ" };
		for (Object[] mode : modes) {
			// Items from index 3 on are the field name and value pairs to type; mode[2] is only
			// the radius that assertNodes judges the ZOLZ rows by.
			driver.runAll((String) mode[0], (String) mode[1], Arrays.copyOfRange(mode, 3, mode.length));
			File table = new File(driver.save() + ".out");
			PluginDriver.assertNodes(PluginDriver.rows(table, "ZOLZ"), (Integer) mode[2], 0);
			// l = 1 is FOLZ and l = 2 is SOLZ; each must list more than 50 rows, each with that l
			// and each h k pair once.
			for (int l = 1; l < 3; l++) {
				List<Map<String, Double>> rows = PluginDriver.rows(table, sections[l]);
				assertTrue(mode[1] + " " + sections[l], rows.size() > 50);
				Set<String> nodes = new HashSet<>();
				for (Map<String, Double> row : rows) {
					assertEquals(mode[1] + " " + row, l, row.get("l"), 1e-9);
					assertTrue(mode[1] + " node twice: " + row, nodes.add(row.get("h") + " " + row.get("k")));
				}
			}
			// Unticks the mode's box, because a ticked mode leaves the other mode boxes disabled
			// and the next runAll must tick one.
			PluginDriver.click(driver.get((String) mode[0]), -1, -1);
		}
	}
}
