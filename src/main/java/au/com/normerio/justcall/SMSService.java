/*
 * Builds one text message from the intent's extras and sends it as a multipart SMS to each
 * non-null number in the "PHONENO" array. The "TYPE" extra chooses how the text is built: a user
 * message plus a fixed suffix, a fixed app description, a company card assembled by setSMS from a
 * serialized map, or a name and helpline line. An unrecognised type sends whatever the message
 * field already holds.
 */
package au.com.normerio.justcall;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SMSService extends IntentService {
	
	/**
	 * Set at the start of every onHandleIntent, before any send.
	 */
	SmsManager smsManager;
    /**
     * A field, not a local, so a LIST intent without "MSG" sends the value left by the previous
     * intent handled by this instance, or this initial text.
     */
    String message="callkerala test message";
    String []phoneNumber;
    int noOfMessages;
    String type;
    String sms=null;
    HashMap<String, Object> company;
	
	 public SMSService() {
	        super("SMSService");
	        
	 }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		smsManager = SmsManager.getDefault();
		
		//gettype
		final Bundle extras      = intent.getExtras();
		 company = new HashMap<String, Object>();
		type=extras.getString("TYPE");
		phoneNumber= extras.getStringArray("PHONENO");
		// "TYPE" must be present, since each branch calls equals on it.
		if(type.equals("LIST")){
			sms=extras.getString("MSG");
			if(sms!=null)
				message=sms+"\n"+getResources().getString(R.string.tellAYC);
			}
		else if (type.equals("TELL_CALLUAE")){
			   message=getResources().getString(R.string.tellAbout);
			}
		else if (type.equals("TELL_COMPANY")) {
			// setSMS reads the company field, so the map must be assigned before the call.
			company =  (HashMap<String, Object>) extras.getSerializable("COMPANYSMS");
			message=setSMS();
		}
		else if (type.equals("TOURIST")) {
			final String tbusName     = extras.getString("NAME");
			final String tpotContact  = extras.getString("NO");
			message=tbusName+ "\n";
			if(tpotContact != null)
				message = message+ "Helpline: "+tpotContact+"\n";
			else
				message = message+ "Helpline: "+"NA"+"\n";
			message = message+"\n"+getResources().getString(R.string.tellBrief);
		}
		 // Counts recipients, not SMS parts; each recipient may receive several parts.
		 noOfMessages=phoneNumber.length;
		 
		Log.e("SMS", noOfMessages+" "+message);
		for(int i=0;i<noOfMessages;i++)
		{
		 if(phoneNumber[i]!=null){
			Log.e("SMS", phoneNumber[i]+" "+message);
			// divideMessage splits the text into chunks that each fit one SMS; with null sent and
			// delivery intents, no result is reported back.
			ArrayList<String> parts = smsManager.divideMessage(message);
			smsManager.sendMultipartTextMessage(phoneNumber[i], null, parts, null, null);
		 }
		}
		
	}
	
	/**
	 * Each of the five keys must be in the map, because toString is called on every value. Trimmed
	 * values that are empty are skipped. For example, NAME "Acme ", ADDRESS "", PHONE "123", MAIL
	 * "", WEBSITE "" gives "Acme\n123\n" followed by a blank line and the tellBrief text. The
	 * result is also stored in the message field.
	 */
	private String setSMS(){
	
		
		String tbusName  = company.get("NAME").toString().trim();
		String tbusInfo = company.get("ADDRESS").toString().trim();
		String tpotContact = company.get("PHONE").toString().trim();
		String mail = company.get("MAIL").toString().trim();
		String webSite = company.get("WEBSITE").toString().trim();
		
		message="";
		if(tbusName.length()>0)
			message=tbusName+"\n";
		if(tbusInfo.length()>0)
			message=message+tbusInfo+"\n";
		if(tpotContact.length()>0)
			message=message+tpotContact+"\n";
		if(mail.length()>0)
			message=message+mail+"\n";
		if(webSite.length()>0)
			message=message+webSite+"\n";
		message=message+"\n"+getResources().getString(R.string.tellBrief);
		return message;
	}
}
