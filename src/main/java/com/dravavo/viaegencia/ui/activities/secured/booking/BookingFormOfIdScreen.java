/*
 * Shows which form of identification is chosen for the departure flight and, if there is one, the
 * return flight, and lets the user pick one through BookingSelectFormOfIdDialog. All state lives
 * in the shared BookingDataManager data. The screen keeps only the two leg layouts, which
 * initLayout sets once and updateLayout redraws. When a round-trip option set exists, one
 * selection covers both legs and a single edit button replaces the per-leg ones. Done stays
 * disabled until every shown leg has a form of ID.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.BookingFormOfIdOptions;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.dialogs.BookingSelectFormOfIdDialog;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingFormOfIdScreen extends AbstractBookingScreen implements View.OnClickListener,
		BookingSelectFormOfIdDialog.OnBookingFormOfIdSelectedListener {
	private View	mDepartureLayout;
	private View	mReturnLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the data checks fail, the activity finishes before any layout is set, so none of the
		// view lookups below run.
		if (!checkData()) {
			finish();
		} else {
			setContentView(R.layout.booking_form_of_id_screen);
			findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
			findViewById(R.id.button_done).setOnClickListener(this);
			// initLayout must run before updateLayout because it assigns the two leg layouts that
			// updateLayout dereferences.
			initLayout();
			updateLayout();
		}
	}

	private boolean checkData() {
		return BookingDataManager.checkFormOfIdOptions() && BookingDataManager.checkDepartureFlight();
	}

	@Override
	public void onBackPressed() {
		NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_bar_left_button:
			// Both the back arrow and Done leave the screen the same way; Done is tappable only
			// while updateLayout has enabled it.
			case R.id.button_done:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBookingFormOfIdSelected() {
		updateLayout();
	}

	private void initLayout() {
		mDepartureLayout = findViewById(R.id.form_of_id_departure_flight);
		mReturnLayout = findViewById(R.id.form_of_id_return_flight);
		mDepartureLayout.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookingSelectFormOfIdDialog.show(BookingFormOfIdScreen.this, Directional.Direction.DEPARTURE);
			}
		});
		mReturnLayout.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookingSelectFormOfIdDialog.show(BookingFormOfIdScreen.this, Directional.Direction.RETURN);
			}
		});
		findViewById(R.id.button_edit_roundtrip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookingSelectFormOfIdDialog.show(BookingFormOfIdScreen.this, Directional.Direction.ROUNDTRIP);
			}
		});
	}

	private void updateLayout() {
		BookingData data = BookingDataManager.getData();
		Directional<BookingFormOfIdOptions> options = data.getFormOfIdOptions();
		Directional<BookingFormOfId> selected = data.getSelectedFormsOfId();
		BookingFlight departure = data.getDepartureFlightGroup() == null ? null : data.getDepartureFlightGroup().getFlight();
		BookingFlight ret = data.getReturnFlightGroup() == null ? null : data.getReturnFlightGroup().getFlight();
		View divider = findViewById(R.id.form_of_id_divider);
		Button editRoundtripButton = (Button) findViewById(R.id.button_edit_roundtrip);
		// Starts true and is ANDed with each shown leg's result, so one missing selection disables
		// Done; for example, departure chosen but return not gives true & false = false.
		boolean userChecked = true;
		if (options.getRoundtrip() != null) {
			BookingFormOfId formOfId = selected.getRoundtrip();
			// In round-trip mode both legs show the same selection, and allowEdit is false, which
			// hides their own edit buttons.
			userChecked &= updateFlight(mDepartureLayout, departure, formOfId, false);
			if (ret != null) {
				userChecked &= updateFlight(mReturnLayout, ret, formOfId, false);
			}
			mReturnLayout.setVisibility(ret == null ? View.GONE : View.VISIBLE);
			divider.setVisibility(View.GONE);
			editRoundtripButton.setVisibility(hasOptions(options.getRoundtrip()) ? View.VISIBLE : View.GONE);
			editRoundtripButton.setText(formOfId == null ? R.string.booking_button_select : R.string.button_change);
		} else {
			userChecked &= updateFlight(mDepartureLayout, departure, selected.getDeparture(), hasOptions(options.getDeparture()));
			if (ret != null) {
				userChecked &= updateFlight(mReturnLayout, ret, selected.getReturn(), hasOptions(options.getReturn()));
			}
			mReturnLayout.setVisibility(ret == null ? View.GONE : View.VISIBLE);
			// The divider separates two leg blocks, so it shows only in per-leg mode with a return
			// flight.
			divider.setVisibility(ret == null ? View.GONE : View.VISIBLE);
			editRoundtripButton.setVisibility(View.GONE);
		}
		findViewById(R.id.button_done).setEnabled(userChecked);
	}

	private boolean updateFlight(View layout, BookingFlight flight, BookingFormOfId formOfId,
			boolean allowEdit) {

		TextView flightsTextView = (TextView) layout.findViewById(R.id.text_flights);
		TextView formOfIdTextView = (TextView) layout.findViewById(R.id.text_form_of_id);
		Button editButton = (Button) layout.findViewById(R.id.button_edit);
		flightsTextView.setText(PresentationUtils.formatFlightSegments(flight));
		formOfIdTextView.setText(formOfId == null ? null : formOfId.getText());
		formOfIdTextView.setVisibility(formOfId == null ? View.GONE : View.VISIBLE);
		editButton.setText(formOfId == null ? R.string.booking_button_select : R.string.button_change);
		editButton.setVisibility(allowEdit ? View.VISIBLE : View.GONE);
		// Reports whether this leg has a selection, which updateLayout uses to enable Done.
		return formOfId != null;
	}

	/**
	 * True only for more than one option: a length of 1 leaves nothing to choose, so the edit
	 * button is hidden, and null options or a null array also give false.
	 */
	private static boolean hasOptions(BookingFormOfIdOptions options) {
		return options != null && options.getOptions() != null && options.getOptions().length > 1;
	}

}
