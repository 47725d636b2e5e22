/*
 * Runs the EXTRAX_ plug-in inside a live ImageJ and acts on it the way a user does, and makes the
 * synthetic patterns the tests measure. Tests call start or startOn first; these close every
 * earlier window, run the plug-in and keep its frame in window, which get, press, type and image
 * then work on. Clicks go through the AWT event queue, while answer and chooseFile wait from the
 * test thread for the dialogs and choosers those clicks open. The pattern's geometry lives in
 * static fields read by pattern, spotX, spotY, assertNodes and inner, so shape must be called
 * before the pattern it is meant for.
 */
import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Drives the plug-in in a running ImageJ as a user does: it starts ImageJ, runs EXTRAX_ as ImageJ
 * runs it, clicks buttons, boxes and the image through the AWT event queue, and answers the
 * plug-in's dialogs and file choosers. It also makes the synthetic diffraction pattern.
 */
class PluginDriver {

	// Pattern: origin, the two ZOLZ lattice vectors, the FOLZ shift and the satellite shift, in
	// pixels, and the noise's deviation. A test may set another shape before it makes a pattern.
	static final double OX = 250.4, OY = 261.6;
	/**
	 * By default a* = (64, 24) and b* = (-20, 68), so spotX(1, 0) = 250.4 + 64 = 314.4.
	 */
	static double AX = 64, AY = 24, BX = -20, BY = 68;
	/**
	 * With the defaults FX = (32 - 20) / 3 = 4 and FY = (12 + 68) / 3 ≈ 26.7; shape recomputes
	 * both.
	 */
	static double FX = (AX / 2 + BX) / 3, FY = (AY / 2 + BY) / 3;
	/**
	 * Fixed from the default a* when the class loads, so shape leaves the satellite shift at (32,
	 * 12).
	 */
	static final double QX = AX / 2, QY = AY / 2;
	static final double BACKGROUND = 100;
	static double NOISE = 3;
	/** The ZOLZ node without a spot. */
	static final int[] EXTINCT = { 1, -1 };

	/**
	 * The plug-in's current frame; start sets it, and open replaces it with the frame OPEN brings
	 * up.
	 */
	Frame window;

	PluginDriver() {
		// One ImageJ serves every test in the JVM; it is made only while none is running.
		if (IJ.getInstance() == null)
			new ImageJ();
	}

	/** Plugins > EXTRAX: ImageJ runs the plug-in and the eXtraX window comes up. */
	PluginDriver start() {
		// Closing first keeps findWindow from returning a frame left by an earlier test.
		closeAll();
		IJ.runPlugIn("EXTRAX_", "");
		window = waitFor(() -> findWindow());
		return this;
	}

	/** Presses OPEN and picks the file in the chooser; waits for the new window. */
	void open(File file) {
		Frame old = window;
		press("buttonOpen");
		chooseFile(file);
		// A window other than the old one means OPEN has finished, since the old one may still be
		// showing for a moment.
		window = waitFor(() -> findWindow() != old ? findWindow() : null);
	}

	/** Starts the plug-in and opens a synthetic pattern with the given spots. */
	PluginDriver startOn(boolean folz, boolean satellites) throws Exception {
		start();
		open(pattern(folz, satellites));
		return this;
	}

