/*
 * Loads channel lists for MS2 and MS1 firmware and reads them against hand-built data blocks,
 * checking signs, scales, unit options and RPM averaging. channels resets the registry before each
 * load so that settings changed in between take effect. put16 writes big-endian 16-bit raws, for
 * example -100 as 0xFF, 0x9C. The MS2 test loads the controller definition from the app's assets
 * and makes it the active controller before loading, then clears the registry at its end.
 */
package com.solveVan.datalog.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solveVan.android.channels.ChannelList;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.shadowdash.AppSettings;
import com.solveVan.shadowdash.ConnectionManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class OutputChannelRegistryTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ConnectionManager2.getInstance(RuntimeEnvironment.getApplication());
    }

    private ChannelList channels(String firmware, boolean useOffset) {
        // Without the reset the registry would hand back the list from the earlier load.
        OutputChannelRegistry.getInstance().reset();
        return OutputChannelRegistry.getInstance().loadChannels(firmware, AppSettings.getInstance(), useOffset);
    }

    private static void put16(byte[] block, int at, int raw) {
        // The high byte first, then the low byte; the cast keeps the low 8 bits, so negative raws
        // work too.
        block[at] = (byte) (raw >> 8);
        block[at + 1] = (byte) raw;
    }

    @Test
    public void ms2ChannelsFollowTheHeaderSignsScalesAndUnitOptions() throws Exception {
        Properties definition = new Properties();
        definition.load(new FileInputStream("src/main/assets/config/MS2Extra.ecu"));
        ResponseHandler ms2 = new ResponseHandler("MS2Extra", definition);
        ControllerRegistry.getInstance().add(ms2);
        ControllerRegistry.getInstance().setActive("MS2Extra");
        prefs.edit().putString("tempDisplay", "").putString("egoDisplay", "").commit();
        byte[] block = new byte[82];
        // The MS2 list is loaded with useOffset true, and each field is written two bytes past its
        // offset.
        put16(block, 2 + 6, 3000);
        put16(block, 2 + 8, -100);
        put16(block, 2 + 22, 1000);
        put16(block, 2 + 28, 147);

        ChannelList list = channels("MS2", true);
        assertEquals(3000f, list.get("RPM").getValue(block), 0f);
        // Raw -100 reads -10, so the field is signed and scaled by 0.1.
        assertEquals(-10f, list.get("Ign Adv").getValue(block), 0.001f);
        assertEquals(100f, list.get("Coolant").getValue(block), 0.001f);
        assertEquals(14.7f, list.get("AFR").getValue(block), 0.001f);
        assertNull(list.get("Lambda"));

        prefs.edit().putString("tempDisplay", "CELSIUS").putString("egoDisplay", "LAMBDA").commit();
        list = channels("MS2", true);
        // Raw 1000 reads 100 by default and 37.77 in Celsius, which is (100 - 32) x 5 / 9.
        assertEquals(37.77f, list.get("Coolant").getValue(block), 0.01f);
        assertEquals(0.9996f, list.get("Lambda").getValue(block), 0.0001f);
        assertNull(list.get("AFR"));
        // Clears the registry so that later tests do not find MS2 active.
        ControllerRegistry.getInstance().clear();
    }

    @Test
    public void ms1ChannelsUseTheOldOffsetsAndTheFiringIntervalRpm() throws Exception {
        byte[] block = new byte[40];
        block[13] = 30;
        block[24] = 100;
        put16(block, 22, 7500);

        prefs.edit().putString("nCylinders", "0").commit();
        ChannelList list = channels("MS1", false);
        assertEquals(3000f, list.get("RPM").getValue(block), 0f);
        assertEquals(25.2f, list.get("Spark Adv").getValue(block), 0.01f);

        prefs.edit().putString("nCylinders", "4").commit();
        list = channels("MS1", false);
        // 6e7 * 2 / (7500 * 4) = 4000 rpm, each reading averaged with the one before.
        assertEquals(2000f, list.get("RPM").getValue(block), 0f);
        assertEquals(3000f, list.get("RPM").getValue(block), 0f);
    }
}
