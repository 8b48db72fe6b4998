/*
 * Builds no schema itself. Instead it makes sure a prebuilt SQLite file exists in the app's
 * database directory and opens that file directly. The default constructor uses the name from
 * CommonUtilities.getDBName and copies the file from the external storage root. The two-argument
 * constructor uses "alldb.sqlite" and copies it from assets. The expected order is createDataBase
 * to copy a missing file, then openDataBase, and close releases both handles. DB_NAME, DB_PATH and
 * isAllDb are static, so each construction changes the paths used by every instance.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("SdCardPath")
public class DataBaseHelper extends SQLiteOpenHelper{
 
      //The Android's default system path of your application database.
    private static String DB_PATH = "";
     
    private static String DB_NAME = "";
    private static String Alldb="alldb.sqlite";
    /**
     * Built on the first getInstance call with the application context. Later calls return it
     * unchanged, even if the mode has since switched.
     */
    private static  DataBaseHelper sInstance;
 
    private SQLiteDatabase mDataBase; 
 
    private final Context mContext; 
    /**
     * A non-empty value selects asset mode. The default constructor resets it to "".
     */
    private static String isAllDb="";
  
    public DataBaseHelper(Context context) { 
    	// Version 1 with an empty onUpgrade, so the helper never migrates the file.
    	super(context, CommonUtilities.getDBName(context), null, 1); 
    	DB_NAME=getDatabaseName();
   
        // The parent directory of the database path plus "/", so DB_PATH + DB_NAME is the full
        // file path.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.mContext = context; 
        isAllDb="";
        
    } 	
    
    public DataBaseHelper(Context context,String AllDB) { 
    	super(context, Alldb, null, 1);    	
        DB_NAME=Alldb;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.mContext = context;
        isAllDb=AllDB; 
    }
    
    public static DataBaseHelper getInstance(Context context) { 
    	 
        if (sInstance == null) {
        	// The mode follows whichever constructor ran most recently before the first call.
        	if(isAllDb.length()==0){
        		sInstance = new DataBaseHelper(context.getApplicationContext());
        	}
        	else
        	{
        		sInstance = new DataBaseHelper(context.getApplicationContext(), Alldb);
        	}
             
        } 
        return sInstance; 
    } 
    
    public String getDBName()
    {
    	return DB_NAME;
    }
 
    public void createDataBase() throws IOException{ 
    	// Only the file's existence is checked. An existing file is never replaced, so a changed
    	// source copy is not picked up while the old file remains.
    	boolean dbExist = checkDataBase(); 
    	if(!dbExist){	 
 
        	try { 
        		// Opening and closing through the helper creates the databases directory and file
        		// that FileOutputStream needs, and copyDataBase then overwrites them. If this
        		// throws, a copy is tried in the catch block, and either way a copy runs
        		// afterward.
        		this.getReadableDatabase().close(); 
        	} 
        	catch (Exception e) { 
        		copyDataBase();
        	} 
 
        	try { 
        		copyDataBase();
        	} 
        	catch (IOException mIOException) { 
        		// Rewrapped as unchecked. An IOException from the copy inside the earlier catch
        		// leaves as the declared IOException instead.
        		throw new RuntimeException(mIOException); 
        	} 
        } 
 
    } 
 
    //Check that the database exists here: /data/data/your package/databases/Da Name
    private boolean checkDataBase(){ 
    	File dbFile = new File(DB_PATH + DB_NAME); 
    	return dbFile.exists(); 
    } 
 
    
    /**
     * Copies in 1024-byte chunks until read returns 0 or -1.
     */
    private void copyDataBase() throws IOException{ 
    	
    	if(isAllDb.length()==0)
    	{
    	
	    	// Expects a file named DB_NAME at the external storage root. FileInputStream throws
	    	// FileNotFoundException if it is absent.
	    	File file = new File(Environment.getExternalStorageDirectory().toString()+"/"+DB_NAME);  
	        FileInputStream mInput  = new FileInputStream(file);     
	         
	        String outFileName = DB_PATH + DB_NAME;
	        OutputStream mOutput = new FileOutputStream(outFileName); 
	        byte[] mBuffer = new byte[1024]; 
	        int mLength; 
	        
	        while ((mLength = mInput.read(mBuffer)) > 0){ 
	        	mOutput.write(mBuffer, 0, mLength); 
	        }  
          
	        mOutput.flush(); 
            mOutput.close(); 
            mInput.close(); 
    	}
    	else
    	{
	    	// The asset must carry the same name as DB_NAME.
	    	InputStream myInput = mContext.getAssets().open(DB_NAME); 
	         
	        String outFileName = DB_PATH + DB_NAME; 
	        OutputStream myOutput = new FileOutputStream(outFileName); 
	        byte[] buffer = new byte[1024]; 
	        int length; 
	      
	        while ((length = myInput.read(buffer))>0){ 
	         myOutput.write(buffer, 0, length); 
	        } 
	        //Close the streams 
	        myOutput.flush(); 
	        myOutput.close(); 
	        myInput.close();
    	}
 
    } 
 
    public boolean openDataBase() throws SQLException{ 
        String mPath = DB_PATH + DB_NAME; 
        // NO_LOCALIZED_COLLATORS without OPEN_READONLY opens the file read-write. Failure surfaces
        // as an exception, not a false return. openDataBaseWrite below behaves identically.
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
        return mDataBase != null;  
    }
    
    
    public boolean openDataBaseWrite() throws SQLException{ 
        String mPath = DB_PATH + DB_NAME; 
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
        return mDataBase != null;  
    }
 
    @Override
    public synchronized void close() { 
        // mDataBase is set only by the two open methods, so it stays null if neither ran.
        if(mDataBase != null) 
  	mDataBase.close(); 
        super.close(); 
 
    } 
    /**
     * Left empty because the copied file already carries the schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {} 
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {} 
    
    @Override
    public void onOpen(SQLiteDatabase db) {} 
 
    public Context getmContext() {
		return mContext;
	}

}
