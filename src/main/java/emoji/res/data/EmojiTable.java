/*
 * Three parallel arrays of 24 entries each, all read by the same index: entry i pairs the number i
 * with one drawable and one bracketed code.
 */
package emoji.res.data;

import com.dranoto.sg.R;

/**
 * The faces of the chat dialog's grid: number, drawable and the code put into the text.
 */
public class EmojiTable {
    /**
     * Index i of every array must describe the same face; a new face has to be appended to all
     * three arrays, or lookups by index fall out of step.
     */
    public static int[] ids = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23
    };
    /**
     * The arrays are public, static and not final, so other code can replace them.
     */
    public static int[] icons = {
        R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005,
        R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011,
        R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017,
        R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023
    };
    /**
     * For example, index 5 gives id 5, R.drawable.f005 and the code "[f005]".
     */
    public static String[] labels = {
        "[f000]", "[f001]", "[f002]", "[f003]", "[f004]", "[f005]", "[f006]", "[f007]", "[f008]", "[f009]", "[f010]", "[f011]",
        "[f012]", "[f013]", "[f014]", "[f015]", "[f016]", "[f017]", "[f018]", "[f019]", "[f020]", "[f021]", "[f022]", "[f023]"
    };
}
