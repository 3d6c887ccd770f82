/*
 * Checks two behaviours of the local database class. Saving a batch of desk tags keeps every row
 * or none, and a file left at schema version 1 still opens and answers look-ups.
 */
package com.sellatec.smartorder.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBOperateTest {

	@Test
	public void saveDeskTagsKeepsAllRowsOrNone() {
		Context context = RuntimeEnvironment.getApplication();
		DBOperate db = new DBOperate(context);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		rows.add(tag("1", "大厅"));
		// A null name in the middle row makes the whole save fail. Rows 1 and 3 must not be kept
		// either, so their look-ups give an empty string.
		rows.add(tag("2", null));
		rows.add(tag("3", "露台"));
		assertFalse(db.saveDeskTags(context, "DeskCategoryBean", rows));
		assertEquals("", db.getDeskTag(context, "DeskCategoryBean", "1"));
		assertEquals("", db.getDeskTag(context, "DeskCategoryBean", "3"));

		// With row 2 repaired, the same list saves and all three names read back.
		rows.set(1, tag("2", "包间"));
		assertTrue(db.saveDeskTags(context, "DeskCategoryBean", rows));
		assertEquals("大厅", db.getDeskTag(context, "DeskCategoryBean", "1"));
		assertEquals("包间", db.getDeskTag(context, "DeskCategoryBean", "2"));
		assertEquals("露台", db.getDeskTag(context, "DeskCategoryBean", "3"));
	}

	@Test
	public void aVersionOneDatabaseOpensAfterTheUpgrade() {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath(DBHelper.DB_NAME);
		file.getParentFile().mkdirs();
		// Builds a version-1 file by hand from the app's own create statements, at the path
		// DBHelper uses. DBOperate then finds an older schema version when it opens the file.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String sql : DBCreateString.getListSql()) {
			old.execSQL(sql);
		}
		old.setVersion(1);
		old.close();
		// The test passes if opening does not throw. The tables hold no rows, so the look-up gives
		// an empty string.
		assertEquals("", new DBOperate(context).getDeskTag(context, "DeskCategoryBean", "1"));
	}

	private static ContentValues tag(String id, String name) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		return values;
	}
}
