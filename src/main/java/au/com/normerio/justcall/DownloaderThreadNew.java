/*
 * Downloads one URL to a file on a worker thread and reports each stage to the owning
 * DownloadDatabase through its activityHandler: connecting started, download started with the size
 * in KB and the file name, progress in KB, then complete or an error string. The file goes to
 * external storage when isMemoryExists() is true, otherwise to the app's files directory. The loop
 * stops when the expected byte count is reached or the stream ends. A short read, a bad URL or a
 * failed open or write produces an error message instead of the completion message.
 */
package au.com.normerio.justcall;

import android.os.Environment;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThreadNew extends Thread {
	
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;
	
	/**
	 * Loop condition for the copy loop; clearing it ends the download after the current read.
	 */
	boolean downloading = true;
	
    private String downloadUrl = "";
    
    private DownloadDatabase parentActivity;
    
    /**
     * A null URL leaves downloadUrl as the empty string, so new URL later fails and takes the
     * bad-URL error path.
     */
    public DownloaderThreadNew(DownloadDatabase inParentActivity, String inUrl) {
    	
        if (inUrl != null) {
        	downloadUrl = inUrl;
        }
        parentActivity = inParentActivity;
        
    }
    
    public void run()
    {    	
		// An interrupt during this pause is only printed, so the thread goes on to connect.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	
    	// connecting started
    	Message msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
        parentActivity.activityHandler.sendMessage(msg); 
        
        
        try
        {
            URL url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);
            // Content length is -1 when the server does not give one; the loop and the final size
            // check both allow for that.
            int fileSize = conn.getContentLength();
            
            //obtain filename
            int lastSlash = url.toString().lastIndexOf('/');
            String fileName = "file.bin";
            if (lastSlash >=0) {
            	fileName = url.toString().substring(lastSlash + 1);
            }
            if (fileName.equals("")) {
            	fileName = "file.bin";
            }
            
            // Integer division, so 5000 bytes reports 4 KB and an unknown size of -1 reports 0.
            int fileSizeInKB = fileSize / 1024;
            // download info available
            msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_DOWNLOAD_STARTED, fileSizeInKB, 0, fileName);
            parentActivity.activityHandler.sendMessage(msg);
            
            BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());
            
            File outFile;
            
            if(parentActivity.isMemoryExists()){
            	outFile = new File(Environment.getExternalStorageDirectory().toString(), "/" + fileName);
            }else{
            	outFile = new File(parentActivity.getFilesDir(), "/" + fileName);
            }
            
            FileOutputStream fileStream = new FileOutputStream(outFile);
            BufferedOutputStream outStream = new BufferedOutputStream(fileStream,  DOWNLOAD_BUFFER_SIZE);
            byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
            int totalRead = 0;
            while (downloading) {
            	// a size of -1 (no length given) reads until the stream ends
            	if (fileSize >= 0 && fileSize - totalRead <= DOWNLOAD_BUFFER_SIZE) {
            		data = new byte[fileSize - totalRead];
            	}
            	int bytesRead = inStream.read(data, 0, data.length);
            	if (bytesRead >= 0) {
            		outStream.write(data, 0, bytesRead);
            		totalRead += bytesRead;
            		int totalReadInKB = totalRead / 1024;
            		// update progress bar
            		msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB , 0);
                	parentActivity.activityHandler.sendMessage(msg);
            	} else {
            		// stream ended: short of the expected size, or the whole of an unknown one
            		downloading = false;
            	}
            	// Ends the loop as soon as the expected size is reached, without waiting for end
            	// of stream.
            	if (totalRead == fileSize) { 
            		downloading = false;
            	}
            }
            outStream.close();
            fileStream.close();
            inStream.close();
            
            // An interrupted download sends no message; the partial file is removed and
            // parentActivity.deleteFile() is called.
            if (this.isInterrupted()) {
            	downloading = false;
            	parentActivity.deleteFile();
            	outFile.delete();
            	return;
            }
            
            // Only a known size can fail here, because when fileSize is -1 no count is below it.
            if (totalRead < fileSize) {
            	String errMsg = parentActivity.getString(R.string.error_nosignal_internet);
            	// show error
            	msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
                parentActivity.activityHandler.sendMessage(msg);
                outFile.delete();
                return;
            }
            // download complete
            msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_DOWNLOAD_COMPLETE);
            parentActivity.activityHandler.sendMessage(msg); 
        }
        catch (MalformedURLException e) 
        {
        	String errMsg = parentActivity.getString(R.string.error_message_bad_url);
        	msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
            parentActivity.activityHandler.sendMessage(msg);
        }
        catch (FileNotFoundException e) 
        {        	
        	String errMsg = parentActivity.getString(R.string.error_message_file_not_found);
        	msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
            parentActivity.activityHandler.sendMessage(msg);
        }
        catch (Exception e) 
        {
        	String errMsg = parentActivity.getString(R.string.error_message_general);
        	msg = Message.obtain(parentActivity.activityHandler, DownloadDatabase.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
            parentActivity.activityHandler.sendMessage(msg);
        }
    }
    
}
