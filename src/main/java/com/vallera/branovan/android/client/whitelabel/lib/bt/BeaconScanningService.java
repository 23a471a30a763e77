/*
 * Runs Bluetooth LE scans on a duty cycle inside an Android service, matches iBeacon
 * advertisements against the configured beacon uuid, and reports zone ENTRY, ZONE and EXIT dwell
 * events through the SDK. A ScanHandler drives the cycle: message 1 starts a scan and schedules
 * message 2 to stop it after scanTimeMs, plus another message 1 after scanIntervalMs, while
 * message 3 clears all pending work. Each advertisement goes through ScanRecordHandler, which
 * parses it and applies per-beacon blackouts. It also updates the zone and last-seen maps and
 * calls the SDK. The SDK reply reaches dwellListener, which sets beacon and location blackouts,
 * shows the beacon as an in-app dialog or a system notification, and reschedules the next start.
 * Blackout maps, zone maps, the scanning flag and nextWakeTime are shared by these paths. Once a
 * zone is entered, a timer runs ZoneExitTask every ten seconds.
 */
package com.vallera.branovan.android.client.whitelabel.lib.bt;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.message.DwellTimeMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.model.Beacon;
import com.vallera.branovan.android.sdk.model.DwellTime;

import app.messages.PushHolder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import advertising.AdvertisingPacket;
import advertising.AdvertisingParser;
import advertising.IBeaconPacket;

import logging.Logger;

import notifications.BeaconNotifier;

import scanning.ExitDwellListener;
import scanning.ScreenReceiver;
import scanning.SeenBeacon;
import scanning.ZoneEntry;
import scanning.ZoneExitTask;

public class BeaconScanningService extends Service {

	/**
	 * Configuration source for the beacon uuid and the blackout period; loadConfig sets it from
	 * the application and replaces it on every onStartCommand.
	 */
	public DataStore appConfig;
	/**
	 * Per-beacon blackout end times in epoch milliseconds, keyed by major and minor joined by a
	 * colon. A sighting before the end stops scanning instead of reporting again. onCreate makes
	 * it a synchronized map, so writes from the scan path and from the dwell listener go through
	 * one lock.
	 */
	public Map<String, Long> beaconBlackouts;
	/**
	 * Per-location blackout end times in epoch milliseconds, keyed by the location string of a
	 * beacon returned in a dwell reply; only dwellListener reads and writes it.
	 */
	public Map<String, Long> locationBlackouts;
	/**
	 * Zone entry times keyed by uuid, major, colon, minor, with no separator between uuid and
	 * major: uuid U, major 1 and minor 2 give U1:2. A missing key means the user is outside that
	 * zone.
	 */
	public HashMap<String, ZoneEntry> zoneEntries;
	/**
	 * Last sighting of each matched beacon, under the same key as zoneEntries; reportExit removes
	 * the beacon's entry.
	 */
	public HashMap<String, SeenBeacon> lastSeenBeacons;
	/**
	 * Weak, so the service does not keep a finished activity alive; it is null until setActivity
	 * runs.
	 */
	public WeakReference<WhiteLabelMainActivity> activityRef;

	/**
	 * Chooses low-latency or balanced scan mode in startBtLeScan, and an in-app dialog or a system
	 * notification in dwellListener; onCreate sets it to true.
	 */
	public boolean inForeground;

	/**
	 * These are defaults only; loadConfig overwrites both durations from integer resources
	 * whenever the application is available.
	 */
	public int scanIntervalMs = (5 * 60 * 1000); // 5 minutes

	public int scanTimeMs = (30 * 1000); // 30 seconds

	public BluetoothAdapter bluetoothAdapter;

	/**
	 * Volatile because both the handler and stopBtLeScan, which checkBeacon also calls, read and
	 * write it. It becomes true only after startBtLeScan returns without throwing.
	 */
	public volatile boolean scanning = false;

	/**
	 * Zone-exit polling timer. It is created once, on the first zone entry, and cancelled in
	 * onDestroy; every access is guarded by timerLock.
	 */
	public Timer scanTimer;

	public ScreenReceiver screenReceiver;

	/**
	 * Epoch milliseconds at which the next start message is due; checkBeacon compares it with a
	 * blackout end to decide whether to move the start earlier.
	 */
	public long nextWakeTime = -1;

	public final Object timerLock = new Object();

	/**
	 * Built during construction, so it binds to the looper of the thread that creates the service,
	 * which for an Android service is the main thread.
	 */
	public final ScanHandler handler = new ScanHandler(this);

	/**
	 * Lookup table that maps a 4-bit value to its uppercase hex digit, used when falling back to
	 * the raw scan record.
	 */
	public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public final Object listenerLock = new Object();

	public final LocalBinder binder = new LocalBinder();;

