/*
 * Checks RUN: that it refuses aligned reference points, that its message gives a*, b* and gamma*
 * from the three selected spots, and that a SAVE with no mode ticked lists every node with its g
 * and d. Expected values are worked out from PluginDriver's lattice vectors and the default
 * calibration fields.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job 7, and SAVE with no mode ticked (job 13): RUN's initial parameters and its node list. */
public class RunTest {

	/**
	 * The default fieldCalibAng over fieldCalibPix, about 0.00152 per pixel.
	 */
	static final double CALIBRATION = 3.1134 / 2048;

	final PluginDriver driver = new PluginDriver();

	@Test
	public void alignedPointsAreRefused() throws Exception {
		driver.startOn(false, false);
		// (0,0), (1,1) and (2,2) lie on one line; RUN and RUN ALL must both refuse them.
		driver.lattice(0, 0, 1, 1, 2, 2);
		driver.press("buttonRun");
		assertTrue(PluginDriver.answer().startsWith("The points are aligned !"));
		driver.press("buttonRunAll");
		assertTrue(PluginDriver.answer().startsWith("The points are aligned !"));
	}

	@Test
	public void runGivesTheLatticeAndSaveListsItsNodes() throws Exception {
		driver.startOn(false, false);
		driver.selectLattice();
		driver.press("buttonRun");
		double a = Math.hypot(PluginDriver.AX, PluginDriver.AY), b = Math.hypot(PluginDriver.BX, PluginDriver.BY);
		// For the default vectors the dot product is 64 · (-20) + 24 · 68 = 352, over 68.35 ·
		// 70.88, which gives gamma* ≈ 85.8 degrees.
		double gamma = Math.toDegrees(Math.acos((PluginDriver.AX * PluginDriver.BX + PluginDriver.AY * PluginDriver.BY) / a / b));
		String[] lines = PluginDriver.answer().split("\n");
		assertEquals(a, number(lines[0], "a* = "), 0.2);
		assertEquals(b, number(lines[1], "b* = "), 0.2);
		assertEquals(a * CALIBRATION, number(lines[2], "a* = "), 1e-3);
		assertEquals(b * CALIBRATION, number(lines[3], "b* = "), 1e-3);
		assertEquals(gamma, number(lines[4], "gamma* = "), 0.2);

		File table = driver.save();
		List<Map<String, Double>> rows = PluginDriver.rows(new File(table + ".out"), "ZOLZ");
		PluginDriver.assertNodes(rows, 0, 0);
		for (Map<String, Double> row : rows) {
			// g is the node's pixel distance from the origin times the calibration, allowed 2
			// pixels' worth of error.
			double g = Math.hypot(row.get("h") * PluginDriver.AX + row.get("k") * PluginDriver.BX,
					row.get("h") * PluginDriver.AY + row.get("k") * PluginDriver.BY) * CALIBRATION;
			assertEquals(g, row.get("g"), 2 * CALIBRATION);
			// d must equal 1 / g within 0.1 percent.
			assertEquals(1 / row.get("g"), row.get("d"), 1e-3 * row.get("d"));
		}
		// the .hkl list has no rows without a mode
		for (String line : Files.readAllLines(new File(table + ".hkl").toPath()))
			assertTrue(line, line.startsWith(";"));

		// a second RUN lists the nodes afresh
		driver.press("buttonRun");
		PluginDriver.answer();
		// An equal row count after a second RUN shows the list was rebuilt rather than added to.
		assertEquals(rows.size(), PluginDriver.rows(new File(driver.save() + ".out"), "ZOLZ").size());
	}

	static double number(String line, String prefix) {
		assertTrue(line, line.startsWith(prefix));
		// Keeps the text after the prefix up to the first character other than a digit, minus or
		// point, so a line a* = 68.35 px gives 68.35.
		return Double.parseDouble(line.substring(prefix.length()).split("[^-0-9.]")[0]);
	}
}
