/*
 * Persists app resources as serialized blobs in DatabaseHelper under fixed keys such as wallet,
 * tags, sites and configuration, and keeps the consumer as a string in shared preferences. Writers
 * serialize a whole object or wrapper and overwrite its key. Readers query by key, deserialize
 * each matching blob, and fall back to empty lists or null. removeOffer and updateWalletItem read
 * the wallet, change it in memory and write it back as one WalletWrapper, while OfferDeliveryView
 * only filters it. An upgrade clears selected keys through the listener given to the helper, and
 * getConsumer moves a legacy user row into preferences.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.lib.resource.core.ConfigurationResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.lib.resource.core.HeroImageResource;
import com.vallera.branovan.android.lib.resource.core.InviteResource;
import com.vallera.branovan.android.lib.resource.core.SearchResultResource;
import com.vallera.branovan.android.lib.resource.core.SiteResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltyEventResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.lib.resource.incentifi.TagResource;
import com.vallera.branovan.android.lib.resource.util.NearbyDeserializer;
import com.vallera.branovan.android.lib.resource.util.WalletDeliveryResourceDeserializer;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceType;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import branovan.BranovanResource;
import branovan.BranovanUtils;
import api.ResourceWrapper;
import timber.log.Timber;
import util.CollectionsUtils;

/**
 * Wraps serialization and persisting of data.
 */
public final class ResourceStorage {

    /**
     * Transactional database handler
     */
	public final DatabaseHelper db;

	/**
	 * Migration flag
	 */
	public boolean userDidMigrate;

	
	/**
	 * Turns validatedOn into 14 digits, year through second, which removeLoyaltyEvent appends to
	 * loyevents. Two events from the same second give the same key.
	 */
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Constructor taking argument context which guides to persisted shared preferences
	 * @param context
	 */
	public ResourceStorage(Context context) {
		// Runs from DatabaseHelper.onUpgrade, so each delete uses the database being upgraded
		// instead of reopening the helper.
		DatabaseHelper.UpgradeListener listener = new DatabaseHelper.UpgradeListener() {
			@Override
			public void upgrade(SQLiteDatabase db, int oldVersion) {
				if (oldVersion < 2) {
					ResourceStorage.this.db.deleteWith("loyschemes.etag",db);
				}
				
				// The version steps are cumulative. From version 1 both blocks run, and the second
				// delete of loyschemes.etag matches no rows. From version 2 only this block runs.
				if (oldVersion < 3) {
					ResourceStorage.this.db.deleteWith("loyschemes.etag",db);
					ResourceStorage.this.db.deleteWith("loyschemes",db);
					
					// Clear all saved sites
					ResourceStorage.this.db.deleteWith("sites",db);
					
					// Clear all saved hero images
					ResourceStorage.this.db.deleteWith("heroimages",db);
					
					// Clear all saved tags
					ResourceStorage.this.db.deleteWith("tags",db);
				}
			}
		};
		
		// db is assigned before any upgrade can run, since the listener reads
		// ResourceStorage.this.db only when the database is first opened later.
		db = new DatabaseHelper(context, listener);
		try {
	        // If this throws, prefs stays null and the consumer methods fail inside their own try
	        // blocks.
	        prefs = context.getSharedPreferences("branovan.consumer", Context.MODE_PRIVATE);
		} catch (Exception e) {
			log.e(e, "Could not create encrypted shared preferences:");
		}
	}

    /**
     * Remove all content
     */
	public void clearAll() {
        log.d("Removing all rows");
    	try {
        	// A null key makes deleteWith remove every row. The two clearing steps are caught
        	// separately, so a database failure still lets the stored consumer be removed.
        	db.delete(null);
    	} catch(Exception e) {
    		log.e(e, "Exception when clearing database");
    	}
    	
    	try {
	        
	        SharedPreferences.Editor editor = prefs.edit();
	        // putString with null removes the consumer entry, and apply writes it to disk
	        // asynchronously.
	        editor.putString("consumer", null);
	        editor.apply();
    	} catch (Exception e) {
    		log.e(e, "Exception when clearing shared preferences");
    	}
        
        log.d("Cleared all");
	}

