/*
 * Resolves a save-to-wallet deep link from a JWT url in the background and opens it with an
 * ACTION_VIEW intent, reporting progress and failure to a fragment or an activity. The fragment is
 * used whenever it is visible, otherwise the weakly held activity. onPreExecute shows progress,
 * doInBackground follows the url's redirects and builds the link with buildWalletUri, and
 * onPostExecute hides progress and shows a themed error message. The downloadFailed flag is the
 * only way the outcome reaches onPostExecute.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.MembershipCardActivity;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ui.BaseFragment;
import timber.log.Timber;

/**
 * Downloads Google Wallet deep link using the google jwt url via HTTP.
 * Updates the UI accordingly.
 * <p/>
 * This code does an HTTP call to the JWT url which will result to it being redirected,
 * and builds the deep link from the url the connection ends at.
 */
public final class GoogleWalletLinkTask extends AsyncTask<String, Void, Void>
{
    /**
     * Held weakly so the running task does not keep the activity alive; null when built with the
     * fragment constructor.
     */
    public WeakReference<MembershipCardActivity> activityRef;
    public BaseFragment fragment;
    /**
     * Set by doInBackground on any exception and read by onPostExecute; the Void result carries
     * nothing.
     */
    public boolean downloadFailed;

    /**
     * The constructor for activity.
     *
     * @param activity the activity
     */
    public GoogleWalletLinkTask(MembershipCardActivity activity)
    {
        activityRef = new WeakReference<>(activity);
        downloadFailed = false;
    }

    /**
     * The constructor for fragment.
     *
     * @param fragment the fragment
     */
    public GoogleWalletLinkTask(BaseFragment fragment)
    {
        this.fragment = fragment;
        downloadFailed = false;
    }

    @Override
    public void onPreExecute()
    {
        if (isFragmentVisible())
        {
            fragment.showProgress("progress");
        }
        else if (activityRef != null)
        {
            MembershipCardActivity activity = activityRef.get();

            if (activity != null)
            {
                if (activity.progressBar != null)
                {
                    activity.runOnUiThread(() -> activity.progressBar.setVisibility(android.view.View.VISIBLE));
                }
                else
                {
                    Timber.w("Cannot show progress as the spinner is null!");
                }
            }
        }
    }

    @Override
    public Void doInBackground(String... strings)
    {
        Timber.i("Downloading Google Wallet deep link using %s", strings[0]);

        HttpURLConnection httpUrlConnection = null;

        try
        {
            httpUrlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(strings[0]).openConnection());
            // Connect and read each give up after ten seconds; a timeout lands in the catch below
            // and marks the download as failed.
            httpUrlConnection.setConnectTimeout(10000);
            httpUrlConnection.setReadTimeout(10000);

            // Fetching the input stream sends the request and follows redirects, so getURL then
            // returns the url the connection ended at, which holds the followup key.
            httpUrlConnection.getInputStream();
            URL walletUrl = httpUrlConnection.getURL();
            String googleWalletLink = walletUrl.toString();

            Uri uri = buildWalletUri(googleWalletLink);

            Timber.d("Google Wallet deep link has been downloaded: %s", uri);

            // If the fragment is hidden and the activity is gone or absent, the link is only
            // logged and nothing is opened.
            if (isFragmentVisible())
            {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            else if (activityRef != null)
            {
                MembershipCardActivity membershipCardActivity = activityRef.get();

                if (membershipCardActivity != null)
                {
                    membershipCardActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        }
        catch (Exception e)
        {
            Timber.e(e, "Caught exception when downloading Google Wallet deep link for url: %s", strings[0]);

            // tell onPostExecute that we failed to download the deep link in case we need to notify the user
            downloadFailed = true;
        }
        finally
        {
            if (null != httpUrlConnection)
            {
                httpUrlConnection.disconnect();
            }
        }

        return null;
    }

    /**
     * Builds the save-to-wallet deep link from the part of the url that follows the followup key.
     */
    public Uri buildWalletUri(String googleWalletUrl)
    {
        String urlKey = "followup=https://pay.google.com/gp/v/a/save/";
        // indexOf finds the first occurrence; everything after the key, including any later query
        // parameters, becomes the card key. For example, a final url ending in the key followed by
        // ABC yields the save base with ABC appended.
        int keyIndex = googleWalletUrl.indexOf(urlKey);
        if (keyIndex < 0)
        {
            // Thrown inside doInBackground, this is caught there and turns into downloadFailed, so
            // the user sees the failure message.
            throw new IllegalArgumentException("Followup key not found in url");
        }
        int indexBeforeData = keyIndex + urlKey.length();
        String cardKey = googleWalletUrl.substring(indexBeforeData);

        return Uri.parse("https://www.android.com/payapp/savetoandroidpay/" + cardKey);
    }

    @Override
    public void onPostExecute(final Void result)
    {
        if (isFragmentVisible())
        {
            fragment.hideProgress();
        }
        else if (activityRef != null)
        {
            MembershipCardActivity membershipCardActivity = activityRef.get();
            if (membershipCardActivity != null && membershipCardActivity.progressBar != null)
            {
                membershipCardActivity.runOnUiThread(() -> membershipCardActivity.progressBar.setVisibility(android.view.View.GONE));
            }
        }

        if (downloadFailed)
        {
            Context context = null;

            // The fragment's context is preferred; the activity's base context is the fallback,
            // and with neither no message is shown.
            if (isFragmentVisible())
            {
                context = fragment.getContext();
            }

            if (context == null && activityRef != null)
            {
                MembershipCardActivity membershipCardActivity = activityRef.get();

                if (membershipCardActivity != null)
                {
                    context = membershipCardActivity.getBaseContext();
                }
            }

            // can be native activity context or null
            if (context != null)
            {
                // notify user in case of failure
                String failedMsgStr = TextHelper.getThemeString(context, R.string.EE_OFFER_DETAIL_ISSUE_FAILED);
                UiUtils.showMessage(failedMsgStr, context);
            }
        }
    }

    /**
     * Also false once a fragment-built task's fragment is hidden; since activityRef is then null,
     * progress and intents are skipped.
     */
    public boolean isFragmentVisible()
    {
        return fragment != null && fragment.isVisible();
    }
}
