/*
 * Builds two different rating prompts over MainActivity, one for each constructor. The
 * one-argument constructor inflates a row of five emoji into a separate, non-cancelable Dialog
 * that it creates and shows itself. Tapping an emoji lights that many positions, enables OK and
 * sets to_playstore, which OK then reads to choose between rateUs and sendEmail. The two-argument
 * constructor shows this dialog with Cancel, Exit and Rate buttons and starts loading an
 * interstitial ad into a static field, which Cancel and Exit show. rateUs records a rating through
 * DatabaseManager, then opens the store page and finishes the activity.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appls.dollar.assistivetouch.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.animation.ActivityAnim;
import com.renrolin.database.DatabaseManager;
import com.renrolin.easytouch.MainActivity;

public class ExitDialog extends Dialog {

	/**
	 * Static, so it is shared by every instance: each two-argument construction replaces it with a
	 * freshly loading ad, and Cancel and Exit show whichever ad it holds at that moment.
	 */
	public static InterstitialAd interstitial;

	private MainActivity mContext;
	private DatabaseManager database;

	/**
	 * View ids of the five emoji in rating order; index i pairs with the greyed drawable at the
	 * same index of array_emojies_off.
	 */
	int[] array_emojies = { R.id.im_emoji_one, R.id.im_emoji_two,
			R.id.im_emoji_three, R.id.im_emoji_four, R.id.im_emoji_five, };

	int[] array_emojies_off = { R.drawable.emoji_one_off,
			R.drawable.emoji_two_off, R.drawable.emoji_three_off,
			R.drawable.emoji_four_off, R.drawable.emoji_five_off, };

	TextView btncancel, btnokay,tv_btm_txt;

	private Typeface tf_home_title;

	/**
	 * Set to true only by the fifth emoji and back to false by the other four, so OK goes to the
	 * store only when the last tap was the top rating.
	 */
	private boolean to_playstore = false;

	/**
	 * This instance is never shown here; the prompt lives in customDialog instead. Any exception
	 * during setup is caught and printed, so the caller gets no error even if no dialog appears.
	 */
	public ExitDialog(MainActivity context) {
		super(context);
		mContext = context;
		database = new DatabaseManager(mContext);
		try {

			Rect displayRectangle = new Rect();

			// The visible display frame of the activity window is read here so the dialog width
			// can later be set to a fraction of it.
			Window window = mContext.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
			
			// Final so that the OK and cancel listeners can dismiss it from inside their anonymous
			// classes.
			final Dialog customDialog = new Dialog(mContext);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// A transparent window background means only the inflated layout is drawn.
			customDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable, so the back key does not close it; only OK or cancel dismisses it.
			customDialog.setCancelable(false);

			
			// Final so that each emoji listener can look up its sibling images through this view.
			final View view = LayoutInflater.from(mContext).inflate(
					R.layout.rating_dialog, null);
			tv_btm_txt = (TextView) view.findViewById(R.id.tv_bottom);
			btncancel = (TextView) view.findViewById(R.id.alert_cancel);
			btnokay = (TextView) view.findViewById(R.id.alert_ok);

			btnokay.setTypeface(tf_home_title);
			btncancel.setTypeface(tf_home_title);
			// OK stays disabled and half transparent until an emoji is tapped; each emoji listener
			// enables it and restores full alpha.
			btnokay.setEnabled(false);
			btnokay.setAlpha(0.5f);
			
			String sample = mContext.getResources().getString(R.string.rate_dialog_btm_text)+"\n"+mContext.getResources().getString(R.string.rate_dialog_btm_text_two);
			tv_btm_txt.setText(sample.trim());

			ImageView im_one = (ImageView) view.findViewById(R.id.im_emoji_one);
			ImageView im_two = (ImageView) view.findViewById(R.id.im_emoji_two);
			ImageView im_three = (ImageView) view
					.findViewById(R.id.im_emoji_three);
			ImageView im_four = (ImageView) view
					.findViewById(R.id.im_emoji_four);
			ImageView im_five = (ImageView) view
					.findViewById(R.id.im_emoji_five);
			
			// The selector background is applied to the five emoji and both buttons only on
			// Lollipop and later; older versions keep the backgrounds from the layout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				for(int i=0;i<array_emojies.length;i++)
				{
					ImageView im = (ImageView) view.findViewById(array_emojies[i]);
					im.setBackground(mContext.getResources().getDrawable(R.drawable.select_edit_footer_item));
					btncancel.setBackground(mContext.getResources().getDrawable(R.drawable.select_edit_footer_item));
					btnokay.setBackground(mContext.getResources().getDrawable(R.drawable.select_edit_footer_item));
					
				}
			}

			// Rating one lights only position 0 with emoji_one, greys positions 1 to 4 at half
			// alpha and shows the failure text.
			im_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					to_playstore = false;
					
					btnokay.setEnabled(true);
					String sample = mContext.getResources().getString(R.string.after_rate_txt_fail)+"\n"+mContext.getResources().getString(R.string.after_rate_txt_fail_two);
					tv_btm_txt.setText(sample.trim());
					
					((ImageView) view.findViewById(array_emojies[0]))
							.setImageResource(R.drawable.emoji_one);
					((ImageView) view.findViewById(array_emojies[0]))
							.setAlpha(1.0f);
					btnokay.setAlpha(1.0f);

					for (int i = 1; i < array_emojies.length; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(array_emojies_off[i]);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(0.5f);

					}
				}
			});
			im_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					to_playstore = false;
					
					btnokay.setEnabled(true);
					String sample = mContext.getResources().getString(R.string.after_rate_txt_fail)+"\n"+mContext.getResources().getString(R.string.after_rate_txt_fail_two);
					tv_btm_txt.setText(sample.trim());
					
					
					btnokay.setAlpha(1.0f);
					// Positions below the chosen rating all take that rating's face: for two,
					// indexes 0 and 1 show emoji_two.
					for (int i = 0; i < 2; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(R.drawable.emoji_two);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(1.0f);

					}
					// Every position from the rating up is greyed: for two, indexes 2, 3 and 4 get
					// their off drawables at alpha 0.5.
					for (int i = 2; i < array_emojies.length; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(array_emojies_off[i]);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(0.5f);

					}
				}
			});
			im_three.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					to_playstore = false;
					
					btnokay.setEnabled(true);
					String sample = mContext.getResources().getString(R.string.after_rate_txt_fail)+"\n"+mContext.getResources().getString(R.string.after_rate_txt_fail_two);
					tv_btm_txt.setText(sample.trim());
					
					btnokay.setAlpha(1.0f);
					// Rating three lights indexes 0, 1 and 2 with emoji_three; the next loop greys
					// 3 and 4.
					for (int i = 0; i < 3; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(R.drawable.emoji_three);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(1.0f);

					}
					for (int i = 3; i < array_emojies.length; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(array_emojies_off[i]);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(0.5f);

					}
				}
			});
			im_four.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					to_playstore = false;
					
					btnokay.setEnabled(true);
					String sample = mContext.getResources().getString(R.string.after_rate_txt_fail)+"\n"+mContext.getResources().getString(R.string.after_rate_txt_fail_two);
					tv_btm_txt.setText(sample.trim());
					
					btnokay.setAlpha(1.0f);
					// Rating four lights indexes 0 to 3; the next loop greys only index 4.
					for (int i = 0; i < 4; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(R.drawable.emoji_four);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(1.0f);

					}
					for (int i = 4; i < array_emojies.length; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(array_emojies_off[i]);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(0.5f);

					}
				}
			});
			// The top rating is the only choice that sends OK to the store. It shows the success
			// text, and no greying loop is needed because all five positions are lit.
			im_five.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					to_playstore = true;
					
					btnokay.setEnabled(true);
					String sample = mContext.getResources().getString(R.string.after_rate_txt_sucess)+"\n"+mContext.getResources().getString(R.string.after_rate_txt_sucess_two);
					tv_btm_txt.setText(sample.trim());
					
					btnokay.setAlpha(1.0f);
					for (int i = 0; i < array_emojies.length; i++) {
						((ImageView) view.findViewById(array_emojies[i]))
								.setImageResource(R.drawable.emoji_five);
						((ImageView) view.findViewById(array_emojies[i]))
								.setAlpha(1.0f);

					}
					

				}
			});

			btnokay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// rateUs also finishes the activity, whereas sendEmail leaves it running
					// behind the mail chooser; in both cases customDialog is dismissed afterwards.
					if (to_playstore) {
						rateUs();
					} else {
						sendEmail();
					}

					customDialog.dismiss();
				}
			});
			// Closing here records nothing and opens nothing.
			btncancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					customDialog.dismiss();
					
				}
			});

			customDialog.setContentView(view);
			
			// The width is 90% of the visible frame, truncated to an int: a frame 1080 wide gives
			// 972, while the height follows the content.
			customDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9), LayoutParams.WRAP_CONTENT);

			customDialog.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the other constructor, this one shows this dialog itself. It starts loading the
	 * interstitial at once so the ad has time to arrive before Cancel or Exit is tapped.
	 */
	public ExitDialog(MainActivity context, int theme) {
		super(context, theme);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rate_dialog);

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(mContext);
		// The ad unit id comes from the admob_full string resource rather than being written
		// inline.
		interstitial.setAdUnitId(mContext.getResources().getString(
				R.string.admob_full));
		interstitial.loadAd(adRequest);

		// Touches outside the window do not close it, but the back key still can, since the dialog
		// keeps the default cancelable setting.
		setCanceledOnTouchOutside(false);

		TextView tvCancel = (TextView) findViewById(R.id.btCancle);
		TextView tvExit = (TextView) findViewById(R.id.btExit);
		TextView tvRate = (TextView) findViewById(R.id.btRate);
		// The fonts come from static fields on MainActivity rather than being loaded here.
		tvCancel.setTypeface(MainActivity.type_Roboto_Medium);
		tvExit.setTypeface(MainActivity.type_Roboto_Medium);
		tvRate.setTypeface(MainActivity.type_Roboto_Medium);
		TextView tvRateTitle_txt = (TextView) findViewById(R.id.tvRateTitle);
		tvRateTitle_txt.setTypeface(MainActivity.type_Roboto_Medium);
		TextView tvRateContent_txt = (TextView) findViewById(R.id.tvRateContent);
		tvRateContent_txt.setTypeface(MainActivity.type_Roboto_Regular);
		// Cancel shows the ad and closes only the dialog, so the activity keeps running.
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				interstitial.show();
				dismiss();
			}
		});
		// Exit shows the ad and finishes the activity directly without dismissing the dialog
		// first.
		tvExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				interstitial.show();
				mContext.finish();
			}
		});
		// Opens the store listing for this app's own package and finishes the activity; unlike
		// rateUs, no rating is recorded on this path.
		tvRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String pkgName = mContext.getPackageName();
				// open url
				Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ pkgName));
				mContext.startActivity(searchIntent);
				ActivityAnim.slideIn(mContext);
				Toast.makeText(mContext,
						"Thank for your rating and comment :)",
						Toast.LENGTH_LONG).show();
				mContext.finish();
			}
		});

		// Calling show at the end of the constructor means creating the dialog is enough to
		// display it.
		show();
	}

	/**
	 * Records "F" through setRating before leaving the activity. The store page opens as a
	 * separate activity.
	 */
	private void rateUs() {
		setRating("F");

		// The package name comes from the context, so the store link always points at the running
		// app's own listing.
		String pkgName = mContext.getPackageName();
		// open url
		Intent searchIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id="
						+ pkgName));
		mContext.startActivity(searchIntent);
		ActivityAnim.slideIn(mContext);
		Toast.makeText(mContext, "Thanks for your rating and comment :)",
				Toast.LENGTH_LONG).show();
		// The activity is finished after the store activity has been started, so returning from
		// the store does not land back on this screen.
		mContext.finish();

	}

	/**
	 * Builds a mailto URI that carries a subject and a body with the app name and version, and
	 * sends it through a chooser. ACTION_SENDTO with a mailto URI limits the choice to apps that
	 * handle that scheme.
	 */
	private void sendEmail() {
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO);

		// The version name is looked up through PackageManager for the app's own package name.
		PackageInfo pInfo = null;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String appVersion = pInfo.versionName;

		// Only the address goes through Uri.encode; the subject string and the body text are
		// appended as they are before Uri.parse.
		String uriText = "mailto:"
				+ Uri.encode("feedback@mailhost.example")
				+ "?subject="
				+ mContext.getResources().getString(R.string.email_subject)
				+ "&body=\n\n\nApp name : "
				+mContext.getResources().getString(R.string.app_name)+"\nApp version : "
				+ appVersion;

		Uri uri = Uri.parse(uriText);
		mailIntent.setData(uri);
		// A chooser is used so the user picks the mail app each time instead of a default being
		// applied silently.
		mContext.startActivity(Intent.createChooser(mailIntent, "Send mail..."));

	}

	/**
	 * Passes the value to DatabaseManager.updateRating.
	 */
	public void setRating(String rating) {

		database.updateRating(rating);
	}
}
