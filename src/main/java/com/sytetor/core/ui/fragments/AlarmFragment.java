package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytetor.core.R;
import com.sytetor.core.services.alarm.AlarmReceiver;
import com.sytetor.core.utils.SharedPrefsHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Fragment to show an alarm clock, and to set it according to a provided hour/min combination
 */
public class AlarmFragment extends BaseFragment {

    private static final String TAG = "AlarmFragment";

    @BindView(R.id.btnSet) Button mSetBtn;
    @BindView(R.id.tvCurH1) TextView mCurH1Tv;
    @BindView(R.id.tvCurH2) TextView mCurH2Tv;
    @BindView(R.id.tvCurM1) TextView mCurM1Tv;
    @BindView(R.id.tvCurM2) TextView mCurM2Tv;
    @BindView(R.id.tvCurAmPm) TextView mCurAmPm;
    @BindView(R.id.timePicker) TimePicker mTimePicker;

    /**
     * Mirrors the "ALARM_SET" preference. It decides the button label, whether the picker is
     * locked, and what the next click does.
     */
    private boolean mIsAlarmSet;

    /**
     * Public factory to create the fragment
     *
     * @return an instance of the fragment
     */
    public static AlarmFragment newInstance() {
        return new AlarmFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve whether the alarm was set or not
        mIsAlarmSet = SharedPrefsHelper.getInstance().getBoolean(SharedPrefsHelper.PREF_KEYS.ALARM_SET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // These default to the current time and are replaced below by the stored alarm time when
        // an alarm is set.
        int tpHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int tpMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // Populate the clock on first launch
        updateClock();

        // Restore the previous alarm configuration if an alarm was configured
        if (mIsAlarmSet) {
            // A missing stored value reads as 0.
            tpHour = SharedPrefsHelper.getInstance().getInt(SharedPrefsHelper.PREF_KEYS.HOUR, 0);
            tpMinute = SharedPrefsHelper.getInstance().getInt(SharedPrefsHelper.PREF_KEYS.MIN, 0);

            mSetBtn.setText(getResources().getString(R.string.Cancel_Alarm));
            // The picker stays locked while an alarm is set, so its time always matches the stored
            // alarm. Cancelling unlocks it.
            mTimePicker.setEnabled(false);
        }

        // Both paths end here, so the picker shows either the stored alarm or the current time.
        mTimePicker.setCurrentHour(tpHour);
        mTimePicker.setCurrentMinute(tpMinute);

        // Set a timer to update the clock every 5 seconds
        mDisposables.add(Observable.interval(5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(tick -> updateClock()));

        // The activity can be null if the fragment is no longer attached.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.alarm_screen_title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clock's timer belongs to this view; onViewCreated starts a new one for the next.
        mDisposables.clear();
    }

    /**
     * OnClick listener for the alarm set/cancel button
     */
    @OnClick(R.id.btnSet)
    public void setAlarmClicked() {

        // Each branch flips both the flag and the preference, so the next click does the opposite
        // action.
        if (mIsAlarmSet) {
            AlarmReceiver.Companion.cancelAlarm(getContext());

            // Reset the UI
            mSetBtn.setText(getResources().getString(R.string.Set_Alarm));
            mTimePicker.setEnabled(true);

            mIsAlarmSet = false;
            SharedPrefsHelper.getInstance().setBoolean(SharedPrefsHelper.PREF_KEYS.ALARM_SET, false);
            // After a cancel, the picker goes back to the current time rather than the old alarm.
            mTimePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));

        } else {
            // TimePicker reports the hour in 24-hour form (0–23), and that is the value stored and
            // passed to the receiver.
            int hour = mTimePicker.getCurrentHour();
            int min = mTimePicker.getCurrentMinute();

            // Update the UI
            mSetBtn.setText(getResources().getString(R.string.Cancel_Alarm));
            mTimePicker.setEnabled(false);

            // Save alarm status and time in the preferences
            mIsAlarmSet = true;
            // HOUR and MIN are written before ALARM_SET becomes true, and onViewCreated only reads
            // them when that flag is true.
            SharedPrefsHelper.getInstance().setInt(SharedPrefsHelper.PREF_KEYS.HOUR, hour);
            SharedPrefsHelper.getInstance().setInt(SharedPrefsHelper.PREF_KEYS.MIN, min);

            AlarmReceiver.Companion.setAlarm(getContext(), hour, min);
            SharedPrefsHelper.getInstance().setBoolean(SharedPrefsHelper.PREF_KEYS.ALARM_SET, true);
        }
    }

    /**
     * Updates the clock view, called each 5 seconds
     */
    private void updateClock() {
        // Calendar.HOUR is the 12-hour field (0–11), and 0 is shown as 12, so the hour string is
        // one or two digits. For example, 9:05 gives H1 "", H2 "9", M1 "0", M2 "5", and 10:45 gives
        // "1", "0", "4", "5".
        int hour = Calendar.getInstance().get(Calendar.HOUR);
        String sHour = String.valueOf(hour == 0 ? 12 : hour);
        String sMin = String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));

        // Anything other than AM is shown as PM.
        mCurAmPm.setText((Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM) ? "AM" : "PM");
        mCurH1Tv.setText((sHour.length() == 1) ? "" : sHour.substring(0, 1));
        mCurH2Tv.setText((sHour.length() == 1) ? sHour : sHour.substring(1, 2));
        mCurM1Tv.setText((sMin.length() == 1) ? "0" : sMin.substring(0, 1));
        mCurM2Tv.setText((sMin.length() == 1) ? sMin : sMin.substring(1, 2));
    }

}
