/*
 * Receives files in a resumable upload into a per-user temporary folder. The first reply tells the
 * client how many bytes of each named file are already stored. After that, each received message's
 * attachments are appended to their files until a message whose ml_doc is "#END" in any case, a
 * message without attachments, or a null message arrives. Output streams are kept per file name,
 * and all are closed in the finally block. At the end it sets the inner message URL, so
 * WidgetControllerURI does not forward.
 */
package com.evnonex.framework.servlet.ctrl;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.servlet.CommandControl;
import com.evnonex.framework.servlet.ServletRequest;
import com.evnonex.framework.servlet.ServletResponse;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.servlet.WidgetSession;
import com.evnonex.framework.servlet.messaging.data.MWIDGET_HEAD;
import com.evnonex.framework.servlet.messaging.data.REP_MIME;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadControl extends CommandControl {

	public UploadControl(Widget widget) {
		super(widget);
	}

	private MWIDGET_HEAD message = new MWIDGET_HEAD();

	@Override
	public String proRequest(ServletRequest req, ServletResponse resp)
			throws Throwable {
		String uploadUrl = req.getParameter("name");
		String user = (String)req.getAttribute("user");
		// A request without a user attribute saves into a folder named "default".
		String saveRootPath = Environment.getTempPath()+"/"+(user!=null?user:"default");
		File f=new File(saveRootPath);
		if (!f.exists())
			f.mkdirs();

		int currentPage = 0;
		WidgetSession session = req.getSession();
		REQ_MIME msg = (REQ_MIME) req.getMessage();
		REP_MIME reply = (REP_MIME) resp.getMessage();
		// The reply shares the request's attachment list, so the sizes set below travel in the
		// reply.
		reply.attachment = msg.attachment;
		// report the size already stored for each file so the client can resume
		if (reply.attachment != null) {
			int size = reply.attachment.size();
			for (int i = 0; i < size; i++) {
				ATTACHMENT attachment = msg.attachment.get(i);
				if (attachment.name != null) {
					// Names that resolve outside the folder give null and are reported as size 0.
					f = resolveInside(saveRootPath, attachment.name);
					if (f != null && f.exists()) {
						attachment.data_size = (int) f.length();
					} else {
						attachment.data_size = 0;
					}
				}
			}
		}

		// If this first reply cannot be sent, no data is read, and the upload still ends with
		// "#END".
		if (session.send(reply)) {

			Map fileMap = new HashMap();
			try {
			while (msg != null && (msg.ml_doc == null || msg.ml_doc.compareToIgnoreCase("#END") != 0 )) {
				if (msg.attachment == null)
					break;

				int size = msg.attachment.size();
				for (int i = 0; i < size; i++) {
					ATTACHMENT attachment = msg.attachment.get(i);
					if (attachment.name == null)
						continue;
					if (attachment.data == null)
						continue;
					FileOutputStream myout = (FileOutputStream)fileMap.get(attachment.name);
					if (myout==null){
						File target = resolveInside(saveRootPath, attachment.name);
						if (target == null)
							continue;
						// Append mode writes after the bytes already stored, which is what
						// resuming needs.
						myout = new FileOutputStream(target,true);
						fileMap.put(attachment.name, myout);
					}
					myout.write(attachment.data);
					myout.flush();
				}
				currentPage++;
				this.getWidget().println("upload : "+currentPage);
				// A null message from the session ends the loop.
				msg = (REQ_MIME) session.receive();
			}
			} finally {
				for (Object out : fileMap.values())
					((FileOutputStream) out).close();
			}
		}
		reply.ml_doc = "#END";
		getWidget().println("complete upload ");
		req.setInnerMessageURL(saveRootPath+"/"+uploadUrl);
		return "#";
	}

	/**
	 * Canonical forms resolve ".." and links, so a name such as "../x" returns null.
	 */
	private static File resolveInside(String base, String name) throws IOException {
		File root = new File(base).getCanonicalFile();
		File target = new File(root, name).getCanonicalFile();
		if (!target.toPath().startsWith(root.toPath()))
			return null;
		return target;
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
