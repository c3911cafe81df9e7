/*
 * Converts an extra info response into BookingExtraInfo entries. The root object's field list is
 * converted element by element, and its invalidCharacters value is then copied onto every
 * resulting entry. With no root object, convert returns null.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;

import java.text.ParseException;

public class JsonResponseExtraInfo implements Convertable<BookingExtraInfo[]> {
	
	public static class JsonResponseExtraInfoRootObj {
		private JsonResponseExtraInfoObj[] fields;
		private String invalidCharacters;
		
		@SuppressWarnings("unused")
		private String description;
		@SuppressWarnings("unused")
		private String label;
		@SuppressWarnings("unused")
		private boolean required;
	}
	
	private JsonResponseExtraInfoRootObj extraInfo;

	@Override
	public BookingExtraInfo[] convert() throws ParseException {
		BookingExtraInfo[] ret = null;
		
		if (this.extraInfo != null) {
			ret = ConvertUtils.convert(this.extraInfo.fields);
			
			// A null result from ConvertUtils.convert skips the loop and is returned as is.
			if (ret != null) {
				for (final BookingExtraInfo entry : ret) {
					entry.setInvalidCharacters(this.extraInfo.invalidCharacters);
				}
			}
		}
		
		return ret;
	}
}
