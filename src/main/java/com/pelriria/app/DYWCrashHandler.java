package com.pelriria.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught exception handler: writes a crash report (time, app and device versions, stack trace)
 * to files/crash/crash-<time>.log, then hands the exception to the handler that was the default
 * before init.
 */
public class DYWCrashHandler implements Thread.UncaughtExceptionHandler {

	private static DYWCrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler previousHandler;

	private DYWCrashHandler() {
	}

	public static synchronized DYWCrashHandler getInstance() {
		if (instance == null) {
			instance = new DYWCrashHandler();
		}
		return instance;
	}

	/** Keeps the context and the current default handler, which later crashes are passed on to. */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previousHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveReport(thread, ex);
		} catch (Throwable ignored) {
			// The report is best effort; the exception still goes on below.
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	/** Writes the report; nothing is written before init. */
	private void saveReport(Thread thread, Throwable ex) throws Exception {
		if (context == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		StringBuilder report = new StringBuilder();
		report.append("time=").append(time).append('\n');
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		report.append("versionName=").append(info.versionName).append('\n');
		report.append("versionCode=").append(info.versionCode).append('\n');
		report.append("model=").append(Build.MODEL).append('\n');
		report.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		report.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
		report.append(stack);
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		File file = new File(dir, "crash-" + time + ".log");
		FileWriter writer = new FileWriter(file);
		writer.write(report.toString());
		writer.close();
	}
}
