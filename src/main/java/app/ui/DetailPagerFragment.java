package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.navigation.DisplayableSource;
import app.navigation.DisplayableListener;
import app.navigation.MyStuffSource;
import app.navigation.SearchSource;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BundleUtilsKt;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * A {@link androidx.fragment.app.Fragment} subclass allowing the user to swipe through detail fragments. The items either come from a search
 * or from the Wallet area of the app.
 */
public class DetailPagerFragment extends BaseFragment {
  /**
   * Argument keys are prefixed with the simple class name, e.g. "DetailPagerFragment.key", so they
   * stay distinct from other fragments' keys.
   */
  public static final String DETAIL_KEY = DetailPagerFragment.class.getSimpleName() + ".key";
  public static final String DETAIL_TRANSACTION_ID = DetailPagerFragment.class.getSimpleName() + ".transactionId";
  public static final String DETAIL_TAG = DetailPagerFragment.class.getSimpleName() + ".tag";
  public static final String DETAIL_TRANSITION_NAME = DetailPagerFragment.class.getSimpleName() + ".transitionName";
  public static final String DETAIL_IS_WALLET = DetailPagerFragment.class.getSimpleName() + ".isWallet";
  public static final String DETAIL_DISPLAY_ATTRIBUTES = DetailPagerFragment.class.getSimpleName() + ".displayAttributes";

  /**
   * The ViewPager that will host the section contents.
   */
  public ViewPager2 viewPager;
  public DetailPagerAdapter adapter;
  public DisplayableSource<Displayable> swipeModel;
  public String transitionName;
  public boolean isWallet;
  public SwipeUpdateListener modelListener;
  public String transactionId;

