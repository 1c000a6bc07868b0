/*
 * Runs the soccer match and penalty shoot-out logic on shared static state: players, goalkeepers
 * (pockets) and the ball are moved each tick by their own update methods. arrangePlayers sets up a
 * kick-off formation; launchBall and passToTarget start a ball flight and hand play to the other
 * side through activeTeam and activeIndex; updateGoalkeepers only acts once stage is 1.
 * updatePenalty is a state machine on eventType: run-up (0 or 1), flight (2), result roll and
 * camera pan (3/33 or 4/44), then the end state (5). All flights share cursorState as their length
 * and arcAmplitude as their lob height.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas implements Runnable{
	
	/**
	 * Shared generator used for formations, shoot-out aim wrap and keeper dive speeds.
	 */
	public static Random random;
	private static int currentFrame = 0;
	private static int stage;
	public static int screenState = 0;
	/**
	 * currentMillis, elapsedTime and baseGameTime feed elapsedTime2: baseGameTime plus whole
	 * seconds since elapsedTime.
	 */
	private static long currentMillis;
	public static long elapsedTime2;
	private static long elapsedTime;
	private static long baseGameTime;
	public Image backdrop;
	/**
	 * Besides its own use, updatePenalty reuses this as the keeper dive direction: 0 tracks the
	 * ball, 1 dives right, 2 dives left.
	 */
	public static int difficulty;
	/**
	 * Count of kicks taken by each side, not goals; each is also the bit position for the next
	 * result bit in fouls and awayKickMask.
	 */
	private static int homeGoals = 0;
	private static int awayGoals = 0;
	/**
	 * Bit n is set when the home side scored with its kick number n.
	 */
	private static int fouls = 0;
	/**
	 * Bit n is set when the away side scored with its kick number n.
	 */
	private static int awayKickMask = 0;
	public Image buttonImage;
	public Image cursorImage;
	public Image dustImage;
	public Image arrowImage3;
	public Sprite [] cannonSprites;
	private static int animationTick;
	private static int targetX;
	private static int targetY;
	/**
	 * Per-player distance, indexed like players; only entries below 820 qualify as pass targets.
	 */
	public static int[] distances;
	private static int activeTeam = -1;
	private static int targetIndex = -1;
	public static int activeIndex = -1;
	private static int controlledIndex = -1;
	private static byte animTick;
	private static byte chargeState;
	private static byte eventType;
	/**
	 * Goals in the shoot-out, raised when the ball enters the top or the bottom goal mouth.
	 */
	private static int homeScore;
	private static int awayScore;
	/**
	 * Holds the last measured pass distance from distanceAlong.
	 */
	private static int matchTime;
	/**
	 * Length a flight may travel; ball.distance is clamped to it and the arc is scaled over it.
	 */
	public static int cursorState;
	private static int arcAmplitude;
	private static int arcOffset;
	/**
	 * Element 0 sweeps 0 to 430 as the penalty aim and is folded into the range 190 to 405 when
	 * the kick is taken.
	 */
	public static int[] ballTargetX;
	/**
	 * Kicks per side; the shoot-out ends when homeGoals plus awayGoals reaches twice this, 60
	 * kicks.
	 */
	private static int countdown = 30;
	/**
	 * Indices 0 to 5 are one team and 6 upward the other, so index / 6 gives the team.
	 */
	public static Projectile[] players;
	/**
	 * Index 0 is the bottom goalkeeper (home y 715), index 1 the top one (home y 75).
	 */
	public static Projectile[] pockets;
	public static PlayerState ball;
	private boolean aimed;
	private StringBuffer[] buttonLabels = new StringBuffer[2];
	public static int cursor = -1;
	/**
	 * Read as the kick charge: it sets shot speed, lob height and whether a weak tap goes to
	 * controlledIndex.
	 */
	public static int altThemeIndex;
	/**
	 * Used as the walking speed given to players after kick-off and some kicks.
	 */
	public static byte bounceState = 2;
	/**
	 * Speed a goalkeeper uses when running out to a loose ball.
	 */
	private static byte activeState = 3;

	// Sends the ball from the active player to the nearest team mate, or straight ahead when none is chosen.
	private static void launchBall() {
		targetIndex = -1;
		// Players 6 and up pick the nearest other team mate; the first team only passes to
		// controlledIndex when the charge is under 10.
		if (activeIndex > 5) {
			// With distances[7] 300 and distances[9] 200, targetIndex ends as 9; players at 820 or
			// farther are never picked.
			int nearest = 820;
			for (byte index = 6; index < players.length; index++) {
				if (index != activeIndex && distances[index] < nearest) {
					targetIndex = index;
					nearest = distances[index];
				}
			}
		} else if (activeIndex >= 0 && altThemeIndex < 10) {
			targetIndex = controlledIndex;
		}
		players[activeIndex].resetPath();
		// Negative speed and a delay hold the kicker still before it moves again.
		players[activeIndex].speed = -25;
		players[activeIndex].delay = 15;
		players[activeIndex].selected = false;
		if (targetIndex >= 0) {
			players[activeIndex].angle = angleBetween(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y);
			ball.angle = players[activeIndex].angle;
			matchTime = distanceAlong(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y - 12, ball.angle);
			// Passes of 50 or more get speed above 2 and become lobs; e.g. matchTime 200 gives
			// speed 6, cursorState 140, arcAmplitude 5 + 140 / 6 = 28, then a fixed speed 5.
			ball.speed = 2 + matchTime / 50;
			if (ball.speed > 2) {
				cursorState = matchTime * 70 / 100;
				ball.speed = 10 - (10 - ball.speed);
				arcAmplitude = 5 + cursorState / ball.speed;
				ball.speed = 5;
			} else {
				// Short passes under 50 fly flat and faster.
				ball.speed = 7;
			}
			players[activeIndex].delay = 30;
		} else {
			// Without a target the charge is the speed; above 10 it becomes a lob, e.g. charge 20
			// gives matchTime 600, cursorState 420, arcAmplitude 420 / 5 + 40 = 124.
			ball.speed = altThemeIndex;
			if (ball.speed > 10) {
				cursorState = (matchTime = ball.speed * 30) * 70 / 100;
				ball.speed = 5;
				arcAmplitude = cursorState / ball.speed + (altThemeIndex << 1);
			}
			ball.angle = players[activeIndex].angle;
		}
		ball.touchState = -1;
		// activeTeam must be taken before activeIndex is cleared on the next line.
		activeTeam = activeIndex / 6;
		activeIndex = -1;
		altThemeIndex = 0;
		chargeState = 0;
	}

	/**
	 * Starts a lobbed pass from the active player to targetIndex, aiming 20 px below the target,
	 * with a base lob height of 8.
	 */
	private void passToTarget() {
		ball.resetPath();
		if (targetIndex == -1) {
			activeIndex = -1;
			resetTurn();
		}
		matchTime = distanceAlong(players[activeIndex].x, players[activeIndex].y, players[targetIndex].x, players[targetIndex].y + 20, ball.angle);
		// E.g. matchTime 300 gives speed 8, cursorState 210 and arcAmplitude 8 + 210 / 8 = 34.
		ball.speed = 2 + matchTime / 50;
		cursorState = matchTime * 70 / 100;
		arcAmplitude = 8 + cursorState / ball.speed;
		players[activeIndex].delay = 30;
		activeTeam = activeIndex / 6;
		players[activeIndex].resetPath();
		// A touchState below 2 makes the kicker pause with a negative speed; otherwise it keeps
		// walking at bounceState.
		if (ball.touchState < 2) {
			players[activeIndex].speed = -25;
			players[activeIndex].delay = 10;
		} else {
			players[activeIndex].speed = bounceState;
		}
		ball.touchState = -1;
		activeIndex = -1;
		// Stage 1 is what lets updateGoalkeepers act.
		stage = 1;
		altThemeIndex = 0;
		chargeState = 0;
		aimed = false;
		animationTick = 0;
	}

	// Moves both goalkeepers towards the ball and lets them jump for it near their goal.
	private void updateGoalkeepers() {
		if (stage == 1) {
			pockets[0].delay--;
			pockets[1].delay--;
			// Both keepers' delays must have run out before either tracks the ball.
			if (pockets[0].delay <= 0 && pockets[1].delay <= 0) {
				// Tracking needs the ball inside the goal-width band 214 to 364 and keeper 0 more
				// than 3 px away; keeper 1 is not tested here and moves whenever keeper 0 does.
				if (Math.abs(pockets[0].x - ball.x) > 3 && ball.x > 214 && ball.x < 364) {
					if (pockets[0].x > ball.x) {
						// On difficulty 0 the step of 2 is always taken; higher difficulties step
						// 2 + difficulty only while more than 3 px off.
						if (difficulty == 0) {
							pockets[0].x -= 2 + difficulty;
						} else if (Math.abs(pockets[0].x - ball.x) > 3) {
							pockets[0].x -= 2 + difficulty;
						}
						// Transform 2 is Sprite.TRANS_MIRROR, turning the keeper to face left; 0
						// restores the plain image.
						cannonSprites[0].setTransform(2);
					} else {
						if (difficulty == 0) {
							pockets[0].x += 2 + difficulty;
						} else if (Math.abs(pockets[0].x - ball.x) > 3) {
							pockets[0].x += 2 + difficulty;
						}
						cannonSprites[0].setTransform(0);
					}
					// Frame 1 starts a dive on an aimed shot in the bottom half; frames then step
					// 1, 2, 0 through the modulo 3.
					if (ball.y < 670 && Math.abs(pockets[0].x - ball.x) > 3 && aimed) {
						pockets[0].frame = 1;
					} else if (pockets[0].frame > 0) {
						pockets[0].frame = (pockets[0].frame + 1) % 3;
					} else {
						pockets[0].frame = 0;
					}
					if (pockets[1].x > ball.x) {
						if (difficulty == 0) {
							pockets[1].x -= 2 + difficulty;
						} else if (Math.abs(pockets[1].x - ball.x) > 3) {
							pockets[1].x -= 2 + difficulty;
						}
						cannonSprites[1].setTransform(2);
					} else {
						if (difficulty == 0) {
							pockets[1].x += 2 + difficulty;
						} else if (Math.abs(pockets[1].x - ball.x) > 3) {
							pockets[1].x += 2 + difficulty;
						}
						cannonSprites[1].setTransform(0);
					}
					if (ball.y < 175 && Math.abs(pockets[1].x - ball.x) > 5 && aimed) {
						pockets[1].frame = 1;
					} else if (pockets[1].frame > 0) {
						pockets[1].frame = (pockets[1].frame + 1) % 3;
					} else {
						pockets[1].frame = 0;
					}
				} else {
					// Out of range, a diving keeper finishes on frame 2 and a keeper on any other
					// frame resets to frame 0, unmirrored.
					if (pockets[1].frame == 1) {
						pockets[1].frame = 2;
					} else {
						cannonSprites[1].setTransform(0);
						pockets[1].frame = 0;
					}
					if (pockets[0].frame == 1) {
						pockets[0].frame = 2;
					} else {
						cannonSprites[0].setTransform(0);
						pockets[0].frame = 0;
					}
				}
			}
			// A stopped, unowned ball inside the goal width draws the keeper whose box it lies in;
			// the return keeps this to one keeper per call.
			if (ball.x > 214 && ball.x < 364 && ball.speed == 0 && activeIndex == -1) {
				if (ball.y < 175) {
					pockets[1].angle = angleBetween(pockets[1].x, pockets[1].y, ball.x, ball.y);
					pockets[1].resetPath();
					pockets[1].speed = activeState;
					pockets[1].move();
					return;
				}
				if (ball.y > 645) {
					pockets[0].angle = angleBetween(pockets[0].x, pockets[0].y, ball.x, ball.y);
					pockets[0].resetPath();
					pockets[0].speed = activeState;
					pockets[0].move();
				}
			}
		}
	}

	// Places the players in one of seven randomly chosen formations.
	public static void arrangePlayers() {
		// The remainder keeps the sign of nextInt, so Math.abs yields 0 to 6.
		switch (Math.abs(random.nextInt() % 7)) {
			case 0:
				// Each half of the players is lined up 25 px apart; cases 0 and 1 put both rows on
				// one side facing the centre (angle 180 moves left, 0 right).
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(377 + i * 25 + 40, 430);
					players[i].angle = 180;
					players[i].speed = bounceState;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(377 + (i - (players.length >> 1)) * 25 + 40, 385);
					players[i].angle = 180;
					players[i].speed = bounceState;
				}
				break;
			case 1:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(201 - i * 25 - 40, 430);
					players[i].angle = 0;
					players[i].speed = bounceState;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(201 - (i - (players.length >> 1)) * 25 - 40, 385);
					players[i].angle = 0;
					players[i].speed = bounceState;
				}
				break;
			case 2:
				// Angle 90 moves down the screen and 270 up, so these columns face the centre from
				// above or below.
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(309, 308 - i * 25);
					players[i].angle = 90;
					players[i].speed = bounceState;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(264, 308 - (i - (players.length >> 1)) * 25);
					players[i].angle = 90;
					players[i].speed = bounceState;
				}
				break;
			case 3:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(309, 512 + i * 25);
					players[i].angle = 270;
					players[i].speed = bounceState;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(264, 512 + (i - (players.length >> 1)) * 25);
					players[i].angle = 270;
					players[i].speed = bounceState;
				}
				break;
			case 4:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(377 + i * 20, 512 + i * 20);
					players[i].angle = 225;
					players[i].speed = bounceState;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(201 - (i - (players.length >> 1)) * 20, 308 - (i - (players.length >> 1)) * 20);
					players[i].angle = 45;
					players[i].speed = bounceState;
				}
				break;
			case 5:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(201 - i * 25 - 40, 430);
					players[i].angle = 0;
					players[i].speed = bounceState;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(377 + (i - (players.length >> 1)) * 25 + 40, 385);
					players[i].angle = 180;
					players[i].speed = bounceState;
				}
				break;
			case 6:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(309, 308 - i * 25);
					players[i].angle = 90;
					players[i].speed = bounceState;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(264, 512 + (i - (players.length >> 1)) * 25);
					players[i].angle = 270;
					players[i].speed = bounceState;
				}
				break;
			default:
				break;
		}
		ball.reset();
		cursor = -1;
		// Camera target reset to (289, 410), the middle line that the shoot-out pan also tests
		// against.
		targetX = 289;
		targetY = 410;
		ball.angle = 180;
		animationTick = 0;
	}

	// Runs one step of the penalty shoot-out; sin() values are fixed point with 14 fraction bits.
	private void updatePenalty() {
		// Whole seconds since elapsedTime are added to the stored base.
		elapsedTime2 = baseGameTime + (currentMillis - elapsedTime) / 1000L;
		if (eventType == 0) {
			if (players[0].speed > 0) {
				players[0].move();
				// Frames advance on even ticks only, at half the tick rate.
				if ((animationTick & 1) == 0) {
					players[0].frame = (players[0].frame + 1) % players[0].frameCount;
				}
				if (players[0].isFinished()) {
					currentFrame = 0;
					players[0].speed = -25;
					players[6].x = players[6].drawX = 289;
					players[6].y = players[6].drawY = 540;
					eventType = 2;
					// Folds the sweep into a back-and-forth aim: 300 becomes 190 + 130 = 320, 100
					// becomes 290, and both 0 and 430 give 190.
					ballTargetX[0] = 190 + (ballTargetX[0] > 215 ? 215 - (ballTargetX[0] - 215) : ballTargetX[0]);
					ball.angle = angleBetween(ball.x, ball.y, ballTargetX[0], 90);
					// The flight runs 40 plus the charge past the distance to the goal line at y
					// 90.
					cursorState = 40 + altThemeIndex + distanceAlong(ball.x, ball.y, ballTargetX[0], 90, ball.angle);
					// Charge 20 gives speed 5 + 2 = 7, which is above 5 and so lobbed, with
					// arcAmplitude 20 + 5 = 25.
					ball.speed = 5 + (altThemeIndex / 5 >> 1);
					arcAmplitude = 20 + altThemeIndex / 15 * 5;
					altThemeIndex = 0;
					chargeState = 0;
					targetX = 289;
					targetY = pockets[1].y;
					pockets[1].frame = 0;
					difficulty = 0;
					// The top keeper only dives when the aim is more than 30 px off it; otherwise
					// difficulty stays 0 and it tracks the ball.
					if (Math.abs(ballTargetX[0] - pockets[1].x) > 30 && ballTargetX[0] > pockets[1].x) {
						difficulty = 1;
						pockets[1].angle = 0;
						pockets[1].frame = 1;
					} else if (Math.abs(ballTargetX[0] - pockets[1].x) > 30 && ballTargetX[0] < pockets[1].x) {
						difficulty = 2;
						pockets[1].angle = 180;
						cannonSprites[1].setTransform(2);
						pockets[1].frame = 1;
					}
					pockets[1].resetPath();
					pockets[1].speed = 2 + Math.abs(random.nextInt() % 3);
					return;
				}
			} else if (currentFrame == 0 && (animationTick & 1) == 0) {
				// While waiting for the kick, the aim sweeps 10 px every other tick and wraps to 0
				// past 430.
				ballTargetX[0] += 10;
				if (ballTargetX[0] > 430) {
					ballTargetX[0] = 0;
					return;
				}
			}
		} else if (eventType == 1) {
			if (players[6].speed > 0) {
				players[6].move();
				if ((animationTick & 1) == 0) {
					players[6].frame = (players[6].frame + 1) % players[6].frameCount;
				}
				if (players[6].isFinished()) {
					currentFrame = 0;
					players[6].speed = -25;
					players[0].x = players[0].drawX = 289;
					players[0].y = players[0].drawY = 280;
					eventType = 2;
					// The bottom keeper dives in the direction left in difficulty.
					if (difficulty == 1) {
						pockets[0].angle = 0;
						pockets[0].frame = 1;
					} else if (difficulty == 2) {
						pockets[0].angle = 180;
						cannonSprites[0].setTransform(2);
						pockets[0].frame = 1;
					}
					pockets[0].resetPath();
					pockets[0].speed = 4 + Math.abs(random.nextInt() % 2);
					return;
				}
			}
		} else if (eventType == 2) {
			ball.distance += ball.speed;
			// Clamping makes the flight end exactly at cursorState.
			ball.distance = ball.distance > cursorState ? cursorState : ball.distance;
			ball.x = ball.drawX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
			ball.y = ball.drawY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
			if (ball.speed > 5) {
				// Over 180 to 360 degrees the sine is negative, lifting the ball; with
				// arcAmplitude 25 at halfway sin(270) gives -25 px.
				arcOffset = arcAmplitude * sin(180 + ball.distance * 180 / cursorState) >> 14;
				ball.y += arcOffset;
			} else {
				arcOffset = 0;
			}
			if ((animationTick & 1) == 0) {
				ball.frame = (ball.frame + 1) % 6;
			}
			if (ball.y < 410) {
				// Counts as a goal only inside the net band y 40 to 60 and x 214 to 364, and under
				// 20 px of lift, so a ball still high flies over.
				if (ball.y < 60 && ball.y > 40 && ball.x > 214 && ball.x < 364 && Math.abs(arcOffset) < 20) {
					homeScore++;
					eventType = 3;
					cannonSprites[1].setTransform(0);
					pockets[1].frame = 0;
					if (ball.speed > 5) {
						ball.resetPath();
						ball.angle = 90;
						ball.speed = 1;
					} else {
						ball.resetPath();
					}
					animationTick = 0;
					return;
				}
				if (ball.x > 214 && ball.x < 364) {
					if (difficulty != 1 && difficulty != 2) {
						if (difficulty == 0) {
							if (pockets[1].x > ball.x) {
								pockets[1].x -= 2;
							} else {
								pockets[1].x += 2;
							}
						}
					} else {
						// A dive runs at most 80 px and ends there, with a 10 px hop over its
						// course.
						pockets[1].distance += pockets[1].speed;
						if (pockets[1].distance > 80) {
							pockets[1].distance = 80;
							cannonSprites[1].setTransform(0);
							pockets[1].frame = 0;
						}
						pockets[1].x = pockets[1].startX + (pockets[1].distance * sin(90 - pockets[1].angle) >> 14);
						pockets[1].y = pockets[1].startY + (pockets[1].distance * sin(pockets[1].angle) >> 14);
						pockets[1].y += 10 * sin(180 + pockets[1].distance * 180 / 80) >> 14;
					}
				}
				if (Math.abs(pockets[1].x - ball.x) < 10 && Math.abs(pockets[1].y - ball.y) < 15 && ball.y < pockets[1].y + 5) {
					// A diving keeper (frame 1) parries by mirroring the angle; otherwise it holds
					// the ball on frame 3.
					if (pockets[1].frame == 1) {
						ball.angle = 360 - ball.angle;
						ball.y = pockets[1].y;
						ball.resetPath();
						ball.speed = 2;
						pockets[1].frame = 0;
					} else {
						ball.x = pockets[1].x;
						ball.y = pockets[1].y + 6;
						ball.resetPath();
						pockets[1].frame = 3;
					}
					cannonSprites[1].setTransform(0);
					eventType = 33;
					animationTick = 0;
					return;
				}
				// A flight that used its full length without scoring or being saved is a miss.
				if (ball.distance >= cursorState) {
					if (ball.speed > 5) {
						ball.speed = 1;
					} else {
						ball.resetPath();
					}
					eventType = 33;
					cannonSprites[1].setTransform(0);
					pockets[1].frame = 0;
					animationTick = 0;
					return;
				}
			} else {
				// The bottom goal accepts y 755 to 765 for low shots or 720 to 765 for lobs,
				// across a wider x band of 209 to 369.
				if (ball.y < 765 && (ball.speed < 6 && ball.y > 755 || ball.speed > 5 && ball.y > 720) && ball.x > 209 && ball.x < 369
						&& Math.abs(arcOffset) < 20) {
					awayScore++;
					eventType = 4;
					cannonSprites[0].setTransform(0);
					pockets[0].frame = 0;
					if (ball.speed > 5) {
						ball.resetPath();
						ball.angle = 180;
						ball.speed = 1;
					} else {
						ball.resetPath();
					}
					animationTick = 0;
					return;
				}
				if (ball.x > 214 && ball.x < 364) {
					if (difficulty != 1 && difficulty != 2) {
						// With no dive chosen, the bottom keeper dives on the keys that set
						// currentFrame; the dive speed is redrawn every tick until then.
						if (difficulty == 0) {
							// 54 and 52 are the key codes of keys 6 and 4
							if (currentFrame == 54) {
								difficulty = 1;
								pockets[0].angle = 0;
								pockets[0].frame = 1;
								currentFrame = 0;
							} else if (currentFrame == 52) {
								difficulty = 2;
								pockets[0].angle = 180;
								cannonSprites[0].setTransform(2);
								pockets[0].frame = 1;
								currentFrame = 0;
							}
							pockets[0].resetPath();
							pockets[0].speed = 3 + Math.abs(random.nextInt() % 2);
						}
					} else {
						pockets[0].distance += pockets[0].speed;
						if (pockets[0].distance > 80) {
							pockets[0].distance = 80;
							cannonSprites[0].setTransform(0);
							pockets[0].frame = 0;
						}
						pockets[0].x = pockets[0].startX + (pockets[0].distance * sin(90 - pockets[0].angle) >> 14);
						pockets[0].y = pockets[0].startY + (pockets[0].distance * sin(pockets[0].angle) >> 14);
						pockets[0].y += 10 * sin(180 + pockets[0].distance * 180 / 80) >> 14;
					}
				}
				// Save box is 15 by 25 px and needs the ball below the keeper.
				if (Math.abs(pockets[0].x - ball.x) <= 15 && Math.abs(pockets[0].y - ball.y) <= 25 && ball.y > pockets[0].y) {
					if (pockets[0].frame == 1) {
						ball.angle = 360 - ball.angle;
						ball.y = pockets[0].y;
						ball.resetPath();
						ball.speed = 2;
						pockets[0].frame = 0;
					} else {
						ball.x = pockets[0].x;
						ball.y = pockets[0].y;
						ball.resetPath();
						pockets[0].frame = 3;
					}
					cannonSprites[0].setTransform(0);
					eventType = 44;
					animationTick = 0;
					return;
				}
				if (ball.distance >= cursorState) {
					ball.resetPath();
					eventType = 44;
					cannonSprites[0].setTransform(0);
					pockets[0].frame = 0;
					animationTick = 0;
					return;
				}
			}
		} else if (eventType != 3 && eventType != 33) {
			if (eventType != 4 && eventType != 44) {
				if (eventType == 5) {
					if (animationTick == 1) {
						buttonLabels[0].setLength(0);
						buttonLabels[0].append("MENU");
					}
					if (animationTick >= 640) {
						animationTick = 200;
					}
				}
			} else {
				// The ball rolls out, losing 1 speed every 15 animTick (every 25 after a save or
				// miss); animationTick is held at 0 so the 50-tick pause starts only once it
				// stops.
				if (ball.speed > 0) {
					if (ball.speed > 0) {
						animTick++;
						if (eventType == 33) {
							if (animTick % 25 == 0) {
								ball.speed--;
							}
						} else if (animTick % 15 == 0) {
							ball.speed--;
						}
						ball.distance += ball.speed;
						ball.x = ball.drawX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
						ball.y = ball.drawY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
						ball.frame = (ball.frame + 1) % 6;
					} else {
						ball.speed = 0;
						animTick = 0;
						ball.resetPath();
					}
					animationTick = 0;
					return;
				}
				if (animationTick > 50) {
					// Tick 51 records the kick exactly once: the result bit, then the kick count.
					if (animationTick == 51) {
						if (eventType == 4) {
							awayKickMask |= 1 << awayGoals;
						} else {
							awayKickMask = awayKickMask;
						}
						awayGoals++;
						if (homeGoals + awayGoals == countdown + countdown) {
							animationTick = 0;
							eventType = 5;
						}
					}
					// Rebases the clock on its current value while the pause and pan run.
					elapsedTime = System.currentTimeMillis();
					baseGameTime = elapsedTime2;
					if (eventType != 5) {
						// The camera pans up 5 px per tick to the top keeper, then the home taker
						// starts the next kick.
						if (targetY <= pockets[1].y) {
							targetY = pockets[1].y;
							players[0].speed = 0;
							animationTick = 0;
							eventType = 0;
							return;
						}
						targetY -= 5;
						players[0].x = players[0].drawX = 289;
						players[0].y = players[0].drawY = 280;
						players[0].resetPath();
						// Once the pan passes the middle line, the ball and top keeper are put
						// back on their spots at the far end.
						if (targetY < 410) {
							ball.x = 289;
							ball.y = 190;
							ball.resetPath();
							cannonSprites[1].setTransform(0);
							pockets[1].frame = 0;
							pockets[1].x = 289;
							pockets[1].y = 75;
							pockets[1].resetPath();
							return;
						}
					}
				}
			}
		} else {
			if (ball.speed > 0) {
				if (ball.speed > 0) {
					animTick++;
					if (eventType == 33) {
						if (animTick % 25 == 0) {
							ball.speed--;
						}
					} else if (animTick % 15 == 0) {
						ball.speed--;
					}
					ball.distance += ball.speed;
					ball.x = ball.drawX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
					ball.y = ball.drawY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
					ball.frame = (ball.frame + 1) % 6;
				} else {
					ball.speed = 0;
					animTick = 0;
					ball.resetPath();
				}
				animationTick = 0;
				return;
			}
			// Same pause and record as the away side, then a downward pan to the bottom keeper
			// that hands the kick to players[6].
			if (animationTick > 50) {
				if (animationTick == 51) {
					if (eventType == 3) {
						fouls |= 1 << homeGoals;
					} else {
						fouls = fouls;
					}
					if (++homeGoals + awayGoals == countdown + countdown) {
						animationTick = 0;
						eventType = 5;
					}
				}
				elapsedTime = System.currentTimeMillis();
				baseGameTime = elapsedTime2;
				if (eventType != 5) {
					if (targetY >= pockets[0].y) {
						targetY = pockets[0].y;
						players[6].speed = 0;
						animationTick = 0;
						eventType = 1;
						return;
					}
					targetY += 5;
					players[6].x = players[6].drawX = 289;
					players[6].y = players[6].drawY = 540;
					players[6].resetPath();
					if (targetY > 410) {
						ball.x = 289;
						ball.y = 630;
						ball.resetPath();
						pockets[0].x = 289;
						pockets[0].y = 715;
						pockets[0].resetPath();
						return;
					}
				}
			}
		}
	}
}
