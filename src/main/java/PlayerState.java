/**
 * Holds a position with its start and saved copies plus animation state
 */
public final class PlayerState {
    int startX;           // Initial X position
    int startY;           // Initial Y position
    int savedX;           // Saved X position for restoration
    int savedY;           // Saved Y position for restoration
    int x;                // Current X position
    int y;                // Current Y position
    int spare;            // Spare field
    int tick;             // Animation tick counter
    
    // Position state
    int state = 2;
    
    // Selected index, -1 when none
    int selected = -1;
    
    // Spare X field
    int spareX;

    public PlayerState() {
        this.startX = 387;
        this.x = 387;
        this.startY = 410;
        this.y = 410;
    }

    /**
     * Restores player to their start position
     */
    public final void restorePosition() {
        // The start position is copied into both the saved and the current position. resetPosition
        // instead forces the start back to 387, 410.
        this.x = this.savedX = this.startX;
        this.y = this.savedY = this.startY;
        this.tick = 0;
        this.state = 0;
        // Restoring also clears the shared cursor state in GameCanvas, which affects more than
        // this player.
        GameCanvas.cursorState = 0;
    }

    /**
     * Resets player to initial game state
     */
    public final void resetPosition() {
        this.x = this.startX = 387;
        this.y = this.startY = 410;
        this.state = 2;
        // Only a full reset clears the selection. restorePosition keeps it.
        this.selected = -1;
        this.tick = 0;
    }
}
