/*
 * Built only through get(), which copies a Search into this class's fields, and the Search getters
 * are overridden to read those fields. For JSON the enum list and the Location object are hidden.
 * getTypeNames() and getLocationText() supply the "types" and "location" properties in their
 * place.
 */
package com.vallera.branovan.android.lib.resource.core;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * A search as posted to the server. Its types can be changed in place, and it goes out with the
 * type names and the location as "lat,lon" text.
 */
public class SearchResource extends Search {

	private List<SearchResourceType> types;
	private List<String> channelKeys;
	private Location location;
	private Double distance;
	private Integer from;
	private Integer size;
	private List<String> tags;
	private String searchText;

	/**
	 * The superclass gets an empty builder; the values live in this class's own fields.
	 */
	private SearchResource() {
		super(new Search.Builder());
		this.types = new ArrayList<>();
	}

	/**
	 * Copies the given search; the copy has its own list of types.
	 */
	public static SearchResource get(Search search) {
		SearchResource resource = new SearchResource();
		// Only the types get a new list here; the other values are assigned as the source getters
		// return them. A null type list makes addAll throw NullPointerException.
		resource.types.addAll(search.getTypes());
		resource.channelKeys = search.getChannelKeys();
		resource.location = search.getLocation();
		resource.distance = search.getDistance();
		resource.from = search.getFrom();
		resource.size = search.getSize();
		resource.tags = search.getTags();
		resource.searchText = search.getSearchText();
		return resource;
	}

	@JsonIgnore
	@Override
	public List<SearchResourceType> getTypes() {
		return types;
	}

	@JsonProperty("types")
	public List<String> getTypeNames() {
		// Builds a new list on each call, with one name per type in the same order.
		List<String> names = new ArrayList<>();
		for (SearchResourceType type : types) {
			names.add(type.getName());
		}
		return names;
	}

	@Override
	public List<String> getChannelKeys() {
		return channelKeys;
	}

	public void setChannelKeys(List<String> channelKeys) {
		this.channelKeys = channelKeys;
	}

	@JsonIgnore
	@Override
	public Location getLocation() {
		return location;
	}

	@JsonProperty("location")
	public String getLocationText() {
		// Example: latitude 51.5 and longitude -0.12 give "51.5,-0.12". No location gives null.
		return location != null ? location.getLatitude() + "," + location.getLongitude() : null;
	}

	@Override
	public Double getDistance() {
		return distance;
	}

	@Override
	public Integer getFrom() {
		return from;
	}

	@Override
	public Integer getSize() {
		return size;
	}

	@Override
	public List<String> getTags() {
		return tags;
	}

	@Override
	public String getSearchText() {
		return searchText;
	}
}
