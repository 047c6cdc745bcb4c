/*
 * Maps file names to integer type codes by extension, and maps codes back to an extension and a
 * MIME content type. Codes are grouped in numeric ranges, and the is* predicates test either a
 * range or one exact code, so a new constant's value decides how it is classified. The image codes
 * are written 01 to 04, octal literals equal to decimal 1 to 4. getFileType, toExt and
 * toContentsType are separate lists, so adding a type means editing each one.
 */
package com.evnonex.framework.util;

/**
 * 파일 타입
 */
public class FileType {

	/** 파일차입 알수 없음 */
	public static final int UNKNOWN_TYPE = 0;

	/** 이미지 타입 PNG 범위 1 ~ 10 */
	public static final int PNG_TYPE = 01;
	/** 이미지 타입 JPG */
	public static final int JPG_TYPE = 02;
	/** 이미지 타입 GIF */
	public static final int GIF_TYPE = 03;
	/** 이미지 타입 TIFF */
	public static final int TIFF_TYPE = 04;

	/** 웹 파일 범위 11 ~ 20 */
	public static final int HTML_TYPE = 11;
	/**
	 * JSP_TYPE through XHTML_TYPE fall in the 11 to 20 web range, so isWebFile and isTextFile are
	 * true for each; 14 is not used.
	 */
	public static final int JSP_TYPE = 12;
	public static final int TXT_TYPE = 13;
	public static final int CSS_TYPE = 15;
	public static final int JS_TYPE = 16;
	public static final int XML_TYPE = 17;
	public static final int XHTML_TYPE = 18;

	/**
	 * 21 is the only defined code in the 21 to 30 range that isAudioFile accepts.
	 */
	public static final int MP3_TYPE = 21;

	/**
	 * 41 to 44 lie inside isVideoFile's range of 41 through 50.
	 */
	public static final int AVI_TYPE = 41;
	public static final int MP4_TYPE = 42;
	public static final int MPEG_TYPE = 43;
	public static final int _3GP_TYPE = 44;

	/**
	 * 51 is just past the video range, because isVideoFile tests ft < 51.
	 */
	public static final int ZIP_TYPE = 51;

	public static final int PDF_TYPE = 71;

	/**
	 * TMP_TYPE and PDF_TYPE lie outside every range predicate and have no exact-match check in
	 * this class.
	 */
	public static final int TMP_TYPE = 91;

	/**
	 * JAVA_TYPE and JSON_TYPE count as text in isTextFile by exact match, not by range.
	 */
	public static final int JAVA_TYPE = 101;
	
	public static final int JSON_TYPE = 102;

	/**
	 * Font codes 110 to 112 sit inside isFont's range of 110 through 120.
	 */
	public static final int WOFF_TYPE = 110;
	public static final int OTF_TYPE = 111;
	public static final int TTF_TYPE = 112;

	/**
	 * toContentsType returns this for JSP_TYPE.
	 */
	public static final String CONTENT_TYPE_JSP = "text/jsp";

	public static boolean isFont(int ft) {
		if (ft >= WOFF_TYPE && ft <= 120) {
			return true;
		}
		return false;
	}
	
	public static boolean isImage(int ft) {
		if (ft >= 1 && ft <= 10) {
			return true;
		}
		return false;
	}

	
	public static boolean isWebFile(int ft) {
		if (ft >= 11 && ft <= 20) {
			return true;
		}
		return false;
	}

	public static boolean isZipFile(int ft) {
		if (ft == ZIP_TYPE) {
			return true;
		}
		return false;
	}
	
	public static boolean isJsonFile(int ft) {
		if (ft == JSON_TYPE) {
			return true;
		}
		return false;
	}
	
	public static boolean isXMLFile(int ft) {
		if (ft == XML_TYPE) {
			return true;
		}
		return false;
	}

	public static boolean isXHTMLFile(int ft) {
		if (ft == XHTML_TYPE) {
			return true;
		}
		return false;
	}
	
	public static boolean isHTMLFile(int ft) {
		if (ft == HTML_TYPE) {
			return true;
		}
		return false;
	}

