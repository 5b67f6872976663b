package emoji.res.data;

public class EmojiTable {
    public static int[] ids = {};
    public static int[] icons = {};
    public static String[] labels = {};
}
