package shared.text.filter;

public class WordSubstitutions {
    public static String[] substitutes = {};
    public static String[] originals = {};
}
