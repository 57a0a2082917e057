/*
 * Hosts the schedule screen's three selector labels (daily, meals, events) and swaps a child
 * fragment into container_schedule for the chosen one. Each click restyles the labels, stores the
 * clicked label's text in DataHolder as the type, replaces the child and logs an analytics event
 * with that type. Daily and meals both open ScheduleWeekFragment, which reads the stored type, so
 * setType runs before the transaction is committed; events open ScheduleMonthFragment.
 * onCreateView simulates a click on daily, so a freshly created view always starts on that
 * selection, and onResume sets the activity title and shows its back button.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.DataHolder;

public class ScheduleFragment extends Fragment implements View.OnClickListener {

    public static TextView date;
    View view;
    /**
     * Set true only by the events branch and false by the other two, so it tracks whether the
     * month view was the last one chosen.
     */
    boolean isEvent;
    FragmentTransaction transaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_schedule, container, false);
        ParentHomeActivity.IS_HOME = false;
        view.findViewById(R.id.daily_TV).setOnClickListener(this);
        view.findViewById(R.id.meals_TV).setOnClickListener(this);
        view.findViewById(R.id.events_TV).setOnClickListener(this);

        // performClick runs onClick at once with the daily label, so the styling, the stored type
        // and the first child fragment are in place before the view is returned; this repeats each
        // time the view is recreated, resetting any earlier selection.
        view.findViewById(R.id.daily_TV).performClick();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daily_TV:

                isEvent = false;

                // The selected label gets an orange background with white text and the other two
                // get the reverse; each branch repeats this pattern for its own label.
                view.findViewById(R.id.daily_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorOrange));
                view.findViewById(R.id.meals_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
                view.findViewById(R.id.events_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
                ((TextView) view.findViewById(R.id.daily_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                ((TextView) view.findViewById(R.id.meals_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorOrange));
                ((TextView) view.findViewById(R.id.events_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorOrange));
                // The stored type is the label's visible text, not a fixed key;
                // ScheduleWeekFragment compares it with "Meals", so that label has to read exactly
                // that for its previous-day limit to apply.
                DataHolder.setType(((TextView) view.findViewById(R.id.daily_TV)).getText().toString());
                transaction = getChildFragmentManager().beginTransaction();
                // A new child is built on every click, even when the same label is clicked again,
                // so the week view restarts from today each time.
                transaction.replace(R.id.container_schedule, new ScheduleWeekFragment());
                transaction.commit();
                AmplitudeManager.openedScheduleAndEvent_Event(DataHolder.getType());

                break;

            case R.id.meals_TV:

                isEvent = false;

                view.findViewById(R.id.daily_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
                view.findViewById(R.id.meals_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorOrange));
                view.findViewById(R.id.events_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
                ((TextView) view.findViewById(R.id.daily_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorOrange));
                ((TextView) view.findViewById(R.id.meals_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                ((TextView) view.findViewById(R.id.events_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorOrange));
                DataHolder.setType(((TextView) view.findViewById(R.id.meals_TV)).getText().toString());
                transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.container_schedule, new ScheduleWeekFragment());
                transaction.commit();
                AmplitudeManager.openedScheduleAndEvent_Event(DataHolder.getType());

                break;

            case R.id.events_TV:


                isEvent = true;

                view.findViewById(R.id.daily_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
                view.findViewById(R.id.meals_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
                view.findViewById(R.id.events_TV).setBackgroundColor(getActivity().getResources().getColor(R.color.colorOrange));
                ((TextView) view.findViewById(R.id.daily_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorOrange));
                ((TextView) view.findViewById(R.id.meals_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorOrange));
                ((TextView) view.findViewById(R.id.events_TV)).setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                DataHolder.setType(((TextView) view.findViewById(R.id.events_TV)).getText().toString());

                transaction = getChildFragmentManager().beginTransaction();
                // The events label uses the month-by-month list instead of the weekday tabs.
                transaction.replace(R.id.container_schedule, new ScheduleMonthFragment());
                transaction.commit();

                AmplitudeManager.openedScheduleAndEvent_Event(DataHolder.getType());

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title and back button are restored whenever the fragment
        // comes back into view.
        ParentHomeActivity.setTitle(requireContext(). getString( R.string.shedule_event));
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
