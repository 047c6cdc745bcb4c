/*
 * Writes leveled log lines to a dated file: each level method drops messages whose bit is off in
 * log_level, prefixes a padded tag and timestamp, echoes the line to standard output, appends it
 * to the file and can forward it to the service manager. The stream, file and path are static, so
 * every instance shares one file, guarded by logSyncObject. start reads configuration, computes
 * the first file name from pattern_gen and launches a daemon RunLogPolicy thread; rebuildLogFiles
 * reopens the file when the name changes or it grows too large.
 */
package com.evnonex.framework.log;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.util.PathUtil;
import com.evnonex.framework.util.time.YMDHMS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;

public class LogServiceImpl extends LogService {
	/**
	 * Granularity of the file name, set by createPolicyFileName from the finest token in
	 * pattern_gen and used by getPrevPolicyFileName to size the backup window.
	 */
	private static final int LOGFILE_LIFECYCLE_YEAR = 1;
	private static final int LOGFILE_LIFECYCLE_MONTH = 2;
	private static final int LOGFILE_LIFECYCLE_DAY = 3;
	private static final int LOGFILE_LIFECYCLE_HOUR = 4;
	private static final int LOGFILE_LIFECYCLE_MIN = 5;
	private static final int LOGFILE_LIFECYCLE_SEC = 6;

	/**
	 * Every tag is padded to eleven characters so the timestamps line up.
	 */
	private static final String DEBUG = "[DEBUG]    ";
	private static final String WARNING = "[WARNNING] ";
	private static final String INFO = "[INFO]     ";
	private static final String ALERT = "[ALERT]    ";
	private static final String ERROR = "[ERROR]    ";

	/**
	 * Each entry ends in CRLF; the console copy gets an extra line break from println.
	 */
	private static final String LINE = "\r\n";
	/**
	 * Static, so all instances write to the same directory and stream; the last constructor or
	 * start call sets currentPath for everyone.
	 */
	private static String currentPath;
	private static String currentFile;

	/**
	 * Assigned only by rebuildLogFiles; until its first run it stays null, so the keep-or-trim
	 * branch there is skipped.
	 */
	private static File logFile;
	/**
	 * Opened lazily by getOutput or replaced by rebuildLogFiles, both while holding logSyncObject.
	 */
	private static FileOutputStream out;
	/**
	 * A distinct String instance, so this lock is never shared with an interned literal. It is
	 * static like the stream it guards, so writes of every instance go through it.
	 */
	private static final String logSyncObject = new String("log sync");

	/**
	 * These defaults serve the widget-only constructor; start overwrites most of them from
	 * properties.
	 */
	private int logfile_lifecycle = LOGFILE_LIFECYCLE_DAY;
	private String targetalert = "localhost";
	private int log_level = LEVEL_ALERT | LEVEL_ERROR | LEVEL_INFO;
	private String pattern_gen = "yyyy-mm-dd";
	private String pattern_std = "%m";
	private String log_filename = "map";
	private long max_file_size = 500000;
	private int max_backup_index = 10;
	private String std_directory = "c:/xframe/log/";
	private String std_file_prefix = "";
	private String std_file_suffix = "log";
	private String layer = "LS";
	private String host = "MAPSERVER";
	private String module = "LogSystem";
	private int validation = 1;
	private boolean runtime_transfer = false;

	public LogServiceImpl(Widget widget) {
		super(widget);
	}

	/**
	 * Builds a ready logger without reading properties: path and level mask come from the
	 * arguments and the directory is created if missing. currentFile is not set here, so the first
	 * write opens the file named by createPolicyFileName.
	 */
	public LogServiceImpl(Widget widget, String path, int filter) {
		super(widget);
		super.start();
		std_directory = path;
		log_level = filter;
		if (std_directory == null) {
			// the path is not exist
			System.err.println("std directory error LogService.java");
		}

		currentPath = std_directory;
		if (!PathUtil.isExist(currentPath)) {
			PathUtil.mkdir(currentPath);
		}
	}

