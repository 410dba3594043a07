package com.cyvotia.app762845.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app762845.error.DBException;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Runs an SQL script kept in the assets: an XML file whose <code>statement</code> elements each
 * hold one SQL statement, run in document order.
 */
public class SqlLiteRunner {

	private SQLiteDatabase db;
	private String scriptName;

	public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
		this.db = db;
		this.scriptName = scriptName;
	}

	/**
	 * Reads the script from the assets and runs its statements; stops at the first failure.
	 * 
	 * @throws DBException
	 *             when the script is missing, is not well-formed XML or a statement fails
	 */
	public void execute(Context context) throws DBException {
		try {
			InputStream in = context.getAssets().open(scriptName);
			NodeList statements;
			try {
				statements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("statement");
			} finally {
				// The stream is closed once parsing ends, whether it failed or not, and before any
				// statement runs.
				in.close();
			}
			for (int i = 0; i < statements.getLength(); i++) {
				// Trimmed, so whitespace and line breaks around the SQL in the XML are dropped.
				String sql = statements.item(i).getTextContent().trim();
				LogSystem.getLogger().debug("SqlLiteRunner " + scriptName + ": " + sql);
				// No transaction wraps the loop, so statements run before a failure stay applied.
				db.execSQL(sql);
			}
		} catch (Exception e) {
			// Every failure, including a missing asset or a parse error, comes out as a
			// DBException naming the script.
			throw new DBException("Script " + scriptName + " failed", e);
		}
	}
}