	/**
	 * Load list of converted blobs with key as identifier
	 * @param type
	 * @param key
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> loadList(Class<T> type, String key) {
		log.d("Loading as list, looking for:" + key);
        // Every row whose id matches key through LIKE is returned, so several blobs may be merged
        // into one result.
        List list = db.queryBlobs(key);
        List<T> finalResult = new ArrayList<T>();

        if (!list.isEmpty()) {
            for (Object blob : list) {
            	ObjectMapper mapper = BranovanUtils.getMapper();
            	List items = null;
            	long start = System.nanoTime();
            	try {
            		// Each blob is read as a JSON array of type. A blob that fails is logged and
            		// skipped, so only parsed blobs contribute. Example: two rows holding 3 and 2
            		// items give 5 items, or 3 if the second fails.
            		items = (List) mapper.readValue((byte[]) blob,
            				mapper.getTypeFactory().constructCollectionType(ArrayList.class, type));
            		log.d("Deserialize success");
            	} catch (Exception e) {
            		log.e(e, "Could not deserialize");
            	}
            	// Nanoseconds divided by 1,000,000 give whole milliseconds.
            	log.d("Deserialization time:" + (System.nanoTime() - start) / 1000000L + " ms");
            	if (items != null) {
            		finalResult.addAll(items);
            	}
            }
        } else {
        	log.d("Could not find any entries");
        }
        
        return finalResult;
    }
	
	/**
	 * Load blob and convert to type with key as identifier
	 * @param type
	 * @param key
	 */
	public <T> T loadObject(String key, Class<T> type) {
		List list = db.queryBlobs(key);
        // Only the first matching row is used; no matching row gives null.
        return list.isEmpty() ? null : BranovanUtils.deserialize((byte[])list.get(0), type);
    }
	
	/**
	 * Load list of loyalty events stored under keys starting with loyevents
	 */
	public List<LoyaltyEventResource> getLoyaltyEvents() {
		LoyaltyEventType2 eventType = new LoyaltyEventType2();
		log.d("Loading as list, looking for:loyevents%");
        // The trailing % matches every id starting with loyevents, which collects the per-event
        // keys in one query.
        List list = db.queryBlobs("loyevents%");
        List<LoyaltyEventResource> finalResult = new ArrayList<>();

        if (!list.isEmpty()) {
            for (Object blob : list) {
            	ObjectMapper mapper = BranovanUtils.getMapper();
            	LoyaltyEventResource event = null;
            	long start = System.nanoTime();
            	try {
            		// The TypeReference reads each blob as a single LoyaltyEventResource, not as a
            		// list.
            		event = mapper.readValue((byte[]) blob, eventType);
            		log.d("Deserialize success");
            	} catch (Exception e) {
            		log.e(e, "Could not deserialize");
            	}
            	log.d("Deserialization time:" + (System.nanoTime() - start) / 1000000L + " ms");
            	// Added even when deserialization failed, so the list has one entry per row and
            	// may contain nulls.
            	finalResult.add(event);
            }
        } else {
        	log.d("Could not find any entries");
        }
        
        return finalResult;
    }

	/**
	 * Inserts or updates value in db using key.
	 * @param ref
	 * @param key
	 */
	public <T> boolean setObject(T ref, String key) {
		boolean result = true;
		try {
			// Any failure in serializing or saving is logged and reported as false instead of
			// being thrown.
			byte[] blob = BranovanUtils.serialize(ref);
			db.save(key, blob);
		} catch (Exception e) {
			log.e(e, "Could not set %s", key);
			result = false;
		}
		return result;
	}

	/**
	 * Inserts or updates value in db using key as identifier
	 * @param ref
	 * @param key
	 */
	public <T> boolean setCollection(ResourceWrapper<T> ref, String key) {
		// Serializes the whole wrapper under key, not just its items, and logs its size before and
		// after serialization.
		boolean result = true;
		try {
			log.d("Set collection for %s of size: %s", key, ref.size());

			byte[] blob = BranovanUtils.serialize(ref);

			log.d("Updating %s, size: %s", key, ref.size());

			db.save(key, blob);
		} catch (Exception e) {
			log.e(e, "Could not set welcomeImages");
			result = false;
		}
		return result;
	}

