/*
 * Splits a request URL into protocol, host, port, path and an ordered parameter map once, in the
 * constructor; the getters only read those fields. The map is live: setParameter, removeParameter
 * and appendParameterMap change it, getParameterMap returns the map itself, and toString rebuilds
 * the URL from the current fields.
 */
package com.evnonex.framework.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request URL "scheme://host:port/path?k=v&k2=v2" with its parameters. Without "://" the
 * protocol is "" and the text before "?" is the path.
 */
public class MURL {
	private String protocol = "";
	private String host = "";
	private int port = 0;
	private String path = "";
	/**
	 * A LinkedHashMap keeps parameters in the order they were parsed or first added, which is the
	 * order toString writes them; a repeated key keeps its first position but takes the later
	 * value.
	 */
	private Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	public MURL(String url) {
		if (url == null) return;
		String rest = url.trim();
		// The query is cut off before "://" is searched for, so a "://" or "/" inside a parameter
		// value cannot change the protocol, host or path.
		int query = rest.indexOf('?');
		if (query >= 0) {
			parseParameters(rest.substring(query + 1));
			rest = rest.substring(0, query);
		}
		int scheme = rest.indexOf("://");
		if (scheme >= 0) {
			protocol = rest.substring(0, scheme);
			rest = rest.substring(scheme + 3);
			int slash = rest.indexOf('/');
			String authority = slash < 0 ? rest : rest.substring(0, slash);
			rest = slash < 0 ? "" : rest.substring(slash);
			int colon = authority.indexOf(':');
			host = colon < 0 ? authority : authority.substring(0, colon);
			if (colon >= 0) {
				try {
					port = Integer.parseInt(authority.substring(colon + 1));
				} catch (NumberFormatException e) {
					// A port that is not a number, as in "h:x", leaves port 0, and toString then
					// writes no port.
					port = 0;
				}
			}
		}
		path = rest;
	}

	private void parseParameters(String query) {
		for (String pair : query.split("&")) {
			// Empty pairs from "&&" are skipped and a pair without "=" gets the value "", so
			// "a&&b=1" gives a="" and b="1".
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			if (eq < 0) parameters.put(pair, "");
			else parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The first path segment when the path has more than one: "/ctx/a.do" gives "/ctx", "/a.do"
	 * gives "".
	 */
	public String getContextPath() {
		int next = path.indexOf('/', 1);
		return path.startsWith("/") && next > 0 ? path.substring(0, next) : "";
	}

	public String getContentType() {
		return FileType.toContentsType(FileType.getFileType(path));
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public void removeParameter(String name) {
		parameters.remove(name);
	}

	public Map getParameterMap() {
		return parameters;
	}

	/**
	 * Adds the given parameters; those already set keep their values.
	 */
	public void appendParameterMap(Map map) {
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (!parameters.containsKey(entry.getKey()))
				parameters.put((String) entry.getKey(), entry.getValue());
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!protocol.isEmpty()) {
			sb.append(protocol).append("://").append(host);
			if (port > 0) sb.append(':').append(port);
		}
		sb.append(path);
		char sep = '?';
		for (Map.Entry<String, Object> entry : parameters.entrySet()) {
			sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
			sep = '&';
		}
		return sb.toString();
	}
}
