/*
 * Groups shared string constants by concern: a text encoding name, a JSON content type, and
 * release-management path segments with their separator and a date display pattern.
 */
package com.tortara.common;

public interface Constants {
	
	public interface Encoding {
		public static final String UTF_8 = "UTF-8";
	}
	
	public interface ContentType {
		public static final String APPLICATION_JSON = "application/json";
	}
	
	public interface RELEASE {
		public static final String BUILDS             = "builds";
		public static final String VERSIONS           = "versions";
		public static final String ARTIFACTS          = "artifacts";
		public static final String RELEASE_MANAGEMENT = "release-management";
		public static final String URL_PATH_SEPARATOR = "/";
		/**
		 * Single quotes make "at" literal text; HH is a 24-hour hour and z a time-zone name.
		 */
		public static final String DEFAULT_DATE_FORMAT = "yyyy.MM.dd 'at' HH:mm:ss z";
	}
}
