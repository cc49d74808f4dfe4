/*
 * Base class for the store's modules: subclasses implement initActive, initState, destroy and
 * isEnabled, and override whichever empty hooks for painting, keys, pointer, timer, commands and
 * SMS callbacks they need. setState is the entry for state changes; it runs initState and then
 * asks GameStore to repaint.
 */
package spl.gamestore.common;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Basic class for abstract module
 * 
 */

public abstract class Module implements Resources{
	
	public byte state = -1;
	
	public abstract boolean initActive(Object[] params);
	public abstract void initState(byte state);
	public abstract void destroy();
	
	public String getName() {
		return getClass().getName();
	}
	
	protected Module() {
		
	}
	
	/**
	 * Returns the key unchanged unless a subclass overrides it.
	 */
	public String getModuleValue(String key) {
		return key;
	}
	
	public Object paramRequest(byte paramIndex) {
		return null;
	}
	
	public void timerCallback() {}
        
	public void smsSenderCallback(int callStatus) {}
	
	public void paint(Graphics g) {}
	
	public void keyPressed(int keyCode) {}
	
	public void keyRepeated(int keyCode) {}
	
	public void cycle() {}
	
	public void commandAction(Command cmd) {}
	public String getString(int index) {return null;};	 
	
	protected void pointerDragged(int x, int y) {}
	protected void pointerPressed(int x, int y) {}

	/**
	 * Synchronized on the module, so concurrent setState calls on one module don't overlap;
	 * initState runs before the repaint requests, so painting sees the new state.
	 */
	public synchronized void setState(byte state)	{
		initState(state);
		
		GameStore.instance.repaint();
		GameStore.instance.serviceRepaints();
		
	}
	
	public boolean needPaint() {
		return false;
	}
	
	public abstract boolean isEnabled();
	
	/**
	 * -100 is the default for modules that report no result; SMSSenderModule overrides it with its
	 * status.
	 */
	public int getOperationResult(){
		return -100;
	}

	public boolean useTimer() {
		return false;
	}

}
