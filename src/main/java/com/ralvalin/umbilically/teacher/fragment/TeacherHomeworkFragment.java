/*
 * Shows a teacher's homework list and a form, hidden and shown by a tap, for adding homework.
 * onCreateView sets up the list (which starts loading at once), the form toggle and the save
 * button. Loading and saving both go through AppConfig's load interface with the school and
 * teacher ids from DataHolder. Each reads a JSON body whose status field must be the string "1". A
 * successful save hides the form and reloads the list, so the adapter is only ever refreshed from
 * getHomework.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.TeacherHomeworkAdapter;
import com.ralvalin.umbilically.teacher.responses.GetHomework;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.Validation;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherHomeworkFragment extends Fragment {


    /**
     * Created in initAdapter before the first request is queued; getHomework's callback replaces
     * its data through update.
     */
    private TeacherHomeworkAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters only for the adapter: initAdapter must run before any response arrives so
        // update has a target. The other two steps only attach listeners to views of this layout.
        View view = inflater.inflate(R.layout.fragment_teacher_homework, container, false);
        initAdapter(view);
        initAddHomework(view);
        initSaveButton(view);
        return view;
    }

    private void initAdapter(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.homework_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeacherHomeworkAdapter();
        recyclerView.setAdapter(adapter);
        // Queued right after the adapter is set, so the callback can always reach it.
        getHomework();
    }

    private void initAddHomework(View view) {
        TextView text_add_homework = view.findViewById(R.id.text_add_homework);
        text_add_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date label is reset to today on every tap, even the tap that hides the form,
                // and its click listener is attached again.
                initDate(view);
                // The add_homework container switches between GONE and VISIBLE; see
                // changeVisibility.
                changeVisibility(view.findViewById(R.id.add_homework));
            }
        });
    }

    private void initDate(View view) {
        TextView etDate = view.findViewById(R.id.etDate);
        //init date
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, like the array from getMonths, so index 0 gives the first
        // month name of the default locale.
        String month = new DateFormatSymbols().getMonths()[Calendar.getInstance().get(Calendar.MONTH)];
        // The label holds display text only: a day number and a month name formatted through
        // R.string.date. initSaveButton later sends this exact text as the homework date.
        etDate.setText(getString(R.string.date, day, month));
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCalendar(etDate);
            }
        });
    }

    private void initCalendar(TextView etDate) {
        // The picker opens on today each time, not on the date chosen last.
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePickerDialog also reports the month zero-based, so it indexes
                        // getMonths directly, as in initDate.
                        String m = new DateFormatSymbols().getMonths()[month];
                        etDate.setText(getString(R.string.date, dayOfMonth, m));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Any state other than GONE, including INVISIBLE, counts as shown and is switched to GONE.
     */
    private void changeVisibility(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void initSaveButton(View view) {
        Button button = view.findViewById(R.id.btnSaveHomework);
        EditText etSubject = view.findViewById(R.id.etSubject);
        // The same etDate view that initDate fills, so the date sent is whatever label text it
        // shows at tap time.
        TextView etDate = view.findViewById(R.id.etDate);
        EditText etDetails = view.findViewById(R.id.etDetails);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the subject is checked; details may be empty and the date is sent as
                // displayed.
                if (Validation.checkNull(etSubject.getText().toString())) {
                    sendHomework(etSubject.getText().toString(), etDate.getText().toString(),
                            etDetails.getText().toString(), view);
                    // The strings were already passed to sendHomework, so clearing here does not
                    // change what is sent. The form itself stays open until a status of "1" closes
                    // it.
                    etSubject.setText("");
                    etDetails.setText("");
                    // The analytics event is recorded when the request is queued, whatever the
                    // server later returns.
                    AmplitudeManager.addedHomeworkEvent();
                } else {
                    etSubject.setError("required field");
                }
            }
        });

    }


    private void getHomework() {
        // A non-success HTTP answer or a network failure leaves the list as it was and shows no
        // message.
        AppConfig.getLoadInterface().getHomework(DataHolder.getSchoolId(), DataHolder.getTeacherId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Gson gson = new Gson();
                            try {
                                // The body can be read only once, so the same string feeds both
                                // the JSONObject status check and the Gson parse.
                                String res = response.body().string();
                                System.out.println(res);
                                JSONObject object = new JSONObject(res);
                                // getString throws JSONException when status is missing, which is
                                // caught below; any status other than "1" is ignored.
                                if (object.getString("status").equals("1")) {
                                    GetHomework basicResponse = gson.fromJson(res, GetHomework.class);
                                    adapter.update(basicResponse.getResult());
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
                        t.printStackTrace();
                    }
                });
    }

    private void sendHomework(String subject, String date, String details, View view) {
        // Sends the subject, the date text and the details with the same school and teacher ids
        // that are used for loading.
        AppConfig.getLoadInterface().addHomework(DataHolder.getSchoolId(), DataHolder.getTeacherId(), subject, date, details)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                // The keyboard is hidden on any successful HTTP answer, before the
                                // body is read.
                                HideKeyboard.hideKeyboardNotAlways(getActivity());
                                // A null body throws NullPointerException here, which is caught
                                // below and only logged, with no toast.
                                String responseLog = response.body().string();
                                JSONObject object = new JSONObject(responseLog);
                                if (object.getString("status").equals("1")) {
                                    // view is the fragment root passed from initSaveButton, so
                                    // this closes the same form that initAddHomework opens.
                                    view.findViewById(R.id.add_homework).setVisibility(View.GONE);
                                    // Reloads the whole list instead of inserting the new item, so
                                    // the adapter shows what the server returns.
                                    getHomework();
                                    AppConfig.showToast("Success");
                                } else {
                                    AppConfig.showToast("Failed");
                                }


                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                AppConfig.showToast("IOException");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppConfig.showToast("JSONException");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppConfig.showToast("Can't connect to server.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the activity's title and shows its back button on every resume, since these belong
        // to the activity and not to this fragment.
        TeacherHomeActivity.setTitle(getResources().getString(R.string.homework));
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
