/*
 * Lists the hero images stored in the application's config in a vertical RecyclerView, one
 * full-width image item per row. onCreate takes display attributes from the arguments before
 * BaseFragment.onViewCreated reads them. onViewCreated builds a HeroAdapter over a copy of the
 * list, and onDestroyView detaches it. The adapter holds the fragment weakly, loads each image
 * only while the fragment is added, and hands taps to HeroClickListener.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader;
import com.vallera.branovan.android.sdk.model.HeroImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import util.ImageUrlUtils;

/**
 * The hero images as a plain list, one full-width tile a row. A tap goes through the SMS or
 * e-mail verification the hero asks for, then to the status listener's onHeroClicked.
 */
public class HeroListFragment extends BaseFragment {

    /**
     * The only view type; every row uses the same item layout.
     */
    public static final int HERO_TYPE = 0;
    /**
     * Argument key for the DisplayAttributes parcelable: the class name followed by
     * ".displayAttributes".
     */
    public static final String ARG_DISPLAY_ATTRIBUTES = HeroListFragment.class.getName() + ".displayAttributes";

    public final VerifyConsumerListener verificationListener = new VerifyConsumerListener(this, 0);
    public RecyclerView recyclerView;
    public HeroAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            DisplayAttributes attributes = getArguments().getParcelable(ARG_DISPLAY_ATTRIBUTES);
            // Without attributes in the arguments, themeHolder keeps whatever it already held.
            if (attributes != null) {
                themeHolder = attributes;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heroimages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.fragment_heroimages_grid);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A copy, so later changes to the config's list do not reach the adapter's list without a
        // notify.
        adapter = new HeroAdapter(this, new ArrayList<>(getHeroImages()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaching the adapter lets it drop its view holders; the field is cleared so nothing
            // touches the old view.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    /**
     * The heroes to list: the stored hero images.
     */
    public List<HeroImage> getHeroImages() {
        List<HeroImage> heroes = getWhiteLabelApplication().config.getHeroImages();
        // A null list from the config becomes an empty list, so the adapter never sees null.
        return heroes != null ? heroes : new ArrayList<>();
    }

    public static final class HeroAdapter extends RecyclerView.Adapter<HeroAdapter.HeroViewHolder> {
        /**
         * Weak, so the adapter does not keep the fragment alive; binding checks it for null.
         */
        public final WeakReference<HeroListFragment> fragmentRef;
        public final List<HeroImage> heroes;

        public HeroAdapter(HeroListFragment fragment, List<HeroImage> heroes) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.heroes = heroes;
        }

        @Override
        public int getItemViewType(int position) {
            return HERO_TYPE;
        }

        @Override
        public int getItemCount() {
            return heroes.size();
        }

        @Override
        public HeroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_heroimages_item, parent, false);
            return new HeroViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HeroViewHolder holder, int position) {
            HeroImage hero = heroes.get(position);
            HeroListFragment fragment = fragmentRef.get();
            // The image is loaded only for a live, added fragment and a non-null URL; otherwise
            // the image view is not touched.
            if (fragment != null && fragment.isAdded() && hero.getImageUrl() != null) {
                // The URL is rewritten by ImageUrlUtils.fullWidth and wrapped in a Glide URL that
                // carries the app's user agent.
                ImageLoader.loadUrlImageForFragment(fragment,
                        ImageLoader.buildGlideUrl(fragment.getWhiteLabelApplication().getUserAgent(), ImageUrlUtils.fullWidth(hero.getImageUrl())),
                        holder.imageView);
            }
            // Set on every bind, so a recycled holder's click always refers to its current hero.
            holder.heroView.setOnClickListener(new HeroClickListener(this, hero, holder));
        }

        public static final class HeroViewHolder extends RecyclerView.ViewHolder {
            public final View heroView;
            public final ImageView imageView;

            public HeroViewHolder(View itemView) {
                super(itemView);
                heroView = itemView;
                imageView = itemView.findViewById(R.id.fragment_heroimages_grid_standard_item_imageview);
            }
        }
    }
}
