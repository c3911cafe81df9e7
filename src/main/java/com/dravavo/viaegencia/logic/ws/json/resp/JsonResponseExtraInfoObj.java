/*
 * Turns one JSON extra info field into a BookingExtraInfo, or into null when inputType maps to
 * UNKNOWN. The nested class converts each selectable option and is used both for the full option
 * list and for the one flagged selected.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfoValue;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;

import java.text.ParseException;

public class JsonResponseExtraInfoObj implements Convertable<BookingExtraInfo> {
	
	public static class JsonResponseExtraInfoValueObj implements Convertable<BookingExtraInfoValue> {
		private boolean selected;
		private String value;
		private String label;
		
		@Override
		public BookingExtraInfoValue convert() throws ParseException {
			final BookingExtraInfoValue ret = new BookingExtraInfoValue();
			
			// The JSON value becomes the domain code and the JSON label the domain value; the
			// selected flag is not carried over here.
			ret.setCode(this.value);
			ret.setValue(this.label);
			
			return ret;
		}
	}
	
	private String value;
	private String type;
	private String inputType;
	private String label;
	private String description;
	private JsonResponseExtraInfoValueObj[] values;
	private boolean required;
	private boolean disabled;
	private int maxSize;
	
	@Override
	public BookingExtraInfo convert() throws ParseException {
		BookingExtraInfo ret = new BookingExtraInfo();

		ret.setTypeString(this.inputType);
		
		// The type is known only after setTypeString has been given inputType, so this check must
		// follow that call; an unrecognised input type drops the whole field.
		if (ret.getType() == BookingExtraInfo.Type.UNKNOWN) {
			ret = null;
		}
		else {
			ret.setEnabled(! this.disabled);
			ret.setRequired(this.required);
			ret.setLabel(this.label);
			ret.setDescription(this.description);
			ret.setMaxSize(this.maxSize);
			
			// The JSON field named type holds the field's code, while inputType decides its kind.
			ret.setCode(this.type);
			ret.setSelectedValue(this.value);
			ret.setValues(ConvertUtils.convert(this.values));
			
			if (this.values != null) {
				for (final JsonResponseExtraInfoValueObj entry : this.values) {
					// Only the first entry flagged selected is converted and passed on; break
					// stops later flagged entries from being used.
					if (entry.selected) {
						ret.setSelectedValue(entry.convert());
						break;
					}
				}
			}
		}
		
		return ret;
	}
}