	static Frame findWindow() {
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && "eXtraX".equals(f.getTitle()) && find(f, java.awt.ScrollPane.class) != null)
				return f;
		return null;
	}

	static void closeAll() {
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w != IJ.getInstance() && w.isVisible()) {
					// Clearing changes keeps ImageJ from asking to save a modified image as the
					// window closes.
					if (w instanceof ij.gui.ImageWindow)
						((ij.gui.ImageWindow) w).getImagePlus().changes = false;
					w.dispose();
				}
			return null;
		});
		ij.WindowManager.closeAllWindows();
	}

	ImagePlus image() {
		return ((ij.gui.ImageWindow) window).getImagePlus();
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) {
		try {
			// getDeclaredField looks only at the window's own class, not its superclasses; a
			// missing field fails the test.
			Field f = window.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(window);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void type(String field, Object text) {
		TextField t = get(field);
		// The text is set on the event thread, in order with the clicks that later read it.
		edt(() -> { t.setText(String.valueOf(text)); return null; });
	}

	/** Types the U/V of the three reference points. */
	void lattice(int... uv) {
		String[] names = { "fieldU1R", "fieldV1R", "fieldU2R", "fieldV2R", "fieldU3R", "fieldV3R" };
		for (int i = 0; i < 6; i++)
			type(names[i], uv[i]);
	}

	void press(String button) {
		click((Component) get(button), -1, -1);
	}

	/** A left click, pressed and released inside the component; x, y of -1 is its centre. */
	static void click(Component c, int x, int y) {
		// -1 means the middle: on a 100 by 30 button the click lands at 50, 15.
		int cx = x < 0 ? c.getWidth() / 2 : x, cy = y < 0 ? c.getHeight() / 2 : y;
		long t = System.currentTimeMillis();
		// As on the screen, what the press and release do (a box toggling) comes before the click.
		edt(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, cx, cy, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, cx, cy, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		idle();
		// The click is posted without waiting because its handler may open a modal dialog, which
		// would hold invokeAndWait until it closed; the following idle returns once the dialog's
		// own loop has run the queue.
		EventQueue.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, cx, cy, 1, false, MouseEvent.BUTTON1)));
		idle();
	}

	/** Clicks the image at a pixel position. */
	void clickImage(double x, double y) {
		ij.gui.ImageCanvas ic = ((ij.gui.ImageWindow) window).getCanvas();
		// The pixel position becomes canvas coordinates at the canvas's current zoom.
		click(ic, ic.screenXD(x), ic.screenYD(y));
	}

	/** Presses a SELECT button, answers its dialog and clicks the given pixel positions. */
	void select(String button, double... xy) {
		press(button);
		// Every SELECT first shows a message that must be closed before clicks reach the image.
		answer();
		for (int i = 0; i < xy.length; i += 2)
			clickImage(xy[i], xy[i + 1]);
	}

	/** Selects the three reference spots (1,0), (0,1), (1,1) and types their U/V. */
	void selectLattice() {
		// With the default lattice these spots sit at (314.4, 285.6), (230.4, 329.6) and (294.4,
		// 353.6).
		select("buttonSelect", spotX(1, 0), spotY(1, 0), spotX(0, 1), spotY(0, 1), spotX(1, 1), spotY(1, 1));
		lattice(1, 0, 0, 1, 1, 1);
	}

	/** With a size of 20, selects the lattice, ticks FOLZ + ZOLZ and selects the ZOLZ spot (2, 0) and its FOLZ spot. */
	void selectLatticeAndHolz() {
		// The size is typed before the selection, so the markers drawn for these clicks are 20
		// wide instead of 60.
		type("fieldTailleReseau", 20);
		selectLattice();
		// Ticking ZOLZ disables the FOLZ box, as SelectTest checks.
		click(get("checkboxZolz"), -1, -1);
		select("buttonSelectHolz", spotX(2, 0), spotY(2, 0), spotX(2, 0) + FX, spotY(2, 0) + FY);
	}

	/** Sets another lattice, its FOLZ shift and the noise, for the patterns made after. */
	static void shape(double ax, double ay, double bx, double by, double noise) {
		AX = ax;
		AY = ay;
		BX = bx;
		BY = by;
		// The FOLZ shift is recomputed from the new vectors by the same formula as the defaults.
		FX = (AX / 2 + BX) / 3;
		FY = (AY / 2 + BY) / 3;
		NOISE = noise;
	}

	/** Waits for a modal message, closes it with its button and returns its text. */
	static String answer() {
		// Waits until a showing JOptionPane appears in any window.
		JOptionPane pane = waitFor(() -> find(JOptionPane.class));
		String text = String.valueOf(pane.getMessage());
		// The first JButton found depth first closes the message.
		click(find(pane, JButton.class), -1, -1);
		// Waiting until the pane is gone keeps the next answer from finding the same one.
		waitFor(() -> pane.isShowing() ? null : pane);
		return text;
	}

	/** Picks the file in the open or save chooser, or cancels it for null. */
	static void chooseFile(File file) {
		JFileChooser fc = waitFor(() -> find(JFileChooser.class));
		edt(() -> {
			if (file == null)
				fc.cancelSelection();
			else {
				// approveSelection closes the chooser and hands the file to the plug-in.
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
			return null;
		});
	}

	static <T> T find(Class<T> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				T t = find(w, type);
				if (t != null)
					return t;
			}
		return null;
	}

	static <T> T find(Component c, Class<T> type) {
		// A match that is not showing is passed over and the search goes on into its children.
		if (type.isInstance(c) && c.isShowing())
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Waits until the condition gives a value, for 3 minutes at the most. */
	static <T> T waitFor(Callable<T> condition) {
		// Polls every 50 ms for up to 180000 ms; an exception from the condition ends the wait at
		// once as a failure.
		long end = System.currentTimeMillis() + 180000;
		try {
			while (System.currentTimeMillis() < end) {
				T t = condition.call();
				if (t != null)
					return t;
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	static <T> T edt(Callable<T> task) {
		// invokeAndWait returns nothing, so the result comes out through the AtomicReference;
		// called from the event thread itself, invokeAndWait throws.
		AtomicReference<T> result = new AtomicReference<>();
		try {
			EventQueue.invokeAndWait(() -> {
				try {
					result.set(task.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return result.get();
	}

	/** Lets the queued events run; a modal dialog they open lets this return. */
	static void idle() {
		try {
			// The sleep lets work posted from other threads reach the queue; the empty task
			// returns once everything queued before it has run.
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> { });
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Presses SAVE, names the file and returns the name, without the .out and .hkl that SAVE adds. */
	File save() throws IOException {
		// Each call makes its own temporary folder, so two SAVEs never write the same file.
		File file = new File(Files.createTempDirectory("extrax").toFile(), "table");
		press("buttonSave");
		chooseFile(file);
		// SAVE ends with this message, and answer closes it.
		assertEquals("Writing done", answer());
		return file;
	}

	/** Ticks a mode, types its fields (name, value pairs), presses RUN ALL and checks the mode's end message. */
	void runAll(String mode, String done, Object... fields) {
		// The mode box must be unticked beforehand, or this click unticks it.
		click((Component) get(mode), -1, -1);
		for (int i = 0; i < fields.length; i += 2)
			type((String) fields[i], fields[i + 1]);
		press("buttonRunAll");
		assertEquals(done, answer());
	}

	/**
	 * The rows of one section (ZOLZ, FOLZ or SOLZ) of a saved table, each a map from its column
	 * header to its value; g and d stand for the g and d columns.
	 */
	static List<Map<String, Double>> rows(File file, String section) throws IOException {
		List<Map<String, Double>> rows = new ArrayList<>();
		String current = null;
		String[] header = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
			// A marker such as ;----- ZOLZ ----- becomes ZOLZ once semicolons, dashes and spaces
			// are stripped, and rows after it belong to that section; in a header, a g or d token
			// followed by a bracket, such as g(unit), is cut to g, while Sigma(bg) and Poisson(I)
			// stay whole.
			if (line.startsWith(";---"))
				current = line.replaceAll("[;\\- ]", "");
			else if (line.startsWith(";h"))
				header = line.substring(1).trim().replaceAll("([gd])\\(\\S*", "$1").split("\\s+");
			else if (!line.startsWith(";") && !line.trim().isEmpty() && section.equals(current)) {
				String[] values = line.trim().split("\\s+");
				// Every data row must have as many values as the header it follows.
				assertEquals(line, header.length, values.length);
				Map<String, Double> row = new HashMap<>();
				for (int i = 0; i < values.length; i++)
					row.put(header[i], Double.parseDouble(values[i]));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Checks that the rows are the lattice nodes (h k l) = (u v 0), each once: every node whose
	 * measuring area of the given radius lies inside the image is there, and no node whose centre
	 * is outside it. Nodes within 2 pixels of either border are not judged.
	 */
	static void assertNodes(List<Map<String, Double>> rows, double radius, double l) {
		Set<String> found = new HashSet<>();
		for (Map<String, Double> row : rows) {
			assertEquals(l, row.get("l"), 1e-9);
			double u = row.get("h"), v = row.get("k");
			assertTrue("node twice: " + row, found.add(u + " " + v));
			// A margin of -2 lets a centre lie up to 2 pixels beyond the 512-pixel image.
			assertTrue("node outside: " + row, inside(spotX(u, v), spotY(u, v), -2));
		}
		// Covers u and v from -12 to 12, the range pattern draws, and never requires the origin;
		// for radius 15 a node is required once its centre is more than 17 pixels inside every
		// border.
		for (int u = -12; u <= 12; u++)
			for (int v = -12; v <= 12; v++)
				if ((u != 0 || v != 0) && inside(spotX(u, v), spotY(u, v), radius + 2))
					assertTrue("node missing: " + u + " " + v, found.contains((double) u + " " + (double) v));
	}

	/** The rows of nodes with a spot whose measuring areas lie well inside the image. */
	static List<Map<String, Double>> inner(List<Map<String, Double>> rows) {
		List<Map<String, Double>> inner = new ArrayList<>();
		// Drops the extinct node and any node within 30 pixels of a border.
		for (Map<String, Double> row : rows)
			if (!isExtinct(row) && inside(spotX(row.get("h"), row.get("k")), spotY(row.get("h"), row.get("k")), 30))
				inner.add(row);
		// More than 20 rows must remain, so the checks that follow are never over an empty list.
		assertTrue(inner.size() > 20);
		return inner;
	}

	static boolean isExtinct(Map<String, Double> row) {
		return row.get("h") == EXTINCT[0] && row.get("k") == EXTINCT[1];
	}

	static boolean inside(double x, double y, double margin) {
		// 512 is the side of every pattern made here.
		return x > margin && y > margin && x < 512 - margin && y < 512 - margin;
	}

	static double spotX(double u, double v) {
		return OX + u * AX + v * BX;
	}

	static double spotY(double u, double v) {
		return OY + u * AY + v * BY;
	}

	/**
	 * A 16-bit 512 x 512 pattern: background near 100 with a little noise and Gaussian spots on
	 * the oblique ZOLZ lattice; optionally FOLZ and SOLZ spots shifted by once and twice (FX, FY)
	 * and satellites shifted by (QX, QY), each kind of spot dimmer than the last. Every spot is
	 * brighter than the plug-in's 16-bit threshold, so its markers are drawn black, and every
	 * spot is 27 pixels or more from the next one. The ZOLZ node EXTINCT has no spot.
	 */
	static File pattern(boolean folz, boolean satellites) throws Exception {
		return pattern(folz, satellites, false);
	}

	/** The same pattern, in 32-bit floats where floats is true. */
	static File pattern(boolean folz, boolean satellites, boolean floats) throws Exception {
		int size = 512;
		float[] pixels = new float[size * size];
		// A fixed seed gives the same noise in every pattern of the same shape.
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (float) (BACKGROUND + NOISE * random.nextGaussian());
		// The extinct node loses only its ZOLZ spot, where k + m = 0, and keeps its FOLZ, SOLZ and
		// satellite spots; peaks run 5000 for ZOLZ, 4000 for its satellite, 4200 for FOLZ, 3400
		// for SOLZ, 3200 and 2400 for their satellites.
		for (int u = -12; u <= 12; u++)
			for (int v = -12; v <= 12; v++)
				for (int m = 0; m <= (folz ? 2 : 0); m++)
					for (int k = 0; k <= (satellites ? 1 : 0); k++)
						if (u != EXTINCT[0] || v != EXTINCT[1] || k + m > 0)
							spot(pixels, size, spotX(u, v) + m * FX + k * QX, spotY(u, v) + m * FY + k * QY,
								5000 - 1000 * k - 800 * m);
		ImageProcessor ip = floats ? new FloatProcessor(size, size, pixels) : new ShortProcessor(size, size);
		// For 16 bits each float sum is rounded into its pixel one by one.
		if (!floats)
			for (int i = 0; i < pixels.length; i++)
				ip.set(i, Math.round(pixels[i]));
		File file = new File(Files.createTempDirectory("extrax").toFile(), "pattern.tif");
		IJ.saveAsTiff(new ImagePlus("pattern", ip), file.getPath());
		return file;
	}

	static void spot(float[] pixels, int size, double x, double y, double amplitude) {
		// Only a 17 by 17 square around the centre is drawn, where the spot has fallen to exp(-64
		// / 8) ≈ 0.0003 of its peak 8 pixels out; pixels outside the image are skipped.
		for (int i = (int) x - 8; i <= (int) x + 8; i++)
			for (int j = (int) y - 8; j <= (int) y + 8; j++)
				if (i >= 0 && j >= 0 && i < size && j < size)
					pixels[j * size + i] += amplitude * Math.exp(-((i - x) * (i - x) + (j - y) * (j - y)) / 8);
	}
}
