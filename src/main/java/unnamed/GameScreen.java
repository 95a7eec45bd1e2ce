package unnamed;

import com.ixvovio.games.YMBMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends GameCanvas {
	private Command rightCommand;
	private Command leftCommand = YMBMidlet.menuCommand;

	/** Creates a new instance of GameScreen */
    public GameScreen(MIDlet parent, Display display, boolean isFirstRun) {
        super(parent, display, isFirstRun);
    }
    
    public GameScreen(YMBMidlet midlet, Display display, ResourceLoader loader) {
    	super(midlet, display, loader);
    }
    
    
	public void showNotify() {
		resumeThread();
	}
	
	public void hideNotify() {
		pauseThread();
	}

	
	public void paint(Graphics g) {
		
        g.setClip(0,0,this.getWidth(),this.getHeight());
        super.paint(g);
        
        if ((gameState == 2)||(YMBMidlet.currentScreen == 32)) {
        	// The right command chosen while painting is the one the -6 key sends in keyPressed.
        	if (gameState == 2)
        		rightCommand = YMBMidlet.nextListCommand;
        	else
        		rightCommand = YMBMidlet.backCommand;
        	Font save = g.getFont();
        	g.setColor(0xffffff);
        	g.setFont(font);
        	if (rightCommand!=null) {        		
        		g.drawString(rightCommand.getLabel(), 2, this.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
        		g.setFont(save);        		
        	}        		
        } else
        	rightCommand = null;
    
		// This is drawn last, so the logo covers the scene and label until the background has
		// loaded.
		if (!drawReady) {
	    	g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
    }

	public void keyPressed(int keyCode) {
		if (demo) return;			
		// Codes -7 and -6 reach the midlet as commands only when one is set. Otherwise they fall
		// through to game handling.
		switch(keyCode) {
		    case -7: {
		    	if (leftCommand!=null) {
		    		midlet.commandAction(leftCommand, this);
		    		return;
		    	}
		    	break;
		    }
	    	case -6: {
	    		if (rightCommand!=null) {
		    		midlet.commandAction(rightCommand, this);
		    		return;
	    		}
	    		break;
	    	}
		}		
    			
		if (keyCode == KEY_POUND) {
			GameCanvas.midlet.soundOn = !GameCanvas.midlet.soundOn;
			// Pound toggles sound, and stopSound silences the playing MIDI when it is turned off.
			if(!GameCanvas.midlet.soundOn) stopSound();
		}

		// Play keys are ignored in gameState 2, while input is held after a steal or block, while a
		// shot or pass is pending on offense, or whenever the scoreboard depth is not 203.
		if ( (gameState == 2) ||
			 holdLock ||
			 (defendPending && YMBMidlet.playerOnOffense) ||
			 scoreboard.depth != 203) {
			return;
		}

		boolean allowChange = false;
		int direction = getGameAction(keyCode);
		// Keys 1 to 3 stand in for their own code, so they pass the zero-direction check even
		// without a game action.
		switch (keyCode) {
			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
				direction = keyCode;
                break;
		}
		if ((direction == 0) || YMBMidlet.gameOver) return;
		if (shooter.depth == 16 || shooter.depth == 145 ||
			(shooter.depth == 128 && shotFrame>3)) allowChange = true;

		// This is recorded before the move, so keyReleased marks a shot ready only when the press
		// started from depth 16.
		lastShooterState = shooter.depth;

		// the player is driven by the raw key codes of the direction keys
		switch(keyCode) {
			case -4: {
				if (YMBMidlet.playerOnOffense && allowChange) {
					if (specialReady && midlet.randomInt(100) < 60) {
						specialReady = false;
						showMessage(6);
						YMBMidlet.foulsB++;																			
					} else {						
						specialReady = false;
						shotFrame = 0;
						shooter.baseZ = 0;
						shooter.setXMotion(256, 256 , 256, false);
						shooter.depth = 16;
						shooter.xFlipped = false;													
						shooter.baseX += 16;
						if (checkChance(10)) playSoundWithCooldown(6, 4);																
					}
				} else if(!YMBMidlet.playerOnOffense && defender.depth != 32) {
					defender.xFlipped = false;
					defender.xTargetDir = false;
					defender.setXMotion(256, 256 , 256, false);
					if (checkChance(10)) playSoundWithCooldown(6, 4);
				}
                break;
			}

			case -3: {
				if (YMBMidlet.playerOnOffense && allowChange) {
					// Unlike the -4 case, a travel here also sets defendPending, which blocks later
					// offense input at the check above until the banner ends.
					if (specialReady && midlet.randomInt(100) < 60) {
						specialReady = false;
						showMessage(6);
						YMBMidlet.foulsB++;						
						defendPending = true;
					} else {
						specialReady = false;
						shotFrame = 0;
						shooter.baseZ = 0;
						shooter.setXMotion(256, 256 , 256, true);
						shooter.depth = 16;
						shooter.xFlipped = true;													
						shooter.baseX -= 16;
						if (checkChance(10)) playSoundWithCooldown(6, 4);																
					}
				} else if(!YMBMidlet.playerOnOffense && defender.depth != 32) {
					defender.xFlipped = true;
					defender.xTargetDir = true;
					defender.setXMotion(256, 256 , 256, true);
					if (checkChance(10)) playSoundWithCooldown(6, 4);
				}
                break;
			}

			case -2: {
				if (YMBMidlet.playerOnOffense && allowChange) {
					if (playerSprite.depth != 17) {
						shotFrame = 0;
						shooter.baseZ = 0;
						// The pass is tried only when the player sprite's depth is not 17 and the
						// offense phase has not started.
						if (!offense) this.tryPass();
					}
				} else if(!YMBMidlet.playerOnOffense) {
					defender.depth = 32;
				}
                break;
			}

			case -1: {
				if (YMBMidlet.playerOnOffense && allowChange) {
					shotFrame = 0;
					shooter.baseZ = 0;
					startShot();					
				} else if(!YMBMidlet.playerOnOffense) {
					defender.depth = 32;
				}
                break;
			}
		}
	}

	public void keyReleased(int keyCode) {

		if (demo) return;
		
		if ( (gameState == 2) ||
			 holdLock ||
			 (defendPending && YMBMidlet.playerOnOffense) ||
			 scoreboard.depth != 203) return;

		int direction = getGameAction(keyCode);
		if(YMBMidlet.playerOnOffense)
			switch (keyCode) {
				case KEY_NUM1: direction = LEFT; break;
				case KEY_NUM2: direction = FIRE; break;
				case KEY_NUM3: direction = RIGHT; break;
				case KEY_NUM5: direction = FIRE; break;
			}

		if ((direction == 0) || YMBMidlet.gameOver) return;

		if(YMBMidlet.playerOnOffense)
		switch(keyCode) {
			case -1:
			case 8:
				// A release at depth 32 before the fourth frame moves to 128 and counts a charge. A
				// release after that fires the shot instead.
				if (shooter.depth == 32) {
					if(shotFrame < 4){ shooter.depth = 128; chargeCount++;
					if (lastShooterState==16) specialReady = true;
					}
					else shoot();
					return;
				}
			break;

			case -4: {
				// A release stops the player only while it is still moving in that key's
				// direction.
				if(shooter.depth == 16 && shooter.xTargetDir == false)
					shooter.xMaxSpeed = 0;
                break;
			}

			case -3: {
				if(shooter.depth == 16 && shooter.xTargetDir == true)
					shooter.xMaxSpeed = 0;
                break;
			}
		} else
		switch(keyCode) {
			case -4: {
				if(defender.xSpeed != 0 && defender.xTargetDir == false)
					defender.xMaxSpeed = 0;
				break;
			}
			case -3: {
				if(defender.xSpeed != 0 && defender.xTargetDir == true)
					defender.xMaxSpeed = 0;
				break;
			}
		}
	}
}