    /**
     * Wrapped transferable wallet transactions resources
     */
	public static final class WalletWrapper {
    
        /**
         * Deserialized contents wrapped
         */
        @JsonDeserialize(using = WalletDeliveryResourceDeserializer.class)
        public ArrayList items;
        
        /**
         * Método estático para construir WalletWrapper desde offerdeliveries 
         * @param offers
         * @return
         */
        public static WalletWrapper fromOffers(List<BranovanResource> offers) {
    		// Keeps only each resource's item, in order, so the stored form is the list of raw
    		// items that WalletDeliveryResourceDeserializer reads back.
    		WalletWrapper result = new WalletWrapper();
    		ArrayList items = new ArrayList<>();
    		for(BranovanResource offer :offers) {
    			items.add(offer.item);    			
    		}
    		result.items =  items;
    		return result;
    	}
        
        /**
         * Provides a summary string
         */
        @Override
        public final String toString() {
        	StringBuilder builder = new StringBuilder();
        	
        	// orEmpty turns null items into an empty list. Example: two items a and b print as
        	// WalletWrapper [2](a)(b).
        	List list = CollectionsUtils.toList(BranovanUtils.orEmpty(items));
        	
        	builder.append("WalletWrapper [");
        	builder.append(list.size());
        	builder.append("]");
        	for(Object item : list) {
        		builder.append("(");
        		builder.append(item);
        		builder.append(")");
        	}
            
            return builder.toString();
        }
    }
    
    /**
     * Wrapped nearby resources
     */
    public static final class NearbyWrapper {
        /**
         * Items are read back through NearbyDeserializer; toString reports only their count, for
         * example NearbyWrapper[3].
         */
        @JsonDeserialize(using = NearbyDeserializer.class)
        public List<Object> items;
        
        /**
         * Provides a summary string
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("NearbyWrapper[");
            builder.append(BranovanUtils.orEmpty(items).size());
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * Collections logger instance
     */
	private static final Timber.Forest log = Timber.Forest;
	
	public SharedPreferences prefs;

	public boolean removeOffer(Object instance) {
    	boolean result = false;
        // When wrap gives null, false is returned without reading or writing storage.
        BranovanResource toRemove = BranovanResource.wrap(instance);
        if (toRemove == null) { 
        	return false; 
        }
        
        try {
	        List<BranovanResource> saved = (List) CollectionsUtils.toList(getWallet());
	        List<BranovanResource> updatedWallet = new ArrayList<>();
			boolean found = false;
			// Every entry equal to toRemove is dropped, not just the first one.
			for(BranovanResource current : saved) {
				if (current.equals(toRemove)) {
					found = true;
				} else {
					updatedWallet.add(current);
				}
			}
			
			// Nothing is written when no entry matched, and the method still returns true. Only a
			// failed write or an exception gives false.
			if (found) {
		        WalletWrapper updated = WalletWrapper.fromOffers(updatedWallet);
		        if (!setObject(updated, "wallet")) {
		        	return false;
		        }
			}
			result = true;
        } catch(Exception e) {
            log.e(e, "Could not remove offer");
        }
        return result;
	}
	
	public boolean removeLoyaltyEvent(LoyaltyEventResource incoming) {
		boolean success = false;
		try {
			// Generate key
	        String key = "loyevents" + dateFormat.format(incoming.getValidatedOn());
	        log.d("Calling storage remove for loyalty event:" + incoming + " validatedOn: " + incoming.getValidatedOn() + " key: " + key);
	        db.delete(key);
	        success = true;
		} catch (Exception e) {
			log.e(e, "Could not remove loyalty event");
		}
        return success;
	}

