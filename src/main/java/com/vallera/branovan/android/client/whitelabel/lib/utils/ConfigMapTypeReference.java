package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

// Captures the generic map type so Jackson can deserialize the stored configuration
public final class ConfigMapTypeReference extends TypeReference<HashMap<String, Object>>{}
