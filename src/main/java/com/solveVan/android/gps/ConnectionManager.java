package com.solveVan.android.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

import com.solveVan.android.comm.BluetoothGpsConnection;
import com.solveVan.android.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to an external Bluetooth GPS. connect() opens the link set with
 * setConnection(BluetoothGpsConnection) on a thread of its own and reads the GPS's NMEA-0183
 * sentences: each valid $--RMC sentence (position, speed, course, time) becomes a Location of
 * provider "bluetooth", with the altitude and satellite count of the latest $--GGA sentence, for
 * the location listeners. The listeners hear onProviderEnabled when the link is up, and
 * onProviderDisabled when it cannot be opened or drops; disconnect() closes it without telling
 * them.
 */
public final class ConnectionManager {

	public static final ConnectionManager INSTANCE = new ConnectionManager();

	static final String PROVIDER = "bluetooth";

	/**
	 * Characters past this many in one line are dropped, so a stream that never sends a newline
	 * cannot grow the buffer without limit.
	 */
	private static final int MAX_SENTENCE = 120;
	/**
	 * Knots to metres per second: 10 knots gives 5.14444 m/s.
	 */
	private static final float METRES_PER_SECOND_PER_KNOT = 0.514444f;

	/**
	 * Copy-on-write so the reader thread can iterate while other threads add or remove listeners.
	 */
	private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
	private BluetoothGpsConnection connection = null;
	/**
	 * Volatile because the reader thread polls it; clearing it stops the loop once the current
	 * read returns.
	 */
	private volatile NmeaReader reader = null;

	private ConnectionManager() {
	}

	public final boolean isConnected() {
		BluetoothGpsConnection current = connection;
		return current != null && current.isConnected();
	}

	public final void addListener(LocationListener listener) {
		listeners.addIfAbsent(listener);
	}

	public final void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Sets the link that connect() opens; a link set before is closed and released.
	 */
	public final synchronized void setConnection(BluetoothGpsConnection link) {
		if (connection != null && connection != link) {
			// Cleared before release so the old reader finds itself replaced and does not fire
			// onProviderDisabled.
			reader = null;
			connection.release();
		}
		connection = link;
	}

	/**
	 * Opens the link and reads it, on a thread of its own; does nothing without a link or while
	 * it is being read already.
	 */
	public final synchronized void connect() {
		if (connection == null || reader != null) {
			return;
		}
		NmeaReader newReader = new NmeaReader(connection);
		reader = newReader;
		newReader.start();
	}

	/**
	 * Closes the link; the listeners are not told.
	 */
	public final void disconnect() {
		BluetoothGpsConnection current;
		synchronized (this) {
			// Cleared before close, so the read that fails on the closed link ends without an
			// event; the close is done outside the lock.
			reader = null;
			current = connection;
		}
		if (current != null) {
			current.close();
		}
	}

	private void fireProviderEnabled() {
		for (LocationListener listener : listeners) {
			listener.onProviderEnabled(PROVIDER);
		}
	}

	private void fireProviderDisabled() {
		for (LocationListener listener : listeners) {
			listener.onProviderDisabled(PROVIDER);
		}
	}

	private void fireLocation(Location location) {
		for (LocationListener listener : listeners) {
			listener.onLocationChanged(location);
		}
	}

	/**
	 * Opens one link, reads its sentences until it ends or disconnect() is called.
	 */
	private final class NmeaReader extends Thread {

		private final BluetoothGpsConnection link;
		private double altitude = Double.NaN;
		private int satellites = -1;

		NmeaReader(BluetoothGpsConnection link) {
			super("External GPS");
			setDaemon(true);
			this.link = link;
		}

		@Override
		public void run() {
			InputStream in;
			try {
				link.connect();
				in = link.getInputStream();
			} catch (IOException e) {
				AppLog.warn("External GPS connection failed: " + e.getMessage());
				if (ended()) {
					fireProviderDisabled();
				}
				return;
			}
			// disconnect() or setConnection ran while connecting: the new link is closed and no
			// event is fired.
			if (reader != this) {
				link.close();
				return;
			}
			fireProviderEnabled();
			byte[] buffer = new byte[512];
			StringBuilder sentence = new StringBuilder();
			while (reader == this) {
				int count;
				try {
					count = in.read(buffer, 0, buffer.length);
				} catch (IOException e) {
					break;
				}
				if (count < 0) {
					break;
				}
				for (int i = 0; i < count; i++) {
					char c = (char) (buffer[i] & 0xff);
					if (c == '\n') {
						handleSentence(sentence.toString().trim());
						sentence.setLength(0);
					} else if (c != '\r' && sentence.length() < MAX_SENTENCE) {
						sentence.append(c);
					}
				}
			}
			if (ended()) {
				link.close();
				fireProviderDisabled();
			}
		}

