//##############################################################################
//##############################################################################
//##############################################################################

public interface ILocale
{
	//##########################################################################
	//  Indices des textes:
	
	public static final int TXT_TEXT_VERSION								= 0;
	public static final int TXT_LANGUAGE_NAME							= 1;
	public static final int TXT_EMPTY											= 2;
	/**
	 * The seven language constants run from 3 to 9 in one unbroken block, so the language at
	 * zero-based position k is TXT_LANGUAGE_ENGLISH + k; for example k = 6 gives 9, the last value
	 * of the run.
	 */
	public static final int TXT_LANGUAGE_ENGLISH                   		= 3;
	public static final int TXT_LANGUAGE_FRENCH                    		= 4;
	public static final int TXT_LANGUAGE_ITALIAN                   	    = 5;
	public static final int TXT_LANGUAGE_GERMAN                   		   = 6;
	public static final int TXT_LANGUAGE_SPANISH                  		= 7;
	public static final int TXT_LANGUAGE_PORTUGUESE                   	= 8;
	public static final int TXT_LANGUAGE_RUSSIAN                   		= 9;
	/**
	 * Main menu entries begin at 10, directly after the language block ends at 9, so the language
	 * block cannot grow without moving these values.
	 */
	public static final int TXT_MAIN_MENU_OPTION								= 10;
	public static final int TXT_MAIN_MENU_HELP								= 11;
	public static final int TXT_MAIN_MENU_EXIT								= 12;
	public static final int TXT_SUB_MENU_OPTION_GAME_SETTINGS				= 13;
    public static final int TXT_SUB_MENU_OPTION_ABOUT						= 14;
    public static final int TXT_SUB_SUB_MENU_OPTION_GAME_SETTINGS_SOUND		= 15;
    public static final int TXT_SUB_SUB_MENU_OPTION_GAME_SETTINGS_VIBRATION = 16;
    /**
     * Four sound profiles take 17 to 20 and two vibration profiles follow at once at 21 and 22;
     * the sound profile at zero-based position p has the value TXT_DROP_DOWN_MENU_SOUND_PROFIL1 +
     * p, so p = 3 gives 20.
     */
    public static final int TXT_DROP_DOWN_MENU_SOUND_PROFIL1				= 17;
    public static final int TXT_DROP_DOWN_MENU_SOUND_PROFIL2				= 18;
    public static final int TXT_DROP_DOWN_MENU_SOUND_PROFIL3				= 19;
    public static final int TXT_DROP_DOWN_MENU_SOUND_PROFIL4				= 20;
    
