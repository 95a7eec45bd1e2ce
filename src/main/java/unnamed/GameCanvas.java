/*
 * Runs the basketball game's frame loop, game logic and drawing on one full-screen canvas.
 * startThread starts a thread whose run method calls updateLogic for the AI, the opponents and the
 * shot clock, then updateAll to move every sprite in a fixed order, then repaints through render
 * and drawSprites. Nearly all state sits in static fields shared by these methods, and sprite
 * depth values serve as state codes: the shooter uses 16 running, 32 jumping, 96, 128 hopping and
 * 145 ready, and playerSprite uses 17 passing, 64 rising, 80 dropping and 256 idle. Key handlers
 * and showMessage change these codes; while some messages show, updateAll is skipped so the scene
 * freezes.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;
import com.ixvovio.games.YMBMidlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends FullCanvas implements Runnable, SoundHost
{
    /**
     * With the player on offense this makes canIntercept refuse every steal, and it makes shoot
     * force a clean make (shotType 0) while playerShooting is set.
     */
    public static boolean bonusActive = false;
    private Runtime runtime;
    /**
     * Frames left before playSound or playSoundWithCooldown may play again; run lowers it by one
     * each frame until it reaches 0.
     */
    public static int sfxCooldown;
    /**
     * Value 2 switches to the score clock screen: updateLogic is skipped, keys are ignored and
     * most update methods hide their sprites and return early.
     */
    public static int gameState;
    public static boolean dunkMode;
    public static boolean shotBlocked;
    public static boolean playerShooting;
    public static boolean hintActive;
    public static boolean resetPending;
    /**
     * Set only by the splash constructor; while true, keyPressed and keyReleased return at once.
     */
    public boolean demo = false;
    /**
     * scoreShot stores gameTime minus 3 here, so drawClock keeps the clock visible for the next
     * three seconds of countdown after a make.
     */
    public static int lastEventTime;
    /**
     * 50 is the neutral level. It scales the AI jump length by (200 - difficulty) / 100, the AI
     * run speed by difficulty / 100, and shifts block and shot chances by (difficulty - 50) / 5
     * and / 4.
     */
    public static int difficulty = 50;
    public static boolean drawReady = false;
    public static boolean defendPending;
    public static int chargeCount;
    public static boolean closeRange;
    /**
     * -1 when idle. lowerIntoHoop sets it to 11 or 7 as the ball reaches the rim, and run counts
     * it down each frame to drive the screen shake.
     */
    public static int countdown;
    /**
     * run sets this from countdown c as c when c is odd and -c when even, so after 7 the shake
     * goes 6 → -6, 5 → 5, 4 → -4, shrinking and alternating sides.
     */
    public static int shakeOffset;
    /**
     * Half of shakeOffset, used where a smaller shake is wanted (logo y and coach x).
     */
    public static int wobbleHalf;
    public static AnimatedSprite scoreboard;
    public static Image scoreboardImages[];
    public static AnimatedSprite shooter;
    public static int shotFrame;
    public static int shotDuration;
    public static boolean specialReady;
    /**
     * Shooter depth at the last accepted key press; keyReleased checks it for 16 to arm
     * specialReady after a jump started from a run.
     */
    public static int lastShooterState;
    /**
     * Heights for the shooter's hop in state 128. updateShooter raises shotFrame before each
     * lookup, and the hop ends once shotFrame passes ARC_LAST.
     */
    public static final int ARC_OFFSETS[] = {
        0, 6, 11, 15, 11, 6, 0
    };
    public static final int ARC_LAST = ARC_OFFSETS.length - 1;
    /**
     * 0 means no target yet; aiMove then picks one in the right half, centerX to 2·centerX.
     */
    public static int aiTargetX;
    /**
     * The shooter's floor line, screenHeight + 34; resetBallPosition and updateShooter put the
     * shooter back on it.
     */
    public static int groundY;
    public static AnimatedSprite refSprite;
    public static Image refImages[];
    public static AnimatedSprite ball;
    public static Image ballImages[];
    public static AnimatedSprite ballCarrier;
    public static int carrierTargetX;
    public static Image ballCarrierImages[];
    /**
     * carrierJumpLength and carrierJumpFrame time the ball carrier's jump in state 32;
     * carrierIdleDelay counts frames before the carrier may jump again.
     */
    public static int carrierJumpLength;
    public static int carrierJumpFrame;
    public static int carrierIdleDelay;
    public static Image playerImages[];
    public static AnimatedSprite playerSprite;
    /**
     * The low two bits pick the bounce length through STEP_SPANS; bit 4 marks a miss. rollShot and
     * shoot set it, and updateBounce clears the low bits once the bounce ends.
     */
    public static int shotType;
    /**
     * Position in JUMP_HEIGHTS during a bounce; 0 means the bounce has not started.
     */
    public static int bounceStep;
    /**
     * Keeps scoreShot to one call per drop; prepareShot clears it when a new shot starts.
     */
    public static boolean scoreCounted;
    public static int playTicks;
    /**
     * Starting x of the line that followArc moves playerSprite along, worked out by prepareShot.
     */
    public static int arcStartX;
    public static boolean inPlay;
    /**
     * Index into NAV_OFFSETS while the shooter runs; it wraps to 0 after NAV_LAST and plays sound
     * 5 each time, so once every six frames.
     */
    public static int navIndex;
    /**
     * Sideways offset added to playerSprite's x for one frame, taken from PLAYER_STEPS during a
     * bounce and reset to 0 at the start of updatePlayers.
     */
    public static int playerOffset;
    /**
     * True when the side on offense (playerOnOffense XOR sidesSwapped) matches the offense phase,
     * or neither does; it picks mirrored frames for playerSprite, the whistle and the foul marker.
     */
    public static boolean mirrored;
    /**
     * Set by scoreShot when a make in the offense phase was close; updateBounce passes it to
     * resetPlay, which plays sound 2 for such a make.
     */
    public static boolean lastCloseShot;
    /**
     * Sideways steps per bounceStep. Only entries 10 to 16 are non-zero, and bounceStep reaches
     * them only for kind 3, whose span is 18.
     */
    public static final int PLAYER_STEPS[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        6, 10, 6, 0, -6, -10, -6, 0
    };
    /**
     * Heights above the floor per bounceStep. JUMP_COUNT, 18, is the longest bounce span.
     */
    public static final int JUMP_HEIGHTS[] = {
        0, 12, 18, 22, 18, 12, 0, 6, 9, 6,
        2, 2, 3, 4, 2, 1, 1, 0
    };
    public static final int JUMP_COUNT = JUMP_HEIGHTS.length;
    /**
     * Bounce span per kind (shotType & 3): kind 0 has none, kind 1 uses steps 1–3, kind 2 steps
     * 1–8 and kind 3 steps 1–17.
     */
    public static final int STEP_SPANS[] = {
        0, 4, 9, JUMP_COUNT
    };
    /**
     * deltaX and deltaY hold the distance from playerSprite to its target (targetX, targetY),
     * worked out by prepareShot or prepareThrow and read in updatePlayers and followArc.
     */
    public static int deltaX;
    public static int deltaY;
    public static int targetX;
    public static int targetY;
    /**
     * Heights for playerSprite, looped by navIndex while the shooter runs in state 16.
     */
    public static final int NAV_OFFSETS[] = {
        -9, 3, 13, 15, 13, 3
    };
    public static final int NAV_LAST = NAV_OFFSETS.length - 1;
    public static AnimatedSprite sideSprite;
    public static Image sideImages[];
    public static AnimatedSprite hoopSprite;
    public static Image hoopImages[];
    public static Image backboardImages[];
    public static AnimatedSprite backboardSprite;
    public static Image netImages[];
    public static AnimatedSprite netSprite;
    public static AnimatedSprite logoSprite;
    public static Image logoImages[];
    public static AnimatedSprite bannerSprite;
    public static Image bannerImages[];
    public static AnimatedSprite coachSprite;
    public static Image coachImages[];
    public static Image foulImages[];
    public static AnimatedSprite foulSprite;
    public static AnimatedSprite timerSprite;
    public static Image timerImages[];
    public static Image whistleImages[];
    public static AnimatedSprite whistleSprite;
    public static Image teamImages[];
    public static AnimatedSprite teamSprite;
    /**
     * Counts frames to 10 between random pose changes of the team sprite.
     */
    public static int teamAnimTimer;
    /**
     * The slot arrays are handed to teamSprite in buildScene, so writing teamSlotFrame and writing
     * teamSprite.slotFrames change the same array.
     */
    public static int teamSlotX[];
    public static int teamSlotY[];
    public static int teamSlotFrame[];
    public static Image clockImages[];
    public static AnimatedSprite clockSprite;
    /**
     * Step through the sequence table in updateScoreClock; each of the three slots raises it once
     * per frame.
     */
    public static int clockAnimStep;
    public static int clockSlotX[];
    public static int clockSlotY[];
    public static int clockSlotFrame[];
    public static AnimatedSprite handSprite;
    public static Image handImages[];
    public static Image defenderImages[];
    public static AnimatedSprite defender;
    public static boolean extraFlagA = false;
    public static boolean extraFlagB = false;
    /**
     * defenderJumpFrame counts up during the defender's jump in state 32 and is 0 when grounded;
     * defenderJumpLength is 24 close and 12 far.
     */
    public static int defenderJumpFrame;
    public static int defenderJumpLength;
    public static boolean resetRequested = true;
    /**
     * The defender's floor y, worked out by resetDefender; updateDefender puts baseY back to it
     * each frame.
     */
    public static int defenderRestY;
    /**
     * Seconds left in the game; resetGame sets 120 and tickClock counts it down once a second.
     */
    public static int gameTime;
    public static int idleCount;
    public static int blinkCounter;
    /**
     * Defense level 0–2, set through setMoveChoice. It indexes the steal ranges in canIntercept,
     * CHASE_ACCEL and levelBonus in isBlocked.
     */
    public static int moveChoice;
    /**
     * True from startOffense until resetPlay: the phase after the pass reaches the carrier, in
     * which close shots count as slams.
     */
    public static boolean offense;
    /**
     * Added to the shooter's drawn x. updateLogo moves the logo from y 45 at 0 to y 68 at -70, and
     * updateCoachSprite eases positive values back toward 0.
     */
    public static int shooterOffset;
    /**
     * cuePending asks processCue to run on the next frame, with cueId naming the cue. isBlocked
     * reads cueId in dunkMode.
     */
    public static boolean cuePending;
    public static int cueIndex;
    public static int forcedShotType;
    public static int cueId;
    /**
     * Set by a steal or a block; both key handlers ignore input until drawMessage or resetPlay
     * clears it.
     */
    public static boolean holdLock;
    public static YMBMidlet midlet;
    /**
     * Starting value of messageTimer, twice the screen width. drawMessage takes 19 off each frame,
     * so on a 128 pixel screen 256 lasts 14 frames.
     */
    public static int messageDuration;
    public static Image splashImage;
    private static ResourceLoader resources;
    public static int lastMessage = -1;
    public static int lastSound = -1;
    public static int ballJumpStep;
    public static int ballFallStep;
    public static int ballArcStep;
    /**
     * Ball frames for state 35, one per frame, then frame 2 once the table runs out.
     */
    public static final int DEFENSE_STEPS[] = {
        0, 0, 1, 1, 1, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2
    };
    /**
     * Ball frames for state 33 (JUMP_STEPS_B) and state 34 (JUMP_STEPS_A); updateBall shows frame
     * 4 once each table runs out.
     */
    public static final int JUMP_STEPS_B[] = {
        3, 3, 5, 5, 5, 5, 5, 5, 5, 5,
        4, 4, 4, 4, 4
    };
    public static final int JUMP_STEPS_A[] = {
        3, 3, 3, 3, 3, 4, 4, 4, 4, 4,
        4, 4, 4, 4
    };
    /**
     * missPending makes resetPlay swap sides and announce the new side; scorePending keeps that
     * announcement back after a make.
     */
    public static boolean missPending;
    public static boolean scorePending;
    public static final int CURVE_A[] = {
        3, 3, 2, 2, 1, 1, 0, 1, 0, 0,
        0, 0, 0
    };
    public static final int CURVE_B[] = {
        5, 5, 4, 4, 3, 3, 2, 2, 1, 1,
        0, 0, 0
    };
    /**
     * Position offsets for the team sprite's two slots, indexed by the slot frame (0–11); the y
     * values are taken relative to 110 above the defender's centre.
     */
    public static final int TEAM_X_OFFSETS[] = {
        -3, 2, 0, 1, -3, 2, 0, 1, -3, 2,
        0, 1, -3, 2, 0, 1
    };
    public static final int TEAM_Y_OFFSETS[] = {
        53, 53, 90, 90, 54, 54, 91, 91, 53, 53,
        90, 90, 54, 54, 91, 91
    };
    /**
     * Pose pairs: entries 0 and 1 give the first slot 0 or 3, entries 2 and 3 give the second slot
     * 1 or 2.
     */
    public static final int TEAM_INDEX_A[] = {
        0, 3, 1, 2, 0, 3, 1, 2
    };
    public static final int TEAM_INDEX_B[] = {
        0, 3, 1, 2, 0, 3, 1, 2
    };
    public static final int TEAM_X_BASE[] = {
        -19, 16, 19, -20, -20, 20, -19, 16, 19, -20,
        -20, 20
    };
    public static int lastTeamA;
    public static int lastTeamB;
    public static int flashFrames;
    /**
     * Downward offsets for the net, one per frame while it drops; the last entry holds once
     * netDropFrame reaches it.
     */
    public static final int NET_DROP_OFFSETS[] = {
        0, 6, 9, 6, 0, 1, 9, 25, 31, 37,
        43, 49, 55, 61, 67, 73, 79, 85, 91, 97
    };
    public static int netDropFrame;
    /**
     * Milliseconds gathered toward the next one-second tick in run; the other four fields record
     * frame times for that count.
     */
    public static long tickAccum;
    public static long now;
    public static long frameDelta;
    public static long lastFrameTime;
    public static long loopStart;
    public static String statusText = null;
    /**
     * Frames left for the current message in units of 19 per frame; -1 after resetPlay, and at
     * most 0 when no message shows.
     */
    public static int messageTimer;
    /**
     * -1 when no message shows; otherwise the showMessage code, which drawMessage uses to pick a
     * layout and run uses to decide whether to freeze updates.
     */
    public static int messageType = -1;
    /**
     * Every showMessage call in this class runs inside a block synchronized on this object, as
     * does resetPlay's clearing of messageType.
     */
    public Object lock = new Object();
    public static boolean musicOn = true;
    public static boolean sfxOn = true;
    public static int lastMoveChoice;
    /**
     * Frames handleAI waits after resetPlay before the AI moves again.
     */
    public static int idleDelay;
    /**
     * Accelerations for chase, indexed by moveChoice, plus 3 in the offense phase or for the referee.
     * moveChoice stays 0–2, so the index stays within 0–5.
     */
    private static final int CHASE_ACCEL[] = {
        98, 48, 24, 24, 48, 98
    };
    /**
     * The previous and current values drawn by chooseAction; a 2 right after a 3 triggers the
     * traveling check.
     */
    public static int prevAction;
    public static int actionRoll;
    /**
     * gameTime when the current possession's shot clock started, or -1. checkShotClock warns 6
     * seconds later and calls a violation after more than 9.
     */
    public static int countdownMark = -1;
    public static SoundManager sound;
    public static Random random = new Random(System.currentTimeMillis());
    public static Image backBuffer;
    /**
     * run loops only while this still refers to its own thread, so setting it to null or to a new
     * thread ends the loop on its next check.
     */
    public static volatile Thread thread = null;
    public static boolean paused;
    public static int centerX;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean doubleBuffered;
    public static Font smallFont = null;
    public static Font mediumFont = null;
    public static Font largeFont = null;
    public static Font font = null;
    public static int fontHeight;
    public static int digitWidth;
    /**
     * Slots indexed by each sprite's mode, filled by registerSprite; drawSprites paints them from
     * slot 0 upward.
     */
    public static AnimatedSprite sprites[] = null;
    public static int mediumFontHeight;
    public static int smallFontHeight;
    public static int largeFontHeight;

    /**
     * Light constructor used for the splash: it builds no sprites, and render draws splashImage
     * whenever that field is not null.
     */
    public GameCanvas(MIDlet midlet, Display display, boolean demo)
    {
        runtime = Runtime.getRuntime();
        this.demo = demo;
        drawReady = true;
        screenWidth = getWidth();
        screenHeight = getHeight();
        splashImage = YMBMidlet.loader.getImage(1);
        // In demo mode no back buffer is made, since doubleBuffered is forced to true and paint
        // never copies one.
        if(!demo)
        {
            if(!isDoubleBuffered())
            {
                backBuffer = Image.createImage(screenWidth, screenHeight);
                doubleBuffered = false;
            } else
            {
                doubleBuffered = true;
            }
        } else
        {
            doubleBuffered = true;
        }
        sound = new SoundManager(this, display);
    }

    /**
     * Main game constructor. AnimatedSprite's static screen size and canvas are set before
     * buildScene creates any sprite, and resources must be set before buildScene loads images.
     */
    public GameCanvas(YMBMidlet midlet, Display display, ResourceLoader resourceloader)
    {
        runtime = Runtime.getRuntime();
        GameCanvas.midlet = midlet;
        resources = resourceloader;
        Runtime.getRuntime();
        screenHeight = getHeight();
        screenWidth = getWidth();
        // centerX is the court middle that most positions in this class are measured from.
        centerX = screenWidth >> 1;
        messageDuration = screenWidth * 2;
        sprites = new AnimatedSprite[24];
        AnimatedSprite.screenWidth = screenWidth;
        AnimatedSprite.screenHeight = screenHeight;
        AnimatedSprite.canvas = this;
        // buildScene calls registerSprite, which needs the sprites array made just above.
        buildScene();
        if(isDoubleBuffered())
        {
            doubleBuffered = true;
        } else
        {
            backBuffer = Image.createImage(screenWidth, screenHeight);
            doubleBuffered = false;
        }
        sound = new SoundManager(this, display);
    }

    /**
     * Creates every sprite and registers each in sprites under its mode. Sprites with lazily
     * loaded images are built with null images first, because each load method ends in setImages
     * on the sprite, which must already exist.
     */
    public void buildScene()
    {
        ballImages = null;
        int i = 6;
        int ai1[] = new int[i];
        for(int k = 0; k < i; k++)
            ai1[k] = 1;

        // ball must exist before loadBallImages, which calls ball.setImages; ballImages is null
        // here, so the load runs.
        ball = new AnimatedSprite(ballImages, ai1, 23, 0, 0, 0);
        registerSprite(ball);
        loadBallImages();
        coachImages = new Image[1];
        coachImages[0] = resources.getImage(6);
        coachSprite = new AnimatedSprite(coachImages, 1, 0, 0, 0, 0);
        registerSprite(coachSprite);
        playerImages = new Image[1];
        playerImages[0] = resources.getImage(3);
        playerSprite = new AnimatedSprite(playerImages, 2, 18, screenWidth / 2, screenHeight, 0);
        registerSprite(playerSprite);
        netImages = null;
        netSprite = new AnimatedSprite(netImages, 1, 19, 0, 0, 0);
        netSprite.hidden = true;
        registerSprite(netSprite);
        loadNetImages();
        // The team sprite draws two figures through slots. slotFrames start at 0 and 1, and
        // updateTeamSprites later picks poses for them.
        teamImages = new Image[4];
        int ai2[] = new int[4];
        ai2[0] = 4;
        ai2[1] = 2;
        ai2[2] = 4;
        ai2[3] = 2;
        teamImages[0] = null;
        teamSprite = new AnimatedSprite(teamImages, ai2, 13, screenWidth / 2, screenHeight, 0);
        registerSprite(teamSprite);
        teamSprite.frameWidths[0] += 2;
        teamSprite.frameWidths[1] += 2;
        teamSlotX = new int[2];
        teamSlotY = new int[2];
        teamSlotFrame = new int[2];
        teamSprite.slotX = teamSlotX;
        teamSprite.slotY = teamSlotY;
        teamSprite.slotFrames = teamSlotFrame;
        teamSprite.slotCount = 2;
        teamSprite.slotFrames[0] = 0;
        teamSprite.slotFrames[1] = 1;
        teamImages[0] = resources.getImage(12);
        teamImages[1] = resources.getImage(32);
        teamImages[2] = resources.getImage(35);
        teamImages[3] = resources.getImage(34);
        teamSprite.setImages(teamImages);
        foulImages = new Image[1];
        foulImages[0] = resources.getImage(14);
        foulSprite = new AnimatedSprite(foulImages, 2, 16, screenWidth / 2, screenHeight, 0);
        registerSprite(foulSprite);
        timerImages = new Image[1];
        timerImages[0] = resources.getImage(13);
        timerSprite = new AnimatedSprite(timerImages, 4, 15, screenWidth / 2, screenHeight, 0);
        registerSprite(timerSprite);
        // The clock sprite is built only when image 5 can be loaded; clockAvailable then lets
        // updateAll call updateScoreClock. The image is released and loaded again through
        // loadClockImages so clockImages tracks it.
        if(resources.getImage(5) != null)
        {
            YMBMidlet.clockAvailable = true;
            resources.releaseResource(1, 5);
            clockImages = null;
            clockSprite = new AnimatedSprite(null, 5, 20, screenWidth / 2, 6, 0);
            registerSprite(clockSprite);
            clockSlotX = new int[3];
            clockSlotY = new int[3];
            clockSlotFrame = new int[3];
            clockSprite.hidden = true;
            clockSprite.slotX = clockSlotX;
            clockSprite.slotY = clockSlotY;
            clockSprite.slotFrames = clockSlotFrame;
            clockSprite.slotCount = 3;
            loadClockImages();
        }
        backboardImages = null;
        backboardSprite = new AnimatedSprite(null, 1, 22, 0, 0, 0);
        registerSprite(backboardSprite);
        loadBackboardImages();
        sideImages = new Image[1];
        sideImages[0] = resources.getImage(2);
        sideSprite = new AnimatedSprite(sideImages, 4, 12, screenWidth / 2, screenHeight, 0);
        registerSprite(sideSprite);
        refImages = new Image[1];
        refImages[0] = resources.getImage(11);
        refSprite = new AnimatedSprite(refImages, 2, 8, screenWidth / 2, 90, 0);
        registerSprite(refSprite);
        ballCarrierImages = new Image[1];
        ballCarrierImages[0] = resources.getImage(18);
        ballCarrier = new AnimatedSprite(ballCarrierImages, 2, 9, screenWidth / 2, 100, 0);
        registerSprite(ballCarrier);
        scoreboardImages = null;
        // The scoreboard starts 20 pixels past the right edge in state 204; the next resetPlay
        // turns 204 into 201, which slides it in.
        scoreboard = new AnimatedSprite(null, 1, 17, screenWidth + 20, screenHeight, 1);
        registerSprite(scoreboard);
        loadScoreImages();
        scoreboard.depth = 204;
        // The shooter is never drawn (updateShooter hides it on every path); its position drives
        // the player figure, the ball and the parallax of the other sprites.
        shooter = new AnimatedSprite(null, 1, 11, screenWidth / 2, screenHeight + 12, 0);
        registerSprite(shooter);
        // groundY must be set before resetBallPosition below, which places the shooter on it.
        groundY = screenHeight + 34;
        shooter.hidden = true;
        shooter.clamped = true;
        shooter.minX = -20;
        shooter.maxX = screenWidth + 20;
        resetBallPosition();
        defenderImages = new Image[2];
        int ai3[] = new int[2];
        ai3[1] = 1;
        ai3[0] = 1;
        defenderImages[0] = resources.getImage(7);
        defenderImages[1] = resources.getImage(33);
        // The defender stands 57 pixels above the screen bottom until resetDefender places it.
        defender = new AnimatedSprite(defenderImages, ai3, 14, screenWidth / 2, screenHeight - 72 + 15, 0);
        defender.imageHeight = defender.frameHeights[0];
        registerSprite(defender);
        // Image ids and frame counts for the hand sprite, copied pairwise so more hand frames can
        // be listed here.
        int ai4[] = {
            21
        };
        int ai5[] = {
            1
        };
        handImages = new Image[ai4.length];
        int ai6[] = new int[ai4.length];
        for(int i2 = 0; i2 < ai4.length; i2++)
        {
            handImages[i2] = resources.getImage(ai4[i2]);
            ai6[i2] = ai5[i2];
        }

        handSprite = new AnimatedSprite(handImages, ai6, 3, screenWidth / 2, -5, 1);
        registerSprite(handSprite);
        logoImages = new Image[1];
        logoImages[0] = resources.getImage(10);
        logoSprite = new AnimatedSprite(logoImages, 5, 7, screenWidth / 2, 6, 0);
        registerSprite(logoSprite);
        bannerImages = new Image[1];
        bannerImages[0] = resources.getImage(15);
        bannerSprite = new AnimatedSprite(bannerImages, 1, 6, screenWidth / 2, screenHeight, 0);
        registerSprite(bannerSprite);
        whistleImages = new Image[1];
        whistleImages[0] = resources.getImage(16);
        whistleSprite = new AnimatedSprite(whistleImages, 4, 10, screenWidth / 2, screenHeight, 0);
        registerSprite(whistleSprite);
        hoopImages = new Image[1];
        hoopImages[0] = resources.getImage(17);
        hoopSprite = new AnimatedSprite(hoopImages, 1, 1, 0, 0, 0);
        registerSprite(hoopSprite);
    }

    /**
     * Moves playerSprite by its depth state: 80 drops and bounces after the rim, 17 flies toward
     * ballCarrier on a pass, 64 rises on a shot; any other value makes it follow the shooter.
     * Negative frame codes then hand drawing to whistleSprite and pick its frame and layer.
     */
    public void updatePlayers()
    {
        if(gameState == 2)
        {
            playerSprite.hidden = true;
            return;
        }
        // Example: player on offense, sides not swapped and offense phase gives true; the same
        // player before the offense phase gives false.
        mirrored = (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) && offense || !(YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) && !offense;
        AnimatedSprite.step(playerSprite);
        playerOffset = 0;
        playerSprite.hidden = false;
        switch(playerSprite.depth)
        {
        case 80:
            updateBounce();
            break;

        // Pass in flight: the target is the middle of the carrier's image, shifted by the
        // carrier's height.
        case 17:
            targetX = ballCarrier.centerX;
            targetY = ballCarrier.centerY - ballCarrier.imageHeight / 2;
            deltaX = targetX - playerSprite.baseX;
            deltaY = targetY - playerSprite.baseY - ballCarrier.baseZ;
            playerSprite.resetXMotion();
            playerSprite.resetYMotion();
            int i3 = Math.abs(playerSprite.baseY - targetY);
            int k4 = Math.abs(playerSprite.baseX - targetX);
            // Each frame halves the remaining gap, so 40 pixels become 20, 10, then 5. Arrival
            // counts inside 8 pixels, or 12 while the carrier jumps (depth 32), and only then does
            // startOffense start the offense phase.
            int k = ballCarrier.depth != 32 ? 8 : 12;
            if(k4 >= k || i3 >= k)
            {
                // prepareThrow starts baseZ at -24, so the ball first climbs by 20 (-24, -4, 16)
                // for the player's pass or by 10 (-24, -14, -4, 6) otherwise before it moves
                // across.
                if(playerSprite.baseZ < 0)
                    playerSprite.baseZ += YMBMidlet.playerOnOffense ? 20 : 10;
                else
                {
                    playerSprite.frameIndex = -2;
                    ballCarrier.resetXMotion();
                    if(playerSprite.baseY > targetY)
                        playerSprite.baseY -= playerSprite.baseY - targetY >> 1;
                    else
                        playerSprite.baseY += targetY - playerSprite.baseY >> 1;
                    if(playerSprite.baseX > targetX)
                        playerSprite.baseX -= playerSprite.baseX - targetX >> 1;
                    else
                        playerSprite.baseX += targetX - playerSprite.baseX >> 1;
                }
            } else
            {
                // Depth 256 stops this case from running again before startOffense resets the
                // state.
                playerSprite.depth = 256;
                if(k == 8)
                    startOffense(false);
                else
                    startOffense(true);
            }
            break;

        // Rising shot: a close make by the player's side with playerShooting clear keeps climbing
        // with the ball in state 34; any other close make drops through the hoop; far shots and
        // misses follow the arc.
        case 64:
            if((YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) && closeRange && !playerShooting && (shotType & 4) != 4)
            {
                ball.depth = 34;
                followArc();
            } else
            if(closeRange && (shotType & 4) != 4)
            {
                // Clearing shotType means this close make falls with no bounce.
                shotType = 0;
                lowerIntoHoop();
            } else
            {
                if((YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) && closeRange)
                    ball.depth = 34;
                followArc();
            }
            break;

        default:
            // Idle ball: it sits on the shooter in states 32, 128, 144 and 145, and uses the
            // NAV_OFFSETS heights while the shooter runs in state 16.
            switch(shooter.depth)
            {
            case 32:
            case 128:
                playerSprite.baseX = shooter.centerX;
                playerSprite.baseY = shooter.baseY;
                playerSprite.baseZ = shooter.baseZ;
                playerSprite.frameIndex = mirrored ? 1 : 0;
                // From frame 4 of a close jump in the offense phase, code -7 shows the backboard
                // instead of the figure.
                if(offense && closeRange && shotFrame >= 4 && shooter.depth == 32)
                    playerSprite.frameIndex = -7;
                break;

            case 16:
                if(++navIndex > NAV_LAST)
                {
                    navIndex = 0;
                    playSound(5);
                }
                playerSprite.baseX = shooter.baseX;
                playerSprite.baseY = shooter.baseY;
                playerSprite.baseZ = NAV_OFFSETS[navIndex];
                playerSprite.frameIndex = -5;
                break;

            case 144:
            case 145:
                playerSprite.baseX = shooter.centerX;
                playerSprite.baseY = shooter.baseY;
                playerSprite.baseZ = 0;
                playerSprite.frameIndex = mirrored ? 1 : 0;
                break;
            }
            break;
        }
        // The drawn x is clamped to 0..screenWidth, so the figure stays on screen even when baseX
        // does not.
        playerSprite.centerX = playerSprite.baseX + playerOffset;
        playerSprite.centerY = playerSprite.baseY - playerSprite.baseZ;
        if(playerSprite.centerX < 0)
            playerSprite.centerX = 0;
        if(playerSprite.centerX > AnimatedSprite.screenWidth)
            playerSprite.centerX = AnimatedSprite.screenWidth;
        // The backboard is hidden each frame and shown again only by codes -7 and -8 below.
        backboardSprite.hidden = true;
        // A negative frameIndex hides playerSprite and draws whistleSprite in its place; the
        // whistle's mode picks the layer, because drawSprites paints it at the slot equal to its
        // mode.
        if(playerSprite.frameIndex < 0)
        {
            playerSprite.hidden = true;
            whistleSprite.hidden = false;
            whistleSprite.centerX = playerSprite.centerX - 1;
            whistleSprite.centerY = playerSprite.centerY;
            backboardSprite.hidden = true;
            switch(playerSprite.frameIndex)
            {
            case -1:
                whistleSprite.frameIndex = 1;
                whistleSprite.mode = 5;
                break;

            case -2:
                whistleSprite.frameIndex = 1;
                whistleSprite.mode = 10;
                break;

            case -3:
                whistleSprite.frameIndex = 0;
                whistleSprite.mode = 21;
                break;

            case -4:
                whistleSprite.frameIndex = 1;
                whistleSprite.mode = 21;
                break;

            case -5:
            case -6:
                whistleSprite.frameIndex = mirrored ? 3 : 2;
                whistleSprite.mode = 21;
                // Codes -5 and -6 lift the figure 10 pixels; the position is copied to the whistle
                // again after the switch so it picks up this lift.
                playerSprite.centerY -= 10;
                break;

            case -8:
            case -7:
                backboardSprite.frameIndex = 0;
                backboardSprite.hidden = false;
                if((YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) && closeRange)
                    ball.depth = 35;
                whistleSprite.hidden = true;
                break;
            }
            whistleSprite.centerX = playerSprite.centerX - 1;
            whistleSprite.centerY = playerSprite.centerY;
        } else
        {
            whistleSprite.hidden = true;
        }
        // Hidden while the scoreboard slides in (state 201).
        if(scoreboard.depth == 201)
            playerSprite.hidden = true;
    }

    /**
     * Lowers the ball 5 pixels a frame until baseY reaches 60, then starts the drop below the rim:
     * baseY is reset to 62, countdown starts the shake, and the net is shown.
     */
    private void lowerIntoHoop()
    {
        playerSprite.frameIndex = mirrored ? 1 : 0;
        if(playerSprite.baseY < 60)
        {
            playerSprite.baseY += 5;
        } else
        {
            startDrop();
            // Set after startDrop, which places the ball at -20; this puts it back at the rim.
            playerSprite.baseY = 62;
            playerSprite.xSpeed = 32;
            // Starts the shake that run counts down; run also plays effect 300 again at countdown
            // 9 or 5.
            countdown = playerShooting ? 11 : 7;
            if(midlet.soundOn)
                playSfx(300);
            if(playerShooting)
                playSound(8);
            netSprite.hidden = false;
            // For the player's side, a playerShooting make moves the ball into state 33, and any
            // other make into state 34 with countdown 0, which run ends after one frame.
            if(YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped)
                if(playerShooting)
                    ball.depth = 33;
                else
                {
                    ball.depth = 34;
                    countdown = 0;
                }
            playerSprite.frameIndex = -1;
        }
    }

    // Carries the ball upward along the line towards the basket
    private void followArc()
    {
        // Each frame closes half the gap to -50: from 30 the ball goes to -10, -30, -40, -45, and
        // startDrop runs on the next frame because -45 is above -40.
        if(playerSprite.baseY < -40)
        {
            startDrop();
        } else
        {
            playerSprite.baseY -= playerSprite.baseY - -50 >> 1;
            // With deltaX 0 the ball climbs straight up at arcStartX.
            playerSprite.baseX = deltaX == 0 ? arcStartX : (playerSprite.baseY - arcStartX) * deltaX / deltaY;
            playerSprite.frameIndex = -3;
        }
    }

    /**
     * Places the ball above the rim at y -20 in drop state 80, lined up with the logo. Shooter
     * state 96 hides the defender, the carrier and the referee and shows the hoop until resetPlay.
     */
    private void startDrop()
    {
        playerSprite.baseY = -20;
        playerSprite.depth = 80;
        defender.depth = 256;
        shooter.depth = 96;
        playerSprite.resetXMotion();
        // The last argument true is the same direction flag startDrop and updateBounce pass for a
        // fall.
        playerSprite.setYMotion(32, 32, 384, true);
        playerSprite.baseX = logoSprite.baseX;
        playerSprite.frameIndex = -1;
    }

    /**
     * Drops and bounces the ball. kind = shotType & 3 picks the span: kind 2 clamps baseY at 42,
     * then steps 1–8 set heights 12, 18, 22, 18, 12, 0, 6, 9, then it falls again with only the
     * miss bit kept, so later frames take the kind 0 branch.
     */
    private void updateBounce()
    {
        int kind = shotType & 3;
        int span = STEP_SPANS[kind];
        // While the ball has no sideways speed it stays lined up under the logo.
        if(playerSprite.xSpeed == 0)
            playerSprite.baseX = logoSprite.baseX;
        if(kind != 0)
        {
            if(bounceStep == 0)
            {
                if(playerSprite.baseY > 42)
                {
                    playerSprite.baseY = 42;
                    playerSprite.resetYMotion();
                    bounceStep = 1;
                }
            } else
            if(bounceStep < span)
            {
                playSoundWithCooldown(9, 6);
                playerSprite.baseZ = JUMP_HEIGHTS[bounceStep];
                if(playerSprite.xSpeed == 0)
                    playerOffset = PLAYER_STEPS[bounceStep];
                bounceStep++;
                // On a miss the ball is sent sideways two steps before its bounce ends, in a
                // random direction chosen by randomInt(2).
                if(span - bounceStep == 2 && (shotType & 4) == 4)
                {
                    playerSprite.setXMotion(64, 64, 64, midlet.randomInt(2) == 0);
                    playerSprite.xFlipped = playerSprite.xTargetDir;
                }
            } else
            {
                // Ends the bounce: shotType keeps only the miss bit, and baseZ is folded into
                // baseY so the fall continues from the drawn height.
                playerSprite.setYMotion(32, 32, 512, true);
                bounceStep = 0;
                shotType &= 4;
                playerSprite.baseY = playerSprite.baseY - playerSprite.baseZ;
                playerSprite.baseZ = 0;
                playerSprite.frameIndex = -1;
            }
        } else
        if(playerSprite.baseY > AnimatedSprite.screenHeight + 40 && countdown < 0)
        {
            playerSprite.resetYMotion();
            inPlay = false;
            shooterOffset = -70;
            resetPlay(lastCloseShot);
            netSprite.hidden = true;
        } else
        if(playerSprite.baseY > AnimatedSprite.screenHeight / 4 && !scoreCounted)
        {
            scoreCounted = true;
            scoreShot();
        }
    }

    /**
     * Sets up a shot: the target is far above the screen, midway between the shooter and the court
     * middle. Example: shooter at 40 and centerX 64 give targetX 52.
     */
    public void prepareShot()
    {
        playerSprite.baseX = playerSprite.baseX;
        // The height is folded into baseY, so the arc starts from where the ball is drawn.
        playerSprite.baseY = playerSprite.baseY - playerSprite.baseZ;
        playerSprite.baseZ = 0;
        targetX = (shooter.baseX + centerX) / 2;
        targetY = -AnimatedSprite.screenHeight;
        deltaX = targetX - playerSprite.baseX;
        deltaY = targetY - playerSprite.baseY;
        arcStartX = deltaX == 0 ? targetX : targetX - deltaY * targetX / deltaX;
        playerSprite.depth = 64;
        scoreCounted = false;
    }

    /**
     * Sets up a pass to ballCarrier: the ball starts 24 below its base and climbs before it moves
     * across in state 17.
     */
    public void prepareThrow()
    {
        playerSprite.frameIndex = mirrored ? 1 : 0;
        playerSprite.baseZ = -24;
        playerSprite.baseX = playerSprite.baseX;
        targetX = ballCarrier.centerX;
        targetY = ballCarrier.centerY - ballCarrier.imageHeight / 2;
        deltaX = targetX - playerSprite.baseX;
        deltaY = targetY - playerSprite.baseY;
        playerSprite.depth = 17;
    }

    /**
     * In the offense phase a make counts in slamsA when close and twoPointersA otherwise. Outside
     * it, a make counts in threePointersA.
     */
    private void scoreShot()
    {
        // lastEventTime gives the clock three seconds of display after a made shot.
        lastEventTime = gameTime - 3;
        if((shotType & 4) != 4)
        {
            lastEventTime = gameTime - 3;
            // Four frames of the logo flash in updateLogo.
            flashFrames = 4;
            if(offense)
            {
                if(closeRange)
                {
                    YMBMidlet.slamsA++;
                    lastCloseShot = true;
                } else
                {
                    YMBMidlet.twoPointersA++;
                    lastCloseShot = false;
                }
            } else
            {
                YMBMidlet.threePointersA++;
            }
            scorePending = true;
        } else
        {
            // A miss defers to resetPlay, which swaps sides and announces the new side.
            missPending = true;
            scorePending = false;
        }
    }

    /**
     * State 203 is the parked scoreboard: hidden, images released, and the only state in which
     * both key handlers take game input.
     */
    public void parkScoreboard()
    {
        scoreboard.baseX = screenWidth + 30;
        scoreboard.depth = 203;
    }

    /**
     * State 204 makes the next resetPlay slide the scoreboard in.
     */
    public void resetScoreboard()
    {
        scoreboard.depth = 204;
    }

    /**
     * Slides the scoreboard in and out. Example, 128 pixel screen: it starts at 148 and moves left
     * 10 a frame until below 79 (78, seven frames), then right 12 a frame until past 158 (162,
     * seven frames), then parks and announces the player's side.
     */
    public void updateScoreboard()
    {
        if(gameState == 2)
            return;
        switch(scoreboard.depth)
        {
        case 201:
            loadScoreImages();
            scoreboard.hidden = false;
            scoreboard.frameIndex = 0;
            if((scoreboard.baseX -= 10) < centerX + 15)
                scoreboard.depth = 202;
            // The whistle sprite rides 15 pixels left of the scoreboard, drawn in slot 18.
            whistleSprite.frameIndex = 0;
            whistleSprite.hidden = false;
            whistleSprite.centerX = scoreboard.baseX - 15;
            whistleSprite.centerY = screenHeight + 5;
            whistleSprite.mode = 18;
            break;

        case 202:
            scoreboard.hidden = false;
            if((scoreboard.baseX += 12) > screenWidth + 30)
            {
                parkScoreboard();
                synchronized(lock)
                {
                    showMessage(YMBMidlet.playerOnOffense ? 9 : 10);
                }
            }
            break;

        case 203:
            scoreboard.hidden = true;
            unloadScoreImages();
            break;

        default:
            break;
        }
        scoreboard.centerX = scoreboard.baseX;
        // (baseX >> 2 & 2) is 2 when bit 3 of x is set, so the board bobs by 2 pixels every 8
        // pixels of travel.
        scoreboard.centerY = scoreboard.baseY + 0 + (scoreboard.baseX >> 2 & 2);
    }

    public void unloadBallImages()
    {
    }

    /**
     * Loads the six ball images only when none are loaded, so calling it every frame costs nothing
     * after the first time.
     */
    public void loadBallImages()
    {
        if(ballImages == null)
        {
            int ids[] = {
                26, 27, 28, 29, 30, 31
            };
            ballImages = new Image[ids.length];
            for(int k = 0; k < ids.length; k++)
                ballImages[k] = resources.getImage(ids[k]);

            ball.setImages(ballImages);
        }
    }

    /**
     * Animates the ball state picked by updatePlayers: 33 and 34 run their frame and height
     * tables, 35 follows the shooter, and any other state resets all steps for the next run.
     */
    public void updateBall()
    {
        // The ball freezes while the traveling message shows.
        if(messageType == 6)
            return;
        if(gameState == 2)
        {
            ball.depth = 256;
            return;
        }
        // With the player's side on offense the ball images stay loaded and the net and backboard
        // are released; otherwise the reverse, matching when updateNetSprite and updateBackboard
        // draw.
        if(YMBMidlet.playerOnOffense && !YMBMidlet.sidesSwapped || !YMBMidlet.playerOnOffense && YMBMidlet.sidesSwapped)
        {
            unloadNetImages();
            unloadBackboardImages();
            loadBallImages();
        } else
        {
            unloadBallImages();
            loadNetImages();
            loadBackboardImages();
        }
        switch(ball.depth)
        {
        // State 33 pins x 10 left of the court middle and then shares the state 34 code below.
        case 33:
            ball.centerX = centerX - 10;
            // fall through

        case 34:
            ball.hidden = false;
            if(ball.depth == 34)
            {
                if(ballJumpStep > JUMP_STEPS_A.length - 1)
                    ball.frameIndex = 4;
                else
                    ball.frameIndex = JUMP_STEPS_A[ballJumpStep++];
            } else
            if(ballJumpStep > JUMP_STEPS_B.length - 1)
                ball.frameIndex = 4;
            else
                ball.frameIndex = JUMP_STEPS_B[ballJumpStep++];
            // Ball frames below 3 replace the player figure, so playerSprite and the whistle are
            // hidden.
            if(ball.frameIndex < 3)
            {
                playerSprite.hidden = true;
                whistleSprite.hidden = true;
            }
            if(ball.depth == 34)
            {
                // ballArcStep s stops at 5, so baseZ goes 0, -2, -6, -12, -20 and then holds.
                ballArcStep = Math.min(++ballArcStep, 5);
                ball.baseZ = -((ballArcStep - 1) * ballArcStep);
            } else
            {
                int heights[] = {
                    -15, -9, -6, -9, -16, -21, -24, -21, -18, -14,
                    -6, -3, 0, 6, 9, 12, 18
                };
                // Once ballArcStep runs past the 17 heights, the array access throws and baseZ
                // holds at -18.
                try
                {
                    ball.baseZ = -heights[ballArcStep++];
                }
                catch(Exception e)
                {
                    ball.baseZ = -18;
                }
            }
            break;

        case 35:
            ball.hidden = false;
            ball.baseZ = shooter.baseZ / 2;
            // Outside playerShooting the ball creeps right 1 pixel a frame until it is 16 right of
            // the shooter.
            if(!playerShooting)
            {
                if(ball.centerX < shooter.baseX + 16)
                    ball.centerX++;
            } else
            {
                ball.centerX = centerX - 10;
            }
            ball.centerY = screenHeight + 40 - ball.baseZ;
            if(ballFallStep > DEFENSE_STEPS.length - 1)
                ball.frameIndex = 2;
            else
                ball.frameIndex = DEFENSE_STEPS[ballFallStep++];
            playerSprite.hidden = true;
            whistleSprite.hidden = true;
            break;

        default:
            ball.centerX = shooter.baseX;
            ball.hidden = true;
            ball.baseZ = 0;
            // Clearing the steps here makes the next 33, 34 or 35 state start its tables from the
            // first entry.
            ballJumpStep = 0;
            ballFallStep = 0;
            ball.frameIndex = 0;
            ballArcStep = 0;
            break;
        }
        ball.centerY = screenHeight + 40 - ball.baseZ + 0 - (ball.depth == 32 ? 0 : ball.baseX >> 2 & 2);
        // The ball is never drawn above y = screenHeight.
        ball.centerY = Math.max(ball.centerY, screenHeight);
    }

    /**
     * Grounds the defender at the court middle. On short screens it is moved down by half the
     * shortfall below 150: a 120 pixel screen gives 135, then 142.
     */
    public void resetDefender()
    {
        defenderJumpFrame = 0;
        defender.baseZ = 0;
        defender.baseX = centerX;
        defender.baseY = screenHeight + 15;
        int overflow = defender.baseY - 150;
        if(overflow < 0)
            defender.baseY += (0 - overflow) / 2;
        defenderRestY = defender.baseY;
        defender.minX = 0;
        defender.maxX = screenWidth;
    }

    /**
     * Moves the defender while the shooter is not in state 96 and not on the clock screen. State
     * 32 is a jump of 24 frames close or 12 far, with height from curve; the drawn position then
     * gets parallax, soft edges, a bob and a lift.
     */
    public void updateDefender()
    {
        if(shooter.depth != 96 && gameState != 2)
        {
            defender.baseY = defenderRestY;
            AnimatedSprite.step(defender);
            defender.clamped = !YMBMidlet.playerOnOffense;
            defender.frameIndex = 0;
            switch(defender.depth)
            {
            case 32:
                defender.hidden = false;
                defenderJumpLength = closeRange ? 24 : 12;
                if(++defenderJumpFrame > defenderJumpLength)
                {
                    defender.depth = 256;
                    defenderJumpFrame = 0;
                    defender.baseZ = 0;
                    break;
                }
                // The jump peaks at 40 pixels of the curve, doubled for a close shot while the
                // coach is lowered.
                defender.baseZ = curve(defenderJumpFrame, defenderJumpLength, 40 * (closeRange && coachSprite.baseZ != 0 ? 2 : 1)) - 0;
                break;

            default:
                switch(shooter.depth)
                {
                case 16:
                case 144:
                case 145:
                    defender.hidden = false;
                    defender.baseZ = 0;
                    break;

                default:
                    break;
                }
                if(countdown >= 0)
                    defender.hidden = true;
                break;
            }
            // Parallax: a shooter 24 right of the middle gives shift 6, so the defender is drawn 6
            // pixels left.
            int shift = shooter.baseX - screenWidth / 2 >> 2;
            defender.centerX = defender.baseX - shift;
            // Soft edges: past 5 pixels from an edge the overshoot is cut to a third on the left
            // and a half on the right; centerX -7 becomes 5 - 12 / 3 = 1.
            if(defender.centerX < 5)
                defender.centerX = 5 - (5 - defender.centerX) / 3;
            if(defender.centerX > screenWidth - 5)
                defender.centerX = screenWidth - 5 + (defender.centerX - (screenWidth - 5)) / 2;
            defender.centerY = defender.baseY - defender.baseZ - (defender.depth == 32 ? 0 : defender.baseX >> 2 & 2);
            int lift;
            if(offense)
                lift = (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) ? 8 : 0;
            else
                lift = 8;
            defender.centerY += lift;
            defender.centerY += coachSprite.baseZ;
            if(!YMBMidlet.showDefender)
                defender.hidden = true;
            defender.frameIndex = (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) ? 0 : 1;
            return;
        }
        defender.hidden = true;
        defenderJumpFrame = 0;
    }

    /**
     * Moves the ball carrier outside the offense phase: it jumps in state 32 for 30 frames up to
     * 25 pixels, then waits 30 (player on offense) or 10 frames plus randomInt(40) before it may
     * jump again.
     */
    public void updateBallCarrier()
    {
        if(gameState != 2 && shooter.depth != 96 && !offense)
        {
            AnimatedSprite.step(ballCarrier);
            // The carrier and refSprite trade refImages and ballCarrierImages by the same XOR, so
            // the two figures swap looks when the sides swap.
            ballCarrier.frames = (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) ? ballCarrierImages : refImages;
            ballCarrier.frameIndex = 0;
            switch(ballCarrier.depth)
            {
            case 32:
                carrierJumpLength = 30;
                int height = 25;
                if(++carrierJumpFrame > carrierJumpLength)
                {
                    ballCarrier.depth = 256;
                    carrierJumpFrame = 0;
                    ballCarrier.baseZ = 0;
                    carrierIdleDelay = (YMBMidlet.playerOnOffense ? 30 : 10) + midlet.randomInt(40);
                    break;
                }
                ballCarrier.baseZ = curve(carrierJumpFrame, carrierJumpLength, height);
                ballCarrier.frameIndex = 1;
                break;

            default:
                if(carrierIdleDelay > 0)
                    carrierIdleDelay--;
                // It jumps only within 22 pixels of the middle once its wait is over, and never in
                // autoPlay while the player defends; otherwise it bobs with its x.
                if(YMBMidlet.autoPlay && !YMBMidlet.playerOnOffense || Math.abs(ballCarrier.baseX - centerX) >= 22 || carrierIdleDelay != 0)
                {
                    ballCarrier.baseZ = (ballCarrier.baseX >> 2 & 2) / 2;
                    ballCarrier.frameIndex = (ballCarrier.baseX >> 2 & 2) == 0 ? 0 : 1;
                    break;
                }
                ballCarrier.depth = 32;
                ballCarrier.resetXMotion();
                break;
            }
            ballCarrier.hidden = false;
            int depthShift = AnimatedSprite.screenHeight - shooter.baseY >> 6;
            // Parallax: a shooter 40 right of the middle gives shift 20, so the carrier is drawn
            // about 20 pixels left.
            int shift = shooter.centerX - centerX >> 1;
            int offset = shift >= 0 ? shift + depthShift * 2 / 10 : shift - depthShift * 2 / 10;
            ballCarrier.centerX = ballCarrier.baseX - offset;
            if(ballCarrier.centerX < 0)
                ballCarrier.centerX = 0;
            if(ballCarrier.centerX > AnimatedSprite.screenWidth)
                ballCarrier.centerX = AnimatedSprite.screenWidth;
            ballCarrier.centerY = ballCarrier.baseY - ballCarrier.baseZ + 35;
            if(!YMBMidlet.showOpponents)
                ballCarrier.hidden = true;
            return;
        }
        ballCarrier.hidden = true;
    }

    // Scales a value from the curve table by the given percentage
    public int curve(int step, int total, int amplitude)
    {
        // The step can equal total, because callers stop only once it passes total. The index can
        // therefore reach GameData.arcMaxIndex, so the table needs an entry there, and total must not
        // be zero. Example: a table value of 50 with amplitude 40 gives 20.
        int index = step * GameData.arcMaxIndex / total;
        return GameData.shotArcTable[index] * amplitude / 100;
    }

    /**
     * Puts the shooter back on groundY at the court middle with no height and shotFrame 0.
     */
    public void resetBallPosition()
    {
        shotFrame = 0;
        shooter.baseZ = 0;
        shooter.baseX = centerX;
        shooter.baseY = groundY;
    }

    /**
     * Advances the shooter by state: 16, 145 and 256 stand on the floor, 32 is the jump shot, 96
     * walks to the middle and 128 is a short hop. Every path leaves the shooter hidden, since only
     * its position is used.
     */
    public void updateShooter()
    {
        if(gameState == 2)
        {
            shooter.hidden = true;
            return;
        }
        if(shooter.xSpeed != 0)
        {
            int moving = 1;
        }
        AnimatedSprite.step(shooter);
        switch(shooter.depth)
        {
        case 16:
        case 145:
        case 256:
            shooter.baseX = shooter.baseX;
            shooter.baseY = groundY;
            shooter.baseZ = 0;
            break;

        // Jump length is 24 close and 14 far; for the AI it is scaled by (200 - difficulty) / 100,
        // so difficulty 50 gives 36 and 21 frames.
        case 32:
            shotDuration = closeRange ? 24 : 14;
            int height;
            if(closeRange)
                height = screenHeight + (groundY - screenHeight) - playerSprite.imageHeight * 6 / 5;
            else
                height = 35;
            if(!YMBMidlet.playerOnOffense)
            {
                try
                {
                    shotDuration = shotDuration * (200 - difficulty) / 100;
                }
                catch(Exception e)
                {
                    shotDuration = closeRange ? 24 : 14;
                }
            }
            shooter.baseY = groundY;
            // Landing with no shot released (ball not rising or dropping, not playerShooting, not
            // blocked) calls traveling when close, or when randomInt(100) is below 60.
            if(++shotFrame > shotDuration)
            {
                defendPending = false;
                if(playerSprite.depth != 64 && playerSprite.depth != 80 && !playerShooting && !shotBlocked)
                {
                    synchronized(lock)
                    {
                        if(midlet.randomInt(100) < 60 || closeRange)
                        {
                            showMessage(6);
                            YMBMidlet.foulsB++;
                            ball.depth = 256;
                            shooter.depth = 256;
                        }
                    }
                }
                // After landing the shooter is ready (145) unless a shot is in the air, in which
                // case it waits in 256 until resetPlay.
                shooter.depth = playerSprite.depth != 64 && playerSprite.depth != 80 ? 145 : 256;
                shotFrame = 0;
                shooter.baseZ = 0;
                if(offense && messageType == 0)
                {
                    resetPlay(false);
                    shuffleDefense();
                    shooterOffset = -70;
                }
                playerShooting = false;
                break;
            }
            // The jump peaks at two thirds of the height through curve.
            shooter.baseZ = curve(shotFrame, shotDuration, height * 2 / 3);
            // A close jump drifts a quarter of the way toward halfWidth each frame while more than
            // 2 pixels away: a gap of 20 closes by 5.
            if(closeRange)
            {
                if(shooter.baseX - AnimatedSprite.halfWidth > 2)
                    shooter.baseX -= (shooter.baseX - AnimatedSprite.halfWidth) / 4;
                else
                if(AnimatedSprite.halfWidth - shooter.baseX > 2)
                    shooter.baseX += (AnimatedSprite.halfWidth - shooter.baseX) / 4;
            }
            // Automatic release for the AI, dunkMode or playerShooting: past 49% of the jump, or
            // 65% with playerShooting. A 21 frame jump releases at frame 11; playerSprite leaves
            // 256 on release, so this fires once.
            if(playerSprite.depth == 256 && (!YMBMidlet.playerOnOffense || dunkMode || playerShooting) && shotFrame > shotDuration * (playerShooting ? 65 : 49) / 100)
                shoot();
            break;

        // State 96 walks the shooter a quarter of the remaining way to the middle each frame.
        case 96:
            int distance = Math.abs(shooter.baseX - centerX);
            shooter.resetXMotion();
            shooter.baseX = shooter.baseX < centerX ? shooter.baseX + distance / 4 : shooter.baseX - distance / 4;
            break;

        // State 128 runs the ARC_OFFSETS hop, then returns to ready.
        case 128:
            shotFrame++;
            if(shotFrame > ARC_LAST)
            {
                shotFrame = 0;
                shooter.depth = 145;
                shooter.baseZ = 0;
                break;
            }
            shooter.baseZ = ARC_OFFSETS[shotFrame];
            break;

        default:
            break;
        }
        // While a shot rises outside the offense phase, the shooter drifts an eighth of the way
        // toward halfWidth each frame.
        if(playerSprite.depth == 64 && !offense)
        {
            int distance = Math.abs(shooter.baseX - AnimatedSprite.halfWidth);
            shooter.resetXMotion();
            shooter.baseX = shooter.baseX < AnimatedSprite.halfWidth ? shooter.baseX + distance / 8 : shooter.baseX - distance / 8;
        }
        shooter.centerX = shooter.baseX;
        if(shooterOffset != 0)
            shooter.centerX += shooterOffset;
        shooter.centerY = shooter.baseY - shooter.baseZ;
        shooter.hidden = true;
    }

    /**
     * The load methods fill their sprite only when the image array is null; the unload methods
     * release the resource, clear the sprite's frames so drawSprites skips it, and run the garbage
     * collector.
     */
    public void loadNetImages()
    {
        if(netImages == null)
        {
            netImages = new Image[1];
            netImages[0] = resources.getImage(9);
            netSprite.setImages(netImages);
        }
    }

    public void loadBackboardImages()
    {
        if(backboardImages == null)
        {
            backboardImages = new Image[1];
            backboardImages[0] = resources.getImage(8);
            backboardSprite.setImages(backboardImages);
        }
    }

    public void unloadNetImages()
    {
        if(netImages != null)
        {
            resources.releaseResource(1, 9);
            netSprite.frames = null;
            netImages = null;
            System.gc();
        }
    }

    public void unloadBackboardImages()
    {
        if(backboardImages != null)
        {
            resources.releaseResource(1, 8);
            backboardSprite.frames = null;
            backboardImages = null;
            System.gc();
        }
    }

    public void loadScoreImages()
    {
        if(scoreboardImages == null)
        {
            scoreboardImages = new Image[1];
            scoreboardImages[0] = resources.getImage(4);
            scoreboard.setImages(scoreboardImages);
        }
    }

    public void loadClockImages()
    {
        if(clockImages == null)
        {
            clockImages = new Image[1];
            clockImages[0] = resources.getImage(5);
            clockSprite.setImages(clockImages);
        }
    }

    public void unloadScoreImages()
    {
        if(scoreboardImages != null)
        {
            resources.releaseResource(1, 4);
            scoreboard.frames = null;
            scoreboardImages = null;
            System.gc();
        }
    }

    public void unloadClockImages()
    {
        if(clockImages != null)
        {
            resources.releaseResource(1, 5);
            clockSprite.frames = null;
            clockImages = null;
            System.gc();
        }
    }

    /**
     * Shows the animated score clock only on the clock screen (gameState 2) and releases its image
     * on every other screen. Ball, backboard and net images are released before the clock image is
     * loaded.
     */
    public void updateScoreClock()
    {
        if(gameState != 2)
        {
            unloadClockImages();
            clockSprite.hidden = true;
            return;
        }
        unloadBallImages();
        unloadBackboardImages();
        unloadNetImages();
        loadClockImages();
        clockSprite.hidden = false;
        int sequence[] = {
            0, 1, 0, 1, 1, 2, 3, 2, 3, 2,
            0, 1, 0, 2, 3, 2, 4, 2, 4, 2,
            1, 0, 1, 0, 1, 0, 1, 0, 1, 2,
            3, 2, 3, 0, 1, 0, 1, 2, 3, 2,
            3, 2, 4, 2, 4, 2, 4, 2, 1
        };
        // Each of the three slots raises clockAnimStep once, so it moves 3 a frame and each
        // sequence entry lasts 4 steps; it wraps at 4 · 48 = 192, so the last entry is never
        // reached.
        for(int k = 0; k < 3; k++)
        {
            if(++clockAnimStep == 4 * (sequence.length - 1))
                clockAnimStep = 0;
            clockSprite.slotFrames[k] = sequence[clockAnimStep / 4];
        }

        clockSprite.centerX = centerX;
        // The row sits at seven eighths of the screen width but never above y 100: a 128 pixel
        // screen gives 112.
        clockSprite.centerY = screenWidth * 7 / 8;
        clockSprite.centerY = clockSprite.centerY < 100 ? 100 : clockSprite.centerY;
        int y = clockSprite.centerY;
        // The middle figure is 10 lower than the other two, which stand 40 pixels to either side.
        clockSprite.slotY[2] = y;
        clockSprite.slotY[1] = y;
        clockSprite.slotY[0] = y;
        clockSprite.slotY[1] += 10;
        clockSprite.slotX[1] = clockSprite.centerX;
        clockSprite.slotX[0] = clockSprite.centerX - 40;
        clockSprite.slotX[2] = clockSprite.centerX + 40;
    }

    /**
     * The hand is visible only in hint mode (frame 0, not hidden); otherwise frame -1 keeps it
     * hidden.
     */
    public void updateHandSign()
    {
        switch(shooter.depth)
        {
        case 96:
            handSprite.baseY = 51;
            handSprite.baseZ = 4;
            handSprite.frameIndex = -1;
            break;

        default:
            if(offense)
            {
                handSprite.baseY = 25;
                if(closeRange && shooter.depth == 32 && shotFrame >= 4)
                {
                    handSprite.baseZ = coachSprite.baseZ;
                    handSprite.frameIndex = -1;
                    break;
                }
                handSprite.baseZ = 0;
                handSprite.frameIndex = -1;
                break;
            }
            handSprite.baseY = 29;
            handSprite.baseZ = 0;
            handSprite.frameIndex = -1;
            break;
        }
        // Parallax at 40% of the shooter's distance from the middle.
        int shift = (shooter.centerX - centerX) * 4 / 10;
        handSprite.centerX = handSprite.baseX = centerX - shift;
        handSprite.centerY = handSprite.baseY + handSprite.baseZ;
        handSprite.hidden = handSprite.frameIndex == -1;
        // hintActive stays set once a playerShooting shake starts, until run clears it after
        // resetPlay; meanwhile the hand shows at the coach's x, placed from the hoop's y.
        if(countdown >= 0 && playerShooting || hintActive)
        {
            hintActive = true;
            handSprite.centerX = coachSprite.centerX;
            handSprite.hidden = false;
            if(countdown < 0)
            {
                int idle = 0;
            }
            handSprite.frameIndex = 0;
            int index = handSprite.getImageIndex(handSprite.frameIndex);
            int height;
            // If getImageIndex gives an index outside frameHeights, the hand's imageHeight is used
            // instead.
            try
            {
                height = handSprite.frameHeights[index];
            }
            catch(Exception e)
            {
                height = handSprite.imageHeight;
            }
            handSprite.centerY = hoopSprite.centerY + (height - hoopSprite.imageHeight) + 56;
        }
        if(handSprite.frameIndex == -1)
            handSprite.hidden = true;
    }

    /**
     * Animates the two team figures on the defender. Slot frames 0–5 are poses and 6–11 their
     * flipped versions; the +6 is stripped first, positions are worked out from the plain pose,
     * and +6 is added back at the end when the side is flipped.
     */
    public void updateTeamSprites()
    {
        teamSprite.hidden = defender.hidden;
        boolean flipped = (YMBMidlet.playerOnOffense && !offense || !YMBMidlet.playerOnOffense && offense) ^ YMBMidlet.sidesSwapped;
        if(!teamSprite.hidden)
        {
            if(teamSprite.slotFrames[0] > 5)
                teamSprite.slotFrames[0] -= 6;
            if(teamSprite.slotFrames[1] > 5)
                teamSprite.slotFrames[1] -= 6;
            // During a defender jump both figures hold poses 0 and 1.
            if(defender.depth == 32)
            {
                teamSprite.slotFrames[0] = 0;
                teamSprite.slotFrames[1] = 1;
            } else
            if(++teamAnimTimer == 10)
            {
                teamAnimTimer = 0;
                lastTeamA = teamSprite.slotFrames[0];
                lastTeamB = teamSprite.slotFrames[1];
                // Every tenth frame a pose is drawn: the first figure gets 0 or 3 and the second 1
                // or 2. A changed pose shows pass frame 4 or 5 for one frame, then the frame after
                // turns 4 into 3 or 0 and 5 into 2 or 1.
                int poseA = TEAM_INDEX_B[midlet.randomInt(2)];
                int poseB = TEAM_INDEX_B[midlet.randomInt(2) + 2];
                teamSprite.slotFrames[0] = lastTeamA == poseA ? poseA : 4;
                teamSprite.slotFrames[1] = lastTeamB == poseB ? poseB : 5;
            } else
            {
                if(teamSprite.slotFrames[0] == 4)
                    teamSprite.slotFrames[0] = lastTeamA == 0 ? 3 : 0;
                if(teamSprite.slotFrames[1] == 5)
                    teamSprite.slotFrames[1] = lastTeamB == 1 ? 2 : 1;
            }
            teamSprite.centerX = defender.centerX;
            teamSprite.centerY = defender.centerY;
            teamSprite.slotX[0] = teamSprite.centerX + TEAM_X_BASE[teamSlotFrame[0]] + TEAM_X_OFFSETS[teamSlotFrame[0]] - 0;
            teamSprite.slotX[1] = teamSprite.centerX + TEAM_X_BASE[teamSlotFrame[1]] + TEAM_X_OFFSETS[teamSlotFrame[1]] + 0;
            teamSprite.slotY[0] = teamSprite.centerY + TEAM_Y_OFFSETS[teamSlotFrame[0]] - 110;
            teamSprite.slotY[1] = teamSprite.centerY + TEAM_Y_OFFSETS[teamSlotFrame[1]] - 110;
        }
        if(flipped)
        {
            if(teamSprite.slotFrames[0] < 6)
                teamSprite.slotFrames[0] += 6;
            if(teamSprite.slotFrames[1] < 6)
                teamSprite.slotFrames[1] += 6;
        }
    }

    /**
     * Moves refSprite outside the offense phase with quarter-strength parallax, an x-based bob and
     * a frame that alternates every 8 pixels of travel.
     */
    public void updateRefSprite()
    {
        AnimatedSprite.step(refSprite);
        if(gameState == 2)
        {
            refSprite.hidden = true;
            return;
        }
        refSprite.frames = (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) ? refImages : ballCarrierImages;
        refSprite.frameIndex = 0;
        if(shooter.depth != 96 && !offense)
        {
            refSprite.hidden = false;
            int depthShift = screenHeight - shooter.baseY >> 1;
            int shift = shooter.baseX - centerX >> 2;
            int offset = shift >= 0 ? shift + depthShift * 2 / 10 : shift - depthShift * 2 / 10;
            refSprite.centerX = refSprite.baseX - offset;
            if(refSprite.centerX < 0)
                refSprite.centerX = 0;
            if(refSprite.centerX > screenWidth)
                refSprite.centerX = screenWidth;
            refSprite.centerY = refSprite.baseY + (refSprite.baseX >> 2 & 2) / 2 + 5 + 35;
            refSprite.frameIndex = (refSprite.baseX >> 2 & 2) == 0 ? 1 : 0;
        } else
        {
            refSprite.hidden = true;
        }
        if(!YMBMidlet.showOpponents)
            refSprite.hidden = true;
    }

    /**
     * The banner shows only before the offense phase and outside state 96, 5 pixels below the
     * hand.
     */
    public void updateBanner()
    {
        bannerSprite.hidden = offense || shooter.depth == 96;
        bannerSprite.centerX = handSprite.centerX;
        bannerSprite.centerY = handSprite.centerY - -5;
    }

    /**
     * Places the logo: y 66 in state 96, 77 in the offense phase, and 45 + 23 · shooterOffset /
     * -70 before it (68 at -70, 45 at 0). It follows the shooter at 35% or 45% parallax and moves
     * with the shake.
     */
    public void updateLogo()
    {
        int flashSequence[] = {
            1, 4, 3, 2, 1
        };
        switch(shooter.depth)
        {
        case 96:
            logoSprite.frameIndex = 1;
            logoSprite.baseY = 66;
            logoSprite.baseZ = 0;
            break;

        default:
            if(offense)
            {
                logoSprite.frameIndex = 1;
                logoSprite.baseY = 77;
                if(closeRange && shooter.depth == 32 && shotFrame >= 4)
                {
                    logoSprite.baseZ = coachSprite.baseZ;
                    break;
                }
                logoSprite.baseZ = 0;
                break;
            }
            logoSprite.baseY = 45 + 23 * shooterOffset / -70;
            logoSprite.baseZ = 0;
            logoSprite.frameIndex = 0;
            break;
        }
        int shift = (shooter.centerX - centerX) * (offense ? 35 : 45) / 100;
        logoSprite.centerX = logoSprite.baseX = centerX - 1 - shift + 0;
        logoSprite.centerY = logoSprite.baseY + logoSprite.baseZ;
        logoSprite.centerX -= shakeOffset;
        logoSprite.centerY += wobbleHalf;
        if(countdown >= 0 && playerShooting || hintActive)
            logoSprite.hidden = true;
        else
            logoSprite.hidden = false;
        // A flash from flashFrames 4 shows frames 2, 3, 4 and then 1 over four frames, with sound
        // 7 on the first unless playerShooting is set.
        if(flashFrames != 0)
        {
            if(--flashFrames == 3 && !playerShooting)
                playSound(7);
            logoSprite.frameIndex = flashSequence[flashFrames];
        }
    }

    /**
     * Picks the timer frame from the phase and the side, and keeps it 45 pixels above the defender
     * with the defender's visibility.
     */
    public void updateTimerSprite()
    {
        if(offense)
            timerSprite.frameIndex = (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) ? 3 : 0;
        else
            timerSprite.frameIndex = YMBMidlet.playerOnOffense ? 1 : 2;
        timerSprite.hidden = defender.hidden;
        timerSprite.centerX = defender.centerX;
        timerSprite.centerY = defender.centerY - 45;
    }

    /**
     * Draws the backboard only where updatePlayers unhid it and only for the side not on offense,
     * 58 below the player figure and never above y = screenHeight.
     */
    public void updateBackboard()
    {
        if(gameState != 2 && !backboardSprite.hidden && !(YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped))
        {
            backboardSprite.centerX = playerSprite.centerX;
            backboardSprite.centerY = playerSprite.centerY + 58;
            backboardSprite.centerY = Math.max(backboardSprite.centerY, screenHeight);
        } else
        {
            backboardSprite.hidden = true;
        }
    }

    /**
     * Places the coach figure: imageHeight + 49 in state 96, + 60 in the offense phase and - 20
     * before it, with 30% parallax and the shake.
     */
    public void updateCoachSprite()
    {
        int offenseY = coachSprite.imageHeight - -60;
        int defenseY = coachSprite.imageHeight - 20;
        int outY = coachSprite.imageHeight + 49;
        switch(shooter.depth)
        {
        case 96:
            coachSprite.baseY = outY;
            coachSprite.baseZ = 0;
            break;

        default:
            if(offense)
            {
                coachSprite.baseY = offenseY;
                if(closeRange && shooter.depth == 32 && shotFrame >= 4)
                    coachSprite.baseZ = -curve(shotFrame, shotDuration, -55);
                break;
            }
            if(shooterOffset > 0)
            {
                // Positive offsets halve with a floor of 4: 30 goes to 15, 8, 4 and then 0, where
                // playerShooting is cleared.
                shooterOffset -= shooterOffset / 2 < 4 ? 4 : shooterOffset / 2;
                if(shooterOffset <= 0)
                {
                    shooterOffset = 0;
                    playerShooting = false;
                }
            }
            coachSprite.baseY = defenseY;
            coachSprite.baseZ = 0;
            break;
        }
        int shift = (shooter.centerX - centerX) * 3 / 10;
        coachSprite.centerX = coachSprite.baseX = centerX - shift + wobbleHalf;
        coachSprite.centerY = coachSprite.baseY + coachSprite.baseZ - shakeOffset;
    }

    /**
     * Keeps the side figure on top of the defender, 8 pixels below its top edge, and picks its
     * frame from the phase and the side.
     */
    public void updateSideSprite()
    {
        sideSprite.hidden = defender.hidden;
        if(!sideSprite.hidden)
        {
            int shiftX = 0;
            int shiftY = 8;
            boolean flipped = YMBMidlet.playerOnOffense && !offense || !YMBMidlet.playerOnOffense && offense;
            sideSprite.hidden = defender.hidden;
            sideSprite.centerX = defender.centerX - shiftX;
            sideSprite.centerY = defender.centerY - defender.imageHeight + shiftY;
            if(offense)
                sideSprite.frameIndex = (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) ? 0 : 3;
            else
                sideSprite.frameIndex = flipped ^ YMBMidlet.sidesSwapped ? 2 : 1;
        }
    }

    public void updateNetSprite()
    {
        if(!netSprite.hidden && !(YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped))
        {
            netSprite.centerX = centerX;
            // The net drops along NET_DROP_OFFSETS during a player shot's shake, and keeps dropping
            // once it has started.
            if(countdown >= 0 && playerShooting || netDropFrame != 0)
            {
                // The drop starts at y 156 and falls by the table offsets; hiding the net resets
                // netDropFrame, so the next drop starts over.
                netSprite.centerY = 140 + NET_DROP_OFFSETS[netDropFrame] + 16;
                netDropFrame = Math.min(++netDropFrame, NET_DROP_OFFSETS.length - 1);
            } else
            {
                netSprite.centerX -= shakeOffset;
                netSprite.centerY = 146;
            }
            netSprite.frameIndex = 0;
        } else
        {
            netDropFrame = 0;
            netSprite.hidden = true;
        }
    }

    public void updateWhistle()
    {
        if(gameState == 2)
            whistleSprite.hidden = true;
    }

    /**
     * The hoop follows the coach, 230 pixels higher, during the offense phase or state 96, and is
     * hidden during a playerShooting shake.
     */
    public void updateHoop()
    {
        if(shooter.depth != 96 && !offense)
        {
            hoopSprite.hidden = true;
        } else
        {
            hoopSprite.hidden = false;
            hoopSprite.centerX = coachSprite.centerX;
            hoopSprite.centerY = coachSprite.centerY - 230;
        }
        hoopSprite.frameIndex = 0;
        if(countdown >= 0 && playerShooting)
            hoopSprite.hidden = true;
    }

    /**
     * The foul marker shows only while the defender is visible and jumping.
     */
    public void updateFoulMarker()
    {
        foulSprite.centerX = defender.centerX;
        foulSprite.centerY = defender.centerY + foulSprite.imageHeight - 5;
        foulSprite.hidden = defender.hidden || defender.depth != 32;
        foulSprite.frameIndex = mirrored ? 0 : 1;
    }

    /**
     * Stops the loop by clearing thread and drops the back buffer and the sound manager.
     */
    public void releaseResources()
    {
        backBuffer = null;
        if(sound != null)
            sound.close();
        sound = null;
        stopThread();
        System.gc();
    }

    /**
     * Starts a new 120 second game. resetPlay runs first, and the states set after it override the
     * ones it chose.
     */
    public void resetGame()
    {
        coachSprite.baseX = centerX;
        coachSprite.baseY = screenHeight;
        playerSprite.baseX = centerX;
        playerSprite.baseY = screenHeight;
        resetRequested = true;
        defender.resetXMotion();
        defender.resetYMotion();
        shooter.resetXMotion();
        shooter.baseX = centerX;
        defender.baseX = centerX;
        gameTime = 120;
        YMBMidlet.gameOver = false;
        playTicks = 0;
        idleCount = 0;
        resetPlay(false);
        shooter.depth = 145;
        defender.depth = 256;
        playerSprite.depth = 256;
    }

    /**
     * Frame loop of about 70 ms per frame: logic, a possible cue, updates unless a blocking
     * message is up, a synchronous repaint, then a wait for the rest of the frame. It exits when
     * thread no longer refers to this thread or when the wait is interrupted.
     */
    public void run()
    {
        int frameTime = 70;
        Thread current = Thread.currentThread();
        try
        {
            while(current == thread)
            {
                if(lastFrameTime == 0L)
                    lastFrameTime = System.currentTimeMillis();
                loopStart = System.currentTimeMillis();
                if(gameState != 2)
                    updateLogic();
                if(cuePending)
                    processCue();
                // Messages 0, 1, 6, 7, 11 and 12 freeze all sprite updates while they scroll,
                // except on the frame they start and the frame they end.
                if(messageTimer == 0 || messageTimer == messageDuration || messageType != 1 && messageType != 0 && messageType != 6 && messageType != 7 && messageType != 11 && messageType != 12)
                {
                    if(countdown >= 0)
                    {
                        countdown--;
                        shakeOffset = (countdown & 1) * countdown * 2 - countdown;
                        wobbleHalf = shakeOffset / 2;
                        if(midlet.soundOn)
                        {
                            int effectAt = playerShooting ? 9 : 5;
                            if(countdown == effectAt)
                                playSfx(300);
                        }
                    }
                    updateAll();
                }
                drawReady = true;
                repaint();
                // serviceRepaints makes the paint finish before the frame time is measured.
                serviceRepaints();
                if(sfxCooldown != 0)
                    sfxCooldown--;
                // resetPlay sets resetPending; clearing hintActive here, after a frame has run,
                // ends the hint display.
                if(resetPending)
                {
                    resetPending = false;
                    hintActive = false;
                }
                now = System.currentTimeMillis();
                frameDelta = now - lastFrameTime;
                lastFrameTime = now;
                tickAccum += frameDelta;
                long elapsed = now - loopStart;
                // The accumulator is reset to 0 instead of reduced by 1000, so time past each
                // second is dropped. Seconds tick only with no message up or while the SHOOT
                // warning shows.
                if(tickAccum >= 1000L)
                {
                    tickAccum = 0L;
                    if(messageTimer <= 0 || messageType == 8)
                        onSecond();
                }
                if(elapsed < frameTime)
                {
                    synchronized(this)
                    {
                        wait(frameTime - elapsed);
                    }
                }
            }
        }
        catch(InterruptedException e)
        {
        }
    }

    /**
     * One-second tick: runs the game clock and the midlet's speed balancing unless paused.
     */
    public void onSecond()
    {
        if(!isPaused())
        {
            tickClock();
            YMBMidlet.balanceSpeed();
        }
    }

    /**
     * Every cueId reaches the default branch, which clears cuePending.
     */
    public void processCue()
    {
        switch(cueId)
        {
        default:
            cuePending = false;
            return;
        }
    }

    /**
     * Draws one frame: the splash while splashImage is set, otherwise a black area above the
     * coach, the sprites, the clock with scores and any message. Without native double buffering
     * it draws into backBuffer, which paint then copies.
     */
    public void render(Graphics g)
    {
        Graphics screen = g;
        if(!doubleBuffered)
            g = backBuffer.getGraphics();
        // Fonts are created on the first draw, because initFonts also works out fontHeight and
        // digitWidth used here.
        if(smallFont == null)
            initFonts(g);
        if(!paused && drawReady)
        {
            if(splashImage != null)
            {
                fillRect(g, 16777215, 0, 0, screenWidth, screenHeight + 0);
                int y = screenHeight / 2 + splashImage.getHeight() / 2;
                g.drawImage(splashImage, screenWidth / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
                g.setFont(smallFont);
                g.setColor(0);
            } else
            if(coachSprite != null)
            {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, coachSprite.centerY - coachSprite.frames[0].getHeight());
                drawSprites(g);
                // Scores are drawn only on frames where drawClock draws the clock, and only when
                // no shake or hint is running.
                if(YMBMidlet.showClock && shooter.depth != 96 && countdown < 0 && !hintActive && gameState != 2 && drawClock(g))
                    drawScores(g);
                if(gameState != 2 && messageTimer > 0)
                    drawMessage(g);
            }
        } else
        {
            fillRect(g, 16777215, 0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * The platform calls showNotify and hideNotify as the canvas is shown and hidden; they restart
     * and pause the loop thread.
     */
    public void showNotify()
    {
        resumeThread();
    }

    public void hideNotify()
    {
        pauseThread();
    }

    public void paint(Graphics g)
    {
        render(g);
        // Without native double buffering the frame is drawn off-screen first
        if(!doubleBuffered && backBuffer != null)
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Starts a message by setting its text, type and timer. SHOOT (8) starts only when no message
     * is up and lasts three times as long: on a 128 pixel screen 768 counts down over 41 frames
     * against 14 for the others.
     */
    public void showMessage(int type)
    {
        switch(type)
        {
        case 6:
            playSoundWithCooldown(9, 6);
            countdownMark = -1;
            statusText = "  TRAVELING!         ";
            messageType = type;
            messageTimer = messageDuration;
            break;

        case 7:
            playSoundWithCooldown(9, 6);
            statusText = "SHOT CLOCK VIOLATION ";
            messageType = type;
            messageTimer = messageDuration;
            break;

        case 8:
            if(messageType == -1)
            {
                statusText = "  SHOOT!  ";
                messageType = type;
                messageTimer = messageDuration * 3;
            }
            break;

        case 9:
            statusText = "You are OFFENSE";
            messageType = type;
            messageTimer = messageDuration;
            break;

        case 10:
            statusText = "You are DEFENSE";
            messageType = type;
            messageTimer = messageDuration;
            break;

        case 11:
        case 12:
            playSoundWithCooldown(9, 6);
            statusText = type == 11 ? "  STOLEN!            " : "  BLOCKED!           ";
            messageType = type;
            messageTimer = messageDuration;
            break;

        default:
            break;
        }
    }

    /**
     * Draws the current message and counts its timer down by 19 per paint. When it ends, a
     * traveling, shot clock, steal or block message swaps sides through toggleSwap, passing true
     * only for the first two, and resets the play; a steal or block then announces the new side.
     */
    public void drawMessage(Graphics g)
    {
        g.setFont(font);
        if(messageTimer > 0)
        {
            if(statusText != null)
            {
                switch(messageType)
                {
                case 0:
                case 1:
                case 6:
                case 7:
                case 11:
                case 12:
                    // Scrolling banner: x = messageTimer - centerX moves 19 pixels left each
                    // frame.
                    drawBanner(g, 11554816, statusText, -centerX + messageTimer, true);
                    break;

                case 5:
                case 8:
                    int color = messageType == 8 ? 11554816 : 16777215;
                    // messageTimer drops by an odd 19, so its parity changes every frame and
                    // message 5 blinks.
                    if((messageTimer & 1) != 1 && messageType != 8)
                        break;
                    drawBanner(g, color, statusText, centerX, false);
                    break;

                case 9:
                case 10:
                    drawBar(g, messageType == 5 ? 16777215 : messageType == 9 ? 15263744 : 11554816, statusText, centerX);
                    break;

                default:
                    int unusedColor = 5279744;
                    break;
                }
            }
            if((messageTimer -= 19) <= 0)
            {
                boolean violation = messageType == 7 || messageType == 6;
                boolean turnover = messageType == 11 || messageType == 12;
                if(violation || turnover)
                {
                    if(violation || turnover)
                        YMBMidlet.toggleSwap(violation && !turnover);
                    scorePending = false;
                    resetPlay(false);
                }
                shotBlocked = false;
                defendPending = false;
                holdLock = false;
                messageType = -1;
                if(turnover)
                {
                    synchronized(lock)
                    {
                        showMessage(YMBMidlet.playerOnOffense ? 9 : 10);
                    }
                }
            }
        }
    }

    /**
     * A made shot or dunk counts 2 points and a three counts 3. The A fields hold the side on
     * offense, so the top line always shows the player's score and the bottom line the opponent's.
     */
    public void drawScores(Graphics g)
    {
        // Example: 3 twos, 1 slam and 2 threes give (3 + 1) · 2 + 2 · 3 = 14.
        int y = fontHeight + 2;
        int home = (YMBMidlet.twoPointersA + YMBMidlet.slamsA) * 2 + YMBMidlet.threePointersA * 3;
        int away = (YMBMidlet.twoPointersB + YMBMidlet.slamsB) * 2 + YMBMidlet.threePointersB * 3;
        String top;
        String bottom;
        if(YMBMidlet.playerOnOffense)
        {
            top = String.valueOf(home);
            bottom = String.valueOf(away);
        } else
        {
            bottom = String.valueOf(home);
            top = String.valueOf(away);
        }
        drawText(g, 16777215, top, screenWidth - 5 * digitWidth / 2, y, true);
        drawText(g, 16777215, bottom, screenWidth - 5 * digitWidth / 2, y + fontHeight + 2, true);
    }

    /**
     * Draws the game clock and returns whether it is showing. It shows while gameTime ends in 1, 2
     * or 3 (for example 91 to 93), for the last 11 seconds and for three seconds after a make.
     */
    public boolean drawClock(Graphics g)
    {
        int seconds = gameTime - 1 < 0 ? 0 : gameTime - 1;
        g.setFont(font);
        boolean visible = false;
        for(int k = 0; k < 13; k++)
        {
            int sinceMark = gameTime - k * 10;
            int sinceEvent = gameTime - lastEventTime;
            if(sinceMark > 0 && sinceMark < 4 || gameTime < 12 || sinceEvent > 0 && sinceEvent < 4)
            {
                visible = true;
                break;
            }
        }

        int y = fontHeight + 2;
        if(!visible)
            return false;
        // At 10 seconds or less the clock blinks, drawn on every other frame.
        boolean blinkOn = seconds > 10 || (++blinkCounter & 1) == 1;
        if(gameTime > 0 && blinkOn)
        {
            g.setFont(font);
            // seconds is gameTime - 1, so the opening 120 shows "1:59", 65 shows "1:05" and 7
            // shows " :07".
            String text = new StringBuffer().append(seconds - 60 < 10 ? "1:0" : "1:").append(String.valueOf(seconds - 60)).toString();
            if(seconds >= 60)
                drawText(g, 16777215, text, 3 * digitWidth, y, true);
            else
                drawText(g, 16777215, new StringBuffer().append(seconds < 10 ? " :0" : " :").append(String.valueOf(seconds)).toString(), 3 * digitWidth, y, true);
        }
        return true;
    }

    public void stopSound()
    {
        sound.pause();
    }

    /**
     * Handles a key press. Only '#' works during messages; game keys also need no traveling or
     * violation message, no holdLock, a parked scoreboard and, for the player on offense, no
     * pending defense.
     */
    public void keyPressed(int keyCode)
    {
        if(demo)
            return;
        if(isPaused())
            return;
        // '#' toggles sound.
        if(keyCode == KEY_POUND)
        {
            if(!(midlet.soundOn = !midlet.soundOn))
                stopSound();
        }
        if(messageType != 6 && messageType != 7 && gameState != 2 && !holdLock && (!defendPending || !YMBMidlet.playerOnOffense) && scoreboard.depth == 203)
        {
            int gameAction = getGameAction(keyCode);
            if(gameAction != 0 && !YMBMidlet.gameOver)
            {
                // The shooter can act while running, when ready, or late in a hop (past frame 3).
                boolean ready = shooter.depth == 16 || shooter.depth == 145 || shooter.depth == 128 && shotFrame > 3;
                lastShooterState = shooter.depth;
                switch(gameAction)
                {
                // On offense UP starts a jump shot; on defense it makes the defender jump.
                case UP:
                    if(YMBMidlet.playerOnOffense && ready)
                    {
                        shotFrame = 0;
                        shooter.baseZ = 0;
                        startShot();
                        break;
                    }
                    if(!YMBMidlet.playerOnOffense)
                        defender.depth = 32;
                    break;

                // The shooter steps 16 pixels at once and starts running, or the defender starts
                // moving.
                case LEFT:
                    if(YMBMidlet.playerOnOffense && ready)
                    {
                        // A move right after a faked jump (specialReady) is called traveling when
                        // randomInt(100) is below 60; the break inside the synchronized block
                        // leaves the switch.
                        if(specialReady && midlet.randomInt(100) < 60)
                        {
                            specialReady = false;
                            synchronized(lock)
                            {
                                showMessage(6);
                                YMBMidlet.foulsB++;
                                break;
                            }
                        }
                        specialReady = false;
                        shotFrame = 0;
                        shooter.baseZ = 0;
                        // The last argument true points left, matching the 16 pixel step to the
                        // left below.
                        shooter.setXMotion(256, 256, 256, true);
                        shooter.depth = 16;
                        shooter.xFlipped = true;
                        shooter.baseX -= 16;
                        // checkChance(10) passes when randomInt(100) is at most 10.
                        if(checkChance(10))
                            playSoundWithCooldown(6, 4);
                        break;
                    }
                    if(!YMBMidlet.playerOnOffense && defender.depth != 32)
                    {
                        defender.xFlipped = true;
                        defender.xTargetDir = true;
                        defender.setXMotion(256, 256, 256, true);
                        if(checkChance(10))
                            playSoundWithCooldown(6, 4);
                    }
                    break;

                case RIGHT:
                    if(YMBMidlet.playerOnOffense && ready)
                    {
                        if(specialReady && midlet.randomInt(100) < 60)
                        {
                            specialReady = false;
                            synchronized(lock)
                            {
                                showMessage(6);
                                YMBMidlet.foulsB++;
                                break;
                            }
                        }
                        specialReady = false;
                        shotFrame = 0;
                        shooter.baseZ = 0;
                        shooter.setXMotion(256, 256, 256, false);
                        shooter.depth = 16;
                        shooter.xFlipped = false;
                        shooter.baseX += 16;
                        if(checkChance(10))
                            playSoundWithCooldown(6, 4);
                        break;
                    }
                    if(!YMBMidlet.playerOnOffense && defender.depth != 32)
                    {
                        defender.xFlipped = false;
                        defender.xTargetDir = false;
                        defender.setXMotion(256, 256, 256, false);
                        if(checkChance(10))
                            playSoundWithCooldown(6, 4);
                    }
                    break;

                // DOWN passes outside the offense phase.
                case DOWN:
                    if(YMBMidlet.playerOnOffense && ready && playerSprite.depth != 17)
                    {
                        shotFrame = 0;
                        shooter.baseZ = 0;
                        if(!offense)
                            tryPass();
                        break;
                    }
                    if(!YMBMidlet.playerOnOffense)
                        defender.depth = 32;
                    break;

                default:
                    break;
                }
            }
        }
    }

    public void playSfx(int id)
    {
        if(midlet.soundOn && sound != null)
            sound.playEffect(id);
    }

    /**
     * playSound honors the cooldown without setting it; playSoundWithCooldown also starts a new
     * cooldown; playSfx ignores it.
     */
    public void playSound(int id)
    {
        if(midlet.soundOn && sfxCooldown == 0)
            sound.playSound(id);
    }

    public void playSoundWithCooldown(int id, int cooldown)
    {
        if(sfxCooldown == 0 && midlet.soundOn)
        {
            sound.playSound(id);
            sfxCooldown = cooldown;
        }
    }

    public boolean checkChance(int percent)
    {
        return midlet.randomInt(100) <= percent;
    }

    /**
     * Starts a jump shot. It counts as close only in the offense phase within 22 pixels of the
     * middle, or 37 for the AI.
     */
    public void startShot()
    {
        shooter.resetXMotion();
        shooter.depth = 32;
        int range = 22;
        if(!YMBMidlet.playerOnOffense)
            range += 15;
        closeRange = Math.abs(shooter.baseX - centerX) < range && offense;
    }

    /**
     * Handles key release. On offense the number keys are mapped first: 1 is LEFT, 2 and 5 are
     * FIRE and 3 is RIGHT.
     */
    public void keyReleased(int keyCode)
    {
        if(isPaused())
            return;
        if(demo)
            return;
        if(gameState != 2 && !holdLock && (!defendPending || !YMBMidlet.playerOnOffense) && scoreboard.depth == 203)
        {
            int gameAction = getGameAction(keyCode);
            if(YMBMidlet.playerOnOffense)
            {
                switch(keyCode)
                {
                case KEY_NUM1:
                    gameAction = LEFT;
                    break;

                case KEY_NUM2:
                    gameAction = FIRE;
                    break;

                case KEY_NUM3:
                    gameAction = RIGHT;
                    break;

                case KEY_NUM5:
                    gameAction = FIRE;
                    break;

                default:
                    break;
                }
            }
            if(gameAction != 0 && !YMBMidlet.gameOver)
            {
                if(YMBMidlet.playerOnOffense)
                {
                    switch(gameAction)
                    {
                    case UP:
                    case FIRE:
                        // Letting go before frame 4 turns the jump into a hop fake (state 128),
                        // counts it in chargeCount, which lowers tryBlock's jump chance, and arms
                        // specialReady if the jump began from a run; a later release shoots.
                        if(shooter.depth == 32)
                        {
                            if(shotFrame < 4)
                            {
                                shooter.depth = 128;
                                chargeCount++;
                                if(lastShooterState == 16)
                                    specialReady = true;
                                break;
                            }
                            shoot();
                        }
                        break;

                    case LEFT:
                        // Releasing the key for the current direction sets top speed to 0, ending
                        // the run; the other key's release is ignored.
                        if(shooter.depth == 16 && shooter.xTargetDir)
                            shooter.xMaxSpeed = 0;
                        break;

                    case RIGHT:
                        if(shooter.depth == 16 && !shooter.xTargetDir)
                            shooter.xMaxSpeed = 0;
                        break;

                    default:
                        break;
                    }
                } else
                {
                    switch(gameAction)
                    {
                    case LEFT:
                        if(defender.xSpeed != 0 && defender.xTargetDir)
                            defender.xMaxSpeed = 0;
                        break;

                    case RIGHT:
                        if(defender.xSpeed != 0 && !defender.xTargetDir)
                            defender.xMaxSpeed = 0;
                        break;

                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Decides whether a pass is stolen. The defender must stand within range of a point leading
     * the shooter by a fifth of the pass distance: a carrier 50 to the right gives a lead of 10.
     * The range is 24, 12 or 6 by moveChoice when the player passes and 10 otherwise.
     */
    public boolean canIntercept()
    {
        int ranges[] = {
            24, 12, 6
        };
        if(bonusActive && YMBMidlet.playerOnOffense || defender.baseZ != 0)
            return false;
        int dx = ballCarrier.baseX - shooter.baseX;
        int lead = Math.abs(dx) / 5;
        int range;
        if(YMBMidlet.playerOnOffense)
            range = ranges[moveChoice];
        else
            range = 10;
        if(dx >= 0)
            return Math.abs(defender.baseX - (shooter.baseX + lead)) < range;
        return Math.abs(defender.baseX - (shooter.baseX - lead)) < range;
    }

    /**
     * Passes only from a run, or when ready before the offense phase, and returns true only when
     * the pass starts. defendPending is set either way, which blocks the player's keys while the
     * player is on offense.
     */
    public boolean tryPass()
    {
        if(shooter.depth == 16 || shooter.depth == 145 && !offense)
        {
            defendPending = true;
            if(!canIntercept())
            {
                startPass();
                return true;
            }
            playerSprite.frameIndex = mirrored ? 1 : 0;
            holdLock = true;
            specialReady = false;
            registerSteal();
        }
        return false;
    }

    public void registerSteal()
    {
        YMBMidlet.turnovers++;
        synchronized(lock)
        {
            showMessage(11);
        }
        shotFrame = 0;
        shooter.depth = 145;
    }

    public void startPass()
    {
        YMBMidlet.passesA++;
        prepareThrow();
        shotFrame = 0;
        shooter.depth = 145;
    }

    /**
     * Decides whether a shot is blocked. The base chance falls 10 per frame away from the
     * defender's jump peak (75 at the peak, 0 when grounded), adjusted by levelBonus, the phase
     * and difficulty, and the defender must be within 20 pixels.
     */
    public boolean isBlocked()
    {
        int levelBonus[] = {
            10, 0, -10, -10, 0, 10
        };
        int timingChance[] = {
            75, 65, 55, 45, 35, 25, 0
        };
        if(dunkMode)
            return cueId == 5 || cueId == 8 || cueId == 11 || cueId == 14;
        // Example: 2 frames from the peak, moveChoice 0, before the offense phase, player shooting
        // at difficulty 50 gives 55 + 10 = 65, blocked when randomInt(100) is below 65.
        int timing = defenderJumpFrame == 0 ? timingChance.length - 1 : Math.abs(defenderJumpFrame - defenderJumpLength / 2);
        int reachX = centerX + (shooter.baseX - centerX) * 7 / 8;
        int distance = Math.abs(defender.baseX - reachX);
        // In the offense phase the XOR maps moveChoice 0, 1 and 2 to 2, 3 and 0, giving -10, -10
        // and +10 instead of +10, 0 and -10.
        int chance = timingChance[timing > timingChance.length - 1 ? timingChance.length - 1 : timing] + levelBonus[moveChoice ^ (offense ? 2 : 0)];
        int finalChance;
        if(distance <= 20 && chance >= 0)
        {
            if(offense)
                chance += (YMBMidlet.playerOnOffense ^ YMBMidlet.sidesSwapped) ? -10 : 20;
            finalChance = chance + (YMBMidlet.playerOnOffense ? (difficulty - 50) / 5 : -((difficulty - 50) / 5));
        } else
        {
            finalChance = 0;
        }
        boolean blocked = finalChance > midlet.randomInt(100);
        YMBMidlet.blockChecks++;
        if(blocked)
        {
            YMBMidlet.blocksB++;
            YMBMidlet.blockStreak++;
        } else
        {
            YMBMidlet.blockStreak = 0;
        }
        // Keep the block rate within a fair range once a few shots were taken
        if(YMBMidlet.blockChecks > 2)
        {
            if(YMBMidlet.playerOnOffense)
            {
                // A block that lifts the rate above 70% or the streak above 2 is rolled again at
                // 10 less.
                if(blocked && (YMBMidlet.blocksB * 100 / YMBMidlet.blockChecks > 70 || YMBMidlet.blockStreak > 2))
                {
                    blocked = finalChance - 10 > midlet.randomInt(100);
                    if(!blocked)
                    {
                        YMBMidlet.blocksB--;
                        YMBMidlet.blockStreak = 0;
                    }
                }
            } else
            if(blocked)
            {
                if(YMBMidlet.blocksB * 100 / YMBMidlet.blockChecks > 70 || YMBMidlet.blockStreak > 2)
                {
                    blocked = finalChance - 10 > midlet.randomInt(100);
                    if(!blocked)
                    {
                        YMBMidlet.blocksB--;
                        YMBMidlet.blockStreak = 0;
                    }
                }
            } else
            if(YMBMidlet.blocksB * 100 / YMBMidlet.blockChecks < 50)
            {
                blocked = finalChance > midlet.randomInt(100);
                if(blocked)
                    YMBMidlet.blocksB++;
                else
                    YMBMidlet.blockStreak = 0;
            }
        }
        return blocked;
    }

    /**
     * Rolls a shot result: bit 4 marks a miss and the low two bits pick the bounce. The table
     * gives the make threshold by frames from the jump peak: 80 at the peak, down to 10.
     */
    public int rollShot()
    {
        int missChance[] = {
            80, 70, 60, 50, 40, 30, 20, 10, 10, 10,
            10, 10
        };
        int roll = midlet.randomInt(100);
        int offset = Math.abs(shotFrame - shotDuration / 2);
        // Before the offense phase an early release counts one frame worse; in the offense phase
        // every index but 0 counts one frame better.
        if(!offense && shotFrame < shotDuration / 2)
            offset++;
        int index = offset > missChance.length - 1 ? missChance.length - 1 : offset;
        if(offense && index > 0)
            index--;
        int result = roll & 3;
        int threshold = missChance[index];
        // With playerShooting the threshold is at least 120, above any roll below 100.
        if(playerShooting)
            threshold += 40;
        if(!YMBMidlet.playerOnOffense)
            threshold += (difficulty - 50) / 4;
        // Example: 2 frames off the peak before the offense phase gives 60; a roll of 73 misses,
        // and 73 & 3 = 1 gives 5. A miss with bits 0 becomes 5, so every miss bounces, and a make
        // at the peak is a clean 0.
        if(roll > threshold)
        {
            result |= 4;
            if(result == 4)
                result++;
        } else
        if(index == 0)
        {
            result = 0;
        }
        return result;
    }

    /**
     * Releases a shot: counts the attempt, checks for a block, then picks shotType from dunkMode,
     * the bonus or rollShot and launches the ball. Returns true for a make.
     */
    public boolean shoot()
    {
        countdownMark = -1;
        messageTimer = 0;
        defendPending = true;
        shotBlocked = false;
        YMBMidlet.shotAttemptsA++;
        if(YMBMidlet.shotAttemptsA == 15)
            playSoundWithCooldown(1, 20);
        if(isBlocked())
        {
            holdLock = true;
            specialReady = false;
            synchronized(lock)
            {
                showMessage(12);
            }
            YMBMidlet.turnovers++;
            shotBlocked = true;
            return false;
        }
        if(dunkMode)
            shotType = forcedShotType;
        else
        if(playerShooting && bonusActive && YMBMidlet.playerOnOffense)
            shotType = 0;
        else
            shotType = rollShot();
        prepareShot();
        return (shotType & 4) != 4;
    }

    /**
     * Counts the game clock down once a second while the scoreboard is parked and no shake or
     * message is running (the SHOOT warning excepted). At 0 the game ends, at 1 the midlet warns;
     * from 3 up it starts the shot clock and above 10 reshuffles the defense every 8 seconds (16,
     * 24, …).
     */
    public void tickClock()
    {
        if(scoreboard.depth != 203)
            return;
        if(gameTime > 0 && !YMBMidlet.gameOver && (countdown < 0 && messageTimer <= 0 || messageType == 8))
        {
            if(--gameTime == 0)
                YMBMidlet.gameOver = true;
            else
            if(gameTime < 2)
                midlet.warnTimeUp();
            else
            if(gameTime >= 3)
            {
                if(countdownMark == -1)
                    countdownMark = gameTime;
                if(gameTime > 10 && (gameTime & 7) == 0 && !YMBMidlet.autoPlay)
                    shuffleDefense();
            }
        }
    }

    /**
     * Picks a new defense level different from the last one, retrying the draw until it differs;
     * it does so only with the player on offense outside autoPlay, with no message up and the
     * shooter ready, jumping or running.
     */
    public void shuffleDefense()
    {
        lastMoveChoice = moveChoice;
        int levels[] = {
            0, 1, 2, 0, 1, 2, 0, 1, 2, 0,
            1, 2, 0, 1, 2, 0, 1, 2
        };
        if(YMBMidlet.playerOnOffense && !YMBMidlet.autoPlay && messageTimer <= 0 && (shooter.depth == 145 || shooter.depth == 32 || shooter.depth == 16))
        {
            int level;
            while((level = levels[midlet.randomInt(levels.length)]) == lastMoveChoice) ;
            setMoveChoice(level);
        }
    }

    public void setMoveChoice(int level)
    {
        moveChoice = level;
        cueIndex = moveChoice;
        cuePending = true;
    }

    /**
     * Ends a play: clears messages and flags, returns every sprite to its start state and leaves
     * the offense phase. A pending miss swaps sides, a waiting scoreboard starts its slide-in, and
     * otherwise a miss announces the player's side.
     */
    public void resetPlay(boolean playAgain)
    {
        if(missPending)
            YMBMidlet.toggleSwap(false);
        countdownMark = -1;
        messageTimer = -1;
        playTicks = 0;
        shotBlocked = false;
        defendPending = false;
        holdLock = false;
        synchronized(lock)
        {
            messageType = -1;
        }
        shooter.depth = 145;
        ball.depth = 256;
        defender.depth = 256;
        playerSprite.depth = 256;
        resetPending = true;
        hintActive = false;
        countdown = -1;
        specialReady = false;
        resetPositions();
        offense = false;
        resetBallPosition();
        resetDefender();
        ballCarrier.resetXMotion();
        defender.resetXMotion();
        shooter.resetXMotion();
        carrierIdleDelay = (YMBMidlet.playerOnOffense ? 30 : 10) + midlet.randomInt(40);
        carrierJumpFrame = 0;
        idleDelay = 10;
        ballCarrier.depth = 256;
        dunkMode = false;
        // playAgain comes from lastCloseShot, so a close make plays sound 2 unless shooterOffset
        // is 100.
        if(shooterOffset != 100 && playAgain)
        {
            playSoundWithCooldown(2, 20);
            int unused = 0;
        }
        if(scoreboard.depth == 204)
        {
            scoreboard.depth = 201;
        } else
        if(!scorePending && missPending)
        {
            synchronized(lock)
            {
                showMessage(YMBMidlet.playerOnOffense ? 9 : 10);
            }
            missPending = false;
        }
        shooterOffset = 0;
        playerShooting = false;
    }

    private void resetPositions()
    {
        shooter.depth = 145;
        playerSprite.depth = 256;
        defender.depth = 256;
        shooter.baseZ = 0;
        resetBallPosition();
        resetDefender();
        resetRequested = true;
    }

    /**
     * Wanders the carrier between halves: heading for a target on the right, it turns on reaching
     * it and picks a new target up to seven eighths of centerX left of the middle, and the same
     * way back. It does nothing while jumping.
     */
    public void moveBallCarrier()
    {
        int x = ballCarrier.baseX;
        int target = carrierTargetX;
        int offset = midlet.randomInt(centerX * 7 / 8);
        if(ballCarrier.depth == 32)
            return;
        if(target >= centerX)
        {
            if(x >= target)
            {
                carrierTargetX = centerX - offset;
                ballCarrier.setXMotion(0, 64, 128, true);
            } else
            {
                ballCarrier.setXMotion(0, 64, 128, false);
            }
        } else
        if(x < target)
        {
            carrierTargetX = offset + centerX;
            ballCarrier.setXMotion(0, 64, 128, false);
        } else
        {
            ballCarrier.setXMotion(0, 64, 128, true);
        }
    }

    /**
     * Steers sprite toward a goal: with divisor 1 the reach point between the middle and the
     * shooter, otherwise target's x. Top speed is 256 / divisor and the dead zone 16 / divisor, so
     * 16 pixels for the defender and 4 for the referee (divisor 4).
     */
    public void chase(AnimatedSprite sprite, AnimatedSprite target, int divisor)
    {
        int goalX;
        if(divisor == 1)
            goalX = centerX + (shooter.baseX - centerX) * 7 / 8;
        else
            goalX = target.baseX;
        if(sprite.baseX > screenWidth)
            sprite.baseX = screenWidth;
        if(sprite.baseX < 0)
            sprite.baseX = 0;
        int distance = Math.abs(sprite.baseX - goalX);
        sprite.xMaxSpeed = 256 / divisor;
        // Before the offense phase levels 0, 1 and 2 accelerate at 98, 48 and 24; in the offense
        // phase, or for the referee, the table reverses to 24, 48 and 98.
        int level = moveChoice + (!offense && divisor != 4 ? 0 : 3);
        if(distance > 16 / divisor)
        {
            sprite.xAccel = CHASE_ACCEL[level] / divisor;
            if(sprite.baseX > goalX)
                sprite.xTargetDir = true;
            else
            if(sprite.baseX < goalX)
                sprite.xTargetDir = false;
        } else
        {
            // Inside the dead zone it keeps xSpeed and facing but passes 0 as the third setXMotion
            // argument.
            sprite.setXMotion(sprite.xSpeed, CHASE_ACCEL[level] / divisor, 0, sprite.xFlipped);
        }
    }

    private void moveOpponents()
    {
        if(!offense && playerSprite.depth != 17)
        {
            moveBallCarrier();
            chase(refSprite, ballCarrier, 4);
        }
    }

    /**
     * With the player on offense the defender chases and may jump; the AI shooter moves when the
     * player defends or in autoPlay, after idleDelay frames and only with the scoreboard parked.
     */
    private void handleAI()
    {
        if(YMBMidlet.playerOnOffense)
        {
            if(shooter.depth != 96 && defender.depth != 32)
                chase(defender, shooter, 1);
            tryBlock();
        }
        if(!YMBMidlet.playerOnOffense || YMBMidlet.autoPlay)
        {
            if(idleDelay > 0)
                idleDelay--;
            else
            if(scoreboard.depth == 203)
                aiMove();
        }
    }

    /**
     * Draws the AI's next action: 0 pass, 1 shoot, 2 keep moving, 3 hop fake. Before the offense
     * phase the odds are 5, 3, 2 and 2 in 12; in the offense phase 0, 3, 1 and 2 in 6. A 2 right
     * after a 3 is drawn again and may be called traveling, returning 4.
     */
    public int chooseAction()
    {
        int choices[] = {
            3, 3, 0, 0, 0, 0, 0, 1, 1, 1,
            2, 2
        };
        int offenseChoices[] = {
            3, 3, 1, 1, 1, 2
        };
        prevAction = actionRoll;
        if(offense)
            actionRoll = offenseChoices[midlet.randomInt(offenseChoices.length)];
        else
            actionRoll = choices[midlet.randomInt(choices.length)];
        if(actionRoll == 2 && prevAction == 3)
        {
            if(offense)
                actionRoll = offenseChoices[midlet.randomInt(offenseChoices.length)];
            else
                actionRoll = choices[midlet.randomInt(choices.length)];
            synchronized(lock)
            {
                if(midlet.randomInt(100) < 60)
                {
                    showMessage(6);
                    YMBMidlet.foulsB++;
                    shooter.resetXMotion();
                    return 4;
                }
                specialReady = false;
                prevAction = 2;
            }
        }
        // autoPlay turns every action into 2 unless traveling was called.
        return YMBMidlet.autoPlay ? 2 : actionRoll;
    }

    /**
     * Runs the AI shooter toward a target on one side; on reaching it, it acts by chooseAction and
     * picks a new target on the other side. It waits while jumping, hopping, with the ball in
     * flight or during messages other than SHOOT and DEFENSE.
     */
    public void aiMove()
    {
        if(shooter.depth != 32 && playerSprite.depth != 80 && playerSprite.depth != 64 && playerSprite.depth != 17 && shooter.depth != 128 && (messageTimer <= 0 || messageType == 8 || messageType == 10))
        {
            int offset = midlet.randomInt(centerX - 20) + 15;
            if(shooter.depth == 145)
                shooter.depth = 16;
            // At difficulty 50, the AI accelerates by 32 a step up to a top speed of 64.
            int acceleration = 128 * difficulty / 100;
            int maxSpeed = acceleration / 2;
            if(aiTargetX == 0)
                aiTargetX = midlet.randomInt(centerX) + centerX;
            if(aiTargetX >= centerX)
            {
                if(shooter.baseX >= aiTargetX)
                {
                    switch(chooseAction())
                    {
                    case 0:
                        if(!tryPass())
                        {
                            aiTargetX = centerX - offset;
                            shooter.setXMotion(0, maxSpeed, acceleration, true);
                        }
                        break;

                    case 1:
                        startShot();
                        break;

                    case 3:
                        shooter.depth = 128;
                        shooter.resetXMotion();
                        break;

                    case 4:
                        shooter.resetXMotion();
                        break;

                    default:
                        aiTargetX = centerX - offset;
                        shooter.setXMotion(0, maxSpeed, acceleration, true);
                        break;
                    }
                } else
                if(shooter.xSpeed == 0 || shooter.xFlipped)
                {
                    shooter.setXMotion(0, maxSpeed, acceleration, false);
                }
            } else
            if(shooter.baseX <= aiTargetX)
            {
                switch(chooseAction())
                {
                case 0:
                    if(!tryPass())
                    {
                        aiTargetX = offset + centerX;
                        shooter.setXMotion(0, maxSpeed, acceleration, false);
                    }
                    break;

                case 1:
                    startShot();
                    break;

                case 3:
                    shooter.depth = 128;
                    shooter.resetXMotion();
                    break;

                case 4:
                    shooter.resetXMotion();
                    break;

                default:
                    aiTargetX = offset + centerX;
                    shooter.setXMotion(0, maxSpeed, acceleration, false);
                    break;
                }
            } else
            if(shooter.xSpeed == 0 || !shooter.xFlipped)
            {
                shooter.setXMotion(0, maxSpeed, acceleration, true);
            }
        }
    }

    /**
     * AI defender: within 20 pixels of the reach point, with the shooter in the air and no ball in
     * flight, it jumps above a height of 16, or above 14 when randomInt(100) beats jumpChance,
     * which rises 10 per fake to 80. Either way it slows to a quarter speed.
     */
    public void tryBlock()
    {
        int reachX = centerX + (shooter.baseX - centerX) * 7 / 8;
        int distance = Math.abs(defender.baseX - reachX);
        int jumpChance = chargeCount * 10 > 80 ? 80 : chargeCount * 10;
        if(distance < 20 && defender.depth != 32 && playerSprite.depth == 256 && shooter.baseZ != 0)
        {
            if(shooter.baseZ > 16 || shooter.baseZ > 14 && midlet.randomInt(100) > jumpChance)
                defender.depth = 32;
            defender.xSpeed >>= 2;
            defender.xMaxSpeed >>= 2;
            defender.xTargetDir = defender.xFlipped;
        }
    }

    /**
     * Order per frame: shot clock, then opponents, then AI.
     */
    private void updateLogic()
    {
        checkShotClock();
        moveOpponents();
        handleAI();
    }

    /**
     * Example: a mark at 100 shows SHOOT at 94 and calls a violation at 90 unless a shot is in
     * flight. Neither fires once gameTime is 3 or less.
     */
    public void checkShotClock()
    {
        if(countdownMark > 0 && countdownMark - gameTime > 9 && gameTime > 3)
        {
            if(playerSprite.depth != 64 && playerSprite.depth != 80 && !playerShooting)
            {
                synchronized(lock)
                {
                    if(!shotBlocked)
                    {
                        showMessage(7);
                        defendPending = true;
                        countdownMark = -1;
                    }
                }
            }
        } else
        if(countdownMark > 0 && countdownMark - gameTime == 6 && gameTime > 3 && messageType != 8)
        {
            synchronized(lock)
            {
                showMessage(8);
            }
        }
    }

    /**
     * Starts the offense phase once the pass reaches the carrier. alleyOop true carries straight
     * on into a close-range shot from the carrier's jump.
     */
    public void startOffense(boolean alleyOop)
    {
        specialReady = false;
        resetPositions();
        ballCarrier.resetXMotion();
        shooter.resetXMotion();
        offense = true;
        shooter.baseX = ballCarrier.baseX;
        // The shooter takes the carrier's place and the defender the referee's; with the player on
        // offense the defender keeps the referee's motion at double strength.
        defender.baseX = refSprite.baseX;
        if(!YMBMidlet.playerOnOffense)
        {
            if(defender.baseX < 0)
                defender.baseX = 0;
            if(defender.baseX > screenWidth)
                defender.baseX = screenWidth;
        }
        if(YMBMidlet.playerOnOffense)
        {
            defender.xFlipped = defender.xTargetDir = refSprite.xFlipped;
            defender.xSpeed = refSprite.xSpeed * 2;
            defender.xAccel = refSprite.xAccel * 2;
            defender.xMaxSpeed = refSprite.xMaxSpeed * 2;
        } else
        {
            ballCarrier.resetXMotion();
        }
        playerSprite.depth = 256;
        playerSprite.baseX = 0;
        playerSprite.baseY = 0;
        playerSprite.hidden = true;
        shooter.depth = YMBMidlet.playerOnOffense ? 145 : 16;
        shooter.depth = 145;
        if(alleyOop)
        {
            countdownMark = -1;
            messageTimer = 0;
            shooter.depth = 32;
            try
            {
                // Maps the carrier's jump onto a 24 frame shot: frame 15 of 30 gives 15 · 55 / 100
                // = 8, then 24 · 8 / 30 = 6. If carrierJumpLength is 0 the division throws and
                // shotFrame falls back to 0.
                shotFrame = 24 * (carrierJumpFrame * 55 / 100) / carrierJumpLength;
                shotDuration = 24;
            }
            catch(Exception e)
            {
                shotFrame = 0;
            }
            closeRange = true;
            playerShooting = true;
            shooter.resetXMotion();
        } else
        {
            dunkMode = false;
            defendPending = false;
        }
    }

    /**
     * The order matters: players and shooter first, the coach before the hoop, hand and defender
     * that read it, the defender before the side, team, foul and timer sprites that copy it, and
     * the ball after updatePlayers so it can hide the figure again.
     */
    public void updateAll()
    {
        updatePlayers();
        updateShooter();
        updateWhistle();
        updateCoachSprite();
        updateHoop();
        updateHandSign();
        updateBanner();
        updateLogo();
        updateBallCarrier();
        updateRefSprite();
        updateDefender();
        updateSideSprite();
        updateTeamSprites();
        updateFoulMarker();
        updateBackboard();
        updateNetSprite();
        updateTimerSprite();
        if(YMBMidlet.clockAvailable)
            updateScoreClock();
        updateBall();
        updateScoreboard();
    }

    /**
     * System face, bold, in medium, small and large sizes.
     */
    public void initFonts(Graphics g)
    {
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        smallFontHeight = smallFont.getHeight();
        mediumFontHeight = mediumFont.getHeight();
        largeFontHeight = largeFont.getHeight();
        font = mediumFont;
        fontHeight = font.getHeight();
        // digitWidth places the clock and scores in digit widths from the screen edges.
        digitWidth = font.stringWidth("0");
    }

    public boolean isRunning()
    {
        return thread != null;
    }

    /**
     * resume always starts a thread if none runs; resumeThread does so only after pauseThread.
     */
    public void resume()
    {
        startThread();
        paused = false;
    }

    public void resumeThread()
    {
        if(paused)
        {
            paused = false;
            startThread();
        }
        System.gc();
    }

    /**
     * stopThread also clears paused, so a later showNotify does not restart the loop.
     */
    public void stopThread()
    {
        paused = false;
        if(thread != null)
            thread = null;
    }

    public void pauseThread()
    {
        if(isRunning())
        {
            thread = null;
            paused = true;
        }
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Starts a new loop thread only when none is registered, so repeated calls make one thread.
     */
    public void startThread()
    {
        if(thread == null)
        {
            thread = new Thread(this);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    }

    public void fillRect(Graphics g, int color, int x, int y, int width, int height)
    {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /**
     * The shadow is drawn one pixel right, down-right and down.
     */
    public void drawText(Graphics g, int color, String text, int x, int y, boolean shadow)
    {
        if(shadow)
        {
            g.setColor(0);
            g.drawString(text, x + 1, y, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(text, x + 1, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
        g.setColor(color);
        g.drawString(text, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Black strip along the bottom with the text 18 pixels right of x, bottom-aligned one pixel
     * above the screen edge.
     */
    public void drawBar(Graphics g, int color, String text, int x)
    {
        int height = fontHeight;
        g.setColor(0);
        g.fillRect(0, screenHeight - 2 - height, screenWidth, height + 2);
        drawText(g, color, text, x + 18, screenHeight - 1, false);
    }

    /**
     * Boxed banners fill a strip of color one line above the bottom and print yellow text; unboxed
     * ones print shadowed text, in the large font for messages 8, 9 and 10, and restore the normal
     * font after.
     */
    public void drawBanner(Graphics g, int color, String text, int x, boolean boxed)
    {
        if(boxed)
        {
            int height = fontHeight;
            g.setColor(color);
            g.fillRect(0, screenHeight - 2 * height - 1, screenWidth, height + 2);
            drawText(g, 15263744, text, x, screenHeight - height, false);
        } else
        if(messageType != 8 && messageType != 10 && messageType != 9)
        {
            drawText(g, color, text, x, screenHeight - fontHeight, true);
        } else
        {
            g.setFont(largeFont);
            drawText(g, color, text, x, screenHeight - largeFontHeight, true);
            g.setFont(font);
        }
    }

    /**
     * A later sprite with the same mode replaces the earlier one in its slot; mode must be 0–23.
     */
    public void registerSprite(AnimatedSprite animatedsprite)
    {
        sprites[animatedsprite.mode] = animatedsprite;
    }

    /**
     * Sprites are painted in slot order, so a higher slot covers a lower one. Hidden sprites are
     * skipped, and so are sprites without frames, which keeps an unloaded image set invisible.
     */
    public void drawSprites(Graphics g)
    {
        for(int i = 0; i < sprites.length; i++)
        {
            // The whistle is painted at the slot equal to its current mode, not where it was
            // registered, so changing its mode moves it between layers.
            if(whistleSprite.mode == i && !whistleSprite.hidden)
                whistleSprite.paint(g);
            if(sprites[i] != whistleSprite && sprites[i] != null && sprites[i].frames != null && !sprites[i].hidden)
                sprites[i].paint(g);
        }

    }
}
