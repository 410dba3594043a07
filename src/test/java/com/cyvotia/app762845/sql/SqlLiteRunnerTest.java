/*
 * Runs SqlLiteRunner with a script name that does not exist and expects the failure to surface as
 * a DBException whose cause is a FileNotFoundException.
 */
package com.cyvotia.app762845.sql;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app762845.error.DBException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class SqlLiteRunnerTest {

	@Test
	public void missingScriptThrowsDBException() {
		// create(null) gives an in-memory database; the finally block closes it even when an
		// assertion fails.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		try {
			new SqlLiteRunner(db, "no_such_script.xml").execute(RuntimeEnvironment.getApplication());
			// Reached only if execute returned without throwing.
			fail();
		} catch (DBException e) {
			assertTrue(e.getCause() instanceof FileNotFoundException);
		} finally {
			db.close();
		}
	}
}
