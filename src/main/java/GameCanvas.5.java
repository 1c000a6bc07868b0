/*
 * Turns the pending key code in tick into changes to menu and match state for a football game
 * canvas. processTick works in three stages: soft key 1, then soft key 2, then the number keys in
 * the labelled switch. Each stage branches first on gameState and then on menuScreen (menus) or
 * playMode (play). All state is static or instance fields shared with GameLoop, Projectile and
 * Ball, so the order of field updates matters. A handled key sets tick back to 0. Branches that
 * leave tick set are acted on again by the next call, which is how a held key keeps charging or
 * turning. Some branches rewrite tick and call processTick again to reuse another key's handling.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

  /**
   * Shared generator; nextInt() % n can be negative, so results are wrapped in Math.abs where only
   * non-negative offsets are wanted. The unwrapped level-0 shot offset therefore ranges from -50
   * to 50 in steps of 10.
   */
  public static Random random;
  // key codes of the left and right soft keys
  private static int SOFT_KEY_1 = 6;
  private static int SOFT_KEY_2 = 7;
  // last key pressed, 0 when handled
  private static int tick = 0;

  public static int WIDTH = 240;
  public static int HEIGHT;
  public static int originY;
  /**
   * Match sub-state read while gameState is 3; this method handles 0, 1, 4, 5, 6, 7, 10 and 15,
   * and mode 15 is the one driven by shootoutTurn, stamina and aimX.
   */
  private static int playMode;
  /**
   * Menu page shown while gameState is 2: 0 main list, 1 and 2 team picking, 4 option rows, 5 a
   * clamped list, 7 and 8 a page showing both chosen flags.
   */
  public static int menuScreen = 0;
  private static int gameState = 0;
  /**
   * Compared with matchDuration * 60 when soft key 2 skips ahead in mode 15.
   */
  public static long elapsedTime;
  private static long lastTimeMillis;
  private static long savedTime;
  private CartoonFootBallMidlet midlet;

  public Image backgroundImage;
  public Image frameImage;
  public Image iconsImage;
  public Image flagsImage;
  private Image matchFlagsImage;
  /**
   * Set to null just before a new GameLoop is started from the team confirmation page.
   */
  private Image[][] cachedFrames;
  /**
   * Cycles through 0 to 2 from the options page; in play it adds to the kicked ball speed, and in
   * mode 15 it is reused as a one-shot choice.
   */
  public static int level;
  /**
   * Cycles through 0 to 2; the time limit checked here is matchDuration * 60.
   */
  public static int matchDuration;
  private static boolean soundEnabled;
  private static boolean vibrationEnabled;
  public Image btnImg;
  public Image target;
  /**
   * Counter with several meanings: on team picking below 20 means the first team is still being
   * chosen and 25 marks the opponent stage; 500 marks a finished reset in mode 0; its parity paces
   * kick charging and stamina drain.
   */
  private static int stateTimer;
  /**
   * Target point; players are turned toward it in mode 0, and in mode 15 it is set to x 289 at a
   * keeper's y.
   */
  private static int ballPositionX;
  private static int ballPositionY;
  /**
   * Player indices scanned in order when control switches; the first entry below 6 that differs
   * from selectedIndex wins.
   */
  public static int[] playerOrder;
  /**
   * Per-player distances; a pass receiver must come in under 820.
   */
  public static int[] playerDistances;

  /**
   * Side of the last kicker, found as ballHolder / 6, so indices 0 to 5 give 0 and 6 to 11 give 1.
   */
  private static int possessionTeam = -1;
  private static int lastSelected = -1;
  /**
   * Index into players of the one holding the ball, -1 when nobody does.
   */
  public static int ballHolder = -1;
  /**
   * Team mate picked for a pass, -1 when none qualifies.
   */
  private static int passReceiver = -1;

  /**
   * Kick phase: this method sets 1 while power charges and reacts to 2 by releasing the kick,
   * after which it returns to 0.
   */
  private static byte kickState;
  /**
   * Turn in mode 15: -1 before the start, 0 or 1 once chosen at random, and 5 ends the mode on
   * soft key 1.
   */
  private static byte shootoutTurn;
  private static int shotDistance;
  public static int shotRange;
  private static int shotHeight;
  public static int[] aimX;
  /**
   * In mode 1 it drains while running; in mode 15 before the start, keys cycle it within 2 to 10.
   */
  private static int stamina = 30;
  /**
   * Indices 0 to 5 form one side and 6 up the other; speed -75 marks a player who is aiming, and
   * -25 is set on the player who just kicked.
   */
  public static Projectile[] players;
  public static Projectile[] keepers;
  public static Ball ball;

  private boolean infoVisible;
  private boolean ballKicked;
  /**
   * Cleared when stamina runs out, after which down only gives walkSpeed; nothing in this method
   * sets it back.
   */
  private boolean sprintAvailable = true;
  /**
   * Labels for the two soft keys, allocated on first use and rewritten in place with setLength(0)
   * and append.
   */
  private StringBuffer[] buttonText = new StringBuffer[2];

  /**
   * Reused for the main menu cursor, the first chosen team, the option row, and the player under
   * control in play.
   */
  public static int selectedIndex = -1;
  /**
   * Reused for the second team index, kick power, the mode-15 charge and a 0/1 toggle on the
   * confirmation pages.
   */
  public static int currentArrow;

  public static byte walkSpeed = 2;
  private static byte runSpeed = 3;
  private static byte fastSpeed = 4;

  /**
   * Main menu row, wrapped to 0 to 4 by up and down.
   */
  private int menuIndex;
  private boolean resumeAvailable = false;

  /**
   * Each key-specific branch either returns or leaves the labelled switch; the only difference is
   * whether tick was cleared first, which decides whether the key repeats.
   */
  private void processTick() {
    if (tick == SOFT_KEY_1) {
      switch (gameState) {
        case 2:
          switch (menuScreen) {
            case 0:
              switch (menuIndex) {
                case 0:
                  // Starting a match: playMode 0 is the kickoff mode the match begins in, and
                  // going to page 1 begins team picking.
                  playMode = 0;
                  stateTimer = 0;
                  menuScreen = 1;
                  tick = 0;
                  setMenuState(2);
                  break;
                case 1:
                  stateTimer = 0;
                  menuScreen = 4;
                  tick = 0;
                  setMenuState(2);
                  break;
                case 2:
                  stateTimer = 0;
                  menuScreen = 5;
                  tick = 0;
                  setMenuState(2);
                  break;
                case 3:
                  stateTimer = 0;
                  menuScreen = 6;
                  tick = 0;
                  setMenuState(2);
                  break;
                case 4:
                  midlet.exitGame();
                  break;
                case 5:
                // Chooses mode 15 only when selectedIndex is 2; every other value starts in
                // kickoff mode 0.
                case 6:
                  ballKicked = false;
                  if (selectedIndex == 2) {
                    playMode = 15;
                  } else {
                    playMode = 0;
                  }
                  stateTimer = 0;
                  menuScreen = 2;
                  tick = 0;
                  setMenuState(2);
                  break;
                default:
                  break;
              }
              tick = 0;
              break;
            case 1: {
              if (matchFlagsImage == null) {
                // Lazily creates a 38 by 13 image that holds two 19 by 13 flags side by side.
                matchFlagsImage = Image.createImage(38, 13);
              }
              // draw both selected flags side by side
              Graphics graphics;
              (graphics = matchFlagsImage.getGraphics()).setClip(0, 0, 19, 13);
              // The flag sheet is 8 columns of 19 by 13 cells; for index 11 the column is 3 and
              // the row is 1, so the sheet is drawn at (-57, -13) and only that cell falls inside
              // the clip. Anchor 20 is TOP | LEFT.
              graphics.drawImage(flagsImage, 0 - selectedIndex % 8 * 19, 0 - (selectedIndex >> 3) * 13, 20);
              graphics.setClip(19, 0, 19, 13);
              graphics.drawImage(flagsImage, 19 - currentArrow % 8 * 19, 0 - (currentArrow >> 3) * 13, 20);
              stateTimer = 0;
              menuScreen = 7;
              setMenuState(2);
              tick = 0;
              break;
            }
            case 2:
              // First press confirms the first team: stateTimer moves to the opponent stage,
              // currentArrow starts on the same team, and a simulated key 8 moves it down a row,
              // skipping the first team. For example, selectedIndex 3 gives currentArrow 11.
              if (stateTimer < 20) {
                stateTimer = 25;
                currentArrow = selectedIndex;
                tick = 56;
                processTick();
                loadTeam(currentArrow);
              } else if (currentArrow != selectedIndex) {
                if (matchFlagsImage == null) {
                  matchFlagsImage = Image.createImage(38, 13);
                }
                Graphics graphics;
                (graphics = matchFlagsImage.getGraphics()).setClip(0, 0, 19, 13);
                graphics.drawImage(flagsImage, 0 - selectedIndex % 8 * 19, 0 - (selectedIndex >> 3) * 13, 20);
                graphics.setClip(19, 0, 19, 13);
                graphics.drawImage(flagsImage, 19 - currentArrow % 8 * 19, 0 - (currentArrow >> 3) * 13, 20);
                stateTimer = 0;
                menuScreen = 8;
                setMenuState(2);
              }
              tick = 0;
              break;
            case 3:
            case 5:
            case 6:
              break;
            case 4:
              switch (selectedIndex) {
                case 0:
                  // Each press steps the setting forward and wraps, so 2 goes back to 0.
                  level = (level + 1) % 3;
                  break;
                case 1:
                  matchDuration = (matchDuration + 1) % 3;
                  break;
                case 2:
                  soundEnabled = !soundEnabled;
                  break;
                case 3:
                  vibrationEnabled = !vibrationEnabled;
                  break;
                default:
                  break;
              }
              tick = 0;
              break;
            case 7:
            case 8:
              // Frees images and zeroes the clocks before the new GameLoop starts, so it begins
              // with no cached frames and a clock of 0.
              releaseImages();
              stateTimer = 0;
              gameState = 0;
              cachedFrames = null;
              elapsedTime = 0L;
              savedTime = 0L;
              (new GameLoop(this)).start();
              tick = 0;
              return;
            default:
              return;
          }
          break;
        case 3:
          switch (playMode) {
            case 0:
              // The reset runs once; stateTimer 500 stops repeated presses from doing it again.
              // Every player returns to its saved spot, stands still and faces the point (289,
              // 410).
              if (stateTimer < 500) {
                ballPositionX = 289;
                ballPositionY = 410;
                for (byte index = 0; index < players.length; index++) {
                  players[index].resetToSaved();
                  players[index].speed = 0;
                  players[index].angle = angleBetween(players[index].x, players[index].y, ballPositionX, ballPositionY);
                }
                ballHolder = -1;
                stateTimer = 500;
              }
              break;
            case 15:
              // Mode 15 leaves for the menu once shootoutTurn reaches 5; otherwise it falls
              // through into the mode 1 handling and shows the RESUME and MENU labels.
              if (shootoutTurn == 5) {
                releaseImages();
                stateTimer = 0;
                gameState = 0;
                menuScreen = 0;
                startGameLoop();
                tick = 0;
                return;
              }
            case 1: {
              if (buttonText[0] == null) {
                buttonText[0] = new StringBuffer();
                buttonText[1] = new StringBuffer();
              }
              buttonText[0].setLength(0);
              buttonText[0].append("RESUME");
              buttonText[1].setLength(0);
              buttonText[1].append("MENU");
              if (playMode == 1) {
                stateTimer = 0;
              }
              // Moves to gameState 4; soft key 1 there returns to gameState 3.
              gameState = 4;
              break;
            }
            case 4:
            case 5:
            case 6:
              // Modes 4, 5 and 6 jump their timer straight to 110.
              stateTimer = 110;
              tick = 0;
              break;
            default:
              break;
          }
          tick = 0;
          return;
        case 4: {
          if (buttonText[0] == null) {
            buttonText[0] = new StringBuffer();
            buttonText[1] = new StringBuffer();
          }
          buttonText[0].setLength(0);
          buttonText[0].append("MENU");
          buttonText[1].setLength(0);
          buttonText[1].append("   { ");
          // In mode 1, stateTimer restarts at 0 on every switch between gameState 3 and 4.
          if (playMode == 1) {
            stateTimer = 0;
          }
          gameState = 3;
          tick = 0;
          return;
        }
        case 5:
          releaseImages();
          stateTimer = 0;
          gameState = 0;
          menuScreen = 0;
          // Leaving from gameState 5 also clears resumeAvailable, which the other return-to-menu
          // paths leave unchanged.
          resumeAvailable = false;
          startGameLoop();
          tick = 0;
          break;
        default:
          break;
      }
      return;
    }

    if (tick == SOFT_KEY_2) {
      switch (gameState) {
        case 2:
          switch (menuScreen) {
            case 0:
              midlet.exitGame();
              break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
              stateTimer = 0;
              menuScreen = 0;
              setMenuState(2);
              break;
            case 8:
              stateTimer = 0;
              menuScreen = 2;
              setMenuState(2);
              break;
            default:
              break;
          }
          tick = 0;
          return;
        case 3:
          switch (playMode) {
            case 0:
              // Kickoff mode: soft key 2 puts the players back in formation and clears the holder.
              resetFormation();
              ballHolder = -1;
              break;
            case 1:
              infoVisible = !infoVisible;
              break;
            case 15:
              // Adds 30 while below the limit; with matchDuration 2 the limit is 120, so presses
              // take 0 to 30, 60, 90 and 120, then stop. lastTimeMillis and savedTime are reset to
              // match so the next clock update starts from the new value.
              if (elapsedTime < matchDuration * 60) {
                elapsedTime += 30L;
                lastTimeMillis = System.currentTimeMillis();
                savedTime = elapsedTime;
              }
              break;
            default:
              // Other play modes return without clearing tick.
              return;
          }
          tick = 0;
          return;
        case 4:
          releaseImages();
          stateTimer = 0;
          gameState = 0;
          menuScreen = 0;
          startGameLoop();
          tick = 0;
          break;
        default:
          break;
      }
      return;
    }

    keys: switch (tick) {
      case 50: // key 2, up
        switch (gameState) {
          case 2:
            switch (menuScreen) {
              case 0:
                // Up wraps each counter backwards: menuIndex 0 becomes 4, and selectedIndex wraps
                // with period 6.
                menuIndex = (menuIndex + 4) % 5;
                selectedIndex = (selectedIndex + 5) % 6;
                stateTimer = 40;
                break;
              case 2:
                // teams are laid out in a grid of 8 columns and 4 rows
                if (stateTimer < 20) {
                  if (selectedIndex >> 3 > 0) {
                    selectedIndex -= 8;
                  } else if (selectedIndex == 0) {
                    selectedIndex = 31;
                  } else {
                    selectedIndex = (24 + selectedIndex % 8 - 1) % 32;
                  }
                  loadTeam(selectedIndex);
                  break;
                }
                if (currentArrow >> 3 > 0) {
                  currentArrow -= 8;
                } else if (currentArrow == 0) {
                  currentArrow = 31;
                } else {
                  currentArrow = (24 + currentArrow % 8 - 1) % 32;
                }
                // If the move lands on the first team, it steps once more so the two teams differ.
                if (currentArrow == selectedIndex) {
                  if (currentArrow >> 3 > 0) {
                    currentArrow -= 8;
                  } else if (currentArrow == 0) {
                    currentArrow = 31;
                  } else {
                    currentArrow = (24 + currentArrow % 8 - 1) % 32;
                  }
                }
                loadTeam(currentArrow);
                break;
              case 4:
                selectedIndex = (selectedIndex + 3) % 4;
                break;
              case 5:
                // This list is clamped at 0 going up and at 38 going down, with no wrap.
                if (selectedIndex > 0) {
                  selectedIndex--;
                }
                break;
              default:
                break;
            }
            tick = 0;
            break keys;
          case 3:
            switch (playMode) {
              case 1:
              case 7:
                if (ballHolder >= 0) {
                  // kickState 2 releases the charged kick: the kicker backs off with speed -25 and
                  // a 20-step cooldown, and the ball takes the charged power as its speed.
                  if (kickState == 2) {
                    ballKicked = true;
                    players[ballHolder].stopAiming();
                    players[ballHolder].speed = -25;
                    players[ballHolder].cooldown = 20;
                    players[ballHolder].hasBall = false;
                    ball.speed = currentArrow;
                    // Power above 10 becomes a lofted shot. For power 15, shotDistance is 480,
                    // shotRange is 336, and shotHeight is 10 + 336 / 15 + 7 = 39; the ball speed
                    // is then reset to 7 + level.
                    if (ball.speed > 10) {
                      shotRange = (shotDistance = ball.speed << 5) * 70 / 100;
                      shotHeight = 10 + shotRange / ball.speed + (ball.speed >> 1);
                      ball.speed = 7 + level;
                    }
                    // A kick by side 1 is aimed at y 750. On level 0 the target is 289 plus or
                    // minus up to 50. On higher levels it is 60 or 70 from 289 on the side away
                    // from keepers[0].x.
                    if ((possessionTeam = ballHolder / 6) == 1) {
                      if (level == 0) {
                        ball.direction = players[ballHolder].angle = angleBetween(players[ballHolder].x,
                            players[ballHolder].y, 289 + random.nextInt() % 6 * 10, 750);
                      } else if (keepers[0].x > 289) {
                        ball.direction = players[ballHolder].angle = angleBetween(players[ballHolder].x,
                            players[ballHolder].y, 289 - (6 + Math.abs(random.nextInt() % 2)) * 10, 750);
                      } else {
                        ball.direction = players[ballHolder].angle = angleBetween(players[ballHolder].x,
                            players[ballHolder].y, 289 + (6 + Math.abs(random.nextInt() % 2)) * 10, 750);
                      }
                    }
                    ballHolder = -1;
                    currentArrow = 0;
                    kickState = 0;
                    tick = 0;
                    if (playMode == 7) {
                      playMode = 1;
                      break;
                    }
                    return;
                  }
                  // Side 0 charges power with each call while the key is held: one per call up to
                  // 11, then only on even stateTimer values up to 15. tick is not cleared, so
                  // charging continues.
                  if (ballHolder < 6) {
                    // charge the kick power while the key is held
                    if (currentArrow < 15 && (currentArrow <= 10 || (stateTimer & 1) == 0)) {
                      currentArrow++;
                    }
                    kickState = 1;
                    break;
                  }
                  // Side 1 holds the ball, so the controlled player goes into aiming at speed -75,
                  // and the cooldown starts.
                  if (players[selectedIndex].speed != -75) {
                    players[selectedIndex].startAiming();
                    players[selectedIndex].speed = -75;
                    players[selectedIndex].cooldown = 20;
                  }
                  tick = 0;
                  kickState = 0;
                  break;
                }
                // With nobody on the ball, the controlled player starts aiming, and power and
                // lastSelected are cleared.
                if (selectedIndex >= 0) {
                  if (players[selectedIndex].speed != -75) {
                    players[selectedIndex].startAiming();
                    players[selectedIndex].speed = -75;
                    players[selectedIndex].cooldown = 20;
                  }
                  tick = 0;
                  kickState = 0;
                  currentArrow = 0;
                  lastSelected = -1;
                  break;
                }
                return;
              case 15:
                // Before the first turn, up lowers stamina, and a value below 2 wraps to 10.
                if (shootoutTurn == -1 && --stamina < 2) {
                  stamina = 10;
                }
                tick = 0;
                return;
              default:
                return;
            }
            break keys;
          default:
            break;
        }
        return;
      case 52: // key 4, left
        switch (gameState) {
          case 2:
            switch (menuScreen) {
              case 2:
                if (stateTimer < 20) {
                  loadTeam(selectedIndex = (selectedIndex + 31) % 32);
                  break;
                }
                if ((currentArrow = (currentArrow + 31) % 32) == selectedIndex) {
                  currentArrow = (currentArrow + 31) % 32;
                }
                loadTeam(currentArrow);
                break;
              case 4:
                switch (selectedIndex) {
                  case 0:
                    level = (level + 2) % 3;
                    break;
                  case 1:
                    matchDuration = (matchDuration + 2) % 3;
                    break;
                  case 2:
                    soundEnabled = !soundEnabled;
                    break;
                  case 3:
                    vibrationEnabled = !vibrationEnabled;
                    break;
                  default:
                    break;
                }
                break;
              case 7:
              case 8:
                selectedIndex = (selectedIndex + 1) % 2;
                break;
              default:
                break;
            }
            tick = 0;
            break keys;
          case 3:
            switch (playMode) {
              case 1:
                break;
              case 7:
                // Only runs when side 0 holds the ball; the last qualifying team mate checked with
                // a smaller distance than the current best becomes passReceiver.
                if (ballHolder < 6) {
                  // nearest team mate within 90 degrees of the holder's facing
                  int nearest = 820;
                  passReceiver = -1;
                  for (byte index = 0; index < 6; index++) {
                    if (index != ballHolder && playerDistances[index] < nearest
                        && Math.abs(players[ballHolder].angle - angleBetween(players[ballHolder].x,
                            players[ballHolder].y, players[index].x, players[index].y)) < 90) {
                      passReceiver = index;
                      nearest = playerDistances[index];
                    }
                  }
                }
                break;
              case 15:
                // In turn 1, left stores 2 in level only while level is 0, and right stores 1; the
                // computer shot on fire sets level back to 0.
                if (shootoutTurn == 1) {
                  if (level == 0) {
                    level = 2;
                    break keys;
                  }
                  return;
                }
                if (shootoutTurn == -1) {
                  if (--stamina < 2) {
                    stamina = 10;
                  }
                  tick = 0;
                  break keys;
                }
                tick = 0;
                return;
              default:
                return;
            }
            // Turns the controlled player 10 degrees anticlockwise (adding 350 mod 360) unless it
            // is already aiming. tick stays set, so holding the key keeps turning.
            if (selectedIndex >= 0) {
              if (players[selectedIndex].speed != -75) {
                players[selectedIndex].startAiming();
                players[selectedIndex].angle = (players[selectedIndex].angle + 350) % 360;
                break keys;
              }
              break;
            }
            tick = 0;
            break keys;
          default:
            break;
        }
        return;
      case 53: // key 5, fire
        switch (gameState) {
          case 2:
            switch (menuScreen) {
              case 0:
              case 1:
              case 2:
              case 7:
              case 8:
                // On these pages fire behaves exactly like soft key 1.
                tick = SOFT_KEY_1;
                processTick();
                break;
              default:
                break;
            }
            return;
          case 3:
            switch (playMode) {
              case 0:
              case 10:
                // Kickoff: the holder plays a short ball at speed 5 and normal play begins in mode
                // 1. Mode 10 also adds 1 to elapsedTime and keeps savedTime equal to it.
                if (ballHolder >= 0) {
                  players[ballHolder].stopAiming();
                  ball.speed = 5;
                  players[ballHolder].speed = -25;
                  players[ballHolder].cooldown = 10;
                  players[ballHolder].hasBall = false;
                  possessionTeam = ballHolder / 6;
                  ballHolder = -1;
                  if (buttonText[0] == null) {
                    buttonText[0] = new StringBuffer();
                    buttonText[1] = new StringBuffer();
                  }
                  buttonText[0].setLength(0);
                  buttonText[0].append("MENU");
                  buttonText[1].setLength(0);
                  buttonText[1].append("   { ");
                  if (playMode == 10) {
                    savedTime = elapsedTime += 1L;
                  }
                  stateTimer = 0;
                  playMode = 1;
                  break;
                }
                break keys;
              case 1:
              case 7:
                // The controlled player has the ball: fire charges power up to 15, or shoots once
                // kickState is 2.
                if (selectedIndex == ballHolder) {
                  if (kickState == 2) {
                    shootBall();
                    tick = 0;
                  } else {
                    if (currentArrow < 15) {
                      currentArrow++;
                    }
                    kickState = 1;
                  }
                  if (playMode == 7) {
                    playMode = 1;
                    return;
                  }
                  break keys;
                }
                // switch control to another field player
                for (byte index = 0; index < players.length; index++) {
                  // Takes the first field player in playerOrder other than the current one, and
                  // stops the old player's aiming before moving control.
                  if (playerOrder[index] != selectedIndex && playerOrder[index] < 6) {
                    players[selectedIndex].stopAiming();
                    selectedIndex = playerOrder[index];
                    tick = 0;
                    break;
                  }
                }
                tick = 0;
                return;
              case 15:
                // Turn 0: fire charges up to 50 while player 0 stands; once kickState is 2, player
                // 0 runs at fastSpeed.
                if (shootoutTurn == 0) {
                  if (players[0].speed <= 0) {
                    if (kickState == 2) {
                      players[0].speed = fastSpeed;
                      kickState = 0;
                      break;
                    }
                    if (currentArrow < 50) {
                      currentArrow++;
                    }
                    kickState = 1;
                    return;
                  }
                  break keys;
                }
                if (shootoutTurn == 1) {
                  if (players[6].speed <= 0) {
                    // Turn 1 computer shot: the target is 30 to 49 right of 289 or 30 to 59 left,
                    // and power is 0 to 29. For power 23, the speed is 5 + 2 = 7, the height is 20
                    // + 10 = 30, and the range is 63 plus the path length to the target.
                    switch (Math.abs(random.nextInt() % 2)) {
                      case 0:
                        aimX[0] = 289 + (30 + Math.abs(random.nextInt() % 20));
                        break;
                      case 1:
                        aimX[0] = 289 - (30 + Math.abs(random.nextInt() % 30));
                        break;
                      default:
                        break;
                    }
                    ball.direction = angleBetween(ball.x, ball.y, aimX[0], 750);
                    currentArrow = Math.abs(random.nextInt() % 30);
                    shotRange = 40 + currentArrow + pathLength(ball.x, ball.y, aimX[0], 750, ball.direction);
                    ball.speed = 5 + currentArrow / 10;
                    shotHeight = 20 + currentArrow / 10 * 5;
                    currentArrow = 0;
                    ballPositionX = 289;
                    ballPositionY = keepers[0].y;
                    level = 0;
                    keepers[0].animFrame = 0;
                    players[6].speed = fastSpeed;
                  }
                  tick = 0;
                  return;
                }
                if (shootoutTurn == -1) {
                  // pick who shoots first
                  shootoutTurn = (byte) Math.abs(random.nextInt() % 2);
                  players[0].speed = 0;
                  players[6].speed = 0;
                  stateTimer = 0;
                  // Turn 0 centres keepers[1] and puts the ball at (289, 190) with aimX at 249;
                  // turn 1 centres keepers[0] and puts the ball at (289, 630).
                  if (shootoutTurn == 0) {
                    keepers[1].x = 289;
                    ballPositionX = 289;
                    ballPositionY = keepers[1].y;
                    ball.x = 289;
                    ball.y = 190;
                    ball.restorePosition();
                    aimX[0] = 249;
                    break;
                  }
                  keepers[0].x = 289;
                  ballPositionX = 289;
                  ballPositionY = keepers[0].y;
                  ball.x = 289;
                  ball.y = 630;
                  ball.restorePosition();
                  break;
                }
                break keys;
              default:
                break keys;
            }
            tick = 0;
            break;
          default:
            break;
        }
        break;
      case 54: // key 6, right
        switch (gameState) {
          case 2:
            switch (menuScreen) {
              case 2:
                if (stateTimer < 20) {
                  // Right steps one team forward and wraps 31 to 0; the opponent skips the first
                  // team.
                  loadTeam(selectedIndex = (selectedIndex + 1) % 32);
                  break;
                }
                if ((currentArrow = (currentArrow + 1) % 32) == selectedIndex) {
                  currentArrow = (currentArrow + 1) % 32;
                }
                loadTeam(currentArrow);
                break;
              case 4:
                switch (selectedIndex) {
                  case 0:
                    level = (level + 1) % 3;
                    break;
                  case 1:
                    matchDuration = (matchDuration + 1) % 3;
                    break;
                  case 2:
                    soundEnabled = !soundEnabled;
                    break;
                  case 3:
                    vibrationEnabled = !vibrationEnabled;
                    break;
                  default:
                    break;
                }
                break;
              case 7:
              case 8:
                // On the confirmation pages right toggles currentArrow between 0 and 1, while left
                // toggles selectedIndex.
                currentArrow = (currentArrow + 1) % 2;
                break;
              default:
                break;
            }
            tick = 0;
            break keys;
          case 3:
            switch (playMode) {
              case 1:
                break;
              case 7:
                if (ballHolder < 6) {
                  int nearest = 820;
                  passReceiver = -1;
                  for (byte index = 0; index < 6; index++) {
                    if (index != ballHolder && playerDistances[index] < nearest
                        && Math.abs(players[ballHolder].angle - angleBetween(players[ballHolder].x,
                            players[ballHolder].y, players[index].x, players[index].y)) < 90) {
                      passReceiver = index;
                      nearest = playerDistances[index];
                    }
                  }
                }
                break;
              case 15:
                if (shootoutTurn == 1) {
                  if (level == 0) {
                    level = 1;
                    break keys;
                  }
                  return;
                }
                if (shootoutTurn == -1) {
                  // Before the first turn, right and down raise stamina, and a value above 10
                  // wraps to 2.
                  if (++stamina > 10) {
                    stamina = 2;
                  }
                  tick = 0;
                  break keys;
                }
                tick = 0;
                return;
              default:
                return;
            }
            if (selectedIndex >= 0) {
              if (players[selectedIndex].speed != -75) {
                players[selectedIndex].startAiming();
                players[selectedIndex].angle = (players[selectedIndex].angle + 10) % 360;
                break keys;
              }
              break;
            }
            tick = 0;
            break keys;
          default:
            break;
        }
        return;
      case 56: // key 8, down
        switch (gameState) {
          case 2:
            switch (menuScreen) {
              case 0:
                menuIndex = (menuIndex + 1) % 5;
                selectedIndex = (selectedIndex + 1) % 6;
                stateTimer = 40;
                break;
              case 2:
                if (stateTimer < 20) {
                  // Down moves one row; from the bottom row it goes to the next column's top row,
                  // so 25 becomes (1 + 1) % 31 = 2, and 31 wraps to 0.
                  if (selectedIndex >> 3 < 3) {
                    selectedIndex += 8;
                  } else if (selectedIndex == 31) {
                    selectedIndex = 0;
                  } else {
                    selectedIndex = (selectedIndex % 8 + 1) % 31;
                  }
                  loadTeam(selectedIndex);
                  break;
                }
                if (currentArrow >> 3 < 3) {
                  currentArrow += 8;
                } else if (currentArrow == 31) {
                  currentArrow = 0;
                } else {
                  currentArrow = (currentArrow % 8 + 1) % 31;
                }
                // As with up, a landing on the first team takes one more step.
                if (currentArrow == selectedIndex) {
                  if (currentArrow >> 3 < 3) {
                    currentArrow += 8;
                  } else if (currentArrow == 31) {
                    currentArrow = 0;
                  } else {
                    currentArrow = (currentArrow % 8 + 1) % 31;
                  }
                }
                loadTeam(currentArrow);
                break;
              case 4:
                selectedIndex = (selectedIndex + 1) % 4;
                break;
              case 5:
                if (selectedIndex < 38) {
                  selectedIndex++;
                }
                break;
              default:
                break;
            }
            tick = 0;
            break keys;
          case 3:
            switch (playMode) {
              case 1:
                if (selectedIndex >= 0) {
                  // Once sprint is spent, down gives walkSpeed. Otherwise the player runs at
                  // runSpeed and loses one stamina on each even stateTimer value; tick stays set
                  // while held.
                  if (!sprintAvailable) {
                    players[selectedIndex].speed = walkSpeed;
                    break;
                  }
                  if (players[selectedIndex].speed != -75) {
                    players[selectedIndex].speed = runSpeed;
                    // running uses up stamina every other frame
                    if ((stateTimer & 1) == 0 && --stamina <= 0) {
                      sprintAvailable = false;
                      break;
                    }
                  }
                }
                return;
              case 15:
                if (shootoutTurn == -1 && ++stamina > 10) {
                  stamina = 2;
                }
                tick = 0;
                return;
              default:
                return;
            }
            break keys;
          default:
            break;
        }
        return;
      default:
        break;
    }
  }
}
