/*
 * Feeds a RecyclerView with one coin product's feature items, one
 * reduced_store_product_page_item_row per item. The constructor copies the product's feature list.
 * onCreateViewHolder inflates rows that fill the parent, and onBindViewHolder fills the title,
 * description and image. It shows the more-info and video buttons only when their URLs are
 * non-empty. Clicks go to whichever ReducedFeatureListener is set when the click happens, so
 * setListener may be called before or after binding.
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

public class ReducedStoreFeatureAdapter extends RecyclerView.Adapter {
    /**
     * When true, every bound description is set to 12sp. The flag is fixed at construction, so all
     * rows share one size.
     */
    private boolean compactMode = false;
    private Context context;
    /**
     * The adapter's own list of feature items; getItemCount and onBindViewHolder both index into
     * it. Later additions to the product's list do not appear here.
     */
    private ArrayList features;
    /**
     * May remain null, in which case button clicks do nothing.
     */
    private ReducedFeatureListener listener;
    private CoinProduct product;

    public ReducedStoreFeatureAdapter(Context context, CoinProduct product, boolean compact) {
        this.context = context;
        this.product = product;
        this.features = new ArrayList();
        // A null product or a null feature list leaves the list empty, which gives zero rows.
        if (product != null && product.getFeatureItems() != null) {
            this.features.addAll(product.getFeatureItems());
        }
        this.compactMode = compact;
    }

    
    /**
     * Holds the row's child views so each bind reuses them instead of looking them up again.
     */
    public static class ReducedFeatureViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public TextView descriptionView;
        public ImageView imageView;
        public TextView moreInfoButton;
        public TextView titleView;
        public TextView videoButton;

        public ReducedFeatureViewHolder(View view) {
            super(view);
            this.containerView = view.findViewById(R.id.containerView);
            this.titleView = (TextView) view.findViewById(R.id.featureTitle);
            this.descriptionView = (TextView) view.findViewById(R.id.featureDescription);
            this.imageView = (ImageView) view.findViewById(R.id.featureImage);
            this.moreInfoButton = (TextView) view.findViewById(R.id.moreInfoButton);
            this.videoButton = (TextView) view.findViewById(R.id.videoButton);
        }
    }

    public void setListener(ReducedFeatureListener listener2) {
        this.listener = listener2;
    }

    
    public interface ReducedFeatureListener {
        void onMoreInfoClick(CoinProductFeatureItem coinProductFeatureItem);

        void onVideoClick(CoinProductFeatureItem coinProductFeatureItem);
    }

    @Override
    public ReducedFeatureViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reduced_store_product_page_item_row, parent, false);
        // -1 is MATCH_PARENT, so each row fills the parent in both width and height, replacing the
        // params that inflate produced.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        return new ReducedFeatureViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.features.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder cast holds because onCreateViewHolder only creates ReducedFeatureViewHolder
        // instances.
        CoinProductFeatureItem item = (CoinProductFeatureItem) this.features.get(position);
        bindFeature((ReducedFeatureViewHolder) holder, item, position);
    }

    /**
     * A null item is skipped, so none of the row's views are touched.
     */
    private void bindFeature(ReducedFeatureViewHolder holder, final CoinProductFeatureItem item, int position) {
        if (item != null) {
            holder.titleView.setText(item.getTitle());
            holder.descriptionView.setText(item.getDescription());
            if (this.compactMode) {
                holder.descriptionView.setTextSize(12.0f);
            }
            // A resource id of 0 is treated as no image, and the view is removed from layout with
            // GONE rather than left blank.
            if (item.getImageResId() != 0) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(this.context, item.getImageResId()));
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            String moreInfo = item.getMoreInfoUrl();
            // Null and empty URLs both hide the button, so it appears only when there is a link to
            // act on.
            if (moreInfo == null || moreInfo.isEmpty()) {
                holder.moreInfoButton.setVisibility(View.GONE);
            } else {
                holder.moreInfoButton.setVisibility(View.VISIBLE);
                holder.moreInfoButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The listener is read at click time, not at bind time.
                        if (ReducedStoreFeatureAdapter.this.listener != null) {
                            ReducedStoreFeatureAdapter.this.listener.onMoreInfoClick(item);
                        }
                    }
                });
            }
            String videoUrl = item.getVideoUrl();
            if (videoUrl == null || videoUrl.isEmpty()) {
                holder.videoButton.setVisibility(View.GONE);
                // Returning here leaves the hidden video button without a new click handler.
                return;
            }
            holder.videoButton.setVisibility(View.VISIBLE);
            holder.videoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ReducedStoreFeatureAdapter.this.listener != null) {
                        ReducedStoreFeatureAdapter.this.listener.onVideoClick(item);
                    }
                }
            });
        }
    }
}