		/**
		 * True when this reader ended by itself rather than by disconnect().
		 */
		private boolean ended() {
			synchronized (ConnectionManager.this) {
				if (reader == this) {
					reader = null;
					return true;
				}
				return false;
			}
		}

		private void handleSentence(String text) {
			if (!text.startsWith("$")) {
				return;
			}
			String body;
			int star = text.indexOf('*');
			if (star >= 0) {
				// The checksum is the XOR of the characters between $ and *, in hex: body "AB"
				// gives 0x41 ^ 0x42 = 03. A sentence without * is taken unchecked.
				body = text.substring(1, star);
				int sum = 0;
				for (int i = 0; i < body.length(); i++) {
					sum ^= body.charAt(i);
				}
				try {
					if (Integer.parseInt(text.substring(star + 1).trim(), 16) != sum) {
						return;
					}
				} catch (NumberFormatException e) {
					return;
				}
			} else {
				body = text.substring(1);
			}
			// Limit -1 keeps trailing empty fields, so the field indices stay fixed.
			String[] f = body.split(",", -1);
			if (f[0].length() < 5) {
				return;
			}
			// The last three letters of the address, e.g. GPRMC or GNRMC, give the type whatever
			// the talker.
			String type = f[0].substring(f[0].length() - 3);
			try {
				if (type.equals("GGA") && f.length > 9) {
					// GGA field 6 is the fix quality, 7 the satellites in use, 9 the altitude;
					// without a fix the altitude is NaN and left off the Location.
					satellites = f[7].length() > 0 ? Integer.parseInt(f[7]) : 0;
					boolean fix = f[6].length() > 0 && !f[6].equals("0");
					altitude = fix && f[9].length() > 0 ? Double.parseDouble(f[9]) : Double.NaN;
				} else if (type.equals("RMC") && f.length > 9 && f[2].equals("A")) {
					// Only RMC status A (valid) gives a Location; field 9 is the date, so fewer
					// fields are skipped.
					fireLocation(toLocation(f));
				}
			} catch (NumberFormatException e) {
				// A garbled sentence is skipped.
			}
		}

		private Location toLocation(String[] f) {
			Location location = new Location(PROVIDER);
			// An empty coordinate throws NumberFormatException, so the whole sentence is skipped.
			location.setLatitude(coordinate(f[3], f[4].equals("S")));
			location.setLongitude(coordinate(f[5], f[6].equals("W")));
			if (f[7].length() > 0) {
				location.setSpeed(Float.parseFloat(f[7]) * METRES_PER_SECOND_PER_KNOT);
			}
			if (f[8].length() > 0) {
				location.setBearing(Float.parseFloat(f[8]));
			}
			if (!Double.isNaN(altitude)) {
				location.setAltitude(altitude);
			}
			if (satellites >= 0) {
				Bundle extras = new Bundle();
				extras.putInt("satellites", satellites);
				location.setExtras(extras);
			}
			location.setTime(fixTime(f[1], f[9]));
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			return location;
		}

		/**
		 * Degrees from NMEA's (d)ddmm.mmmm.
		 */
		private double coordinate(String value, boolean negative) {
			double raw = Double.parseDouble(value);
			double degrees = Math.floor(raw / 100);
			// For example, 4807.038 gives 48 + 7.038 / 60 = 48.1173 degrees.
			double result = degrees + (raw - degrees * 100) / 60;
			return negative ? -result : result;
		}

		/**
		 * Milliseconds since 1970 from the UTC time hhmmss.ss and date ddmmyy; the phone's clock
		 * when either is missing.
		 */
		private long fixTime(String time, String date) {
			if (time.length() < 6 || date.length() != 6) {
				return System.currentTimeMillis();
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.clear();
			int year = Integer.parseInt(date.substring(4, 6));
			// Two-digit years: 80 to 99 mean 1980 to 1999, 00 to 79 mean 2000 to 2079; Calendar
			// months count from 0.
			calendar.set(year < 80 ? 2000 + year : 1900 + year, Integer.parseInt(date.substring(2, 4)) - 1,
					Integer.parseInt(date.substring(0, 2)), Integer.parseInt(time.substring(0, 2)),
					Integer.parseInt(time.substring(2, 4)), Integer.parseInt(time.substring(4, 6)));
			long millis = calendar.getTimeInMillis();
			// For example, 123519.25 adds 250 ms; at least one digit must follow the point.
			if (time.length() > 7 && time.charAt(6) == '.') {
				millis += Math.round(Double.parseDouble(time.substring(6)) * 1000);
			}
			return millis;
		}
	}
}