	@SuppressWarnings("unchecked")
	public SearchResultResource search(Search query) {
    	SearchResultResource resource = new SearchResultResource();
    	log.d("Getting search result for types: %s", query.getTypes());
    	// Each requested type fills its own field. Types without a branch are ignored, and a
    	// repeated type reloads and overwrites the same field.
    	for(SearchResourceType type : query.getTypes()) {
			if (type.equals(SearchResourceTypes.heroImageType())) {
				List<HeroImageResource> saved = loadList(HeroImageResource.class, "heroimages");
				resource.setHeroImages(saved);
			} else if (type.equals(SearchResourceTypes.welcomeImageType())) {
				List<HeroImageResource> saved = loadList(HeroImageResource.class, "welcomeimages");
				resource.setWelcomeImages(saved);
			} else if (type.equals(SearchResourceTypes.menuImageType())) {
				List<HeroImageResource> saved = loadList(HeroImageResource.class, "menuimages");
				resource.setMenuImages(saved);
			} else if (type.equals(SearchResourceTypes.tagType())) {
				List<TagResource> saved = loadList(TagResource.class, "tags");
				resource.setTags(saved);
			} else if (type.equals(SearchResourceTypes.configurationType())) {
				// The configuration map is set only when the row exists, whereas nearby and wallet
				// fall back to an empty list.
				ConfigurationResource saved = loadObject("configuration", ConfigurationResource.class);
				log.d("Got configuration: %s", saved);
				if (saved != null) {
					log.d("Got configuration size: %s", saved.asMap().size());
					resource.setConfigurationMap(saved.asMap());
				}
			} else if (type.equals(SearchResourceTypes.inviteType())) {
				List<InviteResource> saved = loadList(InviteResource.class, "invites");
				resource.setInvites(saved);
			} else if (type.equals(SearchResourceTypes.nearbyType())) {
				NearbyWrapper saved = loadObject("nearby", NearbyWrapper.class);
				resource.setNearby(saved != null ? BranovanUtils.orEmpty(saved.items) : Collections.emptyList());
			} else if (type.equals(SearchResourceTypes.walletType())) {
				List<Object> wallet = getWallet();
				resource.setWallet(wallet);
			} else if (type.equals(SearchResourceTypes.siteType())) {
				List<SiteResource> saved = loadList(SiteResource.class, "sites");
				resource.setSites(saved);
			} 
		}
		return resource;
	}
  
	public void saveWallet(WalletWrapper wrapper) {
		// The setObject result is dropped, so a failed save is only logged.
		setObject(wrapper, "wallet");
	}	
	
	public List<Object> getWallet() {
		WalletWrapper wrapper = loadObject("wallet", WalletWrapper.class);
		// A missing wallet row and a wrapper with null items both give an empty list.
		return wrapper != null ? BranovanUtils.orEmpty(wrapper.items) : Collections.emptyList();
	}
	
	public boolean updateWalletItem(Object instance) {
		boolean saved = false;
		BranovanResource offer = BranovanResource.wrap(instance);
		if (offer == null) {
			return false;
		}
		try {
			log.d("Going to update wallet item: %s", offer);
			List<BranovanResource> wallet = (List) CollectionsUtils.toList(getWallet());
			
			log.d("Going to update wallet item: %s using wallet of size: %s", offer, wallet.size());
			
			// The first equal entry is replaced in place, and an entry not found is inserted at
			// the front. Example: updating B in [A, B] gives [A, B'], and adding a new C gives [C,
			// A, B].
			int insertIndex = -1;
			for(int i=0; i<wallet.size(); i++) {
				BranovanResource offerInfo = wallet.get(i);
				if (offerInfo.equals(offer)) {
					insertIndex = i;
					break;
				}
			}

			log.d("Going to update wallet item: %s using insert index: %s", offer, insertIndex);
			
			if (insertIndex == -1) {
				log.d("Item %s not found in wallet, adding to index: %s", offer, insertIndex);
				insertIndex = 0;
				wallet.add(insertIndex, offer);
			} else {
				wallet.set(insertIndex, offer);
			}
			WalletWrapper updated = WalletWrapper.fromOffers(wallet);
			log.d("Setting wallet after update: %s", updated);
			// The whole wallet is rewritten under the wallet key, and that write's success becomes
			// the method's result.
			saved = setObject(updated, "wallet");
		} catch (Exception e) {
			log.e(e, "Could not update wallet item");
		}
        return saved;
	}

	public static final class OfferDeliveryView {

		/**
		 * Offer deliveries whose status is in this list are hidden by findOffer and getOffers.
		 */
		public final ArrayList excludedStatuses;
    	
		/**
		 * Held weakly; once the storage is cleared, findOffer returns null and getOffers returns
		 * an empty list.
		 */
		public WeakReference<ResourceStorage> storage;

