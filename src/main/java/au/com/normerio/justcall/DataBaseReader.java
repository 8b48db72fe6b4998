/*
 * Wraps one SQLite database opened through DataBaseHelper and turns its listing tables (companies,
 * categories, entertainment services, brand dealers, tourist places, emergency services, events,
 * deals, banners, notifications and app entries) into cursors, lists and small holder objects for
 * the app's screens. The calls must come in this order: construct, optionally createDatabase, then
 * open or openWrite to set the shared mDb handle, then any query or write, then close. Most
 * methods build their SQL by string concatenation, with escapeQuotes doubling quotes in free
 * search text; only a few bind parameters. Autocomplete methods hand their cursor to the caller
 * and mostly swap an empty result for a single "Sorry! Refine Your Search!" row, while most list
 * methods catch exceptions and return empty or partial lists. Several methods share the instance
 * field sql, and DB_PATH and DB_NAME are static, so all instances share them.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lint checks for hard-coded SD card paths and for default-locale string calls are silenced for
 * the whole class; the second covers calls such as pop.toLowerCase() in
 * getAutocompletePopularCategory, which lower-cases with the device's default locale.
 */
@SuppressLint({ "SdCardPath", "DefaultLocale" })
public class DataBaseReader {
 
        protected static final String TAG = "DataBaseReader";

        // Static, so every instance shares one value: each constructor overwrites it, and
        // checkDataBase reads whatever the most recently built instance stored. It ends with a
        // slash so DB_NAME can be appended directly.
        private static String DB_PATH = "";
 
        // Static as well and set by both constructors, either from the helper's reported name or
        // from the name passed in; checkDataBase joins it to DB_PATH to find the file.
        private static String DB_NAME = "";
 
        // The handle every query and write goes through. It stays null until open or openWrite
        // assigns it, so one of them must run first. Before then, methods with a narrow catch
        // throw NullPointerException, and methods that catch Exception just return empty results.
        private SQLiteDatabase mDb;
        // Created once per instance in the constructor; createDatabase, open, openWrite, close and
        // getDBName all delegate to it.
        private DataBaseHelper mDbHelper;
        private final Context mContext;
        // Query text shared by getCompanyCategoryId, getAllTouristPlaceIds,
        // getAllCompaniesofCategory, AllTouristPlaces, AllHotels, EmergencyPublicService and
        // AllEmergencyServices, none of which are synchronized. The other query methods declare a
        // local sql or Sql that shadows it.
        String sql="";
		String timenow;
        /**
         * Constructor Takes and keeps a reference of the passed context in order to access to the
         * application assets and resources.
         *
         * @param context
         */
        public DataBaseReader(Context context) {
            mContext = context;
            mDbHelper = new DataBaseHelper(mContext);
            // DB_NAME is taken from the helper, so the DB_PATH computed next is the folder of that
            // same file.
            DB_NAME = mDbHelper.getDBName();
            // The folder SQLiteOpenHelper opens its files in.
            DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        }
        
        /**
         * Constructor Takes and keeps a reference of the passed context in order to access to the
         * application assets and resources.
         *
         * @param context
         */
        public DataBaseReader(Context context, String AllDB) {
            mContext = context;
            // The helper is built for the named database and DB_NAME is set straight from the
            // argument. Instances for different files can coexist, but the static DB_NAME and
            // DB_PATH then follow whichever instance was built last.
            mDbHelper = new DataBaseHelper(mContext,AllDB);
            DB_NAME=AllDB;
            DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        }
 
        /**
         * Create the database
         *
         * @return
         * @throws SQLException
         */
        public DataBaseReader createDatabase() throws SQLException {
            // The helper's IOException is wrapped in an unchecked RuntimeException, so callers
            // need no checked handler. The reader itself is returned for chaining, e.g. new
            // DataBaseReader(ctx).createDatabase().open().
            try {
                mDbHelper.createDataBase();
            } catch (IOException mIOException) {
                throw new RuntimeException(mIOException);
            }
            return this;
        }
 
        /**
         * Open the database
         *
         * @return
         * @throws SQLException
         */
        public DataBaseReader open() throws SQLException {
            try {
                // mDb is assigned only after the helper's openDataBase and close calls have both
                // returned. If any of the three calls throws an SQLException, the catch passes it
                // on unchanged and mDb keeps its earlier value.
                mDbHelper.openDataBase();
                mDbHelper.close();
                mDb = mDbHelper.getReadableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }
            return this;
        }

        /**
         * Open the database for writing
         *
         * @return
         * @throws SQLException
         */
        public DataBaseReader openWrite() throws SQLException {
            try {
                // Same sequence as open, using the helper's write variant and getWritableDatabase.
                // SaveToTable, UpdateToTable, DeleteFromTable, SaveCall, SaveEmployee,
                // ClearCallTrackTable and executeSql all write through mDb, so this is the opener
                // to use before them.
                mDbHelper.openDataBaseWrite();
                mDbHelper.close();
                mDb = mDbHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }
            return this;
        }        
        
        /** Close the database */
        public void close() {
            // Only the helper is closed; mDb keeps its reference, so call open or openWrite again
            // before the next query.
            mDbHelper.close();
        }
        
        /** Get the database name */
        public String getDBName() {
            // Asks the helper each time instead of returning the static DB_NAME, which another
            // instance may have replaced.
            return mDbHelper.getDBName();
        }        
 
        /**
         * Run a raw query and return its Cursor
         *
         * @return Cursor over the query result
         */
        public synchronized Cursor getQueryCursor(String _sql) {
           // The caller owns the returned cursor and must close it. The lock is this reader, so
           // the call cannot overlap another synchronized method of the same instance, but the
           // unsynchronized methods can still run alongside it.
           return mDb.rawQuery(_sql, null);
        }

        /** 
         * Execute Sql 
         * 
         * */
        public void executeSql(String Sql) {
            try {
                // The statement runs inside a transaction. setTransactionSuccessful is reached
                // only when execSQL returns normally, so endTransaction in the finally block
                // commits on success and rolls back after a failure. execSQL takes one statement
                // that returns no rows.
                mDb.beginTransaction();
                try {
                    mDb.execSQL(Sql);
                    mDb.setTransactionSuccessful();
                } finally {
                    mDb.endTransaction();
                }
            } catch (Exception e) {
                // The failure is only logged under the tag "Exec Sql"; the caller gets no return
                // value or exception to tell it the statement did not run.
                Log.e("Exec Sql",e.getMessage().toString());
            }
        }        
        
        /**
         * @param _sql - Query
         * @param _type - 0 String , 1 Int , 2 Double
         * @return first row first column value
         */
        public String getQueryResult(String _sql, int _type) {
            // Reads column 0 of the first row only. Worked example: "select count(id) from
            // juzt_location" with _type 1 on a 4-row table gives "4", and a stored 3 read with
            // _type 2 gives "3.0". No row, an SQLiteException, or a _type outside 0 to 2 all leave
            // the empty string.
            String result = "";
            try {
                Cursor cursor = mDb.rawQuery(_sql, null);
                if (cursor.moveToFirst()) {
                	switch(_type) 
            		{
            		case 0: 
            			// For _type 0 a SQL NULL value yields null rather than the empty string.
            			result = cursor.getString(0);
            			break;
            		case 1: 
            			result = Integer.toString(cursor.getInt(0));
            			break;
            		case 2: 
            			result = Double.toString(cursor.getDouble(0));
            			break;
            		default:
            			break;
                    }
                }
                cursor.close();
            } catch (SQLiteException mSQLiteException) {                
            }
            return result;
        }
        