	public BranovanSdk sdk;

	/**
	 * Callback of the most recent scan start. stopBtLeScan passes this same object to stopScan, so
	 * it must be the one that was given to startScan.
	 */
	public BeaconScanCallback scanCallback = null;

	/**
	 * Serialises the scan duty cycle: message 1 starts a scan, 2 stops it, and 3 removes all
	 * pending messages and stops. It holds the service weakly, so once the service has been
	 * collected, messages are ignored.
	 */
	public static final class ScanHandler extends Handler {

		public final WeakReference<BeaconScanningService> serviceRef;

		public final Object messageLock = new Object();

		public ScanHandler(BeaconScanningService scanningService) {
			super(Looper.myLooper());
			serviceRef = new WeakReference<BeaconScanningService>(scanningService);
		}

		@Override
		public final void handleMessage(Message msg) {

			final BeaconScanningService service = serviceRef.get();

			if (service != null) {

				synchronized (messageLock) {

					// Snapshots the durations so that a concurrent loadConfig cannot change them
					// partway through handling one start message.
					final int scanIntervalMs = service.scanIntervalMs;
					final int scanTimeMs = service.scanTimeMs;

					switch (msg.what) {
						case 1:
							Logger.tree.debug("Message start received, scanInterval:" + scanIntervalMs  + " scanTime:" + scanTimeMs);

							// Permission comes from the application's location helper; missing
							// permission is handled the same way as Bluetooth being off.
							boolean locationPermission =  ((WhiteLabelApplication) service.getApplication()).locationHelper.hasBluetoothScanPermission();

							boolean btPermOn = false;

							// A null adapter still counts as on here, so only a disabled adapter
							// or missing permission takes the sleep branch.
							if ((service.bluetoothAdapter == null || service.bluetoothAdapter.isEnabled()) && locationPermission) {
								btPermOn = true;
							}

							if (!btPermOn) {
								Logger.tree.debug("Start message received, but bluetooth off / scan permissions: %s", locationPermission);

								// wake up every 24 hrs to check anyway
								Logger.tree.debug("Going to sleep for %s milliseconds or until bluetooth on / permissions received", 24 * 60 * 60 * 1000);

								// Switch off any handlers for stopping scanning
								removeMessages(1);
								removeMessages(2);

								// Stop any scans
								service.stopBtLeScan();

								// Sleep for 24 hours
								service.nextWakeTime = System.currentTimeMillis() + (24 * 60 * 60 * 1000);

								// 24 * 60 * 60 * 1000 is 86,400,000 ms. A later onStartCommand or
								// setScanningEnabled(true) can send a start sooner.
								sendMessageDelayed(Message.obtain(this, 1), 24 * 60 * 60 * 1000);

								return;
							}

							// A second start while a scan is running does nothing; in particular
							// it reschedules neither the stop nor the next start.
							if (!service.scanning) {
								Logger.tree.debug("executeStartBtLeScan");

								try {
									// If starting throws, scanning stays false, but the stop and
									// the next start below are still scheduled, so the cycle tries
									// again after scanIntervalMs.
									service.startBtLeScan();
									service.scanning = true;
								} catch (Exception ile) {
									Logger.tree.exception(ile, "exception when starting le scan");
								}

								// Scan for X seconds by sending stop message
								removeMessages(1);
								// Clearing both message kinds first leaves one pending stop and
								// one pending start from this cycle. With 30,000 and 300,000 ms,
								// for example, the stop runs at +30 s and the next start at +300
								// s.
								removeMessages(2);
								sendMessageDelayed(Message.obtain(this, 2), scanTimeMs);

								// Setup next wake time
								service.nextWakeTime = System.currentTimeMillis() + scanIntervalMs;

								// Wake up again at set interval and scan
								sendMessageDelayed(Message.obtain(this, 1), scanIntervalMs);
							} else {
								Logger.tree.debug("Not starting scan as already scanning!");
							}
							break;
						case 2:
							Logger.tree.debug("Message end received");

							// Stopping schedules nothing itself; the start already queued by
							// message 1 resumes scanning.
							if (service.scanning) {
								service.stopBtLeScan();
							} else {
								Logger.tree.debug("Not stopping scan as not scanning");
							}
							break;
						case 3:
							Logger.tree.debug("Message destroy received");

							// Passing null removes every pending message and callback on this
							// handler, which ends the cycle until a new start is sent.
							removeCallbacksAndMessages(null);

							Logger.tree.debug("executeDestroyBtLeScan");

							service.stopBtLeScan();
							break;
						default:
							Logger.tree.warn("Unknown message what: %s", msg.what);
					}
				}
			}

		}
	}

