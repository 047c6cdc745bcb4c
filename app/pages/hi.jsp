<%@ page import="java.util.Date" %>Hello <%= request.getParameter("name") %>, the page runs.
