package shared.text.filter;

import support.chat.face.FaceCodes;

/**
 * Words as they come from the server and the words they stand for: the face codes that
 * FaceCodes sent out under another name.
 */
public class WordSubstitutions {
    public static String[] substitutes = FaceCodes.replacements;
    public static String[] originals = FaceCodes.codes;
}
