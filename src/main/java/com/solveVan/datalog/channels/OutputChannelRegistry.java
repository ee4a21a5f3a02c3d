/*
 * Builds the ordered list of output channels that turn bytes of a data buffer into named engine
 * values, one list per firmware name, and keeps each list in a map until reset clears it.
 * loadChannels picks a layout by matching the firmware name against fixed prefixes. It reads
 * units, oxygen-sensor type, cylinder count and GPS switches from the ChannelSettings. It then
 * appends adapter channels when the connection manager's device adapter is enabled, and GPS
 * channels when GPS is active. Callers reach one shared registry through getInstance, and the
 * private static helpers each build the same channels as one branch or step of loadChannels,
 * appending to the list passed in and returning it.
 */
package com.solveVan.datalog.channels;

import com.solveVan.android.adapter.AdapterLogger;
import com.solveVan.android.channels.AccelForceChannel;
import com.solveVan.android.channels.AltitudeChannel;
import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.channels.ChannelSettings;
import com.solveVan.android.channels.HeadingChannel;
import com.solveVan.android.channels.LateralForceChannel;
import com.solveVan.android.channels.LatitudeChannel;
import com.solveVan.android.channels.LongitudeChannel;
import com.solveVan.android.channels.ScaledChannel;
import com.solveVan.android.channels.SpeedChannel;
import com.solveVan.android.channels.TurnForceChannel;
import com.solveVan.android.device.DeviceSignatures;
import com.solveVan.android.firmware.FirmwareInfo;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.shadowdash.ConnectionManager2;

import java.util.HashMap;
import java.util.Map;

public final class OutputChannelRegistry {
    /**
     * Set on the first getInstance call and never cleared, so every later call returns the same
     * registry and therefore the same cache.
     */
    private static OutputChannelRegistry instance = null;
    /**
     * Maps a firmware name to the list built for it; the stored value is the very object
     * loadChannels returns, so anything a caller adds to or removes from that list also shows up
     * on later calls for the same name.
     */
    private Map<String, ChannelList> cache = new HashMap<String, ChannelList>();

    /**
     * Appends the four channels that read from the connection manager's device adapter, in the
     * same order as loadChannels, but without the isEnabled check that loadChannels makes first.
     */
    private static ChannelList addCommonChannels(ChannelList channels) {
        AdapterLogger adapter = ConnectionManager2.getInstance().getDeviceAdapter();
        channels.add(new AccelForceChannel(adapter));
        channels.add(new LateralForceChannel(adapter));
        channels.add(new TurnForceChannel(adapter));
        channels.add(new HeadingChannel(adapter));
        return channels;
    }

    /**
     * Appends the same speed and position channels as loadChannels, but without checking
     * GpsLocationMonitor.isGpsActive first.
     */
    private static ChannelList addOptionalChannels(ChannelList channels, ChannelSettings config) {
        if (config.isGpsSpeedEnabled()) {
            if (config.getSpeedUnits().equals("MPH")) {
                channels.add(new SpeedChannel(SpeedChannel.MPH));
            } else {
                channels.add(new SpeedChannel(SpeedChannel.KMH));
            }
        }

        if (config.isGpsPositionEnabled()) {
            channels.add(new LatitudeChannel());
            channels.add(new LongitudeChannel());
            channels.add(new AltitudeChannel());
        }

        return channels;
    }

