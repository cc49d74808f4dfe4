/*
 * Holds constants that modules read by implementing the interface, as Module and SMSSenderModule
 * do: type tags, key strings, screen and timing numbers, resource IDs, colors, file names and
 * marker strings. Every interface field is implicitly public, static and final, so fields declared
 * without public are just as visible and none can be reassigned. The int IDs are plain numbers,
 * grouped only by the comments above them.
 */
package spl.gamestore.common;

/** 
 * Defines ID's of resource values and related constants.
 */

public interface Resources {
	
	//types of values - used by boxing/unboxing
	static final byte TYPE_STRING = 0;
	/**
	 * The five type tags take the consecutive values 0 to 4, so no two types share a tag.
	 */
	static final byte TYPE_IMAGE = 1;
	static final byte TYPE_RAW = 2;
	
	static final byte TYPE_ARRAY = 3;
	static final byte TYPE_FONT = 4;
	
	/**
	 * Each key string is a comma-separated list of integers, so "-4,54" holds -4 and 54, while the
	 * softkey and digit strings hold a single value.
	 */
	public final static String STRING_KEY_RIGHT = "-4,54";
	public final static String STRING_KEY_LEFT = "-3,52";
	public final static String STRING_KEY_UP = "-1,50";
	public final static String STRING_KEY_DOWN = "-2,56";
	public final static String STRING_KEY_SELECT = "-5,53";
	public final static String STRING_LEFT_SK = "-6";
	public final static String STRING_RIGHT_SK = "-7";
	public final static String STRING_KEY_BACK = "";
	public final static String STRING_KEY_0 = "48";
	
	/**
	 * Apart from the two MOREGAMES_ARRAY_ values, the hex IDs in this interface use each number
	 * from 0x01 to 0x33 exactly once across strings, images, raw files and JAD keys, so a new ID
	 * needs 0x34 or above to stay distinct.
	 */
	final static int STRING_DEFAULT_FLIP = 0x1b;
	
	/* port of SMS */
	final static int STRING_SMS_PORT = 0x2b;

	//screen params
	final static int PARAM_SCREEN_W = 240;
	/**
	 * The screen size is a constant 240 wide by 320 high.
	 */
	final static int PARAM_SCREEN_H = 320;
	
	final static int PARAM_SLEEP_TIMEOUT = 100;
	
	static final int PARAM_KEY_REPEATED_TIMEOUT = 200;
	
	//language parameters
	static final String STRING_LOCALES = "en,de,fr,es,it,pt,ru ";
	
	static final int STRING_LANGUAGES_TITLE = 0x1e;
//--JADKEYS
	final static int HISCORES_STRING_JAD_TABLE_KEY = 0x28;
	final static int HISCORES_STRING_JAD_SERVER_KEY = 0x33;
	final static int HISCORES_STRING_JAD_WAP_LINK_KEY = 0x32;	
	final static int MOREGAMES_STRING_JAD_MAIN_CATEGORY_KEY = 0x30;
	final static int MOREGAMES_STRING_JAD_CATEGORY_KEY = 0x1f;	
	final static int MOREGAMES_STRING_JAD_NAVIGATION_KEY = 0x2f;
	final static int MOREGAMES_STRING_JAD_SERVER_RES_KEY = 0x1c;
	final static int MOREGAMES_STRING_JAD_TELLAFRIEND_KEY = 0x1d;
	final static int MOREGAMES_STRING_JAD_CATELOGUE_VERSION_KEY = 0x25;
	final static int MOREGAMES_STRING_JAD_GOTO_KEY = 0x31;
	final static int MOREGAMES_STRING_JAD_IMPLEMENTATION_KEY = 0x22;
	
	final static int MOREGAMES_STRING_SCREENSHOT_SIZE = 0x23;
	final static int MOREGAMES_STRING_CONFIRM_NETWORK = 0x19;
	
	//timeout after which batteries are removed
	final static int MOREGAMES_PARAM_RECTANGLE_TIMEOUT = 800;
	
	//timeout to switch to arrows mode
	final static int MOREGAMES_PARAM_ARROWS_TIMEOUT = 400;
	final static int MOREGAMES_PARAM_MARGIN_GAP = 10;
	/**
	 * MOREGAMES_PARAM_USE_ONE_FONT is an int set to 0, not a boolean.
	 */
	final static int MOREGAMES_PARAM_USE_ONE_FONT = 0;
	
	//high scores info
	static final int HISCORES_STRING_ERROR_SETTINGS = 0x11;
	static final int HISCORES_STRING_ERROR_CONN_IN_PROGRESS = 0x01;
	static final int HISCORES_STRING_ERROR_CONNECTION = 0x0e;
	static final int HISCORES_STRING_ERROR_TIMEOUT = 0x0a;
	
	//SMS info
	static final int MOREGAMES_STRING_INCORRECT_SETTINGS = 0x0c;
	static final int MOREGAMES_STRING_SMS_MESSAGE_TITLE = 0x08;
	static final int MOREGAMES_STRING_SMS_MESSAGE_TEXT = 0x14;
	static final int MOREGAMES_STRING_SMS_MESSAGE_COST = 0x02;
	static final int MOREGAMES_STRING_SMS_SENDING = 0x12;
	static final int MOREGAMES_STRING_SMS_EXCEPTION = 0x18;
	static final int MOREGAMES_STRING_SMS_SENT = 0x16;
	
