package com.vallera.branovan.android.lib.resource.incentifi;

import com.vallera.branovan.android.sdk.model.Tag;

/**
 * A tag of offers and loyalty schemes, as searched and stored under "tags".
 */
public class TagResource implements Tag {

	private String tagKey;
	private String name;

	@Override
	public String getTagKey() {
		return tagKey;
	}

	public void setTagKey(String tagKey) {
		this.tagKey = tagKey;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
