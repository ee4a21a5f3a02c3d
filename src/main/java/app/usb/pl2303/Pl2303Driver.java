/*
 * Drives a PL2303-family USB-to-serial adapter through Android's USB host API.
 * findAndRequestDevice matches attached devices against a VID:PID list and asks for permission
 * where needed; once permission is held, a background DeviceInitTask opens the device and claims
 * an interface. openWithBaudRate fails until that task has run, then its isReady step identifies
 * the chip with vendor control transfers, sets 9600 8N1 and applies the requested line coding; it
 * accepts only a chip detected as CHIP_TYPE_HXD. Output goes out through write in 4096-byte bulk
 * chunks, and input comes through read, either from a bulk transfer staged in readBuffer or from a
 * byte queue that ReadThread fills under the static READ_LOCK. close, also called when
 * DetachReceiver sees the held device removed, stops the reader and releases the connection.
 */
package app.usb.pl2303;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

public final class Pl2303Driver {
	
	/**
	 * Standard USB bmRequestType values: 33 (0x21) is a host-to-device class request to an
	 * interface and 161 (0xA1) is its device-to-host form, while 64 (0x40) and 192 (0xC0) are
	 * vendor requests to the device, out and in.
	 */
	private static final int CLASS_OUT_TYPE = 33;
	private static final int SET_LINE_CODING = 32;
	private static final int SET_LINE_REQUEST_TYPE = 33;
	private static final int SET_CONTROL_LINE_STATE = 35;
	private static final int LINE_INDEX_NONE = 0;
	private static final int CLASS_IN_TYPE = 161;
	private static final int GET_LINE_CODING = 33;
	private static final int VENDOR_OUT_TYPE = 64;
	/**
	 * Every vendor transfer in this class uses request number 1 in both directions; the register
	 * or command travels in wValue and, for writes, the data byte travels in wIndex.
	 */
	private static final int VENDOR_SET_REQUEST = 1;
	private static final int VENDOR_IN_TYPE = 192;
	public static final int BAUD_0 = 0;
	private static final int CONTROL_REQUEST_ON = 1;
	private static final int LINE_STATE_DTR_RTS = 33;
	private static final int LINE_STATE_DTR_RTS_ALT = 34;
	private static final int STOP_BITS_ONE_CODE = 1;
	private static final int STOP_BITS_TWO_CODE = 2;
	
	/**
	 * Rates in bits per second that configurePort maps each BaudRate constant to before packing
	 * them into the line coding.
	 */
	public static final int BAUD_75 = 75;
	public static final int BAUD_150 = 150;
	public static final int BAUD_300 = 300;
	public static final int BAUD_600 = 600;
	public static final int BAUD_1200 = 1200;
	public static final int BAUD_1800 = 1800;
	public static final int BAUD_2400 = 2400;
	public static final int BAUD_4800 = 4800;
	public static final int BAUD_9600 = 9600;
	public static final int BAUD_14400 = 14400;
	public static final int BAUD_19200 = 19200;
	public static final int BAUD_38400 = 38400;
	public static final int BAUD_57600 = 57600;
	public static final int BAUD_115200 = 115200;
	public static final int BAUD_230400 = 230400;
	public static final int BAUD_460800 = 460800;
	public static final int BAUD_614400 = 614400;
	public static final int BAUD_921600 = 921600;
	public static final int BAUD_1228800 = 1228800;
	public static final int BAUD_2457600 = 2457600;
	public static final int BAUD_3000000 = 3000000;
	public static final int BAUD_6000000 = 6000000;
	public static final int BAUD_12000000 = 12000000;
	/**
	 * Both sizes bound single transfers: read() caps a request at READ_BUFFER_SIZE and write()
	 * splits data into WRITE_BUFFER_SIZE chunks. 4096 is also a multiple of the 64-byte packet
	 * size that readData walks.
	 */
	public static final int READ_BUFFER_SIZE = 4096;
	public static final int WRITE_BUFFER_SIZE = 4096;
	/**
	 * The value chipType takes when detection reports the D family. isReady and isChipSupported
	 * accept only this value, and the other detected types store 2.
	 */
	public static final int CHIP_TYPE_HXD = 4;
	
	/**
	 * logDebug prints only when DEBUG_LOG is on. VERBOSE_LOG adds per-transfer traces in the
	 * vendor helpers, and EEPROM_LOG traces EEPROM reads. Strings passed to logDebug are still
	 * built when DEBUG_LOG is off.
	 */
	private static boolean DEBUG_LOG = false;
	private static boolean VERBOSE_LOG = false;
	private static boolean EEPROM_LOG = false;
	
	private static String DRIVER_VERSION = "2.0.9.22";
	
	Context appContext;
    /**
     * Mirrors supportedDevices.size(); findAndRequestDevice loops up to this count.
     */
    int supportedDeviceCount;

    UsbDevice device;

    /**
     * DeviceInitTask sets this to true after it tries to open the device, and isReady requires it.
     */
    boolean hasPermission;
	
	/**
	 * When true, readData checks incoming bytes against a repeating '0' to '9' digit stream and
	 * logs gaps. Both constructors leave it false.
	 */
	private boolean verifyData;
	/**
	 * The 7-byte line-coding block sent with SET_LINE_CODING and read with GET_LINE_CODING: a
	 * little-endian 4-byte rate, then the stop-bit, parity and data-bit codes that configurePort
	 * fills in.
	 */
	private byte[] lineCoding;

	private UsbManager usbManager;
	/**
	 * connectDevice sets connection, device and usbInterface together and clears them together on
	 * teardown. Most helpers report -1 when connection is null.
	 */
	private UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	/**
	 * Chosen by setEndpoints and not cleared by close, so isOpen also checks device.
	 */
	private UsbEndpoint readEndpoint;
	private UsbEndpoint writeEndpoint;
	private UsbEndpoint interruptEndpoint;

	private final int packetSize = 64;
	private int readTimeout;
	private int writeTimeout;
	/**
	 * Control transfers use controlTimeout, which configure fixes at 100 ms; setTimeout changes
	 * only the bulk read and write timeouts.
	 */
	private int controlTimeout;
	/**
	 * Staging area for reads without the thread: readBuffer holds the last bulk transfer,
	 * readIndex is the next unread position, and readAvailable is how many bytes remain from
	 * there.
	 */
	byte[] readBuffer;
	private int readIndex;
	private int readAvailable;
	
	/**
	 * Records whether readThread was alive when it was last started or stopped; startReadThread
	 * checks it so it does not start a thread twice.
	 */
	private boolean readThreadRunning;
	/**
	 * Fixed at construction and true only through the private constructor, which selects the
	 * queue-based read path.
	 */
	private boolean useReadThread;
	private ReadThread readThread;
	/**
	 * Bytes received by ReadThread, each stored as an Integer from 0 to 255. The queue holds 4096
	 * entries with fair ordering, and both the producer and read() use it under READ_LOCK.
	 */
	ArrayBlockingQueue<Integer> queue;
	/**
	 * Counters for the verifyData check in readData: lostCheckCount is the stream position,
	 * totalReadCount the bytes handed out, and readCountDirty marks totals that have not been
	 * logged yet.
	 */
	private int lostCheckCount;
	private int totalReadCount;
	
	private boolean readCountDirty;
	
	/**
	 * Set by findAndRequestDevice for the 067B:2551 device; initPl2303Chip then skips all
	 * detection and treats the chip as the D family. close clears it.
	 */
	private boolean isLegacyDevice;
	
	/**
	 * Set by checkRS485Mode when its bit test passes; configurePort then resends the two RS485
	 * vendor writes after each line setup.
	 */
	private boolean rs485Mode;
	
	/**
	 * Supported devices as uppercase VID:PID strings, in the same %04X:%04X form that the lookups
	 * build from each UsbDevice.
	 */
	ArrayList<String> supportedDevices;
    /**
     * 0 until detection runs, then 2 or CHIP_TYPE_HXD. While it is 0, configurePort refuses rates
     * above 1228800.
     */
    private int chipType;
	
	/**
	 * Software copies of the GPIO configuration that setGpioEnable edits and writes whole.
	 * gpio23Config starts at 15 and holds two bits each for pins 2 and 3; gpio4567Config starts at
	 * 0 and holds two bits each for pins 4 to 7.
	 */
	private int gpio23Config;
	private int gpio4567Config;
    /**
     * Output levels for pins 4 to 7 in bits 1, 2, 4 and 8. setGpioValue builds gpio4567Value from
     * gpio4567Cached instead of reading the chip back, so the cache must match what was last
     * written.
     */
    private int gpio4567Value;
	private int gpio4567Cached;
	private int gpioMode;

	private final int GPIO_PIN_2;
	private final int GPIO_PIN_3;
	private final int GPIO_PIN_4;
	private final int GPIO_PIN_5;
	private final int GPIO_PIN_6;
	private final int GPIO_PIN_7;
	private final int GPIO_PIN_8;
	private final int GPIO_PIN_9;
	
	private int gpioDefault;
	static final int GPIO_BANK_A = 11;
	static final int GPIO_BANK_B = 12;
	
	/**
	 * Static, so every driver instance in the process shares one lock around its read queue.
	 */
	public static Object READ_LOCK = new Object();
	/**
	 * Static handoff from onDeviceAttached to DeviceInitTask, which reads it on another thread.
	 */
	public static UsbDevice ATTACHED_DEVICE = null;

	public final String messageTag = "tw.PL2303USBMessage";
	
	/**
	 * Action string of the permission broadcast. findAndRequestDevice sends the PendingIntent with
	 * it and filters the receiver on it, and DetachReceiver compares incoming actions against it.
	 */
	String permissionAction;
	public final String DETACH_ACTION = "USB.Detached";
    public final int INTERFACE_CLASS_VENDOR = 255;
    
    /**
     * Set by checkEeprom067B when the first two EEPROM bytes are 0x7B and 0x06. initPl2303Chip
     * uses it to choose between running InitPL2303HW and running checkRS485Mode.
     */
    private boolean isEeprom067b;
    /**
     * Registered at most once, as tracked by receiverRegistered, so close only unregisters it when
     * it was registered.
     */
    private final BroadcastReceiver detachReceiver;
    private boolean receiverRegistered = false;
    
    /**
     * A single runnable shared by every thread that onDeviceAttached starts.
     */
    private Runnable attachRunnable;
	
