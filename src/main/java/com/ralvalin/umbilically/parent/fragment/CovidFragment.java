/*
 * Shows the daily screening questionnaire for the logged-in parent's child and submits its
 * answers. Loading is a chain behind one progress dialog. The school's questions are fetched and
 * given to the adapter first. Then the child's saved record is fetched, its notes, last
 * temperature and answers are shown, and a form that already has answers is locked with its save
 * button hidden. Saving needs every question answered: the adapter's answer indexes become yes or
 * no strings, are padded to fifteen, and are sent with the notes; a successful save closes the
 * screen, and a "need logout" reply restarts the app at the splash screen.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.adapter.CovidAdapter;
import com.ralvalin.umbilically.parent.pogo.DiaryFields;
import com.ralvalin.umbilically.parent.pogo.ScreeningDataResult;
import com.ralvalin.umbilically.parent.responses.GetScreeningDataResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CovidFragment extends Fragment {

    /**
     * Number of answer slots setScreeningData takes, one per question argument; preformAnswers
     * pads to this size so sendCovid can read indexes 0 to 14.
     */
    private final static int MAX_ANSWER_SIZE_LIST = 15;

    private View view;
    private EditText notes;
    private RecyclerView recyclerView;
    private TextView temperature;
    private TextView lastTimestamp;
    private Button save;
    private CovidAdapter adapter;

    View clickableLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ParentHomeActivity.IS_HOME = false;
        ParentHomeActivity.setTitle(requireActivity().getResources().getString(R.string.covid));
        view = inflater.inflate(R.layout.fragment_covid, container, false);
        // The adapter is stored in the field before initView runs, because initView attaches the
        // field rather than its parameter to the RecyclerView.
        adapter = new CovidAdapter();
        initView(view, adapter);
        ProgressDialog progress = new ProgressDialog(requireActivity());
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Please wait...");
        progress.show();
        // setCanceledOnTouchOutside(false) keeps the dialog from being dismissed by tapping
        // outside it; it is handed down the request chain and hidden only when loading ends or
        // fails.
        getScreeningFields(adapter, progress);
        initSave(view, adapter);
        return view;
    }

    private void initView(View view, CovidAdapter adapter) {
        temperature = view.findViewById(R.id.temperature);
        clickableLayout = view.findViewById(R.id.clickableLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        lastTimestamp = view.findViewById(R.id.lastTimestamp);
        notes = view.findViewById(R.id.notes);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(this.adapter);
    }

    private void initSave(View view, CovidAdapter adapter) {
        save = view.findViewById(R.id.save_covid);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCompletedTest gates submission; with any question unanswered only a toast is
                // shown and nothing is sent.
                if (adapter.isCompletedTest()) {
                    sendCovid(preformAnswers(adapter.getListAnswers()));
                } else {
                    Toast.makeText(requireContext(), "Please answer all questions before submitting", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Turns the adapter's answer indexes into the strings the server stores, one per question in
     * order. A shorter list is then padded with nulls to 15 entries, because sendCovid reads all
     * fifteen indexes; for example, 12 answers [0, 1, 0, ...] become the yes text, the no text,
     * the yes text and so on, followed by 3 nulls.
     */
    private List<String> preformAnswers(List<Integer> answers) {
        List<String> newAnswers = new ArrayList<>();
        for (int ans : answers) {
            newAnswers.add(getStringAnswer(ans));
        }
        if (newAnswers.size() != MAX_ANSWER_SIZE_LIST) {
            while (newAnswers.size() != MAX_ANSWER_SIZE_LIST) {
                newAnswers.add(null);
            }
        }
        return newAnswers;
    }

    /**
     * Index 0 maps to the R.string.yes text and every other index, not only 1, maps to the
     * R.string.no text.
     */
    private String getStringAnswer(int ans) {
        if (ans == 0) {
            return getString(R.string.yes);
        } else {
            return getString(R.string.no);
        }
    }

    /**
     * Posts the answers in fixed order with the notes text, the teacher name from the login
     * response, the value stored under Constant.REG_ID in App.RegPref (with "" as default) and the
     * role "parent". The reply body is read as JSON: a true status is success, a "need logout"
     * message forces a fresh start, and anything else gives a failure toast.
     */
    private void sendCovid(List<String> answers) {
        AppConfig.getLoadInterface().setScreeningData(DataHolder.getParentLoginResponse().getResult().getChildId(),
                answers.get(0), answers.get(1), answers.get(2), answers.get(3), answers.get(4),
                answers.get(5), answers.get(6), answers.get(7), answers.get(8), answers.get(9),
                answers.get(10), answers.get(11), answers.get(12), answers.get(13), answers.get(14),
                notes.getText().toString(), DataHolder.getParentLoginResponse().getResult().getTeachername(),
                App.RegPref.getString(Constant.REG_ID, ""), "parent")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String responseData = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getBoolean("status")) {
                                    AppConfig.showToast("Success");
                                    // The reply can arrive after the user has left the screen, and
                                    // requireActivity throws once the fragment is detached, so
                                    // hiding the keyboard and going back run only while it is
                                    // still added.
                                    if (isAdded()) {
                                        HideKeyboard.hideKeyboardNotAlways(getActivity());
                                        requireActivity().onBackPressed();
                                    }
                                } else if (jsonObject.getString("message").equals("need logout")) {
                                    AppConfig.showToast("Something is wrong");
                                    App.editor.clear().commit();
                                    // As above, the restart needs the fragment still attached.
                                    if (isAdded()) {
                                        getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                                        getActivity().finish();
                                    }
                                } else {
                                    AppConfig.showToast("Failed");
                                }
                            } catch (IOException e) {
                                // A body that can't be read or parsed is only logged; no toast is
                                // shown and the screen stays open.
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            AppConfig.showToast("Can't connect to server.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppConfig.showToast("Failed");
                        t.printStackTrace();
                    }
                });
    }

    /**
     * First request of the loading chain, keyed by the school id. On success it fills the
     * adapter's questions and passes the still-open progress dialog to getScreeningData, which
     * hides it. Every failure path here hides the dialog itself, though onFailure shows no toast.
     */
    private void getScreeningFields(CovidAdapter adapter, ProgressDialog progress) {
        AppConfig.getLoadInterface().getScreeningFields(DataHolder.getParentLoginResponse().getResult().getSchoolId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            try {
                                String responseData = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getBoolean("status")) {
                                    // The "result" value is read back as a JSON string and mapped
                                    // onto DiaryFields by Gson; only its question list is used.
                                    DiaryFields fields = gson.fromJson(jsonObject.getString("result"), DiaryFields.class);
                                    adapter.setQuestions(fields.getQuestion());
                                    getScreeningData(adapter, progress);
                                } else {
                                    AppConfig.showToast("Can't connect to server.");
                                    progress.hide();
                                }
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                                progress.hide();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progress.hide();
                            }
                        } else {
                            progress.hide();
                            AppConfig.showToast("Can't connect to server.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        progress.hide();
                    }
                });
    }

    /**
     * Second request, keyed by the child id, that restores any saved screening. A true status with
     * an empty "result" means nothing is saved, which leaves the form open. Otherwise only the
     * first entry of the result list is used, and the form locks when that entry has at least one
     * answer; the progress dialog is hidden after every response, whichever branch ran.
     */
    private void getScreeningData(CovidAdapter adapter, ProgressDialog progress) {

        AppConfig.getLoadInterface().getScreeningData(DataHolder.getParentLoginResponse().getResult().getChildId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            try {
                                String responseData = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getBoolean("status")) {
                                    if (jsonObject.getString("result").equals("")) {
                                        setupClickable(false);
                                    } else {
                                        // Parses the whole body again, this time into the typed
                                        // response, and takes element 0. An empty list or a null
                                        // field throws here and lands in the final catch, which
                                        // only logs it.
                                        ScreeningDataResult data = gson.fromJson(responseData, GetScreeningDataResponse.class)
                                                .getResult()
                                                .get(0);
                                        if (data.getAnswers() != null && data.getAnswers().size() != 0) {
                                            setupClickable(true);
                                        } else {
                                            setupClickable(false);
                                        }
                                        // Runs after setupClickable, so a recorded temperature
                                        // overwrites the no-temperature text that
                                        // setupClickable(false) writes.
                                        setupSegmentView(data);
                                        // Answers reach the adapter only after getScreeningFields,
                                        // the call that started this request, has set its
                                        // questions.
                                        adapter.addAnswers(data.getAnswers());
                                    }
                                } else {
                                    AppConfig.showToast("Can't connect to server.");
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppConfig.showToast("Can't connect to server.");
                        }
                        progress.hide();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        progress.hide();
                    }
                });
    }

    private void setupSegmentView(ScreeningDataResult result) {
        notes.setText(result.getComment());
        setTemperature(result.getLastTemperature(), result.getLastTimestamp());
    }

    /**
     * A null temperature shows the no-temperature text and color, and hides the timestamp with
     * INVISIBLE, which keeps its space in the layout. Otherwise both strings are formatted from
     * resources with the given values.
     */
    private void setTemperature(String temperature, String date) {
        if (temperature != null) {
            this.temperature.setText(requireActivity().getResources().getString(R.string.covid_temperature, temperature));
            this.temperature.setTextColor(requireActivity().getResources().getColor(R.color.covid_temperature));
            lastTimestamp.setText(requireActivity().getResources().getString(R.string.covid_timestamp, date));
            lastTimestamp.setVisibility(View.VISIBLE);
        } else {
            this.temperature.setText(requireActivity().getResources().getString(R.string.covid_no_temperature));
            this.temperature.setTextColor(requireActivity().getResources().getColor(R.color.covid_no_temperature));
            lastTimestamp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With isAnswered false, the temperature line is reset to its no-temperature state and save is
     * shown; when saved data exists, setupSegmentView may overwrite that text afterwards.
     */
    private void setupClickable(boolean isAnswered) {
        if (isAnswered) {
            // consumes clicks so the already answered questions can't be changed
            clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            this.save.setVisibility(View.GONE);
        } else {
            this.temperature.setText(requireActivity().getResources().getString(R.string.covid_no_temperature));
            this.temperature.setTextColor(requireActivity().getResources().getColor(R.color.covid_no_temperature));
            this.save.setVisibility(View.VISIBLE);
        }
    }
}
