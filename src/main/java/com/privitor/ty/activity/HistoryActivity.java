/*
 * Keeps a table on the device of rooms entered, one set of rows per user id. The room screen calls
 * addHistory, and this screen reads the rows back through getHistory and lists them. Both go
 * through open, which creates the table on first use, and both close the database when done. Rows
 * are ordered by SQLite rowid, so re-inserting a row makes it the most recent.
 */
package com.privitor.ty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privitor.ty.R;
import com.privitor.ty.adapter.HistoryListAdapater;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.tool.TelcomSDKUtil;

import java.util.ArrayList;

/**
 * 历史记录: the programs the signed-in user entered, newest first, kept on the device (SQLite);
 * a row opens the room.
 */
public class HistoryActivity extends Activity {
	/**
	 * Shared by the CREATE, INSERT and SELECT statements, so the column order matches the cursor
	 * indexes read in getHistory.
	 */
	private static final String COLUMNS = "programId,programName,roomId,nick,iconUrl,bigIconUrl,onlineNum,programType,isVIP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final ArrayList<ProgramData> list = getHistory(this, TelcomSDKUtil.getInstance(null, this).getUid());
		ListView listView = (ListView) findViewById(R.id.history_listview);
		listView.setAdapter(new HistoryListAdapater(this, list, listView));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HistoryActivity.this, RoomActivity.class);
				intent.putExtra("data", list.get(position));
				startActivity(intent);
			}
		});
	}

	private static SQLiteDatabase open(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("history.db", Context.MODE_PRIVATE, null);
		// uid comes before the program columns; IF NOT EXISTS lets every call run this without
		// error.
		db.execSQL("CREATE TABLE IF NOT EXISTS history (uid TEXT," + COLUMNS + ")");
		return db;
	}

	/**
	 * Records that the user entered the program's room (the room calls it): one row per program,
	 * entering again moves it to the top.
	 */
	public static void addHistory(Context context, String uid, ProgramData data) {
		SQLiteDatabase db = open(context);
		// Deleting first keeps one row per user and program, and the new insert gets a higher
		// rowid. For example, entering A, then B, then A again lists A, then B.
		db.execSQL("DELETE FROM history WHERE uid=? AND programId=?", new Object[] { uid, data.mProgramId });
		// mIsVIP is stored as 1 or 0 and read back by comparing with 1.
		db.execSQL("INSERT INTO history (uid," + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?)", new Object[] { uid,
				data.mProgramId, data.mProgramName, data.mRoomId, data.nick, data.mIconUrl, data.mBigIconUrl,
				data.mOnlineNum, data.mProgramType, data.mIsVIP ? 1 : 0 });
		db.close();
	}

	private static ArrayList<ProgramData> getHistory(Context context, String uid) {
		ArrayList<ProgramData> list = new ArrayList<ProgramData>();
		SQLiteDatabase db = open(context);
		// Only the given user's rows, newest first by rowid.
		Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM history WHERE uid=? ORDER BY rowid DESC", new String[] { uid });
		while (c.moveToNext()) {
			ProgramData data = new ProgramData();
			data.mProgramId = c.getString(0);
			data.mProgramName = c.getString(1);
			data.mRoomId = c.getString(2);
			data.nick = c.getString(3);
			data.mIconUrl = c.getString(4);
			data.mBigIconUrl = c.getString(5);
			data.mOnlineNum = c.getString(6);
			// Indexes 0 to 8 follow the order of COLUMNS.
			data.mProgramType = c.getInt(7);
			data.mIsVIP = c.getInt(8) == 1;
			list.add(data);
		}
		// The cursor is closed before the database.
		c.close();
		db.close();
		return list;
	}
}
