package app.tasks;

import android.util.JsonReader;

import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarManager;

import app.ui.WelcomeFragment;

import appsettings.FeatureCheck;
import async.Continuation;
import async.Task;
import async.Tasks;
import contacts.ContactIdResult;
import crashshield.CrashShield;
import eventfilter.EventFilterManager;
import helpers.DeviceUtils;
import json.JsonParseException;
import json.ScopedTag;
import logging.Logger2;
import network.ResponseParser;
import reports.ReportParser;

import java.util.Map;

import sdk.SdkCore;

/**
 * None of these methods reads instance state, so the five shared instances behave identically.
 */
public final class CallbackAdapter
        implements FeatureCheck.Callback,
        ReportParser.ObjectParser,
        Continuation,
        com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy,
        com.google.android.gms.tasks.OnCompleteListener,
        ResponseParser {

    public static final CallbackAdapter primary = new CallbackAdapter();
    public static final CallbackAdapter secondary = new CallbackAdapter();
    public static final CallbackAdapter tertiary = new CallbackAdapter();
    public static final CallbackAdapter quaternary = new CallbackAdapter();
    public static final CallbackAdapter quinary = new CallbackAdapter();

    @Override
    public Object parseContact(int index, Map map, String input) throws JsonParseException {
        // For an unsuccessful index, null is returned without parsing the input.
        if (!DeviceUtils.isSuccessful(index)) {
            return null;
        }
        // The input must hold an object with a contact_id string. The result is always marked
        // successful.
        String contactId =
                ScopedTag.parse(input)
                        .asMap()
                        .get("contact_id")
                        .asString();
        return new ContactIdResult(contactId, true, null);
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task result) {
        SnackbarManager logger = UiUtils.snackbarManager;
        if (result.isSuccessful()) {
            Logger2.tree.debug("Review Flow successful", new Object[0]);
        } else {
            Logger2.tree.debug("Review Flow unsuccessful", new Object[0]);
        }
    }

    @Override
    public void onLoggingToggle(boolean enabled) {
        if (enabled) {
            EventFilterManager filterManager = EventFilterManager.INSTANCE;
            if (!CrashShield.isDisabled(EventFilterManager.class)) {
                try {
                    // The inner catch swallows Exception, so only Errors reach CrashShield.
                    try {
                        SdkCore sdkCore = SdkCore.INSTANCE;
                        SdkCore.getExecutor().execute(InitTask.settingsTask);
                    } catch (Exception ignored) {
                        // Failures to schedule the settings task are ignored.
                    }
                } catch (Throwable e) {
                    CrashShield.handle(e, EventFilterManager.class);
                }
            }
        }
    }

    @Override
    public void onConfigureTab(com.google.android.material.tabs.TabLayout.Tab tab, int position) {
        String key = WelcomeFragment.DISPLAY_ATTRIBUTES_KEY;
    }

    @Override
    public Object readJson(JsonReader reader) {
        return ReportParser.parse(reader);
    }

    @Override
    public Task toResult(Object source) {
        // The source is ignored, and the task always resolves to null.
        return Tasks.fromResult(null);
    }
}
