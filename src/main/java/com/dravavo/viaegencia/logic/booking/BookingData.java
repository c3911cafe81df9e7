/*
 * Holds one booking in progress and keeps its dependent parts consistent when an earlier choice
 * changes. Every field carries a preference key, and save() hands the object to
 * BookingDataManager.saveData. Setting a flight group clears that direction's price. Any price
 * change then clears extra info, deviations, form-of-id options, seat maps and fee prices. Setting
 * form-of-id options rebuilds the selected forms from the defaults, and setting seat maps
 * re-checks each segment's seat. The flight-group and price setters skip the whole cascade when
 * the new value equals the old one, as judged by equals.
 */
package com.dravavo.viaegencia.logic.booking;

import com.dravavo.viaegencia.domain.booking.BookingAgreement;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.BookingFormOfIdOptions;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.BookingSegmentSeatsItem;
import com.dravavo.viaegencia.domain.booking.BookingTraveller;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.prefs.PreferenceField;
import com.dravavo.viaegencia.logic.prefs.PreferenceObject;

import java.util.List;

@PreferenceObject("booking_data")
public class BookingData {

	@PreferenceField("traveller")
	private BookingTraveller traveller;
	@PreferenceField("place_from")
	private BookingDestination placeFrom;
	@PreferenceField("place_to")
	private BookingDestination placeTo;
	/**
	 * Epoch milliseconds, 0 until set. The accessors are package-private because
	 * BookingDataManager clamps these dates before storing or exposing them.
	 */
	@PreferenceField("departure_date")
	private long departureDate;
	@PreferenceField("return_date")
	private long returnDate;
	@PreferenceField("agreements")
	private BookingAgreement[] agreements;
	/**
	 * Defaults to true, so BookingDataManager.isReadyToBook needs a return flight group until this
	 * is switched off.
	 */
	@PreferenceField("is_round_trip")
	private boolean isRoundTrip = true;
	@PreferenceField("is_apply_travel_policy")
	private Directional<Boolean> isApplyTravelPolicy;

	@PreferenceField("departure_flight_group")
	private BookingFlightGroup departureFlightGroup;
	@PreferenceField("return_flight_group")
	private BookingFlightGroup returnFlightGroup;
	@PreferenceField("prices")
	private Directional<BookingFlightPrice> prices;
	@PreferenceField("prices_with_fees")
	private Directional<BookingFlightPrice> pricesWithFees;
	@PreferenceField("deviations")
	private BookingDeviations deviations;
	@PreferenceField("extra_info")
	private BookingExtraInfo[] extraInfo;
	@PreferenceField("form_of_id_options")
	private Directional<BookingFormOfIdOptions> formOfIdOptions;
	@PreferenceField("selected_forms_of_id")
	private Directional<BookingFormOfId> selectedFormsOfId;
	@PreferenceField("seat_maps")
	private BookingSeatMap[] seatMaps;

	public BookingData() {
	}

	public BookingTraveller getTraveller() {
		return traveller;
	}

	public BookingData setTraveller(BookingTraveller traveller) {
		this.traveller = traveller;
		return this;
	}

	public BookingDestination getPlaceFrom() {
		return placeFrom;
	}

	public BookingData setPlaceFrom(BookingDestination placeFrom) {
		this.placeFrom = placeFrom;
		return this;
	}

	public BookingDestination getPlaceTo() {
		return placeTo;
	}

	public BookingData setPlaceTo(BookingDestination placeTo) {
		this.placeTo = placeTo;
		return this;
	}

	long getDepartureDate() {
		return departureDate;
	}

	BookingData setDepartureDate(long departureDate) {
		this.departureDate = departureDate;
		return this;
	}

	long getReturnDate() {
		return returnDate;
	}

	BookingData setReturnDate(long returnDate) {
		this.returnDate = returnDate;
		return this;
	}

	public BookingAgreement[] getAgreements() {
		return agreements;
	}

	public BookingData setAgreements(BookingAgreement[] agreements) {
		this.agreements = agreements;
		return this;
	}

	public boolean isRoundTrip() {
		return isRoundTrip;
	}

	public BookingData setRoundTrip(boolean isRoundTrip) {
		this.isRoundTrip = isRoundTrip;
		return this;
	}

	/**
	 * Created lazily, so callers always get a non-null Directional they can fill per direction.
	 */
	public Directional<Boolean> getApplyTravelPolicy() {
		if (isApplyTravelPolicy == null) {
			isApplyTravelPolicy = new Directional<Boolean>();
		}
		return isApplyTravelPolicy;
	}

