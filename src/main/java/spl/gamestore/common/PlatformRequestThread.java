/*
 * Runnable that asks GameStore.instance.parent to open targetURL through connectBuyURI, catching
 * any Throwable and recording it in thrownDuringConnect instead of letting it end the thread.
 */
package spl.gamestore.common;

public class PlatformRequestThread implements Runnable, Params {
	
	//members
	String targetURL;
	boolean thrownDuringConnect = false;
	
	public PlatformRequestThread(String url) {
		this.targetURL = url;
	}
	
	public void run() {
		try {		
			GameStore.instance.parent.connectBuyURI(targetURL);
			
		}catch (Throwable e) {
			
			thrownDuringConnect = true;
		}
		
	}
	

}
