/*
 * Launches the app once and checks what a first start leaves behind: the copied database, the
 * level-update flag and the start screen's counter.
 */
package com.garbevan.wordsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void launcherCopiesTheDatabaseAndOpensTheStartScreen() {
        StartActivity start = AppStart.launch();

        Context app = RuntimeEnvironment.getApplication();
        // The copied database is opened read-only at the path the app copies it to, so the check
        // cannot change the file, and its stored version must match.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("com.facebook.katana.jar").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(16, db.getVersion());
        db.close();
        assertTrue(Constant.IsNeedUpdateLevel);
        assertTrue(AppStart.shownTexts(start.getWindow().getDecorView()).contains("0/2"));
    }
}