    public static final int TXT_DROP_DOWN_MENU_VIBRATION_PROFIL1			= 21;
    public static final int TXT_DROP_DOWN_MENU_VIBRATION_PROFIL2			= 22;
    /**
     * The about entry for the sub-sub menu sits at 23, after the profile entries, and away from
     * the sub menu about entry at 14; the two are separate indices with separate texts.
     */
    public static final int TXT_SUB_SUB_MENU_OPTION_ABOUT					= 23;
    public static final int TXT_SUB_MENU_SELECT_SPEED						= 24;
    public static final int TXT_SUB_MENU_EXIT								= 25;
    public static final int TXT_GAME_EXIT									= 26;
    public static final int TXT_SUB_MENU_EXIT_YES							= 27;
    public static final int TXT_SUB_MENU_EXIT_NO							= 28;
	/**
	 * Values stay consecutive across the change of indentation here; 28 is followed by 29 with no
	 * gap.
	 */
	public static final int TXT_LOADING_SCREEN								= 29;
	public static final int TXT_PAUSE_MENU_BUTTON1							= 30;
	public static final int TXT_PAUSE_MENU_BUTTON2							= 31;
	public static final int TXT_END_RACE_VICTORY							= 32;
	public static final int TXT_END_RACE_RANKING_CHARACTER					= 33;
	public static final int TXT_END_RACE_RANKING_TOTAL_TIME					= 34;
	public static final int TXT_END_MENU_BUTTON2							= 35;
	public static final int TXT_END_MENU_BUTTON4							= 36;
	/**
	 * The two menu HUD button texts sit at 37 and 38; the in-game HUD texts at 39 and 40 follow
	 * straight on, while the other in-game HUD entries are far off at 163 to 168.
	 */
	public static final int TXT_MAIN_MENU_HUD_VALIDATE_BUTTON				= 37;
	public static final int TXT_MAIN_MENU_HUD_BACK_BUTTON					= 38;
	public static final int TXT_IN_GAME_HUD_PLAYER_LAPS						= 39;
	public static final int TXT_IN_GAME_HUD_PLAYER_GATES					= 40;
	public static final int TXT_START										= 41;
	public static final int TXT_EXIT										= 42;
	public static final int TXT_MENU										= 43;
	public static final int TXT_PRESS_HERE_CONTINUE							= 44;
    public static final int TXT_MENU_GET_MORE_GAMES							= 45;
    public static final int TXT_ARE_YOU_SURE								= 46;
    public static final int TXT_ENABLE_SOUND								= 47;
    /**
     * The three difficulty labels at 48, 49 and 50 are in the same easy, medium, hard order as the
     * difficulty descriptions at 155 to 157, so each description value is its label value plus
     * 107; for example 49 + 107 = 156.
     */
    public static final int TXT_MENU_EASY									= 48;
    public static final int TXT_MENU_MEDIUM									= 49;
    public static final int TXT_MENU_HARD									= 50;
    public static final int TXT_SUB_MENU_SELECT_GAME_MODE                   = 51;
    public static final int TXT_SUB_MENU_SELECT_CHARACTER				    = 52;
    public static final int TXT_SUB_MENU_SELECT_KART                        = 53;
    public static final int TXT_SUB_MENU_SELECT_CUP                         = 54;
    public static final int TXT_SUB_MENU_SELECT_MISSION                     = 55;
    public static final int TXT_SUB_MENU_SELECT_TRACK                       = 56;
    /**
     * The five game mode labels, 57 to 61, are in the same order as the mode descriptions at 158
     * to 162, a fixed 101 apart: 59 + 101 = 160, which is TXT_LAST_MAN_DESCRIPTION, and 61 + 101 =
     * 162 for the mirror mode.
     */
    public static final int TXT_GAME_MODE_CHAMPIONSHIP                      = 57;
    public static final int TXT_GAME_MODE_TRIAL                             = 58;
    public static final int TXT_GAME_MODE_LAST_MAN_STANDING                 = 59;
    public static final int TXT_GAME_MODE_MISSION                     		= 60;
    public static final int TXT_GAME_MODE_MIRROR                            = 61;
    
    /**
     * Ten character names occupy 62 to 71; the ten character descriptions at 183 to 192 match them
     * in count, the name at zero-based position k being 62 + k and the description with suffix k
     * being 183 + k, e.g. k = 9 gives 71 and 192.
     */
    public static final int TXT_CHARACTER_PACMAN                      		= 62;
    public static final int TXT_CHARACTER_DIGDUG     						= 63;
    public static final int TXT_CHARACTER_PRINCE                            = 64;
    public static final int TXT_CHARACTER_GALAGA_SHIP                       = 65;
    public static final int TXT_CHARACTER_MR_DRILLER   						= 66;
    public static final int TXT_CHARACTER_ICHIGO    						= 67;
    public static final int TXT_CHARACTER_BLINKY                     		= 68;
    public static final int TXT_CHARACTER_PINKY                             = 69;
    public static final int TXT_CHARACTER_INKY                       		= 70;
    public static final int TXT_CHARACTER_CLYDE 					 		= 71;
    
