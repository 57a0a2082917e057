/*
 * Shows newsletter entries in two layouts chosen per item. An entry with a non-empty pdf value
 * gets a compact row whose tap logs an analytics event and then either starts a DownloadPDF or
 * asks the listener for storage permission. Other entries get a full card with text sections, a
 * background cycled through eight colors and an image that is shown or hidden by the load result.
 * getItemViewType decides both which holder onCreateViewHolder builds and which cast
 * onBindViewHolder makes, so the two stay in step.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetNewsLetterResult;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AskPermissionListener;
import com.ralvalin.umbilically.util.DownloadPDF;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.List;

public class NewsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int PDF_ITEM = 1;
    private static final int DEFAULT_ITEM = 2;

    private Activity activity;
    private List<GetNewsLetterResult> results;

    /**
     * Eight-color palette indexed by position % 8 in DefaultNewsViewHolder.bind.
     */
    int[] color = {R.color.green, R.color.yellow, R.color.pink, R.color.reddish, R.color.light_purple, R.color.light_green, R.color.light_blue, R.color.orange};
    /**
     * Used only to construct DownloadPDF; the permission check and resources go through activity.
     */
    private Context context;
    /**
     * Called from a PDF row tap when storage permission is missing.
     */
    private AskPermissionListener askPermissionListener;

    public NewsRVAdapter(Activity activity, List<GetNewsLetterResult> results, Context context, AskPermissionListener askPermissionListener) {
        this.activity = activity;
        this.results = results;
        this.context = context;
        this.askPermissionListener = askPermissionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than PDF_ITEM, DEFAULT_ITEM included, gets the full newsletter card.
        if (viewType == PDF_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_news, parent, false);
            return new PDFNewsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            return new DefaultNewsViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exactly empty pdf string selects the default card; any other value, even
        // whitespace, selects the PDF row. getPdf() must not return null here.
        if (results.get(position).getPdf().equals("")) {
            return DEFAULT_ITEM;
        } else return PDF_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed so each cast matches the holder class created for it;
        // RecyclerView only reuses a holder for the same view type.
        if (getItemViewType(position) == PDF_ITEM) {
            ((PDFNewsViewHolder) holder).bind(results.get(position));
        } else {
            ((DefaultNewsViewHolder) holder).bind(results.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class DefaultNewsViewHolder extends RecyclerView.ViewHolder {
        TextView songTv, themeTV, newsTV, tipTV, otherTV, weeklyTV, dateTV;
        LinearLayout backLL;
        ImageView imageIV;
        CardView card_news;

        public DefaultNewsViewHolder(@NonNull View itemView) {
            super(itemView);

            card_news = itemView.findViewById(R.id.card_news);
            themeTV = itemView.findViewById(R.id.theme_TV);
            songTv = itemView.findViewById(R.id.song_TV);
            newsTV = itemView.findViewById(R.id.news_TV);
            tipTV = itemView.findViewById(R.id.tip_TV);
            otherTV = itemView.findViewById(R.id.other_info_TV);
            weeklyTV = itemView.findViewById(R.id.weekly_reminder_TV);
            dateTV = itemView.findViewById(R.id.date_TV);
            backLL = itemView.findViewById(R.id.back_LL);
            imageIV = itemView.findViewById(R.id.image_IV);
        }

        void bind(GetNewsLetterResult result, int position) {
            // Forces the card visible on every bind.
            card_news.setVisibility(View.VISIBLE);
            themeTV.setText(result.getTheme());
            songTv.setText(result.getSong());
            tipTV.setText(result.getTips());
            newsTV.setText(result.getNews());
            weeklyTV.setText(result.getReminders());
            otherTV.setText(result.getOtherinfo());
            dateTV.setText(result.getDate());

            // Same eight-step cycle as the palette size: position 13 gives 13 % 8 = 5,
            // light_green.
            int colNum = position % 8;
            backLL.setBackgroundColor(activity.getResources().getColor(color[colNum]));

            // An empty image path hides the view at once; for any other path the view keeps its
            // current visibility until the callback below sets it.
            if ("".equals(result.getImage())) {
                imageIV.setVisibility(View.GONE);
            }
            // A successful load shows the image and a failed one hides it, so a broken or missing
            // image leaves no empty space.
            PhotoLoader.loadPhotoThumbnail(activity, result.getImage(), imageIV, R.color.trans, new Callback() {
                @Override
                public void onSuccess() {
                    imageIV.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    imageIV.setVisibility(View.GONE);
                }
            });
        }
    }

    public class PDFNewsViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        View item;

        public PDFNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.pdf_date);
            title = itemView.findViewById(R.id.pdf_title);
            item = itemView.findViewById(R.id.item);
        }

        public void bind(GetNewsLetterResult result) {
            date.setText(result.getDate());
            // getHeading() must be non-null; an empty heading falls back to the
            // R.string.empty_pdf_heading text.
            if (result.getHeading().isEmpty()) {
                title.setText(itemView.getContext().getString(R.string.empty_pdf_heading));
            } else {
                title.setText(result.getHeading());
            }
            item.setOnClickListener(view -> {
                // Logged on every tap before the permission check, so taps made without permission
                // are counted too.
                AmplitudeManager.openedPDFNewsletterEvent();
                if (App.checkPermissionStorage(activity)) {
                    // Only the constructor is called, with the context and the pdf value; the
                    // instance is not kept.
                    new DownloadPDF(context, result.getPdf());
                } else {
                    // Without permission nothing is downloaded on this tap; the listener is asked
                    // instead.
                    askPermissionListener.askPermissions();
                }
            });
        }
    }
}
