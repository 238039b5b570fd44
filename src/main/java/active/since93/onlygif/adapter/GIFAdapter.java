/*
 * Feeds a RecyclerView from a list of objects. Every position that is a nonzero multiple of
 * ADMOB_INTERVAL is drawn as a freshly loaded ad, and every other position is cast to a GIF and
 * shown through Glide. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. The activity passed as context decides what the
 * buttons do: MainActivity starts a download and logs an analytics event, GIFVaultActivity shares
 * the URL, and any other context leaves them with no effect. List entries at ad positions are
 * never read, but all others must be GIF objects.
 */
package active.since93.onlygif.adapter;

import active.since93.onlygif.GIFVaultActivity;
import active.since93.onlygif.MainActivity;
import active.since93.onlygif.R;
import active.since93.onlygif.models.GIF;
import active.since93.onlygif.utils.CommonUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import static active.since93.onlygif.constants.Constants.ADMOB_AD_UNIT_ID;
import static active.since93.onlygif.constants.Constants.ADMOB_INTERVAL;

public class GIFAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any view type other than TYPE_AD gets a GIFHolder.
     */
    private static final int TYPE_AD = 1;
    private static final int TYPE_ITEM = 0;

    /**
     * Ad rows take up slots in this list, because positions index it directly and getItemCount
     * reports its size.
     */
    private List<Object> gifList;
    private Context context;
    private MainActivity mainActivity;
    private GIFVaultActivity gifVaultActivity;
    private int displayWidth = 0;

    /**
     * At most one of mainActivity and gifVaultActivity is set, chosen by the context's runtime
     * type. The click handlers test them in that same order.
     */
    public GIFAdapter(Context context, List<Object> gifList) {
        this.context = context;
        this.gifList = gifList;

        displayWidth = CommonUtils.getDisplayWidth(context);

        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else if (context instanceof GIFVaultActivity) {
            gifVaultActivity = (GIFVaultActivity) context;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.single_row_ad_list, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.single_row_gif_list, parent, false);
            return new GIFHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled ad holder may still hold an earlier AdView, so it is destroyed and cleared
        // before a new one is added.
        if (getItemViewType(position) == TYPE_AD) {
            AdViewHolder adHolder = (AdViewHolder) holder;

            View oldAd = adHolder.rootLayout.getChildAt(0);
            if (oldAd instanceof AdView) {
                ((AdView) oldAd).destroy();
            }
            adHolder.rootLayout.removeAllViews();

            // A new AdView and ad request are made on every bind, so scrolling back to an ad row
            // loads another ad.
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(ADMOB_AD_UNIT_ID);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adHolder.rootLayout.addView(adView);
        } else {
            GIFHolder gifHolder = (GIFHolder) holder;

            // A non-GIF object at a non-ad position fails this cast with ClassCastException.
            final GIF gif = (GIF) gifList.get(position);
            String url = gif.getImages().getMediumGif();

            // A URL under the external GIF storage directory marks a saved local copy. The delete
            // button is hidden in both branches, and the download button shows only for remote
            // GIFs.
            if (isFileDownloaded(url)) {
                gifHolder.btnDelete.setVisibility(View.GONE);
                gifHolder.btnDownload.setVisibility(View.GONE);
            } else {
                gifHolder.btnDelete.setVisibility(View.GONE);
                gifHolder.btnDownload.setVisibility(View.VISIBLE);
            }

            // The height is set on every bind because a recycled holder keeps the previous row's
            // layout params. Remote GIFs get a height that CommonUtils scales from the API's width
            // and height, and local files get a fixed 300 dp in pixels.
            if (!isFileDownloaded(url)) {
                int gifHeight = CommonUtils.getHeightRelativeToWidth(context, gif.getImages().getImageWidth(), gif.getImages().getImageHeight());
                gifHolder.gifView.getLayoutParams().height = gifHeight;
            } else {
                int gifHeight = CommonUtils.dpToPx(context, 300);
                gifHolder.gifView.getLayoutParams().height = gifHeight;
            }

            // The placeholder shows until the load finishes, and DiskCacheStrategy.ALL keeps both
            // the fetched data and the resized result in Glide's disk cache.
            Glide.with(context).load(url)
                    .placeholder(R.drawable.ic_place_holder_dark)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(gifHolder.gifView);
        }
    }

    private boolean isFileDownloaded(String url) {
        return url.startsWith(CommonUtils.getExternalGIFStorageDirectory());
    }

    @Override
    public int getItemViewType(int position) {
        // With ADMOB_INTERVAL 10, positions 10, 20 and 30 are ads, while 0 to 9 and 11 to 19 are
        // GIFs. The position != 0 test keeps the list from starting with an ad.
        return (position % ADMOB_INTERVAL == 0 && position != 0) ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Ad slots are counted, since they occupy list entries.
        return gifList.size();
    }

    /**
     * The card is a container whose single child, the AdView, is replaced on each bind.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rootLayout)
        CardView rootLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Listeners are attached once, when the holder is created, not on each bind.
     */
    class GIFHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rootLayout)
        CardView rootLayout;

        @BindView(R.id.btnDelete)
        ImageView btnDelete;

        @BindView(R.id.btnShare)
        ImageView btnShare;

        @BindView(R.id.btnDownload)
        ImageView btnDownload;

        @BindView(R.id.gifView)
        ImageView gifView;

        public GIFHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the holder acts on whichever item it
                    // is bound to now; a holder that is being removed or rebound has none.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final GIF gif = (GIF) gifList.get(getAdapterPosition());
                    String url = gif.getImages().getMediumGif();

                    if (mainActivity != null) {
                        // Sharing from MainActivity goes through the same startGIFDownload call as
                        // downloading, with false where the download button passes true. The vault
                        // instead shares the URL as it is.
                        mainActivity.startGIFDownload(gif.getName(), url, false);
                        CommonUtils.setupEventAnalytics(mainActivity.mFirebaseAnalytics, "share_gif");
                    } else if (gifVaultActivity != null) {
                        gifVaultActivity.shareGIF(url);
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final GIF gif = (GIF) gifList.get(getAdapterPosition());
                    String url = gif.getImages().getMediumGif();

                    // Only MainActivity handles downloads; in the vault the click does nothing.
                    if (mainActivity != null) {
                        mainActivity.startGIFDownload(gif.getName(), url, true);
                        CommonUtils.setupEventAnalytics(mainActivity.mFirebaseAnalytics, "download_gif");
                    }
                }
            });
        }
    }
}
