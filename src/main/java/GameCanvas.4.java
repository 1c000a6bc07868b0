/*
 * Keeps a game screen's state in static fields and fills one of two team slots from a fixed table
 * of 32 national teams, indexed 0 to 31. loadTeam reads animationTick to choose the slot: below 20
 * it writes teamNames[0], formationNames[0], formationHelp and menuPositions 0 to 2, while 20 and
 * up writes teamNames[1], formationNames[1], awayName and menuPositions 3 to 5. Each call empties
 * the chosen slot's buffers before appending a space-padded display name, a three-letter code and
 * a formation string, then stores three integers. The buffers and the array must already be
 * allocated before loadTeam runs.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Declares Canvas and Runnable, but every member shown is static, so all instances share one pair
 * of team slots.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int cameraX;
    public static int screenState = 0;
    /**
     * Holds two triples of integers: entries 0 to 2 belong to the first team slot and 3 to 5 to
     * the second, so it needs at least six entries or loadTeam throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] menuPositions;
    /**
     * Display names for the two slots, index 0 first and 1 second; both buffers must be non-null
     * because loadTeam calls setLength and append on them without any check.
     */
    private static StringBuffer[] teamNames;
    /**
     * Receives the three-letter code of the team in the first slot, for example ARG for case 0.
     */
    private static StringBuffer formationHelp;
    /**
     * Receives the three-letter code of the team in the second slot, the counterpart of
     * formationHelp.
     */
    private static StringBuffer awayName;
    /**
     * Formation strings per slot, index 0 first and 1 second, each one of 1-3-2, 1-2-3 or 2-1-3 in
     * the table below.
     */
    private static StringBuffer[] formationNames;
    /**
     * Acts as the slot selector for loadTeam: any value under 20, negatives included, picks the
     * first slot, and 20 or anything larger picks the second.
     */
    private static int animationTick;

    // Fills the first team slot while animationTick is below 20, otherwise the second one.
    private static void loadTeam(int which) {
        // The same test is repeated inside each case, so clearing and filling hit the same slot as
        // long as animationTick holds still during the call; with 19 both go to the first slot,
        // with 20 both go to the second.
        if (animationTick < 20) {
            // StringBuffer.append adds to existing text, so without these setLength(0) calls a
            // second loadTeam would join the new name, code and formation onto the old ones
            // instead of replacing them.
            teamNames[0].setLength(0);
            formationHelp.setLength(0);
            formationNames[0].setLength(0);
            // The first-slot branch zeroes entries 3 to 5, the second slot's triple, while entries
            // 0 to 2 are simply overwritten by the case below; loading the first slot therefore
            // resets the second slot's integers to 0 while its strings stay as they were.
            menuPositions[3] = 0;
            menuPositions[4] = 0;
            menuPositions[5] = 0;
        } else {
            // The second-slot branch clears only the strings and leaves all six menuPositions
            // entries alone until the matching case writes entries 3 to 5.
            teamNames[1].setLength(0);
            awayName.setLength(0);
            formationNames[1].setLength(0);
        }
        // Only values 0 to 31 match a case; any other value drops out of the switch after the
        // clearing above, leaving the chosen slot's strings empty and writing no new integers.
        switch (which) {
            // Case 0 with animationTick 5: teamNames[0] becomes four spaces plus Argentina, 13
            // characters, formationHelp becomes ARG, formationNames[0] becomes 1-3-2, and
            // menuPositions 0 to 2 become 20, 25, 30.
            case 0:
                if (animationTick < 20) {
                    teamNames[0].append("    ".concat("Argentina"));
                    formationHelp.append("ARG");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 20;
                    menuPositions[1] = 25;
                    menuPositions[2] = 30;
                    // Each first-slot block ends in return; without it control would run on into
                    // the second-slot lines and fill that slot with the same team as well.
                    return;
                }
                // Reached only when animationTick is 20 or more; the same values go to index 1,
                // awayName and menuPositions 3 to 5.
                teamNames[1].append("    ".concat("Argentina"));
                awayName.append("ARG");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 20;
                menuPositions[4] = 25;
                menuPositions[5] = 30;
                return;

            // Costa Rica takes three leading spaces, 3 plus 10 letters again giving 13 characters,
            // so the padding shrinks as the name grows.
            case 1:
                if (animationTick < 20) {
                    teamNames[0].append("   ".concat("Costa Rica"));
                    formationHelp.append("CRI");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 18;
                    menuPositions[2] = 14;
                    return;
                }
                teamNames[1].append("   ".concat("Costa Rica"));
                awayName.append("CRI");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 12;
                menuPositions[4] = 18;
                menuPositions[5] = 14;
                return;

            // United States is already 13 characters long, so it is appended with no padding.
            case 2:
                if (animationTick < 20) {
                    teamNames[0].append("United States");
                    formationHelp.append("USA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 15;
                    menuPositions[1] = 12;
                    menuPositions[2] = 11;
                    return;
                }
                teamNames[1].append("United States");
                awayName.append("USA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 15;
                menuPositions[4] = 12;
                menuPositions[5] = 11;
                return;

            // Paraguay gets five spaces, 5 plus 8 letters making 13; the integers written are 13,
            // 15, 13 for either slot.
            case 3:
                if (animationTick < 20) {
                    teamNames[0].append("     ".concat("Paraguay"));
                    formationHelp.append("PAR");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 15;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("     ".concat("Paraguay"));
                awayName.append("PAR");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 13;
                menuPositions[4] = 15;
                menuPositions[5] = 13;
                return;

            // Uruguay: six spaces plus 7 letters, formation 2-1-3 and integers 11, 13, 11.
            case 4:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Uruguay"));
                    formationHelp.append("URU");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 11;
                    menuPositions[1] = 13;
                    menuPositions[2] = 11;
                    return;
                }
                teamNames[1].append("      ".concat("Uruguay"));
                awayName.append("URU");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 11;
                menuPositions[4] = 13;
                menuPositions[5] = 11;
                return;

            // Brazil, seven spaces plus 6 letters; with animationTick 25 the second branch runs,
            // giving awayName BRA and menuPositions 3 to 5 of 25, 20, 30.
            case 5:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Brazil"));
                    formationHelp.append("BRA");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 25;
                    menuPositions[1] = 20;
                    menuPositions[2] = 30;
                    return;
                }
                teamNames[1].append("       ".concat("Brazil"));
                awayName.append("BRA");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 25;
                menuPositions[4] = 20;
                menuPositions[5] = 30;
                return;

            // Ghana, a five-letter name, takes eight spaces, the widest padding in the table;
            // integers 10, 15, 18.
            case 6:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Ghana"));
                    formationHelp.append("GHA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 10;
                    menuPositions[1] = 15;
                    menuPositions[2] = 18;
                    return;
                }
                teamNames[1].append("        ".concat("Ghana"));
                awayName.append("GHA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 10;
                menuPositions[4] = 15;
                menuPositions[5] = 18;
                return;

            // Egypt shares Ghana's eight-space padding but uses formation 2-1-3 with integers 12,
            // 18, 10.
            case 7:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Egypt"));
                    formationHelp.append("EGY");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 18;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("        ".concat("Egypt"));
                awayName.append("EGY");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 18;
                menuPositions[5] = 10;
                return;

            // The display text is three spaces plus Ivory cost exactly as written, 13 characters,
            // and its code is IVO.
            case 8:
                if (animationTick < 20) {
                    teamNames[0].append("   ".concat("Ivory cost"));
                    formationHelp.append("IVO");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 12;
                    menuPositions[1] = 14;
                    menuPositions[2] = 16;
                    return;
                }
                teamNames[1].append("   ".concat("Ivory cost"));
                awayName.append("IVO");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 12;
                menuPositions[4] = 14;
                menuPositions[5] = 16;
                return;

            // Australia mirrors Argentina's four-space padding, with integers 10, 14, 12 and
            // formation 1-3-2.
            case 9:
                if (animationTick < 20) {
                    teamNames[0].append("    ".concat("Australia"));
                    formationHelp.append("AUS");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 10;
                    menuPositions[1] = 14;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("    ".concat("Australia"));
                awayName.append("AUS");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 10;
                menuPositions[4] = 14;
                menuPositions[5] = 12;
                return;

            // India: eight spaces plus five letters; when the first slot is loaded, menuPositions
            // 0 to 2 become 10, 14, 13 and entries 3 to 5 stay at 0 from the earlier clear.
            case 10:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("India"));
                    formationHelp.append("IND");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 10;
                    menuPositions[1] = 14;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("        ".concat("India"));
                awayName.append("IND");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 10;
                menuPositions[4] = 14;
                menuPositions[5] = 13;
                return;

            // Turkey: seven spaces, code TUR, formation 2-1-3, integers 12, 15, 13.
            case 11:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Turkey"));
                    formationHelp.append("TUR");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("       ".concat("Turkey"));
                awayName.append("TUR");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 13;
                return;

            // Switzerland needs only two spaces, 2 plus 11 letters; its code is SWI, distinct from
            // Sweden's SWE in the next case.
            case 12:
                if (animationTick < 20) {
                    teamNames[0].append("  ".concat("Switzerland"));
                    formationHelp.append("SWI");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 10;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("  ".concat("Switzerland"));
                awayName.append("SWI");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 10;
                menuPositions[5] = 13;
                return;

            // Sweden writes the same three integers as Switzerland, 12, 10, 13, but with formation
            // 1-3-2 instead of 2-1-3.
            case 13:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Sweden"));
                    formationHelp.append("SWE");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 12;
                    menuPositions[1] = 10;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("       ".concat("Sweden"));
                awayName.append("SWE");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 12;
                menuPositions[4] = 10;
                menuPositions[5] = 13;
                return;

            // Spain writes 25, 28, 20, whose middle value of 28 is the largest middle value in the
            // table, with code SPA.
            case 14:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Spain"));
                    formationHelp.append("SPA");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 25;
                    menuPositions[1] = 28;
                    menuPositions[2] = 20;
                    return;
                }
                teamNames[1].append("       ".concat("Spain"));
                awayName.append("SPA");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 25;
                menuPositions[4] = 28;
                menuPositions[5] = 20;
                return;

            // Russia: seven spaces plus 6 letters, code RUS, integers 13, 15, 12.
            case 15:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Russia"));
                    formationHelp.append("RUS");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 15;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("       ".concat("Russia"));
                awayName.append("RUS");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 13;
                menuPositions[4] = 15;
                menuPositions[5] = 12;
                return;

            // Poland: code POL, formation 1-2-3, integers 11, 15, 10.
            case 16:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Poland"));
                    formationHelp.append("POL");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 11;
                    menuPositions[1] = 15;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("       ".concat("Poland"));
                awayName.append("POL");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 11;
                menuPositions[4] = 15;
                menuPositions[5] = 10;
                return;

            // Norway uses the same padding as Poland and writes 10, 14, 10, where the first and
            // third values match.
            case 17:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Norway"));
                    formationHelp.append("NOR");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 10;
                    menuPositions[1] = 14;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("       ".concat("Norway"));
                awayName.append("NOR");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 10;
                menuPositions[4] = 14;
                menuPositions[5] = 10;
                return;

            // Netherlands uses two spaces like Switzerland and the code NTL; its integers 15, 18,
            // 15 are identical to France's in case 22.
            case 18:
                if (animationTick < 20) {
                    teamNames[0].append("  ".concat("Netherlands"));
                    formationHelp.append("NTL");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 15;
                    menuPositions[1] = 18;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("  ".concat("Netherlands"));
                awayName.append("NTL");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 15;
                menuPositions[4] = 18;
                menuPositions[5] = 15;
                return;

            // Italy: eight spaces, formation 1-3-2, integers 20, 22, 25.
            case 19:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Italy"));
                    formationHelp.append("ITA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 20;
                    menuPositions[1] = 22;
                    menuPositions[2] = 25;
                    return;
                }
                teamNames[1].append("        ".concat("Italy"));
                awayName.append("ITA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 20;
                menuPositions[4] = 22;
                menuPositions[5] = 25;
                return;

            // Greece carries the code GRC; with animationTick 30 its values land in teamNames[1],
            // awayName, formationNames[1] and menuPositions 3 to 5 as 12, 18, 15.
            case 20:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Greece"));
                    formationHelp.append("GRC");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 18;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("       ".concat("Greece"));
                awayName.append("GRC");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 12;
                menuPositions[4] = 18;
                menuPositions[5] = 15;
                return;

            // Germany: six spaces plus 7 letters, code GER, integers 20, 23, 18.
            case 21:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Germany"));
                    formationHelp.append("GER");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 20;
                    menuPositions[1] = 23;
                    menuPositions[2] = 18;
                    return;
                }
                teamNames[1].append("      ".concat("Germany"));
                awayName.append("GER");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 20;
                menuPositions[4] = 23;
                menuPositions[5] = 18;
                return;

            // France: formation 1-3-2 and integers 15, 18, 15, the same triple as Netherlands
            // though the formation differs.
            case 22:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("France"));
                    formationHelp.append("FRA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 15;
                    menuPositions[1] = 18;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("       ".concat("France"));
                awayName.append("FRA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 15;
                menuPositions[4] = 18;
                menuPositions[5] = 15;
                return;

            // Finland: code FIN, formation 2-1-3, integers 13, 15, 18.
            case 23:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Finland"));
                    formationHelp.append("FIN");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 15;
                    menuPositions[2] = 18;
                    return;
                }
                teamNames[1].append("      ".concat("Finland"));
                awayName.append("FIN");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 13;
                menuPositions[4] = 15;
                menuPositions[5] = 18;
                return;

            // Cameroon takes five spaces like Paraguay, with code CMR and integers 15, 10, 12.
            case 24:
                if (animationTick < 20) {
                    teamNames[0].append("     ".concat("Cameroon"));
                    formationHelp.append("CMR");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 15;
                    menuPositions[1] = 10;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("     ".concat("Cameroon"));
                awayName.append("CMR");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 15;
                menuPositions[4] = 10;
                menuPositions[5] = 12;
                return;

            // Senegal: six spaces, code SEN, formation 1-2-3, integers 12, 15, 17, the same triple
            // as Japan in case 31.
            case 25:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Senegal"));
                    formationHelp.append("SEN");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 17;
                    return;
                }
                teamNames[1].append("      ".concat("Senegal"));
                awayName.append("SEN");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 17;
                return;

            // Romania: code ROM, formation 2-1-3, integers 14, 15, 16.
            case 26:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Romania"));
                    formationHelp.append("ROM");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 14;
                    menuPositions[1] = 15;
                    menuPositions[2] = 16;
                    return;
                }
                teamNames[1].append("      ".concat("Romania"));
                awayName.append("ROM");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 14;
                menuPositions[4] = 15;
                menuPositions[5] = 16;
                return;

            // Portugal: five spaces plus 8 letters, code POR, formation 1-2-3, integers 13, 14,
            // 15.
            case 27:
                if (animationTick < 20) {
                    teamNames[0].append("     ".concat("Portugal"));
                    formationHelp.append("POR");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 14;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("     ".concat("Portugal"));
                awayName.append("POR");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 13;
                menuPositions[4] = 14;
                menuPositions[5] = 15;
                return;

            // England: six spaces, code ENG, formation 2-1-3, integers 12, 15, 10.
            case 28:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("England"));
                    formationHelp.append("ENG");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("      ".concat("England"));
                awayName.append("ENG");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 10;
                return;

            // Croatia: code CRO, formation 1-2-3, integers 11, 15, 12.
            case 29:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Croatia"));
                    formationHelp.append("CRO");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 11;
                    menuPositions[1] = 15;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("      ".concat("Croatia"));
                awayName.append("CRO");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 11;
                menuPositions[4] = 15;
                menuPositions[5] = 12;
                return;

            // China uses code CHI and the triple 14, 14, 15.
            case 30:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("China"));
                    formationHelp.append("CHI");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 14;
                    menuPositions[1] = 14;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("        ".concat("China"));
                awayName.append("CHI");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 14;
                menuPositions[4] = 14;
                menuPositions[5] = 15;
                return;

            // Japan is the last entry; a negative which or one of 32 and up matches no case, so
            // the slot is left cleared as described at the switch.
            case 31:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Japan"));
                    formationHelp.append("JPN");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 17;
                    return;
                }
                teamNames[1].append("        ".concat("Japan"));
                awayName.append("JPN");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 17;
                return;
        }
    }
}