	public static boolean isCSSFile(int ft) {
		if (ft == CSS_TYPE) {
			return true;
		}
		return false;
	}

	public static boolean isJSPFile(int ft) {
		if (ft == JSP_TYPE) {
			return true;
		}
		return false;
	}
	public static boolean isVideoFile(int ft) {
		// Both bounds are exclusive, so 41 through 50 count as video.
		if (ft > 40 && ft < 51) {
			return true;
		}
		return false;
	}
	public static boolean isAudioFile(int ft) {
		// Both bounds are exclusive, so 21 through 30 count as audio, which covers MP3_TYPE.
		if (ft > 20 && ft < 31) {
			return true;
		}
		return false;
	}

	public static boolean isTextFile(int ft) {
		// Covers the codes from 11 through 20 by range, plus the two exact codes.
		if ((ft > 10 && ft < 21) || ft == JAVA_TYPE || ft == JSON_TYPE) {
			return true;
		}
		return false;
	}

	public static boolean isJavaScriptFile(int ft) {
		if (ft == JS_TYPE) {
			return true;
		}
		return false;
	}

	public static String getFileName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Backslashes become slashes first, so both separator styles split on the last one; e.g.
		// "C:\dir\a.png" gives "a.png". A name with no separator comes back whole, because
		// lastIndexOf returns -1 and index + 1 is 0.
		String fname = fileName.replace("\\", "/");
		int index = fname.lastIndexOf("/");
		return fname.substring(index + 1, fname.length());
	}

	/**
	 * 파일 이름을 이용해서 확장자의 타입을 결정
	 * 
	 * @param fileName
	 *            파일이름
	 * @return 확장자 타입
	 */
	public static int getFileType(String fileName) {
		if (fileName == null)
			return UNKNOWN_TYPE;
		// The last dot decides, so "a.tar.gz" is judged by "gz" and is unknown, and a name ending
		// in a dot has an empty extension and gives UNKNOWN_TYPE.
		int index = fileName.lastIndexOf(".");
		if (index < 0)
			return UNKNOWN_TYPE;

		String ext = fileName.substring(index + 1, fileName.length());
		// Matching ignores case, so "PHOTO.JPG" and "photo.jpeg" both give JPG_TYPE.
		if (ext.compareToIgnoreCase("png") == 0)
			return PNG_TYPE;
		if (ext.compareToIgnoreCase("jpg") == 0)
			return JPG_TYPE;
		if (ext.compareToIgnoreCase("jpeg") == 0)
			return JPG_TYPE;
		if (ext.compareToIgnoreCase("gif") == 0)
			return GIF_TYPE;
		if (ext.compareToIgnoreCase("tiff") == 0)
			return TIFF_TYPE;
		if (ext.compareToIgnoreCase("htm") == 0)
			return HTML_TYPE;
		if (ext.compareToIgnoreCase("html") == 0)
			return HTML_TYPE;
		if (ext.compareToIgnoreCase("jsp") == 0)
			return JSP_TYPE;

		if (ext.compareToIgnoreCase("js") == 0)
			return JS_TYPE;

		if (ext.compareToIgnoreCase("css") == 0)
			return CSS_TYPE;

		if (ext.compareToIgnoreCase("java") == 0)
			return JAVA_TYPE;
		if (ext.compareToIgnoreCase("tmp") == 0)
			return TMP_TYPE;

		if (ext.compareToIgnoreCase("txt") == 0)
			return TXT_TYPE;
		if (ext.compareToIgnoreCase("avi") == 0)
			return AVI_TYPE;

		if (ext.compareToIgnoreCase("zip") == 0)
			return ZIP_TYPE;

		if (ext.compareToIgnoreCase("pdf") == 0)
			return PDF_TYPE;
		if (ext.compareToIgnoreCase("mp3") == 0)
			return MP3_TYPE;
		if (ext.compareToIgnoreCase("mp4") == 0)
			return MP4_TYPE;
		if (ext.compareToIgnoreCase("3gp") == 0)
			return _3GP_TYPE;
		// Both "mpeg" and "mpg" map to MPEG_TYPE, and toExt turns that code back into "mpg".
		if (ext.compareToIgnoreCase("mpeg") == 0 || ext.compareToIgnoreCase("mpg") == 0)
			return MPEG_TYPE;

		if (ext.compareToIgnoreCase("json") == 0)
			return JSON_TYPE;

		if (ext.compareToIgnoreCase("xml") == 0)
			return XML_TYPE;

		if (ext.compareToIgnoreCase("xhtml") == 0)
			return XHTML_TYPE;

		if (ext.compareToIgnoreCase("woff") == 0)
			return WOFF_TYPE;
		if (ext.compareToIgnoreCase("otf") == 0)
			return OTF_TYPE;
		if (ext.compareToIgnoreCase("ttf") == 0)
			return TTF_TYPE;

		return UNKNOWN_TYPE;

	}

	/**
	 * 파일 타입을 확장자 문자열로 변환
	 * 
	 * @param ft
	 *            파일 타입
	 * @return 확장자
	 */
	public static String toExt(int ft) {
		// A code with no case, including UNKNOWN_TYPE, gives "". A round trip through getFileType
		// can change the extension, e.g. "htm" comes back as "html" and "jpeg" as "jpg".
		switch (ft) {
		case PNG_TYPE:
			return "png";
		case JPG_TYPE:
			return "jpg";
		case GIF_TYPE:
			return "gif";
		case HTML_TYPE:
			return "html";
		case JSP_TYPE:
			return "jsp";
		case JS_TYPE:
			return "js";
		case JSON_TYPE:
			return "json";
		case JAVA_TYPE:
			return "java";
		case TXT_TYPE:
			return "txt";
		case CSS_TYPE:
			return "css";
		case XML_TYPE:
			return "xml";
		case XHTML_TYPE:
			return "xhtml";
		case AVI_TYPE:
			return "avi";
		case MP4_TYPE:
			return "mp4";
		case _3GP_TYPE:
			return "3gp";
		case MPEG_TYPE:
			return "mpg";
		case ZIP_TYPE:
			return "zip";
		case PDF_TYPE:
			return "pdf";
		case MP3_TYPE:
			return "mp3";
		case TMP_TYPE:
			return "tmp";
		case WOFF_TYPE:
			return "woff";
		case OTF_TYPE:
			return "otf";
		case TTF_TYPE:
			return "ttf";
		case UNKNOWN_TYPE:
		default:
			return "";
		}

	}

	/** 파일 타입에 맞는 Content-Type
	 * @param ft
	 * @return
	 */
	public static String toContentsType(int ft) {
		// TMP_TYPE, UNKNOWN_TYPE and any code without a case give an empty string, and JPG_TYPE
		// maps to the standard "image/jpeg".
		switch (ft) {
		case PNG_TYPE:
			return "image/png";
		case JPG_TYPE:
			return "image/jpeg";
		case GIF_TYPE:
			return "image/gif";
		case HTML_TYPE:
			return "text/html";
		case JSP_TYPE:
			return CONTENT_TYPE_JSP;
		case JS_TYPE:
			return "application/javascript";
		case JSON_TYPE:
			return "application/json";
		case JAVA_TYPE:
			return "text/x-java-source,java";
		case TXT_TYPE:
			return "text/plain";
		case CSS_TYPE:
			return "text/css";
		case XML_TYPE:
			return "application/xml";
		case XHTML_TYPE:
			return "application/xhtml+xml";
		case AVI_TYPE:
			return "video/x-msvideo";
		case MP4_TYPE:
			return "video/mp4";
		case _3GP_TYPE:
			return "video/3gpp";

		case MPEG_TYPE:
			return "video/mpeg";

		case ZIP_TYPE:
			return "application/zip";
		case PDF_TYPE:
			return "application/pdf";
		case MP3_TYPE:
			return "audio/mpeg";
		case TMP_TYPE:
			return "";
		case UNKNOWN_TYPE:
		default:
			return "";
		}

	}

}
