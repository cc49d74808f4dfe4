/*
 * Declares the services modules get from the hosting application (language, JAD attributes,
 * display, exit, URL launch, message drawing, SMS state notification) plus shared integer codes.
 */
package spl.gamestore.common;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
* Interface contains abstraction of GamesStore functionality
*/

public interface IGamesStore {

	public final static int HISCORES_MODULE = 1;
	public final static int MOREGAMES_MODULE = 0;
	public final static int SMSSENDER_MODULE = 2;
        
        /**
         * Request types, upload states and SMS states each count from 0, so a code is distinct
         * only within its own group.
         */
        public final static int HISCORES_SEND_SCORES = 0;
	public final static int HISCORES_REQUEST_NEAREST = 1;
	public final static int HISCORES_REQUEST_PORTION = 2;
        public final static int HISCORES_GOTO_WAP = 3;
	
        public final static int HISCORES_UPLOAD_IN_PROGRESS = 0;
	public final static int HISCORES_UPLOAD_OK = 1;
	public final static int HISCORES_UPLOAD_ERROR_CONNECTION = 2;
	public final static int HISCORES_UPLOAD_ERROR_SETTINGS = 3;
        public final static int HISCORES_UPLOAD_ERROR_TIMEOUT = 4;
        public final static int HISCORES_NO_UPLOAD = 5;
	
	public final static int SMS_SEND_IN_PROGRESS = 0;
	/**
	 * SMSSenderModule sets SMS_SEND_OK after a send without exception and SMS_SEND_EXCEPTION after
	 * any exception.
	 */
	public final static int SMS_SEND_OK = 1;
	public final static int SMS_SEND_EXCEPTION = 2;
	public final static int SMS_NO_SENDING = 3;
        
        public abstract String getLanguage();
        public abstract String getJadAttribute(String name);
        public abstract Display getDisplay();
        public abstract void terminateApp();
        public abstract void connectBuyURI(String aURL); 
        public abstract void drawMessage(Graphics g, String message, boolean isWaitAny, boolean isBlackFont);
        /** state is one of the SMS_SEND_* codes above. */
        public abstract void notifySMSState(int state);
}
