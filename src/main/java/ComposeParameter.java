/**
 * Holds the output path and the four channel input paths; a null field means that path was not
 * given.
 */
public class ComposeParameter {
	public String outputFileName = null;
	public String redChannelFileName = null;
	public String greenChannelFileName = null;
	public String blueChannelFileName = null;
	public String alphaChannelFileName = null;
	
	public ComposeParameter() {
		
	}
}
