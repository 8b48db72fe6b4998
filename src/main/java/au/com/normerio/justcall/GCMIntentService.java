/*
 * Receives push messages through the GCM base service and turns them into system notifications
 * that open NotifyNews. onRegistered and onUnregistered pass the registration id to
 * ServerUtilities, using the name and email held statically in MainActivity. onMessage reads the
 * "price" and "imageurl" extras. With an image URL it downloads the picture to a file through
 * getBitmap, downsamples it in decodeFile and posts a big-picture notification; without one it
 * posts a plain text notification. Both builders split a "CID:" suffix off the text into a company
 * id and share the static counter numMessages.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("SdCardPath")
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Shared static handle; only the text-only builder assigns it, just before cancelling and
	 * posting.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Never changed, so every text-only notification is posted under the same id and replaces the
	 * previous one.
	 */
	private static int notificationID = 0;
	/**
	 * Used as a PendingIntent request code, as the badge number and as the image notification id;
	 * the text builder advances it by two per call, the image builder by one.
	 */
	private static int numMessages = 0;

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Any failure from the server call is swallowed, so this callback never throws.
		try {
			ServerUtilities.register(context, MainActivity.name,
					MainActivity.email, registrationId);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		try {
			ServerUtilities.unregister(context, registrationId);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// Both values stay null when the extras or the key are absent, because trim() on a null
		// result throws and the empty catch leaves the variable unset.
		String message = null;
		String imageurl = null;
		try {
			message = intent.getExtras().getString("price").trim();
		} catch (Exception e) {
		}
		try {
			imageurl = intent.getExtras().getString("imageurl").trim();
		} catch (Exception e) {
		}

		// An image URL takes priority even when message is null; the image builder then downloads
		// the picture but posts nothing.
		if (imageurl != null) {//Start with image
			generateNotification(context, message, imageurl);
		} else {//Start without image
			
			// Text messages ending in "Registering!" are dropped and never shown.
			if (message != null && !message.endsWith("Registering!")) {

				generateNotification(context, message);
				
			}
		}

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

		// Text comes from the gcm_deleted string resource with the number of discarded messages
		// filled in.
		String message = getString(R.string.gcm_deleted, total);

		generateNotification(context, message);

	}

	@Override
	public void onError(Context context, String errorId) {

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Text notification: messages starting with "News" keep company id "0" and their full text;
	 * any other message is split on "CID:". The resulting company id, text and an empty imageurl
	 * replace the intent's extras for NotifyNews.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		final String title = context.getString(R.string.app_name);
		Intent intent = new Intent(context, NotifyNews.class);
		String companyid = "0";
		if (message != null) {
			if (message.startsWith("News")) {
				
				try {
					Bundle x = new Bundle();
					x.putString("companyid", companyid);
					x.putString("msg", message);
					x.putString("imageurl", "");
					intent.replaceExtras(x);
				} catch (Exception e) {}
			} else {

				// Example: "Sale todayCID:42" gives ["Sale today", "42"], so the text becomes
				// "Sale today" and companyid "42"; with no marker the whole text stays and
				// companyid is "0". With two markers, only the part between them becomes the id.
				String[] msg = message.split("CID:");
				message = msg[0];
				if (msg.length>1) {
					companyid = msg[1];
				}else {
					companyid = "0";
				}
				
				try {
					Bundle x = new Bundle();
					x.putString("companyid", companyid);
					x.putString("msg", message);
					x.putString("imageurl", "");
					intent.replaceExtras(x);
				} catch (Exception e) {}

			}
			
			// A new request code on each call makes each PendingIntent distinct, so
			// FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier one.
			PendingIntent pIntent = PendingIntent.getActivity(context,
					numMessages++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification noti = new NotificationCompat.Builder(context)
					.setContentTitle(title).setContentText(message)
					.setTicker("Message from " + title).setSmallIcon(icon)
					.setContentIntent(pIntent).build();
			try {
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Clears every notification from this app, image ones included, so only the newest
				// text notification remains visible.
				mNotificationManager.cancelAll();
				// Reapplies title, text and tap intent directly on the already built notification.
				noti.setLatestEventInfo(context, title, message, pIntent);
				// Example: starting from 0, the request code above is 0 and leaves the counter at
				// 1; this pre-increment then makes it 2, so the badge shows 2.
				noti.number = ++numMessages;
				noti.defaults |= Notification.DEFAULT_SOUND;
				noti.defaults |= Notification.DEFAULT_LIGHTS;
				noti.defaults |= Notification.DEFAULT_VIBRATE;
				// hide the notification after its selected
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(notificationID, noti);
			} catch (Exception e) {
			}
		
		}

	}

	/**
	 * Image notification: the download runs before the null check on message, and a failed
	 * download leaves bigicon1 null, which is passed unchanged as both the large icon and the big
	 * picture.
	 */
	private static void generateNotification(Context context, String message, String imageurl) {
		int icon = R.drawable.ic_launcher;
		final String title = context.getString(R.string.app_name);
		Bitmap bigicon1 = null;
		try {
			bigicon1 = getBitmap(imageurl, context);
		} catch (Exception e) {}
		Intent intent = new Intent(context, NotifyNews.class);
		String companyid = "0";
		if (message != null) {
			if (message.startsWith("News")) {
				
				try {
					Bundle x = new Bundle();
					x.putString("companyid", companyid);
					x.putString("msg", message);
					x.putString("imageurl", imageurl);
					intent.replaceExtras(x);
				} catch (Exception e) {}
				
			} else {
				
				
				
				// Same "CID:" split as the text-only builder, e.g. "OfferCID:7" gives text "Offer"
				// and company id "7".
				String[] msg = message.split("CID:");
				message = msg[0];
				if (msg.length>1) {
					companyid = msg[1];
				}else {
					companyid = "0";
				}
				
				try {
					Bundle x = new Bundle();
					x.putString("companyid", companyid);
					x.putString("msg", message);
					x.putString("imageurl", imageurl);
					intent.replaceExtras(x);
				} catch (Exception e) {}
				

			}
			
			// Auto-cancel removes the notification once it is tapped.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		    .setContentTitle(title)
		    .setContentText(message).setSubText("Tap to view in detail")
		    .setSmallIcon(icon)
		    .setLargeIcon(bigicon1)
		    .setAutoCancel(true);
			
			NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
			bigPicStyle.bigPicture(bigicon1);
			bigPicStyle.setBigContentTitle(title);
			mBuilder.setStyle(bigPicStyle);
			
			// Combines lights, vibration and sound into one defaults mask.
			int defaults = 0;
	        defaults = defaults | Notification.DEFAULT_LIGHTS;
	        defaults = defaults | Notification.DEFAULT_VIBRATE;
	        defaults = defaults | Notification.DEFAULT_SOUND;
	        mBuilder.setDefaults(defaults);
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(MainActivity.class);
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(intent);
			// The counter is read here and incremented only at notify, so the request code and
			// notification id are the same number, e.g. both 3. Each image notification therefore
			// gets its own slot and stays alongside earlier ones.
			PendingIntent resultPendingIntent =
			        stackBuilder.getPendingIntent(
			            numMessages,
			            PendingIntent.FLAG_UPDATE_CURRENT
			        );
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(numMessages++, mBuilder.build());
		
		}

	}
	
	/**
	 * Takes the text after the last '/' as the file name, e.g. ".../img/a.jpg" gives "a.jpg". The
	 * file goes under external storage when it is mounted, otherwise under the app's data
	 * directory. Any exception returns null before decoding is tried.
	 */
	private static Bitmap getBitmap(String imageurl, Context context) throws IOException {
		String fileName = "";

		File outFile = null;
		Bitmap bitmap = null;

		try {
			fileName = imageurl.substring(imageurl.lastIndexOf('/') + 1,
					imageurl.length());

			if (isMemoryExists()) {
				outFile = new File(Environment.getExternalStorageDirectory()
						+ "/listings.example/tourist", fileName);
			} else {
				outFile = new File("/data/data/" + context.getPackageName()
						+ "/listings.example/tourist", fileName);
			}

			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				// If imageByter returns null, write throws a NullPointerException, which the
				// generic catch turns into a null result.
				fos.write(imageByter(imageurl));
			} finally {
				fos.close();
			}
			// An empty file after the first write triggers exactly one more download and write.
			if (outFile.length() <= 0) {
				fos = new FileOutputStream(outFile);
				try {
					fos.write(imageByter(imageurl));
				} finally {
					fos.close();
				}
			}

			
		} catch (IOException e) {
			return bitmap;
		} catch (Exception e) {
			return bitmap;
		}

		bitmap = decodeFile(outFile);
		return bitmap;
	}

	/**
	 * Reads the URL's content stream in 1024-byte chunks into memory; any failure, including a
	 * ClassCastException when the content is not a stream, returns null.
	 */
	protected static byte[] imageByter(String strurl) {
		try {
			URL url = new URL(strurl);
			InputStream is = (InputStream) url.getContent();
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while (true) {
				int bytesRead = is.read(buffer);
				if (bytesRead == -1) {
					break;
				}
				output.write(buffer, 0, bytesRead);
			}

			return output.toByteArray();
		} catch (MalformedURLException e) {
			
		} catch (IOException e) {
			
		} catch (Exception e) {
			
		}
		return null;
	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount or absent card gives false.
	 */
	protected static boolean isMemoryExists() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

		boolean path = false;
		if (isSDPresent) {
			path = true;
		} else {
			path = false;
		}

		return path;
	}

	/**
	 * The first pass reads only the bounds. The scale doubles while both halved sides stay at
	 * least 100. Example: 800x600 becomes 400x300 (scale 2), then 200x150 (scale 4); halving again
	 * gives 75 < 100, so the image decodes at about 200x150. A missing file returns null.
	 */
	private static Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// A failed bounds decode leaves outWidth at -1; -1/2 is 0, so the loop stops at
				// once with scale 1.
				if (width_tmp / 2 < 100 || height_tmp / 2 < 100) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inScaled = true;
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null,
					o2);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

}