	/**
	 * Stops the scan for the stored callback when both a callback and an adapter exist, then
	 * clears scanning even if stopScan throws; scanner errors are logged and swallowed.
	 */
	public final void stopBtLeScan() {
		Logger.tree.debug("executeStopBtLeScan");
		try {
			if (scanCallback != null) {
				try {
					if (bluetoothAdapter != null) {
						BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
						if (scanner != null) {
							scanner.stopScan(scanCallback);
						} else {
							Logger.tree.error("Could not stop scan as bluetooth adapter is null");
						}
					}
				} catch (Exception e) {
					Logger.tree.exception(e, "Could not stop scan due to");
				}
			}
			scanning = false;
		} catch (Exception ile) {
			Logger.tree.exception(ile, "Stopping le scan exception");
		}
	}

	/**
	 * Starts a blackout for the beacon's major and minor that lasts the configured
	 * beaconBlackoutPeriod in seconds, and returns its length in ms. A period of 60 stores now
	 * plus 60,000 and returns 60,000; a period of 0 stores now and returns 0. Callers use the
	 * returned value as the delay before the next start.
	 */
	public static long setBeaconBlackout(BeaconScanningService beaconScanningService, Beacon beacon) {
		int shadow = beaconScanningService.appConfig.getConfigurationOrDefault().configuration.getInt("beaconBlackoutPeriod", 0);
		long currentTime = System.currentTimeMillis();
		long blackOutMs = (shadow * 1000L);
		long processAt = currentTime + blackOutMs;

		Logger.tree.debug("Setting blackout to:" + processAt + " current time:" + currentTime + "(" + shadow + " seconds)");

		// Beacon blackouts are keyed by major and minor joined by a separator, without the uuid,
		// while zone entries and last-seen beacons include the uuid.
		beaconScanningService.beaconBlackouts.put(beacon.getMajor() + ":" + beacon.getMinor(), processAt);
		return blackOutMs;
	}

	/**
	 * Uses the same period as beacon blackouts but is keyed by location string, and it overwrites
	 * any earlier end for that location.
	 */
	public static void setLocationBlackout(BeaconScanningService beaconScanningService, String location) {
		int shadow = beaconScanningService.appConfig.getConfigurationOrDefault().configuration.getInt("beaconBlackoutPeriod", 0);
		long currentTime = System.currentTimeMillis();
		long processAt = currentTime + (shadow * 1000L);

		Logger.tree.debug("Setting location blackout to:" + processAt + " current time:" + currentTime + "(" + shadow + " seconds)");

		beaconScanningService.locationBlackouts.put(location, processAt);
	}

	/**
	 * Returns the stored end time, or null when the location is null or has no entry. An expired
	 * end is still returned; the caller compares it with the clock.
	 */
	public static Long getLocationBlackout(BeaconScanningService beaconScanningService, String location) {
		Long blackout = null;
		if (location != null) {
			blackout = beaconScanningService.locationBlackouts.get(location);
		}
		Logger.tree.debug("Found blackout: " + blackout + " for location:" + location);
		return blackout;
	}

	/**
	 * Removes only the major:minor key, so any uuid that shares those numbers loses its blackout
	 * too.
	 */
	public static void clearBeaconBlackout(BeaconScanningService beaconScanningService, Beacon beacon) {
		Logger.tree.debug("Removing blackout for beacon: " + beacon);
		beaconScanningService.beaconBlackouts.remove(beacon.getMajor() + ":" + beacon.getMinor());
	}

	/**
	 * Inserts hyphens into a 32-character hex string to give the 8-4-4-4-12 form, which is 36
	 * characters long; null or any other length yields an empty string.
	 */
	public static String formatUuid(String uuidString) {
		StringBuilder formatted = new StringBuilder();

		if (uuidString != null && uuidString.length() == 32) {
			// uuid format should be
			// 8-4-4-4-12

			formatted.append(uuidString.substring(0, 8));
			formatted.append("-");
			formatted.append(uuidString.substring(8, 12));
			formatted.append("-");
			formatted.append(uuidString.substring(12, 16));
			formatted.append("-");
			formatted.append(uuidString.substring(16, 20));
			formatted.append("-");
			formatted.append(uuidString.substring(20, 32));
		}

		return formatted.toString();
	}

	/**
	 * Turns one raw advertisement into a uuid, major and minor, then passes them to checkBeacon.
	 * serviceRef must be set before the first call, as startBtLeScan does. scanLock serialises
	 * records that arrive from concurrent callback deliveries.
	 */
	public static final class ScanRecordHandler<T> {

		public WeakReference<BeaconScanningService> serviceRef;

		public final Object scanLock = new Object();