    public static final int TXT_CHARACTERISTIC_HANDLING                     = 72;
    public static final int TXT_CHARACTERISTIC_WEIGHT                       = 73;
    public static final int TXT_CHARACTERISTIC_ACCELERATION                 = 74;
    /**
     * Kart names come in pairs from 75 to 88: each plain entry has an odd value and its improved
     * entry is that value plus one, e.g. 79 and 80. That makes seven pairs, the same count as the
     * numbered kart descriptions 193 to 199.
     */
    public static final int TXT_KART_PACMAN                                 = 75;
    public static final int TXT_KART_PACMAN_IMPROVED                        = 76;
    public static final int TXT_KART_ICHIGO                                 = 77;
    public static final int TXT_KART_ICHIGO_IMPROVED                        = 78;
    public static final int TXT_KART_DIGDUG                                 = 79;
    public static final int TXT_KART_DIGDUG_IMPROVED                        = 80;
    public static final int TXT_KART_DRILLER                                = 81;
    public static final int TXT_KART_DRILLER_IMPROVED                       = 82;
    public static final int TXT_KART_PRI                                    = 83;
    public static final int TXT_KART_PRI_IMPROVED                           = 84;
    public static final int TXT_KART_GALAGA                                 = 85;
    public static final int TXT_KART_GALAGA_IMPROVED                        = 86;
    public static final int TXT_KART_GHOST                                  = 87;
    public static final int TXT_KART_GHOST_IMPROVED                         = 88;
    
    /**
     * Four theme names take 89 to 92, followed by two single entries at 93 and 94 before the lap
     * options start.
     */
    public static final int TXT_THEME1_NAME									= 89;
    public static final int TXT_THEME2_NAME									= 90;
    public static final int TXT_THEME3_NAME									= 91;
    public static final int TXT_THEME4_NAME									= 92;
    public static final int TXT_TRACK										= 93;
    public static final int TXT_EXERCISE									= 94;
    
    public static final int TXT_MENU_NUMBER_OF_LAPS							= 95;
    public static final int TXT_MENU_ITEMS									= 96;
    
    /**
     * Four lap profiles take 97 to 100, laid out like the sound profiles: the profile at
     * zero-based position p is 97 + p, so p = 2 gives 99.
     */
    public static final int TXT_DROP_DOWN_MENU_LAPS_PROFIL1					= 97;
    public static final int TXT_DROP_DOWN_MENU_LAPS_PROFIL2					= 98;
    public static final int TXT_DROP_DOWN_MENU_LAPS_PROFIL3					= 99;
    public static final int TXT_DROP_DOWN_MENU_LAPS_PROFIL4					= 100;
    
    public static final int TXT_MISSION_INTRODUCTION						= 101;
    public static final int TXT_MISSION_MODE								= 102;
    public static final int TXT_END_MENU_CONTINUE							= 103;
    public static final int TXT_CHANGE_COURSE								= 104;
    public static final int TXT_NEXT_MISSION								= 105;
    public static final int TXT_MENU_CREDIT_SCREEN_TEXT						= 106;
    public static final int TXT_PAUSE_MENU_TITLE							= 107;
    public static final int TXT_END_MISSION_VICTORY							= 108;
    public static final int TXT_END_MISSION_FAIL							= 109;
    public static final int TXT_SELECT_LANGUAGE								= 110;
    /**
     * High score texts are not one contiguous block: 111 to 118 here, 169 and 170 for the online
     * headers, and 174 to 176 further down, so code walking them cannot step through a single
     * range.
     */
    public static final int TXT_MENU_HIGH_SCORES_TITLE						= 111;
    public static final int TXT_MENU_ENTER_NAME_TITLE						= 112;
    public static final int TXT_ENTER_NAME_TEXT								= 113;
    public static final int TXT_SEND_HISCORES_BUTTON						= 114;
    public static final int TXT_LOCAL_HISCORES_BUTTON						= 115;
    public static final int TXT_ONLINE_HISCORES_BUTTON						= 116;
    public static final int TXT_LOCAL_HISCORES_TITLE						= 117;
    public static final int TXT_ONLINE_HISCORES_TITLE						= 118;
    
