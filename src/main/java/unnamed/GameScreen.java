package unnamed;

import com.ixvovio.games.YMBMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends GameView {
	private Command rightCommand;
	private Command leftCommand;

	/** Creates a new instance of GameScreen */
    public GameScreen(MIDlet parent, Display display, boolean isFirstRun) {
        super(parent, display, isFirstRun);
    }
    
    public GameScreen(YMBMidlet midlet, Display display, Loader loader) {
    	super(midlet, display, loader);
    }
    
    
	public void showNotify() {
		onShow();
	}
	
	public void hideNotify() {
		onHide();
	}

	
	public void paint(Graphics g) {
		
        g.setClip(0,0,this.getWidth(),this.getHeight());
        super.paintScene(g);
        
        if ((gameMode == 2)||(YMBMidlet.menuState == 32)) {
        	// The right command chosen while painting is the one the -6 key sends in keyPressed.
        	if (gameMode == 2)
        		rightCommand = YMBMidlet.startCommand;
        	else
        		rightCommand = YMBMidlet.backCommand;
        	Font save = g.getFont();
        	g.setColor(0xffffff);
        	g.setFont(labelFont);
        	if (rightCommand!=null) {        		
        		g.drawString(rightCommand.getLabel(), 2, this.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
        		g.setFont(save);        		
        	}        		
        }
    
		// This is drawn last, so the logo covers the scene and label until the background has
		// loaded.
		if (!bgLoaded) {
	    	g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
    }

	public void keyPressed(int keyCode) {
		if (inputLocked) return;			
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
			GameView.midlet.soundMuted = !GameView.midlet.soundMuted;
			// Pound flips mute, and togglePause runs only when sound is turned back on.
			if(!GameView.midlet.soundMuted) togglePause();
		}

		// Play keys are ignored in gameMode 2, in demo mode, while auto-playing on offense, or
		// whenever ball depth is not 203.
		if ( (gameMode == 2) ||
			 demoMode ||
			 (autoPlay && YMBMidlet.offenseMode) ||
			 ball.depth != 203) {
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
		if ((direction == 0) || YMBMidlet.busy) return;
		if (player.depth == 16 || player.depth == 145 ||
			(player.depth == 128 && pressCount>3)) allowChange = true;

		// This is recorded before the move, so keyReleased marks a shot ready only when the press
		// started from depth 16.
		lastDepth = player.depth;

		// the player is driven by the raw key codes of the direction keys
		switch(keyCode) {
			case -4: {
				if (YMBMidlet.offenseMode && allowChange) {
					if (shotReady && midlet.randomInt(100) < 60) {
						shotReady = false;
						setState(6);
						YMBMidlet.shotCount++;																			
					} else {						
						shotReady = false;
						pressCount = 0;
						player.baseZ = 0;
						player.setXMotion(256, 256 , 256, false);
						player.depth = 16;
						player.xFlipped = false;													
						player.baseX += 16;
						if (rollChance(10)) playSound(6, 4);																
					}
				} else if(!YMBMidlet.offenseMode && defender.depth != 32) {
					defender.xFlipped = false;
					defender.xTargetDir = false;
					defender.setXMotion(256, 256 , 256, false);
					if (rollChance(10)) playSound(6, 4);
				}
                break;
			}

			case -3: {
				if (YMBMidlet.offenseMode && allowChange) {
					// Unlike the -4 case, a shot here also sets autoPlay, which blocks later
					// offense input at the check above.
					if (shotReady && midlet.randomInt(100) < 60) {
						shotReady = false;
						setState(6);
						YMBMidlet.shotCount++;						
						autoPlay = true;
					} else {
						shotReady = false;
						pressCount = 0;
						player.baseZ = 0;
						player.setXMotion(256, 256 , 256, true);
						player.depth = 16;
						player.xFlipped = true;													
						player.baseX -= 16;
						if (rollChance(10)) playSound(6, 4);																
					}
				} else if(!YMBMidlet.offenseMode && defender.depth != 32) {
					defender.xFlipped = true;
					defender.xTargetDir = true;
					defender.setXMotion(256, 256 , 256, true);
					if (rollChance(10)) playSound(6, 4);
				}
                break;
			}

			case -2: {
				if (YMBMidlet.offenseMode && allowChange) {
					if (rebounder.depth != 17) {
						pressCount = 0;
						player.baseZ = 0;
						// The play resets only when rebounder depth is not 17 and the ball is not
						// loose.
						if (!ballLoose) this.resetPlay();
					}
				} else if(!YMBMidlet.offenseMode) {
					defender.depth = 32;
				}
                break;
			}

			case -1: {
				if (YMBMidlet.offenseMode && allowChange) {
					pressCount = 0;
					player.baseZ = 0;
					pauseGame();					
				} else if(!YMBMidlet.offenseMode) {
					defender.depth = 32;
				}
                break;
			}
		}
	}

	public void keyReleased(int keyCode) {

		if (inputLocked) return;
		
		if ( (gameMode == 2) ||
			 demoMode ||
			 (autoPlay && YMBMidlet.offenseMode) ||
			 ball.depth != 203) return;

		int direction = getGameAction(keyCode);
		if(YMBMidlet.offenseMode)
			switch (keyCode) {
				case KEY_NUM1: direction = LEFT; break;
				case KEY_NUM2: direction = FIRE; break;
				case KEY_NUM3: direction = RIGHT; break;
				case KEY_NUM5: direction = FIRE; break;
			}

		if ((direction == 0) || YMBMidlet.busy) return;

		if(YMBMidlet.offenseMode)
		switch(keyCode) {
			case -1:
			case 8:
				// A release at depth 32 before the fourth press moves to 128 and counts a shot. A
				// release after that ends the shot instead.
				if (player.depth == 32) {
					if(pressCount < 4){ player.depth = 128; shotCounter++;
					if (lastDepth==16) shotReady = true;
					}
					else endShot();
					return;
				}
			break;

			case -4: {
				// A release stops the player only while it is still moving in that key's
				// direction.
				if(player.depth == 16 && player.xTargetDir == false)
					player.xMaxSpeed = 0;
                break;
			}

			case -3: {
				if(player.depth == 16 && player.xTargetDir == true)
					player.xMaxSpeed = 0;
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