		public final void handleScanRecord(BluetoothDevice device, byte[] scanRecord, int rssi) {
			synchronized (scanLock) {
				final BeaconScanningService service = serviceRef.get();
				if (service != null) {
					DataStore appConfig = service.appConfig;
					BranovanSdk sdkLocal = service.sdk;

					if (appConfig != null) {
						appConfig.getConfigurationOrDefault();

						if (sdkLocal != null) {

							final String beaconUuidLookingFor = appConfig.getConfigurationOrDefault().getBeaconUuid();

							if (beaconUuidLookingFor != null) {
								// The parser splits the record into packets. iBeacon packets
								// supply their fields directly; any other packet goes through the
								// hex fallback.
								List<AdvertisingPacket> parsedPackets = AdvertisingParser.INSTANCE.parse(scanRecord);

								String discoveredUuid = "";
								String discoveredMajor = "";
								String discoveredMinor = "";

								for (AdvertisingPacket packet : parsedPackets) {
									// Process each parsed packet, and create a beacon object
									if (packet instanceof IBeaconPacket) {
										// iBeacon
										IBeaconPacket ibeaconPacket = (IBeaconPacket) packet;

										// This is a beacon packet
										discoveredUuid = ibeaconPacket.uuid.toString();
										discoveredMajor = "" + ibeaconPacket.major;
										discoveredMinor = "" + ibeaconPacket.minor;

									} else {

										// Fall back to parsing the raw scan record as hex

										char[] hexChars = new char[scanRecord.length * 2];
										for (int j = 0; j < scanRecord.length; j++) {
											// Masking with 0xFF turns the signed byte into a value
											// from 0 to 255. For example, byte 0xA7 becomes 167,
											// whose high nibble 10 gives A and whose low nibble 7
											// gives 7.
											int v = scanRecord[j] & 0xFF;
											hexChars[j * 2] = HEX_DIGITS[v >>> 4];
											hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
										}
										String scanRecordString = new String(hexChars);

										Logger.tree.debug("onLeScan, device:" + device + " rssi:" + rssi + " scanRecord:" + scanRecordString);

										// ble beacon in bytes
										// minimum length is 25 bytes but to manage bles which format is not exact (with RFU bytes set to 0 uncompressed)
										// we take original minimum 25 bytes
										if (scanRecordString.length() >= 58) {

											// Get identifier
											String id44 = scanRecordString.substring(14, 18);
											// Offsets count hex characters, two per byte: 14-18 is
											// bytes 7-8, 18-50 is bytes 9-24 holding the 16-byte
											// uuid, and 50-54 and 54-58 are bytes 25-28 holding
											// major and then minor.
											String id129 = scanRecordString.substring(18, 50);
											String id1a = scanRecordString.substring(50, 54);
											String id1b = scanRecordString.substring(54, 58);

											Logger.tree.debug("Parsing 1. id   : " + id44);
											Logger.tree.debug("Parsing 2. uuid : " + id129 + " = " + formatUuid(id129));
											Logger.tree.debug("Parsing 3. major: " + id1a + " = " + Integer.parseInt(id1a, 16));
											Logger.tree.debug("Parsing 4. minor: " + id1b + " = " + Integer.parseInt(id1b, 16));

											discoveredUuid = formatUuid(id129);
											// Major and minor are read as unsigned 16-bit hex and
											// kept as decimal strings, so 00FF gives 255 and FFFF
											// gives 65535.
											discoveredMajor = "" + Integer.parseInt(id1a, 16);
											discoveredMinor = "" + Integer.parseInt(id1b, 16);
										}
									}

									// Logged once per packet, with the values found so far.
									Logger.tree.debug("Beacon data, uuid: %s major: %s minor: %s", discoveredUuid, discoveredMajor, discoveredMinor);

								}

								// This runs once per scan record. A packet that is neither
								// an iBeacon nor long enough keeps the uuid, major and minor
								// from an earlier packet of the same record.
								checkBeacon(beaconUuidLookingFor, discoveredUuid, discoveredMajor, discoveredMinor);

							} else {
								Logger.tree.warn("No beacon uuid to look for!");
							}
							// This return skips the discard log below, which therefore runs only
							// when appConfig or sdk is null.
							return;
						}
					}

					Logger.tree.debug("Discarding scan results as disp cache or app config is null (no beacon uuid) or sdk is null");
				} else {
					Logger.tree.error("Cannot handle scan results as beacon scanning reference is NULL!");
				}
			}
		}

