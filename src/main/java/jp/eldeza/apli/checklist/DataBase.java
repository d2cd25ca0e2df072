/*
 * Defines the SQLite schema for a checklist store in the file "sike.db": lists, items belonging to
 * a list, timestamps recorded per list, and per-item check flags stamped with a date and time.
 * SQLiteOpenHelper calls onCreate once, when the file does not exist yet.
 */
package jp.eldeza.apli.checklist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper{

	/**
	 * CONSTRUCTERS
	 */
	public DataBase (Context context){
		// A null cursor factory makes SQLite use its default cursors.
		super(context, "sike.db", null, DB_VERSION);
	}

	private static final int DB_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(
				"create table list_table(" +
						"   _id integer primary key," +
						"   name text not null);");
		// The composite key lets the same item _id repeat across different lists.
		db.execSQL(
				"create table item_table(" +
						"   _id integer," +
						"   list_id integer," +
						"   name text not null," +
						"   primary key(_id, list_id));");
		// The key covers every column, so inserting the same list and second twice fails.
		db.execSQL(
				"create table date_table(" +
						"   list_id integer," +
						"   year integer," +
						"   month integer," +
						"   day integer," +
						"   hour integer," +
						"   minute integer," +
						"   second integer," +
						"   primary key(list_id, year, month, day, hour, minute, second));");
		// A check row is unique per _id, list, item and timestamp down to the second.
		db.execSQL(
				"create table check_table(\n" +
						"   _id integer," +
						"   list_id integer," +
						"   item_id integer," +
						"   year integer," +
						"   month integer," +
						"   day integer," +
						"   hour integer," +
						"   minute integer," +
						"   second integer," +
						"   checkFlg integer," +
						"   primary key(_id, list_id, item_id, year, month, day, hour, minute, second));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

	}

}
