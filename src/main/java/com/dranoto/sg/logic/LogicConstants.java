/*
 * Holds shared static data and no logic: a few mutable settings that any class can read and
 * reassign, many final arrays of signed bytes, a position-indexed table of integer resource
 * identifiers, two short tables, and two lists of Android permission names. All of it is set up
 * once, during class initialization on the first active use of LogicConstants, and later reads see
 * whatever was last assigned. Many byte arrays repeat runs of bytes found in other arrays, as
 * noted at each one, so changing a shared run means editing every array that contains it.
 */
package com.dranoto.sg.logic;

public class LogicConstants {

	/**
	 * These six fields are neither final nor constant expressions, so the compiler does not inline
	 * them into callers; every read goes to the field, and any assignment is seen by later reads
	 * from any class.
	 */
	public static String defaultString = "";
	public static int channel = 100;
	/**
	 * A short holds -32768..32767, so if this is incremented past 32767 it wraps to -32768 rather
	 * than failing.
	 */
	public static short counterShort = 0;
	public static boolean flagEnabled = false;
	public static int clientChannelId = 620;
	public static String buildTag = "";
	
	public static final byte[] encodedBytesC = {}; // empty string
    /**
     * Each array here is final only as a reference; its elements can still be overwritten, and
     * every reader shares the same array. Java bytes are signed, so every entry lies in -128..127,
     * and a negative entry such as -67 stands for the unsigned byte 189 (-67 + 256). No charset is
     * attached to any of these arrays.
     */
    public static final byte[] encodedBytesD = {-67, -16, 58};
    public static final byte[] encodedBytesE = {-46, -8, 58};
    public static final byte[] encodedBytesF = {-75, -38};
    public static final byte[] encodedBytesG = {-46, -77};
    public static final byte[] encodedBytesH = {-53, -94, -48, -62};
    /**
     * Arrays I, J, K and L are each 34 bytes and match at every position except indices 24 to 27.
     * That four-byte slot sits between the 60 at index 23 and the 62 at index 24 of the trailing
     * run, so an edit to the shared prefix or suffix must be made in all four.
     */
    public static final byte[] encodedBytesI = {-41, -13, -45, -46, -68, -4, -69, -14, -75, -29, -69, -9, -76, -53, -76, -90, 44, -57, -48, -69, -69, -75, -67, 60, -56, -53, -50, -17, 62, -41, -76, -52, -84, 46};
    public static final byte[] encodedBytesJ = {-41, -13, -45, -46, -68, -4, -69, -14, -75, -29, -69, -9, -76, -53, -76, -90, 44, -57, -48, -69, -69, -75, -67, 60, -55, -24, -54, -87, 62, -41, -76, -52, -84, 46};
    public static final byte[] encodedBytesK = {-41, -13, -45, -46, -68, -4, -69, -14, -75, -29, -69, -9, -76, -53, -76, -90, 44, -57, -48, -69, -69, -75, -67, 60, -46, -58, -74, -81, 62, -41, -76, -52, -84, 46};
    public static final byte[] encodedBytesL = {-41, -13, -45, -46, -68, -4, -69, -14, -75, -29, -69, -9, -76, -53, -76, -90, 44, -57, -48, -69, -69, -75, -67, 60, -71, -90, -60, -36, 62, -41, -76, -52, -84, 46};
    public static final byte[] encodedBytesM = {-80, -76, -42, -48, -68, -28, -68, -4, -73, -75, -69, -40};
    /**
     * The last eight bytes of N are the whole of encodedBytesA0, and O and UpperV end with the
     * same eight bytes.
     */
    public static final byte[] encodedBytesN = {-80, -76, -56, -50, -46, -30, -68, -4, -67, -8, -56, -21, -45, -50, -49, -73};
    public static final byte[] encodedBytesO = {-75, -29, -69, -9, -58, -63, -60, -69, -67, -8, -56, -21, -45, -50, -49, -73};
    /**
     * Same eight bytes as encodedBytesUpperC1, but a separate array, so a write to one leaves the
     * other unchanged.
     */
    public static final byte[] encodedBytesP = {-65, -20, -53, -39, -67, -8, -56, -21};
    /**
     * Q is encodedBytesUpperE0 followed by four 63s, and R is encodedBytesUpperF0 followed by the
     * same four 63s. Each 7-byte array is therefore a 3-byte array with a fixed 4-byte tail.
     */
    public static final byte[] encodedBytesQ = {-47, -86, 58, 63, 63, 63, 63};
    public static final byte[] encodedBytesR = {-66, -85, 58, 63, 63, 63, 63};
    public static final byte[] encodedBytesS = {-53, -39, -74, -56, -50, -76, -42, -86};
    public static final byte[] encodedBytesT = {-66, -83, -47, -23};
    public static final byte[] encodedBytesU = {-71, -36, -68, -46};
    public static final byte[] encodedBytesV = {-46, -67, -71, -35};
    public static final byte[] encodedBytesW = {-71, -35, -26, -28};
    public static final byte[] encodedBytesX = {-57, -82, -41, -81};
    public static final byte[] encodedBytesY = {-54, -48, -77, -95};
    public static final byte[] encodedBytesZ = {-71, -29, -77, -95};
    public static final byte[] encodedBytesUpperA = {-43, -67, -77, -95};
    public static final byte[] encodedBytesUpperB = {-71, -39, -72, -82};
    public static final byte[] encodedBytesUpperC = {-52, -6, -67, -77, -58, -52};
    public static final byte[] encodedBytesUpperD = {-50, -28, -58, -9, -75, -22};
    public static final byte[] encodedBytesUpperE = {-65, -41, -61, -19};
    public static final byte[] encodedBytesUpperF = {-51, -38, -79, -90};
    public static final byte[] encodedBytesUpperG = {-79, -90, -78, -40};
    public static final byte[] encodedBytesUpperH = {-80, -17, -42, -6, -54, -71, -43, -33, 58};
    public static final byte[] encodedBytesUpperI = {-69, -15, -56, -95, -67, -16, -41, -87};
    public static final byte[] encodedBytesUpperJ = {-56, -50, -50, -15, -80, -17, -42, -6, -54, -71, -43, -33};
    public static final byte[] encodedBytesUpperK = {-48, -44, -79, -16, 58};
    /**
     * UpperL and UpperP are 24 bytes each and share their first 20 bytes. UpperL's last four bytes
     * are the first four of encodedBytesUpperK, whose fifth byte, 58, is dropped here.
     */
    public static final byte[] encodedBytesUpperL = {-57, -21, -47, -95, -44, -15, -44, -38, -45, -50, -49, -73, -42, -48, -67, -57, -55, -85, -75, -60, -48, -44, -79, -16};
    public static final byte[] encodedBytesUpperM = {-60, -48};
    public static final byte[] encodedBytesUpperN = {-59, -82};
    public static final byte[] encodedBytesUpperO = {-42, -80, -46, -75, 58};
    /**
     * The last four bytes equal the first four of encodedBytesUpperO, without its trailing 58.
     */
    public static final byte[] encodedBytesUpperP = {-57, -21, -47, -95, -44, -15, -44, -38, -45, -50, -49, -73, -42, -48, -67, -57, -55, -85, -75, -60, -42, -80, -46, -75};
    public static final byte[] encodedBytesUpperQ = {-50, -28, -54, -65};
    public static final byte[] encodedBytesUpperR = {-50, -60, -56, -53};
    public static final byte[] encodedBytesUpperS = {-46, -20, -56, -53};
    public static final byte[] encodedBytesUpperT = {-51, -73, -49, -15, 58};
    /**
     * Shares its first 18 bytes with UpperL and UpperP. Its last four bytes are the first four of
     * encodedBytesUpperT, again without the trailing 58.
     */
    public static final byte[] encodedBytesUpperU = {-57, -21, -47, -95, -44, -15, -44, -38, -45, -50, -49, -73, -42, -48, -67, -57, -55, -85, -54, -71, -45, -61, -75, -60, -51, -73, -49, -15};
    public static final byte[] encodedBytesUpperV = {-76, -76, -67, -88, -67, -57, -55, -85, -67, -8, -56, -21, -45, -50, -49, -73};
    /**
     * Bytes 2 to 5 of this array are exactly logoutText, so the two must change together if they
     * are to stay aligned.
     */
    public static final byte[] logoutPromptText = {-46, -86, -75, -57, -77, -10, -75, -79, -57, -80, -67, -57, -55, -85, -62, -16, 63};
    public static final byte[] logoutText = {-75, -57, -77, -10};
    public static final byte[] encodedBytesUpperY = {-55, -3, -68, -74, -69, -71, -48, -24, -66, -83, -47, -23, 58};
    public static final byte[] taskHintText = {-75, -29, -69, -9, 39, -71, -90, -60, -36, 39, -42, -48, -75, -60, 39, -56, -50, -50, -15, 39, -65, -55, -46, -44, -78, -23, -47, -81, -75, -79, -57, -80, -56, -50, -50, -15, -52, -31, -54, -66, -59, -74, 46};
    /**
     * Also found as the final eight bytes of N, O and UpperV.
     */
    public static final byte[] encodedBytesA0 = {-67, -8, -56, -21, -45, -50, -49, -73};
    public static final byte[] encodedBytesB0 = {-44, -38, -49, -33, -51, -26, -68, -46, 58};
    public static final byte[] encodedBytesC0 = {-57, -8};
    public static final byte[] encodedBytesD0 = {-59, -55};
    public static final byte[] encodedBytesE0 = {-55, -52};
    public static final byte[] encodedBytesF0 = {-54, -64};
    public static final byte[] encodedBytesG0 = {-73, -2, -50, -15, -58, -9, -61, -69, -45, -48, -49, -20, -45, -90, 44, -57, -21, -55, -44, -70, -13, -42, -40, -54, -44, 33};
    public static final byte[] networkErrorText = {-51, -8, -62, -25, -46, -20, -77, -93, 44, -57, -21, -78, -23, -65, -76, -51, -8, -62, -25, -57, -23, -65, -10};
    /**
     * Same four bytes as encodedBytesUpperM1, held in a distinct array.
     */
    public static final byte[] encodedBytesI0 = {-73, -75, -69, -40};
    public static final byte[] encodedBytesJ0 = {-56, -95, -49, -5};
    public static final byte[] encodedBytesK0 = {-56, -73, -74, -88};
    public static final byte[] detailsText = {-49, -22, -49, -72, -41, -54, -63, -49};
    public static final byte[] encodedBytesM0 = {-72, -4, -74, -32, 40};
    public static final byte[] encodedBytesN0 = {41};
    public static final byte[] encodedBytesO0 = {-43, -67, -74, -73};
    public static final byte[] encodedBytesP0 = {-74, -44, -69, -80};
    /**
     * Q0 and R0 are 16 bytes each and differ only in their first four bytes; from index 4 onward
     * they are identical.
     */
    public static final byte[] encodedBytesQ0 = {-76, -90, -64, -19, -42, -48, 44, -57, -21, -55, -44, -70, -14, 46, 46, 46};
    public static final byte[] encodedBytesR0 = {-41, -68, -79, -72, -42, -48, 44, -57, -21, -55, -44, -70, -14, 46, 46, 46};
    public static final byte[] encodedBytesS0 = {-73, -94, -47, -44};
    public static final byte[] encodedBytesT0 = {-65, -43};
    public static final byte[] encodedBytesU0 = {-48, -62, -67, -88, -67, -57, -55, -85};
    public static final byte[] encodedBytesV0 = {-74, -44, -43, -13};
    public static final byte[] encodedBytesW0 = {-71, -91, -69, -9};
    public static final byte[] encodedBytesX0 = {-68, -68, -60, -36};
    public static final byte[] encodedBytesY0 = {-43, -48, -67, -75};
    public static final byte[] encodedBytesZ0 = {-50, -17, -58, -73};
    public static final byte[] encodedBytesUpperA0 = {-43, -48, -67, -85};
    public static final byte[] encodedBytesUpperB0 = {-52, -45, -59, -36};
    public static final byte[] encodedBytesUpperC0 = {-73, -64, -45, -7};
    public static final byte[] encodedBytesUpperD0 = {45, -77, -10, -43, -48};
    /**
     * Prefix of encodedBytesQ. The same relation holds between encodedBytesUpperF0 and
     * encodedBytesR.
     */
    public static final byte[] encodedBytesUpperE0 = {-47, -86, 58};
    public static final byte[] encodedBytesUpperF0 = {-66, -85, 58};
    public static final byte[] encodedBytesUpperG0 = {-53, -39, -74, -56, -75, -38};
    public static final byte[] encodedBytesUpperH0 = {-41, -44, -74, -81};
    public static final byte[] encodedBytesUpperI0 = {-54, -42, -74, -81};
    public static final byte[] encodedBytesUpperJ0 = {-58, -43, -51, -88, -71, -91, -69, -9};
    public static final byte[] encodedBytesUpperK0 = {-79, -87, -69, -9, -71, -91, -69, -9};
    public static final byte[] encodedBytesUpperL0 = {-42, -62, -61, -4, -71, -91, -69, -9};
    public static final byte[] encodedBytesUpperM0 = {-73, -94, -74, -81, -73, -76, -69, -9};
    public static final byte[] encodedBytesUpperN0 = {-73, -76, -43, -16, -71, -91, -69, -9};
    public static final byte[] encodedBytesUpperO0 = {-74, -66, -48, -44, -73, -94, -41, -9};
    public static final byte[] encodedBytesUpperP0 = {-54, -71, -45, -61, -46, -87, -58, -73};
    public static final byte[] encodedBytesUpperQ0 = {-55, -31, -61, -4, -46, -69, -69, -9};
    public static final byte[] encodedBytesUpperR0 = {-70, -12, -73, -25, -69, -67, -45, -22};
    public static final byte[] encodedBytesUpperS0 = {-69, -83, -75, -40, -50, -86, -64, -50};
    public static final byte[] encodedBytesUpperT0 = {-61, -18, -54, -42, -69, -40, -76, -70};
    public static final byte[] encodedBytesUpperU0 = {-58, -8, -77, -27, -74, -73, -59, -93};
    public static final byte[] encodedBytesUpperV0 = {-47, -3, -69, -16, -63, -57, -44, -83};
    public static final byte[] encodedBytesUpperW0 = {-63, -90, -59, -4, -69, -86, -55, -67};
    public static final byte[] encodedBytesUpperX0 = {-59, -59, -55, -67, -75, -71, -70, -93};
    public static final byte[] encodedBytesUpperY0 = {-77, -61, -69, -16, -76, -14, -67, -39};
    public static final byte[] encodedBytesUpperZ0 = {-53, -60, -61, -26, -77, -2, -72, -24};
    public static final byte[] encodedBytesA1 = {-50, -27, -64, -41, -70, -28, -74, -91};
    public static final byte[] encodedBytesB1 = {-50, -41, -71, -58, -68, -85, -74, -66};
    public static final byte[] encodedBytesC1 = {-71, -52, -56, -12, -67, -16, -52, -64};
    public static final byte[] encodedBytesD1 = {-67, -16, -78, -11, -51, -47, -65, -57};
    public static final byte[] encodedBytesE1 = {-69, -39, -52, -20, -61, -16, -75, -40};
    public static final byte[] encodedBytesF1 = {-63, -24, -78, -88, -50, -94, -78, -67};
    public static final byte[] encodedBytesG1 = {-80, -75, -74, -56, -77, -62, -78, -42};
    public static final byte[] encodedBytesH1 = {-47, -95, -44, -15, -68, -68, -60, -36};
    public static final byte[] encodedBytesI1 = {-75, -56, -76, -3, -74, -44, -73, -67, -77, -10, -43, -48};
    public static final byte[] encodedBytesJ1 = {-50, -76, -42, -86};
    public static final byte[] encodedBytesK1 = {-48, -62, -54, -42, -76, -27};
    /**
     * From L1 through Y1, every 4-byte array except T1 ends with the pair -42, -35. Only the first
     * two bytes vary from one array to the next.
     */
    public static final byte[] encodedBytesL1 = {-48, -20, -42, -35};
    public static final byte[] encodedBytesM1 = {-47, -17, -42, -35};
    public static final byte[] encodedBytesN1 = {-57, -32, -42, -35};
    public static final byte[] encodedBytesO1 = {-68, -67, -42, -35};
    public static final byte[] encodedBytesP1 = {-39, -16, -42, -35};
    public static final byte[] encodedBytesQ1 = {-44, -91, -42, -35};
    public static final byte[] encodedBytesR1 = {-78, -94, -42, -35};
    public static final byte[] encodedBytesS1 = {-45, -60, -42, -35};
    /**
     * Breaks the -42, -35 ending shared by its neighbours; its last pair is -63, -91.
     */
    public static final byte[] encodedBytesT1 = {-53, -66, -63, -91};
    public static final byte[] encodedBytesU1 = {-45, -70, -42, -35};
    public static final byte[] encodedBytesV1 = {-63, -71, -42, -35};
    public static final byte[] encodedBytesW1 = {-67, -69, -42, -35};
    public static final byte[] encodedBytesX1 = {-46, -26, -42, -35};
    public static final byte[] encodedBytesY1 = {-66, -93, -42, -35};
    public static final byte[] encodedBytesZ1 = {-69, -76, -60, -49};
    public static final byte[] encodedBytesUpperA1 = {-66, -93, -79, -79};
    public static final byte[] encodedBytesUpperB1 = {-60, -49, -42, -48};
    /**
     * Byte-for-byte equal to encodedBytesP.
     */
    public static final byte[] encodedBytesUpperC1 = {-65, -20, -53, -39, -67, -8, -56, -21};
    public static final byte[] encodedBytesUpperD1 = {-55, -22, -57, -21, -43, -54, -70, -59};
    public static final byte[] encodedBytesUpperE1 = {-75, -57, -62, -68, -45, -50, -49, -73};
    public static final byte[] encodedBytesUpperF1 = {-51, -53, -77, -10, -45, -50, -49, -73};
    public static final byte[] encodedBytesUpperG1 = {-65, -20, -53, -39, -41, -94, -78, -31};
    public static final byte[] encodedBytesUpperH1 = {-43, -54, -70, -59, 58};
    public static final byte[] encodedBytesUpperI1 = {-43, -53, -70, -59, 47, -54, -42, -69, -6, -70, -59, 58};
    public static final byte[] encodedBytesUpperJ1 = {-61, -36, -62, -21, 58};
    public static final byte[] encodedBytesUpperK1 = {-45, -47, -57, -23, -52, -31, -54, -66, -93, -70, 40, -57, -21, -64, -50, -68, -57, -43, -54, -70, -59, -93, -84, -61, -36, -62, -21, -93, -84, -75, -38, -46, -69, -76, -50, -75, -57, -62, -68, -67, -88, -46, -23, -48, -34, -72, -60, -61, -36, -62, -21, 41};
    public static final byte[] encodedBytesUpperL1 = {-48, -34, -72, -60, -61, -36, -62, -21};
    public static final byte[] encodedBytesUpperM1 = {-73, -75, -69, -40};
    public static final byte[] encodedBytesUpperN1 = {-45, -47, -57, -23, -52, -31, -54, -66, 58, 40, -57, -21, -64, -50, -68, -57, -43, -54, -70, -59, 44, -61, -36, -62, -21, 41};
    public static final byte[] encodedBytesUpperO1 = {-48, -62, -61, -36, -62, -21, 58};
    public static final byte[] encodedBytesUpperP1 = {-57, -21, -54, -28, -56, -21, -61, -36, -62, -21, 58};
    public static final byte[] encodedBytesUpperQ1 = {-79, -72, -41, -94, 58, 40, -41, -42, -60, -72, -69, -14, -54, -3, -41, -42, 44, -67, -88, -46, -23, -54, -71, -45, -61, -79, -66, -56, -53, -54, -42, -69, -6, -70, -59, -62, -21, -69, -14, 113, 113, -70, -59, 44, -67, -10, -45, -61, -45, -38, -43, -46, -69, -40, -61, -36, -62, -21, -70, -51, -77, -23, -67, -79, -45, -61, 41};
    public static final byte[] lettersDigitsOnlyText = {-43, -53, -70, -59, -61, -36, -62, -21, -42, -69, -60, -36, -54, -71, -45, -61, -45, -94, -50, -60, -70, -51, -54, -3, -41, -42, 44, -57, -21, -42, -40, -48, -62, -54, -28, -56, -21, 46};
    public static final byte[] enterNumberText = {-57, -21, -54, -28, -56, -21, -43, -3, -56, -73, -75, -60, -54, -3, -41, -42, 46};
    public static final byte[] encodedBytesUpperT1 = {-65, -20, -53, -39, -69, -42, -72, -76};
    public static final byte[] encodedBytesUpperU1 = {-68, -52, -48, -8, -43, -67, -74, -73};
    public static final byte[] encodedBytesUpperV1 = {-41, -44, -74, -81, -43, -67, -74, -73};
    public static final byte[] encodedBytesUpperW1 = {-54, -42, -74, -81, -78, -39, -41, -9};
    public static final byte[] encodedBytesUpperX1 = {-55, -49, -49, -62, -68, -4, -78, -23, -65, -76, -48, -59, -49, -94, 44, 42, -70, -59, -42, -40, -78, -91, -93, -84, 35, -57, -48, -69, -69, -60, -93, -54, -67};
    public static final byte[] encodedBytesUpperY1 = {-48, -64, -55, -51, -60, -93, -54, -67};
    public static final byte[] encodedBytesUpperZ1 = {-47, -48, -66, -65, -60, -93, -54, -67};
    /**
     * A2 to D2 are 6 bytes each. Their last two bytes are 45 followed by 49, 50, 51 and 52 in
     * turn, so the final byte rises by one from each array to the next.
     */
    public static final byte[] encodedBytesA2 = {-51, -58, -68, -10, 45, 49};
    public static final byte[] encodedBytesB2 = {-73, -42, -49, -19, 45, 50};
    public static final byte[] encodedBytesC2 = {-58, -64, -62, -37, 45, 51};
    public static final byte[] encodedBytesD2 = {-54, -43, -78, -40, 45, 52};
    public static final byte[] watchReplayText = {-71, -37, -65, -76, -62, -68, -49, -15};
    public static final byte[] encodedBytesF2 = {-65, -20, -67, -35, -68, -4, -63, -48, -79, -19};
    public static final byte[] lowHealthText = {-58, -8, -47, -86, -78, -69, -41, -29, -46, -69, -80, -21, -93, -84, -57, -21, -65, -20, -53, -39, -69, -42, -72, -76, 33};
    public static final byte[] channelClosedText = {-76, -53, -58, -75, -75, -64, -78, -69, -60, -36, -73, -94, -47, -44, 33};
    public static final byte[] noMessagesText = {-44, -35, -50, -34, -49, -5, -49, -94, 33};
    
