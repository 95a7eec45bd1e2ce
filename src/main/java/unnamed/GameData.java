/*
 * Holds the game's shared data in public static fields: a table of display strings looked up by
 * position, start/count pairs that pick slices of that table, a precomputed arc curve and two
 * option flags. Nothing here is computed at run time except arcMaxIndex, which is taken from the
 * arc table's length when the class loads. Every field is static, so all screens read the same
 * copies. Any caller can change the non-final ones for the whole application.
 */
package unnamed;

/**
 * Static container for the text array, default range data,
 * shot arc calculation table and options variables.
 */
public class GameData {

	/**
	 * Entries are found only by position, so the empty strings hold places. Inserting or removing
	 * an entry shifts every later index and breaks every range pair below that starts after it.
	 * The slices below are runs of consecutive entries, so a label used by two menus is stored
	 * once per menu; Options, for example, sits at 10, 11 and 14. Many entries begin or end with a
	 * newline or space because they are fragments such as " pts." and "\nPoints: ".
	 */
	public static String[] texts = {
		" Initializing game...",
		"Yao Ming '04",
		"Play with Yao",
		"Play against Yao",
		"All Time Best",
		"High Scores",
		"Credits",
		"Legal",
		"About",
		"",
		"Options",
		"Options",
		"Game Paused",
		"Resume Game",
		"Options",
		"Quick Guide",
		"Quit Game",
		"Exit App",
		"",
		"",
		"",
		"",
		"Sound/Vibration",
		"OFF",
		"ON",
		"Are You Sure?",
		"YES",
		"NO",
		"RULES",
		"The game",
		"Single player",
		"Controls",
		"Defense",
		"Scoring",
		"Navigation",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"Game Paused",
		"Resume Game",
		"Quick Guide",
		"Quit Game",
		"Exit App",
		"About",
		"",
		"Credits",
		"Yao Ming Basketball '04 conceived by\n" +
		"Avery Lund\n" +
		"\n" +
		"Design\n" +
		"Blake Morrow\n" +
		"Casey Thorne\n" +
		"Dana Pruitt\n" +
		"Elliot Vance\n" +
		"\n" +
		"Engineers\n" +
		"Casey Thorne\n" +
		"Finley Hart\n" +
		"Harper Quinlan\n" +
		"Jordan Ashby\n" +
		"Kiran Dalal\n" +
		"Logan Pierce\n" +
		"Morgan Tate\n" +
		"\n" +
		"Executive Producer\n" +
		"Blake Morrow\n" +
		"\n" +
		"Art Director\n" +
		"Nolan Reese\n" +
		"\n" +
		"Lead Artist\n" +
		"Oakley Byrne\n" +
		"\n" +
		"Producer\n" +
		"Dana Pruitt\n" +
		"\n" +
		"Assistant Producer\n" +
		"Elliot Vance\n" +
		"\n" +
		"CTO\n" +
		"Parker Sloane\n" +
		"\n" +
		"Technical Director\n" +
		"Quinn Holloway\n" +
		"\n" +
		"Scheduling\n" +
		"Riley Chambers\n" +
		"\n" +
		"Project Manager\n" +
		"Sawyer Blaine\n" +
		"\n" +
		"QA Manager\n" +
		"Taylor Brandt\n" +
		"\n" +
		"QA Project Lead\n" +
		"Tatum Kline\n" +
		"\n" +
		"Audio\n" +
		"Wren Calloway\n" +
		"\n" +
		"Special thanks\n" +
		"Yao Ming\n" +
		"Sydney Farrow\n" +
		"Rowan Ellery\n" +
		"Reagan Doyle\n" +
		"Peyton Marsh\n" +
		"Emery Voss\n" +
		"Skyler Dunn\n" +
		"Marlow Finch\n" +
		"Hollis Grant\n" +
		"Jules Abbott\n\n\n",
		"Legal",
		"Terms of use: By accessing Acme Mobile's services, you accept and agree to the " +
		"terms  of  service  and agree to  be  bound by  them. For complete " +
		"information on legal notices and terms of service, go to our web site " +
		"www.acme-mobile.example from your PC browser.\n\n\n",
		"Rematch?",
		"Select OK to play again - NO to return to the Main Menu",
		"Loading",
		"Please wait while data is loading...",
		"ERROR SAVING",
		"The SAVE feature requires 5k minimum of available storage space " +
		"on your phone.\n",
		"Game Menu",
		"Resume",
		"Quick Guide",
		"Quit game",
		"Quick Guide",
		"OFFENSE\n" +
		"D-pad\n" +
		"Press LEFT/RIGHT: move player\n" +
		"Press UP: shoot ball\n" +
		"Tap UP: pump fake\n" +
		"Press DOWN: pass ball\n\n" +
		"DEFENSE\n" +
		"D-pad\n" +
		"Press LEFT/RIGHT: move player\n" +
		"Press UP/DOWN: block shot\n\n" +
		"SHOT CLOCK\n" +
		"Shot Clock is 10 seconds.  A message will flash indicating a shot clock violation is pending.\n\n" +
		"SPECIAL MOVES\n" +
		"Slam Dunk: Move Center below basket to dunk the ball.\n" +
		"Alley-Oop: Pass while Center is jumping.\n\n",
		"",
		"",
		"Get Ready! ",
		"You have the ball\n",
		"You're playing offense\n",
		"Crush the D!\n",
		"You have the ball\n",
		"\nPeriod clock: 2:00",
		"End of Half",
		"Game Over",
		"BLOCKED!",
		"",
		" pt.",
		"",
		"",
		"",
		"Yao Ming '04",
		"Play with Yao",
		"Play against Yao",
		"Options",
		"All Time Best",
		"High Scores",
		"Credits",
		"Legal",
		"About",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"High Score",
		"You made the high score list!\n* = the score most recently recorded\n\n",
		" pts. *\n",
		"",
		"",
		"",
		"Enter Initials",
		"Enter your initials in the space above to record your score.",
		"\nNo scores currently saved.",
		"Please Wait",
		"Please wait while scores are being saved...",
		"High Scores",
		"No scores found.",
		" pts.\n",
		"Unable to display scores",
		"SELECT",
		"EXIT",
		"EXIT",
		"MENU",
		"BACK",
		"NO",
		"DONE",
		"OK",
		"CANCEL",
		"",
		"---",
		"Yao Ming Basketball '04" +
		"The SAVE feature requires 5k minimum of available storage space " +
		"on your phone.\n" +
		"For customer support, go to www.acme-mobile.example.\n\n\n",
		"HALF TIME\n",
		"GAME OVER\n",
		"TIED GAME!\n",
		"YOU WIN!\n",
		"YOU LOSE!\n",
		"***Scoring***",
		"\nYou - ",
		" pts.",
		"\nOpp. - ",
		"\n\n***Game Stats***",
		"\nPoints: ",
		"\nFG Tries: ",
		"\nSlams: ",
		"\n2-ptrs: ",
		"\n3-ptrs: ",
		"\n\n***Bonus Pts.***",
		"\nFG's: ",
		"\nPasses: ",
		"\nBlocks: ",
		"\nFouls: ",
		"Get Ready! ",
		"Stop the offense\n",
		"You're playing defense\n",
		"Go after the offense\n",
		"Go after the offense\n",
		"\nPeriod clock: 2:00",
		"NEXT",
		" pts.",
		"STOLEN!",
		"TRAVELING!",
		"Shot blocked",
		"Pass blocked",
		"PRESS DEFENSE",
		"MAN-TO-MAN",
		"ZONE DEFENSE",
		"",
		"",
		"",
		"",
		"Legal",
		"Liabilities: Acme Mobile advises against use of its service during activities, such as automobile driving, " +
		"where distractions may produce a significant risk of accident. You acknowledge that use of Acme Mobile's " +
		"services or games during such activities is at your sole risk and Acme Mobile will not be responsible " +
		"for any direct, incidental, consequential, special or punitive damages resulting " +
		"from your failure to comply with this warning. Acme Mobile will not be liable for Service Provider charges incurred while accessing our content.\n" +
		"The name and likeness of Yao Ming, including, " +
		"without limitation, any photographs of Yao Ming, used within this product or in other Acme Mobile materials, " +
		"including its web site, are the property of Acme Mobile and/or its licensors and may not be used " +
		"in part or in whole without consent from the respective owners, including, without limitation, " +
		"Yao Ming and BDA Sports. FOX Sports Yao Ming(c) 2003-2004.\n" +
		"Copyright (c) 2003, 2004 by Acme Mobile. All Rights Reserved.\n" +
		"20th Century Fox and its related entities. All Rights Reserved.",
		"",
		"",
		"BLOCKED!",
		"",
		"NEXT",
		"Yao Ming\nBasketball '04",
		"High Score feature requires 5k minimum of available storage space " +
		"on your phone.\n" +
		"For customer support, go to www.acme-mobile.example from your PC browser.",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
	};