	public BookingFlightGroup getDepartureFlightGroup() {
		return departureFlightGroup;
	}

	/**
	 * The price for the old flight no longer applies, so it is cleared. That only cascades if a
	 * departure price was actually set, because setDeparturePrice(null) on a null price is treated
	 * as no change.
	 */
	public BookingData setDepartureFlightGroup(BookingFlightGroup departureFlightGroup) {
		if (checkFlightChanged(this.departureFlightGroup, departureFlightGroup)) {
			this.departureFlightGroup = departureFlightGroup;
			setDeparturePrice(null);
		}
		return this;
	}

	public BookingFlightGroup getReturnFlightGroup() {
		return returnFlightGroup;
	}

	public BookingData setReturnFlightGroup(BookingFlightGroup returnFlightGroup) {
		if (checkFlightChanged(this.returnFlightGroup, returnFlightGroup)) {
			this.returnFlightGroup = returnFlightGroup;
			setReturnPrice(null);
		}
		return this;
	}

	/**
	 * Lazily creates the holder so that price getters and setters never see null.
	 * BookingDataManager also uses it to read and total the prices.
	 */
	Directional<BookingFlightPrice> getPricesSafe() {
		if (prices == null) {
			prices = new Directional<BookingFlightPrice>();
		}
		return prices;
	}

	public BookingFlightPrice getDeparturePrice() {
		return getPricesSafe().getDeparture();
	}

	/**
	 * A new one-way price also drops any round-trip price, so a combined fare never outlives a
	 * change to one of its legs.
	 */
	public BookingData setDeparturePrice(BookingFlightPrice departurePrice) {
		if (checkPriceChanged(getPricesSafe().getDeparture(), departurePrice)) {
			getPricesSafe().setDeparture(departurePrice);
			getPricesSafe().setRoundtrip(null);
			onPriceChanged();
		}
		return this;
	}

	public BookingFlightPrice getReturnPrice() {
		return getPricesSafe().getReturn();
	}

	public BookingData setReturnPrice(BookingFlightPrice returnPrice) {
		if (checkPriceChanged(getPricesSafe().getReturn(), returnPrice)) {
			getPricesSafe().setReturn(returnPrice);
			getPricesSafe().setRoundtrip(null);
			onPriceChanged();
		}
		return this;
	}

	public BookingFlightPrice getRoundtripPrice() {
		return getPricesSafe().getRoundtrip();
	}

	/**
	 * Unlike the one-way setters, this leaves the departure and return prices in place.
	 * BookingDataManager.getSelectedPrices then hides them while a round-trip price is set.
	 */
	public BookingData setRoundtripPrice(BookingFlightPrice roundtripPrice) {
		if (checkPriceChanged(getPricesSafe().getRoundtrip(), roundtripPrice)) {
			getPricesSafe().setRoundtrip(roundtripPrice);
			onPriceChanged();
		}
		return this;
	}

	public Directional<BookingFlightPrice> getPricesWithFees() {
		return pricesWithFees;
	}

	public BookingData setPricesWithFees(Directional<BookingFlightPrice> pricesWithFees) {
		this.pricesWithFees = pricesWithFees;
		return this;
	}

	public BookingDeviations getDeviations() {
		return deviations;
	}

	public BookingData setDeviations(BookingDeviations deviations) {
		this.deviations = deviations;
		return this;
	}

	public BookingExtraInfo[] getExtraInfo() {
		return extraInfo;
	}

