/*
 * Stand-in for the online score service. MenuCanvas.submitScore sends it the
 * sorted score table; it prints the line to standard output.
 */
public class ScoreReporter {
	public static void report(String scores) {
		System.out.println(scores);
	}
}