    /**
     * Twelve track names occupy 119 to 130 and twelve track descriptions follow at 131 to 142, so
     * the description with the same suffix is the name value plus 12: 119 + 12 = 131 for suffix 01
     * and 130 + 12 = 142 for suffix 12.
     */
    public static final int TXT_TRACK_NAME_01								= 119;
    public static final int TXT_TRACK_NAME_02								= 120;
    public static final int TXT_TRACK_NAME_03								= 121;
    public static final int TXT_TRACK_NAME_04								= 122;
    public static final int TXT_TRACK_NAME_05								= 123;
    public static final int TXT_TRACK_NAME_06								= 124;
    public static final int TXT_TRACK_NAME_07								= 125;
    public static final int TXT_TRACK_NAME_08								= 126;
    public static final int TXT_TRACK_NAME_09								= 127;
    public static final int TXT_TRACK_NAME_10								= 128;
    public static final int TXT_TRACK_NAME_11								= 129;
    public static final int TXT_TRACK_NAME_12								= 130;
    public static final int TXT_TRACK_DESCRIPTION_01						= 131;
    public static final int TXT_TRACK_DESCRIPTION_02						= 132;
    public static final int TXT_TRACK_DESCRIPTION_03						= 133;
    public static final int TXT_TRACK_DESCRIPTION_04						= 134;
    public static final int TXT_TRACK_DESCRIPTION_05						= 135;
    public static final int TXT_TRACK_DESCRIPTION_06						= 136;
    public static final int TXT_TRACK_DESCRIPTION_07						= 137;
    public static final int TXT_TRACK_DESCRIPTION_08						= 138;
    public static final int TXT_TRACK_DESCRIPTION_09						= 139;
    public static final int TXT_TRACK_DESCRIPTION_10						= 140;
    public static final int TXT_TRACK_DESCRIPTION_11						= 141;
    public static final int TXT_TRACK_DESCRIPTION_12						= 142;
    
    /**
     * Twelve mission descriptions take 143 to 154, the same count as the track suffixes; each sits
     * 24 above the track name with the same suffix, e.g. 119 + 24 = 143 for suffix 01.
     */
    public static final int TXT_MISSION_DESCRIPTION_01						= 143;
    public static final int TXT_MISSION_DESCRIPTION_02						= 144;
    public static final int TXT_MISSION_DESCRIPTION_03						= 145;
    public static final int TXT_MISSION_DESCRIPTION_04						= 146;
    public static final int TXT_MISSION_DESCRIPTION_05						= 147;
    public static final int TXT_MISSION_DESCRIPTION_06						= 148;
    public static final int TXT_MISSION_DESCRIPTION_07						= 149;
    public static final int TXT_MISSION_DESCRIPTION_08						= 150;
    public static final int TXT_MISSION_DESCRIPTION_09						= 151;
    public static final int TXT_MISSION_DESCRIPTION_10						= 152;
    public static final int TXT_MISSION_DESCRIPTION_11						= 153;
    public static final int TXT_MISSION_DESCRIPTION_12						= 154;
    
    public static final int TXT_GAME_DIFFICULTY_DESCRITPION_EASY			= 155;
    public static final int TXT_GAME_DIFFICULTY_DESCRITPION_MEDIUM			= 156;
    public static final int TXT_GAME_DIFFICULTY_DESCRITPION_HARD			= 157;
    
    public static final int TXT_CHAMPIONSHIP_DESCRIPTION					= 158;
    public static final int TXT_TRIAL_DESCRIPTION							= 159;
    public static final int TXT_LAST_MAN_DESCRIPTION						= 160;
    public static final int TXT_MISSION_DESCRIPTION							= 161;
    public static final int TXT_MIRROR_DESCRIPTION							= 162;
    /**
     * The in-game HUD entries continue at 163 to 167 and 168 just below, apart from the first two
     * at 39 and 40.
     */
    public static final int TXT_IN_GAME_HUD_PLAYER_BOOST					= 163;
    public static final int TXT_IN_GAME_HUD_PLAYER_KATAMARI					= 164;
    public static final int TXT_IN_GAME_HUD_PLAYER_HIT						= 165;
    public static final int TXT_IN_GAME_HUD_PLAYER_DRIFTS					= 166;
    public static final int TXT_IN_GAME_HUD_PLAYER_DRIFT_BOOST				= 167;
    
