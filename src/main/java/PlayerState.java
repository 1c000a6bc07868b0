/**
 * Holds the ball's position with its path origin and ground point plus animation state
 */
public final class PlayerState {
    int startX;           // Path origin X
    int startY;           // Path origin Y
    int groundX;          // Ground point X under a lob (shadow, camera)
    int groundY;          // Ground point Y under a lob (shadow, camera)
    int x;                // Current X position
    int y;                // Current Y position
    int frame;            // Ball frame 0..5
    int distance;         // Distance along the path
    
    // Speed along the path
    int speed = 2;
    
    // Exit side: -1 none, 0 top, 1 bottom, 2 right, 3 left
    int exitSide = -1;
    
    // Heading in degrees
    int angle;

    public PlayerState() {
        this.startX = 387;
        this.x = 387;
        this.startY = 410;
        this.y = 410;
    }

    /**
     * Stops the ball where it is: its path is rebased at the current position
     */
    public final void resetPath() {
        // The current position becomes the path origin and the ground point; resetPosition
        // instead puts the ball back at 387, 410.
        this.startX = this.groundX = this.x;
        this.startY = this.groundY = this.y;
        this.distance = 0;
        this.speed = 0;
        // Restoring also clears the shared hop length in GameCanvas, which affects more than
        // this player.
        GameCanvas.hopLength = 0;
    }

    /**
     * Puts the ball back at its initial position
     */
    public final void resetPosition() {
        this.x = this.startX = 387;
        this.y = this.startY = 410;
        this.speed = 2;
        // Only a full reset clears the exit side. resetPath keeps it.
        this.exitSide = -1;
        this.distance = 0;
    }
}
