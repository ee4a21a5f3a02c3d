/*
 * Builds the lists of output channels: forces and enhanced heading from the adapter logger, and
 * speed, position, heading, accuracy and fix data from the internal GPS. Each channel gets a
 * ValueSource that supplies its value, a name, a unit label, a digit count and a scale. It is then
 * initialized and appended, so list order follows the code. Either method returns an empty list,
 * not null, when its device is unavailable, and a new channel should follow the same
 * set-then-initialize-then-add pattern.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.adapter.AdapterLogger;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.data.output.DataType;
import com.solveVan.data.output.OutputChannel;

import java.util.ArrayList;
import java.util.List;

public final class SensorChannelFactory {
    public SensorChannelFactory() {
    }

    /**
     * Builds seven channels in this order: XForce, YForce, ZForce, AccelForce, TurnForce,
     * LateralForce, HeadingEnhanced. It does so only if the adapter logger reports itself
     * available, and that check happens once here, not on each read.
     */
    public static List buildForceChannels() {
        List defs = new ArrayList();
        AdapterLogger adp = ConnectionManager2.getInstance().getAdapterLogger();
        if (adp.isAvailable()) {
            OutputChannel cd = new OutputChannel();
            cd.setSource(new XForceSource());
            cd.setName("XForce");
            cd.setUnits("g");
            // The g channels pair 3 digits with a scale of 0.0001, one decade finer than the digit
            // count; keep the pair together when copying this block.
            cd.setDigits((byte)3);
            cd.setScale(0.0001F);
            cd.initialize();
            defs.add(cd);
            OutputChannel cd1 = new OutputChannel();
            cd1.setSource(new YForceSource());
            cd1.setName("YForce");
            cd1.setUnits("g");
            cd1.setDigits((byte)3);
            cd1.setScale(0.0001F);
            cd1.initialize();
            defs.add(cd1);
            OutputChannel cd2 = new OutputChannel();
            cd2.setSource(new ZForceSource());
            cd2.setName("ZForce");
            cd2.setUnits("g");
            cd2.setDigits((byte)3);
            cd2.setScale(0.0001F);
            cd2.initialize();
            defs.add(cd2);
            OutputChannel cd3 = new OutputChannel();
            cd3.setSource(new AccelForceSource());
            cd3.setName("AccelForce");
            cd3.setUnits("g");
            cd3.setDigits((byte)3);
            cd3.setScale(0.0001F);
            cd3.initialize();
            defs.add(cd3);
            OutputChannel cd4 = new OutputChannel();
            cd4.setSource(new TurnForceSource());
            cd4.setName("TurnForce");
            cd4.setUnits("g");
            cd4.setDigits((byte)3);
            cd4.setScale(0.0001F);
            cd4.initialize();
            defs.add(cd4);
            OutputChannel cd5 = new OutputChannel();
            cd5.setSource(new LateralForceSource());
            cd5.setName("LateralForce");
            cd5.setUnits("g");
            cd5.setDigits((byte)3);
            cd5.setScale(0.0001F);
            cd5.initialize();
            defs.add(cd5);
            OutputChannel cd6 = new OutputChannel();
            cd6.setSource(new HeadingEnhancedSource());
            cd6.setName("HeadingEnhanced");
            // HeadingEnhanced uses a degree label with 1 digit and scale 0.1, unlike the g
            // channels above it.
            cd6.setUnits("°");
            cd6.setDigits((byte)1);
            cd6.setScale(0.1F);
            cd6.initialize();
            defs.add(cd6);
        }
        return defs;
    }

    /**
     * Builds eleven channels when the internal GPS is available, in this order: the unit speed,
     * Speed, Altitude, Latitude, Longitude, Heading, Accuracy, GPS.PositionX, GPS.PositionY,
     * GPS_Time and GPS_Update.
     */
    public static List buildGpsChannels() {
        List defs = new ArrayList();
        if (GpsLocationMonitor.isInternalGpsAvailable()) {
            OutputChannel speed = new OutputChannel();
            speed.setSource(new SpeedUnitSource());
            AppSettings ss = AppSettings.getInstance();
            // Any speed setting other than exactly "MPH" labels the channel KPH. SpeedUnitSource
            // applies the same test on every read, but the name and units here are fixed when the
            // list is built.
            if (!ss.getSpeedDisplay().equals("MPH")) {
                speed.setName("KPH");
                speed.setUnits("kph");
            } else {
                speed.setName("MPH");
                speed.setUnits("mph");
            }
            speed.setDigits((byte)1);
            speed.setScale(0.1F);
            speed.initialize();
            defs.add(speed);
            OutputChannel speedUft = new OutputChannel();
            speedUft.setSource(new SpeedSource());
            speedUft.setName("Speed");
            speedUft.setUnits("m/s");
            speedUft.setDigits((byte)1);
            speedUft.setScale(0.1F);
            speedUft.initialize();
            defs.add(speedUft);
            OutputChannel alt = new OutputChannel();
            alt.setSource(new AltitudeSource());
            alt.setName("Altitude");
            alt.setUnits("m");
            alt.setDigits((byte)1);
            alt.setScale(0.1F);
            alt.initialize();
            defs.add(alt);
            OutputChannel lat = new OutputChannel();
            lat.setSource(new LatitudeSource());
            lat.setName("Latitude");
            lat.setUnits("");
            // Latitude and longitude carry no unit label and 8 digits against a scale of
            // 0.0000001; they are the only channels whose digit count exceeds the scale's decimal
            // places.
            lat.setDigits((byte)8);
            lat.setScale(0.0000001F);
            lat.initialize();
            defs.add(lat);
            OutputChannel lon = new OutputChannel();
            lon.setSource(new LongitudeSource());
            lon.setName("Longitude");
            lon.setUnits("");
            lon.setDigits((byte)8);
            lon.setScale(0.0000001F);
            lon.initialize();
            defs.add(lon);
            OutputChannel heading = new OutputChannel();
            heading.setSource(new HeadingSource());
            heading.setName("Heading");
            heading.setUnits("°");
            heading.setDigits((byte)1);
            heading.setScale(0.1F);
            heading.initialize();
            defs.add(heading);
            OutputChannel accuracy = new OutputChannel();
            accuracy.setSource(new AccuracySource());
            accuracy.setName("Accuracy");
            accuracy.setUnits("m");
            accuracy.setDigits((byte)2);
            // Accuracy is the one channel with 2 digits and scale 0.01.
            accuracy.setScale(0.01F);
            accuracy.initialize();
            defs.add(accuracy);
            // PositionX takes the north offset and PositionY the east offset, both labelled in
            // metres.
            OutputChannel northOffset = new OutputChannel();
            northOffset.setSource(new GpsPositionXSource());
            northOffset.setName("GPS.PositionX");
            northOffset.setUnits("m");
            northOffset.setDigits((byte)1);
            northOffset.setScale(0.1F);
            northOffset.initialize();
            defs.add(northOffset);
            OutputChannel eastOffset = new OutputChannel();
            eastOffset.setSource(new GpsPositionYSource());
            eastOffset.setName("GPS.PositionY");
            eastOffset.setUnits("m");
            eastOffset.setDigits((byte)1);
            eastOffset.setScale(0.1F);
            eastOffset.initialize();
            defs.add(eastOffset);
            OutputChannel fixTime = new OutputChannel();
            fixTime.setSource(new GpsTimeSource());
            fixTime.setName("GPS_Time");
            // GPS_Time is the only channel given a data type, LONG; the others leave it unset.
            fixTime.setDataType(DataType.LONG);
            fixTime.setUnits("ms");
            fixTime.setDigits((byte)0);
            fixTime.setScale(1.0F);
            fixTime.initialize();
            defs.add(fixTime);
            OutputChannel updateCount = new OutputChannel();
            // GPS_Update is a 0 or 1 flag per read, hence no unit, 0 digits and scale 1.
            updateCount.setSource(new GpsUpdateSource());
            updateCount.setName("GPS_Update");
            updateCount.setUnits("");
            updateCount.setDigits((byte)0);
            updateCount.setScale(1.0F);
            updateCount.initialize();
            defs.add(updateCount);
        }
        return defs;
    }
}
