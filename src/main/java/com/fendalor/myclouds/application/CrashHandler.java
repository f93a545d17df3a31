/*
 * Replaces the process-wide default uncaught-exception handler. On a crash it writes the stack
 * trace through a FileLogger, shows an error toast from a separate thread, finishes activities,
 * waits two seconds and kills the process. init must run at startup to install it; the earlier
 * default handler is kept, but it is only called when handleException returns false.
 */
package com.fendalor.myclouds.application;

import android.app.Application;
import android.util.Log;

import com.fendalor.myclouds.activity.ActivityFinisher;
import com.fendalor.myclouds.log.FileLogger;
import com.fendalor.myclouds.log.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	Application application;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 自定义错误处理,收集错误信息等操作均在此完成.
	 * 
	 * @param ex
	 * @return 始终返回true.
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable counts as handled, so shutdown still goes ahead.
		if (ex == null) {
			return true;
		}
		saveCrashLog(ex);
		// A Toast needs a thread with its own Looper, which CrashToastThread prepares.
		new CrashToastThread(this).start();
		return true;
	}

	private void saveCrashLog(Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// Renders the full stack trace into the string buffer so it can be written as a single
			// log line.
			ex.printStackTrace(pw);
			//并没有传入线程数据
			FileLogger logger = new FileLogger();
			logger.writeLine(sw.toString());
			logger.close();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 初始化
	 * 
	 * @param application
	 */
	public void init(CustomApplication application) {
		// Read before being replaced, so the earlier handler is not lost.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.application = application;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true in every branch, so this test is false and the else branch
		// runs.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
			LogUtil.error("CrashHandler"," defaultExceptionHandler.uncaughtException ");

		} else {
			ActivityFinisher.killActivity();

			//让log保存完全
			try {
				// Gives the log write and the toast time to finish before the process is killed.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "Error : ", e);
			}
			// 退出程序
			Log.e("CrashHandler", "=====exit=====");
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);

		}
	}

}
