package com.evnonex.framework.servlet;

import com.evnonex.framework.admin.Environment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * URI요청이 오면 웹 다이나믹 페이지와 연계하기 위한 핸들러 클래스
 */
public class WebControllerURI extends WidgetServlet {
	private HashMap<String, CommandControl> commandMap = new HashMap<String, CommandControl>();

	private String rootPath = Environment.getRootPath();

	 public WebControllerURI(Widget widget) {
		 super(widget);
	}
	
	@Override
	public void init() throws ServletException {
		// The command map is reparsed only when the file's modification time differs from the last
		// one loaded. A missing file reports 0.
		String configFile = rootPath + "/conf/control.properties";
		File f = new File(configFile);
		long fileValue = f.lastModified();
		long currentValue = getLastModified();
		if(fileValue == currentValue)
			return;

		commandMap = Widget.parseControl(getWidget(), configFile);
		setLastModified(fileValue);
	}
	
	@Override
	public void doGet(ServletRequest req, ServletResponse resp) throws IOException {
		proRequest(req, resp);
	}
	
	@Override
	public void doPost(ServletRequest req, ServletResponse resp) throws IOException {
		proRequest(req, resp);
	}
	
	/**
	 * 요청을 분석하여 명령자에게 전달한다.
	 * @param req 요청 객체
	 * @param resp 응답 객체
	 * @throws IOException IO 오류
	 */
	protected void proRequest(ServletRequest req, ServletResponse resp) throws IOException {
		String cmd = req.getRequestURI();
		// Strips the context path, so "/ctx/a.do" with context "/ctx" looks up "/a.do".
		if (cmd.indexOf(req.getContextPath()) == 0) {
			cmd = cmd.substring(req.getContextPath().length());
		}
		CommandControl com = commandMap.get(cmd);

		try {
			// Without a matching command the request URI itself becomes the view.
			String view = req.getRequestURI();
			if (com != null) {
				view = com.proRequest(req, resp);
			}
			
			// inner message가 존재하면 처리하지 않는다.
			if (req.getInnerMessageURL() == null) {
				// Forwarding happens only when no inner message URL is set. Otherwise the command
				// is taken to have produced the response.
				req.setURL(view, true);

				RequestDispatcher dispatcher = req.getRequestDispatcher(rootPath);
				if (dispatcher != null) {
					dispatcher.forward(req, resp);
				}
			}
		} catch (Throwable e) {
			// The "Not Found" note is printed only when no command matched. The exception trace is
			// printed in every case, and the client gets the error body "<e>".
			if(com == null){
				System.out.println("error : Not Found Command [ " + cmd + " ].");
			}
			e.printStackTrace();
			resp.setContent("<e>".getBytes());
		}
	}
}
