package com.evnonex.framework.log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * <li>이름: RunLogPolicy
 * <li>설명: 정해진 정책에 의해 Rolling되는 로그 처리
 */
public class RunLogPolicy implements Runnable {

	private LogServiceImpl logService = null;

	public RunLogPolicy(LogServiceImpl logServiceImpl) {
		logService = logServiceImpl;
	}

	/**
	 * Used only for its side effect: accept collects names sorting before limitName into listFiles
	 * and rejects every entry, so the array returned by listFiles is empty.
	 */
	public class MyFilenameFilter implements FilenameFilter {

		private String limitName;
		private ArrayList listFiles;

		public MyFilenameFilter(ArrayList list, String limit_name) {
			limitName = limit_name;
			listFiles = list;
		}

		// 기준 이름보다 앞서는 파일 이름만 목록에 모으고, 결과 배열에는 아무것도 넣지 않는다
		public boolean accept(File dir, String name) {
			if (name == null)
				return false;

			if (name.compareTo(limitName) < 0) {
				listFiles.add(name);
			}

			return false;
		}
	}

	/* 파일 삭제 */
	void removeBackupFiles() {
		ArrayList listfiles = new ArrayList();
		String path = logService.getPath();
		if (path != null) {
			File findfile = new File(path);

			// Names are compared as plain strings against the file name at the max_backup_index
			// limit, so names ordering before it are gathered for deletion.
			MyFilenameFilter fi = new MyFilenameFilter(listfiles, logService.getPrevPolicyFileName());
			findfile.listFiles(fi);

			int size = listfiles.size();
			for (int i = 0; i < size; i++) {
				File rmfile = new File(findfile, (String) listfiles.get(i));
				rmfile.delete();
			}

		}
	}

	public void run() {

		try {
			// Waits one minute before the first rebuild, and one minute between passes while
			// logService.isPlay() stays true; an interrupt is printed and the loop goes on.
			Thread.sleep(60000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		while (logService.isPlay()) {
			logService.rebuildLogFiles();
			removeBackupFiles();

			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
