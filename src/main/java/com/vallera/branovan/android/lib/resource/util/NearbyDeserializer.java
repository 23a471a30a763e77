/*
 * Turns a JSON array of mixed nearby items into a list of typed resources, choosing each element's
 * target class from its "type" field. The shared mapper first reads the whole value into a tree.
 * Each element is then bound on its own through a parser over its subtree. Elements without a
 * scalar type, with an unknown type, or that fail to bind are logged and skipped, so the result
 * can be shorter than the input but is never null.
 */
package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import branovan.BranovanUtils;

public class NearbyDeserializer extends JsonDeserializer<List<Object>> {

	@Override
	public List<Object> deserialize(JsonParser jp, DeserializationContext ctx) throws IOException {
		List<Object> nearbyObjects = new ArrayList<Object>();
		
		ObjectMapper mapper = BranovanUtils.getMapper();
		TreeNode tree = mapper.readTree(jp);
		
		Logger2.LOG.debug("TreeNode size: " + tree.size());
		
		int size = tree.size();
		// Example: [{"type":"Monetary"},{"type":"voucher"},{"name":"x"}] gives at most one
		// OfferResource, because the second element has an unknown type and the third has no type
		// node.
		for (int i = 0; i < size; i++) {
			try {
				TreeNode node = tree.get(i);
				Object resource = null;

				TreeNode type = node.get("type");
				
				if (type != null && type.isValueNode()) {
					
					ValueNode valueNode = (ValueNode) type;
					String vt = valueNode.asText();
					
					Logger2.LOG.debug("Type:" + vt);
					// Matching ignores case, so "STAMP" and "point" both select
					// LoyaltySchemeResource.
					if (vt.equalsIgnoreCase("monetary")) {
						resource = mapper.readValue(node.traverse(), OfferResource.class);
					} else if (vt.equalsIgnoreCase("stamp") || vt.equalsIgnoreCase("point")) {
						resource = mapper.readValue(node.traverse(), LoyaltySchemeResource.class);
					} else {
						Logger2.LOG.info("Unknown type, not deserializing: " + vt);
					}
					
				} else {
					
					Logger2.LOG.debug("No type node: %s", node);
					
				}
				if (resource != null) {
					nearbyObjects.add(resource);
					Logger2.LOG.debug("Deserialized value of type: " + resource.getClass());
				}
					
			} catch (Exception e) {
				Logger2.LOG.errorWithCause(e, "Could not deserialize!");
			}
		}
	
		Logger2.LOG.debug("Returning nearby of size [%s]", nearbyObjects.size());
		
		return nearbyObjects;
	}
	
	
	
}
