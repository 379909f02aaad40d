/*
 * Builds one PNG whose red, green, blue and alpha channels are each taken from a separate input
 * image. main parses the arguments into a ComposeParameter, loads each named file, and requires
 * all loaded images to share one width and height. composeImages then fills the output pixel by
 * pixel, and ImageIO writes it to the -o path. Bad arguments, I/O failures and size mismatches are
 * caught in main and reported by a printed message.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Program {
	public static void main(String[] args) {
		try {
			ComposeParameter parameters = ParseParameters(args);
			BufferedImage r = (parameters.redChannelFileName != null) ? LoadImage(parameters.redChannelFileName) : null;
			BufferedImage g = (parameters.greenChannelFileName != null) ? LoadImage(parameters.greenChannelFileName) : null;
			BufferedImage b = (parameters.blueChannelFileName != null) ? LoadImage(parameters.blueChannelFileName) : null;
			BufferedImage a = (parameters.alphaChannelFileName != null) ? LoadImage(parameters.alphaChannelFileName) : null;
			
			// At least one image is non-null here, because parsing demands a channel file and
			// LoadImage throws instead of returning null, so neither size can keep its -1 start
			// value; a mismatch throws before any output is built.
			int width = getImageWidth(r, g, b, a);
			int height = getImageHeight(r, g, b, a);
			
			BufferedImage output = composeImages(width, height, r, g, b, a);
			
			File outputfile = new File(parameters.outputFileName);
			// The format is PNG whatever extension the output name has.
			ImageIO.write(output, "png", outputfile);
			
		} catch(IllegalArgumentException e) {
			System.out.println("Blad w liscie parametrow");
		} catch(IOException e) {
			System.out.println("Blad IO: " + e.getMessage());
		} catch(WrongImageSize e) {
			System.out.println("Zle wielkosci obrazkow");
		}
	}
	
	/**
	 * Arguments are read left to right, and each option takes the next argument as its value. For
	 * example, "-rg x.png -b y.png -o out.png" takes red and green from x.png and blue from y.png.
	 * Giving a channel or the output twice, a missing value, no -o, or no channel file at all
	 * throws IllegalArgumentException. An argument that is not used as a value is skipped.
	 */
	private static ComposeParameter ParseParameters(String[] args) throws IllegalArgumentException {
		ComposeParameter parameters = new ComposeParameter();
		
		for(int index = 0; index < args.length; index++) {
			if(args[index].equals("-o")) {
				index++;
								
				if(index == args.length)
					throw new IllegalArgumentException();
				
				if(parameters.outputFileName != null)
					throw new IllegalArgumentException();
			
				parameters.outputFileName = args[index];
			} else if(args[index].startsWith("-")) {
				// an option such as "-rg" assigns the next argument to every channel it names
				Boolean r = args[index].contains("r");
				Boolean g = args[index].contains("g");
				Boolean b = args[index].contains("b");
				Boolean a = args[index].contains("a");
				
				// The next argument is consumed even when the option names no channel letter, as
				// with "-x".
				index++;
				
				// Without this check, args[index] below would throw
				// ArrayIndexOutOfBoundsException, which main does not catch.
				if(index == args.length && (r || g || b || a))
					throw new IllegalArgumentException();
				
				if(r) {
					if(parameters.redChannelFileName != null)
						throw new IllegalArgumentException();
					
					parameters.redChannelFileName = args[index];
				}
				
				if(g) {
					if(parameters.greenChannelFileName != null)
						throw new IllegalArgumentException();
					
					parameters.greenChannelFileName = args[index];
				}
				
				if(b) {
					if(parameters.blueChannelFileName != null)
						throw new IllegalArgumentException();
					
					parameters.blueChannelFileName = args[index];
				}
				
				if(a) {
					if(parameters.alphaChannelFileName != null)
						throw new IllegalArgumentException();
					
					parameters.alphaChannelFileName = args[index];
				}
			}
		}
		
		if(parameters.outputFileName == null)
			throw new IllegalArgumentException();
		
		if(parameters.redChannelFileName == null && parameters.greenChannelFileName == null && 
		   parameters.blueChannelFileName == null && parameters.alphaChannelFileName == null)
			throw new IllegalArgumentException();

		return parameters;
	}
	
	private static BufferedImage LoadImage(String fileName) throws IOException {
		BufferedImage image = ImageIO.read(new File(fileName));
		// ImageIO gives null for a format that no reader knows.
		if(image == null)
			throw new IOException("Unsupported image format: " + fileName);
		return image;
	}
	
	/**
	 * -1 means no image has been seen yet; the first non-null image in r, g, b, a order sets the
	 * width and every later one must match it, so red 100 wide with blue 120 wide throws at the
	 * blue check.
	 */
	private static int getImageWidth(BufferedImage r, BufferedImage g, BufferedImage b, BufferedImage a) throws WrongImageSize {
		int width = -1;
		
		if(r != null) {
			if(width >= 0 && r.getWidth() != width)
				throw new WrongImageSize();
			
			width = r.getWidth();
		}
		
		if(g != null) {
			if(width >= 0 && g.getWidth() != width)
				throw new WrongImageSize();
			
			width = g.getWidth();
		}
		
		if(b != null) {
			if(width >= 0 && b.getWidth() != width)
				throw new WrongImageSize();
			
			width = b.getWidth();
		}

		if(a != null) {
			if(width >= 0 && a.getWidth() != width)
				throw new WrongImageSize();
			
			width = a.getWidth();
		}
		
		return width;
	}
	
	
	private static int getImageHeight(BufferedImage r, BufferedImage g, BufferedImage b, BufferedImage a) throws WrongImageSize {
		int height = -1;
		
		if(r != null) {
			if(height >= 0 && r.getHeight() != height)
				throw new WrongImageSize();
			
			height = r.getHeight();
		}
		
		if(g != null) {
			if(height >= 0 && g.getHeight() != height)
				throw new WrongImageSize();
			
			height = g.getHeight();
		}
		
		if(b != null) {
			if(height >= 0 && b.getHeight() != height)
				throw new WrongImageSize();
			
			height = b.getHeight();
		}

		if(a != null) {
			if(height >= 0 && a.getHeight() != height)
				throw new WrongImageSize();
			
			height = a.getHeight();
		}
		
		return height;
	}
	
	/**
	 * Each output channel comes from the matching component of its own file. A channel with no
	 * file is 0; with no alpha file the output has no alpha channel, so it stays opaque.
	 */
	private static BufferedImage composeImages(int width, int height, 
			  BufferedImage r, BufferedImage g, BufferedImage b, BufferedImage a)
	{
		BufferedImage output = new BufferedImage(width, height, (a != null) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				// getRGB returns the pixel in default ARGB form, so gray or indexed files work
				// too: a gray value of 128 yields red 128.
				int red = (r != null) ? new Color(r.getRGB(x, y)).getRed() : 0;
				int green = (g != null) ? new Color(g.getRGB(x, y)).getGreen() : 0;
				int blue = (b != null) ? new Color(b.getRGB(x, y)).getBlue() : 0;
				// The true flag keeps the alpha byte, so alpha comes from the alpha file's own
				// transparency, not its brightness, and an opaque file gives 255 everywhere.
				int alpha = (a != null) ? new Color(a.getRGB(x, y), true).getAlpha() : 0;
				
				Color color = new Color(red, green, blue, alpha);
				
				output.setRGB(x, y, color.getRGB());
			}
		}
		
		return output;
	}
}