  /**
   * Creates a new empty {@link DetailPagerFragment} with the parameters given. When the items come from a {@link SearchSource}, false should be given for isWallet. However, if the items come from the {@link MyStuffSource}
   * in the Wallet area of the app, true should be given for isWallet.
   *
   * @param key            the key of the targeted item
   * @param tag            the tag handed to the {@link SearchSource}
   * @param transitionName the transition name stored for the new fragment
   * @param isWallet       whether the source for the swiping model items is from inside the Wallet area of the app
   * @return new {@link DetailPagerFragment} instance
   */
  public static DetailPagerFragment newInstance(@NonNull String key, String transactionId, @Nullable String tag,
                                                @Nullable String transitionName, boolean isWallet, @Nullable DisplayAttributes displayAttributes) {
    Bundle args = new Bundle();
    args.putString(DETAIL_KEY, key);
    args.putString(DETAIL_TRANSACTION_ID, transactionId);
    args.putString(DETAIL_TAG, tag);
    args.putString(DETAIL_TRANSITION_NAME, transitionName);
    args.putBoolean(DETAIL_IS_WALLET, isWallet);
    // displayAttributes may be null; onCreate then reads null back into themeHolder.
    args.putParcelable(DETAIL_DISPLAY_ATTRIBUTES, displayAttributes);
    Timber.d("Creating detail fragment with key: %s", key);

    DetailPagerFragment fragment = new DetailPagerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.d("onCreate()");
    // The listener is created here but only attached to the source in onResume. It is detached and
    // dropped in onDestroyView, not onPause, so updates can still arrive while the fragment is
    // paused.
    modelListener = new SwipeUpdateListener(this);
    transitionName = BundleUtilsKt.orEmpty(getArguments()).getString(DETAIL_TRANSITION_NAME);
    isWallet = BundleUtilsKt.orEmpty(getArguments()).getBoolean(DETAIL_IS_WALLET);
    themeHolder = BundleUtilsKt.orEmpty(getArguments()).getParcelable(DETAIL_DISPLAY_ATTRIBUTES);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(
        R.layout.fragment_detail_pager, container, false);
    Timber.d("onCreateView()");

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    adapter = null;
    if (swipeModel != null) {
      // Ensure no updates attempted on destroyed fragment in listener
      swipeModel.clearListener();
    }
    modelListener = null;
    // Clearing the pager's adapter before dropping the pager means the destroyed view no longer
    // holds the adapter.
    if (viewPager != null) {
      viewPager.setAdapter(null);
      viewPager = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    ((WhiteLabelMainActivity) activity).cancelUiTick();
  }

  @Override
  public void onResume() {
    super.onResume();
    Timber.d("onResume()");

    String key = BundleUtilsKt.orEmpty(getArguments()).getString(DETAIL_KEY);

    // The adapter's items are replaced wholesale from the source on every resume, so c() reports
    // the source's current count.
    adapter.items.clear();
    List<Displayable> items = swipeModel.getItems();
    adapter.items.addAll(items);
    adapter.notifyDataSetChanged();

    // The listener is attached after the reload above, so any later change reloads the items
    // again.
    swipeModel.setListener(modelListener);
    Timber.d("Swiping model position for key: " + key + " is:" + swipeModel.findPosition(key, transactionId));
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Timber.d("onViewCreated()");

    viewPager = view.findViewById(R.id.fragment_detail_pager);
    // ViewPager2 keeps up to 5 pages on each side of the current one alive off screen.
    viewPager.setOffscreenPageLimit(5);

    viewPager.registerOnPageChangeCallback(new BrowsePageChangeListener(this));

    androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(viewPager, new PageInsetsListener(this));

    // The adapter starts empty; onResume, which runs after this method, fills it.
    adapter = new DetailPagerAdapter(this);

    viewPager.setAdapter(adapter);

    // transactionId is read here rather than in onCreate. onResume and onModelChanged use it
    // together with the key for findPosition.
    this.transactionId = BundleUtilsKt.orEmpty(getArguments()).getString(DETAIL_TRANSACTION_ID);

    Bundle arguments = BundleUtilsKt.orEmpty(getArguments());
    String key = arguments.getString(DETAIL_KEY);
    String tag = arguments.getString(DETAIL_TAG);

    // onDestroyView drops the listener and onCreate does not run again for a recreated view.
    if (modelListener == null) {
      modelListener = new SwipeUpdateListener(this);
    }

    // The search source is built from the tag argument. The wallet source ignores the tag.
    if (!isWallet) {
      swipeModel = new SearchSource(getWhiteLabelApplication(), tag);
    } else {
      swipeModel = new MyStuffSource(getWhiteLabelApplication());
    }

    // Any negative result is treated as "not found".
    int position = swipeModel.findPosition(key, transactionId);
    if (position > -1) {
      // The selection is deferred with a post because the adapter is still empty at this point.
      new Handler(Looper.getMainLooper()).post(new TabSelectRunnable(this, position));
      Timber.d("Set elected position to view pager now");

      // The selected key is stored so onModelChanged can return to the same page after a reload.
      getWhiteLabelApplication().preferences.setLastDetailKey(key);
    } else {
      Timber.w("Ignoring selection update as position was not found, was -1");
    }
  }

  @Override
  public Integer getStatusBarColorFromTheme() {
    return androidx.core.content.ContextCompat.getColor((WhiteLabelMainActivity) activity, R.color.transparent);
  }

  /**
   * The page count follows items. The owning fragment is held only through a weak reference.
   */
  public static final class DetailPagerAdapter extends FragmentStateAdapter {
    public final WeakReference<DetailPagerFragment> fragmentRef;

    public final ArrayList<Displayable> items = new ArrayList<>();

    public DetailPagerAdapter(DetailPagerFragment detailPagerFragment) {
      super(detailPagerFragment);

      fragmentRef = new WeakReference<>(detailPagerFragment);
    }

    // Number of pages
    @Override
    public int getItemCount() {
      return items.size();
    }

    // Pages are identified by their item, so a refill with other items makes new pages
    @Override
    public long getItemId(int position) {
      return System.identityHashCode(items.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
      for (Displayable item : items) {
        if (System.identityHashCode(item) == itemId) {
          return true;
        }
      }
      return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
      Displayable item = items.get(position);
      DetailPagerFragment pager = fragmentRef.get();
      DisplayAttributes attributes = pager != null ? pager.themeHolder : null;
      String transition = pager != null && item.getKey() != null
          && item.getKey().equals(BundleUtilsKt.orEmpty(pager.getArguments()).getString(DETAIL_KEY)) ? pager.transitionName : null;
      if (item.isLoyaltyScheme()) {
        if (((LoyaltyScheme) item.item).getType() == LoyaltyScheme.Type.POINT) {
          return LoyaltyFragment.newInstance(item, transition, attributes);
        }
        return LoyaltyDetailFragment.newInstance(item, transition, attributes);
      }
      return OfferDetailFragment.newInstance(item, null, transition, attributes);
    }
  }

  /**
   * A Listener class to safely listen for updates from the data source, whilst detaching on fragment destruction to avoid errors occurring on destroyed fragment instances.
   */
  public final class SwipeUpdateListener implements DisplayableListener {
    /**
     * A cleared reference, or a fragment that is no longer added, skips the update.
     */
    public final WeakReference<DetailPagerFragment> fragmentRef;

    public SwipeUpdateListener(DetailPagerFragment detailPagerFragment) {
      fragmentRef = new WeakReference<>(detailPagerFragment);
    }

    @Override
    public void onDisplayablesChanged() {
      try {
        DetailPagerFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
          List<Displayable> items = fragment.swipeModel.getItems();
          for (Displayable item : items) {
            Timber.d("Displayable for update: %s", item.getName());
          }

          // Items are replaced wholesale, the same way as in onResume.
          fragment.adapter.items.clear();
          fragment.adapter.items.addAll(items);

          fragment.adapter.notifyDataSetChanged();
          // This restores the page of the stored selected key after the reload. transactionId here
          // is the outer fragment's field.
          String selection = fragment.getWhiteLabelApplication().preferences.getLastDetailKey();
          if (selection != null && fragment.swipeModel != null) {
            Timber.d("Setting selection back to :%s", selection);
            int position = fragment.swipeModel.findPosition(selection, transactionId);
            Timber.d("Position for key:%s", position);
            // When the key is not found, the pager keeps its current page.
            if (position > -1) {
              fragment.viewPager.setCurrentItem(position, false);
            } else {
              Timber.w("No position was found, not setting new value for view pager item");
            }
          }
        } else {
          Timber.w("not handling update as fragment reference is null!");
        }
      } catch (Exception e) {
        Timber.e("Exception when handling swiping model update");
      }
    }
  }
}
