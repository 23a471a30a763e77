/*
 * Converts a JSON array of wallet entries into offer deliveries and loyalty scheme balances
 * without looking at any type field. Every element is first bound to WalletResource and then
 * wrapped according to which of its parts is present. Each element is read from the shared
 * mapper's tree through its own parser and guarded by its own try block, so a failure skips only
 * that element.
 */
package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import branovan.BranovanUtils;

public class WalletResourceDeserializer extends JsonDeserializer<List<Object>> {

	@Override
	public List<Object> deserialize(JsonParser jp, DeserializationContext ctx) throws IOException {
		List<Object> walletObjects = new ArrayList<Object>();
		
		ObjectMapper mapper = BranovanUtils.getMapper();
		TreeNode tree = mapper.readTree(jp);
		
		Logger2.LOG.debug("TreeNode size: %s", tree.size());
		
		int size = tree.size();
		for (int i = 0; i < size; i++) {
			try {
				TreeNode node = tree.get(i);
				
				WalletResource walletResource = mapper.readValue(node.traverse(), WalletResource.class);
				
				if (walletResource != null) {

					// The offer is checked first, so an entry carrying both an offer and a loyalty
					// scheme becomes only an OfferDeliveryResource. An entry with neither is
					// dropped after a warning.
					if (walletResource.offer != null) {
						walletObjects.add(new OfferDeliveryResource(walletResource));
					} else if (walletResource.loyaltyScheme != null) {
						walletObjects.add(new LoyaltySchemeBalanceResource(walletResource));
					} else {
						Logger2.LOG.warn("Wallet resource does not include offer nor scheme!");
					}
					
				
					Logger2.LOG.debug("Deserialized value of type: %s", walletResource.getClass());
				}
					
			} catch (Exception e) {
				Logger2.LOG.errorWithCause(e, "Could not deserialize!");
			}
		}
	
		return walletObjects;
	}
	
	
	
}