    /**
     * Builds the same channels as the MS2, MSII and MS3 branch of loadChannels, adding offset to
     * every position argument; with offset 10, RPM reads from 16 and EGO Volts from 84.
     */
    private static ChannelList addBaseChannels(ChannelList channels, ChannelSettings config, int offset) {
        channels.add(new ScaledChannel("RPM", 1.0F, 0.0F, offset + 6, 2, "RPM", 0));
        channels.add(new ScaledChannel("MAP", 0.1F, 0.0F, offset + 18, 2, "kPa", 1));
        if (config.getEgoType().equals("NARROW_BAND_EGO")) {
            channels.add(new ScaledChannel("EGO Volts", 0.01F, 0.0F, offset + 74, 2, "V", 3));
        } else if (config.getEgoType().equals("LAMBDA")) {
            // With factor 0.0068, raw 147 reads about 1.00.
            channels.add(new ScaledChannel("Lambda", 0.0068F, 0.0F, offset + 28, 2, "", 3));
            channels.add(new ScaledChannel("Lambda Trgt", 0.0068F, 0.0F, offset + 12, 1, ":1", 3));
        } else {
            channels.add(new ScaledChannel("AFR", 0.1F, 0.0F, offset + 28, 2, ":1", 1));
            channels.add(new ScaledChannel("AFR Target", 0.1F, 0.0F, offset + 12, 1, ":1", 1));
        }

        ScaledChannel ignAdv = new ScaledChannel("Ign Adv", 0.1F, 0.0F, offset + 8, 2, "°", 1);
        // In this layout only Ign Adv, tpsDOT and mapDOT are marked signed before being added.
        ignAdv.setSigned();
        channels.add(ignAdv);
        channels.add(new ScaledChannel("Seconds", 1.0F, 0.0F, offset + 0, 2, "s", 0));
        channels.add(new ScaledChannel("Pulsewidth", 0.001F, 0.0F, offset + 2, 2, "ms", 2));
        channels.add(new ScaledChannel("TPS", 0.1F, 0.0F, offset + 24, 2, "%", 1));
        if (config.getTemperatureUnits() != null && config.getTemperatureUnits().equals("CELSIUS")) {
            channels.add(new ScaledChannel("MAT", 0.05555F, -320.0F, offset + 20, 2, "°C", 1));
            channels.add(new ScaledChannel("Coolant", 0.05555F, -320.0F, offset + 22, 2, "°C", 1));
        } else {
            channels.add(new ScaledChannel("MAT", 0.1F, 0.0F, offset + 20, 2, "°F", 1));
            channels.add(new ScaledChannel("Coolant", 0.1F, 0.0F, offset + 22, 2, "°F", 1));
        }

        channels.add(new ScaledChannel("EGO Corr", 0.1F, 0.0F, offset + 34, 2, "%", 0));
        channels.add(new ScaledChannel("Battery", 0.1F, 0.0F, offset + 26, 2, "v", 1));
        ScaledChannel tpsDot = new ScaledChannel("tpsDOT", 0.1F, 0.0F, offset + 58, 2, "%/s", 1);
        tpsDot.setSigned();
        channels.add(tpsDot);
        ScaledChannel mapdot = new ScaledChannel("mapDOT", 1.0F, 0.0F, offset + 60, 2, "%/s", 0);
        mapdot.setSigned();
        channels.add(mapdot);
        return channels;
    }

