/*
 * Recolours one key template image into four palette variants for the canvas. initKeyImages picks
 * colour sets from a hard-coded switch for two slots, one chosen by cursor and one by
 * altThemeIndex. It stores them in five static [slot][variant] tables. It then loads the template,
 * reads six sample pixels as colour keys, and rewrites every matching pixel in four copies of the
 * pixel data, turning the base key colour transparent. The four results land in
 * keyImages[slot][variant], then animationTick is reset and gameState becomes 2.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A Runnable canvas whose shared state is mostly static, so every instance sees the same colour
 * tables and key strings, while keyImages and bgImage belong to each instance.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int gameMode;
    public static int screenState = 0;
    /**
     * Indexed [slot][variant] like the colour tables; null until initKeyImages first runs, then
     * reused and overwritten on each complete call.
     */
    private Image[][] keyImages;
    public Image bgImage;
    /**
     * Reset to 0 by initKeyImages only after all four images are built.
     */
    private static int animationTick;
    /**
     * One entry per slot, which the switch sets to 0, 1 or 2. A slot whose index matches no case
     * keeps its earlier value, which starts at 0.
     */
    private static int[] formationIndex = new int[2];
    /**
     * Selects the colour case for slot 0. The default -1 matches no case, so slot 0 then keeps the
     * zeros of freshly allocated tables, and template pixels matching a key become 0 in both
     * slot-0 images.
     */
    public static int cursor = -1;
    /**
     * Selects the colour case for slot 1; as with cursor, only values 0 to 31 pick a colour set.
     */
    public static int altThemeIndex;
    /**
     * Indexed [slot][variant]: slot 0 comes from cursor and slot 1 from altThemeIndex. Holds ARGB
     * ints in the form getRGB returns, written straight into pixel buffers wherever a top-row
     * template pixel equals labelOptions.
     */
    public static int[][] keyUpColors;
    /**
     * Same layout; replaces top-row template pixels equal to downColorHex.
     */
    public static int[][] keyDownColors;
    /**
     * Same layout; replaces top-row template pixels equal to hoverColorHex.
     */
    public static int[][] keyHoverColors;
    /**
     * Same layout; replaces pixels in rows 19 and below that equal labelColorHex.
     */
    public static int[][] dribbleTable;
    /**
     * Same layout; replaces pixels in rows 19 and below that equal labelBack.
     */
    public static int[][] formationTable;
    /**
     * Lower-case hex of the template's first pixel. Pixels with exactly this value become 0 in all
     * four images.
     */
    public static String baseColorHex;
    /**
     * Hex key read from template index 183; matched only in rows 0 to 18.
     */
    public static String labelOptions;
    public static String downColorHex;
    public static String hoverColorHex;
    public static String labelColorHex;
    public static String labelBack;

    // Builds four recoloured copies of the key image, one per theme slot and variant
    private void initKeyImages() throws IOException {
        // All five tables are reallocated on every call. A slot whose index matches no case
        // therefore holds zeros rather than colours left over from an earlier call.
        keyUpColors = new int[2][2];
        keyDownColors = new int[2][2];
        keyHoverColors = new int[2][2];
        dribbleTable = new int[2][2];
        formationTable = new int[2][2];
        // i starts as cursor for slot 0 and switches to altThemeIndex once i2 reaches 1. It is
        // never reset, so slot 0 must be processed first.
        int i = cursor;
        byte i2 = 0;
        while (i2 < 2) {
            if (i2 == 1) {
                i = altThemeIndex;
            }
            // Each case fills variant 0 and variant 1 of all five tables for slot i2. Example with
            // cursor 0 and altThemeIndex 3: keyUpColors[0][0] becomes -16050660 and
            // keyUpColors[1][0] becomes -6711138, so the same template pixel turns into different
            // values in the slot-0 and slot-1 images.
            switch (i) {
                case 0:
                    keyUpColors[i2][0] = -16050660;
                    keyDownColors[i2][0] = -15589593;
                    // Down and hover are equal for variant 0 here but differ for variant 1
                    // (-12943162 vs -2299655). Pixels keyed by downColorHex and hoverColorHex
                    // therefore look identical only in variant 0.
                    keyHoverColors[i2][0] = -15589593;
                    dribbleTable[i2][0] = -16446191;
                    formationTable[i2][0] = -14733768;
                    keyUpColors[i2][1] = -16628610;
                    keyDownColors[i2][1] = -12943162;
                    keyHoverColors[i2][1] = -2299655;
                    dribbleTable[i2][1] = -16050660;
                    formationTable[i2][1] = -14733768;
                    formationIndex[i2] = 0;
                    break;
                case 1:
                    keyUpColors[i2][0] = -7533568;
                    keyDownColors[i2][0] = -3924476;
                    keyHoverColors[i2][0] = -3924476;
                    dribbleTable[i2][0] = -15185746;
                    formationTable[i2][0] = -11369233;
                    keyUpColors[i2][1] = -6711138;
                    keyDownColors[i2][1] = -15185746;
                    keyHoverColors[i2][1] = -2299655;
                    dribbleTable[i2][1] = -15185746;
                    formationTable[i2][1] = -11369233;
                    formationIndex[i2] = 1;
                    break;
                case 2:
                    keyUpColors[i2][0] = -6711138;
                    keyDownColors[i2][0] = -2737856;
                    // Unlike case 0, variant 0 here gives distinct down and hover values, while
                    // variant 1 gives the same value to both.
                    keyHoverColors[i2][0] = -525318;
                    dribbleTable[i2][0] = -15066854;
                    formationTable[i2][0] = -11711667;
                    keyUpColors[i2][1] = -15066854;
                    keyDownColors[i2][1] = -13225421;
                    keyHoverColors[i2][1] = -13225421;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -2299655;
                    formationIndex[i2] = 0;
                    break;
                case 3:
                    keyUpColors[i2][0] = -6711138;
                    keyDownColors[i2][0] = -4586737;
                    // Hover -1 differs from down -4586737 only in variant 0; variant 1 uses
                    // -657670 for both.
                    keyHoverColors[i2][0] = -1;
                    dribbleTable[i2][0] = -4586737;
                    formationTable[i2][0] = -1497549;
                    keyUpColors[i2][1] = -6711138;
                    keyDownColors[i2][1] = -657670;
                    keyHoverColors[i2][1] = -657670;
                    dribbleTable[i2][1] = -4586737;
                    formationTable[i2][1] = -1497549;
                    formationIndex[i2] = 1;
                    break;
                case 4:
                    keyUpColors[i2][0] = -4718315;
                    keyDownColors[i2][0] = -1637347;
                    keyHoverColors[i2][0] = -1637347;
                    dribbleTable[i2][0] = -4586737;
                    formationTable[i2][0] = -1497549;
                    keyUpColors[i2][1] = -407424;
                    keyDownColors[i2][1] = -657670;
                    keyHoverColors[i2][1] = -657670;
                    dribbleTable[i2][1] = -4586737;
                    formationTable[i2][1] = -1497549;
                    formationIndex[i2] = 2;
                    break;
                case 5:
                    keyUpColors[i2][0] = -3886076;
                    keyDownColors[i2][0] = -4608;
                    keyHoverColors[i2][0] = -4608;
                    dribbleTable[i2][0] = -15524193;
                    formationTable[i2][0] = -16753921;
                    keyUpColors[i2][1] = -15921315;
                    keyDownColors[i2][1] = -16711228;
                    keyHoverColors[i2][1] = -16711228;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -591107;
                    formationIndex[i2] = 2;
                    break;
                case 6:
                    keyUpColors[i2][0] = -6710374;
                    keyDownColors[i2][0] = -1907485;
                    keyHoverColors[i2][0] = -1907485;
                    dribbleTable[i2][0] = -15132135;
                    formationTable[i2][0] = -11447727;
                    keyUpColors[i2][1] = -6160384;
                    keyDownColors[i2][1] = -2090984;
                    keyHoverColors[i2][1] = -2090984;
                    dribbleTable[i2][1] = -6160384;
                    formationTable[i2][1] = -2090984;
                    formationIndex[i2] = 0;
                    break;
                case 7:
                    keyUpColors[i2][0] = -7466750;
                    keyDownColors[i2][0] = -2746368;
                    keyHoverColors[i2][0] = -2746368;
                    dribbleTable[i2][0] = -4276288;
                    formationTable[i2][0] = -1;
                    keyUpColors[i2][1] = -4276288;
                    keyDownColors[i2][1] = -1;
                    keyHoverColors[i2][1] = -1;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 2;
                    break;
                case 8:
                    keyUpColors[i2][0] = -5489663;
                    keyDownColors[i2][0] = -697848;
                    keyHoverColors[i2][0] = -697848;
                    dribbleTable[i2][0] = -5489663;
                    formationTable[i2][0] = -697848;
                    keyUpColors[i2][1] = -4276288;
                    keyDownColors[i2][1] = -16151957;
                    keyHoverColors[i2][1] = -16151957;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 0;
                    break;
                case 9:
                    keyUpColors[i2][0] = -5800704;
                    keyDownColors[i2][0] = -670932;
                    keyHoverColors[i2][0] = -670932;
                    dribbleTable[i2][0] = -15652834;
                    formationTable[i2][0] = -13212849;
                    keyUpColors[i2][1] = -16184032;
                    keyDownColors[i2][1] = -15328197;
                    keyHoverColors[i2][1] = -15328197;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 0;
                    break;
                case 10:
                    keyUpColors[i2][0] = -16698227;
                    keyDownColors[i2][0] = -14462043;
                    keyHoverColors[i2][0] = -14462043;
                    dribbleTable[i2][0] = -16698227;
                    formationTable[i2][0] = -16698227;
                    keyUpColors[i2][1] = -4276288;
                    keyDownColors[i2][1] = -1;
                    keyHoverColors[i2][1] = -1;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 0;
                    break;
                case 11:
                    keyUpColors[i2][0] = -7405306;
                    keyDownColors[i2][0] = -328452;
                    keyHoverColors[i2][0] = -328452;
                    dribbleTable[i2][0] = -7405306;
                    formationTable[i2][0] = -3210228;
                    keyUpColors[i2][1] = -4276288;
                    keyDownColors[i2][1] = -1;
                    keyHoverColors[i2][1] = -1;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 2;
                    break;
                case 12:
                    keyUpColors[i2][0] = -7405306;
                    keyDownColors[i2][0] = -3210228;
                    keyHoverColors[i2][0] = -3210228;
                    dribbleTable[i2][0] = -4276288;
                    formationTable[i2][0] = -1;
                    keyUpColors[i2][1] = -4276288;
                    keyDownColors[i2][1] = -3210228;
                    keyHoverColors[i2][1] = -1;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 2;
                    break;
                case 13:
                    keyUpColors[i2][0] = -4744192;
                    keyDownColors[i2][0] = -929249;
                    keyHoverColors[i2][0] = -929249;
                    dribbleTable[i2][0] = -16699739;
                    formationTable[i2][0] = -15118632;
                    keyUpColors[i2][1] = -16382459;
                    keyDownColors[i2][1] = -15198186;
                    keyHoverColors[i2][1] = -15198186;
                    dribbleTable[i2][1] = -4276288;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 0;
                    break;
                case 14:
                    keyUpColors[i2][0] = -5701362;
                    keyDownColors[i2][0] = -2554858;
                    keyHoverColors[i2][0] = -2554858;
                    dribbleTable[i2][0] = -4276288;
                    formationTable[i2][0] = -1;
                    keyUpColors[i2][1] = -2709504;
                    keyDownColors[i2][1] = -1191311;
                    keyHoverColors[i2][1] = -1191311;
                    dribbleTable[i2][1] = -15461876;
                    formationTable[i2][1] = -13553619;
                    formationIndex[i2] = 2;
                    break;
                case 15:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -16759861;
                    keyHoverColors[i2][0] = -16759861;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -1;
                    keyUpColors[i2][1] = -5172736;
                    keyDownColors[i2][1] = -920846;
                    keyHoverColors[i2][1] = -920846;
                    dribbleTable[i2][1] = -5172736;
                    formationTable[i2][1] = -65536;
                    formationIndex[i2] = 2;
                    break;
                case 16:
                    // Variant 0 here shares its down, hover, dribble and formation values with
                    // variant 1 of case 15, differing only in the up colour.
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -920846;
                    keyHoverColors[i2][0] = -920846;
                    dribbleTable[i2][0] = -5172736;
                    formationTable[i2][0] = -65536;
                    keyUpColors[i2][1] = -5172736;
                    keyDownColors[i2][1] = -65536;
                    keyHoverColors[i2][1] = -65536;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 1;
                    break;
                case 17:
                    keyUpColors[i2][0] = -6028506;
                    keyDownColors[i2][0] = -2031568;
                    keyHoverColors[i2][0] = -2031568;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -1;
                    keyUpColors[i2][1] = -16569670;
                    keyDownColors[i2][1] = -16106249;
                    keyHoverColors[i2][1] = -16106249;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 1;
                    break;
                case 18:
                    keyUpColors[i2][0] = -4766464;
                    keyDownColors[i2][0] = -760820;
                    keyHoverColors[i2][0] = -760820;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -1;
                    keyUpColors[i2][1] = -12027522;
                    keyDownColors[i2][1] = -7948614;
                    keyHoverColors[i2][1] = -7948614;
                    dribbleTable[i2][1] = -14729889;
                    formationTable[i2][1] = -13475962;
                    formationIndex[i2] = 2;
                    break;
                case 19:
                    keyUpColors[i2][0] = -16704927;
                    keyDownColors[i2][0] = -15254338;
                    keyHoverColors[i2][0] = -15254338;
                    dribbleTable[i2][0] = -16704927;
                    formationTable[i2][0] = -15254338;
                    keyUpColors[i2][1] = -16429140;
                    keyDownColors[i2][1] = -13270559;
                    keyHoverColors[i2][1] = -13270559;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -1;
                    formationIndex[i2] = 0;
                    break;
                case 20:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -15254338;
                    keyHoverColors[i2][0] = -986896;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -986896;
                    keyUpColors[i2][1] = -16437354;
                    keyDownColors[i2][1] = -14988352;
                    keyHoverColors[i2][1] = -14988352;
                    dribbleTable[i2][1] = -16437354;
                    formationTable[i2][1] = -14988352;
                    formationIndex[i2] = 1;
                    break;
                case 21:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -1112766;
                    keyHoverColors[i2][0] = -1112766;
                    dribbleTable[i2][0] = -14803427;
                    formationTable[i2][0] = -11645364;
                    keyUpColors[i2][1] = -6553588;
                    keyDownColors[i2][1] = -3595215;
                    keyHoverColors[i2][1] = -3595215;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -986896;
                    formationIndex[i2] = 2;
                    break;
                case 22:
                    keyUpColors[i2][0] = -15722887;
                    keyDownColors[i2][0] = -14735716;
                    keyHoverColors[i2][0] = -14735716;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -986896;
                    keyUpColors[i2][1] = -4389861;
                    keyDownColors[i2][1] = -844746;
                    keyHoverColors[i2][1] = -844746;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -986896;
                    formationIndex[i2] = 0;
                    break;
                case 23:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -16632453;
                    keyHoverColors[i2][0] = -461066;
                    dribbleTable[i2][0] = -16632453;
                    formationTable[i2][0] = -15442762;
                    keyUpColors[i2][1] = -16632453;
                    keyDownColors[i2][1] = -15442762;
                    keyHoverColors[i2][1] = -15442762;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -986896;
                    formationIndex[i2] = 2;
                    break;
                case 24:
                    keyUpColors[i2][0] = -16625883;
                    keyDownColors[i2][0] = -16679366;
                    keyHoverColors[i2][0] = -16679366;
                    dribbleTable[i2][0] = -5172736;
                    formationTable[i2][0] = -65536;
                    keyUpColors[i2][1] = -6846975;
                    keyDownColors[i2][1] = -1124583;
                    keyHoverColors[i2][1] = -1124583;
                    dribbleTable[i2][1] = -5172736;
                    formationTable[i2][1] = -65536;
                    formationIndex[i2] = 0;
                    break;
                case 25:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -16290473;
                    keyHoverColors[i2][0] = -394503;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -986896;
                    keyUpColors[i2][1] = -16624831;
                    keyDownColors[i2][1] = -16290473;
                    keyHoverColors[i2][1] = -16290473;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -394503;
                    formationIndex[i2] = 1;
                    break;
                case 26:
                    keyUpColors[i2][0] = -4096256;
                    // Both variants of this case use -14796133 for down pixels, so they differ
                    // only in the other four tables.
                    keyDownColors[i2][0] = -14796133;
                    keyHoverColors[i2][0] = -216799;
                    dribbleTable[i2][0] = -4096256;
                    formationTable[i2][0] = -216799;
                    keyUpColors[i2][1] = -4652259;
                    keyDownColors[i2][1] = -14796133;
                    keyHoverColors[i2][1] = -1765586;
                    dribbleTable[i2][1] = -4652259;
                    formationTable[i2][1] = -1765586;
                    formationIndex[i2] = 2;
                    break;
                case 27:
                    keyUpColors[i2][0] = -10876671;
                    keyDownColors[i2][0] = -16419769;
                    keyHoverColors[i2][0] = -7268339;
                    dribbleTable[i2][0] = -10876671;
                    formationTable[i2][0] = -7268339;
                    keyUpColors[i2][1] = -5525842;
                    keyDownColors[i2][1] = -10876671;
                    keyHoverColors[i2][1] = -592139;
                    dribbleTable[i2][1] = -10876671;
                    formationTable[i2][1] = -7268339;
                    formationIndex[i2] = 1;
                    break;
                case 28:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -981481;
                    keyHoverColors[i2][0] = -1184526;
                    dribbleTable[i2][0] = -14539994;
                    formationTable[i2][0] = -12631731;
                    keyUpColors[i2][1] = -4063229;
                    keyDownColors[i2][1] = -981481;
                    keyHoverColors[i2][1] = -981481;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -592139;
                    formationIndex[i2] = 2;
                    break;
                case 29:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -592139;
                    keyHoverColors[i2][0] = -2613228;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -592139;
                    keyUpColors[i2][1] = -16571529;
                    keyDownColors[i2][1] = -14663790;
                    keyHoverColors[i2][1] = -14663790;
                    dribbleTable[i2][1] = -5525842;
                    formationTable[i2][1] = -592139;
                    formationIndex[i2] = 1;
                    break;
                case 30:
                    keyUpColors[i2][0] = -5525842;
                    keyDownColors[i2][0] = -2613228;
                    keyHoverColors[i2][0] = -592139;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -592139;
                    keyUpColors[i2][1] = -5503734;
                    keyDownColors[i2][1] = -2621176;
                    keyHoverColors[i2][1] = -2621176;
                    dribbleTable[i2][1] = -5503734;
                    formationTable[i2][1] = -2621176;
                    formationIndex[i2] = 1;
                    break;
                // The highest case handled. Any larger or negative index leaves the slot's tables
                // at zero and its formationIndex entry unchanged.
                case 31:
                    keyUpColors[i2][0] = -14941826;
                    keyDownColors[i2][0] = -13232721;
                    keyHoverColors[i2][0] = -13232721;
                    dribbleTable[i2][0] = -5525842;
                    formationTable[i2][0] = -592139;
                    keyUpColors[i2][1] = -5525842;
                    keyDownColors[i2][1] = -592139;
                    keyHoverColors[i2][1] = -592139;
                    dribbleTable[i2][1] = -15461610;
                    formationTable[i2][1] = -13356233;
                    formationIndex[i2] = 0;
                    break;
            }
            i2++;
        }
        // Clearing the keys before loading means that if createImage or getRGB throws, these keys
        // stay null rather than holding values from an earlier call. labelBack is not cleared here
        // and keeps its previous value in that case.
        labelColorHex = null;
        hoverColorHex = null;
        downColorHex = null;
        labelOptions = null;
        baseColorHex = null;
        // Allocated once per instance. All four entries are replaced only if the method runs to
        // the end.
        if (keyImages == null) {
            keyImages = new Image[2][2];
        }
        Image newimage;
        int[] white_int_0;
        int[] white_int_1;
        int[] black_int_0;
        int[] black_int_1;

        // A failure to load the resource propagates as IOException, leaving keyImages,
        // animationTick and gameState as they were.
        newimage = Image.createImage("/res/KEY_NUM88.png");
        // One buffer per output image. white_int_0 and white_int_1 become slot 0 variants 0 and 1,
        // and black_int_0 and black_int_1 become slot 1 variants 0 and 1.
        white_int_0 = new int[newimage.getWidth() * newimage.getHeight()];
        white_int_1 = new int[newimage.getWidth() * newimage.getHeight()];
        black_int_0 = new int[newimage.getWidth() * newimage.getHeight()];
        black_int_1 = new int[newimage.getWidth() * newimage.getHeight()];
        // Each buffer gets its own copy of the template so it can be recoloured on its own. Offset
        // 0 and a scanlength equal to the width put pixel (w, h) at index w + h*width.
        newimage.getRGB(white_int_0, 0, newimage.getWidth(), 0, 0, newimage.getWidth(), newimage.getHeight());
        newimage.getRGB(white_int_1, 0, newimage.getWidth(), 0, 0, newimage.getWidth(), newimage.getHeight());
        newimage.getRGB(black_int_0, 0, newimage.getWidth(), 0, 0, newimage.getWidth(), newimage.getHeight());
        newimage.getRGB(black_int_1, 0, newimage.getWidth(), 0, 0, newimage.getWidth(), newimage.getHeight());
        // Sample pixels of the template image serve as the colour keys to replace
        baseColorHex = String.valueOf(Integer.toHexString(white_int_0[0 + (0 * newimage.getWidth())]));
        // The sample indices are row-major positions, so the template must hold at least 321
        // pixels or these reads throw ArrayIndexOutOfBoundsException. For width W, index 183 is
        // column 183 mod W of row 183 / W.
        labelOptions = String.valueOf(Integer.toHexString(white_int_0[183]));
        downColorHex = String.valueOf(Integer.toHexString(white_int_0[213]));
        hoverColorHex = String.valueOf(Integer.toHexString(white_int_0[197]));
        labelColorHex = String.valueOf(Integer.toHexString(white_int_0[290]));
        // Read last, and the only key the method does not clear beforehand.
        labelBack = String.valueOf(Integer.toHexString(white_int_0[320]));
        // The keys must be read before this loop, because the loop overwrites white_int_0,
        // including the sampled indices themselves.
        for (int h = 0; h < newimage.getHeight(); h++) {
            for (int w = 0; w < newimage.getWidth(); w++) {
                // The base key is tested first. A pixel equal to it always becomes 0, which is
                // fully transparent once createRGBImage processes alpha, even when another key has
                // the same colour.
                if (Integer.toHexString(white_int_0[w + (h * newimage.getWidth())]).equals(baseColorHex)) {
                    white_int_0[w + (h * newimage.getWidth())] = 0;
                    white_int_1[w + (h * newimage.getWidth())] = 0;
                    black_int_0[w + (h * newimage.getWidth())] = 0;
                    black_int_1[w + (h * newimage.getWidth())] = 0;
                } else {
                    // Only white_int_0 is read for matching, and each index is read before it is
                    // written and visited once, so replacements never feed back into later
                    // matches.
                    String tempColor = Integer.toHexString(white_int_0[w + (h * newimage.getWidth())]);
                    // Rows 0 to 18 check only the up, down and hover keys; rows 19 and below check
                    // only the two label keys. A pixel matching the other region's key, or no key,
                    // keeps its template colour in all four buffers.
                    if (h < 19) {
                        // When two sampled keys are equal, the earlier branch wins. A pixel equal
                        // to both labelOptions and downColorHex gets the keyUpColors values.
                        if (tempColor.equals(labelOptions)) {
                            // Every write follows the table layout: buffer white_int_n takes entry
                            // [0][n] and black_int_n takes [1][n].
                            white_int_0[w + (h * newimage.getWidth())] = keyUpColors[0][0];
                            white_int_1[w + (h * newimage.getWidth())] = keyUpColors[0][1];
                            black_int_0[w + (h * newimage.getWidth())] = keyUpColors[1][0];
                            black_int_1[w + (h * newimage.getWidth())] = keyUpColors[1][1];
                        } else if (tempColor.equals(downColorHex)) {
                            white_int_0[w + (h * newimage.getWidth())] = keyDownColors[0][0];
                            white_int_1[w + (h * newimage.getWidth())] = keyDownColors[0][1];
                            black_int_0[w + (h * newimage.getWidth())] = keyDownColors[1][0];
                            black_int_1[w + (h * newimage.getWidth())] = keyDownColors[1][1];
                        } else if (tempColor.equals(hoverColorHex)) {
                            white_int_0[w + (h * newimage.getWidth())] = keyHoverColors[0][0];
                            white_int_1[w + (h * newimage.getWidth())] = keyHoverColors[0][1];
                            black_int_0[w + (h * newimage.getWidth())] = keyHoverColors[1][0];
                            black_int_1[w + (h * newimage.getWidth())] = keyHoverColors[1][1];
                        }
                    } else if (tempColor.equals(labelColorHex)) {
                        white_int_0[w + (h * newimage.getWidth())] = dribbleTable[0][0];
                        white_int_1[w + (h * newimage.getWidth())] = dribbleTable[0][1];
                        black_int_0[w + (h * newimage.getWidth())] = dribbleTable[1][0];
                        black_int_1[w + (h * newimage.getWidth())] = dribbleTable[1][1];
                    } else if (tempColor.equals(labelBack)) {
                        white_int_0[w + (h * newimage.getWidth())] = formationTable[0][0];
                        white_int_1[w + (h * newimage.getWidth())] = formationTable[0][1];
                        black_int_0[w + (h * newimage.getWidth())] = formationTable[1][0];
                        black_int_1[w + (h * newimage.getWidth())] = formationTable[1][1];
                    }
                }
            }
        }
        // Passing true for processAlpha keeps each int's alpha byte. This is what makes the zeroed
        // base pixels transparent rather than opaque.
        keyImages[0][0] = Image.createRGBImage(white_int_0, newimage.getWidth(), newimage.getHeight(), true);
        keyImages[0][1] = Image.createRGBImage(white_int_1, newimage.getWidth(), newimage.getHeight(), true);
        keyImages[1][0] = Image.createRGBImage(black_int_0, newimage.getWidth(), newimage.getHeight(), true);
        keyImages[1][1] = Image.createRGBImage(black_int_1, newimage.getWidth(), newimage.getHeight(), true);
        // Reached only when every earlier step succeeded, so gameState 2 here means keyImages
        // holds all four new images.
        animationTick = 0;
        gameState = 2;
        return;
    }

    /**
     * Starts at 0 and is set to 2 by initKeyImages. Being private, it can change only inside this
     * class.
     */
    private static int gameState = 0;
}
