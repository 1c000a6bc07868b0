import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu button component for the game
 * Supports image-based and text-based rendering
 */
public final class MenuButton {

    // ============ POSITION FIELDS ============
    private int x;                  // Button X position
    int y;                          // Button Y position
    private int width, height;      // Button dimensions

    // ============ IMAGE FIELDS ============
    // 0: normal state, 1: selected/highlighted state
    byte stateIndex = 0;            // Current state index (0 or 1)
    private Image[] images;         // Primary button images
    private Image[] backgroundImages;  // Images drawn behind the button
    private Image[] optionImages;   // Option images

    // ============ RENDERING FIELDS ============
    private int[] fillColors = {0, 0xff0000};  // Fill colors: [0] = black, [1] = red; -1 means no fill
    private String label = "button";    // Button label
    private int anchor = 0;
    
   // ============ STATIC FIELDS ============
    private static byte buttonCount; // Button creation counter

    // ============ POSITION METHODS ============
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // ============ CONSTRUCTORS ============
    
    /**
     * Default constructor that initializes image arrays
     */
    public MenuButton() {
        images = new Image[2];
        backgroundImages = new Image[2];
    }

    /**
     * Primary constructor for creating a button with custom images
     * @param x X position
     * @param y Y position
     * @param primaryPath Path to primary/normal button image
     * @param selectedPath Path to selected/highlighted button image
     */
    public MenuButton(int x, int y, String primaryPath, String selectedPath) {
        this.x = x;
        this.y = y;
        
        // Initialize image arrays if not already done
        if (images == null) {
            images = new Image[2];
            backgroundImages = new Image[2];
            optionImages = new Image[2];
        }

        // Load primary button image
        try {
            // All five loads share one try block. If one fails, the rest are skipped, so a bad
            // primaryPath also leaves the background and option images null.
            this.images[0] = Image.createImage(primaryPath);
            this.backgroundImages[0] = Image.createImage("/res/menu/butn1.png");
            this.backgroundImages[1] = Image.createImage("/res/menu/butn2.png");
            this.optionImages[0] = Image.createImage("/res/menu/optionsbutn1.png");
            this.optionImages[1] = Image.createImage("/res/menu/optionsbutn2.png");
        } catch (Exception e) {
            // Images that fail to load stay null
        }
        
        // Load selected/highlighted button image
        try {
            this.images[1] = Image.createImage(selectedPath);
        } catch (Exception e) {
            // Selected state image loading failed
        }

        // Use primary image for selected state if selected image not available
        if (this.images[1] == null && this.images[0] != null) {
            // Without a selected image, the primary image is shown in both states, so selecting
            // the button never blanks it.
            this.images[1] = this.images[0];
        }

        // Calculate button dimensions from primary image
        if (this.images[0] != null) {
            // Size comes from the primary image, or else the selected one. If both failed, width
            // and height stay 0.
            this.width = this.images[0].getWidth();
            this.height = this.images[0].getHeight();
        } else if (this.images[1] != null) {
            this.width = this.images[1].getWidth();
            this.height = this.images[1].getHeight();
        }
        
        // Generate unique button label
        buttonCount++;
        // buttonCount is a byte, so after 127 buttons it wraps to -128 and labels can repeat.
        this.label = new StringBuffer("button").append(buttonCount).toString();
    }

    // ============ PAINTING METHODS ============

    /**
     * Draws the button for the current state over its background image
     * @param g Graphics context to draw on
     */
    public final void paintWithBackground(Graphics g) {
        if (images != null) {
            // Image-based rendering
            if (images[stateIndex] != null) {
                // Draw background image, unless it failed to load
                if (backgroundImages[stateIndex] != null) {
                    g.drawImage(backgroundImages[stateIndex], 189, y - 5, Graphics.TOP | Graphics.LEFT);
                }
                // Draw main button image
                g.drawImage(images[stateIndex], x, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // Text-based rendering with colored background
            if (fillColors[stateIndex] != -1) {
                g.setColor(fillColors[stateIndex]);
                g.fillRect(x, y, width, height);
            }
            g.setColor(0);  // Black text
            g.drawString(this.label, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the button image for the current state without background
     * @param g Graphics context to draw on
     */
    public final void paintWithoutBackground(Graphics g) {
        if (images != null) {
            // Image-based rendering
            if (images[stateIndex] != null) {
                // Draw main button image
                g.drawImage(images[stateIndex], x, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // Text-based rendering with colored background
            if (fillColors[stateIndex] != -1) {
                g.setColor(fillColors[stateIndex]);
                g.fillRect(x, y, width, height);
            }
            g.setColor(0);  // Black text
            g.drawString(this.label, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

}