    /**
     * Builds the channel list for a firmware name once and caches it; later calls with the same
     * name return the cached list, so changes to settings such as units, lambda type or GPS take
     * effect only after reset.
     */
    public final ChannelList loadChannels(String firmware, ChannelSettings config, boolean useOffset) {
        // The cache key is the firmware name alone, so useOffset and config are not part of the
        // key and a second call with different values gets the first list.
        ChannelList channels = this.cache.get(firmware);
        // On a miss, the name is tested in a fixed order and the first match wins: MS1, MSExtra or
        // MSnS-extra take the last layout, MS/Extra or ArchAngel-Gabriel the one before it, then
        // an exact DeviceSignatures.DEFAULT_FIRMWARE match, then MS2, MSII or MS3, then
        // Monsterfirmware, and anything else gets no engine channels. A null firmware passes the
        // map lookup but throws NullPointerException at the first startsWith.
        if (channels == null) {
            channels = new ChannelList();
            if (!firmware.startsWith("MS1") && !firmware.startsWith("MSExtra") && !firmware.startsWith("MSnS-extra")) {
                if (!firmware.startsWith("MS/Extra") && !firmware.startsWith("ArchAngel-Gabriel")) {
                    if (firmware.equals(DeviceSignatures.DEFAULT_FIRMWARE)) {
                        // One-byte channels at fixed positions; RPM is stored in hundreds, so raw
                        // 30 reads 3000 rpm, and Battery raw 102 reads about 12.0 V.
                        channels.add(new ScaledChannel("RPM", 100.0F, 0.0F, 13, 1, "rpm", 0));
                        // Raw 255 reads about 5.00 V with factor 0.019608.
                        channels.add(new ScaledChannel("EGO Volt", 0.019608F, 0.0F, 9, 1, "V", 3));
                        channels.add(new ScaledChannel("Pulsewidth", 0.1F, 0.0F, 14, 1, "ms", 1));
                        channels.add(new ScaledChannel("EGO Corr", 1.0F, 0.0F, 10, 1, "%", 0));
                        channels.add(new ScaledChannel("SecL", 1.0F, 0.0F, 0, 1, "s", 0));
                        channels.add(new ScaledChannel("Battery", 0.11765F, 0.0F, 8, 1, "V", 1));
                        channels.add(new ScaledChannel("AccelE", 1.0F, 0.0F, 15, 1, "mS", 1));
                        channels.add(new ScaledChannel("tpsADC", 1.0F, 0.0F, 7, 1, "mS", 0));
                        channels.add(new ScaledChannel("veCurr", 1.0F, 0.0F, 18, 1, "%", 0));
                        channels.add(new ScaledChannel("WarmupE", 1.0F, 0.0F, 12, 1, "%", 0));
                        channels.add(new ScaledChannel("GammaE", 1.0F, 0.0F, 17, 1, "%", 0));
                        // Stored before the adapter and GPS channels are appended further down;
                        // since the map holds this same list object, those later additions still
                        // appear in the cached entry.
                        this.cache.put(firmware, channels);
                    } else if (!firmware.startsWith("MS2") && !firmware.startsWith("MSII") && !firmware.startsWith("MS3")) {
                        if (firmware.startsWith("Monsterfirmware")) {
                            // Two-byte channels at fixed positions with no offset, unlike the MS2
                            // family branch; RPM is read with factor 1, so raw 3000 reads 3000.
                            channels.add(new ScaledChannel("RPM", 1.0F, 0.0F, 6, 2, "RPM", 0));
                            channels.add(new ScaledChannel("MAP", 0.1F, 0.0F, 18, 2, "kPa", 1));
                            // The ego type has no null check, so a null value throws
                            // NullPointerException. Any value other than these two exact,
                            // case-sensitive strings selects the AFR channels.
                            if (config.getEgoType().equals("NARROW_BAND_EGO")) {
                                channels.add(new ScaledChannel("EGO Volts", 0.01F, 0.0F, 74, 2, "V", 3));
                            } else if (config.getEgoType().equals("LAMBDA")) {
                                channels.add(new ScaledChannel("Lambda", 0.0068F, 0.0F, 28, 2, "", 3));
                                // Only this branch adds a second sensor channel at position 30
                                // beside the first at 28, in both LAMBDA and AFR modes.
                                channels.add(new ScaledChannel("Lambda2", 0.0068F, 0.0F, 30, 2, "", 3));
                                channels.add(new ScaledChannel("Lambda Trgt", 0.0068F, 0.0F, 12, 1, ":1", 3));
                            } else {
                                channels.add(new ScaledChannel("AFR", 0.1F, 0.0F, 28, 2, ":1", 1));
                                channels.add(new ScaledChannel("AFR2", 0.1F, 0.0F, 30, 2, ":1", 1));
                                channels.add(new ScaledChannel("AFR Target", 0.1F, 0.0F, 12, 1, ":1", 1));
                            }

                            ScaledChannel ignAdv = new ScaledChannel("Ign Adv", 0.1F, 0.0F, 8, 2, "°", 1);
                            ignAdv.setSigned();
                            channels.add(ignAdv);
                            channels.add(new ScaledChannel("Seconds", 1.0F, 0.0F, 0, 2, "s", 0));
                            // PW1 and PW2 use factor 0.001 and three decimals, so raw 1500 reads
                            // 1.500 ms.
                            channels.add(new ScaledChannel("PW1", 0.001F, 0.0F, 2, 2, "ms", 3));
                            channels.add(new ScaledChannel("PW2", 0.001F, 0.0F, 4, 2, "ms", 3));
                            channels.add(new ScaledChannel("TPS", 0.1F, 0.0F, 24, 2, "%", 1));
                            // A null temperature unit falls back to Fahrenheit. Celsius uses
                            // (raw - 320)*0.05555, the same as (raw/10 - 32)*5/9, so raw 1000 reads
                            // 100 °F or about 37.8 °C.
                            if (config.getTemperatureUnits() != null && config.getTemperatureUnits().equals("CELSIUS")) {
                                channels.add(new ScaledChannel("MAT", 0.05555F, -320.0F, 20, 2, "°C", 1));
                                channels.add(new ScaledChannel("Coolant", 0.05555F, -320.0F, 22, 2, "°C", 1));
                            } else {
                                channels.add(new ScaledChannel("MAT", 0.1F, 0.0F, 20, 2, "°F", 1));
                                channels.add(new ScaledChannel("Coolant", 0.1F, 0.0F, 22, 2, "°F", 1));
                            }

                            channels.add(new ScaledChannel("EGO Corr", 0.1F, 0.0F, 34, 2, "%", 0));
                            channels.add(new ScaledChannel("Battery", 0.1F, 0.0F, 26, 2, "v", 1));
                            ScaledChannel tpsDot = new ScaledChannel("tpsDOT", 0.1F, 0.0F, 58, 2, "%/s", 1);
                            tpsDot.setSigned();
                            channels.add(tpsDot);
                            ScaledChannel mapdot = new ScaledChannel("mapDOT", 1.0F, 0.0F, 60, 2, "%/s", 0);
                            mapdot.setSigned();
                            channels.add(mapdot);
                            this.cache.put(firmware, channels);
                        } else {
                            // An unknown firmware name still caches an empty list that then gets
                            // only adapter and GPS channels.
                            this.cache.put(firmware, channels);
                        }
                    } else {
                        // When useOffset is false, every position below is used as written;
                        // otherwise the shift from FirmwareInfo is added to each one, so an offset
                        // of 10 moves RPM from 6 to 16 and Seconds from 0 to 10.
                        int offset = 0;
                        if (useOffset) {
                            offset = FirmwareInfo.getOutputChannelOffset(firmware);
                        }

                        channels.add(new ScaledChannel("RPM", 1.0F, 0.0F, offset + 6, 2, "RPM", 0));
                        channels.add(new ScaledChannel("MAP", 0.1F, 0.0F, offset + 18, 2, "kPa", 1));
                        // Same ego-type choice as the Monsterfirmware branch, with the same null
                        // behaviour, but without the second sensor channel at 30.
                        if (config.getEgoType().equals("NARROW_BAND_EGO")) {
                            channels.add(new ScaledChannel("EGO Volts", 0.01F, 0.0F, offset + 74, 2, "V", 3));
                        } else if (config.getEgoType().equals("LAMBDA")) {
                            channels.add(new ScaledChannel("Lambda", 0.0068F, 0.0F, offset + 28, 2, "", 3));
                            channels.add(new ScaledChannel("Lambda Trgt", 0.0068F, 0.0F, offset + 12, 1, ":1", 3));
                        } else {
                            channels.add(new ScaledChannel("AFR", 0.1F, 0.0F, offset + 28, 2, ":1", 1));
                            channels.add(new ScaledChannel("AFR Target", 0.1F, 0.0F, offset + 12, 1, ":1", 1));
                        }

                        ScaledChannel ignAdv2 = new ScaledChannel("Ign Adv", 0.1F, 0.0F, offset + 8, 2, "°", 1);
                        ignAdv2.setSigned();
                        channels.add(ignAdv2);
                        channels.add(new ScaledChannel("Seconds", 1.0F, 0.0F, offset + 0, 2, "s", 0));
                        channels.add(new ScaledChannel("Pulsewidth", 0.001F, 0.0F, offset + 2, 2, "ms", 2));
                        channels.add(new ScaledChannel("TPS", 0.1F, 0.0F, offset + 24, 2, "%", 1));
                        if (config.getTemperatureUnits() != null && config.getTemperatureUnits().equals("CELSIUS")) {
                            channels.add(new ScaledChannel("MAT", 0.05555F, -320.0F, offset + 20, 2, "°C", 1));
                            channels.add(new ScaledChannel("Coolant", 0.05555F, -320.0F, offset + 22, 2, "°C", 1));
                        } else {
                            channels.add(new ScaledChannel("MAT", 0.1F, 0.0F, offset + 20, 2, "°F", 1));
                            channels.add(new ScaledChannel("Coolant", 0.1F, 0.0F, offset + 22, 2, "°F", 1));
                        }

                        channels.add(new ScaledChannel("EGO Corr", 0.1F, 0.0F, offset + 34, 2, "%", 0));
                        // Battery here is two bytes with factor 0.1, so raw 125 reads 12.5.
                        channels.add(new ScaledChannel("Battery", 0.1F, 0.0F, offset + 26, 2, "v", 1));
                        ScaledChannel tpsDot2 = new ScaledChannel("tpsDOT", 0.1F, 0.0F, offset + 58, 2, "%/s", 1);
                        tpsDot2.setSigned();
                        channels.add(tpsDot2);
                        ScaledChannel mapdot2 = new ScaledChannel("mapDOT", 1.0F, 0.0F, offset + 60, 2, "%/s", 0);
                        mapdot2.setSigned();
                        channels.add(mapdot2);
                        this.cache.put(firmware, channels);
                    }
                } else {
                    ScaledChannel iTimeX;
                    // With a positive cylinder count, RpmChannel computes RPM from a two-byte
                    // interval at 24 and an extra byte at 39 instead of reading it directly. A
                    // count of zero or less falls back to the one-byte RPM in hundreds at 13,
                    // which also keeps RpmChannel from dividing by a zero pulse count.
                    if (config.getCylinderCount() > 0) {
                        ScaledChannel iTime = new ScaledChannel("iTime", 1.0F, 0.0F, 24, 2, "s", 0);
                        iTimeX = new ScaledChannel("iTimeX", 1.0F, 0.0F, 39, 1, "s", 0);
                        // This RpmChannel is cached with the list, so its smoothing state carries
                        // across every loadChannels call for this firmware until reset.
                        channels.add(new RpmChannel(iTime, iTimeX, config.getCylinderCount(), config.isTwoStroke()));
                    } else {
                        channels.add(new ScaledChannel("RPM", 100.0F, 0.0F, 13, 1, "rpm", 0));
                    }

                    channels.add(new ScaledChannel("EGO Volt", 0.019608F, 0.0F, 9, 1, "V", 3));
                    // Unlike the MS1 layout, Pulsewidth is two bytes with factor 0.001; Spark Adv
                    // sits two positions later, and AccelEnrich, veCurr and GammaE one position
                    // later.
                    channels.add(new ScaledChannel("Pulsewidth", 0.001F, 0.0F, 14, 2, "ms", 2));
                    channels.add(new ScaledChannel("EGO Corr", 1.0F, 0.0F, 10, 1, "%", 0));
                    // Spark Adv is (raw - 28.41)*0.352, so raw 100 reads about 25.2 degrees.
                    channels.add(new ScaledChannel("Spark Adv", 0.352F, -28.41F, 26, 1, "°", 1));
                    channels.add(new ScaledChannel("SecL", 1.0F, 0.0F, 0, 1, "s", 0));
                    channels.add(new ScaledChannel("Battery", 0.11765F, 0.0F, 8, 1, "V", 1));
                    channels.add(new ScaledChannel("AccelEnrich", 1.0F, 0.0F, 16, 1, "mS", 1));
                    channels.add(new ScaledChannel("tpsADC", 1.0F, 0.0F, 7, 1, "mS", 0));
                    channels.add(new ScaledChannel("veCurr", 1.0F, 0.0F, 19, 1, "%", 0));
                    channels.add(new ScaledChannel("WarmupE", 1.0F, 0.0F, 12, 1, "%", 0));
                    channels.add(new ScaledChannel("GammaE", 1.0F, 0.0F, 18, 1, "%", 0));
                    this.cache.put(firmware, channels);
                }
            } else {
                ScaledChannel iTime;
                if (config.getCylinderCount() > 0) {
                    // Same RpmChannel choice as the MS/Extra branch, with the interval at 22 and
                    // the extra byte at 37.
                    iTime = new ScaledChannel("iTime", 1.0F, 0.0F, 22, 2, "s", 0);
                    ScaledChannel iTimeX = new ScaledChannel("iTimeX", 1.0F, 0.0F, 37, 1, "s", 0);
                    channels.add(new RpmChannel(iTime, iTimeX, config.getCylinderCount(), config.isTwoStroke()));
                } else {
                    channels.add(new ScaledChannel("RPM", 100.0F, 0.0F, 13, 1, "rpm", 0));
                }

                channels.add(new ScaledChannel("EGO Volt", 0.019608F, 0.0F, 9, 1, "V", 3));
                // Pulsewidth1 is one byte with factor 0.1, so raw 15 reads 1.5 ms.
                channels.add(new ScaledChannel("Pulsewidth1", 0.1F, 0.0F, 14, 1, "ms", 1));
                channels.add(new ScaledChannel("EGO Corr", 1.0F, 0.0F, 10, 1, "%", 0));
                channels.add(new ScaledChannel("Spark Adv", 0.352F, -28.41F, 24, 1, "°", 1));
                channels.add(new ScaledChannel("SecL", 1.0F, 0.0F, 0, 1, "s", 0));
                channels.add(new ScaledChannel("Battery", 0.11765F, 0.0F, 8, 1, "V", 1));
                channels.add(new ScaledChannel("AccelEnrich", 1.0F, 0.0F, 15, 1, "mS", 1));
                channels.add(new ScaledChannel("tpsADC", 1.0F, 0.0F, 7, 1, "mS", 0));
                channels.add(new ScaledChannel("veCurr", 1.0F, 0.0F, 18, 1, "%", 0));
                channels.add(new ScaledChannel("WarmupE", 1.0F, 0.0F, 12, 1, "%", 0));
                channels.add(new ScaledChannel("GammaE", 1.0F, 0.0F, 17, 1, "%", 0));
                this.cache.put(firmware, channels);
            }

            // Adapter and GPS channels are added only when the list is first built, so enabling
            // them later needs reset.
            if (ConnectionManager2.getInstance().getDeviceAdapter().isEnabled()) {
                // The adapter is fetched again after the isEnabled check, and all four channels
                // share that one adapter object.
                AdapterLogger adapter = ConnectionManager2.getInstance().getDeviceAdapter();
                channels.add(new AccelForceChannel(adapter));
                channels.add(new LateralForceChannel(adapter));
                channels.add(new TurnForceChannel(adapter));
                channels.add(new HeadingChannel(adapter));
            }

            // The GPS channels need GPS to be active at the first build. Any speed-units value
            // other than exactly MPH, such as mph, gives KMH, and a null speed-units value throws
            // NullPointerException when speed is enabled.
            if (GpsLocationMonitor.isGpsActive()) {
                if (config.isGpsSpeedEnabled()) {
                    if (config.getSpeedUnits().equals("MPH")) {
                        channels.add(new SpeedChannel(SpeedChannel.MPH));
                    } else {
                        channels.add(new SpeedChannel(SpeedChannel.KMH));
                    }
                }

                if (config.isGpsPositionEnabled()) {
                    channels.add(new LatitudeChannel());
                    channels.add(new LongitudeChannel());
                    channels.add(new AltitudeChannel());
                }
            }
        }

        // On a hit, this is the same object handed out before, including any adapter or GPS
        // channels appended on the first build, and no settings or device state are read.
        return channels;
    }

