/*
 * Tests Program.main, a command-line tool that builds one image from channels taken out of
 * separate image files and writes it to the -o path. It prints nothing on success and a single
 * error line otherwise. Each test writes solid-colour PNGs into a JUnit temporary folder, runs
 * main with System.out captured, and checks the printed text and one output pixel.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Every pixel of the width-by-2 image gets the same ARGB value; the width parameter lets a
	 * test make inputs of different sizes.
	 */
	private String image(String name, int width, int argb) throws Exception {
		BufferedImage image = new BufferedImage(width, 2, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, argb);
		File file = new File(dir.getRoot(), name);
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	private String run(String... args) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Restoring System.out in finally means a throwing main cannot leave the buffer in place
		// for later tests.
		System.setOut(new PrintStream(out, true));
		try {
			Program.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	public void composesEachChannelFromItsOwnFile() throws Exception {
		String rg = image("rg.png", 2, 0xFF1020FF);
		String b = image("b.png", 2, 0xFF0000C0);
		String a = image("a.png", 2, 0x7F000000);
		String out = new File(dir.getRoot(), "out.jpg").getPath();

		assertEquals("", run("-o", out, "-rg", rg, "-b", b, "-a", a));

		BufferedImage result = ImageIO.read(new File(out));
		// Red 0x10 and green 0x20 come from rg, blue 0xC0 from b and alpha 0x7F from a. The blue
		// 0xFF in rg and the zero colour in a are ignored, giving 0x7F1020C0.
		assertEquals(0x7F1020C0, result.getRGB(1, 1));

		assertEquals("", run("-o", out, "-rg", rg, "-b", b));
		// Without -a the output is opaque, with alpha 0xFF.
		assertEquals(0xFF1020C0, ImageIO.read(new File(out)).getRGB(1, 1));
	}

	@Test
	public void printsEachError() throws Exception {
		String r = image("r.png", 2, 0xFFFFFFFF);
		String narrow = image("narrow.png", 1, 0xFFFFFFFF);
		String out = new File(dir.getRoot(), "out.png").getPath();

		assertEquals("Blad w liscie parametrow", run("-r", r));
		assertEquals("Blad w liscie parametrow", run("-o", out));
		assertEquals("Blad w liscie parametrow", run("-o", out, "-r", r, "-r", r));
		assertEquals("Blad w liscie parametrow", run("-o", out, "-r"));
		assertEquals("Blad IO: Can't read input file!", run("-o", out, "-r", new File(dir.getRoot(), "missing.png").getPath()));
		// A 1-pixel-wide green input beside a 2-pixel-wide red one is rejected with the size
		// message.
		assertEquals("Zle wielkosci obrazkow", run("-o", out, "-r", r, "-g", narrow));
	}
}