	public boolean start() {
		super.start();
		targetalert = getProperty("targetalert");
		String str_level = getProperty("log_level");
		// Tokens are split on tabs, line breaks, spaces and pipes and matched case-insensitively,
		// so info|ERROR sets 0x10|0x02 = 0x12; unknown tokens are ignored, the warning level is
		// spelled WARNNING, and a missing property leaves the mask at 0 so nothing is logged.
		StringTokenizer token = new StringTokenizer(str_level == null ? "" : str_level, "\t\n\r |");
		log_level = 0;
		while (token.hasMoreTokens()) {
			String tmp = token.nextToken();
			if (tmp.compareToIgnoreCase("DEBUG") == 0) {
				log_level |= LEVEL_DEBUG;
			} else if (tmp.compareToIgnoreCase("WARNNING") == 0) {
				log_level |= LEVEL_WARNING;
			} else if (tmp.compareToIgnoreCase("ERROR") == 0) {
				log_level |= LEVEL_ERROR;
			} else if (tmp.compareToIgnoreCase("ALERT") == 0) {
				log_level |= LEVEL_ALERT;
			} else if (tmp.compareToIgnoreCase("INFO") == 0) {
				log_level |= LEVEL_INFO;
			}
		}
		pattern_gen = getProperty("pattern_gen");
		pattern_std = getProperty("pattern_std");
		log_filename = getProperty("log_filename");
		max_file_size = getPropertyInt("max_file_size", 500000);
		max_backup_index = getPropertyInt("max_backup_index", 10);
		std_directory = getProperty("std_directory");
		// Falls back to the environment log path when no directory is configured.
		if(std_directory==null){
			std_directory = Environment.getLogPath();
		}
		std_file_prefix = getProperty("std_file_prefix");
		std_file_suffix = getProperty("std_file_suffix");
		layer = getProperty("layer");
		host = getProperty("host");
		module = getProperty("module");
		validation = getPropertyInt("validation", 1);
		runtime_transfer = getPropertyBoolean("runtime_transfer", false);

		if (std_directory == null) {
			// the path is not exist
			System.err.println("std directory error LogService.java");
		}
		currentPath = std_directory;
		// Computing the name here also fixes logfile_lifecycle, which getPrevPolicyFileName reads,
		// so it must run before that method is used.
		currentFile = createPolicyFileName();

		if (!PathUtil.isExist(currentPath)) {
			PathUtil.mkdir(currentPath);
		}
		// the rolling policy runs while the service plays
		Thread policy = new Thread(new RunLogPolicy(this), "[" + getName() + "] - " + RunLogPolicy.class.getName());
		// Daemon, so the policy thread does not keep the JVM alive; start itself returns false.
		policy.setDaemon(true);
		policy.start();
		return false;
	}

	// 백업 보관 한도 시점의 파일 이름 생성
	public String getPrevPolicyFileName() {
		// Backs the clock up by max_backup_index periods of the current lifecycle and fills the
		// pattern from that moment; for the day lifecycle with 10 backups the first argument is 24
		// * 10 = 240. The 4 * 60 value applies only when the lifecycle matches no case.
		String log_file = pattern_gen;
		Calendar backup_limit = YMDHMS.before(4 * 60, 0, 0);
		switch (logfile_lifecycle) {
		case LOGFILE_LIFECYCLE_YEAR:
			backup_limit = YMDHMS.before(365 * 24 * max_backup_index, 0, 0);
			break;
		case LOGFILE_LIFECYCLE_MONTH:
			backup_limit = YMDHMS.before(30 * 24 * max_backup_index, 0, 0);
			break;
		case LOGFILE_LIFECYCLE_DAY:
			backup_limit = YMDHMS.before(24 * max_backup_index, 0, 0);
			break;
		case LOGFILE_LIFECYCLE_HOUR:
			backup_limit = YMDHMS.before(max_backup_index, 0, 0);
			break;
		case LOGFILE_LIFECYCLE_MIN:
			backup_limit = YMDHMS.before(0, max_backup_index, 0);
			break;
		case LOGFILE_LIFECYCLE_SEC:
			backup_limit = YMDHMS.before(0, 0, max_backup_index);
			break;
		}
		if (log_file != null) {
			log_file = log_file.toLowerCase().replace("yyyy",
					YMDHMS.yf.format(backup_limit.get(Calendar.YEAR)));
			// Month and minute share the token mm; this month step replaces every occurrence, so
			// the minute step below finds none.
			log_file = log_file.replace("mm", YMDHMS.df.format(backup_limit
					.get(Calendar.MONTH) + 1));
			log_file = log_file.replace("dd", YMDHMS.df.format(backup_limit
					.get(Calendar.DAY_OF_MONTH)));
			log_file = log_file.replace("hh", YMDHMS.df.format(backup_limit
					.get(Calendar.HOUR_OF_DAY)));
			log_file = log_file.replace("mm", YMDHMS.df.format(backup_limit
					.get(Calendar.MINUTE)));
			log_file = log_file.replace("ss", YMDHMS.df.format(backup_limit
					.get(Calendar.SECOND)));
		}
		return std_file_prefix + log_file + "." + std_file_suffix;
	}