    /**
     * Creates the registry on the first call and returns that object afterwards, so all callers
     * share one cache.
     */
    public static OutputChannelRegistry getInstance() {
        if (instance == null) {
            instance = new OutputChannelRegistry();
        }

        return instance;
    }

    /**
     * Builds the same one-byte layout as the DEFAULT_FIRMWARE branch of loadChannels, reading no
     * settings.
     */
    private static ChannelList addBasicChannels(ChannelList channels) {
        channels.add(new ScaledChannel("RPM", 100.0F, 0.0F, 13, 1, "rpm", 0));
        channels.add(new ScaledChannel("EGO Volt", 0.019608F, 0.0F, 9, 1, "V", 3));
        channels.add(new ScaledChannel("Pulsewidth", 0.1F, 0.0F, 14, 1, "ms", 1));
        channels.add(new ScaledChannel("EGO Corr", 1.0F, 0.0F, 10, 1, "%", 0));
        channels.add(new ScaledChannel("SecL", 1.0F, 0.0F, 0, 1, "s", 0));
        channels.add(new ScaledChannel("Battery", 0.11765F, 0.0F, 8, 1, "V", 1));
        channels.add(new ScaledChannel("AccelE", 1.0F, 0.0F, 15, 1, "mS", 1));
        channels.add(new ScaledChannel("tpsADC", 1.0F, 0.0F, 7, 1, "mS", 0));
        channels.add(new ScaledChannel("veCurr", 1.0F, 0.0F, 18, 1, "%", 0));
        channels.add(new ScaledChannel("WarmupE", 1.0F, 0.0F, 12, 1, "%", 0));
        channels.add(new ScaledChannel("GammaE", 1.0F, 0.0F, 17, 1, "%", 0));
        return channels;
    }

