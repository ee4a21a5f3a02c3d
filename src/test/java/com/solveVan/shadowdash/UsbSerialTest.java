package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;

import com.solveVan.R;
import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdashms.ShadowDashMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.usb.pl2303.Pl2303Driver;
import app.usb.pl2303.Pl2303Driver.BaudRate;
import app.usb.pl2303.Pl2303Driver.DataBits;
import app.usb.pl2303.Pl2303Driver.FlowControl;
import app.usb.pl2303.Pl2303Driver.Parity;
import app.usb.pl2303.Pl2303Driver.StopBits;

/**
 * USB serial: an attached PL2303 shows the USB choice, whose pick opens the Prolific link through
 * Pl2303Driver (else the FTDI one). Robolectric's USB connection answers control transfers without
 * data and cannot feed bulk reads, so the links are followed to the chip setup they send; the
 * driver's own reads take what RecordingConnection.incoming holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { UsbSerialTest.RecordingConnection.class, UsbSerialTest.AskingUsbManager.class })
public class UsbSerialTest {

	/** Records what the app sends on control transfers: "type request value index [data]". */
	@Implements(UsbDeviceConnection.class)
	public static class RecordingConnection extends ShadowUsbDeviceConnection {
		/**
		 * Synchronized because the driver's threads add lines while the test thread reads them.
		 */
		static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
			// Hex fields, e.g. type 0x40, request 1, value 2, index 0x44 give "40 01 0002 0044".
			StringBuilder line = new StringBuilder(String.format("%02X %02X %04X %04X", type, request, value, index));
			// Data bytes are listed only for OUT transfers (direction bit clear); an IN buffer
			// holds nothing the app sent.
			for (int i = 0; (type & UsbConstants.USB_DIR_IN) == 0 && i < length; i++) line.append(String.format(" %02X", buffer[i]));
			sent.add(line.toString());
			return super.controlTransfer(type, request, value, index, buffer, length, timeout);
		}

		/** What the device sends, one bulk IN transfer each (0 when none is left); null leaves bulk reads to Robolectric. */
		static ArrayDeque<String> incoming;

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			// Only IN endpoints are served from incoming; OUT transfers, and everything while
			// incoming is null, go to Robolectric.
			if (incoming == null || endpoint.getDirection() != UsbConstants.USB_DIR_IN) return super.bulkTransfer(endpoint, buffer, length, timeout);
			// Each queued string is one transfer; an empty queue answers 0 bytes, a read with
			// nothing new.
			byte[] data = incoming.isEmpty() ? new byte[0] : incoming.poll().getBytes();
			System.arraycopy(data, 0, buffer, 0, data.length);
			return data.length;
		}
	}

	/** Keeps the permission requests, which the user would answer. */
	@Implements(UsbManager.class)
	public static class AskingUsbManager extends ShadowUsbManager {
		/**
		 * Requests are kept but never answered, so the permission stays as attach set it.
		 */
		static final List<UsbDevice> asked = Collections.synchronizedList(new ArrayList<UsbDevice>());

		@Implementation
		protected void requestPermission(UsbDevice device, PendingIntent intent) {
			asked.add(device);
		}
	}

	private ActivityController<ShadowDashMSActivity> controller;

	@Before
	public void setUp() {
		System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
		// These lists and the queue are static and shared across tests, so they are cleared before
		// each one.
		RecordingConnection.sent.clear();
		RecordingConnection.incoming = null;
		AskingUsbManager.asked.clear();
		// The user picks the link here; auto-connect at resume would take USB first on its own.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("autoConnect", false).commit();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			ConnectionManager2.getInstance().stopReads();
			controller.pause().stop().destroy();
		}
	}

	private static UsbManager usbManager() {
		return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
	}

	/** A serial chip: one vendor interface with interrupt IN, bulk OUT and bulk IN endpoints. */
	private static UsbDevice attach(int vendorId, int productId, boolean permitted) {
		// A vendor-specific interface, numbered 0, holding the three endpoints below.
		UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
		// 0x81 and 0x83 have the IN bit 0x80 set, 0x02 does not: interrupt IN, bulk OUT, bulk IN.
		serial.setEndpoints(new Parcelable[] { new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 10, 1),
				new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0x80, 50);
		configuration.setInterfaces(new Parcelable[] { serial });
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "maker", "USB serial", "1.0",
				new UsbConfiguration[] { configuration }, "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "";
					}
				});
		// permitted sets whether the app already holds the USB permission for this device.
		shadowOf(usbManager()).addOrUpdateUsbDevice(device, permitted);
		return device;
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting until " + what);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The device list's USB choice, handed to the main screen as its result. */
	private static Intent pickUsb(ShadowDashMSActivity main) {
		ActivityController<DeviceListActivity> picker = Robolectric.buildActivity(DeviceListActivity.class).setup();
		View usb = picker.get().findViewById(R.id.button_usb);
		assertEquals(View.VISIBLE, usb.getVisibility());
		usb.performClick();
		Intent result = shadowOf(picker.get()).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
		picker.destroy();
		// The result is handed over by hand with request code 1, since the picker here was not
		// started by the main screen.
		main.onActivityResult(1, Activity.RESULT_OK, result);
		return result;
	}

	@Test
	public void usbChoiceShowsForAPl2303AndOpensItThroughTheProlificDriver() throws Exception {
		ActivityController<DeviceListActivity> none = Robolectric.buildActivity(DeviceListActivity.class).setup();
		// With no USB device attached, the USB choice is hidden.
		assertEquals(View.GONE, none.get().findViewById(R.id.button_usb).getVisibility());
		none.destroy();
		UsbDevice pl2303 = attach(0x067B, 0x2303, false);
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();

		assertEquals("usb", pickUsb(controller.get()).getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		assertEquals("Prolific USB 115200", ConnectionManager.getInstance().getConnectionName());
		waitFor("the permission is asked for", () -> AskingUsbManager.asked.contains(pl2303));
		waitFor("the attempt has ended", () -> !ConnectionManager.getInstance().getConnectionController().isConnecting());
		// Without the permission nothing is sent to the chip.
		assertTrue(RecordingConnection.sent.isEmpty());

		// Once allowed, the next pick opens the device and sets the chip up (Robolectric has no raw
		// descriptors for the chip probe that follows, so the attempt ends there).
		shadowOf(usbManager()).addOrUpdateUsbDevice(pl2303, true);
		pickUsb(controller.get());
		waitFor("the chip setup is sent", () -> RecordingConnection.sent.contains("40 01 0002 0044"));
		// Still one request: the second pick finds the permission granted and does not ask again.
		assertEquals(1, AskingUsbManager.asked.size());
	}

	@Test
	public void resumeTakesAnAttachedUsbAdapterFirstAndTcpIpDoesNotReplaceIt() throws Exception {
		UsbDevice pl2303 = attach(0x067B, 0x2303, false);
		// Auto-connect is on with TCP/IP configured as well; the USB adapter must still be chosen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("autoConnect", true)
				.putBoolean("useTcpIp", true).putString("ipAddress", "127.0.0.1").putString("tcpPort", "9").commit();
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();

		waitFor("the USB permission is asked for", () -> AskingUsbManager.asked.contains(pl2303));
		assertEquals("Prolific USB 115200", ConnectionManager.getInstance().getConnectionName());
	}

	/** An attached PL2303 opened through the driver, with the permission granted. */
	private Pl2303Driver openedPl2303() throws Exception {
		attach(0x067B, 0x2303, true);
		Pl2303Driver driver = new Pl2303Driver(usbManager(), RuntimeEnvironment.getApplication(), "test.USB_PERMISSION", (byte) 0);
		assertTrue(driver.findAndRequestDevice());
		waitFor("the device is opened", () -> driver.isOpen() && driver.hasPermissionGranted());
		return driver;
	}

	@Test
	public void lineCodingCarriesBaudRateStopBitsParityAndDataBits() throws Exception {
		Pl2303Driver driver = openedPl2303();

		// 0 means the port was configured.
		assertEquals(0, driver.configurePort(BaudRate.B57600, DataBits.D7, StopBits.S2, Parity.EVEN, FlowControl.OFF));
		// 57600 = 0x0000E100, little-endian; then stop bits (2 = two), parity (2 = even), data bits.
		assertEquals(Arrays.asList("A1 21 0000 0000", "21 20 0000 0000 00 E1 00 00 02 02 07", "21 23 0000 0000", "40 01 0000 0000"),
				RecordingConnection.sent);

		RecordingConnection.sent.clear();
		assertEquals(0, driver.configurePort(BaudRate.B9600, DataBits.D8, StopBits.S1, Parity.ODD, FlowControl.RTSCTS));
		// 9600 = 0x00002580, giving 80 25 00 00; one stop bit (00), odd parity (01), 8 data bits;
		// RTS/CTS turns the last index from 0000 into 0041.
		assertEquals(Arrays.asList("A1 21 0000 0000", "21 20 0000 0000 80 25 00 00 00 01 08", "21 23 0000 0000", "40 01 0000 0041"),
				RecordingConnection.sent);

		// Above 1228800 baud only an identified PL2303HX will do; nothing is changed before that.
		RecordingConnection.sent.clear();
		// -2 for a rate above 1228800 on a chip not identified as PL2303HX; only the line-coding
		// read was sent.
		assertEquals(-2, driver.configurePort(BaudRate.B3000000, DataBits.D8, StopBits.S1, Parity.NONE, FlowControl.OFF));
		assertEquals(Arrays.asList("A1 21 0000 0000"), RecordingConnection.sent);
		driver.close();
	}

	@Test
	public void readsHandOutEveryByteInOrderWhateverTheCallersBufferSize() throws Exception {
		Pl2303Driver driver = openedPl2303();
		// Three bulk transfers of 8, 8 and 4 bytes.
		RecordingConnection.incoming = new ArrayDeque<>(Arrays.asList("01234567", "89ABCDEF", "GHIJ"));

		byte[] large = new byte[5000];
		// A large buffer still gets one transfer's 8 bytes per read, not all 20.
		assertEquals(8, driver.read(large));
		assertEquals("01234567", new String(large, 0, 8));
		// The bytes a smaller buffer leaves over come first, then the next transfer's, and the rest
		// is kept for the next read even when no new data arrives.
		byte[] small = new byte[6];
		// The 4-byte copy takes "89AB" and leaves "CDEF" over.
		assertEquals(4, driver.read(Arrays.copyOf(small, 4)));
		// The 4 bytes left over, "CDEF", then "GH" from the last transfer, leaving "IJ".
		assertEquals(6, driver.read(small));
		assertEquals("CDEFGH", new String(small));
		// The queue is empty now, yet the 2 kept bytes still come out.
		assertEquals(2, driver.read(small));
		assertEquals("IJ", new String(small, 0, 2));
		driver.close();
	}

	@Test
	public void withoutAProlificChipTheFtdiLinkOpensAt115200Baud8N1() throws Exception {
		// An id pair that is not a PL2303, so the FTDI link is used.
		attach(0x0403, 0x6001, true);
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();

		pickUsb(controller.get());
		waitFor("the link is up", () -> ConnectionManager.getInstance().isConnectedState());
		assertEquals("FTDI USB 115200", ConnectionManager.getInstance().getConnectionName());
		// Reset, purge both ways, baud divisor 3000000 / 115200 = 26, 8N1, no flow control, DTR and RTS on.
		assertEquals(Arrays.asList("40 00 0000 0000", "40 00 0001 0000", "40 00 0002 0000", "40 03 001A 0000", "40 04 0008 0000",
				"40 02 0000 0000", "40 01 0303 0000"), RecordingConnection.sent);
	}
}
