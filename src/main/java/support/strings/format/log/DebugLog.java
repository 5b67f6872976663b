/*
 * Static helpers: one joins two strings, one returns a StringBuilder seeded with text, and one
 * releases four images on a GameState in the order they are passed.
 */
package support.strings.format.log;

/**
 * Small static helpers that the game's classes share.
 */
public class DebugLog {

	public static String concat(String first, String second) {
		return first + second;
	}

	public static StringBuilder builder(String text) {
		return new StringBuilder(text);
	}

	public static void releaseImages(com.dranoto.sg.logic.GameState state, int a, int b, int c, int d) {
		state.releaseImage(a);
		state.releaseImage(b);
		state.releaseImage(c);
		state.releaseImage(d);
	}
}
