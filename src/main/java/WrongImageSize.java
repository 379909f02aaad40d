/**
 * Checked exception raised when the loaded channel images differ in width or height.
 */
public class WrongImageSize extends Exception {
	private static final long serialVersionUID = 1L;
}