	/**
	 * Lowercases pattern_gen first, so YYYY-MM-DD behaves like yyyy-mm-dd, then fills it with the
	 * current time. Tokens are checked from year to second and each one found overwrites
	 * logfile_lifecycle, so the finest token present decides: yyyy-mm-dd ends at
	 * LOGFILE_LIFECYCLE_DAY (3).
	 */
	private String createPolicyFileName() {
		String log_file = pattern_gen;
		Calendar c = Calendar.getInstance();
		if (log_file != null) {
			if (log_file.toLowerCase().indexOf("yyyy") >= 0) {
				logfile_lifecycle = LOGFILE_LIFECYCLE_YEAR;
			}
			log_file = log_file.toLowerCase().replace("yyyy",
					YMDHMS.yf.format(c.get(Calendar.YEAR)));

			if (log_file.indexOf("mm") >= 0) {
				logfile_lifecycle = LOGFILE_LIFECYCLE_MONTH;
			}
			log_file = log_file.replace("mm", YMDHMS.df.format(c
					.get(Calendar.MONTH) + 1));

			if (log_file.indexOf("dd") >= 0) {
				logfile_lifecycle = LOGFILE_LIFECYCLE_DAY;
			}
			log_file = log_file.replace("dd", YMDHMS.df.format(c
					.get(Calendar.DAY_OF_MONTH)));

			if (log_file.indexOf("hh") >= 0) {
				logfile_lifecycle = LOGFILE_LIFECYCLE_HOUR;
			}
			log_file = log_file.replace("hh", YMDHMS.df.format(c
					.get(Calendar.HOUR_OF_DAY)));

			if (log_file.indexOf("mm") >= 0) {
				logfile_lifecycle = LOGFILE_LIFECYCLE_MIN;
			}
			log_file = log_file.replace("mm", YMDHMS.df.format(c
					.get(Calendar.MINUTE)));

			if (log_file.indexOf("ss") >= 0) {
				logfile_lifecycle = LOGFILE_LIFECYCLE_SEC;
			}
			log_file = log_file.replace("ss", YMDHMS.df.format(c
					.get(Calendar.SECOND)));
		}
		return std_file_prefix + log_file + "." + std_file_suffix;
	}

	/**
	 * All level methods share this path: return unless the service is playing and the level bit is
	 * set, then echo, write and optionally forward the same text.
	 */
	public void debug(String log) {
		if (!isPlay())
			return;
		if ((log_level & LEVEL_DEBUG) == 0)
			return;
		String log_msg = LogServiceImpl.DEBUG + YMDHMS.currentTimeStyleA()
				+ " : " + log + LogServiceImpl.LINE;
		System.out.println(log_msg);
		write(log_msg);
		if (runtime_transfer) {
			getWidget().getServiceManager().transferLogMessage(LEVEL_DEBUG,
					log_msg);
		}
	}

