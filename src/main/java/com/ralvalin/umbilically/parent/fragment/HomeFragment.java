/*
 * Builds the parent home screen as a grid of navigation cards, fills each card's count badge from
 * a server request, and opens the matching screen when a card is tapped. onCreateView fills
 * navigationViewItems with the cards, and initView styles them and makes this fragment their click
 * listener. onResume runs every time the screen comes to the front: it resets the title, hides the
 * back button and sends the badge request through initBadges. When a successful answer arrives,
 * setBadges walks the same item list and gives each badge view its count through setBadgeView. The
 * ids, the school and the login email all come from DataHolder, so a parent login must have filled
 * it before this screen is shown.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ChatActivity;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the card descriptors in the order they are added in onCreateView; initView and
     * setBadges both walk this list, so a card missing from it gets no click handling, no styling
     * and no badge.
     */
    List<NavigationItem> navigationViewItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.parent_home_fragment, container, false);


        // These five cards carry a count badge and a title; for each one the card's root view id
        // is paired with an icon, a background, and the shared title and badge ids, which are
        // looked up inside that card's own view.
        navigationViewItems.add(new NavigationItemWithBadge(R.id.diary_item,
                R.drawable.ic_dairy_new,
                R.drawable.diary_card_background,
                R.id.card_title,
                R.string.diary_title,
                R.id.card_badge));
        navigationViewItems.add(new NavigationItemWithBadge(R.id.chat_item,
                R.drawable.ic_chat_new,
                R.drawable.ic_chat_parent_home,
                R.id.card_title,
                R.string.chat,
                R.id.card_badge));
        navigationViewItems.add(new NavigationItemWithBadge(R.id.photos_item,
                R.drawable.ic_photos_new,
                R.drawable.diary_photo_background,
                R.id.card_title,
                R.string.photo_title,
                R.id.card_badge));
        navigationViewItems.add(new NavigationItemWithBadge(R.id.homework_item,
                R.drawable.ic_homework_new,
                R.drawable.diary_homework_background,
                R.id.card_title,
                R.string.homework,
                R.id.card_badge));
        navigationViewItems.add(new NavigationItemWithBadge(R.id.newsletter_item,
                R.drawable.ic_newsletter_new,
                R.drawable.diary_newsletter_background,
                R.id.card_title,
                R.string.newsletter_title,
                R.id.card_badge));
        // Cards of this kind get an icon, a background and a title but are never touched by
        // setBadges, so they never show a count.
        navigationViewItems.add(new NavigationItemWithoutBadge(R.id.activities_item,
                R.drawable.ic_activities_new,
                R.drawable.diary_activities_background,
                R.id.card_title,
                R.string.activity_title));
        navigationViewItems.add(new NavigationItemWithoutBadge(R.id.setting_item,
                R.drawable.ic_settings_new,
                R.drawable.ic_settings,
                R.id.card_title,
                R.string.settings_title));
        navigationViewItems.add(new NavigationItemWithoutBadge(R.id.schedule_card,
                R.drawable.ic_schedules_events_new,
                R.drawable.schedule_events_card_background,
                R.id.card_title,
                R.string.schedule_title));
        navigationViewItems.add(new NavigationItemWithoutBadge(R.id.pickup_item,
                R.drawable.ic_pick_up_new,
                R.drawable.pickup_card_background,
                R.id.card_title,
                R.string.pickup_title));
        navigationViewItems.add(new NavigationItemWithoutBadge(R.id.medecine_item,
                R.drawable.ic_medicine_new,
                R.drawable.medicine_card_background,
                R.id.card_title,
                R.string.medicine_title));
        navigationViewItems.add(new NavigationItemWithoutBadge(R.id.attedance_item,
                R.drawable.ic_attendance_new,
                R.drawable.attendance_card_background,
                R.id.card_title,
                R.string.attedance_title));
        // setBadges recognises this card by its type and writes the notification count into
        // notification_item_card_badge, looked up on the whole screen rather than inside the card.
        navigationViewItems.add(new NavigationItemWithBadgeWithoutTitle(R.id.notification_item,
                R.drawable.ic_notifications_new,
                R.drawable.notification_card_background,
                R.id.notification_item,
                R.id.notification_item_card_icon,
                R.id.card_badge));

        // Only static content is set up here; the badge counts depend on a network answer and are
        // filled later, from onResume.
        initView(view, navigationViewItems);


        // Sets a static flag on the activity each time this view is created; nothing in this class
        // clears it.
        ParentHomeActivity.IS_HOME = true;

        return view;
    }


    /**
     * Sends an asynchronous badge request and fills the badges only on a successful answer whose
     * status is true, so a stale answer leaves the previous counts on screen.
     */
    private void initBadges(final View view) {
        // The request is keyed by the child id, the school id from the parent login result and the
        // login email, all read from DataHolder at call time.
        Call<ResponseBody> call = AppConfig.getLoadInterface().getBadgeInfo(DataHolder.getChildId(), DataHolder.getParentLoginResponse().getResult().getSchoolId(), DataHolder.getEmailLogin());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // An unsuccessful HTTP response, like a failed call, leaves the badges unchanged.
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    BadgeResponse badgeResponse = null;
                    try {
                        String responseString = response.body().string();
                        Log.d("response getBadgeInfo", "" + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getBoolean throws a JSONException when "status" is missing or is not a
                        // boolean; that exception is caught below, and no badge is changed.
                        boolean status = jsonObject.getBoolean("status");
                        // The answer can arrive after the activity has closed, when the fragment
                        // has no context for the badge text.
                        if (status && isAdded()) {
                            // The same text is parsed a second time with Gson, because the typed
                            // object is needed only after the status check has passed.
                            badgeResponse = gson.fromJson(responseString, BadgeResponse.class);
                            setBadges(badgeResponse.result, view);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Walks navigationViewItems and, depending on each item's type and view id, writes the
     * schedule preview and badge counts taken from the server answer.
     */
    private void setBadges(BadgeInfo badgeInfo, View view) {
        // Shared across iterations, but each badge branch assigns it before setBadgeView reads it.
        int bageValue = 0;

        for (int i = 0; i < navigationViewItems.size(); i++) {
            // The card's root view is looked up again by id, because setBadges receives only the
            // fragment's root view.
            View item = view.findViewById(navigationViewItems.get(i).getBaseViewId());

            if (navigationViewItems.get(i) instanceof NavigationItemWithBadgeWithoutTitle) {
                TextView textView = view.findViewById(R.id.notification_item_card_badge);
                bageValue = badgeInfo.getNotificationCount();
                setBadgeView(textView, bageValue);
            }

            // The schedule card has no badge; instead, up to two upcoming entries are copied into
            // its time and event text views.
            if (item.getId() == R.id.schedule_card) {
                List<String> scheduleTime = badgeInfo.getScheduleTime();
                List<String> scheduleNames = badgeInfo.getScheduleName();

                TextView firstScheduleTime = view.findViewById(R.id.schedule_item_first_time);
                // Both lists must agree in size: with one time and one name, only the first row is
                // set; with three of each, only the first two are shown. With zero entries, or
                // with lists of different sizes such as two times and one name, no text is
                // changed.
                if (scheduleTime.size() == 1 && scheduleNames.size() == 1) {
                    firstScheduleTime.setText(scheduleTime.get(0));
                    TextView firstScheduleName = view.findViewById(R.id.schedule_item_first_event);
                    firstScheduleName.setText(scheduleNames.get(0));

                } else if (scheduleTime.size() > 1 && scheduleNames.size() > 1) {
                    firstScheduleTime.setText(scheduleTime.get(0));
                    TextView firstScheduleName = view.findViewById(R.id.schedule_item_first_event);
                    firstScheduleName.setText(scheduleNames.get(0));
                    TextView secondScheduleTime = view.findViewById(R.id.schedule_item_second_time);
                    secondScheduleTime.setText(scheduleTime.get(1));
                    TextView secondScheduleName = view.findViewById(R.id.schedule_item_second_event);
                    secondScheduleName.setText(scheduleNames.get(1));
                }
            }

            // For counted cards the badge view is looked up inside the card, so the shared
            // card_badge id resolves to that card's own badge.
            if (navigationViewItems.get(i) instanceof NavigationItemWithBadge) {
                TextView textView = item.findViewById(navigationViewItems.get(i).getBadgeId());
                switch (item.getId()) {
                    case R.id.diary_item:
                        // A babyteacher value of exactly "0" selects the diary count; any other
                        // value, including null, selects the babydiary count.
                        if (DataHolder.getParentLoginResponse().getResult().getBabyteacher() != null && DataHolder.getParentLoginResponse().getResult().getBabyteacher().equals("0")) {
                            bageValue = badgeInfo.getDiaryCount();
                        } else {
                            bageValue = badgeInfo.getBabydiaryCount();
                        }
                        break;
                    case R.id.photos_item:
                        bageValue = badgeInfo.getPhotoCount();
                        break;
                    case R.id.chat_item:
                        bageValue = badgeInfo.getChatCount();
                        break;
                    case R.id.newsletter_item:
                        bageValue = badgeInfo.getNewsletterCount();
                        break;
                    case R.id.homework_item:
                        bageValue = badgeInfo.getHomeworkCount();
                        break;
                }

                setBadgeView(textView, bageValue);
            }
        }
    }

    /**
     * Shows a positive count as its number and anything above 99 as the badge_max_value string;
     * for example, 7 shows "7" and 150 shows that string. Zero or a negative count hides the
     * badge, and a null view is ignored.
     */
    private void setBadgeView(TextView textView, int value) {
        if (textView != null) {
            if (value > 0) {
                textView.setVisibility(View.VISIBLE);
                if (value > 99) {
                    // requireContext throws if the fragment is detached, which is why initBadges
                    // checks isAdded before calling into here.
                    textView.setText(requireContext().getString(R.string.badge_max_value));
                } else {
                    textView.setText(String.valueOf(value));
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the card's layout does
                // not shift when a count appears or disappears.
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Makes this fragment the click listener of every card and applies the icon, background and
     * title resources to the titled cards.
     */
    private void initView(View view, List<NavigationItem> items) {
        view.findViewById(R.id.notification_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new NotificationFragment(), true, ParentHomeActivity.getTitles());
            }
        });
        for (NavigationItem item : items) {
            View navigationItem = view.findViewById(item.getBaseViewId());
            navigationItem.setOnClickListener(this);
            // Styling is applied only when the item is a NavigationItemWithBadge or
            // NavigationItemWithoutBadge instance; any other item gets only the click listener.
            if (item instanceof NavigationItemWithBadge || item instanceof NavigationItemWithoutBadge) {
                navigationItem.setBackground(ContextCompat.getDrawable(requireContext(), item.getBackgroundResId()));
                ImageView imageView = navigationItem.findViewById(item.getIconId());
                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), item.getIconResId()));
                TextView textView = navigationItem.findViewById(item.getTitleId());
                textView.setText(item.getTitleResId());
            }
        }
    }

    /**
     * Routes a card tap by view id; every destination except chat shows the activity's back button
     * and pushes a new fragment through ParentHomeActivity.addFragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activities_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new MuralActivitiesFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.attedance_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new AbsentTrackFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.chat_item:
                // Chat opens as a separate activity, so the back button here is left alone.
                startActivity(new Intent(getActivity(), ChatActivity.class));
                break;
            case R.id.diary_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new DiaryFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.homework_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new HomeworkFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.medecine_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new MedicineFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.newsletter_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new NewsLetterFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.notification_item:
            case R.id.notification_item_card_icon:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new NotificationFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.photos_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new PhotoFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.pickup_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new PickupFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.schedule_card:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new ScheduleFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.setting_item:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                ParentHomeActivity.addFragment(new SettingFragment(), true, ParentHomeActivity.getTitles());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the app name and hides the back button, which the other screens make visible
        // when they are opened from here.
        ParentHomeActivity.setTitle(getString(R.string.app_name));
        getActivity().findViewById(R.id.back).setVisibility(View.GONE);
        // getView is set by this point because onResume runs only after onCreateView has returned
        // the view.
        initBadges(getView());
    }
}
