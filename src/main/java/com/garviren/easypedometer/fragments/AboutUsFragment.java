/*
 * Builds the about screen: onCreateView sets the title, renders a short text in a WebView, wires
 * seven buttons to this fragment as their click listener, and requests a banner ad whose view is
 * shown or hidden by the load result. onClick maps each button id to an outgoing intent (a share
 * chooser, an email chooser or a link opened with ACTION_VIEW), each guarded by
 * Utills.isNetworkConnected. The no-internet message is read once in onCreateView and kept in a
 * field, so onClick relies on onCreateView having run first.
 */
package com.garviren.easypedometer.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easypedometer.R;
import com.garviren.easypedometer.utils.Utills;

public class AboutUsFragment extends Fragment implements OnClickListener {

	WebView tvAboutUs;
	private AdView adView;
	/**
	 * Localized no-internet message; empty until onCreateView fills it.
	 */
	String noInternetText = "";

	public AboutUsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().setTitle(getString(R.string.text_about_us));
		noInternetText = getString(R.string.text_no_internet);
		View view = inflater.inflate(R.layout.layout_about_us_frag, container,
				false);

		tvAboutUs = (WebView) view.findViewById(R.id.tvAboutUs);
		WebSettings webSettings = tvAboutUs.getSettings();
		// The font size comes from an integer resource, so it can differ by screen configuration.
		int fontSize = getResources().getInteger(
				R.integer.aboutTextSize);
		webSettings.setDefaultFontSize(fontSize);
		String text = "About Us";
		// The markup passes through Html.fromHtml and is turned back into a plain String before
		// loadData renders it as text/html in UTF-8.
		String contentStr = String
				.valueOf(Html
						.fromHtml("<![CDATA[<body style=\"text-align:justify;color:#000000; \">"
								+ text + "</body>]]>"));

		tvAboutUs.loadData(contentStr, "text/html", "utf-8");
		// Every button shares this fragment's onClick; an id missing from its switch falls to the
		// default case and does nothing.
		view.findViewById(R.id.btnFacebook).setOnClickListener(this);
		view.findViewById(R.id.btnTwitter).setOnClickListener(this);
		view.findViewById(R.id.btnFriend).setOnClickListener(this);
		view.findViewById(R.id.btnContactus).setOnClickListener(this);
		view.findViewById(R.id.btnMore).setOnClickListener(this);
		view.findViewById(R.id.btnWriteViwe).setOnClickListener(this);
		view.findViewById(R.id.btnWeb).setOnClickListener(this);

		adView = (AdView) view.findViewById(R.id.adView);
		// Registers the listed devices as test devices so they receive test ads; the second id
		// comes from a string resource.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		.addTestDevice(getString(R.string.testdevice))
		.build();

		// Keeps the banner off the layout when no ad arrives and shows it only once one has
		// loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		adView.loadAd(adRequest);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Each case checks connectivity first and only then starts its intent; when offline, most
		// cases show the stored message as a long toast.
		switch (v.getId()) {
		case R.id.btnFriend:
			if (Utills.isNetworkConnected(getActivity())) {
				String bodyText = getString(R.string.text_body);

				// ACTION_SEND with text/plain lets the user pick any sharing app; the subject is
				// empty and the body comes from a string resource.
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
				startActivity(Intent.createChooser(sharingIntent, getResources().getString(
			            R.string.share_using)));
			} else {
				Toast.makeText(getActivity(), noInternetText,
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.btnFacebook:
			if (Utills.isNetworkConnected(getActivity())) {
				Intent facebook_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page_link)));
				startActivity(facebook_intent);
			} else {
				Toast.makeText(getActivity(), noInternetText,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnTwitter:
			if (Utills.isNetworkConnected(getActivity())) {
				Intent twitter_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tiwiter_page_link)));
				startActivity(twitter_intent);
			} else {
				Toast.makeText(getActivity(), noInternetText,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnContactus:
			// Unlike the other cases, an offline tap here shows no toast and does nothing.
			if (Utills.isNetworkConnected(getActivity())) {
			    // A mailto URI built from the address resource and sent with ACTION_SENDTO, so
			    // only email apps answer; the chooser title is another string resource.
			    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
			            "mailto", getString(R.string.send_email_id), null));
			    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			    startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.allappslink)));
			}
			break;
		case R.id.btnMore:
			if (Utills.isNetworkConnected(getActivity())) {
				Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.allappsweblink)));
				startActivity(moreAppsIntent);
			} else {
				Toast.makeText(getActivity(), noInternetText,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnWriteViwe:
			if (Utills.isNetworkConnected(getActivity())) {
				Intent reviewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.write_reviwe)));
				startActivity(reviewIntent);
			} else {
				Toast.makeText(getActivity(), noInternetText,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnWeb:
			if (Utills.isNetworkConnected(getActivity())) {
				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_link)));
				startActivity(webIntent);
			} else {
				Toast.makeText(getActivity(), noInternetText,
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
