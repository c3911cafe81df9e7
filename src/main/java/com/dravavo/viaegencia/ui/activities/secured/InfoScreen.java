package com.dravavo.viaegencia.ui.activities.secured;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.SpannableBuilder;

public class InfoScreen extends VIADravavoActivity implements View.OnClickListener {

	private ImageButton navigationBarLeftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);

		// Navigation bar buttons
		navigationBarLeftButton = (ImageButton) findViewById(R.id.navigation_bar_left_button);
		navigationBarLeftButton.setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);

		findViewById(R.id.app_feedback_button).setOnClickListener(this);
		findViewById(R.id.via_feedback_button).setOnClickListener(this);
		
		String infoText = getString(R.string.info_screen_copyright_text);
		
		Resources res = getResources();
		
		SpannableBuilder.ReplacableStringSpan replacer = new SpannableBuilder.ReplacableStringSpan(infoText, null);
		replacer.replace("%s", getString(R.string.design_and_production_by), new SpannableBuilder.Span(Typeface.DEFAULT_BOLD, res.getColor(R.color.blue_text), false));
		SpannableBuilder builder = new SpannableBuilder();
		replacer.appendTo(builder);
		
		TextView infoTextView = (TextView) findViewById(R.id.text_copyright);
		infoTextView.setText(builder);
		
		// For an app name N and version 1.2 this gives "N v1.2".
		String versionText = getString(R.string.application_name) + " v" + VIADravavoApplication.getAppVersion();
		TextView appVersionTextView = (TextView) findViewById(R.id.info_version_text);
		appVersionTextView.setText(versionText);
		
		StringBuilder apiModeInfoText = new StringBuilder();
		// SOAP is appended before JSON. A mode left at PROD adds nothing, so with both at PROD the
		// API mode text view stays empty.
		appendApiMode(apiModeInfoText, "SOAP SERVICE", VIADravavoApplication.SOAP_API_MODE);
		appendApiMode(apiModeInfoText, "JSON SERVICE", VIADravavoApplication.JSON_API_MODE);
		
		TextView apiModeTextView = (TextView) findViewById(R.id.info_api_mode_text);
		apiModeTextView.setText(apiModeInfoText.toString());
	}
	
	/**
	 * Appends one line of the form name, colon, mode label, newline, unless the mode is PROD.
	 */
	private void appendApiMode(StringBuilder infoText, String apiName, VIADravavoApplication.ApiMode apiMode) {
		// Do not show anything in PROD mode.
		if (apiMode == VIADravavoApplication.ApiMode.PROD)
			return;
		
		infoText.append(apiName)
		.append(": ")
		.append(apiMode.label)
		.append('\n');
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing screen slides down while the one underneath holds
		// still.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_bar_left_button:
			// Settings opens on top without finishing this screen, so leaving settings comes back
			// here.
			startActivity(new Intent(InfoScreen.this, SettingsScreen.class));
			overridePendingTransition(R.anim.activity_slide_bottom_to_up, R.anim.activity_hold);
			break;

		case R.id.app_feedback_button:
			// Start the email activity to send feedback about the app.
			String[] appFeedbackEmails = new String[] { getString(R.string.apphuset_support_email) };
			// Both feedback buttons share one subject; only the recipient address differs.
			CommonUtilities.startEmailActivity(InfoScreen.this, appFeedbackEmails, getFeedbackEmailSubject(), null);
			break;

		case R.id.via_feedback_button:
			// Start the email activity to send feedback about the travel service.
			String[] viaFeedbackEmails = new String[] { getString(R.string.info_screen_via_feedback_email) };
			CommonUtilities.startEmailActivity(InfoScreen.this, viaFeedbackEmails, getFeedbackEmailSubject(), null);
			break;

		case R.id.navigation_bar_right_button:
			finish();
			overridePendingTransition(R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
			break;
		}
	}

	private String getFeedbackEmailSubject() {
		// Fills the subject format with the app version, the device model and the Android release,
		// in that order.
		return String.format(getString(R.string.info_screen_feedback_subject), VIADravavoApplication.getAppVersion(), Build.MODEL, Build.VERSION.RELEASE);
	}

}
