/*
 * Draws the in-game playfield: the trail dots and cursor marker, the bottom-right radar, the
 * highlight and direction arrows around the targeted player, the two cannons and every player
 * sprite. drawScene works in three passes. The first draws the highlight and arrows. The second
 * draws the cannons and calls drawCursor either before or after the top cannon, depending on the
 * cursor's vertical position. The third paints each player in drawOrder, picking a sprite by team,
 * kind and speed. All state is in fields set elsewhere. Fixed overlays add cameraX and cameraY to
 * their positions, so drawing is done in world coordinates.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Game screen canvas
public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Viewport size; the arrow clamps, the clip rectangle and the radar placement are all measured
	 * from it.
	 */
	public static int screenWidth = 320;
	public static int screenHeight = 240;
	/**
	 * World position of the viewport's top-left corner; adding it keeps overlays fixed on screen
	 * while the world scrolls.
	 */
	public static int cameraX;
	public static int cameraY;
	/**
	 * Current stage; drawScene compares it with 1, 5, 6 and 15 to switch cannon offsets, shadow
	 * rules and indicators.
	 */
	private static int stage;
	public static int screenState = 0;
	public Image backdrop;
	public Image dustImage;
	public Image arrowImage3;
	public Image bgImage;
	public Image arrowImage4;
	public Sprite cursorSprite;
	/**
	 * Indexed [team][column]. The team index is 0 or 1 from the player's half of players, and the
	 * column (0 to 4) comes from the player's kind.
	 */
	public Sprite[][] runSprites;
	public Sprite[][] crouchSprites;
	public Sprite[][] passSprites;
	/**
	 * One per team, shared by every kind, so its transform is set again before each use.
	 */
	public Sprite[] fallSprites;
	public Sprite[][] jumpSprites;
	public Sprite[][] celebrateSprites;
	/**
	 * Parallel to pockets: element 0 paints pockets[0] and element 1 paints pockets[1].
	 */
	public Sprite[] cannonSprites;
	/**
	 * Indices into players, painted in this order, so later entries overlap earlier ones; it must
	 * hold at least players.length entries.
	 */
	public static int[] drawOrder;
	/**
	 * 0 picks the first team's colour for the trail dots; any other value takes the second-team
	 * colour rules.
	 */
	private static int activeTeam = -1;
	/**
	 * Any value other than -1 up to 5 shows the arrow above controlledIndex; -1 or above 5 shows
	 * the directional arrow around the target instead.
	 */
	public static int activeIndex = -1;
	private static int controlledIndex = -1;
	/**
	 * When above 0, bgImage is drawn centred on cursor.markerX/markerY under everything else
	 * drawCursor paints.
	 */
	public static int cursorState;
	/**
	 * In stage 1, values below -30 move the cannon shadow and the bottom cannon sprite by half its
	 * magnitude.
	 */
	private static int arcOffset;
	/**
	 * Paired with menuY by index as the centres of the trail dots; menuY must be at least as long.
	 */
	public static int[] ballTargetX;
	public static int[] menuY;
	/**
	 * The first half (length >> 1) is the first team and the rest the second team; the team
	 * decides colour and sprite set.
	 */
	public static Projectile[] players;
	/**
	 * Element 0 is drawn below the camera threshold in the first team's colour, element 1 near the
	 * top in the second team's colour.
	 */
	public static Projectile[] pockets;
	public static PlayerState cursor;
	private boolean aimed;
	/**
	 * Index into players of the highlighted player; -1 turns off the whole first pass of
	 * drawScene.
	 */
	public static int targetIndex = -1;
	/**
	 * Above 0 draws a ring under the target (red above 10, white otherwise) and hides the active
	 * player's shadow.
	 */
	public static int altThemeIndex;
	/**
	 * Indexed [team][0 or 1] as primary and secondary colours; the second team switches to another
	 * colour when its primary matches the first team's.
	 */
	public static int[][] keyDownColors;
	

	// 繪製游標
	private void drawCursor(Graphics g) {
		// Drawn first so the trail dots and the cursor sprite paint over the marker.
		if (cursorState > 0)
			g.drawImage(bgImage, cursor.markerX, cursor.markerY, Graphics.HCENTER | Graphics.VCENTER);
		// spareX splits the trail: 0 to 179 paints the dots before the sprite, so they sit behind
		// it, and 180 to 360 paints them after it. Outside 0 to 360 no dots are drawn.
		if (aimed && cursor.spareX >= 0 && cursor.spareX < 180) {
			if (activeTeam == 0) {
				g.setColor(keyDownColors[0][0]);
			} else if (keyDownColors[0][0] == keyDownColors[1][0]) {
				if (keyDownColors[0][0] == keyDownColors[1][1])
					g.setColor(keyDownColors[0][1]);
				else
					g.setColor(keyDownColors[1][1]);
			} else {
				g.setColor(keyDownColors[1][0]);
			}
			// Dot i is (10 - i) pixels wide and starts i pixels further in, so it stays centred
			// while it shrinks. Dot 0 is 10x10 at (x-5, y-5); dot 3 is 7x7 at (x-2, y-2).
			for (int i = 0; i < ballTargetX.length; i++) {
				g.fillArc(ballTargetX[i] - 5 + i, menuY[i] - 5 + i, 10 - i, 10 - i, 0, 360);
			}
		}
		// The offset of 5 and 6 aligns the sprite's top-left so that cursor.startX/startY falls
		// near its middle; the frame comes from cursor.spare.
		cursorSprite.setPosition(cursor.startX - 5, cursor.startY - 6);
		cursorSprite.setFrame(cursor.spare);
		cursorSprite.paint(g);
		// Second half of the trail, painted after the sprite so these dots cover it.
		if (aimed && cursor.spareX >= 180 && cursor.spareX <= 360) {
			if (activeTeam == 0) {
				g.setColor(keyDownColors[0][0]);
			} else if (keyDownColors[0][0] == keyDownColors[1][0]) {
				g.setColor(keyDownColors[1][1]);
			} else {
				g.setColor(keyDownColors[1][0]);
			}
			for (int i = 0; i < ballTargetX.length; i++) {
				g.fillArc(ballTargetX[i] - 5 + i, menuY[i] - 5 + i, 10 - i, 10 - i, 0, 360);
			}
		}
	}

	// 繪製小地圖(右下角)
	private static void drawRadar(Graphics g) {
		// Frame of 50x70 pixels, 2 pixels in from the bottom-right corner of the viewport; adding
		// the camera offsets keeps it fixed on screen.
		g.setColor(0xffffff);
		g.drawRect(cameraX + screenWidth - 52, cameraY + screenHeight - 72, 50, 70);
		g.drawRect(cameraX + screenWidth - 52, cameraY + screenHeight - 72 + 35, 50, 0);
		g.setColor(keyDownColors[0][0]);
		// World coordinates are divided by 11 to fit the frame. A player at (330, 440) lands at
		// (30, 40) inside it, and positions up to 550x770 stay within 50x70.
		for (int i = 0; i < (players.length >> 1); i++)
			g.fillRect(cameraX + screenWidth - 52 + players[i].x / 11, cameraY + screenHeight - 72 + players[i].y / 11, 3, 3);
		// pockets[0] is drawn in the first team's colour, right after that team's players.
		g.fillRect(cameraX + screenWidth - 52 + pockets[0].x / 11, cameraY + screenHeight - 72 + pockets[0].y / 11, 3, 3);
		// Same clash rule as the first half of drawCursor, so radar colours match the trail dots.
		if (keyDownColors[0][0] == keyDownColors[1][0]) {
			if (keyDownColors[0][0] == keyDownColors[1][1])
				g.setColor(keyDownColors[0][1]);
			else
				g.setColor(keyDownColors[1][1]);
		} else {
			g.setColor(keyDownColors[1][0]);
		}
		// length >> 1 rounds down, so with an odd count the extra player is counted in the second
		// team.
		for (int i = (players.length) >> 1; i < players.length; i++)
			g.fillRect(cameraX + screenWidth - 52 + players[i].x / 11, cameraY + screenHeight - 72 + players[i].y / 11, 3, 3);
		g.fillRect(cameraX + screenWidth - 52 + pockets[1].x / 11, cameraY + screenHeight - 72 + pockets[1].y / 11, 3, 3);
		g.setColor(0xffffff);
		// The cursor is drawn last in white with rounded corners, so it stays visible over any
		// player marker.
		g.fillRoundRect(cameraX + screenWidth - 52 + cursor.startX / 11, cameraY + screenHeight - 72 + cursor.startY / 11, 3, 3, 2, 2);
	}

	// 繪製遊戲場景(人物、砲台、瞄準線、箭頭指示)
	private void drawScene(Graphics g) {
		// Stages 5 and 6 use this constant for their special shadow handling and to hide the
		// target highlight.
		int BRIDGE_STAGE = 5;

		// === Phase 1: Target highlight and markers ===
		if (targetIndex >= 0 && (stage < BRIDGE_STAGE || stage > BRIDGE_STAGE + 1)) {
			// The ring is never drawn in stage 15, though the dust image below still is.
			if (altThemeIndex > 0 && stage != 15) {
				if (altThemeIndex > 10) {
					g.setColor(0xFF0000);
				} else {
					g.setColor(0xFFFFFF);
				}
				// The 22x20 ring starts 2 pixels below the player's y, so it lies around the feet,
				// under the dust image.
				g.fillArc(players[targetIndex].x - 12, players[targetIndex].y + 2, 22, 20, 0, 360);
			}
			// Centred 12 pixels below the player's y, the same offset the shadows in the third
			// pass use.
			g.drawImage(dustImage, players[targetIndex].x, players[targetIndex].y + 12, Graphics.HCENTER | Graphics.VCENTER);

			// From stage 15 upward neither arrow indicator is drawn.
			if (stage < 15) {
				// Controlled index indicator (arrow above player)
				if (activeIndex != -1 && activeIndex <= 5) {
					// A negative controlledIndex suppresses the arrow entirely.
					if (controlledIndex >= 0) {
						// The arrow image's top-left sits 7 pixels left of and 25 pixels above the
						// controlled player.
						int arrowX = players[controlledIndex].x - 7;
						int arrowY = players[controlledIndex].y - 25;
						// Keeps the arrow 10 pixels inside the left and right viewport edges. With
						// cameraX 0, an arrowX of -3 becomes 10 and an arrowX of 315 becomes 310.
						arrowX = (arrowX < cameraX + 10) ? (cameraX + 10) : ((arrowX > cameraX + screenWidth - 10) ? (cameraX + screenWidth - 10) : arrowX);
						// The top margin is 10 pixels, but the lower bound is the viewport's
						// bottom edge itself.
						arrowY = (arrowY < cameraY + 10) ? (cameraY + 10) : ((arrowY > cameraY + screenHeight) ? (cameraY + screenHeight) : arrowY);
						g.drawImage(arrowImage3, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
					}
				} else {
					// Directional arrow indicator
					g.setColor(0x000000);
					int centerX = 0, centerY = 0;
					// Layer 0 is a black triangle 15 pixels long; layer 1 is a red triangle 8
					// pixels long with a white outline, nested inside it.
					for (byte arrowLayer = 0; arrowLayer < 2; arrowLayer++) {
						if (arrowLayer == 1) {
							// Multiplication binds tighter than >>, so this is (5 * sin) >> 14. It
							// moves the inner centre 5 pixels along angle + 180, back toward the
							// player.
							centerX += 5 * sin(90 - (players[targetIndex].angle + 180) % 360) >> 14;
							centerY += 5 * sin((players[targetIndex].angle + 180) % 360) >> 14;
							g.setColor(0xE30F0F); // Inner arrow fill
						} else {
							// sin(90 - a) supplies the x component and sin(a) the y component, and
							// the product is shifted right by 14, so sin is used as a fixed-point
							// value with 14 fraction bits. The centre lies 28 pixels from the
							// player along angle, measured from y + 10.
							centerX = players[targetIndex].x + (28 * sin(90 - players[targetIndex].angle) >> 14);
							centerY = players[targetIndex].y + 10 + (28 * sin(players[targetIndex].angle) >> 14);
							// Clamp to screen bounds
							centerX = (centerX - arrowLayer * 3 < cameraX + 20) ? (cameraX + 20 + arrowLayer * 3)
									: ((centerX + arrowLayer * 3 > cameraX + screenWidth - 20) ? (cameraX + screenWidth - 20 - arrowLayer * 3) : centerX);
							// Together with the previous statement, this keeps the outer centre 20
							// pixels inside every viewport edge so the arrow stays visible when
							// the target is off screen.
							centerY = (centerY < cameraY + 20) ? (cameraY + 20) : ((centerY > cameraY + screenHeight - 20) ? (cameraY + screenHeight - 20) : centerY);
						}
						// Draw triangle arrow
						int arrowLength = 15 - arrowLayer * 7;
						// The two back corners lie at angle + 197 and angle + 163, which is 17
						// degrees either side of the direction pointing back toward the player, so
						// the apex at the centre points away from the player along angle.
						int tipX = centerX + (arrowLength * sin(90 - (players[targetIndex].angle + 197) % 360) >> 14);
						int tipY = centerY + (arrowLength * sin((players[targetIndex].angle + 197) % 360) >> 14);
						int rightX = centerX + (arrowLength * sin(90 - (players[targetIndex].angle + 163) % 360) >> 14);
						int rightY = centerY + (arrowLength * sin((players[targetIndex].angle + 163) % 360) >> 14);
						// The same triangle shape is reused for both layers; only the length and
						// centre change.
						g.fillTriangle(centerX, centerY, tipX, tipY, rightX, rightY);
						// Only the inner layer gets the white edge, drawn after its fill so the
						// fill does not cover it.
						if (arrowLayer == 1) {
							g.setColor(0xffffff);
							g.drawLine(centerX, centerY, tipX, tipY);
							g.drawLine(centerX, centerY, rightX, rightY);
							g.drawLine(tipX, tipY, rightX, rightY);
						}
					}
				}
			}
		}

		// === Phase 2: Draw cannons (top and bottom pockets) ===
		// Top cannon (pockets[1]); cursor drawn behind it when above it
		if (cursor.startY < pockets[1].y) {
			drawCursor(g);
		}
		// The top cannon is only drawn while cameraY is less than screenHeight, and only if its
		// own visibility check passes.
		if (cameraY < screenHeight && pockets[1].isOnScreen()) {
			// In stage 1 with arcOffset below -30, the shadow sits |arcOffset| / 2 below the
			// cannon. For example, arcOffset -40 gives -40 >> 1 = -20, so the shadow is at y + 20
			// instead of y + 12.
			if (arcOffset < -30 && stage == 1) {
				g.drawImage(arrowImage4, pockets[1].x + 2, pockets[1].y + Math.abs(arcOffset >> 1), Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(arrowImage4, pockets[1].x + 2, pockets[1].y + 12, Graphics.HCENTER | Graphics.VCENTER);
			}
			// The cannon's jitter value selects the animation frame; the sprite's top-left is 14
			// pixels up and left, so the sprite is centred on the pocket.
			cannonSprites[1].setFrame(pockets[1].jitter);
			cannonSprites[1].setPosition(pockets[1].x - 14, pockets[1].y - 14);
			cannonSprites[1].paint(g);
		}
		// Cursor drawn in front of the top cannon when below it
		if (cursor.startY >= pockets[1].y) {
			drawCursor(g);
		}
		// Bottom cannon (pockets[0])
		if (cameraY > 410) {
			if (pockets[0].isOnScreen()) {
				g.drawImage(arrowImage4, pockets[0].x + 2, pockets[0].y + 12, Graphics.HCENTER | Graphics.VCENTER);
				cannonSprites[0].setFrame(pockets[0].jitter);
				if (arcOffset < -30 && stage == 1) {
					// Mirrors the shadow rule above: with arcOffset -40 the sprite is raised by 20
					// instead of 14.
					cannonSprites[0].setPosition(pockets[0].x - 14, pockets[0].y - Math.abs(arcOffset >> 1));
				} else {
					cannonSprites[0].setPosition(pockets[0].x - 14, pockets[0].y - 14);
				}
				cannonSprites[0].paint(g);
			}
		}

		// === Phase 3: Draw players ===
		for (byte playerIdx = 0; playerIdx < players.length; playerIdx++) {
			if (players[drawOrder[playerIdx]].isOnScreen()) {
				// In stages 5 and 6, the shadow is drawn at the player's position while speed is
				// below 10 and at originX/originY when speed is exactly 10. Above 10 no shadow is
				// drawn.
				if (stage >= BRIDGE_STAGE && stage <= BRIDGE_STAGE + 1) {
					if (stage < BRIDGE_STAGE + 2) {
						if (players[drawOrder[playerIdx]].speed < 10) {
							g.drawImage(arrowImage4, players[drawOrder[playerIdx]].x,
									players[drawOrder[playerIdx]].y + 12, Graphics.HCENTER | Graphics.VCENTER);
						} else if (players[drawOrder[playerIdx]].speed == 10) {
							g.drawImage(arrowImage4, players[drawOrder[playerIdx]].originX,
									players[drawOrder[playerIdx]].originY + 12, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				} else if (drawOrder[playerIdx] != activeIndex || altThemeIndex <= 0) {
					g.drawImage(arrowImage4, players[drawOrder[playerIdx]].x, players[drawOrder[playerIdx]].y + 12,
							Graphics.HCENTER | Graphics.VCENTER);
				}

				// Sprite set selection by team
				int spriteVariant = 0; // 0 = first team, 1 = second team
				// An index in the upper half of players selects the second team's sprite sets.
				if (drawOrder[playerIdx] >= (players.length >> 1)) {
					spriteVariant = 1;
				}
				// Limits sprite painting to the viewport; the clip stays set on g after this
				// method returns.
				g.setClip(cameraX, cameraY, screenWidth, screenHeight);

				// Render player sprite based on kind and state
				switch (players[drawOrder[playerIdx]].kind) {
					case 1:
						// speed picks the pose: a positive value is the running animation framed
						// by jitter, 0 is pass, -25 crouch, -50 fall, -75 jump and -100 celebrate.
						// Any other negative value draws no sprite.
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Each column is shared by a plain kind and a mirrored kind, so the
							// transform is reset every time rather than kept from the previous
							// player.
							runSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][0].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							passSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							crouchSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 13);
							crouchSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							// The fall pose's mirroring follows cursor.selected rather than the
							// player's kind; the value 3 mirrors it for every kind.
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							jumpSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							jumpSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 12);
							jumpSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							celebrateSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][0].paint(g);
						}
						break;
					case 0x02:
						if (players[drawOrder[playerIdx]].speed > 0) {
							runSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][1].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 16);
							runSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							passSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							crouchSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 14);
							crouchSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							jumpSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							jumpSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 13);
							jumpSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							celebrateSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][1].paint(g);
						}
						break;
					case 0x03:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kind 3 is kind 1 mirrored, with the same column and offsets.
							runSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							runSprites[spriteVariant][0].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							passSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							crouchSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 13);
							crouchSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							jumpSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							jumpSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 12);
							jumpSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							celebrateSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][0].paint(g);
						}
						break;
					case 0x04:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kinds 4 and 6 share column 2; this is the unmirrored form.
							runSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][2].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							passSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 6,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							crouchSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 14);
							crouchSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							// Column 2's jump pose is shifted 15 pixels left, further than the
							// other columns.
							jumpSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							jumpSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 15,
									players[drawOrder[playerIdx]].y - 12);
							jumpSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							celebrateSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][2].paint(g);
						}
						break;
					case 0x06:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kind 6 reuses column 2 with mirroring for its run, pass, crouch and
							// jump poses.
							runSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							runSprites[spriteVariant][2].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							passSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 6,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							crouchSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 14);
							crouchSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							jumpSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							jumpSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 15,
									players[drawOrder[playerIdx]].y - 12);
							jumpSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							celebrateSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][2].paint(g);
						}
						break;
					case 0x07:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kinds 7 and 9 share column 3; this is the unmirrored form.
							runSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][3].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							passSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							crouchSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 14);
							crouchSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							jumpSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							jumpSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 11,
									players[drawOrder[playerIdx]].y - 12);
							jumpSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							celebrateSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][3].paint(g);
						}
						break;
					case 0x08:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kind 8 is the only user of column 4 and has no mirrored counterpart.
							runSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][4].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							passSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							crouchSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 14);
							crouchSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							jumpSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							jumpSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 14);
							jumpSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							celebrateSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][4].paint(g);
						}
						break;
					case 0x09:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kind 9 is kind 7 mirrored, with the same offsets.
							runSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							runSprites[spriteVariant][3].setFrame(players[drawOrder[playerIdx]].jitter);
							runSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							passSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							passSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							passSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							crouchSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							crouchSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 14);
							crouchSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (cursor.selected == 3)
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								fallSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							fallSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].jitter);
							fallSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							fallSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							jumpSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							jumpSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 11,
									players[drawOrder[playerIdx]].y - 12);
							jumpSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							celebrateSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							celebrateSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y);
							celebrateSprites[spriteVariant][3].paint(g);
						}
						break;
					// Kind 5 and any other unlisted kind get only their shadow, with no sprite.
					default:
						break;
				}
			}
		}
	}

}
