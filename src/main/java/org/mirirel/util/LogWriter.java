/*
 * Appends timestamped lines to one text file per name, kept in a logs folder under the client's
 * home directory. The static block creates that folder when the class loads. Each writer opens its
 * file in append mode and writes a dashed session-start banner. print adds a [HH:mm:ss] prefix
 * unless told not to. Callers must call close, which writes the closing banner, flushes the
 * buffered writer and closes it.
 */
package org.mirirel.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.mirirel.JChatManager;

/**
 *
 * Utility to write to a log file with the date
 */

public class LogWriter{

	public final static SimpleDateFormat TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public final static SimpleDateFormat sdf = new SimpleDateFormat("[HH:mm:ss]");
	public static String USER_DIR	= System.getProperty("user.dir");
	public static String LOG_DIR	= 
		new StringBuffer().append(JChatManager.getInstance().getHomeDirectory())
			.append(File.separator).append("logs").append(File.separator).toString();

    private PrintWriter out = null;
	private final static String LINE_SEP = System.getProperty("line.separator");
	private static File directory = new File(LOG_DIR);
	//create the logs folder.
	static{
		// mkdirs returns false when the folder already exists, so the isDirectory check keeps an
		// existing folder from being reported as a failure.
		if(!directory.mkdirs() && !directory.isDirectory())
			Debug.fatal(new StringBuffer("Could not create logs directory [").append(LOG_DIR).append("]").toString());
	}


    public LogWriter(String name) throws IOException {
        // LOG_DIR already ends with a separator, so a name of "chan" gives LOG_DIR followed by
        // "chan.txt".
        File file = new File(new StringBuffer(LOG_DIR).append(name.concat(".txt")).toString());
        if (! file.exists()) file.createNewFile();

        out = new PrintWriter(new BufferedWriter(new FileWriter(file.getAbsolutePath(), true)));
		out.println("-------------------------------------------------------");
        out.println(new StringBuffer(TIME.format(new Date())).append(" SESSION STARTED").toString());
		out.println("-------------------------------------------------------");
    }


    public void print(String msg){
		print(msg, true);
	}

    public void print(String msg, boolean printDate) {
		StringBuffer sb = new StringBuffer();
		if(printDate){
			sb.append(sdf.format(new Date())); 
			sb.append(' ');
		}
		sb.append(msg);
        out.println(sb.toString());
    }

    public void close() {
		out.println("-------------------------------------------------------");
        out.println(new StringBuffer(TIME.format(new Date())).append(" SESSION CLOSED").toString());
		out.println("-------------------------------------------------------");
        out.flush();
        out.close();
    }
}