	/**
	 * Builds a driver that reads through ReadThread; verifyData keeps its default of false.
	 */
	private Pl2303Driver(UsbManager usbManager, Context context, String permissionAction) {
		lineCoding = new byte[7];
		 readBuffer = new byte[READ_BUFFER_SIZE];
		queue = new ArrayBlockingQueue<>(4096, true);
		lostCheckCount = 0;
		totalReadCount = 0;
		readCountDirty = false;
		rs485Mode = false;
		supportedDevices = new ArrayList<>();
		chipType = 0;
		GPIO_PIN_2 = 2;
		GPIO_PIN_3 = 3;
		GPIO_PIN_4 = 4;
		GPIO_PIN_5 = 5;
		GPIO_PIN_6 = 6;
		GPIO_PIN_7 = 7;
		GPIO_PIN_8 = 8;
		GPIO_PIN_9 = 9;
		isEeprom067b = false;
		detachReceiver = new DetachReceiver(this);
		attachRunnable = new DeviceInitTask(this);
		configure(usbManager, context, permissionAction, true);
	}

	/**
	 * Public entry point that configures the driver without the read thread, so read() always goes
	 * through readData.
	 */
	public Pl2303Driver(UsbManager usbManager, Context context, String permissionAction, byte flag) {
		verifyData = false;
		lineCoding = new byte[7];
		readBuffer = new byte[READ_BUFFER_SIZE];
		queue = new ArrayBlockingQueue<>(4096, true);
		lostCheckCount = 0;
		totalReadCount = 0;
		readCountDirty = false;
		rs485Mode = false;
		supportedDevices = new ArrayList<>();
		chipType = 0;
		GPIO_PIN_2 = 2;
		GPIO_PIN_3 = 3;
		GPIO_PIN_4 = 4;
		GPIO_PIN_5 = 5;
		GPIO_PIN_6 = 6;
		GPIO_PIN_7 = 7;
		GPIO_PIN_8 = 8;
		GPIO_PIN_9 = 9;
		isEeprom067b = false;
		detachReceiver = new DetachReceiver(this);
		attachRunnable = new DeviceInitTask(this);
		configure(usbManager, context, permissionAction, false);
	}

	/**
	 * Appends the entry and keeps supportedDeviceCount in step; a duplicate is kept as a separate
	 * entry.
	 */
	private boolean addSupportedDevice(String s) {
		supportedDevices.add(s);
		supportedDeviceCount = supportedDevices.size();
		return true;
	}

	/**
	 * Runs the shell command "toolbox ls" on the path and joins all output lines with no
	 * separator. It returns true only if that text equals the path exactly; an IOException yields
	 * false.
	 */
	private static boolean checkDeviceNode(String s) {
		boolean flag1 = false;
		String s1 = "";
		try {
			String s2 = "toolbox ls " + s;
			
			logDebug("cmd:" + s2);
			
			Process process = Runtime.getRuntime().exec(s2);
			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			do {
				String s3 = bufferedreader.readLine();
				if (s3 == null)
					break;
				s1 = (new StringBuilder(String.valueOf(s1))).append(s3)
						.toString();
			} while (true);
			
			logDebug("verify: " + s1);
			
			if(s.compareTo(s1)==0){
				flag1=true;
			}else{
				flag1=false;
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return flag1;
	}

	/**
	 * Reads vendor value 129; if bit 0x08 is set, it sends the writes (0, 49) and (1, 8) and sets
	 * rs485Mode. Callers check only the sign of the return: 1 from the read when the bit is clear,
	 * 0 after successful writes, or the first negative result.
	 */
	private int checkRS485Mode() {

		int resp2[] = new int[2];

		resp2 = GetPL2303VendorCommand(129);
		
		if (resp2[0] < 0) {
			logDebug( "fail checkRS485Mode;");

		} else {
			logDebug("DCR[1] = 0x"
							+ toHex(resp2[1]));
			if ((resp2[1] & 8) == 8) {
				resp2[0] = SetPL2303VendorCommand(0, 49);
				if (resp2[0] < 0) {
					logDebug( "fail checkRS485Mode;");
				} else {
					resp2[0] = SetPL2303VendorCommand(1, 8);
					if (resp2[0] < 0) {
						logDebug( "fail checkRS485Mode;");
					} else {

						logDebug( "RS485 Mode detected");
						rs485Mode = true;

					}
				}
			}
		}
		return resp2[0];

	}

	/**
	 * Reads EEPROM addresses 0 and 1 with the same four-step sequence as readEeprom, written
	 * inline. Any failed transfer returns the flag's current value without changing it.
	 */
	private boolean checkEeprom067B() {

		if (EEPROM_LOG) {
			logDebug("Enter GetPL2303_EEPROMData");
		}

		int mPL2303EEPROMData[] = new int[2];

		// read the first two EEPROM bytes; on a failed read the last known result is kept
		for (int i = 0; i < 2; i++) {

			// For each address: read 132, write value 4 with the address as index, read 132 again,
			// then read 131 and keep its byte as the data.
			int res1[] = GetPL2303VendorCommand(132);
			if (res1[0] < 0) {

				if (EEPROM_LOG) {
					logDebug("fail GetPL2303_EEPROMData;");
				}
				return isEeprom067b;
			}

			if (EEPROM_LOG) {
				
				logDebug( "1_ data: 0x" + toHex(res1[1]));
			}
			res1[0] = SetPL2303VendorCommand(4, i);
			if (res1[0] < 0) {
				if (EEPROM_LOG) {
					logDebug("fail GetPL2303_EEPROMData;");
				}
				return isEeprom067b;
			}

			res1 = GetPL2303VendorCommand(132);
			if (res1[0] < 0) {
				if (EEPROM_LOG) {
					logDebug( "fail GetPL2303_EEPROMData;");
				}
				return isEeprom067b;
			}

			if (EEPROM_LOG) {
				logDebug( "2_ data: 0x" + toHex(res1[1]));
			}
			res1 = GetPL2303VendorCommand(131);
			if (res1[0] < 0) {

				if (EEPROM_LOG) {
					logDebug( "fail GetPL2303_EEPROMData;");
				}
				return isEeprom067b;
			}

			if (EEPROM_LOG) {
				logDebug( "3_ data: 0x" + toHex(res1[1]));
			}
			mPL2303EEPROMData[i] = res1[1];

		}

		// Compared as signed ints. Both expected bytes are below 0x80, so the sign extension in
		// GetPL2303VendorCommand cannot affect the match.
		if ((mPL2303EEPROMData[0] == 0x7B) && (mPL2303EEPROMData[1] == 6)) {

			logDebug( "IsEEPROM067B: Yes ");
			isEeprom067b = true;

		} else {

			logDebug("IsEEPROM067B: No ");
		}
		return isEeprom067b;
	}

	/**
	 * Saves vendor value 129, writes 255 to value 1 and reads 129 back. If the low four bits read
	 * back set, the chip is the D family and EEPROM bytes 250 and 251 select the variant. The
	 * saved value is written back at the end, but a failure return before then leaves 255 in
	 * place. Returns 0 or a negative transfer result.
	 */
	private int checkPL2303ChipType() {
		int mPL2303Serial[] = { 0, 0 };
		int resVendor[] = GetPL2303VendorCommand(129);
		if (resVendor[0] < 0) {
			logDebug( "fail checkPL2303ChipType;");
			return resVendor[0];
		}

		logDebug("old Config Value:0x" + toHex(resVendor[1]));
		int oldConfig = resVendor[1];
		resVendor[0] = SetPL2303VendorCommand(1, 255);
		if (resVendor[0] < 0) {
			logDebug( "fail checkPL2303ChipType;");
			return resVendor[0];
		}
		resVendor = GetPL2303VendorCommand(129);
		if (resVendor[0] < 0) {
			logDebug( "fail checkPL2303ChipType;");
			return resVendor[0];
		}

		logDebug("checkPL2303ChipType data: 0x" + toHex(resVendor[1]));
		// Example: a read-back of 0x1F has a low nibble of 15 and takes this branch; 0x07 does
		// not, so the chip is stored as type 2.
		if ((resVendor[1] & 15) == 15) {
			logDebug( "PL2303 D serial");
			chipType = CHIP_TYPE_HXD;

			/*
			 * get the chip version of PL2303HXD
			 */
			int res1[] = readEeprom(250);
			if (res1[0] < 0) {
				logDebug( "fail checkPL2303ChipType;");
				return res1[0];
			}

			logDebug("FA data: 0x" + toHex(res1[1]));
			mPL2303Serial[0] = res1[1];

			res1 = readEeprom(251);
			if (res1[0] < 0) {
				logDebug( "fail checkPL2303ChipType;");
				return res1[0];
			}

			logDebug("FB data: 0x" + toHex(res1[1]));
			mPL2303Serial[1] = res1[1];
			// Only the pairs (1,4) and (1,3) lower chipType to 2; (2,4), (3,4) and any other pair
			// keep CHIP_TYPE_HXD.
			if ((mPL2303Serial[0] == 1) && (mPL2303Serial[1] == 4)) {
				logDebug( "PL2303SA chip");

				chipType = 2;

			} else if ((mPL2303Serial[0] == 2)
					&& (mPL2303Serial[1] == 4)) {
				logDebug( "PL2303EA chip");

			} else if ((mPL2303Serial[0] == 3)
					&& (mPL2303Serial[1] == 4)) {
				logDebug( "PL2303RA chip");

			} else if ((mPL2303Serial[0] == 1)
					&& (mPL2303Serial[1] == 3)) {
				logDebug( "PL2303HXC chip");

				chipType = 2;

			} else {

				logDebug( "PL2303HXD chip");
			}
		} else {
			logDebug( "PL2303 A serial");
			chipType = 2;
		}
		resVendor[0] = SetPL2303VendorCommand(1, oldConfig);
		if (resVendor[0] < 0) {
			logDebug( "fail checkPL2303ChipType;");
			return resVendor[0];
		}
		return 0;
	}

	/**
	 * Returns {status, level} for pin val 0 to 7, where level is 1 or 0 from one bit of a vendor
	 * read. Pins 0 and 1 use value 129, bits 0x40 and 0x80; pins 2 and 3 use value 141, bits 1 and
	 * 2; pins 4 to 7 use value 135, bits 1, 2, 4 and 8. Status is -1 with no connection or any
	 * other pin number, otherwise the read's result.
	 */
	private int[] GetGPIO_Value(int val) {

		int resp1[] = new int[2];

		logDebug( "Enter PL2303HXD_Set_GPIO_Value ");

		if (connection == null) {
			logDebug( "Connection closed");
			resp1[0] = -1;
			return resp1;
		}

		switch (val) {

		case 0: // GPIO_0

			// The labeled blocks only scope each case; nothing breaks to these labels.
			GP0_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(129);
				if (resp1[0] < 0) {
					logDebug( "fail GetPL2303VendorCommand;");
					return resp1;
				}

				logDebug("DCR 1 buffer: 0x"+toHex(resp1[1]));

				// Works with sign-extended reads: a register byte of 0xC0 arrives as -64, and -64
				// & 0x40 is still 64.
				if ((resp1[1] & 0x40) == 64) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}

				logDebug("Exit GP0_GET_VALUE-- val: 0x"+
								resp1[1]);

			}
			break;

		
		case 1: // GPIO_1

			GP1_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(129);
				if (resp1[0] < 0) {

					logDebug( "fail GetPL2303VendorCommand;");

					return resp1;
				}
				
				logDebug("DCR 1 buffer: 0x"+toHex(resp1[1]));

				if ((resp1[1] & 0x80) == 128) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}

				logDebug("Exit GP1_GET_VALUE-- val: 0x"+
								resp1[1]);

			}
			break;

		

