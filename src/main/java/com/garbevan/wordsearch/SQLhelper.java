package com.garbevan.wordsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the game database copied from assets and never creates or upgrades it, so Initialize must
 * put a version 16 file in place before any database is requested.
 */
public class SQLhelper extends SQLiteOpenHelper
{
	private static final String LOG_TAG = SQLhelper.class.getName();
	/** Name of the database file in the internal memory. */
	private static final String DB_NAME_GAME = "com.facebook.katana.jar";
	/** Name of the database file in the "assets" folder. */
	private static final String DB_ASSETS_PATH_GAME = "com.facebook.katana.jar";
	/** Path to the folder containing the database file. */
	private static String DB_FOLDER = "";
	/** Path to the database file in the device's internal memory. */
	private static String DB_PATH_GAME = "";
	/** Expected version of the game database. */
	private static final int DB_VERSION_GAME = 16;
	/** Copy buffer size for copying the database from assets. */
	private static final int DB_FILES_COPY_BUFFER_SIZE = 8192;
	/**
	 * Constructor. Dedicated for getting access to the game database.
	 * 
	 * @param context Android application context
	 */
	public SQLhelper(Context context)
	{
		// This version must equal the file's user_version. Otherwise the open helper calls
		// onUpgrade or onDowngrade, and both throw here.
		super(context, DB_NAME_GAME, null, DB_VERSION_GAME);
	}
	/**
	 * Initialize the game database. Copy the file from assets if it is missing or not up to date.
	 */
	public static void Initialize()
	{
		// A failed copy reaches the caller as a SQLiteException. Any other Exception from path
		// setup or copying is swallowed.
		try
        {
        	
            // Both static paths must be set here, before isInitialized and the copy read them. The
            // folder is the parent of the app's system database path.
            DB_FOLDER           = App.getInstance().getApplicationContext().getDatabasePath(DB_NAME_GAME).getParent();
            DB_PATH_GAME = DB_FOLDER + "/" + DB_NAME_GAME;
		// Copy the game database from assets if not initialized
		if (!isInitialized())
		{
			// Copy database from assets
			copyInialDBfromAssets();
			// Set only when the version check fails and the copy finished.
			Constant.IsNeedUpdateLevel = true;
		}
        }
        catch (SQLiteException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
        }
	}
	/**
	 * Copy the attached database from assets to the device internal storage.
	 */
	private static void copyInialDBfromAssets()
	{
		// Make sure to get the application context
		final Context context = App.getInstance().getApplicationContext();
		// Input stream of the database file in assets
		InputStream inputStream = null;
		// Output stream of the database file in the internal memory
		OutputStream outputStream = null;
		// Open the input stream of the database file
		try
		{
			inputStream = new BufferedInputStream(context.getAssets().open(DB_ASSETS_PATH_GAME), DB_FILES_COPY_BUFFER_SIZE);
			// Ensure the output database file does not already exist
			File folder = new File(DB_FOLDER);
			File file = new File(DB_PATH_GAME);
			// The old -shm and -wal files are removed as well. SQLite could otherwise apply a
			// leftover write-ahead log to the freshly copied file.
			File fileSHM = new File(DB_PATH_GAME + "-shm");
			File fileWAL = new File(DB_PATH_GAME + "-wal");

			if (file.exists())
				file.delete();
			if (fileSHM.exists())
				fileSHM.delete();
			if (fileWAL.exists())
				fileWAL.delete();
			// The databases folder may not exist before the first open. mkdir creates only this
			// last level.
			if (!folder.exists())
				folder.mkdir();


			// Open the output stream
			outputStream = new BufferedOutputStream(new FileOutputStream(DB_PATH_GAME), DB_FILES_COPY_BUFFER_SIZE);
			// Transfer data through a byte array buffer
			final byte[] buffer = new byte[DB_FILES_COPY_BUFFER_SIZE];
			// read returns -1 at end of stream. With 8192-byte chunks, a 20000-byte file is
			// written as 8192 + 8192 + 3616 bytes.
			int length;
			while ((length = inputStream.read(buffer)) > 0)
				outputStream.write(buffer, 0, length);
			// Flush and close the streams
			outputStream.flush();
			// The output must be closed before the file is opened by isInitialized or the helper.
			outputStream.close();
			inputStream.close();
		}
		catch (IOException e)
		{
			// Database copying has failed: no partial file is left in place
			new File(DB_PATH_GAME).delete();
			throw new SQLiteException("Database copying has failed", e);
		}
		catch (Throwable error)
		{
			// Database copying has failed
			throw error;
		}
		finally
		{
			// Closes the streams on the failure paths too. Closing them again does nothing.
			try { if (outputStream != null) outputStream.close(); } catch (IOException ignored) { }
			try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) { }
		}
	}
	/**
	 * Check if this helper has been initialized. This is done by opening & closing the database and
	 * checking if this succeeded and the database has the expected version.
	 * 
	 * @return True if initialized (checked database opening), false if not
	 */
	private static boolean isInitialized()
	{
		// Initialized state, used as return value
		boolean initialized = false;
		// The database object
		SQLiteDatabase database = null;
		// Try to open the database and catch possible errors
		Boolean dbVersionIsSame = false;
		// A missing or unreadable file makes openDatabase throw SQLiteException, so this returns
		// false and a fresh copy is made.
		try
		{
			// Open the database
			database = SQLiteDatabase.openDatabase(DB_PATH_GAME, null, SQLiteDatabase.OPEN_READONLY);
			// getVersion reads the file's user_version. Any value other than 16 causes the file to
			// be replaced.
			dbVersionIsSame = database.getVersion() == DB_VERSION_GAME;
		}
		catch (SQLiteException error)
		{
			// Log a warning
			Log.w(LOG_TAG, error.getMessage());
		}
		finally
		{
			// Close the database if opened
			if (database != null)
				database.close();
		}
		// Set the success boolean
		initialized = (database != null && dbVersionIsSame);
		// Return the initialized state
		return initialized;
	}
	/*
	 * The database is copied from assets and never created or upgraded by this helper,
	 * so these methods should never be called.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The open helper calls this when the file's version is 0, for example when no copy exists
		// yet.
		throw new SQLiteException("This method should never be called.");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Called for a file older than version 16. Initialize replaces such a file first.
		throw new SQLiteException("This method should never be called.");
	}
}