	// default range data
	public static int[] extraMenu = {1,8};
	/**
	 * Like extraMenu, these pairs are public, static and not final. Any code can overwrite the
	 * defaults at run time, and the change is shared across the whole application.
	 */
	public static int[] mainMenu = {84,9};
	/**
	 * Each pair is a start index into texts followed by an entry count, so the last entry is start
	 * + count - 1. Here 45 + 5 - 1 = 49, which spans Game Paused through Exit App: the pause items
	 * without Options.
	 */
	public static int[] rangeC = {45,5};
	/**
	 * Covers texts[12] to texts[17]: Game Paused, Resume Game, Options, Quick Guide, Quit Game,
	 * Exit App.
	 */
	public static int[] pauseMenu = {12,6};
	/**
	 * Covers texts[25] to texts[27]: the Are You Sure? prompt followed by YES and NO.
	 */
	public static int[] confirmMenu = {25,3};
	public static int[] rangeF = {11,3};
	/**
	 * Covers texts[15] to texts[17], the last three items of pauseMenu.
	 */
	public static int[] rangeG = {15,3};
	public static int[] rangeH = {18,4};
	/**
	 * Covers texts[22] to texts[24]: the Sound/Vibration label, then its OFF and ON choices in
	 * that order.
	 */
	public static int[] settingsMenu = {22,3};
	/**
	 * Covers texts[62] to texts[65], Game Menu through Quit game.
	 */
	public static int[] modeMenu = {62,4};
	/**
	 * Covers texts[28] to texts[34], the RULES heading and its six topic titles.
	 */
	public static int[] adviceMenu = {28,7};

