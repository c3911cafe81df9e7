/*
 * Converts the form of identification options of a response into a Directional that holds one
 * BookingFormOfIdOptions each for the outbound, inbound and roundtrip cases. Each case is a
 * JsonFoidOptionMain whose segments and option details are converted element by element. Each
 * detail in turn converts its inner form of identification and stamps the default flag onto the
 * result.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.BookingFormOfIdOptions;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightSegmentObj;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFormOfIdentifacationObj;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;

public class JsonResponseFormOfIdentification implements
		Convertable<Directional<BookingFormOfIdOptions>> {
	
	public static class JsonFoidOptionDetails implements Convertable<BookingFormOfId> {
		/**
		 * default is a Java keyword, so Gson's SerializedName binds the JSON key "default" to the
		 * field isDefault.
		 */
		@SerializedName("default")
		private boolean isDefault;
		
		private JsonFormOfIdentifacationObj formOfIdentification;

		@Override
		public BookingFormOfId convert() throws ParseException {
			// A detail without an inner form of identification cannot be converted, so it fails
			// with a ParseException at offset 0 instead of a NullPointerException on the next
			// call.
			if (this.formOfIdentification == null) {
				throw new ParseException("formOfIdentification is null", 0);
			}
			
			final BookingFormOfId ret = this.formOfIdentification.convert();
			ret.setDefault(this.isDefault);
			
			return ret;
		}
	}
	
	public static class JsonFoidOptionMain implements Convertable<BookingFormOfIdOptions> {
		private JsonFoidOptionDetails[] foidOptions;
		private JsonFlightSegmentObj[] flightSegments;
		
		@Override
		public BookingFormOfIdOptions convert() throws ParseException {
			final BookingFormOfIdOptions ret = new BookingFormOfIdOptions();

			ret.setFlightSegments(ConvertUtils.convert(this.flightSegments));
			ret.setOptions(ConvertUtils.convert(this.foidOptions));
			
			return ret;
		}
	}
	
	private JsonFoidOptionMain roundtripFoidOptions;
	private JsonFoidOptionMain outboundFoidOptions;
	private JsonFoidOptionMain inboundFoidOptions;
	
	@Override
	public Directional<BookingFormOfIdOptions> convert() throws ParseException {
		final Directional<BookingFormOfIdOptions> ret = new Directional<BookingFormOfIdOptions>();
		
		ret.setDeparture(ConvertUtils.convert(this.outboundFoidOptions));
		ret.setReturn(ConvertUtils.convert(this.inboundFoidOptions));
		ret.setRoundtrip(ConvertUtils.convert(this.roundtripFoidOptions));
		
		return ret;
	}
}
