/*
 * Keeps a process-wide clock made from a reference time plus the time elapsed on the monotonic
 * clock since that reference was set, so the result does not follow later changes to the wall
 * clock. It starts from the system time and is re-based by setTime. isBetween uses it to test the
 * current time against a daily window.
 */
package com.privitor.ty.tool;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SynClock {

	private long timeServer;

	private long timeBase;

	private static SynClock mSynClock;

	private SynClock() {
		timeServer = System.currentTimeMillis();
		timeBase = SystemClock.elapsedRealtime();
	}

	public static SynClock getInstance() {

		if (mSynClock == null) {
			mSynClock = new SynClock();
		}

		return mSynClock;
	}

	public long getTime() {
		long timeNow = SystemClock.elapsedRealtime();
		// For example, setTime(1,000,000) at elapsed 5,000 followed by a call at elapsed 8,000
		// gives 1,003,000.
		return timeServer + (timeNow - timeBase);

	}

	public void setTime(long newTime) {

		timeServer = newTime;
		timeBase = SystemClock.elapsedRealtime();
	}

	/**
	 * Both bounds are "HH:mm" strings placed on today's date, and a bound that fails to parse
	 * gives false. When begin is not after end, the result is true only strictly inside the
	 * window. Otherwise the window spans midnight: with 22:00 and 06:00, any time from 06:00 to
	 * 22:00 inclusive gives false and any other time gives true.
	 */
	public boolean isBetween(String beginTime, String endTime) {
		// The trailing space in the pattern lets "today + HH:mm" match the "dd/MM/yyyy HH:mm"
		// format.
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy ",
				Locale.getDefault());
		String today = fmt.format((getTime()));
		beginTime = today + beginTime;
		endTime = today + endTime;
		Date beginDate, endDate;
		try {
			beginDate = new SimpleDateFormat("dd/MM/yyyy HH:mm",
					Locale.getDefault()).parse(beginTime);
			endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm",
					Locale.getDefault()).parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		if (beginDate.getTime() <= endDate.getTime()) {
			if (getTime() <= beginDate.getTime()
					|| getTime() >= endDate.getTime()) {
				return false;
			} else {
				return true;
			}
		} else {
			if (getTime() <= beginDate.getTime()
					&& getTime() >= endDate.getTime()) {
				return false;
			} else {
				return true;
			}
		}
	}

}
