/*
 * Checks a time-limited license. The first-use time, in milliseconds, is kept in a private app
 * file, and the allowed duration in weeks comes from the manifest meta-data entry the caller
 * names. isLicenseValid opens the file, creating it with the current time when it cannot be
 * opened, reads that time with getFirstUseDate and passes it to checkLicense, which compares the
 * install time plus the duration against now. Read and lookup failures are logged and leave the
 * result true.
 */
package com.cydalin.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class LicensingUtils {

	/**
	 * Returns false only when a duration is configured and has run out; a logged IOException or
	 * NameNotFoundException leaves it true.
	 */
	public static boolean isLicenseValid(String licenseFileName, String licenseParam, Context context) {
		Date installDate = null;

		boolean isValid = true;

		FileInputStream licenseStream = null;
		InputStreamReader licenseStreamReader = null;
		BufferedReader licenseDataReader = null;

		try {
			licenseStream = context.openFileInput(licenseFileName);
			if (licenseStream == null) {
				createLicenseFile(licenseFileName, context);
			} else {
				licenseStreamReader = new InputStreamReader(licenseStream);
				licenseDataReader = new BufferedReader(licenseStreamReader);

				installDate = getFirstUseDate(licenseDataReader);
				isValid = checkLicense(licenseParam, context, installDate);
			}
		} catch (FileNotFoundException e) {
			Log.d("DEBUG", "An FileNotFoundException occurred trying to read the license expiry details");

			// A missing file marks first use: it is written with the current time and read
			// straight back, so a fresh install is measured from now.
			createLicenseFile(licenseFileName, context);

			try {
				licenseStream = context.openFileInput(licenseFileName);
				licenseStreamReader = new InputStreamReader(licenseStream);
				licenseDataReader = new BufferedReader(licenseStreamReader);

				installDate = getFirstUseDate(licenseDataReader);
				isValid = checkLicense(licenseParam, context, installDate);
			} catch (PackageManager.NameNotFoundException e1) {
				Log.d("DEBUG", "An NameNotFoundException occurred trying to read the license expiry details");
			} catch (IOException e1) {
				Log.d("DEBUG", "An IOException occurred trying to read the license expiry details");
			} finally {
				// killConnection skips nulls, so streams that were never opened cause no error
				// here.
				killConnection(licenseStream);
				killConnection(licenseStreamReader);
				killConnection(licenseDataReader);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("DEBUG", "An NameNotFoundException occurred trying to read the license expiry details");
		} catch (IOException e) {
			Log.d("DEBUG", "An IOException occurred trying to read the license expiry details");
		} finally {
			killConnection(licenseStream);
			killConnection(licenseStreamReader);
			killConnection(licenseDataReader);
		}

		return isValid;
	}

	/**
	 * Reads the first line as epoch milliseconds, the same text createLicenseFile writes.
	 */
	private static Date getFirstUseDate(BufferedReader licenseDataReader)
			throws IOException {
		Date firstUseDate;
		String dateString = licenseDataReader.readLine();
		firstUseDate = new Date(Long.valueOf(dateString));
		return firstUseDate;
	}

	/**
	 * Example: with a duration of 2, 2*7*24*60*60*1000 = 1,209,600,000 ms is added to the install
	 * time, and the license holds only while that end time is still after now.
	 */
	private static boolean checkLicense(String licenseParam, Context context, Date installDate) throws PackageManager.NameNotFoundException {
		boolean isValid = true;

		Date currentDate = new Date(System.currentTimeMillis());

		// license duration in weeks; no configured duration means unlimited
		Integer licenseDuration = getLicenseDuration(licenseParam, context);

		if (licenseDuration != null) {
			// A current time before the install time counts as expired.
			if (!currentDate.before(installDate)) {
				// Moves installDate itself to the end of the license period before it is compared
				// with now.
				installDate.setTime(installDate.getTime() + licenseDuration.intValue() * 7 * 24 * 60 * 60 * 1000L);
				Log.d("DEBUG", installDate.toGMTString() + " and " + currentDate.toGMTString());
				if (installDate.after(currentDate)) {
					return isValid;
				}
			}
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Closes quietly: a null stream is skipped and an IOException from close is dropped.
	 */
	static void killConnection(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Writes the current time as decimal text with no newline, which getFirstUseDate reads back as
	 * one line; failures are only logged, so the file may stay missing.
	 */
	static void createLicenseFile(String licenseFileName, Context context) {
		FileOutputStream licenseStream = null;
		try {
			licenseStream = context.openFileOutput(licenseFileName,
					Context.MODE_PRIVATE);
			String dateString = String.valueOf(System.currentTimeMillis());
			licenseStream.write(dateString.getBytes());
		} catch (FileNotFoundException e) {
			Log.d("DEBUG", "An FileNotFoundException occurred trying to read the license expiry details");
		} catch (IOException e) {
			Log.d("DEBUG", "An IOException occurred trying to read the license expiry details");
		} finally {
			killConnection(licenseStream);
		}
	}

	/**
	 * A null result means no duration is configured, which checkLicense treats as unlimited. The
	 * unchecked cast means a non-Integer value throws ClassCastException at this assignment.
	 */
	static Integer getLicenseDuration(String licenseParam, Context context)
			throws PackageManager.NameNotFoundException {
		Integer isLicenseValid;
		isLicenseValid = MetadataUtils.getMetaData(licenseParam, context);
		return isLicenseValid;
	}
}