 	// pre-calculated data for shot arcing
	public final static int[] shotArcTable = {
		-9, -7, -5, -3, -2, 0, 2, 3, 5, 7,
		9, 10, 12, 14, 16, 17, 19, 21, 22, 24,
		26, 28, 29, 31, 33, 34, 36, 37, 39, 41,
		42, 44, 45, 47, 48, 50, 52, 53, 54, 56,
		57, 59, 60, 62, 63, 64, 66, 67, 68, 69,
		71, 72, 73, 74, 75, 77, 78, 79, 80, 81,
		82, 83, 84, 85, 86, 87, 87, 88, 89, 90,
		91, 91, 92, 93, 93, 94, 95, 95, 96, 96,
		97, 97, 97, 98, 98, 98, 99, 99, 99, 99,
		100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
		100, 100, 99, 99, 99, 99, 98, 98, 98, 97,
		97, 97, 96, 96, 95, 95, 94, 93, 93, 92,
		91, 91, 90, 89, 88, 87, 87, 86, 85, 84,
		83, 82, 81, 80, 79, 78, 77, 75, 74, 73,
		72, 71, 69, 68, 67, 66, 64, 63, 62, 60,
		59, 57, 56, 54, 53, 52, 50, 48, 47, 45,
		44, 42, 41, 39, 37, 36, 34, 33, 31, 29,
		28, 26, 24, 22, 21, 19, 17, 16, 14, 12,
		10, 9, 7, 5, 3, 2, 0
	};

	/**
	 * The last valid index of shotArcTable, which is 186 for its 187 entries. It follows the
	 * table's length if entries are added or removed. The table climbs from -9 at index 0, passes
	 * 0 at index 5 and holds a flat 100 over indexes 90 to 101. It then falls back to 0 at 186.
	 */
	public final static int arcMaxIndex = shotArcTable.length-1;

	/**
	 * Startup defaults are sound on and vibration off. Nothing in this class saves changes to
	 * either flag.
	 */
	public static boolean soundEnabled = true;
	public static boolean vibrationEnabled = false;

}