	public BookingData setExtraInfo(BookingExtraInfo[] extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public Directional<BookingFormOfIdOptions> getFormOfIdOptions() {
		return formOfIdOptions;
	}

	/**
	 * Passing null still runs the hook, which leaves selectedFormsOfId as an empty Directional
	 * rather than null.
	 */
	public BookingData setFormOfIdOptions(Directional<BookingFormOfIdOptions> formOfIdOptions) {
		this.formOfIdOptions = formOfIdOptions;
		onFormOfIdOptionsChanged();
		return this;
	}

	public Directional<BookingFormOfId> getSelectedFormsOfId() {
		return selectedFormsOfId;
	}

	public BookingData setSelectedFormsOfId(Directional<BookingFormOfId> selectedFormsOfId) {
		this.selectedFormsOfId = selectedFormsOfId;
		return this;
	}

	public BookingSeatMap[] getSeatMaps() {
		return seatMaps;
	}

	/**
	 * Passing null also runs the seat re-check.
	 */
	public BookingData setSeatMaps(BookingSeatMap[] seatMaps) {
		this.seatMaps = seatMaps;
		onSeatMapChanged();
		return this;
	}

	/**
	 * Runs after any price change and clears everything fetched for the old price. Each setter's
	 * own hook still fires, so the form-of-id selections are reset and the seats are re-checked
	 * against the now missing seat maps.
	 */
	private void onPriceChanged() {
		setExtraInfo(null);
		setDeviations(null);
		setFormOfIdOptions(null);
		setSeatMaps(null);
		setPricesWithFees(null);
	}

	private void onFormOfIdOptionsChanged() {
		// Starts from an empty Directional, so a direction without options ends up with no
		// selection.
		Directional<BookingFormOfId> formOfId = new Directional<BookingFormOfId>();
		if (formOfIdOptions != null) {
			formOfId.setDeparture(findDefaultFormOfId(formOfIdOptions.getDeparture()));
			formOfId.setReturn(findDefaultFormOfId(formOfIdOptions.getReturn()));
			formOfId.setRoundtrip(findDefaultFormOfId(formOfIdOptions.getRoundtrip()));
		}
		setSelectedFormsOfId(formOfId);
	}

	private void onSeatMapChanged() {
		// Segments and seat maps come from BookingDataManager.getData(), not from this object's
		// fields. An empty list, for example when there are no seat maps, changes nothing.
		List<BookingSegmentSeatsItem> items = BookingDataManager .getSegmentSeatsItems();
		for (BookingSegmentSeatsItem item : items) {
			// A seat that is missing or unavailable in the map is replaced with the traveller's
			// preferred seat. If that seat is also unusable, the segment's seat becomes null.
			// Example: if the map lacks the segment's current seat and the traveller has no
			// preference that the map can find, the seat is cleared.
			if (!checkSeatAvailability(item.seatMap, item.segment.getSeat())) {
				item.segment.setSeat(findPreferredSeat(item.seatMap, traveller));
			}
		}
	}

	public void save() {
		BookingDataManager.saveData(this);
	}

	/**
	 * Null-aware comparison. Null to null is no change, null to a price is a change, and a price
	 * to an equal price is no change.
	 */
	private static boolean checkPriceChanged(BookingFlightPrice priceBefore, BookingFlightPrice priceAfter) {
		boolean changed;
		if (priceBefore == null) {
			changed = priceAfter != null;
		} else {
			changed = !priceBefore.equals(priceAfter);
		}
		return changed;
	}

	private static boolean checkFlightChanged(BookingFlightGroup flightBefore, BookingFlightGroup flightAfter) {
		boolean changed;
		if (flightBefore == null) {
			changed = flightAfter != null;
		} else {
			changed = !flightBefore.equals(flightAfter);
		}
		return changed;
	}

	/**
	 * Returns the first option marked as default in the list order. It returns null when the
	 * options, or their list, are null or when none is marked.
	 */
	private static BookingFormOfId findDefaultFormOfId(BookingFormOfIdOptions formOfIdOptions) {
		if (formOfIdOptions != null && formOfIdOptions.getOptions() != null) {
			for (BookingFormOfId formOfId : formOfIdOptions.getOptions()) {
				if (formOfId.isDefault()) {
					return formOfId;
				}
			}
		}
		return null;
	}

	/**
	 * A seat counts only if the map exists and the seat is found, exists and is available. A null
	 * map therefore makes every seat unavailable.
	 */
	private static boolean checkSeatAvailability(BookingSeatMap seatMap, String seatLabel) {
		boolean seatAvailable = false;
		if (seatMap != null) {
			BookingSeatMap.Seat seat = seatMap.findSeat(seatLabel);
			if (seat != null && seat.isExists() && seat.isAvailable()) {
				seatAvailable = true;
			}
		}
		return seatAvailable;
	}

	/**
	 * Looks the seat up by the traveller's preferred column and row. It returns the seat's label
	 * only when that seat exists and is free, and null otherwise, including when the map or
	 * traveller is null.
	 */
	private static String findPreferredSeat(BookingSeatMap seatMap, BookingTraveller traveller) {
		String availableSeat = null;
		if (seatMap != null && traveller != null) {
			BookingSeatMap.Seat seat = seatMap.findSeat(traveller.getPreferredSeatColumn(), traveller.getPreferredSeatRow());
			if (seat != null && seat.isExists() && seat.isAvailable()) {
				availableSeat = seat.getLabel();
			}
		}
		return availableSeat;
	}
}