    public static final int TXT_IN_GAME_HUD_ENEMIES_HIT						= 168;
    
    public static final int TXT_MENU_HIGH_SCORES_ONLINE_HEADER_BEST			= 169;
    public static final int TXT_MENU_HIGH_SCORES_ONLINE_HEADER_YOURS		= 170;
    public static final int TXT_MENU_HELP_CONTENT							= 171;
    
    /**
     * Entries from 172 to 182 are single texts in a row; the vibration toggle text at 181 is
     * separate from the vibration profiles at 21 and 22.
     */
    public static final int TXT_GAME_MODE									= 172;
    public static final int TXT_YOU_HAVE_UNLOCKED							= 173;
    public static final int TXT_MENU_HIGH_SCORES_ERROR                      = 174; 
    public static final int TXT_HIGH_SCORES_EMPTY_NICK                      = 175;
    public static final int TXT_HIGH_SCORE_LOADING_SCREEN_INFO              = 176;
    public static final int TXT_MENU_CONGRATULATION_SCREEN_CHAMPIONSHIP		= 177;
    public static final int TXT_MENU_CONGRATULATION_SCREEN_MISSION			= 178;
    public static final int TXT_MENU_ERASE_DATA			                    = 179;
    public static final int TXT_MENU_ERASE_CONFIRMATION                     = 180;
    public static final int TXT_ENABLE_VIBRATIONS							= 181;
    public static final int TXT_SENDING                                     = 182;
    
    /**
     * The character descriptions use zero-based suffixes 0 to 9 while the track and mission
     * entries use 01 to 12, so a one-based number n maps to TXT_TRACK_NAME_01 + n - 1 but to
     * TXT_CHAR_DESCRIPTION_0 + n - 1 only after subtracting one as well.
     */
    public static final int TXT_CHAR_DESCRIPTION_0							= 183;
    public static final int TXT_CHAR_DESCRIPTION_1							= 184;
    public static final int TXT_CHAR_DESCRIPTION_2							= 185;
    public static final int TXT_CHAR_DESCRIPTION_3							= 186;
    public static final int TXT_CHAR_DESCRIPTION_4							= 187;
    public static final int TXT_CHAR_DESCRIPTION_5							= 188;
    public static final int TXT_CHAR_DESCRIPTION_6							= 189;
    public static final int TXT_CHAR_DESCRIPTION_7							= 190;
    public static final int TXT_CHAR_DESCRIPTION_8							= 191;
    public static final int TXT_CHAR_DESCRIPTION_9							= 192;
    
    /**
     * Kart descriptions with suffixes 0 to 6 take 193 to 199, and the ultimate description at 200
     * lies right after them, outside the numbered pattern but still in the same unbroken run.
     */
    public static final int TXT_KART_DESCRIPTION_0						= 193;
    public static final int TXT_KART_DESCRIPTION_1						= 194;
    public static final int TXT_KART_DESCRIPTION_2						= 195;
    public static final int TXT_KART_DESCRIPTION_3						= 196;
    public static final int TXT_KART_DESCRIPTION_4						= 197;
    public static final int TXT_KART_DESCRIPTION_5						= 198;
    public static final int TXT_KART_DESCRIPTION_6						= 199;
    public static final int TXT_KART_DESCRIPTION_ULTIMATE               = 200;
    /**
     * The last two entries close the run at 202, the highest value here; an array indexed by every
     * one of these constants needs at least 203 slots, and a new entry added after 202 keeps all
     * earlier values unchanged.
     */
    public static final int TXT_UPLOAD                              	= 201;
    public static final int TXT_NEW_HIGH_SCORE                              = 202;
}

//##############################################################################
//##############################################################################
//##############################################################################