		/**
		 * Handles one sighting. It rejects other uuids, comparing case-insensitively, and honours
		 * an active major:minor blackout. It then records the sighting. Outside a blackout, it
		 * also starts a fresh blackout and reports ENTRY for a new zone or ZONE for one already
		 * entered.
		 */
		public final void checkBeacon(String beaconUuidLookingFor, String discoveredUuid, String discoveredMajor, String discoveredMinor) {
			BeaconScanningService service = serviceRef.get();
			if (service != null) {
				// Compare with what we're looking for
				if (beaconUuidLookingFor.equalsIgnoreCase(discoveredUuid)) {
					Beacon beacon = Beacon.get(discoveredUuid, discoveredMajor, discoveredMinor);

					boolean inBlackout = false;

					// The blackout lookup ignores the uuid, matching the key that
					// setBeaconBlackout writes.
					Long blackOutTill = service.beaconBlackouts.get(beacon.getMajor() + ":" + beacon.getMinor());
					if (blackOutTill != null) {
						long timeNow = System.currentTimeMillis();
						if (timeNow < blackOutTill) {
							inBlackout = true;
							long waitMs = blackOutTill - timeNow;
							Logger.tree.debug("In blackout, will wake up in:" + waitMs + " ms");
							// An active blackout ends the current scan at once, and the next start
							// moves to the blackout end only when that is sooner. With
							// nextWakeTime 300 s away and the blackout ending in 60 s, the start
							// is rescheduled to run in 60 s and nextWakeTime becomes the blackout
							// end.
							service.stopBtLeScan();

							if (service.nextWakeTime > blackOutTill) {
								service.handler.removeMessages(1);
								service.nextWakeTime = blackOutTill;
								service.handler.sendMessageDelayed(service.handler.obtainMessage(1), waitMs);
							}

						} else {
							Logger.tree.debug("Blackout has expired!");
						}
					}

					Beacon beacon1 = Beacon.get(discoveredUuid, discoveredMajor, discoveredMinor);
					// The sighting is recorded even during a blackout, so lastSeenBeacons is
					// updated whether or not anything is reported.
					service.lastSeenBeacons.put(beacon1.getUuid() + beacon1.getMajor() + ":" + beacon1.getMinor(), new SeenBeacon(beacon1, System.currentTimeMillis()));

					if (!inBlackout) {

						// Set beacon blackout
						setBeaconBlackout(service, beacon1);

						// The blackout is set before reporting, so further sightings within the
						// period are skipped until dwellListener replaces or clears it.
						if (serviceRef.get().isOutsideZone(beacon1)) {
							// Discovered a beacon whose zone has not been entered

							if (service.isOutsideZone(beacon1)) {
								Logger.tree.debug("User enters a zone");

								// This entry time is the start that getDwellMinutes measures from
								// when reportExit runs later.
								service.zoneEntries.put(beacon1.getUuid() + beacon1.getMajor() + ":" + beacon1.getMinor(), new ZoneEntry(System.currentTimeMillis()));
								DwellTime.Builder dwellTimeBuilder = new DwellTime.Builder();
								dwellTimeBuilder.setUuid(beacon1.getUuid());
								dwellTimeBuilder.setMajor(beacon1.getMajor());
								dwellTimeBuilder.setMinor(beacon1.getMinor());
								dwellTimeBuilder.setEventType("ENTRY");
								dwellTimeBuilder.setMinutes("");
								DwellTime dwell = dwellTimeBuilder.build();
								// The reply arrives at dwellListener, which sets blackouts, shows
								// the beacon and schedules the next start.
								service.sdk.reportDwellTime(service.dwellListener, dwell);
							}

							service.lastSeenBeacons.put(beacon1.getUuid() + beacon1.getMajor() + ":" + beacon1.getMinor(), new SeenBeacon(beacon1, System.currentTimeMillis()));

							// timerLock keeps to a single timer even if two sightings race. The
							// timer runs ZoneExitTask immediately and then every 10,000 ms until
							// onDestroy cancels it.
							synchronized (service.timerLock) {
								if (service.scanTimer == null) {
									service.scanTimer = new Timer();
									service.scanTimer.schedule(new ZoneExitTask(service), 0, 10 * 1000);
								}
							}
						} else {
							Logger.tree.debug("User stays in a zone");
							// Overwriting the entry time resets the dwell start, so a later EXIT
							// reports the minutes since the latest ZONE report rather than since
							// the first entry.
							service.zoneEntries.put(beacon1.getUuid() + beacon1.getMajor() + ":" + beacon1.getMinor(), new ZoneEntry(System.currentTimeMillis()));
							DwellTime.Builder dwellTimeBuilder = new DwellTime.Builder();
							dwellTimeBuilder.setUuid(beacon1.getUuid());
							dwellTimeBuilder.setMajor(beacon1.getMajor());
							dwellTimeBuilder.setMinor(beacon1.getMinor());
							dwellTimeBuilder.setEventType("ZONE");
							dwellTimeBuilder.setMinutes("");
							DwellTime dwell = dwellTimeBuilder.build();
							service.sdk.reportDwellTime(service.dwellListener, dwell);

							service.lastSeenBeacons.put(beacon1.getUuid() + beacon1.getMajor() + ":" + beacon1.getMinor(), new SeenBeacon(beacon1, System.currentTimeMillis()));
						}
					} else {
						Logger.tree.debug("Not executing check as in blackout for the beacon!");
					}
				} else {
					Logger.tree.debug("Discovered beacon uuid does not match, looking for: " + beaconUuidLookingFor + " got:" + discoveredUuid);
				}
			} else {
				Logger.tree.debug("Discarding scan results as beacon uuid to search for is null");
			}
		}
	}

