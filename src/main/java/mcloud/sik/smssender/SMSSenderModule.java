package mcloud.sik.smssender;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import spl.gamestore.common.GameStore;
import spl.gamestore.common.IGamesStore;
import spl.gamestore.common.Module;
import spl.gamestore.common.Params;
import spl.gamestore.common.Resources;

/**
 * This module sends SMS message in separate thread
 * 
 */
public class SMSSenderModule extends Module implements Runnable, Params, Resources{
	
	public static final int SMS_SENDING_TIMEOUT = 10000;
	
	//Parameters
	private String smsNumber = "";
	private String smsMessage = "";
	private int callingModule;
	
	//Results
	private String message;
	private int status;
	
	//param ID
	private final byte PARAM_CALL_MODULE = 0;
	private final byte PARAM_SMS_NUMBER = 1;
	private final byte PARAM_SMS_MESSAGE = 2;
	
	// states
	private byte STATE_SENDING = 0;
        private boolean callbackOldStyle = true;
	
	public boolean initActive(Object[] params) {
		// Parameters are taken only when exactly three are given: an Integer module index, the
		// number and the text; otherwise the earlier values stay, initially empty strings and
		// module 0.
		if (params != null && params.length == 3) {
			callingModule = ((Integer)params[PARAM_CALL_MODULE]).intValue();
			smsNumber = (String)params[PARAM_SMS_NUMBER];
			smsMessage = (String)params[PARAM_SMS_MESSAGE];
		}
		
		// Goes through Module.setState so the thread starts in initState and a repaint follows;
		// returns true even when params were ignored.
		setState(STATE_SENDING);
		
		return true;
	}
		
	public void run(){
		sendSMS(smsNumber, smsMessage);
	}
	
	public void initState(byte state){
		// Every call with STATE_SENDING starts a new thread, so each such setState sends the
		// message again.
		if(state == STATE_SENDING){
			new Thread(this).start();
		}
	}
	
	public void destroy() {}
	
	private MessageConnection openConn(String connectionURL)
	throws Exception {
		return (MessageConnection)Connector.open(connectionURL);
	}
	
	public void sendPartOfSMS(final MessageConnection conn, 
							final String part)
	throws Exception 
	{ 
	  
	  TextMessage message = (TextMessage)conn.newMessage( 
															MessageConnection.TEXT_MESSAGE); 
	  message.setPayloadText(part); 
	 
	  // A segment count of 0 counts as failure: after sleeping SMS_SENDING_TIMEOUT/5 = 2000 ms the
	  // method throws, which sendSMS turns into SMS_SEND_EXCEPTION.
	  int numOfMessages = conn.numberOfSegments(message); 
	  if (numOfMessages == 0) { 
		try {
			Thread.sleep(SMS_SENDING_TIMEOUT/5);
		} catch (InterruptedException e) {}
		  
		throw new Exception("numberOfSegments = 0"); 
	  } else { 
	 
			conn.send(message);
	  } 
	} 
		
	public void sendSMS (String phone, String sms) {
	     		     
		String address = "sms://" + phone;        
	     
		MessageConnection connection = null;         
		
		try{
			connection = openConn(address); 
	 		sendPartOfSMS(connection, sms);
	 		
	 		// sent successfully
	 		status = IGamesStore.SMS_SEND_OK;
	 		
		}catch(Exception e){
			
			// sending failed
			status = IGamesStore.SMS_SEND_EXCEPTION;
			// The message field changes only on failure, so after a failed send and then a
			// successful one it still holds the old failure text.
			message = e.getMessage();
        	
		}finally{
			// Close errors are swallowed so the status from the send is kept and the callback
			// still runs.
			try{
				if(connection != null)
					connection.close();
			}catch(Exception e){
				//cannot close connection
			}
		}
		
		// Success and failure go to the same callback, chosen by callbackOldStyle.
		if (callbackOldStyle)
			GameStore.instance.getModule(callingModule).smsSenderCallback(status);
		else
			GameStore.instance.getHardware().notifySMSState(status);
	}
	
	public boolean isEnabled() {
		return true;
	}
	
	public int getOperationResult() {
		return status;
	}
	
	public String getOperationDetails() {
		return message;
	}
	
	public void setCallingModule(int module) {
		callingModule = module;
	}
    
    public void setCallbackOldStyle(boolean change){
            callbackOldStyle = change;
    }
}