    /**
     * Builds the same layout as the MS1, MSExtra and MSnS-extra branch of loadChannels, including
     * the RpmChannel choice on cylinder count with the interval at 22 and the extra byte at 37.
     */
    private static ChannelList addSparkChannels(ChannelList channels, ChannelSettings config) {
        ScaledChannel iTime;
        ScaledChannel iTimeX;
        if (config.getCylinderCount() > 0) {
            iTime = new ScaledChannel("iTime", 1.0F, 0.0F, 22, 2, "s", 0);
            iTimeX = new ScaledChannel("iTimeX", 1.0F, 0.0F, 37, 1, "s", 0);
            channels.add(new RpmChannel(iTime, iTimeX, config.getCylinderCount(), config.isTwoStroke()));
        } else {
            channels.add(new ScaledChannel("RPM", 100.0F, 0.0F, 13, 1, "rpm", 0));
        }

        channels.add(new ScaledChannel("EGO Volt", 0.019608F, 0.0F, 9, 1, "V", 3));
        channels.add(new ScaledChannel("Pulsewidth1", 0.1F, 0.0F, 14, 1, "ms", 1));
        channels.add(new ScaledChannel("EGO Corr", 1.0F, 0.0F, 10, 1, "%", 0));
        channels.add(new ScaledChannel("Spark Adv", 0.352F, -28.41F, 24, 1, "°", 1));
        channels.add(new ScaledChannel("SecL", 1.0F, 0.0F, 0, 1, "s", 0));
        channels.add(new ScaledChannel("Battery", 0.11765F, 0.0F, 8, 1, "V", 1));
        channels.add(new ScaledChannel("AccelEnrich", 1.0F, 0.0F, 15, 1, "mS", 1));
        channels.add(new ScaledChannel("tpsADC", 1.0F, 0.0F, 7, 1, "mS", 0));
        channels.add(new ScaledChannel("veCurr", 1.0F, 0.0F, 18, 1, "%", 0));
        channels.add(new ScaledChannel("WarmupE", 1.0F, 0.0F, 12, 1, "%", 0));
        channels.add(new ScaledChannel("GammaE", 1.0F, 0.0F, 17, 1, "%", 0));
        return channels;
    }