	/**
	 * Receives the SDK result for each ENTRY or ZONE report; the cast requires every message
	 * delivered here to be a DwellTimeMessage. listenerLock serialises results, so one reply's
	 * blackout checks and updates never interleave with another's.
	 */
	public final MessageListener dwellListener = new MessageListener() {
		@Override
		public final void onMessage(final Object m_1) {
			DwellTimeMessage dwellMessage = (DwellTimeMessage) m_1;
			synchronized (listenerLock) {

				Logger.tree.debug("Check beacon message result:" + dwellMessage.getType());

				Beacon beacon = dwellMessage.getBeacon();
				if (beacon != null) {

					if (dwellMessage.getType() == DwellTimeMessage.Type.SUCCESS) {
						// Handle success
						long delay = 0L;

						Logger.tree.debug("Beacon uuid:"+beacon.getUuid());
						Logger.tree.debug("Beacon major:"+beacon.getMajor());
						Logger.tree.debug("Beacon minor:"+beacon.getMinor());
						Logger.tree.debug("Beacon screen:"+beacon.getScreen());
						Logger.tree.debug("Beacon message:"+beacon.getMessage());
						Logger.tree.debug("Beacon resource:"+beacon.getResource());
						Logger.tree.debug("Beacon location:"+beacon.getLocation());
						Logger.tree.debug("Beacon isPost: %s", beacon.isPost());

						// Only a beacon with a non-empty major and minor gets a blackout;
						// otherwise delay stays 0 and the next start is sent immediately.
						if (beacon.getMajor() != null && beacon.getMinor() != null && ((beacon.getMajor().length() > 0) && (beacon.getMinor().length() > 0))) {
							delay = setBeaconBlackout(BeaconScanningService.this, beacon);
						}

						boolean inLocationBlackout = false;

						// Location blackout with a 60 s period, for example: the first reply for
						// location L shows the beacon and blocks L for 60 s. A reply 30 s later is
						// suppressed without extending the block. One 61 s later shows again and
						// blocks for another 60 s. A period of 0 stores the current time, which
						// never blocks a later reply.
						if (!TextHelper.isBlank(beacon.getLocation())) {
							// Check location level blackout (only if there is a location set)
							Long blackout = getLocationBlackout(BeaconScanningService.this, beacon.getLocation());

							if (blackout != null) {

								long timeNow = System.currentTimeMillis();

								if (timeNow < blackout) {
									inLocationBlackout = true;
									Logger.tree.debug("Is in location blackout for: " + (blackout - timeNow) + " ms");
								}
							}

							if (!inLocationBlackout) {
								Logger.tree.debug("Not in location blackout! Adding location blackout now");

								// Set location level blackout
								setLocationBlackout(BeaconScanningService.this, beacon.getLocation());

							}
						}

						// Beacons with a blank location are never held back here.
						if (!inLocationBlackout) {
							// We are not in a location blackout, so show a notification
							if (inForeground) {
								// Foreground delivery needs a live activity; if the activity is
								// gone, the beacon is only logged.
								WhiteLabelMainActivity activity = activityRef != null ? activityRef.get() : null;
								if (activity != null) {
									// The beacon becomes a push holder wrapped for display as a
									// dialog, and the activity then handles it.
									PushHolder ph = PushHolder.FACTORY.fromBeacon(beacon);
									ph = PushHolder.FACTORY.withDialog(ph);
									activity.handlePushHolder(ph);
								} else {
									Logger.tree.debug("App seems to be in foreground but as activity ref null cannot publish beacon notification!");
								}
							} else {
								// In the background, so publish a notification instead.

								WhiteLabelApplication application = (WhiteLabelApplication) getApplication();

								if (application != null) {
									// Publish a notification for the found beacon

									BeaconNotifier notificationPublisher = new BeaconNotifier(application);
									notificationPublisher.showNotification(notificationPublisher.buildNotification(beacon));
								}
							}
						} else {
							Logger.tree.debug("Not publishing beacon notification as beacon notifications turned off or in location blackout");
						}

						// Replacing any pending start makes the next scan begin once the blackout
						// just set has passed, for example after 60,000 ms, or immediately when
						// delay is 0.
						handler.removeMessages(1);

						handler.sendMessageDelayed(handler.obtainMessage(1), delay);

					} else  if (dwellMessage.getType() == DwellTimeMessage.Type.FAILED || dwellMessage.getType() == DwellTimeMessage.Type.FAILED_INVALID) {
						Logger.tree.debug("Got failed server response, scanning again in:" + scanIntervalMs);
						long blackout = 0L; // Run immediately

						// Failed replies apply the same blackout, so the beacon is not reported
						// again before the period ends; nothing is shown.
						if (beacon.getMajor() != null && beacon.getMinor() != null && ((beacon.getMajor().length() > 0) && (beacon.getMinor().length() > 0))) {
							blackout = setBeaconBlackout(BeaconScanningService.this, beacon);
						}

						handler.removeMessages(1);
						handler.sendMessageDelayed(Message.obtain(handler, 1), blackout);

					} else {
						// Do not add a blackout at server end, and remove any on activity side
						Logger.tree.debug("Got failed connection response, not setting blackouts, will execute again soon");
						// Clearing the blackout lets the very next sighting report again. No start
						// is scheduled here, so scanning continues on the existing cycle.
						clearBeaconBlackout(BeaconScanningService.this, beacon);
					}
				}
			}
		}
	};

