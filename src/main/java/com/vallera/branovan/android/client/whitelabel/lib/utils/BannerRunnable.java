/*
 * Each run decides whether the wallet banner shows and what it says, using two stored preferences:
 * a sync-success flag and the time of the last sync. A failed sync with a stored date becomes an
 * elapsed-time message in the largest fitting unit, plus a refresh button whose click listener
 * gets the owner and bannerView. Every other case hides the banner, including a missing date or a
 * negative gap.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.BannerView;

import tasks.ApplicationRunnable;

import java.util.Date;

/**
 * Shows the wallet banner with the time elapsed since the last wallet sync, or hides it.
 */
public final class BannerRunnable implements Runnable {
    /**
     * Supplies the app callback whose preferences are read, and the app used for texts and for the
     * click listener.
     */
    public final BannerController owner;
    public final BannerView banner;
    /**
     * Handed only to the click listener; all visibility and text changes go to banner.
     */
    public final BannerView bannerView;

    @Override
    public final void run() {
        BannerController owner = this.owner;
        BannerView banner = this.banner;
        BannerView bannerView = this.bannerView;
        // 8 and 0 are View.GONE and View.VISIBLE. The flag defaults to true when absent, so the
        // banner can only show after a false value has been stored.
        int shouldVisible = owner.getAppCallback().application.preferences.preferences.getBoolean(AppPreferences.walletSyncSuccessKey, true) ? 8 : 0;
        String message;
        if (shouldVisible == 8) {
            message = null;
        } else {
            ApplicationRunnable adapter = owner.getAppCallback();
            Date now = new Date();
            // -1 marks a missing date; with no date, message stays null and the banner is hidden
            // below.
            long syncTime = adapter.application.preferences.preferences.getLong(AppPreferences.walletSyncDateKey, -1L);
            message = null;
            Date lastSync = syncTime > -1L ? new Date(syncTime) : null;
            if (lastSync != null) {
                String elapsedText = null;
                // Whole seconds, truncated, so a gap of 2999 ms gives 2. A sync time in the future
                // gives a negative value, which matches no range below, so no text is built.
                int seconds = (int)((now.getTime() - lastSync.getTime()) / 1000);
                boolean inRange;
                // Each test below checks one half-open range in order and the first match picks
                // the string; 0 and 1 both use the SECOND string, which receives the actual count.
                if (seconds >= 0 && seconds < 2) {
                    inRange = true;
                } else {
                    inRange = false;
                }

                if (inRange) {
                    elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_SECOND, seconds);
                } else {
                    if (2 <= seconds && seconds < 60) {
                        inRange = true;
                    } else {
                        inRange = false;
                    }

                    if (inRange) {
                        elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_SECONDS, seconds);
                    } else {
                        if (60 <= seconds && seconds < 120) {
                            inRange = true;
                        } else {
                            inRange = false;
                        }

                        if (inRange) {
                            elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_MINUTE, 1);
                        } else {
                            if (seconds < 3600 && 120 <= seconds) {
                                inRange = true;
                            } else {
                                inRange = false;
                            }

                            if (inRange) {
                                // Minutes round down: 150 s gives 150 / 60 = 2.
                                elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_MINUTES, seconds / 60);
                            } else {
                                if (3600 <= seconds && seconds < 7200) {
                                    inRange = true;
                                } else {
                                    inRange = false;
                                }

                                if (inRange) {
                                    elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_HOUR, 1);
                                } else {
                                    if (seconds < 86400 && 7200 <= seconds) {
                                        inRange = true;
                                    } else {
                                        inRange = false;
                                    }

                                    if (inRange) {
                                        // Hours round down: 10000 s gives 2.
                                        elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_HOURS, seconds / 3600);
                                    } else {
                                        if (86400 <= seconds && seconds < 172800) {
                                            inRange = true;
                                        } else {
                                            inRange = false;
                                        }

                                        if (inRange) {
                                            elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_DAY, 1);
                                        } else {
                                            if (seconds < 604800 && 172800 <= seconds) {
                                                inRange = true;
                                            } else {
                                                inRange = false;
                                            }

                                            if (inRange) {
                                                // Days round down: 300000 s gives 3.
                                                elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_DAYS, seconds / 86400);
                                            } else {
                                                if (604800 <= seconds && seconds < 1209600) {
                                                    inRange = true;
                                                } else {
                                                    inRange = false;
                                                }

                                                if (inRange) {
                                                    elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_WEEK, 1);
                                                } else {
                                                    inRange = false;
                                                    // The upper bound excludes exactly
                                                    // Integer.MAX_VALUE, the only non-negative value
                                                    // that yields no text and hides the banner.
                                                    if (1209600 <= seconds) {
                                                        if (seconds < Integer.MAX_VALUE) {
                                                            inRange = true;
                                                        }
                                                    }

                                                    if (inRange) {
                                                        // Weeks round down: 2000000 s gives 3.
                                                        elapsedText = TextHelper.formatThemeString(adapter.application, R.string.EE_WALLET_BANNER_MESSAGE_WEEKS, seconds / 604800);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Still null here if no range matched.
                message = elapsedText;
            }
        }

        if (message != null) {
            // The button text and click listener are set anew on every run that shows a message.
            banner.setButtonText(TextHelper.getThemeString(owner.getApp(), R.string.EE_WALLET_BANNER_BUTTON_REFRESH));
            banner.setMessageText(message);
            banner.setButtonOnClickListener(new BannerController.BannerSyncClickListener(owner.getApp(), owner, bannerView));
        } else {
            // Overrides the visible state chosen above, so a failed sync with no usable elapsed
            // text still hides the banner.
            shouldVisible = 8;
        }

        banner.setVisibility(shouldVisible);
    }

    public BannerRunnable(BannerController owner, BannerView banner, BannerView bannerView) {
        super();
        this.owner = owner;
        this.banner = banner;
        this.bannerView = bannerView;
    }
}