        /**
         * Return all Location
         *
         * @return List<location>
         */        
        public List<location> getAllLocation() {
        	// Each row becomes a location, an inner class, so every element is tied to this reader
        	// instance.
        	List<location> _location = new ArrayList<location>();
        	String sql = "SELECT a.id as id,location as name FROM juzt_location a "; 
        	// The sort key is the id, except that id 5 is sorted as if it were 2; ties are broken
        	// by name, the second column. Worked example: ids 1, 2, 3 and 5 give keys 1, 2, 3 and
        	// 2, so the order is 1, then 2 and 5 by name, then 3.
        	sql = sql + " order by case when id=5 then 2 else id end,2";
            try {
                Cursor cursor = mDb.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                    	_location.add(new location(cursor.getInt(0),cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException mSQLiteException) {
            	// On an SQLiteException a placeholder with id 0 and the text "Table Error" is
            	// added after any rows already read, so the list is never empty in that case.
            	_location.add(new location(0,"Table Error"));
            }
        	return _location;
        }        
        
        /**
         * Return CategoryId
         *
         * @return category id of the company, 0 if not found
         */            
        public int getCompanyCategoryId(double _companyid) {
    		Cursor cursor;
    		int _categoryid = 0;
            // Java prints the double before SQLite sees it: 12 becomes "companyid=12.0", and
            // 12345678 becomes "1.2345678E7". SQLite reads both as numbers, so integer ids still
            // match.
            sql = "SELECT categoryid FROM juzt_companies_companycategory WHERE companyid="+_companyid;
            try {
            	cursor = mDb.rawQuery(sql, null);
            	// With no row, 0 is returned. With several rows, only the first row's category is
            	// returned.
            	if (cursor.moveToFirst())
            		_categoryid = cursor.getInt(0);
            	cursor.close();
            } catch (SQLiteException mSQLiteException) {
            } catch (Exception e) {
            	// Any exception other than SQLiteException also leaves the result at 0.
            	_categoryid = 0;
            }
        	return _categoryid;
        }
        
        /**
         * Return All Place Ids
         *
         * @return ids of all tourist places
         */            
        public String[] getAllTouristPlaceIds(int _locid) {
    		Cursor cursor;
    		// null comes back only when the query throws an SQLiteException. A query with no rows
    		// gives an empty array, because the array is sized from getCount before it is filled.
    		String[] _allIds = null;
            // A locid of 0 or below lists the places of every location.
            if (_locid > 0) {
                sql = "select id from juzt_tourist_places where locid="+_locid;
            } else {
            	sql = "select id from juzt_tourist_places";
            }
            try {
	            cursor = mDb.rawQuery(sql, null);
	            int cnt = cursor.getCount();
	            _allIds = new String[cnt];
	            cnt=0;
	            if (cursor.moveToFirst()) {
	                do {            		
	                	_allIds[cnt] = cursor.getString(0);
	                	cnt++;
	                } while (cursor.moveToNext());
	            }
	            cursor.close();
            } catch (SQLiteException mSQLiteException) {
            }            
        	return _allIds;
        }
        
        /**
         * Return Company Ids
         *
         * @return ids of the companies in the category
         */            
        public String[] getAllCompaniesofCategory(double categoryid, int _areaid, int _locid, String _what) {
    		Cursor cursor;
    		String[] _allIds = null;
            // _what picks the source table: "co" or "embassy" reads company-category links
            // filtered by categoryid, "en" reads entertainment services by catid, and "br" reads
            // brand dealers by brandid. Matching ignores case. In all three branches categoryid is
            // the id of that table's grouping.
            if(_what.equalsIgnoreCase("co") || _what.equalsIgnoreCase("embassy")){
    			// Sort key: a non-zero rating is used as is, otherwise a non-zero arating,
    			// otherwise 99999. Worked example: rating 0 and arating 3 give 3; both 0 give
    			// 99999, which sorts after every rated company in the ascending order below.
    			sql = "select b.companyid as id,case when rating=0 then case when arating=0 then 99999 else arating end else rating end rat  from ";
    			sql += "juzt_companies_companycategory b where ";
    			// Each optional filter ends in "and ", so the mandatory category condition that
    			// follows closes the WHERE clause. Example: locid 3 and areaid 7 give "where
    			// b.locid=3 and b.areaid=7 and b.categoryid=12.0".
    			if (_locid > 0) {
                    sql = sql + "b.locid="+_locid+" and ";
                }
                if (_areaid > 0) {
                    sql = sql + "b.areaid="+_areaid+" and ";
                }
                sql = sql + "b.categoryid="+categoryid+" ";
    		}else if(_what.equalsIgnoreCase("en")){
    			sql = "select companyid as id,case when rating=0 then case when arating=0 then 99999 else arating end else rating end rat  from juzt_entertainment_services b where ";
    			if (_locid > 0) {
                    sql = sql + "b.locid="+_locid+" and ";
                }
                if (_areaid > 0) {
                    sql = sql + "b.areaid="+_areaid+" and ";
                }
                sql = sql + "b.catid="+categoryid+" ";
    		}else if(_what.equalsIgnoreCase("br")){
    			sql = "select companyid as id,case when rating=0 then case when arating=0 then 99999 else arating end else rating end rat  from juzt_brand_dealers b where ";
    			if (_locid > 0) {
                    sql = sql + "b.locid="+_locid+" and ";
                }
                if (_areaid > 0) {
                    sql = sql + "b.areaid="+_areaid+" and ";
                }
                sql = sql + "b.brandid="+categoryid+" ";
    		}
            // Lowest sort key first, capped at 500 ids; column 2 is the rating key computed above.
            sql = sql + "order by 2 asc limit 500";
            try {
	            cursor = mDb.rawQuery(sql, null);
	            int cnt = cursor.getCount();
	            // The array length equals the row count, so the loop fills every slot, and no slot
	            // is left null.
	            _allIds = new String[cnt];
	            cnt=0;
	            if (cursor.moveToFirst()) {
	                do {            		
	                	_allIds[cnt] = cursor.getString(0);
	                	cnt++;
	                } while (cursor.moveToNext());
	            }
	            cursor.close();
            } catch (SQLiteException mSQLiteException) {
            }            
        	return _allIds;
        }        
        
        // Inserts cv as one row of tablename. Any exception is discarded and the new row id is not
        // passed back.
        public void SaveToTable(String tablename, ContentValues cv) {
            try {
            	mDb.insert(tablename, null, cv);
            } catch (Exception e) {
            }
        }      
        
        // whereclause is used exactly as given, with no bound arguments. A null clause updates
        // every row of the table. The number of changed rows is discarded, and errors are ignored.
        public void UpdateToTable(String tablename, ContentValues cv, String whereclause) {
            try {
            	mDb.update(tablename, cv, whereclause, null);
            } catch (Exception e) {
            }
        }

        // A null wherecondition deletes every row of the table. Failures are logged under the tag
        // "err" and not rethrown.
        public void DeleteFromTable(String tablename, String wherecondition) {
            try {
            	mDb.delete(tablename, wherecondition, null);
            } catch (Exception e) {
            	Log.e("err",e.getMessage().toString());
            }
        }
        
        public boolean SaveCall(Integer Cid, String Phone, String UpdDate, String Wher){
      		// saved turns true as soon as insert returns without throwing; the row id insert
      		// returns is not checked.
      		boolean saved=false;
    		Date d1=new Date();
			// calldate is built from the device clock in the default time zone as "yyyy-MM-dd
			// HH:mm:ss", where HH is the 24-hour hour.
			SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
    		String s = ft.format(d1);
        	try {
	        	ContentValues mc=new ContentValues();
	            mc.put("companyid", Cid);
	            mc.put("mobileno", Phone);
	            mc.put("calldate", s);
	            mc.put("whre", Wher);
	            // One row per call: the company id, the number dialled, that timestamp and the
	            // whre text.
	            mDb.insert("juzt_appcalltracking", null, mc);
	            saved=true;
        	}catch(Exception e){
        	}
        	return saved;
        }
        
        public void ClearCallTrackTable() {
            try {
	        	// A null where clause removes every call-tracking row; failures are ignored.
	        	mDb.delete("juzt_appcalltracking", null, null);
        	}catch(Exception e){
        	}
        }
        
        public boolean SaveEmployee(String name, String email){
         // Same pattern as SaveCall for the Employees table: true once insert returns, false only
         // if it throws.
         boolean saved=false;
           try {
             ContentValues cv=new ContentValues();
             cv.put("Name", name);
             cv.put("Email", email);
             mDb.insert("Employees", null, cv);
             saved=true;
         }catch(Exception e){
         }
         return saved;
     }

        /** Check if the database exist and can be opened. @return true if it exists and can be opened, false it doesn't */
        public boolean checkDataBase() {
            // Opens DB_PATH + DB_NAME read-write directly, without the helper, and closes it at
            // once. Any failure to open, such as a missing file, leaves checkDB null and gives
            // false. Both parts are static, so the path tested is the one set by the newest
            // instance.
            SQLiteDatabase checkDB = null;
            try {
            	checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            } catch(Exception e) {
            }
            if(checkDB != null) {
            	checkDB.close();
            }
            return checkDB != null ? true : false;
        }

        /** Double single quotes so text can sit inside an SQL string literal */
        private static String escapeQuotes(String text) {
            // Worked example: O'Brien becomes O''Brien, which stays one literal inside '...'. A
            // null argument stays null. The LIKE wildcards % and _ are not escaped, so they still
            // match any text or any one character when they appear in a search.
            return text == null ? null : text.replace("'", "''");
        }

        // Holder for one company row, filled by getCompanyDetails and, with fields re-used, by
        // getTouristPlaceDetails. It is a non-static inner class, so creating one needs a
        // DataBaseReader instance. The fields are package-visible as well as reachable through the
        // getters and setters. cid is a double, matching the double ids the lookup methods take.
        public class companydetails {
            double cid;
            String name;
            String address;
            String catname;
            String phone;
            String website;
            String email;
            int rating;
            float latitude;
            float longitude;
            String mobile;
            String telno;
            String socialmedia;
            String description;
            
            /**
             * Values are stored in the order given. getCompanyDetails passes already trimmed
             * column text, with an empty string where a nullable column was null.
             */
            public companydetails(double _cid, String _name, String _address, String _catname, String _phone, String _website,String _email,int _rating,float _latitude, float _longitude,String _mobile, String _telno, String _socialmedia, String _description){
            	this.cid = _cid;
            	this.name = _name;
            	this.address = _address;
            	this.catname = _catname;
            	this.phone = _phone;
            	this.website = _website;
            	this.email = _email;
            	this.rating = _rating;
            	this.latitude = _latitude;
            	this.longitude = _longitude;
            	this.mobile = _mobile;
            	this.telno = _telno;
            	this.socialmedia = _socialmedia;
            	this.description = _description;
            }
            
            public double getCid() {
    		    return this.cid;
    		}
            
            public String getName() {
        	    return this.name;
            }

            public String getAddress() {
                return this.address;
            }
        	
            public String getCatname() {
                return this.catname;
            }
            
            public String getPhone() {
                return this.phone;
            }
            
            public String getWebsite() {
                return this.website;
            }            
            
            public String getEmail() {
                return this.email;
            }
            
            public int getRating() {
            	return this.rating;
            }
            
            public float getLatitude() {
            	return this.latitude;
            }
            
            public float getLongitude() {
            	return this.longitude;
            }
            
            public String getMobile() {
            	return this.mobile;
            }
            
            public String getTelno() {
            	return this.telno;
            }
            
            public String getSocialMedia() {
            	return this.socialmedia;
            }
            
            public String getDescription() {
            	return this.description;
            }
            
            public void setCid(double _cid) {
          	  	this.cid = _cid;
            }
            
            public void setName(String _name) {
        	    this.name = _name;
            }

            public void setAddress(String _address) {
                this.address = _address;
            }
        	
            public void setCatname(String _catname) {
                this.catname = _catname;
            }
            
            public void setPhone(String _phone) {
                this.phone = _phone;
            }
            
            public void setWebsite(String _website) {
                this.website = _website;
            }            
            
            public void setEmail(String _email) {
                this.email = _email;
            }
            
            public void setRating(int _rating) {
            	this.rating = _rating;
            }  
            
            public void setLatitude(float _latitude) {
            	this.latitude = _latitude;
            }

            public void setLongitude(float _longitude) {
            	this.longitude = _longitude;
            }        
            
            public void setMobile(String _mobile) {
            	this.mobile = _mobile;
            }
            
            public void setTelno(String _telno) {
            	this.telno = _telno;
            }
            
            public void setSocialMedia(String _socialmedia) {
            	this.socialmedia = _socialmedia;
            }
            
            public void setDescription(String _description) {
            	this.description = _description;
            }
            
        }

        // Holder for one juzt_events row built by getEventDetails. Its dates are yyyy-MM-dd text
        // from SQLite date(), or empty when the stored value is null or not a date SQLite can
        // read. It is a non-static inner class tied to a reader instance.
        public class eventdetails {
            int eventid;
            int companyid;
            String title;
            String datefrom;
            String dateto;
            String timings;
            String location;
            String entryfee;
            float latitude;
            float longitude;
            String contact;
            
            /**
             * The parameter order differs from the field order: the contact comes before latitude
             * and longitude here.
             */
            public eventdetails(int _eventid, int _companyid, String _title, String _datefrom, String _dateto, String _timings, String _location,String _entryfee,String _contact, float _latitude,float _longitude){
            	this.eventid = _eventid;
            	this.companyid = _companyid;
            	this.title = _title;
            	this.datefrom = _datefrom;
            	this.dateto = _dateto;
            	this.timings = _timings;
            	this.location = _location;
            	this.entryfee = _entryfee;
            	this.latitude = _latitude;
            	this.longitude = _longitude;
            	this.contact = _contact;
            }
            
            public int getEventid() {
    		    return this.eventid;
    		}
            
            public int getCompanyid() {
    		    return this.companyid;
    		}            
            
            public String getTitle() {
      		    return this.title;
            }

            public String getDateFrom() {
                return this.datefrom;
            }
            
            public String getDateTo() {
                return this.dateto;
            }
            
            public String getTimings() {
                return this.timings;
            }
            
            public String getLocation() {
            	return this.location;
            }
            
            public String getEntryFee() {
            	return this.entryfee;
            }
            
            public float getLatitude() {
            	return this.latitude;
            }
            
            public float getLongitude() {
            	return this.longitude;
            }
            
            public String getContact() {
            	return this.contact;
            }
            
            public void setEventId(int _eventid) {
          	  	this.eventid = _eventid;
            }

            public void setCompanyId(int _companyid) {
          	  	this.companyid = _companyid;
            }
            
            public void setTitle(String _title) {
        	    this.title = _title;
            }

            public void setDateFrom(String _datefrom) {
                this.datefrom = _datefrom;
            }
        	
            public void setDateTo(String _dateto) {
                this.dateto = _dateto;
            }
            
            public void setTimings(String _timings) {
                this.timings = _timings;
            }            
            
            public void setLocation(String _location) {
                this.location = _location;
            }
            
            public void setEntryFee(String _entryfee) {
            	this.entryfee = _entryfee;
            }            
            
            public void setLatitude(float _latitude) {
            	this.latitude = _latitude;
            }

            public void setLongitude(float _longitude) {
            	this.longitude = _longitude;
            }       
            
            public void setContact(String _contact) {
            	this.contact = _contact;
            }
            
        }

        // Pairs an id with a display name and a what tag. toString returns the name, so any code
        // that renders the object as text, such as an ArrayAdapter, shows the name.
        public class keywords {
            double id;
            String name;
            String what;
            
            public keywords(double _id, String _name, String _what){
            	this.id = _id;
            	this.name = _name;
            	this.what = _what;
            }
            
            public double getId() {
    		      return this.id;
    		}
            
            public void setId(double _id) {
            	  this.id = _id;
            }
    
            public String getName() {
      		      return this.name;
            }
            
            public void setName(String _name) {
            	  this.name = _name;
            }
            
            public String getWhat() {
      		      return this.what;
            }
            
            public void setWhat(String _what) {
            	  this.what = _what;
            }	
            
            @Override
            public String toString() {
              return this.name;
            }
        }

        // One row of juzt_location as built by getAllLocation. toString gives the location name,
        // so a list or spinner adapter shows the name while getId keeps the key.
        public class location {
            int id;
            String location;
            
            public location(int id, String location1){
            	this.id = id;
            	this.location = location1;
            }
            
            public int getId() {
    		      return this.id;
    		}
            
            public void setId(int id) {
            	  this.id = id;
            }
    
            public String getLocation() {
      		      return this.location;
            }
            
            public void setLocation(String location1) {
            	  this.location = location1;
            }
            
            @Override
            public String toString() {
              return this.location;
            }
        }
        
        // Returns companies whose name starts with a fixed prefix and also contains searchText,
        // sorted by name, with each row tagged 'malabar'. Unlike the category lookups, an empty
        // result comes back as is, with no prompt row. The caller must close the cursor.
        public synchronized Cursor getAutocompleteMalabar(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            // areaid takes precedence. When it is non-zero, locid is filtered on too, even if it
            // is 0, so areaid 7 with locid 0 matches only rows stored with locid 0.
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,name as name,'malabar' as what from juzt_companies_company ";
                    sql = sql + "where name like 'Malabar Gold%' ";
                    sql = sql + "and name like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,name as name,'malabar' as what from juzt_companies_company ";
                    sql = sql + "where locid=" + locid + " and name like 'Malabar Gold%' ";
                    sql = sql + "and name like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,name as name,'malabar' as what from juzt_companies_company ";
                sql = sql + "where locid=" + locid;
                sql = sql + " and areaid=" + areaid + " and name like 'Malabar Gold%' ";
                sql = sql + "and name like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   // Exceptions from rawQuery reach the caller unchanged; the catch only rethrows
        	   // them.
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
    		return c;
    	}

        // Returns categories listed under 'Property' in juzt_popular that have at least one
        // company link. The links can be narrowed to locid, or to locid and areaid, and the
        // category name must contain searchText. The columns are _id, name and what; the _id alias
        // is the key column Android's CursorAdapter requires.
        public synchronized Cursor getAutocompleteProperty(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'property' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Property')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'property' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Property') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'property' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Property') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            // An empty result is closed and replaced by a one-row cursor with _id 0, so a
            // suggestion list always shows a prompt row. Callers can tell it apart from a real
            // category by that 0 id.
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'property' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}
        
        // Same three-branch filter as the property lookup, for categories marked 'Travel', with
        // each row tagged 'travel'. The caller owns and closes the returned cursor.
        public synchronized Cursor getAutocompleteTravel(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'travel' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Travel')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'travel' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Travel') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'travel' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Travel') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'travel' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}
        
        // Category suggestions for the 'Shopping' group. Without areaid the lookup is either
        // unfiltered (locid 0) or limited to links at locid; with areaid both ids must match.
        public synchronized Cursor getAutocompleteShopping(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'shopping' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Shopping')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'shopping' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Shopping') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'shopping' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Shopping') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'shopping' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}        
        
        // Category suggestions for the 'Restaurant' group, tagged 'restaurant'.
        public synchronized Cursor getAutocompleteRestaurant(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'restaurant' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Restaurant')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'restaurant' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Restaurant') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'restaurant' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Restaurant') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    // This prompt query reads from juzt_location with limit 1. The prompt row
    		    // therefore appears only when that table has at least one row; with an empty table
    		    // the caller gets an empty cursor.
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'restaurant' as what from juzt_location limit 1";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}        

        // Category suggestions for the 'Kids' group. The escaped searchText is matched anywhere in
        // catname, and rows are ordered by name.
        public synchronized Cursor getAutocompleteKids(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'kids' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Kids')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'kids' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Kids') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'kids' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Kids') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'kids' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}
        
        // Category suggestions for the 'Hotels' group, tagged 'hotels'.
        // getAutocompletePopularCategory with pop "Hotels" builds the same text.
        public synchronized Cursor getAutocompleteHotels(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'hotels' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Hotels')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'hotels' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Hotels') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'hotels' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Hotels') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'hotels' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}

        // Category suggestions for the 'Flower' group. When nothing matches, the caller gets the
        // 'flower' prompt row.
        public synchronized Cursor getAutocompleteFlower(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'flower' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Flower')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'flower' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Flower') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'flower' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Flower') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'flower' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}
        
        // Category suggestions for the 'Fitness' group; the three branches differ only in how the
        // company links are narrowed by locid and areaid.
        public synchronized Cursor getAutocompleteFitness(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'fitness' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Fitness')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'fitness' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Fitness') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'fitness' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Fitness') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'fitness' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}                

        // Category suggestions for the 'Electronics' group, tagged 'electronics'.
        public synchronized Cursor getAutocompleteElectronics(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'electronics' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Electronics')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'electronics' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Electronics') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'electronics' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Electronics') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'electronics' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}      
        
        // Category suggestions for the 'Education' group, tagged 'education'.
        public synchronized Cursor getAutocompleteEducation(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'education' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Education')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'education' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Education') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'education' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Education') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'education' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}      
        
        // Category suggestions for the group stored as 'Bank' in juzt_popular, tagged 'bank'.
        public synchronized Cursor getAutocompleteBanks(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'bank' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Bank')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'bank' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Bank') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'bank' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Bank') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'bank' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}             
        
        // Category suggestions for the group stored as 'Doctor', tagged 'doctor'.
        public synchronized Cursor getAutocompleteDoctors(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'doctor' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Doctor')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'doctor' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Doctor') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'doctor' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Doctor') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'doctor' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}     
        
        
        // Reads the entertainment tables instead of the company ones. It lists entertainment
        // categories that have at least one service, optionally at locid and areaid. Each row is
        // tagged 'en', the same value getAllCompaniesofCategory uses to choose its entertainment
        // branch.
        public synchronized Cursor getAutocompleteEntertain(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'en' as what from juzt_entertainment_category ";
                    sql = sql + "where id in(select catid from juzt_entertainment_services) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'en' as what from juzt_entertainment_category ";
                    sql = sql + "where id in(select catid from juzt_entertainment_services where locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'en' as what from juzt_entertainment_category ";
                sql = sql + "where id in(select catid from juzt_entertainment_services where locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'en' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}        
        
        // Lists brands that have at least one dealer, optionally at locid and areaid, matching
        // searchText in either the brand name or its keywords. The what column holds each brand's
        // keywords text rather than a fixed tag; only the prompt row uses 'brands'.
        public synchronized Cursor getAutocompleteBrands(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,brandname as name,keywords as what from juzt_brand_category ";
                    sql = sql + "where id in(select brandid from juzt_brand_dealers) and ";
                    sql = sql + "(brandname like '%" + searchText + "%' or keywords like '%" + searchText + "%') order by 2";
                } else {
                    sql = "select id as _id,brandname as name,keywords as what from juzt_brand_category ";
                    sql = sql + "where id in(select brandid from juzt_brand_dealers where locid=" + locid + ") and ";
                    sql = sql + "(brandname like '%" + searchText + "%' or keywords like '%" + searchText + "%') order by 2";
                }
            } else {
                sql = "select id as _id,brandname as name,keywords as what from juzt_brand_category ";
                sql = sql + "where id in(select brandid from juzt_brand_dealers where locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "(brandname like '%" + searchText + "%' or keywords like '%" + searchText + "%') order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		c.getCount();
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'brands' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}        
        
        // Runs sql exactly as given. The caller owns the cursor and must close it.
        public synchronized Cursor getCursor(String sql) {
    		Cursor c;   
    		c = mDb.rawQuery(sql, null);
    		return c;
    	}          
        
        // Mixed search over categories ('ca'), companies ('co') and brands with dealers ('dr').
        // The sor column is 0 when the name starts with searchText and 1 otherwise. Rows are
        // ordered by tag, then sor, then name, so all category hits come first, with prefix
        // matches at the top of each group. Worked example: "ba" gives "Bakery" sor 0 ahead of
        // "Kebab" sor 1.
        public synchronized Cursor getAutocompleteKeywords(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    	    Cursor c;
    	    if (areaid == 0) {            	
                if (locid == 0) {
                	sql = "select * from (";
                	sql = sql + "select id as _id,catname as name,'ca' as what,case when catname like '" + searchText + "%' then 0 else 1 end sor from juzt_companies_category ";
                    sql = sql + "where catname like '%" + searchText + "%' ";
                    // Each branch of the union is capped at 50 rows inside its own subquery, so
                    // one kind of result cannot crowd out the others; at most 150 rows come back.
                    sql = sql + "limit 0,50) a union all select * from (";
                    sql = sql + "select id as _id,name as name,'co' as what,case when name like '" + searchText + "%' then 0 else 1 end sor from juzt_companies_company ";
                    // The name and the dash-free phone are joined before matching, so digits typed
                    // without dashes still find a company. Worked example: phone 0412-345 becomes
                    // 0412345. A NULL phone makes the whole joined value NULL, so that company
                    // cannot match.
                    sql = sql + "where name||replace(phone,'-','') like '%" + searchText + "%' ";
                    sql = sql + "limit 0,50) b union all select * from (";
                    sql = sql + "select id as _id,brandname as name,'dr' as what,case when brandname like '" + searchText + "%' then 0 else 1 end sor from juzt_brand_category ";
                    // Brand name and keywords are joined, so text found in either one matches.
                    sql = sql + "where id in(select brandid from juzt_brand_dealers) and brandname||keywords like '%" + searchText + "%' ";
                    sql = sql + "limit 0,50) c ";
                    sql = sql + "order by 3,4,2";
                    
                } else {
                	sql = "select * from (";
                	sql = sql + "select a.id as _id,catname as name,'ca' as what,case when catname like '" + searchText + "%' then 0 else 1 end sor from juzt_companies_category a ";
                    sql = sql + "where id in (select categoryid from juzt_companies_companycategory b where b.locid=" + locid + ") ";
                    // With an empty searchText the name filter is left out, so the first 50
                    // categories linked at locid are listed, followed by the companies and brands.
                    if(searchText.length() > 0){
                    	sql = sql + "and catname like '%" + searchText + "%' ";
                    }
                    sql = sql + "limit 50) a union all select * from (";                    
                    sql = sql + "select a.id as _id,a.name as name,'co' as what,case when name like '" + searchText + "%' then 0 else 1 end sor from juzt_companies_company a ";
                    sql = sql + "where id in (select companyid from juzt_companies_companycategory b where b.locid=" + locid + " ) ";
                    if(searchText.length() > 0){
                    	sql = sql + "and name||replace(phone,'-','') like '%" + searchText + "%' ";
                    }                    
                    sql = sql + "limit 50) b union all select * from (";
                    sql = sql + "select id as _id,brandname as name,'dr' as what,case when brandname like '" + searchText + "%' then 0 else 1 end sor from juzt_brand_category ";
                    sql = sql + "where id in(select brandid from juzt_brand_dealers where locid=" + locid + ") ";
                    if(searchText.length() > 0){
                    	sql = sql + "and brandname||keywords like '%" + searchText + "%' ";
                    }
                    sql = sql + "limit 50) c order by 3,4,2 limit 150";                    
                }
            } else if(locid == 0) {
    			sql = sql + "select a.id as _id,catname as name,'ca' as what,case when catname like '" + searchText + "%' then 0 else 1 end sor from juzt_companies_category a ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory) ";
                if(searchText.length() > 0){
                	sql = sql + "and catname like '%" + searchText + "%' ";
                }
                sql = sql + "order by 4,2 limit 0,100";
            } else {
            	// With both ids set, areaid only chooses this branch. The query filters category
            	// links on locid alone and returns categories only, up to 100.
            	sql = sql + "select a.id as _id,catname as name,'ca' as what,case when catname like '" + searchText + "%' then 0 else 1 end sor from juzt_companies_category a ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory b where b.locid=" + locid+" ";
                sql = sql + ") ";
                if(searchText.length() > 0){
                	sql = sql + "and catname like '%" + searchText + "%' ";
                }
            	sql = sql + "order by 4,2 limit 0,100";
			}
    	   	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		c.getCount();
            if (c.getCount() <= 0) {
        	    c.close();
     		    // The prompt row includes a sor value of 0, so its columns match the real results
     		    // and a cursor adapter needs no special case.
     		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'ca' as what,0 as sor";
     		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
        }        
        
        // what is a raw SQL condition placed after WHERE. Each banner row becomes a map with
        // BANNERNAME, CID, BANNERBIG and BANNERNORMAL. When at least one banner passes the
        // location test, only those are returned; otherwise every selected banner is returned. Any
        // failure outside the per-row location test returns null.
        public ArrayList<HashMap<String, Object>> getallBAnners(String what,String locid) {
        	ArrayList<HashMap<String, Object>> banners = new ArrayList<HashMap<String, Object>>();
        	ArrayList<HashMap<String, Object>> bannersloc = new ArrayList<HashMap<String, Object>>();
            try {
            	Cursor cursor = mDb.rawQuery("select banner,companyid,bannerandroid,banner,location from juzt_banners WHERE " + what, null);
				if(cursor.getCount()>0){
                	HashMap<String, Object> temp;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						temp = new HashMap<String, Object>();
	                    temp.put("BANNERNAME", cursor.getString(0));
	                    temp.put("CID", cursor.getInt(1));
	                    temp.put("BANNERBIG", (cursor.getString(2)));
	                    // Column 3 is banner again, the same column read as BANNERNAME, so
	                    // BANNERNAME and BANNERNORMAL hold the same text.
	                    temp.put("BANNERNORMAL", (cursor.getString(3)));
	                    String loc=cursor.getString(4);
	                	if(loc!=null){
	                		try{
	                			// location is a comma-separated list of location ids. Worked
	                			// example: "2,3,7" with locid "3" matches. Comparison is exact
	                			// string equality, so an entry with a space, such as " 3", does
	                			// not match.
	                			String[] Loc=loc.split(",");
	                			if (Integer.parseInt(locid)>0){
	                    			for(int i = 0; i<Loc.length; i++){
	                    				if(Loc[i].equals(locid)){
	                    					bannersloc.add(temp);
	                    					break;
	                    				}
	                    			}
	                			}else{
	                				// With locid 0 or below, a banner passes only when its list
	                				// has exactly 14 entries.
	                				if(Loc.length==14){
	                					bannersloc.add(temp);
	                				}
	                			}	                				
	                		}catch (Exception e){
	                			
	                		}
	                	}
	                    // The same map object is added to both lists, so a change made through one
	                    // list shows in the other.
	                    banners.add(temp);
	                    cursor.moveToNext();
                	}
					cursor.close();
                }	                
            } catch (Exception e) {
            	return null;
            }
            if(!bannersloc.isEmpty()){
            	banners=bannersloc;
            }
            return banners;
        }        
        
        // Same mapping as the overload above, but BANNERNAME comes from the name column and there
        // is no location test. null is returned on any exception.
        public ArrayList<HashMap<String, Object>> getallBAnners(String what) {
        	ArrayList<HashMap<String, Object>> banners = new ArrayList<HashMap<String, Object>>();
            try {
            	Cursor cursor = mDb.rawQuery("select name,companyid,bannerandroid,banner from juzt_banners WHERE " + what, null);
				if(cursor.getCount()>0){
                	HashMap<String, Object> temp;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						temp = new HashMap<String, Object>();
	                    temp.put("BANNERNAME", cursor.getString(0));
	                    temp.put("CID", cursor.getInt(1));
	                    temp.put("BANNERBIG", (cursor.getString(2)));
	                    temp.put("BANNERNORMAL", (cursor.getString(3)));
	                    banners.add(temp);
	                    cursor.moveToNext();
                	}
					cursor.close();
                }	                
            } catch (Exception e) {
            	banners = null;
            }
            return banners;
        }
        
