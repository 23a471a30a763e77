package com.vallera.branovan.android.sdk.model;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A search for resources of the given types, optionally around a location and filtered by text or
 * tags.
 */
public class Search {

    private final List<SearchResourceType> types;
    private final List<String> channelKeys;
    private final Location location;
    private final Double distance;
    private final Integer from;
    private final Integer size;
    private final List<String> tags;
    private final String searchText;

    protected Search(Builder builder) {
        this.types = new ArrayList<>(builder.types);
        this.channelKeys = builder.channelKeys;
        this.location = builder.location;
        this.distance = builder.distance;
        this.from = builder.from;
        this.size = builder.size;
        this.tags = builder.tags;
        this.searchText = builder.searchText;
    }

    /**
     * Gets the types to search for, in the order they were added.
     * @return the types
     */
    public List<SearchResourceType> getTypes() {
        return types;
    }

    /**
     * Gets the channels to search in.
     * @return the channel keys, or null for the SDK's channel
     */
    public List<String> getChannelKeys() {
        return channelKeys;
    }

    /**
     * Gets the location to search around.
     * @return the location, or null
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Gets the search radius around the location.
     * @return the distance, or null when not set
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * Gets the index of the first result to return.
     * @return the offset, or null when not set
     */
    public Integer getFrom() {
        return from;
    }

    /**
     * Gets the largest number of results to return.
     * @return the page size, or null when not set
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Gets the tags the results must have.
     * @return the tag names, or null
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Gets the text or key the results must match.
     * @return the search text, or null
     */
    public String getSearchText() {
        return searchText;
    }

    /**
     * Constructs search objects.
     */
    public static class Builder {
        private final List<SearchResourceType> types = new ArrayList<>();
        private List<String> channelKeys;
        private Location location;
        private Double distance;
        private Integer from;
        private Integer size;
        private List<String> tags;
        private String searchText;

        /**
         * Adds a type to search for; the result holds one list per type.
         */
        public Builder addType(SearchResourceType type) {
            types.add(type);
            return this;
        }

        public Builder setChannelKeys(List<String> channelKeys) {
            this.channelKeys = channelKeys;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setDistance(double distance) {
            this.distance = distance;
            return this;
        }

        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder setSearchText(String searchText) {
            this.searchText = searchText;
            return this;
        }

        /**
         * Each call returns a new search with the values set so far.
         */
        public Search build() {
            return new Search(this);
        }
    }
}
