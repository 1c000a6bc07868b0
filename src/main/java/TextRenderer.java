import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text rendering utility class
 * Handles text wrapping and multi-line text display
 */
public final class TextRenderer {

    // ============ FONT CONSTANTS ============
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        smallFont.getHeight();
        baseFont.getHeight();
        baseFont.getHeight();
    }

    // ============ TEXT RENDERING ============

    /**
     * Draws wrapped text at x = 35 with the graphics' current font,
     * breaking lines at spaces, newlines or a width of 266 pixels
     * @param text Text to display
     * @param g Graphics context
     * @param x X position (unused)
     * @param y Starting Y position
     * @param color Text color (unused)
     * @param type Text type (unused)
     */
    public static void drawWrappedText(
        String text, 
        Graphics g, 
        int x, 
        int y, 
        int color, 
        int type
    ) {
        int startIndex = 0;                             // Start position for substring
        int lineEnd = 0;                                // End of current line
        int currentY = y;                               // Current Y position
        // All measuring and line height use the font already set on g. Callers pick the font
        // before the call.
        Font textFont = g.getFont();                    // Font to use

        // Process text line by line
        while (text != null && text.length() > 0 && startIndex < text.length()) {
            int lineStart = startIndex;

            // Try to fit words on current line
            while (lineEnd < text.length()) {
                int previousEnd = lineEnd;
                // The search starts after the last word that fit, while the width is always
                // measured from startIndex. The line grows one word at a time.
                lineEnd = text.indexOf(' ', lineStart);
                
                // End of text
                if (lineEnd == -1) {
                    lineEnd = text.length();
                }

                // Check for newline and space characters
                int newlinePosition = text.substring(startIndex, lineEnd).indexOf('\n');
                int spacePosition = text.substring(startIndex, lineEnd).indexOf(' ');

                // Manual line break (newline character found)
                if (newlinePosition != -1) {
                    // A newline ends the line early. If the text before it is wider than 266 px,
                    // the line falls back to the last word boundary that fit; when no word of
                    // this line fit yet, the word is cut below like any word too long.
                    lineEnd = startIndex + newlinePosition;
                    if (textFont.substringWidth(text, startIndex, lineEnd - startIndex) <= 266) {
                        break;
                    }
                    if (lineStart > startIndex) {
                        lineEnd = previousEnd;
                        break;
                    }
                }

                // Word still fits, continue after it
                if (textFont.substringWidth(text, startIndex, lineEnd - startIndex) <= 266) {
                    lineStart = lineEnd + 1;
                    continue;
                }

                // Line is full, use previous position
                if (spacePosition != -1) {
                    // The segment holds more than one word, so the line ends at the last space
                    // where the text still fit.
                    lineEnd = previousEnd;
                    break;
                }

                // Single word too long: draw as many characters as fit
                int charCount;
                // This finds the first prefix that is 266 px or wider. The line then takes one
                // character fewer, and the rest of the word continues on the next line.
                for (charCount = 1; textFont.substringWidth(text, startIndex, charCount) < 266; charCount++) {
                }
                lineEnd = startIndex + charCount - 1;
                g.drawSubstring(text, startIndex, lineEnd - startIndex, 35, currentY, 
                               Graphics.LEFT | Graphics.TOP);
                startIndex = lineEnd;
                currentY += textFont.getHeight();
                lineStart = startIndex;
            }

            // Draw the line
            g.drawSubstring(text, startIndex, lineEnd - startIndex, 35, currentY, 
                           Graphics.LEFT | Graphics.TOP);
            // Adding 1 skips the space or newline that ended the line. For "aaa bbb ccc", where
            // "aaa bbb" is 200 px and the whole text is 300 px, the first line is "aaa bbb" and
            // the next starts at "ccc".
            startIndex = lineEnd + 1;
            currentY += textFont.getHeight();
        }
    }
}