    /**
     * Builds the MS/Extra and ArchAngel-Gabriel layout of loadChannels, with the interval at 24,
     * the extra byte at 39 and a two-byte Pulsewidth.
     */
    private static ChannelList addSparkChannelsAlt(ChannelList channels, ChannelSettings config) {
        ScaledChannel iTime;
        ScaledChannel iTimeX;
        if (config.getCylinderCount() > 0) {
            iTime = new ScaledChannel("iTime", 1.0F, 0.0F, 24, 2, "s", 0);
            iTimeX = new ScaledChannel("iTimeX", 1.0F, 0.0F, 39, 1, "s", 0);
            channels.add(new RpmChannel(iTime, iTimeX, config.getCylinderCount(), config.isTwoStroke()));
        } else {
            channels.add(new ScaledChannel("RPM", 100.0F, 0.0F, 13, 1, "rpm", 0));
        }

        channels.add(new ScaledChannel("EGO Volt", 0.019608F, 0.0F, 9, 1, "V", 3));
        channels.add(new ScaledChannel("Pulsewidth", 0.001F, 0.0F, 14, 2, "ms", 2));
        channels.add(new ScaledChannel("EGO Corr", 1.0F, 0.0F, 10, 1, "%", 0));
        channels.add(new ScaledChannel("Spark Adv", 0.352F, -28.41F, 26, 1, "°", 1));
        channels.add(new ScaledChannel("SecL", 1.0F, 0.0F, 0, 1, "s", 0));
        channels.add(new ScaledChannel("Battery", 0.11765F, 0.0F, 8, 1, "V", 1));
        channels.add(new ScaledChannel("AccelEnrich", 1.0F, 0.0F, 16, 1, "mS", 1));
        channels.add(new ScaledChannel("tpsADC", 1.0F, 0.0F, 7, 1, "mS", 0));
        channels.add(new ScaledChannel("veCurr", 1.0F, 0.0F, 19, 1, "%", 0));
        channels.add(new ScaledChannel("WarmupE", 1.0F, 0.0F, 12, 1, "%", 0));
        channels.add(new ScaledChannel("GammaE", 1.0F, 0.0F, 18, 1, "%", 0));
        return channels;
    }