	/**
	 * Listener passed with the EXIT reports from reportExit, kept apart from dwellListener so that
	 * exit replies skip the blackout and notification handling.
	 */
	public final ExitDwellListener dwellSource = ExitDwellListener.INSTANCE;

	/**
	 * Creates the shared maps, reads config, sends the first start message, and registers a
	 * receiver for screen-on and Bluetooth state changes.
	 */
	@Override
	@TargetApi(18)
	public final void onCreate() {
		super.onCreate();

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

		// Without a Bluetooth manager the service returns before config and maps are set, so no
		// scan starts and the maps stay null.
		if (bluetoothManager == null) {
			// Bluetooth is not available
			return;
		}

		loadConfig();

		zoneEntries = new HashMap<String, ZoneEntry>();
		lastSeenBeacons = new HashMap<String, SeenBeacon>();
		inForeground = true;

		// The blackout maps are synchronized wrappers, while the zone and last-seen maps are plain
		// HashMaps.
		beaconBlackouts = Collections.synchronizedMap(new HashMap<String, Long>());
		locationBlackouts = Collections.synchronizedMap(new HashMap<String, Long>());

		Logger.tree.debug("onCreate");

		bluetoothAdapter = bluetoothManager.getAdapter();

		Logger.tree.debug("onCreate() btAdapter:" + bluetoothAdapter);

		// start the bluetooth le discovery straight away by sending start message to handler
		handler.sendMessage(Message.obtain(handler, 1));

		// The queued start message runs only once onCreate returns to the looper, so this value is
		// set first and then replaced by the handler's own schedule.
		nextWakeTime = System.currentTimeMillis(); // The next wake time on create is going to start the scan straight away

		screenReceiver = new ScreenReceiver();

		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// Registered on the application context; onDestroy unregisters it from that same
			// context.
			getApplicationContext().registerReceiver(screenReceiver, filter);
		} catch (Exception e) {
			Logger.tree.exception(e, "Registering receiver for screen on");
		}
	}

	/**
	 * Starts an unfiltered LE scan whose results go to a new ScanRecordHandler. The configured
	 * uuid is parsed here only to confirm it is a valid uuid; matching happens later in
	 * checkBeacon.
	 */
	public final void startBtLeScan() {
		Logger.tree.debug("Starting BT LE Scan (for API level lollipop)");

		// Start listening for advertisements from beacon
		String beaconUuidString = appConfig.getConfigurationOrDefault().getBeaconUuid();

		final ParcelUuid[] uuids = {null};
		uuids[0] = null;
		try {
			uuids[0] = ParcelUuid.fromString(beaconUuidString);
		} catch (Exception e) {
			Logger.tree.exception(e, "Could not convert beaconUuid:" + beaconUuidString + " to parceluuid");
		}

		if (uuids[0] != null) {

			Logger.tree.debug("Using beacon uuid:"+beaconUuidString);

			final ScanSettings scanSettings;

			if (inForeground) {
				// A report delay of 0 delivers each result as it arrives instead of batching.
				scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0).build();
			} else {
				scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).setReportDelay(0).build();
			}

			ScanRecordHandler<Object> scanRecordHandler = new ScanRecordHandler<>();
			scanRecordHandler.serviceRef = new WeakReference<>(this);
			// Storing the callback lets stopBtLeScan stop this exact scan; the next start replaces
			// it.
			BeaconScanCallback callback = scanCallback = new BeaconScanCallback(scanRecordHandler);

			if (bluetoothAdapter != null) {
				// The null filter list means every advertisement reaches the callback.
				bluetoothAdapter.getBluetoothLeScanner().startScan(null, scanSettings, callback);
			} else {
				Logger.tree.debug("Cannot scan as bluetooth adapter null");
			}
		} else {
			Logger.tree.debug("Cannot scan as no beacon uuid defined in app config");
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		Logger.tree.debug("onStartCommand() intent: %s", intent);

		// Reloads config and durations on every start command, then replaces any pending start
		// with one that runs right away.
		loadConfig();

		nextWakeTime = System.currentTimeMillis(); // When service started we want to resume any scans immediately
		handler.removeMessages(1);
		handler.sendMessage(Message.obtain(handler, 1));

		// START_REDELIVER_INTENT asks the system to recreate the service and redeliver the last
		// intent if the process is killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		Logger.tree.debug("onDestroy");

		// Pending start messages are removed and the stop message is sent here.
		handler.removeMessages(1);
		// Queued rather than called, so the scan stops when the looper next runs instead of inside
		// onDestroy.
		handler.sendMessage(Message.obtain(handler, 2));

		synchronized (timerLock) {
			if (scanTimer != null) {
				scanTimer.cancel();
				scanTimer = null;
			}
		}

		try {
			getApplicationContext().unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			Logger.tree.warnException(e, "Exception when Uregistering receiver");
		}

	}

	/**
	 * Pulls the config, the SDK and the two durations from the application. If getApplication
	 * returns null it does nothing, leaving earlier values in place.
	 */
	public final void loadConfig() {
		Context context = getApplication();
		if (context != null) {

			WhiteLabelApplication app = (WhiteLabelApplication) context;

			appConfig = app.config; // If null, there will be problems...

			sdk = app.sdk;

			scanIntervalMs = context.getResources().getInteger(R.integer.beacon_scan_interval_ms);

			scanTimeMs = context.getResources().getInteger(R.integer.beacon_scan_time_ms);
		}
	}

	public final String getDwellMinutes(Beacon beacon) {
		// Whole minutes since entry, truncated: an entry made 150,000 ms ago gives 150000 / 60000
		// = 2. An entry must exist for the beacon; reportExit checks for one first.
		return String.valueOf((System.currentTimeMillis() - zoneEntries.get(beacon.getUuid() + beacon.getMajor() + ":" + beacon.getMinor()).enteredAt) / 60000);
	}

	public final boolean isOutsideZone(Beacon beacon) {
		return zoneEntries.get(beacon.getUuid() + beacon.getMajor() + ":" + beacon.getMinor()) == null;
	}

	public final void reportExit(Beacon beacon) {
		// Returns early when no zone was entered, so an exit is reported only for a zone that has
		// a recorded entry.
		if (zoneEntries.get(beacon.getUuid() + beacon.getMajor() + ":" + beacon.getMinor()) == null) {
			return;
		}
		Logger.tree.debug("User exits a zone");
		DwellTime.Builder dwellTimeBuilder = new DwellTime.Builder();
		dwellTimeBuilder.setUuid(beacon.getUuid());
		dwellTimeBuilder.setMajor(beacon.getMajor());
		dwellTimeBuilder.setMinor(beacon.getMinor());
		dwellTimeBuilder.setEventType("EXIT");
		dwellTimeBuilder.setMinutes(getDwellMinutes(beacon));
		Logger.tree.debug("Dwell time = " + getDwellMinutes(beacon));
		// The minutes are computed before the entry is removed, because getDwellMinutes reads that
		// entry.
		zoneEntries.remove(beacon.getUuid() + beacon.getMajor() + ":" + beacon.getMinor());
		lastSeenBeacons.remove(beacon.getUuid() + beacon.getMajor() + ":" + beacon.getMinor());
		DwellTime dwellTime = dwellTimeBuilder.build();
		sdk.reportDwellTime(dwellSource, dwellTime);
	}

	/**
	 * Returned from onBind, so a bound caller in the same process can reach the service instance
	 * directly.
	 */
	public final class LocalBinder extends Binder {
		public final BeaconScanningService serviceRef = BeaconScanningService.this;
	}

	/**
	 * Records the foreground state, then either requests a start, which does nothing while already
	 * scanning, or stops the current scan. The new state sets the scan mode at the next start.
	 */
	public final void setScanningEnabled(final boolean foreground) {
		Logger.tree.debug("Beacon scanner app in foreground:" + foreground);

		this.inForeground = foreground;

		if (handler != null) {
			if (foreground) {
				handler.sendMessage(Message.obtain(handler, 1));
			} else {
				// Clearing queued stops before sending one leaves a single stop. Pending starts
				// are kept, so scanning resumes at the scheduled time.
				handler.removeMessages(2);
				handler.sendMessage(Message.obtain(handler, 2));
			}
		}
	}



	public final void setActivity(WhiteLabelMainActivity mainActivity) {
		this.activityRef = new WeakReference<>(mainActivity);
	}
}