    /**
     * Entries are read by position, so inserting or removing one shifts the index of every later
     * entry. Three entries, at indices 0, 42 and 57, hold 999 instead of a value in the
     * 2130968576..2130968995 range used by the rest. Some values appear out of numeric order, such
     * as 2130968942 at index 11 followed by 2130968787 at index 12, so the position of each entry
     * carries the meaning rather than its size.
     */
    public static final int[] resourceIds = {999, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968942, 2130968787, 2130968986, 2130968967, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968987, 2130968926, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968927, 999, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968712, 2130968903, 2130968904, 2130968905, 2130968906, 2130968908, 2130968909, 2130968581, 999, 2130968585, 2130968586, 2130968584, 2130968907, 2130968713, 2130968720, 2130968722, 2130968721, 2130968717, 2130968718, 2130968719, 2130968985, 2130968853, 2130968852, 2130968950, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968726, 2130968710, 2130968711, 2130968864, 2130968874, 2130968884, 2130968868, 2130968878, 2130968888, 2130968865, 2130968875, 2130968885, 2130968869, 2130968879, 2130968889, 2130968862, 2130968872, 2130968882, 2130968866, 2130968876, 2130968886, 2130968863, 2130968873, 2130968883, 2130968867, 2130968877, 2130968887, 2130968823, 2130968829, 2130968835, 2130968826, 2130968832, 2130968838, 2130968821, 2130968827, 2130968833, 2130968824, 2130968830, 2130968836, 2130968822, 2130968828, 2130968834, 2130968825, 2130968831, 2130968837, 2130968851, 2130968794, 2130968587, 2130968588, 2130968949, 2130968892, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968816, 2130968818, 2130968819, 2130968817, 2130968690, 2130968691, 2130968692, 2130968693, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968706, 2130968709, 2130968701, 2130968578, 2130968695, 2130968696, 2130968641, 2130968995, 2130968991, 2130968854, 2130968855, 2130968589, 2130968590, 2130968591, 2130968698, 2130968699, 2130968943, 2130968700, 2130968992, 2130968694, 2130968708, 2130968580, 2130968859, 2130968797, 2130968858, 2130968697, 2130968800, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968801, 2130968802, 2130968803, 2130968788, 2130968727, 2130968755, 2130968759, 2130968763, 2130968767, 2130968771, 2130968775, 2130968779, 2130968783, 2130968910, 2130968911, 2130968918, 2130968919, 2130968920, 2130968921, 2130968592, 2130968993, 2130968793, 2130968856, 2130968857, 2130968922, 2130968923, 2130968924, 2130968925, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968804, 2130968805, 2130968806, 2130968576, 2130968577, 2130968583, 2130968707, 2130968984, 2130968994, 2130968702, 2130968703, 2130968704, 2130968705, 2130968815, 2130968870, 2130968880, 2130968890, 2130968871, 2130968881, 2130968891, 2130968990, 2130968861, 2130968860, 2130968714, 2130968715, 2130968716, 2130968723, 2130968724, 2130968725, 2130968728, 2130968732, 2130968736, 2130968740, 2130968744, 2130968748, 2130968752, 2130968753, 2130968754, 2130968756, 2130968757, 2130968758, 2130968760, 2130968761, 2130968762, 2130968764, 2130968765, 2130968766, 2130968768, 2130968769, 2130968770, 2130968772, 2130968773, 2130968774, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782, 2130968784, 2130968785, 2130968786, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735, 2130968737, 2130968738, 2130968739, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751};
    
