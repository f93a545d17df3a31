/*
 * Appends timestamped lines to a new log file under external storage. The constructor makes sure
 * the log folder exists, then open creates a file named from the current date and time plus
 * -error.log and writes a first line. writeLine only works after that, and close releases the
 * writer.
 */
package com.fendalor.myclouds.log;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("[HH:mm:ss]");
    private Writer writer;

    public FileLogger() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File logs = new File(root, "CloudBox/log/");

        //Check the log directory exists. If not, create it along with .nomedia file
        if (!logs.exists()) {
            logs.mkdirs();
            // The .nomedia marker is written only when the folder is newly created, not when it
            // already exists.
            new File(logs, ".nomedia").createNewFile();
        }
        open(logs.getAbsolutePath() + "/");
    }

    private static String timestampName() {
        SimpleDateFormat fNow = new SimpleDateFormat("yyyyMMdd-HHmmss");

        return fNow.format(new Date());
    }

    public void close() throws IOException {
        writer.close();
    }

    protected void open(String logPath) throws IOException {
        // The name is the yyyyMMdd-HHmmss stamp followed by -error.log, so each logger gets a file
        // named after the second it was opened.
        File error = new File(logPath + timestampName() + "-error.log");

        writer = new BufferedWriter(new FileWriter(error), 2048);
        writeLine("Opened log.");
    }

    public void writeLine(String line) {
        try {
            writer.write(timeFormat.format(new Date()));
            writer.write(line);
            writer.write('\n');
            // Flushing after every line means lines reach the file even if close is never called;
            // any write error is ignored and the line is lost.
            writer.flush();
        } catch (Exception e) {
        }
    }
}
