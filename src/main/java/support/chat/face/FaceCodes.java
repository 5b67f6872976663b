package support.chat.face;

public class FaceCodes {
    public static String[] codes = {};
    public static String[] replacements = {};
}