		public OfferDeliveryView(ResourceStorage storage, OfferStatus... excluded) {
			this.storage = new WeakReference<>(storage);
			this.excludedStatuses = new ArrayList<>();
			excludedStatuses.addAll(Arrays.asList(excluded));
		}

		public OfferDeliveryResource findOffer(String offerDeliveryId) {
			ResourceStorage instance = storage.get();
			if(instance != null) {
				List<BranovanResource> wallet = (List) CollectionsUtils.toList(instance.getWallet());
				for (BranovanResource walletItem : wallet) {
					if (walletItem.isOfferDelivery()) {
						// Stops at the first offer delivery with this transaction id. If its
						// status is excluded, null is returned without searching further.
						if (offerDeliveryId.equals(walletItem.getTransactionId())) {
							OfferDeliveryResource offerDelivery = (OfferDeliveryResource)walletItem.item;
							if (!excludedStatuses.isEmpty()) {
								if (excludedStatuses.contains(offerDelivery.getStatus())) {
									return null;
								}
							}
							return offerDelivery;
						}
					}
				}
			}
			return null;
		}

		/**
		 * Reads the wallet afresh on each call and keeps offer deliveries whose status is not
		 * excluded, in wallet order.
		 */
		public List<OfferDeliveryResource> getOffers() {
			List<OfferDeliveryResource> result = new ArrayList<>();
			ResourceStorage instance = storage.get();
			if(instance != null) {
				List<BranovanResource> wallet = (List) CollectionsUtils.toList(instance.getWallet());
				for (BranovanResource walletItem : wallet) {
					if (walletItem.isOfferDelivery()) {
						OfferDeliveryResource offerDelivery = (OfferDeliveryResource)walletItem.item;
						if (!excludedStatuses.isEmpty()) {
							if (excludedStatuses.contains(offerDelivery.getStatus())) {
								continue;
							}
						}
						result.add((OfferDeliveryResource)walletItem.item);
					}
				}
			}
			return result;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public OfferDeliveryView offerDeliveries() {
		// No statuses are passed, so this view returns every offer delivery in the wallet.
		return new OfferDeliveryView(this);
	}

	public DeviceResource getTempDevice() {
		return loadObject("tempdevice", DeviceResource.class);
	}
    
    public boolean saveConsumer(Consumer user) {
    	boolean success = false;
        try {
        	// Stored as text decoded with the platform default charset. A null user stores null,
        	// which removes the consumer entry.
        	String serialized = user != null ? new String(BranovanUtils.serialize(user)) : null;
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putString("consumer", serialized);
	        editor.apply();
        	success = true;
        } catch (Exception e) {
            log.e(e, "Could not save user");
        }
        // After the first successful save, the legacy user row in SQL is deleted. The flag lives
        // only in memory, so a new ResourceStorage repeats this once.
        if (success && !userDidMigrate) {
        	try {
				db.delete("user");
			} catch (Exception e) {
				log.d(e, "Could not remove user from sql storage");
			}
        	userDidMigrate = true;
        }
        return success;
    }
    
    public ConsumerResource getConsumer() {
		if (!userDidMigrate) {
			try {
				// While not migrated, a legacy user row is copied into preferences through
				// saveConsumer, which also deletes the row and sets userDidMigrate. With no such
				// row the flag stays false, and this check repeats on every call.
				List blobs = db.queryBlobs("user");
		        if (!blobs.isEmpty()) {
		        	Consumer savedUser = BranovanUtils.deserialize(((byte[])blobs.get(0)),ConsumerResource.class);
		        	saveConsumer(savedUser);
		        }
			} catch (Exception e) {
				log.d(e, "Could not migrate user");
			}
		}
    	
		try {
	        String string = prefs.getString("consumer", null);
	        if (string == null) {
	            return null;
	        }

	        // getBytes uses the same default charset that saveConsumer used to build the string.
	        ConsumerResource savedUser = BranovanUtils.deserialize(string.getBytes(),ConsumerResource.class);
	        return savedUser;
		} catch (Exception e) {
			log.e(e, "Could not get user");
		}
		return null;
    }
}
