/*
 * Builds the navigation drawer: a clipboard-translation switch, a simplified/traditional Chinese
 * radio group, and links to history, store pages, a privacy page and another app. Both settings
 * live in the default SharedPreferences, the language under the same key and values
 * ChooseLanguageActivity writes. The language choice is also copied into AppConstants.chineseCode.
 * onCreateView wires the views and onResume reloads their state from preferences. The host
 * activity calls setupDrawer once the fragment is attached, to connect the toolbar toggle to the
 * DrawerLayout.
 */
package com.raltevo.trungviet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bktranslator.enlishchinese.R;

import common.AppConstants;

/**
 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
 */
public class FragmentDrawer extends Fragment{
	private DrawerCallback drawerCallback;
	private DrawerLayout drawerLayout;
	private View drawerContainer;
	private ActionBarDrawerToggle drawerToggle;
	SwitchCompat clipboardSwitch;
	AppCompatRadioButton simpleRadio;
	AppCompatRadioButton traditionalRadio;
	/**
	 * Assigned in onCreateView and read by the language listener. onResume and
	 * setupClipboardSwitch each fetch their own local handle to the same default preferences.
	 */
	SharedPreferences prefs;
	private RadioGroup languageGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// clipboardSwitch is assigned here, and onResume dereferences it, so this call must stay in
		// onCreateView.
		setupClipboardSwitch(layout);

		LinearLayout menuHistory = layout.findViewById(R.id.menu_history);
		menuHistory.setOnClickListener((view) -> {
			Intent intent = new Intent(getActivity(), HistoryActivity.class);
			startActivity(intent);
		});

		LinearLayout menuRate = layout.findViewById(R.id.menu_rate);
		menuRate.setOnClickListener((view) -> {
			final String appPackageName = getActivity().getPackageName();
			try {
				// The market: link opens the store app. If no activity can handle it,
				// ActivityNotFoundException triggers the web listing instead.
				startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ appPackageName))));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity((new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ appPackageName))));
			}
		});


		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		languageGroup = layout.findViewById(R.id.rg_language);
		simpleRadio = layout.findViewById(R.id.rb_simple);
		traditionalRadio = layout.findViewById(R.id.rb_traditional);
		// Ids map to the same stored values as ChooseLanguageActivity: 0 is simplified, 1 is
		// traditional. Checking a radio in onResume also fires this listener, which rewrites the same
		// value.
		languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == R.id.rb_simple) {
					prefs.edit().putInt(AppConstants.languagePrefKey, 0).commit();
					AppConstants.chineseCode = AppConstants.simplifiedChineseCode;
				} else if (checkedId == R.id.rb_traditional) {
					prefs.edit().putInt(AppConstants.languagePrefKey, 1).commit();
					AppConstants.chineseCode = AppConstants.traditionalChineseCode;
				}
			}
		});

		LinearLayout menuStore = layout.findViewById(R.id.menu_store);
		menuStore.setOnClickListener((view) -> {
			try {
				// Same store-app-then-web fallback, here for the publisher search.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pub:" + "Example+Publisher")));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/developer?id="
								+ "Example+Publisher")));
			}
		});

		TextView privacy = layout.findViewById(R.id.tv_privacy);
		// Html.fromHtml underlines the label so it reads as a link.
		privacy.setText(Html.fromHtml("<u>Privacy Policy</u>"));
		privacy.setOnClickListener(view -> {
			String url = "http://publisher.example/privacy-policy/app/en.html";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		});

		RelativeLayout menuGiaoTiep = layout.findViewById(R.id.menu_giaotiep);
		menuGiaoTiep.setOnClickListener(view -> {
			// When the package is installed, its launcher intent is used. That intent can be null
			// if the package has no launcher activity, and then nothing happens. Otherwise the
			// store listing opens, with the same web fallback.
			if (isPackageInstalled("com.ndm.chinese.learnenglish")) {
				Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.ndm.chinese.learnenglish");
				if (LaunchIntent != null) {
					startActivity(LaunchIntent);
				}
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.ndm.chinese.learnenglish")));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.ndm.chinese.learnenglish")));
				}
			}
		});

		return layout;

	}

	@Override
	public void onResume() {
		super.onResume();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stored state is reapplied on every resume, so a choice made in ChooseLanguageActivity
		// shows up here. If the stored value differs from the switch, setChecked fires its
		// listener, which writes the same value back.
		clipboardSwitch.setChecked(prefs.getBoolean(AppConstants.clipboardPrefKey, false));
		// Defaults to 0 (simplified) when nothing is stored. Any value other than 0 or 1 leaves
		// the radios and chineseCode unchanged.
		int languageOption = prefs.getInt(AppConstants.languagePrefKey, 0);
		switch(languageOption){
			case 0: {
				AppConstants.chineseCode = AppConstants.simplifiedChineseCode;
				simpleRadio.setChecked(true);
				break;
			}
			case 1: {
				AppConstants.chineseCode = AppConstants.traditionalChineseCode;
				traditionalRadio.setChecked(true);
				break;
			}
		}
	}

	private void setupClipboardSwitch(View layout){
		final LinearLayout menuClipboard = layout.findViewById(R.id.menu_clipboard);
		clipboardSwitch = layout.findViewById(R.id.tv_clipboard);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final SharedPreferences.Editor prefsEditor = prefs.edit();
		// The initial state is set before the listener is attached, so it neither writes back nor
		// shows the permission dialog.
		clipboardSwitch.setChecked(prefs.getBoolean(AppConstants.clipboardPrefKey, false));

		clipboardSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
					// The preference is set to true even when the overlay permission is missing.
					// The dialog only sends the user to the system overlay setting for this
					// package.
					if (clipboardSwitch.isChecked()) {
						// Overlay permission is a user-granted setting from API 23 (Android 6.0).
						// Below that, no check is made.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (!Settings.canDrawOverlays(getActivity())) {
								new AlertDialog.Builder(getActivity())
										.setTitle("Notice")
										.setMessage("You need allow app display over other apps to view popup translate window!")
										.setPositiveButton(android.R.string.yes,
												(dialog, which) -> {
													Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
															Uri.parse("package:" +
																	getActivity().getPackageName()));
													startActivity(intent);
												})
										.setIcon(android.R.drawable.ic_dialog_alert)
										.show();
							}
						}
						prefsEditor.putBoolean(AppConstants.clipboardPrefKey, true).commit();

					} else {
						prefsEditor.putBoolean(AppConstants.clipboardPrefKey, false).commit();
					}

				});

	}

	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = getActivity().getPackageManager();
		try {
			// GET_ACTIVITIES only chooses what to fetch. A successful call means the package
			// exists, and NameNotFoundException means it is not installed.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setDrawerCallback(DrawerCallback drawerCallback) {
		this.drawerCallback = drawerCallback;
	}

	/**
	 * fragmentId is the id of the drawer's container view in the host activity. getActivity must
	 * be non-null, so the fragment has to be attached first.
	 */
	public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		drawerContainer = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		drawerToggle = new ActionBarDrawerToggle(
				getActivity(),
				this.drawerLayout,
				toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilds the options menu so the activity can adjust it for the open and closed
				// states. onDrawerClosed below does the same.
				FragmentDrawer.this.getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				FragmentDrawer.this.getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}
		};
		this.drawerLayout.setDrawerListener(drawerToggle);
		// syncState is posted so it runs after the layout has settled its open or closed state,
		// keeping the toolbar icon in step.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
	}

	/**
	 * Declares no methods. setDrawerCallback only stores the instance.
	 */
	public static interface DrawerCallback {
	}

}