	//string param for "From"
	static final int MOREGAMES_STRING_FLIP = 0x15;
	
	//images and raw files
	static final int MOREGAMES_IMAGE_SMALL_BLACK = 0x0d;
	static final int MOREGAMES_IMAGE_SMALL_WHITE = 0x05;
	static final int MOREGAMES_IMAGE_BIG_BLACK = 0x17;
	static final int MOREGAMES_IMAGE_BIG_WHITE = 0x10;
	static final int MOREGAMES_IMAGE_BROKEN = 0x20;
	static final int MOREGAMES_IMAGE_TEXT_CORNERS = 0x1a;
	static final int MOREGAMES_IMAGE_BUTTON_CORNERS_DARK = 0x2a;
	static final int MOREGAMES_IMAGE_BUTTON_CORNERS_LIGHT = 0x21;
	static final int MOREGAMES_IMAGE_ARROWS_V = 0x26;
	static final int MOREGAMES_IMAGE_ARROWS_H = 0x27;
	static final int MOREGAMES_IMAGE_SOFTKEY_OK = 0x24;
	static final int MOREGAMES_IMAGE_SOFTKEY_BACK = 0x29;
	
	static final int MOREGAMES_IMAGE_PROGRESS_BAR = 0x2e;
	
	//read parameters
	static final int MOREGAMES_STRING_CONTENT_SIZE = 0x2d;
	
	//My games module
	static final int MOREGAMES_STRING_TELL_A_FRIEND = 0x09;
	static final int MOREGAMES_STRING_GMG_TITLE = 0x06;
	static final int MOREGAMES_STRING_DOWNLOAD_GAME = 0x13;
	
	//colors
	public static final int MOREGAMES_PARAM_COLOR_WHITE_FONT = 0xfcfcfc;
	/**
	 * Colors are 24-bit hex values; the white font 0xfcfcfc is a shade below the 0xffffff used for
	 * the white, border, background and softkey colors.
	 */
	public static final int MOREGAMES_PARAM_COLOR_BLACK_FONT = 0x000000;
	public static final int MOREGAMES_PARAM_COLOR_TEXT_BACKGROUND = 0x000000;
	public static final int MOREGAMES_PARAM_COLOR_TEXT_BORDER = 0xffffff;
	public static final int MOREGAMES_PARAM_COLOR_BACKGROUND = 0xffffff;
	public static final int MOREGAMES_PARAM_COLOR_FILL_TEXT = 0xe4e4e4;
	public static final int MOREGAMES_PARAM_COLOR_WHITE = 0xffffff;
	/**
	 * The press-5 border is 0, the same value as the black font and text background.
	 */
	public static final int MOREGAMES_PARAM_COLOR_PRESS_5_BORDER = 0;
	public static final int MOREGAMES_PARAM_COLOR_PRESS_5_BACKGROUND = 0xff0000; //red
	public static final int MOREGAMES_PARAM_COLOR_SOFTKEYS = 0xffffff;
	
	static final int MOREGAMES_RAW_SMALL = 0x07;
	static final int MOREGAMES_RAW_BIG = 0x0b;
	
	// static and dynamic categories
	static final int MOREGAMES_ARRAY_CATEGORIES = 0x02;
	/**
	 * The array IDs repeat values used elsewhere: 0x02 is also MOREGAMES_STRING_SMS_MESSAGE_COST
	 * and 0x01 is also HISCORES_STRING_ERROR_CONN_IN_PROGRESS.
	 */
	static final int MOREGAMES_ARRAY_GAMES = 0x01;
	
	static final int MOREGAMES_STRING_CONFIRM_EXIT = 0x04;
	
	final static String MOREGAMES_STRING_RES_FILE = "/gs_moregames.bin";
	final static String STRING_RESOURCES_FILE = "/gs_resources.bin";
	final static String STRING_ENCODING = "UTF-8";
	
	/**
	 * MOREGAMES_STRING_MOREGAMES_OFF and MOREGAMES_STRING_ONLINE_CATALOGUE_OFF both hold "off", so
	 * comparing a value against either gives the same answer.
	 */
	public final static String MOREGAMES_STRING_MOREGAMES_OFF = "off";
	
	static final String MOREGAMES_STRING_ONLINE_CATALOGUE_OFF = "off";
	
	static final String MOREGAMES_STRING_REQUEST_TYPE_WAP = "wap";
	static final String MOREGAMES_STRING_REQUEST_TYPE_STATIC = "static";
	
	static final int MOREGAMES_STRING_MESSAGE_GO_TO_BEGIN = 0x03;
	static final int MOREGAMES_STRING_MESSAGE_GO_TO_END = 0x0f;

        static final int ARRAY_LANGUAGES = 0x2c;

        /**
         * BACK_COLOR_WHEN_CANVAS_SWITCHES is 0, the same value as
         * MOREGAMES_PARAM_COLOR_BLACK_FONT.
         */
        static final int BACK_COLOR_WHEN_CANVAS_SWITCHES = 0;
}
