/*
 * Groups platform switches as boolean constants that classes pick up by implementing the
 * interface, as SMSSenderModule and PlatformRequestThread do. Each field is implicitly public,
 * static and final, so its value is fixed here and can't change at run time.
 */
package spl.gamestore.common;

/**
 * Platform-dependent parameters as static constants.
 */
public interface Params {
	
	public final boolean connectByUrlInSeparateThread = false;
        

	public final boolean launchBrowserFromApp = false;
	
	public final boolean dontUseSkip = false;

	public final boolean dontRepaintDuringHttp = false;
	
	public final boolean midp1 = false;
	
	public final boolean debug = false;
	
	public final boolean touchScreen = false;
	
        public final boolean textMode = false;
        
	public final boolean gmgLocalVersion = false;
	
	/** If true, reverses order of softkeys (left-to-right --> right-to-left. */
	public final boolean swapSoftkeys = false;

	public final boolean disableTellAFriend = false;
	
	public final boolean systemFont = false;
	
	public final boolean absKeyCodes = false;
	
	public final boolean blinkingDisplay = false;
	
	public final boolean backBuffer = false;
	
	public final boolean browserNotWork = false;

	/**
	 * readUsingReadUTF and canvasSwithesIssue are the only switches set to true.
	 */
	public final boolean readUsingReadUTF = true;
	
	public final boolean canvasSwithesIssue = true;

	
}
