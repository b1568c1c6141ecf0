/*
 * Holds parallel arrays with one entry per letter from A to Z, so a single index picks a letter's
 * case forms, spoken text, picture, outline and colour across all of them. For example, index 2
 * gives C, c, "C for Cat", pic_c, outline_c and letter_color_3. The tests index these arrays with
 * one shared position, so each array must keep 26 entries in the same order. The store links sit
 * alongside as plain constants.
 */
package util;

import com.alrinor.kidsabc.R;

/**
 * The letters A to Z and what goes with each, index for index: its spoken text, picture, colour
 * and outline; and the app's store links.
 */
public final class Alphabets {
    /**
     * Index 0 is A and 25 is Z, and this order fixes the index used by every other array here.
     */
    public static final String[] uppercase = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    /**
     * Lower-case forms at the same indices as uppercase.
     */
    public static final String[] lowercase = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };

    /**
     * names is the same array object as uppercase, not a copy. The elements of a final array can
     * still be changed, and a change through either name shows in both.
     */
    public static final String[] names = uppercase;

    /**
     * The tests expect the speech engine to receive these exact strings, e.g. index 0 gives "A for
     * Apple".
     */
    public static final String[] spokenTexts = {
            "A for Apple", "B for Ball", "C for Cat", "D for Dog", "E for Elephant",
            "F for Fish", "G for Goat", "H for Hat", "I for Ice cream", "J for Jug",
            "K for Kite", "L for Lion", "M for Mango", "N for Nest", "O for Orange",
            "P for Parrot", "Q for Queen", "R for Rabbit", "S for Sun", "T for Tree",
            "U for Umbrella", "V for Van", "W for Watch", "X for Xylophone", "Y for Yak",
            "Z for Zebra"
    };

    /**
     * Drawable ids of each letter's picture, from pic_a at index 0 to pic_z at 25; the tests match
     * displayed images against them by resource id.
     */
    public static final int[] images = {
            R.drawable.pic_a, R.drawable.pic_b, R.drawable.pic_c, R.drawable.pic_d, R.drawable.pic_e,
            R.drawable.pic_f, R.drawable.pic_g, R.drawable.pic_h, R.drawable.pic_i, R.drawable.pic_j,
            R.drawable.pic_k, R.drawable.pic_l, R.drawable.pic_m, R.drawable.pic_n, R.drawable.pic_o,
            R.drawable.pic_p, R.drawable.pic_q, R.drawable.pic_r, R.drawable.pic_s, R.drawable.pic_t,
            R.drawable.pic_u, R.drawable.pic_v, R.drawable.pic_w, R.drawable.pic_x, R.drawable.pic_y,
            R.drawable.pic_z
    };

    /**
     * Letter outlines to trace over on the practice board.
     */
    public static final int[] drawables = {
            R.drawable.outline_a, R.drawable.outline_b, R.drawable.outline_c, R.drawable.outline_d, R.drawable.outline_e,
            R.drawable.outline_f, R.drawable.outline_g, R.drawable.outline_h, R.drawable.outline_i, R.drawable.outline_j,
            R.drawable.outline_k, R.drawable.outline_l, R.drawable.outline_m, R.drawable.outline_n, R.drawable.outline_o,
            R.drawable.outline_p, R.drawable.outline_q, R.drawable.outline_r, R.drawable.outline_s, R.drawable.outline_t,
            R.drawable.outline_u, R.drawable.outline_v, R.drawable.outline_w, R.drawable.outline_x, R.drawable.outline_y,
            R.drawable.outline_z
    };

    /**
     * Colour resource ids, six colours in turn.
     */
    public static final int[] COLORS = {
            R.color.letter_color_1, R.color.letter_color_2, R.color.letter_color_3, R.color.letter_color_4,
            R.color.letter_color_5, R.color.letter_color_6, R.color.letter_color_1, R.color.letter_color_2,
            R.color.letter_color_3, R.color.letter_color_4, R.color.letter_color_5, R.color.letter_color_6,
            R.color.letter_color_1, R.color.letter_color_2, R.color.letter_color_3, R.color.letter_color_4,
            R.color.letter_color_5, R.color.letter_color_6, R.color.letter_color_1, R.color.letter_color_2,
            R.color.letter_color_3, R.color.letter_color_4, R.color.letter_color_5, R.color.letter_color_6,
            R.color.letter_color_1, R.color.letter_color_2
    };

    /**
     * The market: form opens the store app itself, while the https forms are what the home
     * screen's test expects once nothing handles the market URI.
     */
    public static final String APP_MARKET_URI = "market://details?id=com.alrinor.kidsabc";
    public static final String APP_WEB_URL = "https://play.google.com/store/apps/details?id=com.alrinor.kidsabc";
    /**
     * Searches by publisher instead of opening one app's details page.
     */
    public static final String MORE_APPS_MARKET_URI = "market://search?q=pub:Alrinor";
    public static final String MORE_APPS_WEB_URL = "https://play.google.com/store/search?q=pub:Alrinor";
}