    /**
     * Builds the Monsterfirmware layout of loadChannels, including the second sensor channel at 30
     * and the separate PW1 and PW2 channels.
     */
    private static ChannelList addMonsterChannels(ChannelList channels, ChannelSettings config) {
        channels.add(new ScaledChannel("RPM", 1.0F, 0.0F, 6, 2, "RPM", 0));
        channels.add(new ScaledChannel("MAP", 0.1F, 0.0F, 18, 2, "kPa", 1));
        if (config.getEgoType().equals("NARROW_BAND_EGO")) {
            channels.add(new ScaledChannel("EGO Volts", 0.01F, 0.0F, 74, 2, "V", 3));
        } else if (config.getEgoType().equals("LAMBDA")) {
            channels.add(new ScaledChannel("Lambda", 0.0068F, 0.0F, 28, 2, "", 3));
            channels.add(new ScaledChannel("Lambda2", 0.0068F, 0.0F, 30, 2, "", 3));
            channels.add(new ScaledChannel("Lambda Trgt", 0.0068F, 0.0F, 12, 1, ":1", 3));
        } else {
            channels.add(new ScaledChannel("AFR", 0.1F, 0.0F, 28, 2, ":1", 1));
            channels.add(new ScaledChannel("AFR2", 0.1F, 0.0F, 30, 2, ":1", 1));
            channels.add(new ScaledChannel("AFR Target", 0.1F, 0.0F, 12, 1, ":1", 1));
        }

        ScaledChannel ignAdv = new ScaledChannel("Ign Adv", 0.1F, 0.0F, 8, 2, "°", 1);
        ignAdv.setSigned();
        channels.add(ignAdv);
        channels.add(new ScaledChannel("Seconds", 1.0F, 0.0F, 0, 2, "s", 0));
        channels.add(new ScaledChannel("PW1", 0.001F, 0.0F, 2, 2, "ms", 3));
        channels.add(new ScaledChannel("PW2", 0.001F, 0.0F, 4, 2, "ms", 3));
        channels.add(new ScaledChannel("TPS", 0.1F, 0.0F, 24, 2, "%", 1));
        if (config.getTemperatureUnits() != null && config.getTemperatureUnits().equals("CELSIUS")) {
            channels.add(new ScaledChannel("MAT", 0.05555F, -320.0F, 20, 2, "°C", 1));
            channels.add(new ScaledChannel("Coolant", 0.05555F, -320.0F, 22, 2, "°C", 1));
        } else {
            channels.add(new ScaledChannel("MAT", 0.1F, 0.0F, 20, 2, "°F", 1));
            channels.add(new ScaledChannel("Coolant", 0.1F, 0.0F, 22, 2, "°F", 1));
        }

        channels.add(new ScaledChannel("EGO Corr", 0.1F, 0.0F, 34, 2, "%", 0));
        channels.add(new ScaledChannel("Battery", 0.1F, 0.0F, 26, 2, "v", 1));
        ScaledChannel tpsDot = new ScaledChannel("tpsDOT", 0.1F, 0.0F, 58, 2, "%/s", 1);
        tpsDot.setSigned();
        channels.add(tpsDot);
        ScaledChannel mapDot = new ScaledChannel("mapDOT", 1.0F, 0.0F, 60, 2, "%/s", 0);
        mapDot.setSigned();
        channels.add(mapDot);
        return channels;
    }

    /**
     * Empties the cache, so the next loadChannels call for any firmware rebuilds its list from the
     * current settings, adapter and GPS state. Lists already returned keep their channels, and
     * each rebuild creates new RpmChannel objects whose smoothing starts from zero.
     */
    public final void reset() {
        this.cache.clear();
    }
}
