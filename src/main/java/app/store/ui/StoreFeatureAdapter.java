/*
 * Binds a coin product's feature items into store_product_page_item_row rows for a RecyclerView.
 * The constructor copies the feature list. Each bind sets the title, description and optional
 * image and shows the more-info button and the seeVideoContainer only when their URLs are present.
 * Taps on either are forwarded to the StoreFeatureListener that is set when the tap occurs, so the
 * listener can be attached after rows are already bound.
 */
package app.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProductFeatureItem;

import java.util.ArrayList;

public class StoreFeatureAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction. When true, every description is bound at 12sp.
     */
    private boolean compactMode = false;
    private Context context;
    /**
     * The adapter's own copy of the feature items, used for both the row count and per-position
     * lookup.
     */
    private ArrayList features;
    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private StoreFeatureListener listener;
    private CoinProduct product;

    public StoreFeatureAdapter(Context context, CoinProduct product, boolean compact) {
        this.context = context;
        this.product = product;
        this.features = new ArrayList();
        // A missing product or feature list yields an empty adapter with no rows instead of an
        // exception.
        if (product != null && product.getFeatureItems() != null) {
            this.features.addAll(product.getFeatureItems());
        }
        this.compactMode = compact;
    }

    
    /**
     * Keeps references to the row's child views, including the video container as a ViewGroup
     * rather than a button.
     */
    public static class StoreFeatureViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public TextView descriptionView;
        public ImageView imageView;
        public TextView moreInfoButton;
        public TextView titleView;
        public ViewGroup videoContainer;

        public StoreFeatureViewHolder(View view) {
            super(view);
            this.containerView = view.findViewById(R.id.containerView);
            this.titleView = (TextView) view.findViewById(R.id.featureTitle);
            this.descriptionView = (TextView) view.findViewById(R.id.featureDescription);
            this.imageView = (ImageView) view.findViewById(R.id.featureImage);
            this.moreInfoButton = (TextView) view.findViewById(R.id.moreInfoButton);
            this.videoContainer = (ViewGroup) view.findViewById(R.id.seeVideoContainer);
        }
    }

    public void setListener(StoreFeatureListener listener2) {
        this.listener = listener2;
    }

    
    public interface StoreFeatureListener {
        void onMoreInfoClick(CoinProductFeatureItem coinProductFeatureItem);

        void onVideoClick(CoinProductFeatureItem coinProductFeatureItem);
    }

    @Override
    public StoreFeatureViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_product_page_item_row, parent, false);
        // -1 is MATCH_PARENT for both dimensions, so every row fills the parent; this overrides
        // the params from inflate.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        return new StoreFeatureViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.features.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to StoreFeatureViewHolder relies on onCreateViewHolder being the only source of
        // holders.
        CoinProductFeatureItem item = (CoinProductFeatureItem) this.features.get(position);
        bindFeature((StoreFeatureViewHolder) holder, item, position);
    }

    /**
     * Does nothing for a null item.
     */
    private void bindFeature(StoreFeatureViewHolder holder, final CoinProductFeatureItem item, int position) {
        if (item != null) {
            holder.titleView.setText(item.getTitle());
            holder.descriptionView.setText(item.getDescription());
            if (this.compactMode) {
                holder.descriptionView.setTextSize(12.0f);
            }
            // 0 stands for no image, so the image view is set to GONE and takes no space.
            if (item.getImageResId() != 0) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(this.context, item.getImageResId()));
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            String moreInfo = item.getMoreInfoUrl();
            // The button is shown only for a non-null, non-empty URL.
            if (moreInfo == null || moreInfo.isEmpty()) {
                holder.moreInfoButton.setVisibility(View.GONE);
            } else {
                holder.moreInfoButton.setVisibility(View.VISIBLE);
                holder.moreInfoButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The current listener is checked at tap time, so a listener set after
                        // binding still receives the tap.
                        if (StoreFeatureAdapter.this.listener != null) {
                            StoreFeatureAdapter.this.listener.onMoreInfoClick(item);
                        }
                    }
                });
            }
            String videoUrl = item.getVideoUrl();
            if (videoUrl == null || videoUrl.isEmpty()) {
                // Hides the whole video container and returns before any click handler is
                // attached.
                holder.videoContainer.setVisibility(View.GONE);
                return;
            }
            holder.videoContainer.setVisibility(View.VISIBLE);
            // The click handler sits on the container itself, so a tap anywhere in it counts as a
            // video request.
            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (StoreFeatureAdapter.this.listener != null) {
                        StoreFeatureAdapter.this.listener.onVideoClick(item);
                    }
                }
            });
        }
    }
}
