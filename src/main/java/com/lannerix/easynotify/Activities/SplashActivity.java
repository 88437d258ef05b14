package com.lannerix.easynotify.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Backup;
import com.lannerix.easynotify.Tools.NotificationColor;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * First-run walkthrough of five pages; its final button writes the default settings and starter
 * lists, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
	/**
	 * Static so the static PlaceholderFragment can write it from the page 5 checkbox. It stays
	 * true unless that box is unchecked, and it outlives this activity within the process.
	 */
	private static boolean isChecked = true;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * One-based page number for the counter, while ViewPager positions are zero-based.
	 */
	private int currentPage = 1;
	/**
	 * Page count, which must match the cases in getPageTitle and getRootView.
	 */
	public final static int amount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.initActivity(this);
		setContentView(R.layout.activity_splash);
		setStatusBar();
		final TextView counter = (TextView) findViewById(R.id.counter);
		// Set here because the listener below only fires on later page changes.
		counter.setText(getString(R.string.section_format, currentPage));

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Position 0 shows as page 1 and position 4 as page 5.
				currentPage = position + 1;
				counter.setText(getString(R.string.section_format, currentPage));
			}
			@Override public void onPageScrollStateChanged(int state) {}
		});

	}


	private void setStatusBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}



	public class SectionsPagerAdapter  extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Fragments take one-based section numbers 1 to 5 to match the switch in getRootView.
			return PlaceholderFragment.newInstance(position + 1);
		}
		@Override
		public int getCount() {
			return amount;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0: return "SECTION 1";
				case 1: return "SECTION 2";
				case 2: return "SECTION 3";
				case 3: return "SECTION 4";
				case 4:	return "SECTION 5";
			}
			return null;
		}
	}

	/**
	 * Every default is written as a string, with "1" and "0" for flags.
	 */
	public void startMain(View view) {
		Setting.set("version_number", "" + MainActivity.VERSION_NUMBER, this);
		Setting.set("is_inited", "1", this);
		Setting.set("start_list_id", "1", this);
		Setting.set("start_list_is_last_list", "1", this);
		Setting.set("start_list_is_overview", "0", this);
		Setting.set("show_add_in_notify", "1", this);
		Setting.set("notify_edit_on_click", "1", this);
		Setting.set("list_sort", "0", this);
		Setting.set("notify_sort", "0", this);
		Setting.set("notify_show_details", "1", this);
		Setting.set("show_links_in_notify", "1", this);
		Setting.set("notification_led", "" + NotificationColor.YELLOW, this);
		Setting.set("notification_vibrate", "1", this);
		Setting.set("notify_instant_enabled", "1", this);
		// Taken from the device clock setting at first run.
		Setting.set("is_24hFormat", (DateFormat.is24HourFormat(this) ? "1" : "0"), this);
		Setting.set("ringtone_title", getString(R.string.ringtone_ring_empty), this);
		Setting.set("ringtone_uri", "", this);
		Backup.setAutoBackup(true, this);

		if (isChecked) {
			Setting.set("show_permanent_notify", "1", this);
		} else {
			Setting.set("show_permanent_notify", "0", this);
		}

		// Three starter lists, each stamped with the current time as a Joda ISO string.
		List.db(this).insert(DB.column("listname", getString(R.string.recent_notifys)),
				DB.column("created_at", DateTime.now().toString()),
				DB.column("updated_at", DateTime.now().toString()));
		List.db(this).insert(DB.column("listname", getString(R.string.todo)),
				DB.column("created_at", DateTime.now().toString()),
				DB.column("updated_at", DateTime.now().toString()));
		List.db(this).insert(DB.column("listname", getString(R.string.shopping)),
				DB.column("created_at", DateTime.now().toString()),
				DB.column("updated_at", DateTime.now().toString()));
		// Relies on the first insert above getting id 1, which holds when the lists table was
		// empty before these inserts.
		List.setCurrenListId(1L, this);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing keeps back navigation from returning to the walkthrough.
		this.finish();
	}

	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * The public no-arg constructor lets the framework recreate the fragment. The section
		 * number travels in the arguments bundle instead.
		 */
		public PlaceholderFragment() {}

		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
			return getRootView(sectionNumber, inflater, container);
		}


		private View getRootView(int sectionNumber, LayoutInflater inflater, ViewGroup container) {
			View rootView = null;
			// Numbers outside 1 to 5 leave rootView null.
			switch (sectionNumber) {
				case 1:
					rootView = inflater.inflate(R.layout.fragment_splash1, container, false);
					break;
				case 2:
					rootView = inflater.inflate(R.layout.fragment_splash2, container, false);
					final TextView time = (TextView) rootView.findViewById(R.id.time);
					final TextView date = (TextView) rootView.findViewById(R.id.date);
					Calendar car = Calendar.getInstance();
					car.setTimeInMillis(System.currentTimeMillis());
					// Uses the device locale with a short time and a medium date, both taken from
					// the same instant.
					java.text.DateFormat timeFormatter = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault());
					Date currentDate = car.getTime();
					time.setText(timeFormatter.format(currentDate));
					java.text.DateFormat dateFormatter = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault());
					date.setText(dateFormatter.format(currentDate));
					break;
				case 3:
					rootView = inflater.inflate(R.layout.fragment_splash3, container, false);
					break;
				case 4:
					rootView = inflater.inflate(R.layout.fragment_splash4, container, false);
					break;
				case 5:
					rootView = inflater.inflate(R.layout.fragment_splash5, container, false);
					CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.section_option);
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
						SplashActivity.isChecked = checked;
					}
					});
					break;
			}
			return rootView;
		}
	}
}
