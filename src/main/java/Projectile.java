public final class Projectile
{
    public int life = 10;

    public int originY, frame, x, frameCount = 6;

    public byte direction;

    public int distance, originX;

    public int speed = GameCanvas.walkSpeed;

    public int phase, savedX, savedY;

    boolean dead = true;

    public int angle, y;

    public Projectile(int originX, int originY)
    {
        this.originX = originX;
        this.x = this.originX;
        this.originY = originY;
        this.y = this.originY;
        // Field initialisers run before this body, so frameCount is already 6 here. The remainder
        // can be negative, so abs gives a jitter from 0 to 5.
        this.frame = Math.abs(GameCanvas.random.nextInt() % this.frameCount);
    }

    public final void setPosition(int originX, int originY)
    {
        this.originX = originX;
        this.x = this.originX;
        this.originY = originY;
        this.y = this.originY;
        this.angle = 0;
        this.distance = 0;
        this.frame = Math.abs(GameCanvas.random.nextInt() % this.frameCount);
        this.speed = GameCanvas.walkSpeed;
        this.phase = 0;
    }

    public final void markOrigin()
    {
        this.originX = this.x;
        this.originY = this.y;
        this.distance = 0;
    }

    public final void resetToSaved()
    {
        this.x = this.savedX;
        this.originX = this.x;
        this.y = this.savedY;
        this.originY = this.y;
        this.distance = 0;
    }

    public final void rearm()
    {
        this.originX = this.x;
        this.originY = this.y;
        this.distance = 0;

        if (this.life <= 0)
        {
            this.dead = true;
        }
    }

    public final void advance()
    {
        // Position is always recomputed from the origin, so rebasing the origin and zeroing
        // distance continues the path without a jump. distance times a unit cosine (16384)
        // overflows once distance passes about 131071.
        this.distance += this.speed;
        // cos/sin return fixed-point values with 14 fractional bits
        this.x = this.originX + (this.distance * GameCanvas.cos(this.angle) >> 14);
        this.y = this.originY + (this.distance * GameCanvas.sin(this.angle) >> 14);
    }

    public final boolean isOnScreen()
    {
        // Counts as visible up to 5 pixels beyond each camera edge.
        return this.y >= GameCanvas.cameraY - 5 && this.y <= GameCanvas.cameraY + GameCanvas.screenHeight + 5 && this.x >= GameCanvas.cameraX - 5 && this.x <= GameCanvas.cameraX + GameCanvas.screenWidth + 5;
    }

    public final boolean touchesBall()
    {
        if (GameCanvas.activeIndex == -1)
        {
            // Projectile y plus 12 is compared to player y. The box is 15 each way when
            // activeIndex is -1, otherwise 10.
            if (Math.abs(this.x - GameCanvas.ball.x) < 15 && Math.abs(this.y + 12 - (GameCanvas.ball.y)) < 15)
            {
                return true;
            }
        }
        else if (Math.abs(this.x - GameCanvas.ball.x) < 10 && Math.abs(this.y + 12 - (GameCanvas.ball.y)) < 10)
        {
            return true;
        }

        return false;
    }
}