	/**
	 * Takes the shared lock before getOutput so opening the stream and writing cannot interleave
	 * with rebuildLogFiles; when no stream can be opened the message reaches only the console.
	 */
	private void write(String msg) {
		synchronized (logSyncObject) {
		FileOutputStream out = getOutput();
		if (out != null) {
			try {
				out.write(msg.getBytes());
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
	}

	public void error(String log) {
		if (!isPlay())
			return;
		if ((log_level & LEVEL_ERROR) == 0)
			return;
		String log_msg = LogServiceImpl.ERROR + YMDHMS.currentTimeStyleA()
				+ " : " + log + LogServiceImpl.LINE;
		System.out.println(log_msg);

		write(log_msg);
		if (runtime_transfer) {
			getWidget().getServiceManager().transferLogMessage(LEVEL_ERROR,
					log_msg);
		}
	}

	/**
	 * The console gets printStackTrace, the file gets the message and one line per stack frame,
	 * each written under a separate lock so other threads' lines can fall between them, and the
	 * forwarded text carries only the word ERROR.
	 */
	public void error(Exception e) {
		if (!isPlay())
			return;
		if ((log_level & LEVEL_ERROR) == 0)
			return;
		e.printStackTrace();
		String log_msg = LogServiceImpl.ERROR + YMDHMS.currentTimeStyleA()
				+ " : ERROR" + LogServiceImpl.LINE;
		write(e.getMessage() + LINE);
		StackTraceElement[] ste = e.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			write(ste[i].toString() + LINE);
		}
		if (runtime_transfer) {
			getWidget().getServiceManager().transferLogMessage(LEVEL_ERROR,
					log_msg);
		}
	}

	public void alert(String log) {
		if (!isPlay())
			return;
		if ((log_level & LEVEL_ALERT) == 0)
			return;
		String log_msg = LogServiceImpl.ALERT + YMDHMS.currentTimeStyleA()
				+ " : " + log + LogServiceImpl.LINE;
		System.out.println(log_msg);
		write(log_msg);
		if (runtime_transfer) {
			getWidget().getServiceManager().transferLogMessage(LEVEL_ALERT,
					log_msg);
		}
	}

	public void info(String log) {
		if (!isPlay())
			return;
		if ((log_level & LEVEL_INFO) == 0)
			return;
		String log_msg = LogServiceImpl.INFO + YMDHMS.currentTimeStyleA()
				+ " : " + log + LogServiceImpl.LINE;
		System.out.println(log_msg);
		write(log_msg);
		if (runtime_transfer) {
			getWidget().getServiceManager().transferLogMessage(LEVEL_INFO,
					log_msg);
		}
	}

	public void warn(String log) {
		if (!isPlay())
			return;
		if ((log_level & LEVEL_WARNING) == 0)
			return;
		String log_msg = LogServiceImpl.WARNING + YMDHMS.currentTimeStyleA()
				+ " : " + log + LogServiceImpl.LINE;
		System.out.println(log_msg);
		write(log_msg);
		if (runtime_transfer) {
			getWidget().getServiceManager().transferLogMessage(LEVEL_WARNING,
					log_msg);
		}
	}

	public String getHost() {
		return Environment.getHostName();
	}

	public String getLayer() {
		return layer;
	}

	public String getModule() {
		return module;
	}

	/**
	 * Fixed session id; getHost ignores the host property and asks Environment.
	 */
	public String getSid() {
		return "1134567";
	}

	public boolean exit() {
		return false;
	}

	/**
	 * Creates the directory and any missing parents; a null path is ignored.
	 */
	private static void makeDir(String path) {
		if(path==null)return;
		System.out.println("make log path : " + path);
		/* File Class for make directory */
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Opens the file for the current policy name only when no stream is open, appending to an
	 * existing file; a failed open is printed and leaves out null, so the next write tries again.
	 */
	private FileOutputStream getOutput() {
		if (out == null) {
			String nowNewName = currentPath + File.separatorChar
					+ createPolicyFileName();
			File f = new File(nowNewName);
			if (f.exists()) {
				try {
					out = new FileOutputStream(nowNewName, true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				try {
					out = new FileOutputStream(nowNewName, false);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return out;
	}

	/*
	 * Reopens the log file for the current policy name; when the name is
	 * unchanged and the file exceeds max_file_size it is closed, deleted and
	 * started again.
	 */
	protected synchronized boolean rebuildLogFiles() {
		// Holds the instance monitor, then logSyncObject. With the default max_file_size a file of
		// 500001 bytes is restarted; on a new period or before any file is open, the old stream is
		// closed and the new file starts with two blank lines. Only a failed open returns false.
		String currentName = currentPath + File.separatorChar
				+ currentFile;
		String nowNewName = currentPath + File.separatorChar
				+ createPolicyFileName();
		synchronized (logSyncObject) {
			if (currentName.compareTo(nowNewName) == 0 && logFile != null
					&& out != null) {
				if (logFile.length() > max_file_size) {
					try {
						out.close();
						logFile.delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					return true;
				}
			}

			currentName = nowNewName;
			LogServiceImpl.makeDir(currentPath);

			logFile = new File(currentName);

			try {
				if (out != null) {
					out.close();
				}
				// Append mode keeps earlier entries when the new name already exists on disk.
				out = new FileOutputStream(logFile, true);
				currentFile = createPolicyFileName();
				out.write(LogServiceImpl.LINE.getBytes());
				out.write(LogServiceImpl.LINE.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public String getSuffix() {
		return std_file_suffix;
	}

	public String getPath() {
		return currentPath;
	}

}