		case 2: // GPIO_2

			GP2_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(141);
				if (resp1[0] < 0) {

					logDebug( "fail GetPL2303VendorCommand;");
					return resp1;
				}
				
				logDebug("GPIO23 data: 0x"+toHex(resp1[1]));

				if ((resp1[1] & 1) == 1) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}
				logDebug("Exit GP2_GET_VALUE-- val: 0x"+
								resp1[1]);
			}

			break;

		case 3: // GPIO_3

			GP3_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(141);
				if (resp1[0] < 0) {

					logDebug( "fail GetPL2303VendorCommand;");
					return resp1;
				}

				logDebug("GPIO23 data: 0x"+toHex(resp1[1]));

				if ((resp1[1] & 2) == 2) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}

				logDebug("Exit GP3_GET_VALUE-- val: 0x"+
								resp1[1]);

			}

			break;

		case 4: // GPIO_4

			GP4_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(135);
				if (resp1[0] < 0) {

					logDebug( "fail GetPL2303VendorCommand;");
					return resp1;
				}

				logDebug("GPIO4567 data: 0x"+toHex(resp1[1]));

				if ((resp1[1] & 1) == 1) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}
				logDebug("Exit GP4_GET_VALUE-- val: 0x"+
								resp1[1] );

			}

			break;

		

		case 5: // GPIO_5

			GP5_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(135);
				if (resp1[0] < 0) {

					logDebug( "fail GetPL2303VendorCommand;");
					return resp1;
				}

				logDebug("GPIO4567 data: 0x"+toHex(resp1[1]));

				if ((resp1[1] & 2) == 2) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}

				logDebug("Exit GP5_GET_VALUE-- val: 0x"+
								resp1[1]);

			}

			break;

		case 6: // GPIO_6

			GP6_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(135);
				if (resp1[0] < 0) {

					logDebug( "fail GetPL2303VendorCommand;");
					return resp1;
				}

				logDebug("GPIO4567 data: 0x"+toHex(resp1[1]));

				if ((resp1[1] & 4) == 4) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}

				logDebug("Exit GP6_GET_VALUE-- val: 0x"+
								resp1[1]);
			}

			break;

		case 7: // GPIO_7

			GP7_GET_VALUE: {

				resp1 = GetPL2303VendorCommand(135);
				if (resp1[0] < 0) {

					logDebug( "fail GetPL2303VendorCommand;");
					return resp1;
				}

				logDebug("GPIO4567 data: 0x"+toHex(resp1[1]));
				if ((resp1[1] & 8) == 8) {
					resp1[1] = 1;
				} else {
					resp1[1] = 0;
				}

				logDebug("Exit GP7_GET_VALUE-- val: 0x"+
								resp1[1]);

			}

			break;

		

		default:

			logDebug( "No GPIO number");
			resp1[0] = -1;
			return resp1;
		}

		logDebug( "Exit PL2303HXD_Set_GPIO_Value ");

		return resp1;

	}
	
	/**
	 * One-byte vendor read with the register value in wValue and 0 in wIndex. It returns {result,
	 * data}: result is controlTransfer's count (1 on success) or a negative value, and data is the
	 * byte sign-extended, so 0xFF reads as -1. With no connection, result is -1 and data is 0.
	 */
	private int[] GetPL2303VendorCommand(int value) {
		
		int ret[] = new int[2];
		byte arrayOfByte[] = new byte[1];
		ret[0] = 0;
		
		if (VERBOSE_LOG) {
			logDebug("Enter GetPL2303VendorCommand");
		}
		if (VERBOSE_LOG){
			logDebug("value: 0x" + toHex(value));
		}
		if (connection == null) {
			
			if (VERBOSE_LOG) {
				logDebug( "Connection closed");
			}
			ret[0] = -1;
		} else {
			ret[0] = connection.controlTransfer(VENDOR_IN_TYPE, VENDOR_SET_REQUEST, value, 0, arrayOfByte, 1, controlTimeout);
			if (ret[0] < 0) {
				if (VERBOSE_LOG) {
					logDebug( "Faild: GetPL2303VendorCommand");
				}
				
			} else {
				ret[1] = arrayOfByte[0];
				if (VERBOSE_LOG){
					logDebug("Exit GetPL2303VendorCommand"+ ", Data: 0x" + toHex(ret[1]));
				}
			}
		}
		return ret;
	}

	/**
	 * Reads the current line coding, rebuilds it from the arguments and writes it, then sends
	 * request 35 with value 0. It then applies flow control through vendor writes and, in RS485
	 * mode, repeats the RS485 writes. Returns 0 on success, -1 without a connection, a negative
	 * transfer result, or -2 to -6 for an unsupported rate, stop bits, parity, data bits or flow
	 * control.
	 */
	public final int configurePort(BaudRate baudrate, DataBits dataBits,
			StopBits stopBits, Parity parity, FlowControl flowControl) {
		int res = 0;
		if (connection == null) {
			logDebug("Connection closed");
			res = -1;
		} else {
			int res1 = 0;
			// The current coding only feeds the log, because all seven bytes are overwritten
			// below. A failed read still aborts the setup.
			res1 = connection.controlTransfer(
					CLASS_IN_TYPE, GET_LINE_CODING, 0, 0, lineCoding, 7, controlTimeout);
			if(res1<0){
				logDebug("fail to setup:get line request");
				res = res1;
			}else{
				logDebug("Current serial configuration:" 
						+ lineCoding[0]+ "," 
						+ lineCoding[1]+ "," 
						+ lineCoding[2]+ "," 
						+ lineCoding[3]+ "," 
						+ lineCoding[4]+ "," 
						+ lineCoding[5]+ "," 
						+ lineCoding[6]);	
			
			int rate = 0;
			switch(baudrate){
				case B0: rate= BAUD_0; break;
				case B75: rate= BAUD_75; break;
				case B150: rate= BAUD_150; break;
				case B300: rate= BAUD_300; break;
				case B600: rate= BAUD_600; break;
				case B1200: rate= BAUD_1200; break;
				case B1800: rate= BAUD_1800; break;
				case B2400: rate= BAUD_2400; break;
				case B4800: rate= BAUD_4800; break;
				case B9600: rate= BAUD_9600; break;
				case B14400: rate= BAUD_14400; break;
				case B19200: rate= BAUD_19200; break;
				case B38400: rate= BAUD_38400; break;
				case B57600: rate= BAUD_57600; break;
				case B115200: rate= BAUD_115200; break;
				case B230400: rate= BAUD_230400; break;
				case B460800: rate= BAUD_460800; break;
				case B614400: rate= BAUD_614400; break;
				case B921600: rate= BAUD_921600; break;
				case B1228800: rate= BAUD_1228800; break;
				case B2457600: rate= BAUD_2457600; break;
				case B3000000: rate= BAUD_3000000; break;
				case B6000000: rate= BAUD_6000000; break;
				default: logDebug("Baudrate not supported"); return -2;
			}
			// chipType 0 means detection has not run, so rates from B2457600 up are rejected with
			// -2.
			if (rate > BAUD_1228800 && chipType == 0) {
				logDebug("Baudrate not supported: Only PL2303HX supports the higher baudrates");
				res = -2;
			} else {
				// Adjusts ReadThread's pause to the new rate; without a read thread nothing
				// changes.
				if (readThread != null) {
					setReadThreadDelay(baudrate);
					logDebug("SetThreadDelayTime:" + rate);
				}
				logDebug("setup:" + rate);
				// Rate bytes go in little-endian order: 9600 is 0x2580, giving 0x80, 0x25, 0x00,
				// 0x00; 115200 is 0x1C200, giving 0x00, 0xC2, 0x01, 0x00.
				lineCoding[0] = (byte) (rate & 0xff);
				lineCoding[1] = (byte) ((rate >> 8) & 0xff);
				lineCoding[2] = (byte) ((rate >> 16) & 0xff);
				lineCoding[3] = (byte) ((rate >> 24) & 0xff);
				// Stop-bit code 0 means one stop bit and 2 means two. Parity codes 0, 1 and 2 mean
				// none, odd and even, and the data-bit field holds the count itself.
				switch (stopBits) {
				case S1:
					lineCoding[4] = 0;
					break;
				case S2:
					lineCoding[4] = 2;
					break;
				default:
					logDebug( "Stopbit setting not supported");
					return -3;
				}
				;

				switch (parity) {
				case NONE:
					lineCoding[5] = 0;
					break;
				case ODD:
					lineCoding[5] = 1;
					break;
				case EVEN:
					lineCoding[5] = 2;
					break;
				default:
					logDebug( "Parity setting not supported");
					return -4;
				}
				;

				switch (dataBits) {
				case D5:
					lineCoding[6] = 5;
					break;
				case D6:
					lineCoding[6] = 6;
					break;
				case D7:
					lineCoding[6] = 7;
					break;
				case D8:
					lineCoding[6] = 8;
					break;
				default:
					logDebug( "Databit setting not supported");
					res = -5;
				}
				;

				// Only the data-bit default sets res to -5 instead of returning, and this check
				// then skips the write.
				if (res == -5) {
					res = -5;
				} else {
					int res2 = 0;
					res2 = connection.controlTransfer(
							CLASS_OUT_TYPE, SET_LINE_CODING, 0, 0, lineCoding, 7, controlTimeout);
					if (res2 < 0) {
						logDebug("Error in setting serial configuration");
						res = res2;
					} else {
						logDebug("New serial configuration:"
									+ lineCoding[0]+ "," 
									+ lineCoding[1]+ "," 
									+ lineCoding[2]+ "," 
									+ lineCoding[3]+ "," 
									+ lineCoding[4]+ "," 
									+ lineCoding[5]+ "," 
									+ lineCoding[6]);
						int res3 = 0;
						// Request 35 on the class OUT type, with value 0 and no data. A failure
						// here stops the setup before flow control.
						res3 = connection.controlTransfer(
								CLASS_OUT_TYPE, SET_CONTROL_LINE_STATE, 0, 0, null, 0, controlTimeout);
						if (res3 < 0) {
							logDebug("fail to setup:break off");
							res = res3;
						} else {
							// Flow control is a vendor write to value 0 with index 0 for off, 65
							// for RTS/CTS, 192 for XON/XOFF, or 8 for DTR/DSR, which is sent only
							// for CHIP_TYPE_HXD. RFRCTS sends nothing, and any failure returns the
							// negative result directly.
							switch (flowControl) {
							case OFF:
								int res4 = 0;
								res4 = connection.controlTransfer(
										VENDOR_OUT_TYPE, VENDOR_SET_REQUEST, 0, 0, null, 0, controlTimeout);
								if (res4 < 0) {
									logDebug("fail to setup:write request");
									return res4;
								} else {
									logDebug("FlowControl disabled");
								}
								break;
							case RTSCTS:
								int res5 = 0;
								res5 = connection.controlTransfer(
										VENDOR_OUT_TYPE, VENDOR_SET_REQUEST, 0, 65, null, 0, controlTimeout);
								if (res5 < 0) {
									logDebug("fail to setup");
									return res5;
								} else {
									logDebug("RTS/CTS FlowControl enabled");
								}
								break;
							case RFRCTS:
								break;
							case XONXOFF:
								int res6 = 0;
								res6 = connection
										.controlTransfer(
												VENDOR_OUT_TYPE, VENDOR_SET_REQUEST, 0, 192,
												null, 0, controlTimeout);
								if (res6 < 0) {
									logDebug("fail to setup");
									return res6;
								}
								break;
							case DTRDSR:
								if (CHIP_TYPE_HXD == chipType) {
									int res7 = 0;
									res7 = connection
											.controlTransfer(
													VENDOR_OUT_TYPE, VENDOR_SET_REQUEST, 0, 8,
													null, 0,
													controlTimeout);
									if (res7 < 0) {
										logDebug("fail to setup");
										return res7;
									}
								}
								break;
							default:
								logDebug("failed to FlowControl ");
								return -6;
							}
							;
							// checkRS485Mode detected RS485 mode earlier; the same writes (0, 49)
							// and (1, 8) are repeated after every configuration.
							if (rs485Mode) {

								logDebug( "RS485 Mode detected");
								res = SetPL2303VendorCommand(0, 49);
								if (res < 0) {
									logDebug( "fail to Set RS485 CommandA");
									return res;
								}

								res = SetPL2303VendorCommand(1, 8);
								if (res < 0) {
									logDebug( "fail to Set RS485 CommandB");
									return res;
								}
							}
							res = 0;
						}
					}
				}
			}
			}
		}
		return res;
	}

	/**
	 * Sets the state shared by both constructors: the supported list, GPIO caches, read staging
	 * and 100 ms timeouts. It opens nothing; the device arrives later through
	 * findAndRequestDevice.
	 */
	private void configure(UsbManager usbManager, Context context,
			String permissionAction, boolean useReadThread) {
		appContext = context;
		this.useReadThread = useReadThread;
		this.usbManager = usbManager;
		this.permissionAction = permissionAction;
		isLegacyDevice = false;
		readIndex = 0;
		readAvailable = 0;
		hasPermission = false;
		readThreadRunning = false;
		// Entries must stay uppercase to match the %04X:%04X strings built during lookup.
		// findAndRequestDevice also treats 067B:2551 as the legacy device.
		addSupportedDevice("067B:2303");
		addSupportedDevice("067B:2551");
		addSupportedDevice("067B:2503");
		addSupportedDevice("067B:AAA5");
		addSupportedDevice("0557:2008");
		addSupportedDevice("05AD:0FBA");
		supportedDeviceCount = supportedDevices.size();
		gpioMode = 0;
		gpio23Config = 15;
		gpioDefault = 3;
		gpio4567Config = 0;
		gpio4567Value = 0;
		gpio4567Cached = 0;
		readTimeout = 100;
		writeTimeout = 100;
		controlTimeout = 100;
	}

	/**
	 * Tears down any open connection first, then, for a non-null device, opens it and claims one
	 * interface; passing null only tears down, which close relies on. device, connection and
	 * usbInterface are assigned only after the claim succeeds, so a failed open leaves all three
	 * null.
	 */
	private void connectDevice(UsbDevice usbDevice) {
		if (connection != null) {
			if (usbInterface != null) {
				connection.releaseInterface(usbInterface);
				usbInterface = null;
			}
			connection.close();
			device = null;
			connection = null;
		}
		
		if (usbDevice != null) {
			UsbInterface usbInterface1;
			UsbDeviceConnection usbdeviceconnection;
			int intf=0;
	        
	        // use the first vendor-specific interface, or interface 0 if there is none
	        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
		        UsbInterface intff = usbDevice.getInterface(i);
		      
		        // Example: an interface at index 1 with class 255, subclass 0 and protocol 0 is
		        // chosen over index 0; if no interface matches, intf stays 0.
		        if (INTERFACE_CLASS_VENDOR == intff.getInterfaceClass() &&
		                intff.getInterfaceProtocol() == 0 && intff.getInterfaceSubclass() == 0) {
		                intf = i;
		                break;
		        }
		      
	        }
	        
	        logDebug("UARTintf index = "+ intf);
	        usbInterface1 = usbDevice.getInterface(intf);
			
			
			logDebug("Found " + usbInterface1);
			if (usbDevice != null && usbInterface1 != null) {
				usbdeviceconnection = usbManager.openDevice(usbDevice);
				if (usbdeviceconnection != null) {
					// Claimed with force set to true, so Android detaches any kernel driver bound
					// to the interface.
					if (usbdeviceconnection.claimInterface(usbInterface1, true)) {
						logDebug("claim interface succeeded");
						device = usbDevice;
						connection = usbdeviceconnection;
						usbInterface = usbInterface1;
						if (setEndpoints(usbInterface)) {
							logDebug( "setPLEndpoints succeeded");
							return;
						} else {
							logDebug( "not setPLEndpoints");
						}
					} else {

						logDebug( "claim interface failed");
						// Nothing else holds the new connection after a failed claim, so it is
						// closed here.
						usbdeviceconnection.close();
					}
				}
			}
			logDebug("USB interface not found");
		}
	}

	/**
	 * Unless the device is legacy, this checks the EEPROM, runs InitPL2303HW when that check
	 * fails, detects the chip type, and checks RS485 only when the EEPROM check passed. Only a
	 * CHIP_TYPE_HXD result goes on to read back values 128 to 130 for the log and set 9600 8N1
	 * without flow control; any other type returns -1.
	 */
	private int initPl2303Chip(UsbDeviceConnection usbDeviceconnection) {
		int res = -1;
		int res1[] = new int[2];
		res1[0] = 0;
		int resHW = -1;

		if (isLegacyDevice == false) {

			boolean isEEPROM067B = checkEeprom067B();

			if (!isEEPROM067B) {

				logDebug("Init PL2303HW");

				resHW = InitPL2303HW();
				if (resHW < 0) {
					return resHW;
				}
			}

			// Byte 13 of the raw descriptors is the high byte of the device descriptor's
			// bcdDevice. A value of 4 presets CHIP_TYPE_HXD, but checkPL2303ChipType assigns
			// chipType again when it succeeds.
			if (usbDeviceconnection.getRawDescriptors()[13] == 4) {
				chipType = CHIP_TYPE_HXD;
			}

			res = checkPL2303ChipType();

			if (res < 0) {
				return res;
			}

			if (isEEPROM067B) {

				res = checkRS485Mode();
				if (res < 0) {
					return res;
				}
			}

		} else {
			chipType = CHIP_TYPE_HXD;
		}

		if (chipType == CHIP_TYPE_HXD) {

			logDebug("mPL2303Type=" + chipType);
			for (int i = 128; i <= 130; i++) {

				res1 = GetPL2303VendorCommand(i);
				if (res1[0] < 0) {
					if (EEPROM_LOG) {
						logDebug( "fail GetPL2303_EEPROMData;");
					}
					return res1[0];
				}

				logDebug( "DCR["
								+ (i - 128)
								+ "] = 0x" + toHex(res1[1]));
			}

			res = configurePort(BaudRate.B9600, DataBits.D8, StopBits.S1,
					Parity.NONE, FlowControl.OFF);

			if (res < 0) {
				logDebug( "fail to initPL2303Chip: setup");
				return res;
			} else {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Runs the same sequence as openWithBaudRate but takes every line setting from the caller;
	 * returns false if the chip cannot be made ready or configured.
	 */
	private boolean initByPortSettings(BaudRate baudrate, DataBits dataBits,
			StopBits stopBits, Parity parity, FlowControl flowControl) {
		boolean initialized = true;
		if (!isReady()) {
			initialized = false;
		} else {
			int res = configurePort(baudrate, dataBits,
					stopBits, parity, flowControl);
			if (res < 0) {
				logDebug(
								"fail to InitByPortSetting");
				initialized = false;
			} else {
				if (useReadThread) {
					startReadThread();
				}
			}
		}
		return initialized;
	}

	/**
	 * Writes the pairs (0, 1), (1, 0) and (2, 68) in that order, then reads values 128 to 130 for
	 * logging. Returns the last read's result (1 on success) or the first negative result.
	 */
	private int InitPL2303HW() {
		int patArr[] = { 1, 0, 0 };
		patArr[2] = 68;
		int res[] = new int[2];
		logDebug( "Enter PL2303_InitHW");
		for (int i = 0; i <= 2; i++) {

			res[0] = SetPL2303VendorCommand(i, patArr[i]);
			if (res[0] < 0) {
				logDebug( "fail checkPL2303ChipType;");
				return res[0];
			}
		}
		for (int i = 128; i <= 130; i++) {
			res = GetPL2303VendorCommand(i);
			if (res[0] < 0) {
				if (EEPROM_LOG) {
					logDebug( "fail GetPL2303_EEPROMData;");
				}
				return res[0];
			}
			logDebug( "DCR[" + (i - 128)
							+ "] = 0x" + toHex(res[1]));
		}

		return res[0];
	}

	/**
	 * Reads up to i bytes into buffer without the read thread. It returns the number of bytes
	 * copied, 0 for an empty request or a timeout with nothing copied, or a
	 * negative USB error.
	 */
	private int readData(byte buffer[], int i) {
		int totalread = 0;
		if (buffer.length == 0 || i == 0) {
			logDebug( "buf length :no data ");
			return totalread;
		}
		int cnt = 0;
		int readcount = 0;
		// Fast path: the request fits in bytes left from an earlier transfer, so no USB call is
		// made. Example: with readAvailable 10 at readIndex 20 and i 4, readBuffer[20..23] is
		// copied, leaving readIndex 24 and readAvailable 6.
		if (readAvailable > 0 && i <= readAvailable) {
			if (verifyData) {
				for (cnt = 0; cnt < i; cnt++) {
					buffer[cnt] = readBuffer[readIndex++];
					lostCheckCount++;
					
					// Expects the digit '0' + (position mod 10) at each position, so the first
					// byte should be '0' and the eleventh '0' again. On a mismatch the counter
					// advances, logging each skipped position, until it agrees: with the counter
					// at 3 (expecting '2') and a byte of '5', positions 2, 3 and 4 are logged and
					// the counter ends at 6.
					for( ; (lostCheckCount -1) % 10 != Byte.valueOf(buffer[cnt]).byteValue() - 48; lostCheckCount++) {
						
						logDebug( "!!! Lost Data !!! count : " + (lostCheckCount -1) + ", data : " + buffer[cnt]);
					}
		        }
				logDebug( "read buf length 1 : " + Integer.toString(i));
				totalReadCount = totalReadCount + i;
				readCountDirty = true;
			} else {
				System.arraycopy(readBuffer, readIndex, buffer, 0, i);
				readIndex += i;
			}
			readAvailable -= i;
			readcount = i;
		} else {
			logDebug( "RdTransferTimeOut "
							+ String.valueOf(readTimeout));
			int leftover = 0;
			// Slow path: leftover bytes are copied to the front of buffer first and i shrinks by
			// their count, so the fresh bytes land after them.
			if (readAvailable > 0) {
				leftover = readAvailable;
				i -= readAvailable;
				System.arraycopy(readBuffer, readIndex,
						buffer, 0, readAvailable);
				readAvailable = 0;
			}
			// A fresh bulk read always refills readBuffer from index 0 and uses its full length. A
			// negative result is returned to the caller as an error code, and zero bytes means a
			// timeout with nothing read; either way leftover bytes already handed out are counted.
			int j = connection.bulkTransfer(readEndpoint, readBuffer,
					readBuffer.length, readTimeout);
			 if (j <= 0) {
				 readcount = leftover > 0 ? leftover : j;
			 } else {
				logDebug(
								"ReadFromHW:Read Length:" + j + ";data="
										+ String
												.valueOf(new String(readBuffer)
														.substring(0, j)));
				// j1 is the number of 64-byte packets, rounded up: j of 100 gives 2 and j of 128
				// gives 2. Because l always equals k*64 + j2, each byte is written back to its own
				// index, and the walk stays inside readBuffer because 4096 is a multiple of 64.
				int j1 = (j / 64) + (j % 64 <= 0 ? 0 : 1);
				readAvailable = j;
				for (int k = 0, l = 0; k < j1; k++) {
					int i1 = k * 64;
					for (int j2 = 0; j2 < 64; j2++)
						readBuffer[l++] = readBuffer[i1 + j2];
				}
				// Copies fresh bytes after the leftover until i bytes are placed or the transfer
				// is used up; unread bytes stay for the next call. Example: leftover 3, i reduced
				// to 7 and j of 20 give j3 of 10, readIndex 7 and readAvailable 13.
				int j3 = leftover;
				readIndex = 0;
				while (readAvailable > 0 && i > 0) {
					buffer[j3++] = readBuffer[readIndex++];
					if (verifyData) {
						lostCheckCount++;
						
						for( ; (lostCheckCount -1) % 10 != Byte.valueOf(buffer[j3-1]).byteValue() - 48; lostCheckCount++) {
							
							logDebug( "!!! Lost Data !!! count : " + (lostCheckCount -1) + ", data : " + Byte.toString(buffer[j3-1]));
						}
			        }
					readAvailable--;
					i--;
				}
				if (verifyData) {
					if (j3 > 0) {
						logDebug( "read buf length 2 : " + Integer.toString(j3));
						totalReadCount = totalReadCount + j3;
						readCountDirty = true;
					}
					if (readCountDirty) {
						logDebug( "Total of Read Count : " + totalReadCount);
						logDebug( "Increment Read Count : " + lostCheckCount);
						readCountDirty = false;
					}
				}
				// Returns the leftover plus the new bytes, which can be fewer than requested but
				// never more.
				return j3;
			}
		}
		totalread = readcount;
		return totalread;
	}

	/**
	 * Formats the low eight bits as two lowercase hex digits and drops higher bits: -1 gives ff
	 * and 0x17B gives 7b.
	 */
	private static String toHex(int i) {
		char ac[] = {
				Character.forDigit((i >> 4) & 0xf, 16),
				Character.forDigit(i & 0xf, 16)
		};
		return new String(ac);
	}

	/**
	 * Maps the rate to ReadThread's pause between bulk reads: 10000 ms for B0, 200 ms for 75 and
	 * 150, 100 ms for 300 and 600, 50 ms up to 9600, 25 ms up to 57600, 20 ms up to 921600, and 10
	 * ms above that.
	 */
	private void setReadThreadDelay(BaudRate baudrate) {
		int delayTime[] = { 10, 20, 25, 50, 100, 200 };
		int time;
		switch (baudrate) {
		case B0:
			time = 10000;
			break;

		case B75:
		case B150:
			time = delayTime[5];
			break;

		case B300:
		case B600:
			time = delayTime[4];
			break;

		case B1200:
		case B1800:
		case B2400:
		case B4800:
		case B9600:
			time = delayTime[3];
			break;

		case B14400:
		case B19200:
		case B38400:
		case B57600:
			time = delayTime[2];
			break;

		case B115200:
		case B230400:
		case B460800:
		case B614400:
		case B921600:
			time = delayTime[1];
			break;

		case B1228800:
		case B2457600:
		case B3000000:
		case B6000000:
			time = delayTime[0];
			break;
		default:
			logDebug("Baudrate not supported");
			return;
		}
		logDebug("baudrate:" + baudrate + "; time:" + time);
		if (readThread != null) {
			readThread.setSleepMs(time);
		}
	}

	private boolean isChipSupported() {
		boolean supported = false;
		if (chipType == CHIP_TYPE_HXD) {
			supported = true;
		}
		logDebug(
						"PL2303 chip can support this Android: "
								+ String.valueOf(supported));
		return supported;
	}

	/**
	 * Each call reruns initPl2303Chip, including a 9600 8N1 line setup, and, when the read thread
	 * is in use, replaces readThread with a new, unstarted ReadThread. It needs hasPermission and
	 * a device, both of which exist once DeviceInitTask has run.
	 */
	private boolean isReady() {
		boolean ready = false;

		if (!hasPermission) {
			logDebug( "has not permission to access usb device");
		} else if (device == null) {
			logDebug( "mDevice == null");
		} else {
			int initRet = initPl2303Chip(connection);
			if (initRet < 0) {
				logDebug( "fail to init:initPL2303Chip" + initRet);
			} else {
				if (chipType != CHIP_TYPE_HXD) {
					logDebug( "No PL2303HXD chip");
				} else {
					if (useReadThread) {

						readThread = new ReadThread(this);
					} else {
						readThread = null;
					}

					ready = true;
				}
			}
		}
		return ready;
	}

	private boolean hasWriteTimeout() {
		if (writeTimeout > 0) {
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Bulk IN becomes readEndpoint, bulk OUT becomes writeEndpoint and interrupt IN becomes
	 * interruptEndpoint; a later endpoint of the same kind replaces an earlier one. Returns true
	 * for any non-null interface even when it has no bulk endpoint, so isOpen is the check that
	 * both were found.
	 */
	private boolean setEndpoints(UsbInterface usbinterface) {
		boolean result = false;
		if (usbinterface != null) {
			for (int i = 0; i < usbinterface.getEndpointCount(); i++) {
				logDebug(
								"EP: "
										+ String.format("0x%02X", usbinterface
														.getEndpoint(i)
														.getAddress()));
				if (usbinterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					logDebug( "Bulk Endpoint");
					if (usbinterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
						readEndpoint = usbinterface.getEndpoint(i);
					else
						writeEndpoint = usbinterface.getEndpoint(i);
				} else if (usbinterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
					if (usbinterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
						interruptEndpoint = usbinterface.getEndpoint(i);
				} else {
					logDebug( "Not any ep");
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Sets the bulk read and write timeouts together. A negative value returns false and changes
	 * nothing; 0 is accepted.
	 */
	public final boolean setTimeout(int ms) {
		boolean flag;
		if (ms < 0) {
			
			if (DEBUG_LOG) {
				Log.d("PL2303HXDLib","Timeout Constant of read and write: Can't set < 0 ");
			}
			flag = false;
		} else {
			readTimeout = ms;
			writeTimeout = ms;
			
			if (DEBUG_LOG) {
				Log.d("PL2303HXDLib",
						(new StringBuilder(
								">==< Timeout Constant of read and write:  "))
								.append(String.valueOf(readTimeout)).append(
										" >==<").toString());
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * After isReady has set the chip up, opens the port at the given rate with 8 data bits, one
	 * stop bit, no parity and no flow control, then starts the reader if one is used. Returns
	 * false if permission, the device, chip setup or line setup is missing or fails.
	 */
	public final boolean openWithBaudRate(BaudRate baudrate) {
		boolean open = true;
		if (!isReady())
			open = false;
		else {
			int res = configurePort(baudrate,
					DataBits.D8, StopBits.S1,
					Parity.NONE, FlowControl.OFF);
			if (res < 0) {
				logDebug(
								"fail to InitByBaudRate" + baudrate
										+ "res:" + res);
				open = false;
			} else {
				if (useReadThread) {

					startReadThread();
				}
			}
		}
		return open;
	}

	/**
	 * Works like openWithBaudRate, then applies the timeout; a negative timeout returns false
	 * after the line has already been configured.
	 */
	private boolean openWithBaudRateAndTimeout(BaudRate baudrate, int timeout) {
		boolean open = true;
		if (!isReady())
			open = false;
		else {
			int res = configurePort(baudrate,
					DataBits.D8, StopBits.S1,
					Parity.NONE, FlowControl.OFF);
			if (res < 0) {
				logDebug(
								"fail to InitByBaudRate" + baudrate
										+ "res:" + res);
				open = false;
			} else if (!setTimeout(timeout)) {
				open = false;
			} else {
				if (useReadThread) {

					startReadThread();
				}
			}
		}
		return open;
	}

	/**
	 * Reads EEPROM address i with read 132, write (4, i), read 132, then read 131. Returns
	 * {result, byte} from the last step reached, so a negative result marks the step that failed.
	 */
	private int[] readEeprom(int i) {
		int res[] = new int[2];
		res[0] = 0;

		if (EEPROM_LOG){
			logDebug( "Enter GetPL2303_EEPROMData");
		}
		
		res = GetPL2303VendorCommand(132);
		if (res[0] < 0) {
			if (EEPROM_LOG) {
				logDebug( "fail GetPL2303_EEPROMData;");
			}
		} else {
			if (EEPROM_LOG){
				logDebug( "1_ data: 0x" + toHex(res[1]));
			}
			
			res[0] = SetPL2303VendorCommand(4, i);
			if (res[0] < 0) {
				if (EEPROM_LOG) {
					logDebug( "fail GetPL2303_EEPROMData;");
				}
			} else {
				res = GetPL2303VendorCommand(132);
				if (res[0] < 0) {
					if (EEPROM_LOG) {
						logDebug( "fail GetPL2303_EEPROMData;");
					}
				} else {
					
					if (EEPROM_LOG){
						logDebug( "2_ data: 0x" + toHex(res[1]));
					}
					
					res = GetPL2303VendorCommand(131);
					if (res[0] < 0) {
						if (EEPROM_LOG) {
							logDebug( "fail GetPL2303_EEPROMData;");
						}
					} else {
						if (EEPROM_LOG){
							logDebug( "3_ data: 0x" + toHex(res[1]));
						}
						
						if (EEPROM_LOG){
							logDebug( "Exit GetPL2303_EEPROMData");
						}
						
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Returns the number of bytes placed at the front of buffer, at most 4096. With the read
	 * thread it drains up to that many queued bytes without waiting; otherwise it calls readData
	 * and reports any error or timeout as 0, so a caller cannot tell an error from no data.
	 */
	public final int read(byte buffer[]) {
		int res = 0;
		int buflength = buffer.length;
		if (buflength == 0) {
			logDebug( "buf length :no data ");
		} else {
			if (buflength > READ_BUFFER_SIZE) {
				logDebug(
								"buf length over READBUF_SIZE, re-assign buf size");
				buflength = READ_BUFFER_SIZE;
			}
			if (useReadThread) {
				synchronized (READ_LOCK) {
					int len = queue.size();
					if (len > 0) {
						logDebug( "QueueCount="
										+ len);
						// Takes the smaller of the request and the queue size; for example, a
						// 100-byte buffer with 30 queued bytes returns 30.
						if (buflength >= len) {
							buflength = len;
						}
						for (int i = 0; i < buflength; i++) {
							Integer integer = queue.poll();
							if (integer == null) {
								logDebug( "this queue is empty"
												+ buflength);
								break;
							}
							buffer[i] = (byte) (integer.intValue() & 0xff);
						}
		
					} else {
						buflength = 0;
					}
				}
			} else {
				int i = readData(buffer, buflength);
				if (i > 0) {
					if (buflength >= i) {
						buflength = i;
					}
				} else {
					buflength = 0;
				}
			}
			res = buflength;
		}
		return res;
	}

	/**
	 * Requires readThread to be set, which isReady does when the read thread is in use. No new
	 * thread starts while readThreadRunning is true.
	 */
	private void startReadThread() {
		if (!readThreadRunning) {
			readThread.start();
			readThreadRunning = readThread.isAlive();
			
			logDebug("Start ReadThread:" + readThreadRunning);
			
		}
	}

	/**
	 * stopReading joins the thread, so readThreadRunning ends false and readThread is dropped. A
	 * finished Thread cannot be restarted, which is why isReady builds a new one.
	 */
	private void stopReadThread() {
		if (readThreadRunning && readThread != null) {
			readThread.stopReading();
			readThreadRunning = readThread.isAlive();
			readThread = null;
			logDebug("Stop ReadThread:" + readThreadRunning);
		}
	}

	/**
	 * True once connectDevice has opened a device whose interface has both bulk endpoints; it does
	 * not check that the chip was initialized.
	 */
	public final boolean isOpen() {
		return device != null && readEndpoint != null
				&& writeEndpoint != null;
	}

	/**
	 * Unregisters the receiver, then stops the reader before the USB connection is dropped.
	 */
	public final void close() {
		if (receiverRegistered) {
			appContext.unregisterReceiver(detachReceiver);
			receiverRegistered = false;
		}
		if (device != null) {
			if (useReadThread && readThreadRunning) {
				if (readThread != null) {
					readThread.stopReading();
					readThreadRunning = readThread.isAlive();
					readThread = null;
					logDebug("Stop ReadThread:" + readThreadRunning);
				}
			}
			// Cleared so that a later non-legacy device goes through full detection;
			// findAndRequestDevice sets it again for 067B:2551.
			isLegacyDevice = false;
			connectDevice(null);
		}
	}

	/**
	 * Sets the chip up and starts the reader, with no line setup beyond the 9600 8N1 that isReady
	 * applies.
	 */
	private boolean startIfReady() {
		boolean started = true;
		if (!isReady())
			started = false;
		else {
			if (useReadThread) {
				startReadThread();
			}
		}
		return started;
	}

	/**
	 * Asks the package manager whether the device supports USB host mode; without it, no device
	 * can be opened.
	 */
	public final boolean hasUsbHostFeature() {
		PackageManager packageManager = appContext.getPackageManager();
		boolean supported = packageManager
				.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		logDebug("USB feature: " + supported);
		return supported;
	}

	public final boolean hasPermissionGranted() {
		logDebug(
						"Permission to access usb device :"
								+ String.valueOf(hasPermission));
		return hasPermission;
	}

	/**
	 * Wraps each message in >==< markers under the tag PL2303HXDLib. While DEBUG_LOG is on, o must
	 * not be null because its toString() is called.
	 */
	private static void logDebug(Object o) {
		if (DEBUG_LOG) {
			Log.d("PL2303HXDLib", (new StringBuilder(">==< ")).append(
					o.toString()).append(" >==<").toString());
		}
	}

	/**
	 * Enables (flag true) or disables output on pin value 0 to 7 and returns 0, -1 with no
	 * connection or an unknown pin, or a negative transfer result. Pins 0 and 1 read-modify-write
	 * vendor value 129 with bits 0x10 and 0x20 through write value 1. Pins 2 and 3 edit two-bit
	 * fields of gpio23Config written to value 12, and pins 4 to 7 edit two-bit fields of
	 * gpio4567Config written to value 6.
	 */
	private int setGpioEnable(int value, boolean flag) {
		int res = -1;
		int resArr[] = new int[2];
		resArr[0] = 0;
		logDebug(
						"Enter Enable_GPIO ");
		if (connection == null) {
			logDebug( "Connection closed");
		} else {
			switch (value) {
			case 0: // GPIO_0
				GP0_OUTPUT_ENABLE : {

					resArr = GetPL2303VendorCommand(129);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("DCR 1 buffer: 0x"+toHex(resArr[1]));

					if (flag) {
						resArr[1] = resArr[1] | 16;
					} else {
						// -17 is ~0x10, so only that bit is cleared; the other masks follow the
						// same pattern, such as -33 for ~0x20 and -4 for ~0x03.
						resArr[1] = resArr[1] & -17;
					}
					resArr[0] = SetPL2303VendorCommand(1, resArr[1]);
					if (resArr[0] < 0) {
						logDebug( "fail SetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP0_OUTPUT_ENABLE-- enable: "
									+ flag);
				}
				res = 0;
				break;
			case 1: // GPIO_1
				GP1_OUTPUT_ENABLE : {

					resArr = GetPL2303VendorCommand(129);
					if (resArr[0] < 0) {

						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("DCR 1 buffer: 0x"+toHex(resArr[1]));

					if (flag) {
						resArr[1] = resArr[1] | 32;
					} else {
						resArr[1] = resArr[1] & -33;
					}
					resArr[0] = SetPL2303VendorCommand(1, resArr[1]);
					if (resArr[0] < 0) {

						logDebug( "fail SetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP1_OUTPUT_ENABLE-- enable: "
									+ flag);
				}

				res = 0;
				break;
			case 2: // GPIO_2

				logDebug(
								"GPIO 2_3 conf : 0x"
										+ toHex(gpio23Config));
				if (flag) {
					gpio23Config = gpio23Config | 3;
				} else {
					// Example: from the initial 15, disabling pin 2 leaves 12, and disabling pin 3
					// after that leaves 0.
					gpio23Config = gpio23Config & -4;
				}
				resArr[0] = SetPL2303VendorCommand(12, gpio23Config);
				if (resArr[0] < 0) {

					logDebug( "fail SetPL2303VendorCommand;");
					return resArr[0];
				}

				logDebug("Enable GP2: "
								+ String.valueOf(flag)
								+ " New GPIO 2_3 conf : 0x" + toHex(gpio23Config));

				logDebug("Exit GP2_OUTPUT_ENABLE-- enable: "
								+ flag);

				res = 0;

				break;

			case 3: // GPIO_3

				logDebug(
								"GPIO 2_3 conf : 0x"
										+ toHex(gpio23Config));
				if (flag) {
					gpio23Config = gpio23Config | 0xc;
				} else {
					gpio23Config = gpio23Config & -13;
				}
				resArr[0] = SetPL2303VendorCommand(12, gpio23Config);
				if (resArr[0] < 0) {

					logDebug( "fail SetPL2303VendorCommand;");
					return resArr[0];
				}

				logDebug("Enabl GP3: "
								+ String.valueOf(flag)
								+ " New GPIO 2_3 conf : 0x" + toHex(gpio23Config));

				logDebug("Exit GP3_OUTPUT_ENABLE-- enable: "
								+ flag);

				res = 0;

				break;

			case 4: // GPIO_4

				logDebug(
								"GPIO 4567 conf : 0x"
										+ toHex(gpio4567Config));
				if (flag) {
					gpio4567Config = gpio4567Config | 3;
				} else {
					gpio4567Config = gpio4567Config & -4;
				}
				resArr[0] = SetPL2303VendorCommand(6, gpio4567Config);
				
				logDebug("Enabl GP4: "
								+ String.valueOf(flag)
								+ " New GPIO 4567 conf : 0x" + toHex(gpio4567Config));
				
				logDebug("Exit GP4_OUTPUT_ENABLE-- enable: "
								+ flag);

				res = 0;

				break;

			case 5: // GPIO_5

				logDebug(
								"GPIO 4567 conf : 0x"
										+ toHex(gpio4567Config));
				if (flag) {
					gpio4567Config = gpio4567Config | 0xc;
				} else {
					gpio4567Config = gpio4567Config & -13;
				}
				resArr[0] = SetPL2303VendorCommand(6, gpio4567Config);
				

				logDebug("Enabl GP5: "
								+ String.valueOf(flag)
								+ " New GPIO 4567 conf : 0x" + toHex(gpio4567Config));

				logDebug("Exit GP5_OUTPUT_ENABLE-- enable: "
								+ flag);

				res = 0;

				break;

			case 6: // GPIO_6

				logDebug(
								"GPIO 4567 conf : 0x"
										+ toHex(gpio4567Config));
				if (flag) {
					// Example: from 0, enabling pin 6 gives 0x30, and enabling pin 7 after that
					// gives 0xF0.
					gpio4567Config = gpio4567Config | 48;
				} else {
					gpio4567Config = gpio4567Config & -49;
				}
				resArr[0] = SetPL2303VendorCommand(6, gpio4567Config);
				

				logDebug("Enabl GP6: "
								+ String.valueOf(flag)
								+ " New GPIO 4567 conf : 0x" + toHex(gpio4567Config));
				

				logDebug("Exit GP6_OUTPUT_ENABLE-- enable: "
								+ flag);
				res = 0;

				break;

			case 7: // GPIO_7

				logDebug(
								"GPIO 4567 conf : 0x"
										+ toHex(gpio4567Config));
				if (flag) {
					gpio4567Config = gpio4567Config | 0xc0;
				} else {
					gpio4567Config = gpio4567Config
							& -193;
				}
				resArr[0] = SetPL2303VendorCommand(6, gpio4567Config);
				

				logDebug("Enabl GP7: "
								+ String.valueOf(flag)
								+ " New GPIO 4567 conf : 0x" + toHex(gpio4567Config));
				

				logDebug("Exit GP7_OUTPUT_ENABLE-- enable: "
								+ flag);
				res = 0;

				break;

			default:
				logDebug( "No GPIO number");
				return res;
			}

			logDebug( "Exit Enable_GPIO ");
		}
		return res;
	}

	/**
	 * Drives pin value 0 to 7 high when res is 1 and low for any other res. Returns 0, -1 with no
	 * connection or an unknown pin, or a negative transfer result. Pins 0 and 1 read-modify-write
	 * vendor 129 bits 0x40 and 0x80 through write value 1; pins 2 and 3 read-modify-write vendor
	 * 141 bits 1 and 2 through write value 13; pins 4 to 7 start from gpio4567Cached and write
	 * value 7.
	 */
	private int setGpioValue(int value, int res) {
		int ret = -1;
		int[] resArr = new int[2];

		logDebug( "Enter PL2303HXD_Set_GPIO_Value ");
		if (connection == null) {
			logDebug( "Connection closed");
		} else {
			switch (value) {
			case 0: // GPIO_0

				GP0_SET_VALUE : {

					resArr = GetPL2303VendorCommand(129);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("DCR 1 buffer: 0x"
									+ toHex(resArr[1]));

					if (res == 1) {
						resArr[1] = resArr[1] | 64;
					} else {
						resArr[1] = resArr[1] & -65;
					}
					resArr[0] = SetPL2303VendorCommand(1, resArr[1]);
					if (resArr[0] < 0) {

						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP0_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			case 1: // GPIO_1

				GP1_SET_VALUE : {

					resArr = GetPL2303VendorCommand(129);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("DCR 1 buffer: 0x"
									+ toHex(resArr[1]));

					if (res == 1) {
						resArr[1] = resArr[1] | 128;
					} else {
						resArr[1] = resArr[1] & -129;
					}
					resArr[0] = SetPL2303VendorCommand(1, resArr[1]);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP1_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			case 2: // GPIO_2

				GP2_SET_VALUE : {

					resArr = GetPL2303VendorCommand(141);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("GPIO23 data: 0x"
									+ toHex(resArr[1]));

					if (res == 1) {
						resArr[1] = resArr[1] | 1;
					} else {
						resArr[1] = resArr[1] & -2;
					}

					logDebug("GPIO23 new data: 0x"
									+ toHex(resArr[1]));

					resArr[0] = SetPL2303VendorCommand(13, resArr[1]);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP2_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			case 3: // GPIO_3

				GP3_SET_VALUE : {

					resArr = GetPL2303VendorCommand(141);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("GPIO23 data: 0x"
									+ toHex(resArr[1]));

					if (res == 1) {
						resArr[1] = resArr[1] | 2;
					} else {
						resArr[1] = resArr[1] & -3;
					}

					logDebug("GPIO23 new data: 0x"
									+ toHex(resArr[1]));

					resArr[0] = SetPL2303VendorCommand(13, resArr[1]);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP3_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			case 4: // GPIO_4

				GP4_SET_VALUE : {

					logDebug("GPIO4567 data: 0x"
									+ toHex(gpio4567Cached));

					// Either branch leaves gpio4567Value equal to gpio4567Cached, so the new level
					// merges into the last written state. Example: from a cache of 0, pin 5 high
					// gives 0x02, then pin 7 high gives 0x0A, then pin 5 low gives 0x08.
					if (gpio4567Cached == 0) {
						gpio4567Value = 0;
					} else {
						gpio4567Value = gpio4567Cached;
					}

					if (res == 1) {
						gpio4567Value = gpio4567Value | 1;
					} else {
						gpio4567Value = gpio4567Value & -2;
					}

					gpio4567Cached = gpio4567Value;

					logDebug("GPIO4567 new data: 0x"
									+ toHex(gpio4567Value));

					resArr[0] = SetPL2303VendorCommand(7, gpio4567Value);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP4_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			case 5: // GPIO_5

				GP5_SET_VALUE : {

					logDebug("GPIO4567 data: 0x"
									+ toHex(gpio4567Cached));

					if (gpio4567Cached == 0) {
						gpio4567Value = 0;
					} else {
						gpio4567Value = gpio4567Cached;
					}

					if (res == 1) {
						gpio4567Value = gpio4567Value | 2;
					} else {
						gpio4567Value = gpio4567Value & -3;
					}

					gpio4567Cached = gpio4567Value;

					logDebug("GPIO4567 new data: 0x"
									+ toHex(gpio4567Value));

					resArr[0] = SetPL2303VendorCommand(7, gpio4567Value);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP5_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			case 6: // GPIO_6

				GP6_SET_VALUE : {

					logDebug("GPIO4567 data: 0x"
									+ toHex(gpio4567Cached));

					if (gpio4567Cached == 0) {
						gpio4567Value = 0;
					} else {
						gpio4567Value = gpio4567Cached;
					}

					if (res == 1) {
						gpio4567Value = gpio4567Value | 4;
					} else {
						gpio4567Value = gpio4567Value & -5;
					}

					gpio4567Cached = gpio4567Value;

					logDebug("GPIO4567 new data: 0x"
									+ toHex(gpio4567Value));

					resArr[0] = SetPL2303VendorCommand(7, gpio4567Value);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP6_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			case 7: // GPIO_7

				GP7_SET_VALUE : {

					logDebug("GPIO4567 data: 0x"
									+ toHex(gpio4567Cached));

					if (gpio4567Cached == 0) {
						gpio4567Value = 0;
					} else {
						gpio4567Value = gpio4567Cached;
					}

					if (res == 1) {
						gpio4567Value = gpio4567Value | 8;
					} else {
						gpio4567Value = gpio4567Value & -9;
					}

					gpio4567Cached = gpio4567Value;

					logDebug("GPIO4567 new data: 0x"
									+ toHex(gpio4567Value));

					resArr[0] = SetPL2303VendorCommand(7, gpio4567Value);
					if (resArr[0] < 0) {
						logDebug( "fail GetPL2303VendorCommand;");
						return resArr[0];
					}

					logDebug("Exit GP7_SET_VALUE-- val: 0x"
									+ res);

				}

				ret = 0;

				break;

			default:
				logDebug( "No GPIO number");
				return ret;
			}

			logDebug("Exit PL2303HXD_Set_GPIO_Value ");
		}
		return ret;
	}

	/**
	 * Vendor write with no data stage: value goes in wValue and the data byte in wIndex. Returns
	 * controlTransfer's result (0 on success) or -1 with no connection.
	 */
	private int SetPL2303VendorCommand(int value, int index) {

		int ret = 0;
		if (VERBOSE_LOG){
			logDebug("Enter SetPL2303VendorCommand");
		}
		if (connection == null) {
			
			if (VERBOSE_LOG) {
				logDebug( "Connection closed");
			}
			ret = -1;
		} else {

			if (VERBOSE_LOG){
			logDebug("value-index: 0x"+toHex(value)+"-0x"+toHex(index));
			}
			ret = connection.controlTransfer(VENDOR_OUT_TYPE, VENDOR_SET_REQUEST, value, index, null,
					0, controlTimeout);

			if (ret < 0) {
				if (VERBOSE_LOG){
					logDebug( "Failed : SetPL2303VendorCommand");
				}
			} else{
				if (VERBOSE_LOG){
					logDebug( "Exit SetPL2303VendorCommand");
				}
			}
		}
		return ret;
	}

	/**
	 * Behaves like write(): it sends chunks of up to 4096 bytes and returns -1 on the first failed
	 * transfer.
	 */
	private int writeChunks(byte buf[], int wlength) {
		byte mWriteBuff[] = new byte[WRITE_BUFFER_SIZE];
		int offset = 0;
		logDebug( "TdTransferTimeOut"
						+ String.valueOf(writeTimeout));
		for (offset = 0; offset < wlength;) {

			int write_size = 0;
			if (offset + WRITE_BUFFER_SIZE <= wlength) {
				write_size = WRITE_BUFFER_SIZE;
			} else {
				write_size = wlength - offset;
			}
			System.arraycopy(buf, offset, mWriteBuff, 0, write_size);
			logDebug("offset:"
							+ offset + ",write_size:" + write_size
							+ ",wlength:" + wlength);
			int res = connection.bulkTransfer(writeEndpoint, mWriteBuff,
					write_size, writeTimeout);
			if (res < 0) {
				logDebug( "fail to write:" + res);
				return -1;
			}
			offset += res;
		}

		String written = new String(mWriteBuff);
		logDebug("Write Length:" + offset
				+ ";" + String.valueOf(written.substring(0, Math.min(offset, written.length()))));
		
		return offset;
	}

	/**
	 * Sends data in chunks of at most 4096 bytes and returns the count sent, or -1 on the first
	 * failed transfer, without reporting how much went out before it. offset advances by what each
	 * transfer reports, so after a short transfer the rest of that chunk is sent on the next pass;
	 * 10000 bytes go out as 4096, 4096 and 1808 when each transfer completes. Empty data returns 0
	 * with no transfer; non-empty data needs an open connection, or the call throws
	 * NullPointerException.
	 */
	public final int write(byte data[]) {
		int rtnLength = data.length;
		byte mWriteBuff[] = new byte[WRITE_BUFFER_SIZE];
		int offset = 0;
		logDebug( "TdTransferTimeOut"
						+ String.valueOf(writeTimeout));
		for (offset = 0; offset < rtnLength;) {
			int write_size;
			if (offset + WRITE_BUFFER_SIZE <= rtnLength)
				write_size = WRITE_BUFFER_SIZE;
			else
				write_size = rtnLength - offset;

			System.arraycopy(data, offset, mWriteBuff, 0, write_size);

			logDebug("offset:"
							+ offset + ",write_size:" + write_size
							+ ",wlength:" + rtnLength);
			int res = connection.bulkTransfer(writeEndpoint, mWriteBuff,
					write_size, writeTimeout);
			if (res < 0) {
				logDebug( "fail to write:" + res);
				offset = -1;
				return offset;
			}
			offset += res;
		}

		// The logged text comes from the buffer of the last chunk sent.
		String written = new String(mWriteBuff);
		logDebug("Write Length:" + offset
				+ ";" + String.valueOf(written
								.substring(0, Math.min(offset, written.length()))));
		
		return offset;
	}

	/**
	 * Scans attached devices against the VID:PID list. For a match it registers the
	 * permission/detach receiver once. With permission already granted, setup starts
	 * on a background thread and the method returns true at once. Otherwise permission is
	 * requested and the scan continues.
	 */
	public final boolean findAndRequestDevice() {
		boolean result = false;
		
		logDebug( "enumerating");
		// Replaces the UsbManager given to the constructor with the system service;
		// getAttachedDeviceCount then uses this one.
		usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
		Iterator<UsbDevice> dev = usbManager.getDeviceList().values().iterator();
		// One PendingIntent serves every permission request, and its broadcast reaches
		// DetachReceiver through the permissionAction filter.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0,
				new Intent(permissionAction), 0);
		do {
			if (!dev.hasNext())
				break;
			UsbDevice usbdevice = dev.next();
			logDebug(
							"Found device: "
									+ String.format("%04X:%04X", usbdevice
											.getVendorId(), usbdevice
											.getProductId()));
			logDebug(
							(new StringBuilder("iSupportedDevListCnt: "))
									.append(supportedDeviceCount).toString());
			
			for (int i = 0; i < supportedDeviceCount; i++) {
				if (!String.format("%04X:%04X", usbdevice.getVendorId(),
						usbdevice.getProductId()).equals(supportedDevices.get(i)))
					continue;

				if (!receiverRegistered) {
					IntentFilter intentFilter = new IntentFilter(permissionAction);
					intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
					appContext.registerReceiver(detachReceiver, intentFilter);
					receiverRegistered = true;
				}
				
				// onDeviceAttached only starts the background open, so the device may not be
				// connected yet when this returns true. isLegacyDevice is read later, by
				// initPl2303Chip inside isReady.
				if(usbManager.hasPermission(usbdevice)){
					onDeviceAttached(usbdevice);
					if ((String.format("%04X:%04X", usbdevice.getVendorId(), usbdevice
							.getProductId()).equals("067B:2551"))){
					    isLegacyDevice=true;
					}
					result = true;
					return result;
				}
				// Each matching device without permission gets its own request. A granted answer
				// later reaches DetachReceiver, which calls onDeviceAttached.
				usbManager.requestPermission(usbdevice, pendingIntent);
			}
		} while (true);
		result = false;
		logDebug( "no more devices found");
		return result;
	}
	
	/**
	 * Publishes the device in the static ATTACHED_DEVICE and opens it on a new thread running the
	 * shared DeviceInitTask; the caller returns before the open finishes.
	 */
	private void onDeviceAttached(UsbDevice usbDevice) {
		Pl2303Driver.ATTACHED_DEVICE = usbDevice;
		(new Thread(attachRunnable)).start();
	}

	/**
	 * Copies as many characters of DRIVER_VERSION as fit into dest, each cast to a byte; bytes of
	 * dest past the string's length are left unchanged.
	 */
	private static void copyVersion(byte[] dest) {
		
		int count = dest.length < DRIVER_VERSION.length() ? dest.length : DRIVER_VERSION.length();
		
		char[] version = DRIVER_VERSION.toCharArray();
		
		for (int i= 0; i < count; i++) {
			
			dest[i] = (byte) version[i];
		}
	}

	/**
	 * Counts the attached devices whose VID:PID is on the supported list.
	 */
	public final int getAttachedDeviceCount() {
		int count = 0;
		for (UsbDevice usbdevice : usbManager.getDeviceList().values()) {
			// contains compares with equals, so each device counts once however many list entries
			// match it.
			if (supportedDevices.contains(String.format("%04X:%04X",
					usbdevice.getVendorId(), usbdevice.getProductId()))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * configurePort and setReadThreadDelay each switch on these constants by name, so a new
	 * constant needs a case in both, or configurePort returns -2 for it.
	 */
	public enum BaudRate {
		B0, B75, B150, B300, B600, B1200, B1800, B2400, B4800, B9600, B14400, B19200,
		B38400, B57600, B115200, B230400, B460800, B614400, B921600, B1228800,
		B2457600, B3000000, B6000000
	}

	/**
	 * Data bits per character, written as the count 5 to 8 into the line coding.
	 */
	public enum DataBits {
		D5, D6, D7, D8
	}

	public enum StopBits {
		S1, S2
	}

	public enum Parity {
		NONE, ODD, EVEN
	}

	/**
	 * configurePort maps each mode to a vendor write, except that RFRCTS sends nothing and DTRDSR
	 * is sent only for CHIP_TYPE_HXD.
	 */
	public enum FlowControl {
		OFF, RTSCTS, RFRCTS, XONXOFF, DTRDSR
	}

	/**
	 * Used with the read thread: bulk-reads the device and queues each byte as an Integer for
	 * read(), then sleeps for the delay that setReadThreadDelay chose for the baud rate.
	 */
	static final class ReadThread extends Thread {
		private final Pl2303Driver owner;
		/**
		 * Both fields are volatile, so a stop request or a new sleep time from another thread is
		 * seen on the next pass. sleepMs stays at 50 until setReadThreadDelay runs.
		 */
		private volatile boolean running = true;
		private volatile int sleepMs = 50;

		ReadThread(Pl2303Driver owner) {
			super("PL2303 ReadThread");
			this.owner = owner;
		}

		void setSleepMs(int ms) {
			sleepMs = ms;
		}

		/**
		 * Ends the loop and waits for the thread, so isAlive() is false afterwards.
		 */
		void stopReading() {
			// interrupt wakes the thread from its sleep, but a bulk transfer already in progress
			// runs to its timeout before the loop sees running as false. If the caller is
			// interrupted while joining, its interrupt flag is restored and it returns early.
			running = false;
			interrupt();
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run() {
			// Reuses one 4096-byte array. The owner's connection is read on each pass, so the loop
			// ends once it becomes null.
			byte[] data = new byte[READ_BUFFER_SIZE];
			while (running) {
				UsbDeviceConnection usbConnection = owner.connection;
				if (usbConnection == null) {
					break;
				}
				int count = usbConnection.bulkTransfer(owner.readEndpoint, data,
						data.length, owner.readTimeout);
				// Bytes are masked to 0..255 before boxing and offered under READ_LOCK, so read()
				// never sees a transfer that is only partly added.
				if (count > 0) {
					synchronized (READ_LOCK) {
						for (int i = 0; i < count; i++) {
							// A full queue drops the byte.
							owner.queue.offer(Integer.valueOf(data[i] & 0xff));
						}
					}
				}
				try {
					Thread.sleep(sleepMs);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/**
	 * Registered by findAndRequestDevice for the permission answer and for detaching: a granted
	 * permission sets the device up, and detaching the held device closes the driver.
	 */
	static final class DetachReceiver extends BroadcastReceiver {
		private final Pl2303Driver owner;

		DetachReceiver(Pl2303Driver owner) {
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both the permission answer and detach events arrive here, and the action tells them
			// apart.
			String action = intent.getAction();
			UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (owner.permissionAction.equals(action)) {
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
						&& usbDevice != null) {
					logDebug("Permission granted: " + usbDevice.getDeviceName());
					owner.onDeviceAttached(usbDevice);
				} else {
					logDebug("Permission denied");
				}
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				// Compares device names rather than objects, since the broadcast carries its own
				// UsbDevice instance; a detach of any other device is ignored.
				if (usbDevice != null && owner.device != null
						&& usbDevice.getDeviceName().equals(owner.device.getDeviceName())) {
					logDebug("Device detached: " + usbDevice.getDeviceName());
					owner.close();
				}
			}
		}
	}

	/**
	 * Runs on its own thread once the device may be used: opens ATTACHED_DEVICE and records the
	 * permission.
	 */
	static final class DeviceInitTask implements Runnable {
		private final Pl2303Driver owner;

		DeviceInitTask(Pl2303Driver owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// hasPermission becomes true even when connectDevice failed, so isReady also checks
			// device before it uses the connection.
			owner.connectDevice(Pl2303Driver.ATTACHED_DEVICE);
			owner.hasPermission = true;
		}
	}
}
