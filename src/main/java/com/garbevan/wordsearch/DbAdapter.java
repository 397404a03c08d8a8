/*
 * Reads level questions and localized UI strings from the game's SQLite database through one
 * shared adapter. Each query method first calls open, which creates the SQLhelper and writable
 * database only once, and then picks the question table for the language, with questionsEng as the
 * fallback. Levels are derived from question ids: a level is one more than the count of non-empty
 * questions up to the last solved id. getLastIdByLevel maps a level back to such an id, so the two
 * methods undo each other over the same table.
 */
package com.garbevan.wordsearch;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garbevan.wordsearch.Constant.Languages;

public class DbAdapter {

	public static final String KEY_LOCAL_ROWID = "_id";
	public static final String KEY_LOCAL_NAME = "identity";
	public static final String KEY_LOCAL_RUS = "rus";
	public static final String KEY_LOCAL_EN = "en";
	public static final String KEY_LOCAL_DE = "de";
	public static final String KEY_LOCAL_FR = "fr";
	public static final String KEY_LOCAL_ES = "es";
	public static final String KEY_LOCAL_POR = "por";

	public static final String KEY_QUEST_ROWID = "_id";
	public static final String KEY_QUEST_SCHEMEID = "schemeId";
	public static final String KEY_QUEST_SUBJECT = "subject";
	public static final String KEY_QUEST_QUESTION = "question";
	public static final String KEY_QUEST_ANSWER = "answer";


	private static final String DATABASE_TABLE_LOCAL = "local";
	private SQLiteDatabase databaseGame;
	private SQLhelper dbHelperGame;
	private Context context;
	/**
	 * Created by the first getInstance call and kept, with that call's Context, for the life of
	 * the process.
	 */
	private static DbAdapter dbInstance = null;


	public DbAdapter(Context context) {
		this.context = context;
	}

	public static DbAdapter getInstance(Context context) {
		if (dbInstance == null)
			dbInstance = new DbAdapter(context);

		return dbInstance;
	}

	// SQL

	// open SQL
	public void open() throws SQLException {

		// Only the first call opens the database; later calls reuse databaseGame.
		if (dbHelperGame == null) {
			dbHelperGame = new SQLhelper(context);
			databaseGame = dbHelperGame.getWritableDatabase();
		}

	}

	// close SQL
	public void close() {
		dbHelperGame.close();
	}

	// GET QUESTION FROM DATABASE
	public Question getQuestion (long lastId, Languages language) {

		open();
		String lang = "questionsEng";
		switch (language) {
			case Russian: {
				lang = "questionsRu";
				break;
			}
			case Deutch: {
				lang = "questionsDe";
				break;
			}
			case France: {
				lang = "questionsFr";
				break;
			}
			case Spain: {
				lang = "questionsEsp";
				break;
			}
			case Portugal: {
				lang = "questionsPt";
				break;
			}

		}
		// Rows with an empty question are skipped, and ordering by _id makes the first row the
		// next question after lastId.
		Cursor c = databaseGame.query(	lang,
				new String[]{KEY_QUEST_ROWID, KEY_QUEST_SCHEMEID, KEY_QUEST_SUBJECT, KEY_QUEST_QUESTION, KEY_QUEST_ANSWER},
				KEY_QUEST_ROWID + ">" + lastId + " and " + KEY_QUEST_QUESTION + " != ''",
				null, null, null, KEY_QUEST_ROWID);

		// If no row matches, the returned Question keeps its defaults: game_id 0, scheme_id 0 and
		// null strings.
		Question result = new Question();
		if (c.moveToFirst()) {
			result.game_id = c.getLong(0);
			result.scheme_id = c.getInt(1);
			result.subject = c.getString(2);
			result.question = c.getString(3);
			result.answer = c.getString(4);
		}
		c.close();

		return result;
	}

    // GET COUNT LEVEL (FROM 1) OF GIVEN QUESTION
	public int getBaseLevel(long id, Languages lang) {
		open();
		int result = 0;
		String langName = "questionsEng";
		switch (lang) {
			case Russian: {
				langName = "questionsRu";
				break;
			}
			case Deutch: {
				langName = "questionsDe";
				break;
			}
			case France: {
				langName = "questionsFr";
				break;
			}
			case Spain: {
				langName = "questionsEsp";
				break;
			}
			case Portugal: {
				langName = "questionsPt";
				break;
			}

		}

		// Example: with non-empty questions at ids 1, 2 and 5, id 5 gives a count of 3 and so
		// level 4, while id 0 matches nothing and gives level 1.
		Cursor c = databaseGame.query(	langName,
										new String[]{KEY_QUEST_ROWID},
										KEY_QUEST_ROWID + "<=" + id + " and " + KEY_QUEST_QUESTION + " != ''",
										null, null, null, KEY_QUEST_ROWID);

		if (c.moveToFirst()) {
				result = c.getCount();
		}
		c.close();
		return result + 1;
	}

