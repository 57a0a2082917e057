/*
 * Shows a list of yes/no questions, each row pairing a question text with a two-segment
 * SegmentedControl. setQuestions loads questions to be answered, while addAnswers loads stored
 * answers, trims the questions to match and preselects the segments. Every holder the RecyclerView
 * creates is kept in covidListLayouts, and isCompletedTest and getListAnswers read the selections
 * from those holders rather than from adapter positions.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class CovidAdapter extends RecyclerView.Adapter<CovidAdapter.CovidViewHolder> {
    private static final String NO_ANSWER = "NO_ANSWER";
    private final List<String> questions = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    /**
     * Read by getAnswer to choose between stored answers and NO_ANSWER; addAnswers sets it true
     * and setQuestions sets it false.
     */
    private Boolean isAnswered = false;

    /**
     * onCreateViewHolder appends every new holder here and nothing in this class removes one, so
     * the answer readers walk holders in creation order.
     */
    private final List<CovidViewHolder> covidListLayouts = new ArrayList<>();

    public void addAnswers(List<String> answers) {
        this.answers.clear();
        this.answers.addAll(answers);
        isAnswered = true;
        // Trimming must come before the refresh so getAnswer has an answer for every counted row;
        // for example, 5 questions and 3 answers leave the first 3 questions.
        removeUnnecessaryQuestions();
        notifyDataSetChanged();
    }

    // Drops trailing questions until their count matches the answers
    private void removeUnnecessaryQuestions() {
        while (answers.size() != questions.size()) {
            questions.remove(questions.size() - 1);
        }
    }

    /**
     * Returns false at the first tracked holder whose selection is -1, meaning no segment chosen;
     * with no holders created yet it returns true.
     */
    public Boolean isCompletedTest() {
        for (CovidViewHolder item : covidListLayouts) {
            if (item.getSegmentValue() == -1)
                return false;
        }
        return true;
    }

    /**
     * One value per tracked holder, in creation order: 0 for the first segment, 1 for the second,
     * -1 when none is chosen.
     */
    public List<Integer> getListAnswers() {
        List<Integer> result = new ArrayList<>();

        for (CovidViewHolder holder :
                covidListLayouts) {
            result.add(holder.getSegmentValue());
        }
        return result;
    }

    public void setQuestions(List<String> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        // Back in unanswered mode, rows bind with NO_ANSWER and the segment selection is left to
        // the user.
        isAnswered = false;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CovidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CovidViewHolder holder = new CovidViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.covid_item, parent, false));
        covidListLayouts.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CovidViewHolder holder, int position) {
        holder.bind(questions.get(position), getAnswer(position));
    }

    private String getAnswer(int position) {
        if (isAnswered) {
            return answers.get(position);
        } else return NO_ANSWER;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class CovidViewHolder extends RecyclerView.ViewHolder {
        TextView question;
        SegmentedControl segmentedControl;

        public CovidViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            segmentedControl = itemView.findViewById(R.id.segmented_control);
        }

        /**
         * Exactly "Yes" gives segment 0; any other string, such as "No", gives 1.
         */
        private int getSelectedPosition(String answer) {
            if (answer.equals("Yes"))
                return 0;
            else
                return 1;
        }

        public void bind(String item, String answer) {
            question.setText(item);
            // For NO_ANSWER no segment is set here.
            if (!answer.equals(NO_ANSWER)) {
                segmentedControl.setSelectedSegment(getSelectedPosition(answer));
            }
        }

        public int getSegmentValue() {
            return segmentedControl.getSelectedAbsolutePosition();
        }
    }
}
