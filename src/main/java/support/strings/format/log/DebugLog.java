package support.strings.format.log;

/**
 * Small static helpers that the game's classes share.
 */
public class DebugLog {

	public static String concat(String first, String second) {
		return first + second;
	}
}
