/*
 * Static helpers that turn resources and JSON strings into values for forms and cards. They read a
 * float resource and parse JSON into AdditionalText arrays, Optin arrays and a SelectList. None of
 * them throws: a null context, a missing resource, blank text or a parse failure produces the
 * fallback value or null, and errors are logged.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.vallera.branovan.android.client.whitelabel.lib.model.AdditionalText;
import com.vallera.branovan.android.client.whitelabel.lib.model.Optin;

import java.util.ArrayList;
import java.util.Map;

import forms.SelectList;
import logging.AppLog;

public final class ResourceJsonParser {

    /**
     * With a null context, the fallback is returned untouched. If the resource is missing, the
     * error is logged and the fallback is returned.
     */
    public static float getFloatResource(Context context, int id, float fallback) {
        if (context != null) {
            try {
                TypedValue outValue = new TypedValue();
                // Passing true resolves references, so an id that points at another resource
                // yields the final value.
                context.getResources().getValue(id, outValue, true);
                fallback = outValue.getFloat();

            } catch (Resources.NotFoundException e) {
                AppLog.logger.error(e, "No resource found to extract float value using default:" + fallback);
            }
        }

        return fallback;
    }

    public static AdditionalText[] parseAdditionalTexts(String json) {
        if (TextHelper.isBlank(json)) return null;
        try {
            return JsonMapperHolder.OBJECT_MAPPER.readValue(json, AdditionalText[].class);
        } catch (Exception e) {
            AppLog.logger.error(e, "Could not parse additional text fields from string");
            return null;
        }
    }

    public static Optin[] parseOptins(String json) {
        if (TextHelper.isBlank(json)) return null;
        try {
            return JsonMapperHolder.OBJECT_MAPPER.readValue(json, Optin[].class);
        } catch (Exception e) {
            AppLog.logger.error(e, "Could not parse optin fields from string");
            return null;
        }
    }

    /**
     * Converts the json config string for a select list to a select list instance.
     *
     * @param json - select list json as string.
     * @return - the select list, or null if the json is blank, invalid or lacks a label or values.
     */
    @SuppressWarnings("unchecked")
    public static SelectList parseSelectList(String json) {
        // For example, a label of "Size" with values "S" and "M" gives a SelectList with those two
        // entries. An empty values array, a missing label, or a label or values of the wrong JSON
        // type (which fails the cast and is caught) gives null.
        try {
            if (TextHelper.isBlank(json)) return null;
            Map<String, Object> readMap = JsonMapperHolder.OBJECT_MAPPER.readValue(json, new TypeReference<Map<String,Object>>(){});
            String label = (String) readMap.get("label");
            // Jackson reads an untyped JSON array as an ArrayList, which is what this cast
            // expects. The types of the elements are not checked here.
            ArrayList<String> values = (ArrayList<String>) readMap.get("values");
            if (TextHelper.isBlank(label) || values == null || values.isEmpty()) return null;
            return new SelectList(label, values);
        } catch (Exception e) {
            AppLog.logger.error(e, "Exception thrown while converting select list string to map.");
            return null;
        }
    }
}
