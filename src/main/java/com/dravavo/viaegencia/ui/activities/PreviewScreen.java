/*
 * Shows a two-page tour screen. A radio group switches between a welcome page and a contact form.
 * The welcome page holds an image gallery with a matching row of page-indicator radio buttons.
 * onCreate builds the gallery items from three parallel resource arrays, inflates one indicator
 * per image, and prepares a country-picker dialog. The dialog's list and the contact-email array
 * are indexed by the same position. The activity itself listens for clicks, page switches, gallery
 * selection, the phone field's editor action and dialog choices. mSelectedCountryIndex carries the
 * dialog choice into the send handler, which validates the form and hands a formatted message to
 * an email activity.
 */
package com.dravavo.viaegencia.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.ui.adapters.DialogIconedListAdapter;
import com.dravavo.viaegencia.ui.adapters.PreviewScreenGalleryAdapter;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.EmailValidator;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class PreviewScreen extends VIADravavoActivity implements View.OnClickListener,
													    		 RadioGroup.OnCheckedChangeListener,
													    		 AdapterView.OnItemSelectedListener,
													    		 TextView.OnEditorActionListener,
													    		 DialogInterface.OnClickListener{
	private View mWelcomePageLayout;
	private View mContactPageLayout;
	private EditText mNameEditText;
	private EditText mCompanyEditText;
	private EditText mEmailEditText;
	private EditText mPhoneEditText;
	private Button mCountryButton;
	private RadioGroup mGalleryPageControlRadioGroup;
	
	private AlertDialog mCountrySelectionDialog;
	private String[] mCountries;
	private String[] mContactEmails;
	/**
	 * -1 means no country has been picked yet; only the dialog handler sets it, and sending
	 * requires it to be something else.
	 */
	private int mSelectedCountryIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_screen);
		
		Resources res = getResources();
		
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
		
		//RadioGroup selects page
		RadioGroup selectPageRadioGroup = (RadioGroup) findViewById(R.id.radio_buttons_group);
		selectPageRadioGroup.setOnCheckedChangeListener(this);
		
		mWelcomePageLayout = findViewById(R.id.welcome_page);
		
		//Gallery layout
		String[] galleryItemTexts = res.getStringArray(R.array.preview_screen_gallery_texts);
		String[] galleryItemTitles = res.getStringArray(R.array.preview_screen_gallery_titles);
		
		// Resource ids are copied out of the TypedArray into a plain int array so the TypedArray
		// can be recycled right away; an entry that is not a resource yields 0.
		TypedArray imagesTypedArray = res.obtainTypedArray(R.array.preview_screen_gallery_image_ids);		
		int imagesCount = imagesTypedArray.length();
		int [] galleryItemImageResIDs = new int[imagesCount];
		for (int i = 0 ; i < imagesCount; i++) {
			galleryItemImageResIDs[i] = imagesTypedArray.getResourceId(i, 0);
		}
		imagesTypedArray.recycle();
		
		List<PreviewScreenGalleryAdapter.PreviewScreenGalleryItem> galleryItems = new ArrayList<PreviewScreenGalleryAdapter.PreviewScreenGalleryItem>();
		// The image count drives this loop, so the title and text arrays need at least as many
		// entries as the image array, or indexing throws.
		for (int i = 0; i < imagesCount; i += 1) {
			byte itemType = PreviewScreenGalleryAdapter.PreviewScreenGalleryItem.ITEM_TYPE_APP_PROMO;
			// A non-null title makes the item the VIA_PROMO type; otherwise it keeps the APP_PROMO
			// default.
			if (galleryItemTitles[i] != null) itemType = PreviewScreenGalleryAdapter.PreviewScreenGalleryItem.ITEM_TYPE_VIA_PROMO;
			
			galleryItems.add(new PreviewScreenGalleryAdapter.PreviewScreenGalleryItem(galleryItemImageResIDs[i], galleryItemTitles[i], galleryItemTexts[i], itemType));
		}
		PreviewScreenGalleryAdapter previewScreenGalleryAdapter = new PreviewScreenGalleryAdapter(this, galleryItems);
		Gallery imageGallery = (Gallery) mWelcomePageLayout.findViewById(R.id.images_gallery);
		imageGallery.setAdapter(previewScreenGalleryAdapter);	
		imageGallery.setOnItemSelectedListener(this);
		
		//Prepare page control layout
		mGalleryPageControlRadioGroup = (RadioGroup) mWelcomePageLayout.findViewById(R.id.gallery_page_control_radio_group);
		LayoutInflater layoutInflater = this.getLayoutInflater();
		// One indicator button is inflated per gallery image and attached directly to the group,
		// so child index i lines up with gallery position i in onItemSelected.
		for (int i = 0; i < imagesCount; i += 1) layoutInflater.inflate(R.layout.gallery_page_control_radio_button, mGalleryPageControlRadioGroup, true);
		
		//Contact layout
		mContactPageLayout = findViewById(R.id.contact_page);
		mContactPageLayout.findViewById(R.id.send_button).setOnClickListener(this);
		
		mNameEditText = (EditText) mContactPageLayout.findViewById(R.id.name_edit_field);
		mCompanyEditText = (EditText) mContactPageLayout.findViewById(R.id.company_edit_field);
		mEmailEditText = (EditText) mContactPageLayout.findViewById(R.id.email_edit_field);
		mPhoneEditText = (EditText) mContactPageLayout.findViewById(R.id.phone_edit_field);
		
		mCountryButton = (Button) mContactPageLayout.findViewById(R.id.country_button);
		
		setOnFocusChangeListener(mNameEditText, mCompanyEditText, mEmailEditText, mPhoneEditText);
		mPhoneEditText.setOnEditorActionListener(this);
		mCountryButton.setOnClickListener(this);
		
		// Parallel to mCountries: the chosen country's position also picks the recipient address
		// from this array, so both arrays must share order and length.
		mContactEmails = res.getStringArray(R.array.viaegencia_contact_emails);
		
		//creating select country dialog
		mCountries = res.getStringArray(R.array.countries);
		TypedArray countryImagesTypedArray = res.obtainTypedArray(R.array.country_icon_ids);
		imagesCount = countryImagesTypedArray.length();
		int[] countryIconResourceIDs = new int[imagesCount];
		for (int i = 0; i < imagesCount; i += 1) countryIconResourceIDs[i] = countryImagesTypedArray.getResourceId(i, 0);
		countryImagesTypedArray.recycle();
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The activity is both the list-item listener and the cancel-button listener;
		// onClick(DialogInterface, int) tells them apart by the which value.
		alertDialogBuilder.setAdapter(new DialogIconedListAdapter(this, mCountries, countryIconResourceIDs), this)
						  .setTitle(R.string.country_selection_dialog_title)
						  .setNegativeButton(R.string.button_cancel, this);
		// Built once and reused; the country button only shows it when it is not already on
		// screen.
		mCountrySelectionDialog = alertDialogBuilder.create();
		
		FlurryHelper.logEvent(FlurryHelper.EVENT_TOUR_SCREEN_OPENED);
	}
	
	@Override
	public void onBackPressed() {
		NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.country_button:
			if (!mCountrySelectionDialog.isShowing()) {
				mCountrySelectionDialog.show();
			}
			break;
		case R.id.navigation_bar_right_button:
			onBackPressed();
			break;
		case R.id.send_button:
			CommonUtilities.hideSoftKeyboard(getInputMethodManager(), mNameEditText, mCompanyEditText, mEmailEditText, mPhoneEditText);
			String fullName = mNameEditText.getText().toString();
			String company = mCompanyEditText.getText().toString();
			String email = mEmailEditText.getText().toString();
			String phone = mPhoneEditText.getText().toString();
			
			// Sending needs the string check to pass and a country to have been chosen. The email
			// format is checked only after that, so an incomplete form reports missing fields
			// rather than a bad address.
			if (CommonUtilities.checkNullOrEmptyStrings(fullName,
														company,
														email,
														phone) && -1 != mSelectedCountryIndex) {
				if (!EmailValidator.isValid(email)) {
					CommonUtilities.showToast(this, getString(R.string.invalid_email_notification_message));
				}
				else {
					// Arguments go in the order name, email, phone, company, country, and the body
					// resource's placeholders must follow that order.
					String emailBody = String.format(getString(R.string.preview_screen_contact_email_body), fullName, 
																											email, 
																											phone, 
																											company, 
																											mCountries[mSelectedCountryIndex]);
					CommonUtilities.startEmailActivity(this, new String[]{mContactEmails[mSelectedCountryIndex]}, getString(R.string.preview_screen_contact_email_subject), emailBody);
				}
			} else {
				CommonUtilities.showToast(this, getString(R.string.all_fields_required_notification_message));
			}
			
			// Logged on every press of the send button, whatever the validation outcome.
			FlurryHelper.logEvent(FlurryHelper.EVENT_CONTACT_FORM_SENT);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hides the keyboard before swapping pages, so it does not stay up over the welcome page
		// after leaving the form.
		CommonUtilities.hideSoftKeyboard(getInputMethodManager(), mNameEditText, mCompanyEditText, mEmailEditText, mPhoneEditText);
		switch (checkedId) {
		case R.id.left_radio_button:
			mContactPageLayout.setVisibility(View.GONE);
			mWelcomePageLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.right_radio_button:
			mWelcomePageLayout.setVisibility(View.GONE);
			mContactPageLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Skips gallery positions beyond the inflated indicators. With 5 buttons, getChildCount()
		// - 1 is 4, so position 4 checks the last button and position 5 is ignored.
		if (mGalleryPageControlRadioGroup.getChildCount() - 1 >= position)
			((RadioButton) mGalleryPageControlRadioGroup.getChildAt(position)).setChecked(true);		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing to do here
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		CommonUtilities.hideSoftKeyboard(getInputMethodManager(), view);
		// Finishing the phone field moves on to the country choice by going through onClick's
		// country_button branch, which opens the dialog. Returning true marks the action as
		// handled.
		mCountryButton.performClick();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// List-item clicks arrive with which set to the item position (0 or more), while the
		// cancel button sends the negative constant, so every other value is treated as a country
		// index.
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		default: 
			mSelectedCountryIndex = which;
			mCountryButton.setText(mCountries[mSelectedCountryIndex]);
			// The button text is recolored once a country has been chosen.
			mCountryButton.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		}
	}

}
