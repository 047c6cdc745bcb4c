/*
 * Sends the file data.zip found under root/download/year/month to the client in 100 KB chunks over
 * the session, starting at an optional byte offset so a transfer can resume. Each chunk goes as
 * the single attachment of the response message, with content "#page/total". The loop ends at end
 * of file or when a send fails. The returned string gives the page count.
 */
package com.evnonex.framework.servlet.ctrl;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.servlet.CommandControl;
import com.evnonex.framework.servlet.ServletRequest;
import com.evnonex.framework.servlet.ServletResponse;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.servlet.WidgetSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadControl extends CommandControl {

	public DownloadControl(Widget widget) {
		super(widget);
	}

	@Override
	public String proRequest(ServletRequest req, ServletResponse resp)
			throws Throwable {
		long totalPage = 0;
		String downloadUrl = req.getParameter("download");
		String year = req.getParameter("year");
		String month = req.getParameter("month");
		String offsetString = req.getParameter("offset");
		long offset = 0;
		if (offsetString != null && !offsetString.isEmpty()) {
			offset = Long.parseLong(offsetString);
		}
		String path = Environment.getRootPath();
		String filePath = path
				+ File.separator
				+ downloadUrl
				+ File.separator
				+ year
				+ File.separator
				+ month
				+ File.separator
				+ "data.zip";
		File f = new File(filePath);
		// isInside compares canonical paths, so a download value such as "../x" that leads out of
		// the root sends nothing.
		if (f.exists() && isInside(path, f)) {
			int unitSize = 1024 * 100;
			long len = f.length();
			byte[] buffer = new byte[unitSize];
			FileInputStream in = new FileInputStream(f);
			try {
				// Example: 250000 bytes with 102400-byte units gives 250000 / 102400 = 2, plus 1,
				// so 3 pages.
				totalPage = len / unitSize + 1;
				// Offset 204800 starts at page 3, after skipping two full units.
				int currentPage = 1 + (int) (offset / unitSize);
				int readBytes = 0;
				WidgetSession session = req.getSession();
				in.skip(offset);
				while ((readBytes = in.read(buffer)) > 0) {
					// Cleared on each pass so the message carries only this chunk.
					resp.clearAttachment();
					resp.setContent("#" + currentPage + "/" + totalPage);
					if (readBytes != unitSize) {
						// A short final read is sent as an exact-length copy rather than the whole
						// buffer.
						byte[] lastBuffer = new byte[readBytes];
						System.arraycopy(buffer, 0, lastBuffer, 0, readBytes);
						resp.appendAttachment("stream/avi", downloadUrl,
								downloadUrl, lastBuffer, readBytes);
					} else
						resp.appendAttachment("stream/avi", downloadUrl,
								downloadUrl, buffer, readBytes);
					getWidget().println("send download : " + currentPage);
					if (!session.send(resp.getMessage()))
						break;
					Thread.sleep(10);
					currentPage++;
				}
			} finally {
				in.close();
			}
		}
		resp.clearAttachment();
		// A missing or rejected file leaves totalPage at 0, giving "#0/0".
		return "#" + totalPage + "/" + totalPage;

	}

	private static boolean isInside(String base, File f) throws IOException {
		File root = new File(base + File.separator).getCanonicalFile();
		return f.getCanonicalFile().toPath().startsWith(root.toPath());
	}

	@Override
	public boolean isAllowAnyone() {
		return true;
	}

	@Override
	public String proRequest(HttpServletRequest req, HttpServletResponse resp)
			throws Throwable {
		return null;
	}
}