	/**
	 * 23 entries: index 0 and index 1 are both 72, indices 1 to 17 rise by one from 72 to 88, and
	 * five irregular values (78, 81, 84, 85, 43) follow. Each of the first 18 entries is the entry
	 * at the same index in shortValuesN plus 40; for example, index 5 holds 76 = 36 + 40.
	 */
	public static final short[] shortValuesM = {72, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 78, 81, 84, 85, 43};
	/**
	 * 18 entries: index 0 and index 1 are both 32, and indices 1 to 17 run 32 to 48 in steps of
	 * one, the same shape as the first 18 entries of shortValuesM.
	 */
	public static final short[] shortValuesN = {32, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48};
	
	/**
	 * Each string is the value of a constant in android.Manifest.permission. INTERNET and
	 * ACCESS_WIFI_STATE are normal permissions granted at install. On devices that use runtime
	 * permissions, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE and ACCESS_COARSE_LOCATION are
	 * dangerous permissions that the user must grant while the app runs.
	 */
	public static final String[] basicPermissions = {
		"android.permission.INTERNET", 
		"android.permission.WRITE_EXTERNAL_STORAGE", 
		"android.permission.READ_PHONE_STATE", 
		"android.permission.ACCESS_WIFI_STATE",
		"android.permission.ACCESS_COARSE_LOCATION"};
	
	/**
	 * The same five names in the same order as basicPermissions, with ACCESS_FINE_LOCATION
	 * appended. A change to one list's shared part has to be copied into the other to keep them
	 * aligned. ACCESS_FINE_LOCATION is also a runtime-granted dangerous permission on such
	 * devices.
	 */
	public static final String[] extendedPermissions = {
		"android.permission.INTERNET", 
		"android.permission.WRITE_EXTERNAL_STORAGE", 
		"android.permission.READ_PHONE_STATE", 
		"android.permission.ACCESS_WIFI_STATE",
		"android.permission.ACCESS_COARSE_LOCATION",
		"android.permission.ACCESS_FINE_LOCATION"
		};
}