        // Lists entertainment services in category categoryid with company name, phone and area
        // name, optionally narrowed to locid and areaid. Results are sorted by the rating key
        // (rating, else arating, else 99999), then by name, and capped at 500.
        public ArrayList<ListModel> AllCompanyValues4EN(int locid, int areaid,double categoryid) {
    	   	ArrayList<ListModel> AllCompanyValues = new ArrayList<ListModel>();
    	    
    	   	String Sql="SELECT b.companyid as id,a.name,a.phone,c.areaname, ";
    	   	Sql = Sql + "case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating ";
       		Sql = Sql + "from juzt_entertainment_services b,juzt_companies_company a,";
       		Sql = Sql + "juzt_pincodes c where ";     
       		Sql = Sql + "b.companyid=a.id ";          
       		if(locid>0){
       			Sql = Sql + "and b.locid=" + locid +" ";
       		}
       		if(areaid>0){
       			Sql = Sql + "and b.areaid=" + areaid +" ";    			
       		}           
       		// Joining juzt_pincodes on areaid is an inner join, so a service whose area has no
       		// pincode row is left out.
       		Sql = Sql + "and b.areaid=c.areaid and b.catid="+categoryid+" ";
       		Sql = Sql + "order by 5,2 ";
       		Sql = Sql + "limit 0,500";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	// A null name, phone or area name makes trim throw. The catch then returns
                    	// the rows collected before that row.
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	// The rating slot holds the computed sort key as text, e.g. "99999" for an
                    	// unrated service.
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllCompanyValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		} 
       		return AllCompanyValues;
        }        
        
        // Companies linked to a fixed list of eleven category ids, optionally narrowed to locid
        // and areaid. Results are ordered by the rating key and then by name, with at most 500
        // rows. The tabs between the ids are ordinary whitespace to SQLite.
        public ArrayList<ListModel> AllBanksCL(int locid, int areaid) {
    	   	ArrayList<ListModel> AllCompanyValues = new ArrayList<ListModel>();
    	    
    	   	String Sql="SELECT b.companyid as id,a.name,a.phone,c.areaname, ";
    	   	Sql = Sql + "case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating ";
    	   	Sql = Sql + "from juzt_companies_companycategory b,juzt_companies_company a,";
    	   	Sql = Sql + "juzt_pincodes c where ";     
    	   	Sql = Sql + "b.companyid=a.id ";          
    	   	if(locid>0){
    	   		Sql = Sql + "and b.locid=" + locid +" ";
    	   	}
    	   	if(areaid>0){
    	   		Sql = Sql + "and b.areaid=" + areaid +" ";    			
    	   	}           
    	   	Sql = Sql + "and b.areaid=c.areaid and b.categoryid in(1942,\t1102,\t1197,\t1461,\t1950,\t1958,\t1959,\t1961,\t2127,\t3357,\t5520) ";
    	   	Sql = Sql + "order by 5,2 ";
    	   	Sql = Sql + "limit 0,500";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllCompanyValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		} 
       		return AllCompanyValues;
        }        
        
        // Companies linked to category categoryid, optionally at locid and areaid. categoryid
        // prints as a double, e.g. "b.categoryid=12.0", which SQLite still compares numerically.
        // Rows are ordered by rating key then name, up to 500.
        public ArrayList<ListModel> AllCompanyValues4CL(int locid,int areaid, double categoryid) {
    	   	ArrayList<ListModel> AllCompanyValues = new ArrayList<ListModel>();
    	    
    	   	String Sql="SELECT b.companyid as id,a.name,a.phone,c.areaname, ";
    	   	Sql = Sql + "case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating ";
    	   	Sql = Sql + "from juzt_companies_companycategory b,juzt_companies_company a,";
    	   	Sql = Sql + "juzt_pincodes c where ";     
    	   	Sql = Sql + "b.companyid=a.id ";          
    	   	if(locid>0){
    	   		Sql = Sql + "and b.locid=" + locid +" ";
    	   	}    	   			   
    	   	Sql = Sql + "and b.categoryid=" + categoryid +" ";
    	   	Sql = Sql + "and b.areaid=c.areaid ";
    	   	if(areaid>0){
    	   		Sql = Sql + "and b.areaid=" + areaid +" ";    			
    	   	}
    	   	Sql = Sql + "order by 5,2 ";
    	   	Sql = Sql + "limit 0,500";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllCompanyValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		} 
       		return AllCompanyValues;
        }        
        
        // Tourist places sorted by name, all of them when locid is 0 or below. The slots are
        // re-used: the phone slot is always empty, the place's phone goes into the area-name slot,
        // and the rating is 0.
        public ArrayList<ListModel> AllTouristPlaces(int locid) {
    	   	ArrayList<ListModel> AllValues = new ArrayList<ListModel>();
    	   	if (locid > 0) {
    	   		sql =  "select id,name,'' as phone,phone as areaname,0 as rating from juzt_tourist_places ";
    	   		sql = sql + "where locid=" + locid + " order by 2";
    	   	} else {
    	   		sql =  "select id,name,'' as phone,phone as areaname,0 as rating from juzt_tourist_places ";
    	   		sql = sql + "order by 2";
    	   	}
       		Cursor c;
       		try {
       			c = mDb.rawQuery(sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllValues;
        }

        // Companies in a fixed set of hotel-type categories, with distinct removing repeated rows.
        // The area slot shows "category | area", e.g. "Resort | Central". The area name comes from
        // the company's own areaid, while the areaid filter applies to the category link. Results
        // are ordered by the rating key then name, with at most 200 rows.
        public ArrayList<ListModel> AllHotels(int locid, int areaid) {
    	   	ArrayList<ListModel> AllValues = new ArrayList<ListModel>();
    	   	if (locid > 0) {
    	   		if(areaid>0){
    	   			sql="select distinct a.id,name,phone,c.catname||' | '||d.areaname areaname,case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating from juzt_companies_company a,juzt_companies_companycategory b,juzt_companies_category c,juzt_pincodes d where ";
    	   			sql=sql+ "a.id=b.companyid and a.areaid=d.areaid and b.categoryid=c.id and b.categoryid in(889,911,912,913,1001,1643,2497,360,361,362,363,365,366,873,875,876,921,924,927,949,950,952,954,1366,1367,2079,2080,2081,901,910,927,1342,1485,2389,2390,2391,2392,2393,2394,2395,2396,2397,2398,2399) and b.locid="+locid+" and b.areaid="+areaid+" order by 5,2 limit 200";
    	   		}else{
                	sql="select distinct a.id,name,phone,c.catname||' | '||d.areaname areaname,case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating from juzt_companies_company a,juzt_companies_companycategory b,juzt_companies_category c,juzt_pincodes d where ";
                	sql=sql+ "a.id=b.companyid and a.areaid=d.areaid and b.categoryid=c.id and b.categoryid in(889,911,912,913,1001,1643,2497,360,361,362,363,365,366,873,875,876,921,924,927,949,950,952,954,1366,1367,2079,2080,2081,901,910,927,1342,1485,2389,2390,2391,2392,2393,2394,2395,2396,2397,2398,2399) and b.locid="+locid+" order by 5,2 limit 200";	                			                			
				}
    	   	} else {
    	   		sql="select distinct a.id,name,phone,c.catname||' | '||d.areaname areaname,case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating from juzt_companies_company a,juzt_companies_companycategory b,juzt_companies_category c,juzt_pincodes d where ";
    	   		sql=sql+ "a.id=b.companyid and a.areaid=d.areaid and b.categoryid=c.id and b.categoryid in(889,911,912,913,1001,1643,2497,360,361,362,363,365,366,873,875,876,921,924,927,949,950,952,954,1366,1367,2079,2080,2081,901,910,927,1342,1485,2389,2390,2391,2392,2393,2394,2395,2396,2397,2398,2399)  order by 5,2 limit 200";
    	   	}
       		Cursor c;
       		try {
       			c = mDb.rawQuery(sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllValues;
        }        

        // Emergency or public services grouped under category headers. what equal to "emergency"
        // (any case) keeps ishome=1 rows, and anything else keeps ispublic=1 rows. With locid 0 or
        // below, the filter becomes locid >= locid, so 0 lists every location with a non-negative
        // id. Rows are sorted by category name, then location, then service name.
        public ArrayList<ListModel> EmergencyPublicService(int locid, String what) {
    	   	ArrayList<ListModel> AllValues = new ArrayList<ListModel>();
    	   	if (locid > 0) {
    	   		sql =  "select a.id,a.catname,b.id,b.name,b.phone,b.companyid from juzt_emergency_category a,juzt_emergency_services b ";
    	   		sql = sql + "where a.id=b.catid and locid=" + locid + " ";   	   		
    	   		if (what.equalsIgnoreCase("emergency")){
        	   		sql = sql + " and b.ishome=1 ";    	   			
    	   		}else{
        	   		sql = sql + " and b.ispublic=1 ";
    	   		}
    	   		sql = sql + "order by 2,locid,4";    	   		
    	   	} else {
    	   		sql =  "select a.id,a.catname,b.id,b.name,b.phone,b.companyid from juzt_emergency_category a,juzt_emergency_services b ";
    	   		sql = sql + "where a.id=b.catid and locid>=" + locid + " ";
    	   		if (what.equalsIgnoreCase("emergency")){
        	   		sql = sql + " and b.ishome=1 ";    	   			
    	   		}else{
        	   		sql = sql + " and b.ispublic=1 ";
    	   		}    	   		
    	   		sql = sql + "order by 2,locid,4";
    	   	}
       		Cursor c;
       		try {
       			c = mDb.rawQuery(sql, null);       			
       			int id=0;

            	if (c.moveToFirst()) {
                   	do {
                		// A header row is added each time the category id differs from the
                		// previous row's. Worked example: rows in categories 4, 4 and 7 give the
                		// header for 4, two services, the header for 7, then one service. A
                		// category with id 0 gets no header, since id starts at 0.
                		if(Integer.parseInt(c.getString(0))!=id){
                			id=Integer.parseInt(c.getString(0));
                			ListModel tmp = new ListModel();
                    		tmp.setCompanyId(c.getString(0));
                        	// Header rows carry the category id and its upper-cased name, with an
                        	// empty phone, an empty area and rating "0".
                        	tmp.setCompanyName(c.getString(1).trim().toUpperCase(Locale.ENGLISH));
                        	tmp.setPhoneNumber("");
                        	tmp.setAreaName("");
                        	tmp.setRating("0");
                        	AllValues.add(tmp);                           				
                		}
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(2));
                    	tmp.setCompanyName(c.getString(3).trim());
                    	tmp.setPhoneNumber(c.getString(4).trim());
                    	tmp.setAreaName("");
                    	// In a service row the rating slot holds the service's company id as text.
                    	// A NULL company id makes trim throw, and the catch keeps the rows added
                    	// so far.
                    	tmp.setRating(c.getString(5).trim());
                    	AllValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	}
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllValues;
        }
        
        // Services in one emergency category, optionally at locid, ordered by location then name.
        // The fax number goes into the area slot and the company id into the rating slot; catid
        // prints as a double, e.g. "catid=3.0".
        public ArrayList<ListModel> AllEmergencyServices(int locid, double catid) {
    	   	ArrayList<ListModel> AllValues = new ArrayList<ListModel>();
    	   	if (locid > 0) {
    	   		sql =  "select id,name,phone,fax as areaname,companyid as rating from juzt_emergency_services ";
    	   		sql = sql + "where catid=" + catid + " and locid=" + locid + " ";
    	   	} else {
    	   		sql =  "select id,name,phone,fax as areaname,companyid as rating from juzt_emergency_services ";
    	   		sql = sql + "where catid=" + catid + " ";
    	   	}
    	   	sql = sql + "order by locid,name";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllValues;
        }        
        
        // Dealers of brand categoryid with company name, phone and area name, optionally narrowed
        // to locid and areaid. Rows are ordered by the rating key then name, at most 500; dealers
        // whose area has no pincode row drop out of the join.
        public ArrayList<ListModel> AllCompanyValues4BR(int locid, int areaid,double categoryid) {
    	   	ArrayList<ListModel> AllCompanyValues = new ArrayList<ListModel>();
    	    
    	   	String Sql="SELECT b.companyid as id,a.name,a.phone,c.areaname, ";
    	   	Sql = Sql + "case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating ";
       		Sql = Sql + "from juzt_brand_dealers b,juzt_companies_company a,";
       		Sql = Sql + "juzt_pincodes c where ";     
       		Sql = Sql + "b.companyid=a.id ";          
       		if(locid>0){
       			Sql = Sql + "and b.locid=" + locid +" ";
       		}
       		if(areaid>0){
       			Sql = Sql + "and b.areaid=" + areaid +" ";    			
       		}           
       		Sql = Sql + "and b.areaid=c.areaid and b.brandid="+categoryid+" ";
       		Sql = Sql + "order by 5,2 ";
       		Sql = Sql + "limit 0,500";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllCompanyValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		} 
       		return AllCompanyValues;
        }        

        /**
         * @param _sql - Query
         * @return first column values of all rows, one per line
         */
        public String getQueryResultAll(String _sql) {
            // Joins the first column of every row with newlines and then drops the final newline.
            // Worked example: rows "a" and "b" build "a\nb\n" and return "a\nb". A query with no
            // rows, or one that throws an SQLiteException, returns the empty string.
            String result = "";
            try {
                Cursor cursor = mDb.rawQuery(_sql, null);
                if (cursor.moveToFirst()) {
                    do {
                    	result = result + cursor.getString(0) + "\n";
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException mSQLiteException) {                
            }
            if(result.length() > 1){
            	result = result.substring(0, result.length()-1);
            }
            return result;
        }
                
        /**
         * Return Events
         *
         * @return all active events and exhibitions
         */            
        public ArrayList<ListModel> getAllEventsExhib() {
        	// All active events and exhibitions of every type, earliest start first. The area-name
        	// slot gets "dd/MM/yyyy - dd/MM/yyyy", the rating slot the eventtype (0 event, 1 exhibition).
        	ArrayList<ListModel>  AllEvents = new ArrayList<ListModel>();
        	// date() cuts stored values down to yyyy-MM-dd before they reach the parser below, so
        	// a stored timestamp with a time part still parses.
        	String Sql = "SELECT eventid,title,date(datefrom) datefrom,date(dateto) dateto,eventtype ";
    	   	Sql = Sql + "from juzt_events where active=1  ";
    	   	Sql = Sql + "order by date(datefrom)";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
            		   SimpleDateFormat  ft = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            		   SimpleDateFormat  ft1 = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            		   String d1,d2,validity;
            		   Date  dd1,dd2;
                	   do{
                		   d1=c.getString(2);
                		   d2=c.getString(3);
                	   		// A NULL or unreadable date makes parse throw, which ends the loop;
                	   		// the catch returns the events already added.
                	   		dd1 = ft.parse(d1);
                	   		dd2 = ft.parse(d2);
                	   		validity = ft1.format(dd1) + " - " + ft1.format(dd2);
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		tmp.setCompanyName(c.getString(1).trim());
                	   		tmp.setAreaName(validity);
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(c.getString(4));
                	   		AllEvents.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllEvents;
        }
        
        // Lists events (eventtype 0) active on cdate, with both ends inclusive. cdate is bound
        // twice, once per placeholder, and must be in a form SQLite's date() accepts, such as
        // yyyy-MM-dd; otherwise date(?) is NULL and nothing matches. The area slot shows the range
        // as "dd/MM/yyyy - dd/MM/yyyy".
        public ArrayList<ListModel> getAllEvents(String cdate) {
        	ArrayList<ListModel>  AllEvents = new ArrayList<ListModel>();
        	String Sql = "SELECT eventid,title,date(datefrom) datefrom,date(dateto) dateto ";
    	   	Sql = Sql + "from juzt_events where active=1 and eventtype=0 ";
    	   	Sql = Sql + "and date(?)>=date(datefrom) ";
    	   	Sql = Sql + " and date(?)<=date(dateto)";
    	   	Sql = Sql + "order by date(datefrom)";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, new String[] { cdate, cdate });       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
            		   SimpleDateFormat  ft = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            		   SimpleDateFormat  ft1 = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            		   String d1,d2,validity;
            		   Date  dd1,dd2;
                	   do{
                		   d1=c.getString(2);
                		   d2=c.getString(3);
                	   		dd1 = ft.parse(d1);
                	   		dd2 = ft.parse(d2);
                	   		validity = ft1.format(dd1) + " - " + ft1.format(dd2);
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		tmp.setCompanyName(c.getString(1).trim());
                	   		tmp.setAreaName(validity);
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(" ");
                	   		AllEvents.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllEvents;
        }        

        // Same as getAllEvents but for exhibitions, which are eventtype 1; phone and rating are
        // single spaces.
        public ArrayList<ListModel> getAllExhib(String cdate) {
        	ArrayList<ListModel>  AllExhib = new ArrayList<ListModel>();
        	String Sql = "SELECT eventid,title,date(datefrom) datefrom,date(dateto) dateto ";
    	   	Sql = Sql + "from juzt_events where active=1 and eventtype=1 ";
    	   	Sql = Sql + "and date(?)>=date(datefrom) ";
    	   	Sql = Sql + " and date(?)<=date(dateto)";
    	   	Sql = Sql + "order by date(datefrom)";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, new String[] { cdate, cdate });       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
            		   SimpleDateFormat  ft = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            		   SimpleDateFormat  ft1 = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            		   String d1,d2,validity;
            		   Date  dd1,dd2;
                	   do{
                		   d1=c.getString(2);
                		   d2=c.getString(3);
                	   		dd1 = ft.parse(d1);
                	   		dd2 = ft.parse(d2);
                	   		validity = ft1.format(dd1) + " - " + ft1.format(dd2);
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		tmp.setCompanyName(c.getString(1).trim());
                	   		tmp.setAreaName(validity);
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(" ");
                	   		AllExhib.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllExhib;
        }
        
        // Every notification, newest date first. The notification text goes into the name slot and
        // "Date: yyyy-MM-dd" into the area slot. Rows with the same day keep no defined order
        // among themselves.
        public ArrayList<ListModel> getNotificationList() {
        	ArrayList<ListModel>  AllExhib = new ArrayList<ListModel>();
        	String Sql = "SELECT companyid id,notifytext name,'' phone,'Date: '||date(cdate) address ";
    	   	Sql = Sql + "from juzt_notification ";
    	   	Sql = Sql + "order by date(cdate) desc";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
            		   String cname,validity;
            		   do{
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		cname=c.getString(1).trim();
                	   		tmp.setCompanyName(cname);
                	   		validity=c.getString(3).trim();
                	   		tmp.setAreaName(validity);
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(" ");
                	   		AllExhib.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllExhib;
        }        
        
        public ArrayList<ListModel> getOffersList(String locid) {
        	ArrayList<ListModel>  AllExhib = new ArrayList<ListModel>();
            // Today's date is taken from the device clock and time zone as yyyy-MM-dd. The query
            // keeps deals active today (both ends inclusive) at location locid ("0" for all),
            // soonest end first.
            String systemdate = (String) DateFormat.format("yyyy-MM-dd",new Date().getTime());
        	String Sql = "SELECT a.id,shoppingmall name,'' phone,'' address ";
    	   	Sql = Sql + "from juzt_deals_company a where ";  
    	   	Sql = Sql + " a.isactive=1 and ";
    	   	Sql = Sql + "date(dealstart)<=date('"+systemdate+"') and date(dealend)>=date('"+systemdate+"') ";
    	   	// locid is bound to both placeholders: "0" matches every location, and any other value
    	   	// must equal locationid.
    	   	Sql = Sql + "and (?='0' or a.locationid=?) ";
    	   	Sql = Sql + "order by dealend ";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, new String[] {locid, locid});       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
            		   String cname,validity;
                	   do{
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		cname=c.getString(1).trim();
                	   		// Only the text before the first "~" is kept. Worked example: "City
                	   		// Mall~Level 2" becomes "City Mall". A name of just "~" splits into an
                	   		// empty array, so index 0 throws and the catch returns the offers read
                	   		// so far.
                	   		if(cname.contains("~")){
                	   			cname = cname.split("~")[0];
                	   		}                	   		
                	   		tmp.setCompanyName(cname);
                	   		validity=c.getString(3).trim();
                	   		tmp.setAreaName(validity);
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(" ");
                	   		AllExhib.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllExhib;
        }              

        // Detail rows for deal _id: the offer name (cut at "~" as in the list) in the name slot,
        // the offer text in the phone slot, and "start to end" in the area slot.
        public ArrayList<ListModel> getOffersDetail(int _id) {
        	ArrayList<ListModel>  AllExhib = new ArrayList<ListModel>();
        	String Sql = "select distinct id,offername name,offertext phone,companyid address, ";
        	Sql = Sql + "date(dealstart) ds,date(dealend) de from juzt_deals_company ";
    	   	Sql = Sql + "where id="+_id;
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
            		   String cname,InString,valid;
            		   Date date;
                	   do{
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		cname=c.getString(1).trim();
                	   		if(cname.contains("~")){
                	   			cname = cname.split("~")[0];
                	   		}                	   		                	   		
                	   		tmp.setCompanyName(cname);
                	   		// Parsing and re-formatting with the same English yyyy-MM-dd pattern
                	   		// normalises the text; a NULL date makes trim throw, and the catch
                	   		// returns any rows already built.
                	   		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                	   		InString = c.getString(4).trim();
                	   		date  = formatter.parse(InString);
                	   		valid = formatter.format(date) + " to ";
                	   		InString = c.getString(5).trim();
                	   		date  = formatter.parse(InString);
                	   		valid += formatter.format(date);
                	   		tmp.setAreaName(valid);
                	   		tmp.setPhoneNumber(c.getString(2).trim());
                	   		tmp.setRating(" ");
                	   		AllExhib.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllExhib;
        }              
        
        public ArrayList<ListModel> getOfferImgaesToDelete() {
        	ArrayList<ListModel>  AllExhib = new ArrayList<ListModel>();
        	// UNION (not UNION ALL) merges the main image of every inactive deal with the extra
        	// images of those deals and drops repeated (id, image) pairs. The image file name goes
        	// into the name slot.
        	String Sql = "select id,offerimage from juzt_deals_company where isactive=0 union ";
        	Sql = Sql + "select offerimageid,offerimage from juzt_deals_moreimages ";
    	   	Sql = Sql + "where dealid in(select id from juzt_deals_company where isactive=0) ";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
                	   do{
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		tmp.setCompanyName(c.getString(1));
                	   		tmp.setAreaName(" ");
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(" ");
                	   		AllExhib.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllExhib;
        }              
        
        public ArrayList<ListModel> getOfferImgaes(int _id) {
        	ArrayList<ListModel>  AllExhib = new ArrayList<ListModel>();
        	// The deal's main image gets sor 0 and its extra images sor 1, so ordering by column 3
        	// puts the main image first. The extra images have no defined order among themselves.
        	String Sql = "select id,offerimage,0 sor from juzt_deals_company where id="+_id + " union ";
        	Sql = Sql + "select offerimageid,offerimage,1 sor from juzt_deals_moreimages ";
    	   	Sql = Sql + "where dealid="+_id + " order by 3";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
                	   do{
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		tmp.setCompanyName(c.getString(1));
                	   		tmp.setAreaName(" ");
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(" ");
                	   		AllExhib.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllExhib;
        }        
        
        public ArrayList<ListModel> getPrintAdImages(int _id) {
        	ArrayList<ListModel>  AllExhib = new ArrayList<ListModel>();
        	// Every print-ad image of company _id, with the file name in the name slot; an id with
        	// no ads gives an empty list.
        	String Sql = "select companyid,adimage from juzt_printads where companyid="+_id+" ";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
            		   ListModel tmp;
                	   do{
                	   		tmp = new ListModel();   
                	   		tmp.setCompanyId(c.getString(0));
                	   		tmp.setCompanyName(c.getString(1));
                	   		tmp.setAreaName(" ");
                	   		tmp.setPhoneNumber(" ");
                	   		tmp.setRating(" ");
                	   		AllExhib.add(tmp);                           	
                   		} while (c.moveToNext());
            	  	}
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AllExhib;
        }        
        
        // App entries not yet downloaded, ordered by countryorder then sortorder. The 21 selected
        // columns map one to one onto the AppList setters in select order; id, sortorder and
        // companyid are read as integers and stored as text.
        public ArrayList<AppList> GetAppsList() {
    	   	ArrayList<AppList> AppsList = new ArrayList<AppList>();
    	    
    	   	String Sql="Select id,appname,website,email,customercare,smsnumber,dblocation,updateweb,";
        	Sql = Sql + "bannerurl,videourl,calltrackupload,gcmdealcurrency,sortorder,logo,companyid,";
        	Sql = Sql + "dbname,isdcode,stdcode,country,isdownloaded,isdefault from juzt_applications where isdownloaded=0 ";
        	Sql = Sql + " order by countryorder,sortorder";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		AppList tmp = new AppList();   
                   		tmp.setid(Integer.toString(c.getInt(0)));
                   		tmp.setappname(c.getString(1));
                		tmp.setweb(c.getString(2));
                		tmp.setemail(c.getString(3));
                		tmp.setccare(c.getString(4));
                		tmp.setsms(c.getString(5));
                		tmp.setdbloc(c.getString(6));
                		tmp.setupdateweb(c.getString(7));
                		tmp.setbannerurl(c.getString(8));
                		tmp.setvideourl(c.getString(9));
                		tmp.setcalltrackupload(c.getString(10));
                		tmp.setgcmdealcurrency(c.getString(11));
                		tmp.setsortorder(Integer.toString(c.getInt(12)));
                		tmp.setlogo(c.getString(13));
                		tmp.setcompanyid(Integer.toString(c.getInt(14)));
                		tmp.setdbname(c.getString(15));
                		tmp.setIsdcode(c.getString(16));
                		tmp.setStdcode(c.getString(17));
                		tmp.setCountry(c.getString(18));
                		tmp.setisdownloaded(c.getString(19));
                		tmp.setisdefault(c.getString(20));
                    	AppsList.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		}        	
       		return AppsList;	   
       	}

        // Downloaded apps other than the default one, ordered by country then sortorder, with the
        // same 21-column mapping as GetAppsList. Errors are printed to the stack trace and the
        // list built so far is returned.
        public ArrayList<AppList> GetDownloadedApps() {
    	   	ArrayList<AppList> AppsList = new ArrayList<AppList>();
    	    
    	   	String Sql="Select id,appname,website,email,customercare,smsnumber,dblocation,updateweb,";
        	Sql = Sql + "bannerurl,videourl,calltrackupload,gcmdealcurrency,sortorder,logo,companyid,";
        	Sql = Sql + "dbname,isdcode,stdcode,country,isdownloaded,isdefault from juzt_applications where isdownloaded=1 and isdefault=0 order by country,sortorder";
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		AppList tmp = new AppList();   
                   		tmp.setid(Integer.toString(c.getInt(0)));
                   		tmp.setappname(c.getString(1));
                		tmp.setweb(c.getString(2));
                		tmp.setemail(c.getString(3));
                		tmp.setccare(c.getString(4));
                		tmp.setsms(c.getString(5));
                		tmp.setdbloc(c.getString(6));
                		tmp.setupdateweb(c.getString(7));
                		tmp.setbannerurl(c.getString(8));
                		tmp.setvideourl(c.getString(9));
                		tmp.setcalltrackupload(c.getString(10));
                		tmp.setgcmdealcurrency(c.getString(11));
                		tmp.setsortorder(Integer.toString(c.getInt(12)));
                		tmp.setlogo(c.getString(13));
                		tmp.setcompanyid(Integer.toString(c.getInt(14)));
                		tmp.setdbname(c.getString(15));
                		tmp.setIsdcode(c.getString(16));
                		tmp.setStdcode(c.getString(17));
                		tmp.setCountry(c.getString(18));
                		tmp.setisdownloaded(c.getString(19));
                		tmp.setisdefault(c.getString(20));
                    	AppsList.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception e) {
       			e.printStackTrace();
       		}        	
       		return AppsList;
        }        
         
        public int getLocationCount() {
        	String Sql = "select count(id) from juzt_location";
        	int citycnt=0;
        	try {
            	// getQueryResult returns "" when the query fails, and parseInt then throws, so the
            	// catch turns that case into 0.
            	citycnt=Integer.parseInt(getQueryResult(Sql, 1));
			} catch (Exception e) {
				citycnt=0;
			}
        	return citycnt;
        }
        
        // Every location as a voice-result entry tagged "city", numbered 1, 2, 3 in query order,
        // with an empty subtitle and rating 0.
        public ArrayList<VoiceResultModel> getVoiceCityLocation() {
        	ArrayList<VoiceResultModel> result = new ArrayList<VoiceResultModel>();
            String sql = "select id,location from juzt_location";
            try {
                Cursor c = mDb.rawQuery(sql, null);
                if (c.moveToFirst()) {
                	int i=1;
                	VoiceResultModel tmp;
                    do {
                    	tmp = new VoiceResultModel();
                    	tmp.setSno(i);
                    	i++;
                    	tmp.setId(c.getInt(0));
                    	tmp.setTitle(c.getString(1));
                    	tmp.setSubTitle("");
                    	tmp.setRating(0);
                    	tmp.setWhat("city");
                    	result.add(tmp);
                    } while (c.moveToNext());                    	
                }
            } catch (Exception e) {
            }
            return result;
        }
        
        public ArrayList<VoiceResultModel> getVoiceResults(String kwd) {
        	// Escaped once here, so both queries below use the same quoted keyword.
        	kwd = escapeQuotes(kwd);
        	ArrayList<VoiceResultModel> result = new ArrayList<VoiceResultModel>();
            String Sql = "select id,catname,";
                   // Category names that start with kwd sort before names that only contain it; up
                   // to 100 categories, tagged "ca".
                   Sql = Sql + "case when catname like '"+kwd+"%' then 0 else 1 end ";
                   Sql = Sql + "from juzt_companies_category ";
                   Sql = Sql + "where catname like '%"+kwd+"%' ";
                   Sql = Sql + "order by 3 ";
                   Sql = Sql + "limit 100";                   
            try {
            	int i=1;
            	VoiceResultModel tmp;                
                Cursor c = mDb.rawQuery(Sql, null);
                if (c.moveToFirst()) {
                	do {
                		tmp = new VoiceResultModel();
                		tmp.setSno(i);
                		i++;
                		tmp.setId(c.getInt(0));
                		tmp.setTitle(c.getString(1));
                		tmp.setSubTitle("");
                		tmp.setRating(0);
                		tmp.setWhat("ca");
                		result.add(tmp);
                	} while (c.moveToNext());                    	
                }
            } catch (Exception e) {
            }
            
            // Companies whose name contains kwd, each joined to its area name for the subtitle;
            // prefix matches come first, with up to 200 rows tagged "co".
            Sql = "select a.id,a.name,b.areaname,";
            Sql = Sql + "case when a.name like '"+kwd+"%' then 0 else 1 end ";
            Sql = Sql + "from juzt_companies_company a,juzt_pincodes b ";
            Sql = Sql + "where a.areaid=b.areaid and ";
            Sql = Sql + "a.name like '%"+kwd+"%' ";
            Sql = Sql + "order by 4 ";
            Sql = Sql + "limit 200";
            
            try {
            	// Numbering continues after the categories. Worked example: 3 category hits mean
            	// the first company gets sno 4. Each query has its own catch, so a failing company
            	// query still returns the categories.
            	int i=result.size()+1;
            	VoiceResultModel tmp; 
                Cursor c = mDb.rawQuery(Sql, null);
                if (c.moveToFirst()) {
                	do {
                		tmp = new VoiceResultModel();
                		tmp.setSno(i);
                		i++;
                		tmp.setId(c.getInt(0));
                		tmp.setTitle(c.getString(1));
                		tmp.setSubTitle(c.getString(2));
                		tmp.setRating(0);
                		tmp.setWhat("co");
                		result.add(tmp);
                	} while (c.moveToNext());                    	
                }
            } catch (Exception e) {
            }            
            return result;
        }
        
        // Category suggestions for the 'Taxi' group, tagged 'taxi'. Unlike most autocomplete
        // lookups, it is not synchronized on the reader.
        public Cursor getAutocompleteTaxi(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'taxi' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Taxi')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'taxi' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Taxi') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'taxi' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Taxi') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'taxi' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}
        
        // Category suggestions for the 'Gas' group. Like the taxi lookup it is unsynchronized; it
        // uses the same prompt-row fallback.
        public Cursor getAutocompleteGas(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'gas' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Gas')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'gas' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Gas') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'gas' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Gas') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'gas' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}
        
        // Category suggestions for the 'Beauty' group, tagged 'beauty'; unsynchronized like the
        // taxi and gas lookups.
        public Cursor getAutocompleteBeauty(int locid, int areaid, String searchText) {
        	searchText = escapeQuotes(searchText);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'beauty' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Beauty')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'beauty' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Beauty') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'beauty' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='Beauty') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'beauty' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}
        
        // General form of the fixed-group lookups: pop names the juzt_popular group and,
        // lower-cased, becomes the what tag. Worked example: pop "Hotels" filters on
        // category='Hotels' and tags rows 'hotels', the same text getAutocompleteHotels builds.
        // pop is escaped before use.
        public Cursor getAutocompletePopularCategory(int locid, int areaid, String searchText, String pop) {
        	searchText = escapeQuotes(searchText);
        	pop = escapeQuotes(pop);
    		String sql = "";
    		Cursor c;
            if (areaid == 0) {            	
                if (locid == 0) {
                    sql = "select id as _id,catname as name,'"+pop.toLowerCase()+"' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='" + pop + "')) and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                } else {
                    sql = "select id as _id,catname as name,'"+pop.toLowerCase()+"' as what from juzt_companies_category ";
                    sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='" + pop + "') and locid=" + locid + ") and ";
                    sql = sql + "catname like '%" + searchText + "%' order by 2";
                }
            } else {
                sql = "select id as _id,catname as name,'"+pop.toLowerCase()+"' as what from juzt_companies_category ";
                sql = sql + "where id in(select categoryid from juzt_companies_companycategory where categoryid in(select catid from juzt_popular where category='" + pop + "') and locid=" + locid;
                sql = sql + " and areaid=" + areaid + ") and ";
                sql = sql + "catname like '%" + searchText + "%' order by 2";
            }
    	    
    		try {
        	   c = mDb.rawQuery(sql, null);
        	} catch (Exception e) {
          	    throw e;
        	}
    		boolean exceptionFlag = c == null ? true : false;
            boolean emptyFlag = c.getCount() > 0 ? false : true;
            if(exceptionFlag & emptyFlag) {
            	 new Exception("Cursor ".concat(c == null ? "null" : " fill with wrong data"));
            }
            if (c.getCount() <= 0) {
        	    c.close();
    		    sql = "select 0 as _id,'Sorry! Refine Your Search!' as name,'"+pop.toLowerCase()+"' as what";
    		    c = mDb.rawQuery(sql, null);
            }        	
    		return c;
    	}        

        // Counts rows of the same join and filters as the entertainment list, with no 500-row cap.
        // An empty result string from a failed query makes parseInt throw NumberFormatException to
        // the caller.
        public int AllCompanyValues4ENCount(int locid, int areaid, double categoryid) {
    	   	String Sql="SELECT count(a.id) ";
       		Sql = Sql + "from juzt_entertainment_services b,juzt_companies_company a,";
       		Sql = Sql + "juzt_pincodes c where ";     
       		Sql = Sql + "b.companyid=a.id ";          
       		if(locid>0){
       			Sql = Sql + "and b.locid=" + locid +" ";
       		}
       		if(areaid>0){
       			Sql = Sql + "and b.areaid=" + areaid +" ";    			
       		}           
       		Sql = Sql + "and b.areaid=c.areaid and b.catid="+categoryid+" ";
       		return Integer.parseInt(getQueryResult(Sql, 1));
        }

        public ArrayList<ListModel> AllCompanyValues4EN(int locid, int areaid, double categoryid, int pageno) {
        	// pages of 8 rows; a negative page number starts at the first row
        	int reclimit = 8;
        	// Worked example: pageno 0 gives LIMIT 8,8, which is rows 9 to 16. pageno 1 gives rows
        	// 17 to 24, and any negative pageno gives LIMIT 0,8, rows 1 to 8.
        	int offset = reclimit * (pageno + 1);
        	if (pageno < 0) {
        		offset = 0;
        	}
    	   	ArrayList<ListModel> AllCompanyValues = new ArrayList<ListModel>();
    	    
    	   	String Sql="SELECT b.companyid as id,a.name,a.phone,c.areaname, ";
    	   	Sql = Sql + "case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating ";
       		Sql = Sql + "from juzt_entertainment_services b,juzt_companies_company a,";
       		Sql = Sql + "juzt_pincodes c where ";     
       		Sql = Sql + "b.companyid=a.id ";          
       		if(locid>0){
       			Sql = Sql + "and b.locid=" + locid +" ";
       		}
       		if(areaid>0){
       			Sql = Sql + "and b.areaid=" + areaid +" ";    			
       		}           
       		Sql = Sql + "and b.areaid=c.areaid and b.catid="+categoryid+" ";
       		Sql = Sql + "order by 5,2 ";
       		Sql = Sql + "limit " + offset + "," + reclimit;
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllCompanyValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		} 
       		return AllCompanyValues;
        }

        // Counts the join behind AllBanksCL for the same eleven category ids. If the query fails,
        // the empty result makes parseInt throw.
        public int AllBanksCLCount(int locid, int areaid) {
    	   	String Sql="SELECT count(a.id) ";
    	   	Sql = Sql + "from juzt_companies_companycategory b,juzt_companies_company a,";
    	   	Sql = Sql + "juzt_pincodes c where ";     
    	   	Sql = Sql + "b.companyid=a.id ";          
    	   	if(locid>0){
    	   		Sql = Sql + "and b.locid=" + locid +" ";
    	   	}
    	   	if(areaid>0){
    	   		Sql = Sql + "and b.areaid=" + areaid +" ";    			
    	   	}           
    	   	Sql = Sql + "and b.areaid=c.areaid and b.categoryid in(1942,\t1102,\t1197,\t1461,\t1950,\t1958,\t1959,\t1961,\t2127,\t3357,\t5520) ";
    	   	return Integer.parseInt(getQueryResult(Sql, 1));
        }

        public ArrayList<ListModel> AllBanksCL(int locid, int areaid, int pageno) {
        	// pages of 8 rows; a negative page number starts at the first row
        	int reclimit = 8;
        	// Same paging as the entertainment pages: pageno 0 skips the first 8 rows, and
        	// negative values start at row 1.
        	int offset = reclimit * (pageno + 1);
        	if (pageno < 0) {
        		offset = 0;
        	}
    	   	ArrayList<ListModel> AllCompanyValues = new ArrayList<ListModel>();
    	    
    	   	String Sql="SELECT b.companyid as id,a.name,a.phone,c.areaname, ";
    	   	Sql = Sql + "case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating ";
    	   	Sql = Sql + "from juzt_companies_companycategory b,juzt_companies_company a,";
    	   	Sql = Sql + "juzt_pincodes c where ";     
    	   	Sql = Sql + "b.companyid=a.id ";          
    	   	if(locid>0){
    	   		Sql = Sql + "and b.locid=" + locid +" ";
    	   	}
    	   	if(areaid>0){
    	   		Sql = Sql + "and b.areaid=" + areaid +" ";    			
    	   	}           
    	   	Sql = Sql + "and b.areaid=c.areaid and b.categoryid in(1942,\t1102,\t1197,\t1461,\t1950,\t1958,\t1959,\t1961,\t2127,\t3357,\t5520) ";
    	   	Sql = Sql + "order by 5,2 ";
    	   	Sql = Sql + "limit " + offset + "," + reclimit;
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllCompanyValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		} 
       		return AllCompanyValues;
        }

        // Counts the join behind AllCompanyValues4CL for one category, with no row cap.
        public int AllCompanyValues4CLCount(int locid, int areaid, double categoryid) {
    	   	String Sql="SELECT count(a.id) ";
    	   	Sql = Sql + "from juzt_companies_companycategory b,juzt_companies_company a,";
    	   	Sql = Sql + "juzt_pincodes c where ";     
    	   	Sql = Sql + "b.companyid=a.id ";          
    	   	if(locid>0){
    	   		Sql = Sql + "and b.locid=" + locid +" ";
    	   	}    	   			   
    	   	Sql = Sql + "and b.categoryid=" + categoryid +" ";
    	   	Sql = Sql + "and b.areaid=c.areaid ";
    	   	if(areaid>0){
    	   		Sql = Sql + "and b.areaid=" + areaid +" ";    			
    	   	}
    	   	return Integer.parseInt(getQueryResult(Sql, 1));
        }

        public ArrayList<ListModel> AllCompanyValues4CL(int locid, int areaid, double categoryid, int pageno) {
        	// pages of 8 rows; a negative page number starts at the first row
        	int reclimit = 8;
        	// Offsets are whole multiples of 8: pageno 2 gives LIMIT 24,8, rows 25 to 32.
        	int offset = reclimit * (pageno + 1);
        	if (pageno < 0) {
        		offset = 0;
        	}
    	   	ArrayList<ListModel> AllCompanyValues = new ArrayList<ListModel>();
    	    
    	   	String Sql="SELECT b.companyid as id,a.name,a.phone,c.areaname, ";
    	   	Sql = Sql + "case when b.rating=0 then case when b.arating=0 then 99999 else b.arating end else b.rating end rating ";
    	   	Sql = Sql + "from juzt_companies_companycategory b,juzt_companies_company a,";
    	   	Sql = Sql + "juzt_pincodes c where ";     
    	   	Sql = Sql + "b.companyid=a.id ";          
    	   	if(locid>0){
    	   		Sql = Sql + "and b.locid=" + locid +" ";
    	   	}    	   			   
    	   	Sql = Sql + "and b.categoryid=" + categoryid +" ";
    	   	Sql = Sql + "and b.areaid=c.areaid ";
    	   	if(areaid>0){
    	   		Sql = Sql + "and b.areaid=" + areaid +" ";    			
    	   	}
    	   	Sql = Sql + "order by 5,2 ";
    	   	Sql = Sql + "limit " + offset + "," + reclimit;
       		Cursor c;
       		try {
       			c = mDb.rawQuery(Sql, null);       			
       			int cnt =1;
               	if (cnt > 0) {
            	   if (c.moveToFirst()) {
                   	do {
                   		ListModel tmp = new ListModel();   
                   		tmp.setCompanyId(c.getString(0));
                    	tmp.setCompanyName(c.getString(1).trim());
                    	tmp.setPhoneNumber(c.getString(2).trim());
                    	tmp.setAreaName(c.getString(3).trim());
                    	tmp.setRating(Integer.toString(c.getInt(4)));
                    	AllCompanyValues.add(tmp);                           	
                   	} while (c.moveToNext());
            	  }
               	}	             
               	c.close();
       		} catch (Exception mSQLiteException) {
       		} 
       		return AllCompanyValues;
        }

        // Company _cid of juzt_companies_company with the name and rating of its first category, as a one-row list.
        public List<companydetails> getCompanyDetails(double _cid) {
        	List<companydetails> details = new ArrayList<companydetails>();
        	// Nullable columns are wrapped in ifnull, so they arrive as '' or 0. name and phone
        	// are not wrapped; a NULL in either makes trim throw, and the method then returns an
        	// empty list.
        	String Sql = "select a.id,a.name,ifnull(a.address,''),ifnull(c.catname,''),a.phone,ifnull(a.website,''),ifnull(a.email,''),ifnull(b.rating,0),";
        	Sql = Sql + "a.latitude,a.longitude,ifnull(a.mobile,''),ifnull(a.telno,''),ifnull(a.socialmedia,''),ifnull(a.description,'') ";
        	// Left joins keep a company with no category link, giving catname '' and rating 0;
        	// with several links, limit 1 keeps only the first joined row.
        	Sql = Sql + "from juzt_companies_company a left join juzt_companies_companycategory b on b.companyid=a.id ";
        	Sql = Sql + "left join juzt_companies_category c on c.id=b.categoryid where a.id=? limit 1";
       		try {
       			// The (long) cast drops any fraction, so _cid 12.9 is bound as "12".
       			Cursor c = mDb.rawQuery(Sql, new String[] { Long.toString((long) _cid) });
       			if (c.moveToFirst()) {
       				details.add(new companydetails(c.getDouble(0), c.getString(1).trim(), c.getString(2).trim(), c.getString(3).trim(),
       						c.getString(4).trim(), c.getString(5).trim(), c.getString(6).trim(), c.getInt(7), c.getFloat(8), c.getFloat(9),
       						c.getString(10).trim(), c.getString(11).trim(), c.getString(12).trim(), c.getString(13).trim()));
       			}
       			c.close();
       		} catch (Exception mSQLiteException) {
       		}
       		return details;
        }

        // Event _eventid of juzt_events as a one-row list, empty when there is no such row.
        public List<eventdetails> getEventDetails(int _eventid) {
        	List<eventdetails> details = new ArrayList<eventdetails>();
        	// date() yields NULL for text it cannot read, and ifnull turns that into ''. The two
        	// date strings are passed on without trim.
        	String Sql = "select eventid,companyid,title,ifnull(date(datefrom),''),ifnull(date(dateto),''),ifnull(timings,''),";
        	Sql = Sql + "ifnull(location,''),ifnull(entryfee,''),ifnull(contactno,''),latitude,longitude ";
        	Sql = Sql + "from juzt_events where eventid=?";
       		try {
       			Cursor c = mDb.rawQuery(Sql, new String[] { Integer.toString(_eventid) });
       			if (c.moveToFirst()) {
       				// A NULL title or companyid-free row still reads companyid as a number, but a
       				// NULL title makes trim throw, and an empty list comes back.
       				details.add(new eventdetails(c.getInt(0), c.getInt(1), c.getString(2).trim(), c.getString(3), c.getString(4),
       						c.getString(5).trim(), c.getString(6).trim(), c.getString(7).trim(), c.getString(8).trim(),
       						c.getFloat(9), c.getFloat(10)));
       			}
       			c.close();
       		} catch (Exception mSQLiteException) {
       		}
       		return details;
        }

        // Tourist place _id of juzt_tourist_places as a one-row list; the photo file name comes back as the website.
        public List<companydetails> getTouristPlaceDetails(double _id) {
        	List<companydetails> details = new ArrayList<companydetails>();
        	// The columns are mapped onto the company holder: phone goes to the phone slot, the
        	// image file name to the website slot, and email to email. Category, mobile, telno,
        	// social media and description are empty, and the rating is 0.
        	String Sql = "select id,name,ifnull(address,''),ifnull(phone,''),ifnull(image,''),ifnull(email,''),latitude,longitude ";
        	Sql = Sql + "from juzt_tourist_places where id=?";
       		try {
       			Cursor c = mDb.rawQuery(Sql, new String[] { Long.toString((long) _id) });
       			if (c.moveToFirst()) {
       				details.add(new companydetails(c.getDouble(0), c.getString(1).trim(), c.getString(2).trim(), "", c.getString(3).trim(),
       						c.getString(4).trim(), c.getString(5).trim(), 0, c.getFloat(6), c.getFloat(7), "", "", "", ""));
       			}
       			c.close();
       		} catch (Exception mSQLiteException) {
       		}
       		return details;
        }
}
