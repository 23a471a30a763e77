/*
 * Splits a JSON array of wallet entries into offer deliveries and loyalty scheme balances, using
 * each element's "type" field to pick the class. The shared mapper reads the array into a tree,
 * and each element is rebound separately through a parser over its own subtree, inside its own try
 * block. An unknown or missing type, or a failed bind, drops only that element and logs it. The
 * returned list keeps input order among the remaining elements and is never null.
 */
package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import branovan.BranovanUtils;

public class WalletDeliveryResourceDeserializer extends JsonDeserializer<List<Object>> {

	@Override
	public List<Object> deserialize(JsonParser jp, DeserializationContext ctx) throws IOException {
		List<Object> walletObjects = new ArrayList<Object>();
		
		ObjectMapper mapper = BranovanUtils.getMapper();
		TreeNode tree = mapper.readTree(jp);
		
		Logger2.LOG.debug("TreeNode size: %s", tree.size());
		
		int size = tree.size();
		// For instance, a two-element array whose types are "monetary" and "Stamp" yields an
		// OfferDeliveryResource followed by a LoyaltySchemeBalanceResource, since the comparisons
		// ignore case.
		for (int i = 0; i < size; i++) {
			try {
				TreeNode node = tree.get(i);
				Object resource = null;

				TreeNode type = node.get("type");
				
				if (type != null && type.isValueNode()) {
					
					ValueNode valueNode = (ValueNode) type;
					String vt = valueNode.asText();
					
					Logger2.LOG.debug("Type: %s", vt);
					if (vt.equalsIgnoreCase("MONETARY")) {
						resource = mapper.readValue(node.traverse(), OfferDeliveryResource.class);
					} else if (vt.equalsIgnoreCase("STAMP") || vt.equalsIgnoreCase("POINT")) {
						resource = mapper.readValue(node.traverse(), LoyaltySchemeBalanceResource.class);
					} else {
						Logger2.LOG.info("Unknown type, not deserializing: %s, node: %s", vt, node);
					}
					
				} else {
					
					Logger2.LOG.debug("No type node: %s", node);
					
				}
				if (resource != null) {
					walletObjects.add(resource);
					Logger2.LOG.debug("Deserialized value of type: %s", resource.getClass());
				}
					
			} catch (Exception e) {
				Logger2.LOG.errorWithCause(e, "Could not deserialize!");
			}
		}
	
		Logger2.LOG.debug("Returning wallet of size [%s]", walletObjects.size());
		
		return walletObjects;
	}
	
	
	
}