    //GET LAST QUESTION ID ON GIVEN LEVEL
	public long getLastIdByLevel(int level, Languages lang) {
		open();
		// Level 1 starts before any question, so its last id is 0.
		if (level<=1) return 0;

		long result = 0;
		String langName = "questionsEng";
		switch (lang) {
			case Russian: {
				langName = "questionsRu";
				break;
			}
			case Deutch: {
				langName = "questionsDe";
				break;
			}
			case France: {
				langName = "questionsFr";
				break;
			}
			case Spain: {
				langName = "questionsEsp";
				break;
			}
			case Portugal: {
				langName = "questionsPt";
				break;
			}

		}

		Cursor c = databaseGame.query(	langName,
				new String[]{KEY_QUEST_ROWID},
				KEY_QUEST_QUESTION + " != ''",
				null, null, null, KEY_QUEST_ROWID);

		c.moveToFirst();
		// After moveToFirst the cursor sits on row 0, so move(level-2) lands on row level-2. Level
		// 2 returns the first id and level 3 the second; past the end, move fails and 0 is
		// returned.
		if (c.move(level-2))
		{
			result = c.getLong(0);
		}
		c.close();

		return result  ;
	}

	//GET TOTAL COUNT OF QUESTIONS FOR GIVEN SCHEME
	public int getTotalCount (int schemeId , Languages lang){
		open();

		String langName = "questionsEng";
		switch (lang) {
			case Russian: {
				langName = "questionsRu";
				break;
			}
			case Deutch: {
				langName = "questionsDe";
				break;
			}
			case France: {
				langName = "questionsFr";
				break;
			}
			case Spain: {
				langName = "questionsEsp";
				break;
			}
			case Portugal: {
				langName = "questionsPt";
				break;
			}

		}
		Cursor c = databaseGame.query(	langName,
				new String[]{KEY_QUEST_ROWID},
				KEY_QUEST_SCHEMEID + "=" + schemeId + " and " + KEY_QUEST_QUESTION + " != ''",
				null, null, null, KEY_QUEST_ROWID);

		if (c.moveToFirst()) {
			int result = c.getCount();
			c.close();
			return result;
		}
		c.close();
		return 0;
	}

	//GET LOCALIZED STRING
	public String GetString (Languages lang, String str){
		open();
		// The key is passed as a bound argument rather than joined into the SQL text.
		Cursor c = databaseGame.query(	DATABASE_TABLE_LOCAL,
				new String[]{KEY_LOCAL_ROWID, KEY_LOCAL_NAME, KEY_LOCAL_RUS, KEY_LOCAL_EN, KEY_LOCAL_DE, KEY_LOCAL_FR, KEY_LOCAL_ES, KEY_LOCAL_POR},
				KEY_LOCAL_NAME + "=?",
				new String[] {str}, null, null, null);

		try {

			c.moveToFirst();

			// The column index is lang.ordinal() + 2 because _id and identity come first, so the
			// Languages order must match the rus, en, de, fr, es, por column order; for example,
			// ordinal 1 reads en.
			return c.getString(lang.ordinal() + 2);

		} catch(Exception e) {
			// A missing key makes getString fail on an empty cursor, and that or any other
			// exception gives an empty string.
			return "";
		} finally {
			c.close();
		}
	}


	// Reorders characters in blocks of ten by the fixed order below
	private String UpdateString(String str )
	{
		// Example: the block "abcdefghij" becomes "djcfaihbge", taking the characters at 1-based
		// positions 4, 10, 3 and so on.
		int[] order = {4,10,3,6,1,9,8,2,7,5};

		String result = GetString( str, order);
		return result.trim();
	}

	private String GetString(String strInput, int[] positions){

		// Integer division keeps only whole blocks, so characters after the last full block of ten
		// are dropped; a 25-character input gives 20.
		int count = strInput.length()/ positions.length;
		String strResult = "";
		for (int i=0; i<count; i++)
		{
			for (int j=0; j<positions.length; j++ )
			{
				strResult += strInput.charAt(positions[j]-1 +(positions.length)*(i));
			}
		}
		return strResult;
	}

}
