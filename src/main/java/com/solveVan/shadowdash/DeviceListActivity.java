package com.solveVan.shadowdash;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solveVan.R;

import java.util.Iterator;
import java.util.Set;

/**
 * This Activity lists any paired devices and devices detected in the area
 * after discovery.
 */
public class DeviceListActivity extends Activity {

	// Debugging
	private static final String TAG = "DeviceListActivity";
	private static final boolean DEBUG = true;

	// Intent extras
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static String EXTRA_EFIA_ONLY = "efiaOnly";

	// Member fields
	BluetoothAdapter bluetoothAdapter;

	// Newly discovered devices
	ArrayAdapter newDevicesAdapter;

	boolean efiOnly = false;
	private ArrayAdapter pairedDevicesAdapter;
	private Set<BluetoothDevice> bondedDevices;

	// The on-click listener for all devices in the ListViews
	private AdapterView.OnItemClickListener deviceClickListener = new DeviceItemClickListener( this );

	// The BroadcastReceiver that listens for discovered devices and for the end of discovery
	private final BroadcastReceiver discoveryReceiver = new BluetoothDiscoveryReceiver( this );

	/**
	 * USB Selected, Return as if USB was selected
	 */
	void selectUsbAndFinish() {
		bluetoothAdapter.cancelDiscovery();

		// Create the result Intent with "usb" as the address
		Intent intent = new Intent();
		// "usb" stands in place of a Bluetooth address, so the caller must check for it before
		// using the result as an address.
		intent.putExtra( EXTRA_DEVICE_ADDRESS, "usb" );

		// Set result and finish this Activity
		setResult( Activity.RESULT_OK, intent );
		finish();		
	}


	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
		setContentView( R.layout.device_list );

		//This will be the result if the user leaves without selecting anything.
		setResult( Activity.RESULT_CANCELED );



		Button scanButton = ( Button ) findViewById( R.id.button_scan );
		scanButton.setOnClickListener( new ScanButtonListener( this ) );
		Button usbButton = ( Button ) findViewById( R.id.button_usb );
		usbButton.setOnClickListener( new UsbButtonListener( this ) );
		// The USB button appears only when a USB device is present; otherwise it is hidden.
		if( ConnectionManager.getInstance().hasUsbDevice( getApplicationContext() ) ){
			usbButton.setVisibility( View.VISIBLE );
		}else{
			usbButton.setVisibility( View.GONE );
		}
		// Every link in the chain is null-checked, so a launch with no intent or no extras leaves
		// efiOnly false.
		efiOnly = getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean( EXTRA_EFIA_ONLY, false );
		Button cancelButton = ( Button ) findViewById( R.id.button_cancel );
		cancelButton.setOnClickListener( new CancelButtonListener( this ) );
		// In efiOnly mode there is no cancel button, so the user must pick a device or use Back.
		if( efiOnly ) cancelButton.setVisibility( View.GONE );

		// Initialize array adapters. One for already paired devices and one for newly discovered devices
		pairedDevicesAdapter = new ArrayAdapter( this, R.layout.device_name );
		newDevicesAdapter = new ArrayAdapter( this, R.layout.device_name );

		// Find and set up the ListView for paired devices
		ListView pairedListView = ( ListView ) findViewById( R.id.paired_devices );
		pairedListView.setAdapter( pairedDevicesAdapter );
		pairedListView.setOnItemClickListener( deviceClickListener );

		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = ( ListView ) findViewById( R.id.new_devices );
		newDevicesListView.setAdapter( newDevicesAdapter );
		newDevicesListView.setOnItemClickListener( deviceClickListener );

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter( BluetoothDevice.ACTION_FOUND );
		// The same receiver is registered twice, for found devices and for discovery finished; one
		// unregisterReceiver in onDestroy removes both.
		this.registerReceiver( discoveryReceiver, filter );

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter( BluetoothAdapter.ACTION_DISCOVERY_FINISHED );
		this.registerReceiver( discoveryReceiver, filter );

		// Get the local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Get a set of currently paired devices
		bondedDevices = bluetoothAdapter.getBondedDevices();

		// If there are paired devices, add each one to the ArrayAdapter
		if( bondedDevices.size() > 0 ){
			findViewById( R.id.title_paired_devices ).setVisibility( View.VISIBLE );
			for( Iterator<BluetoothDevice> iter = bondedDevices.iterator(); iter.hasNext(); ){
				BluetoothDevice device = iter.next();
				// In efiOnly mode only names starting with "EFI A" or "EFIA", or with "bigstuff"
				// in any case, are listed; a device without a name is skipped.
				if( efiOnly && ( device.getName() == null || !device.getName().startsWith( "EFI A" ) && !device.getName().startsWith( "EFIA" ) && !device.getName().toLowerCase().startsWith( "bigstuff" ) ) ){
					continue;
				}
				// Each entry holds the name and address on separate lines; the click listener
				// depends on this format.
				pairedDevicesAdapter.add( device.getName() + "\n" + device.getAddress() );
			}
		}else{
			String noDevices = getResources().getText(R.string.none_paired).toString();
			// A placeholder row is added when nothing is paired, so it can be clicked like a
			// device entry.
			pairedDevicesAdapter.add( noDevices );
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Make sure we're not doing discovery anymore
		if( bluetoothAdapter != null ){
			bluetoothAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		this.unregisterReceiver( discoveryReceiver );
	}

	/**
	 * Cancel pressed: stop any discovery and leave with no device selected.
	 */
	void cancelDiscovery(){
		bluetoothAdapter.cancelDiscovery();
		finish();
	}

	void doDiscovery(){
		if( DEBUG ) Log.d( TAG, "doDiscovery()" );

		// Indicate scanning in the title
		setProgressBarIndeterminateVisibility( true );
		setTitle( R.string.scanning );

		// Turn on sub-title for new devices
		findViewById( R.id.title_new_devices ).setVisibility( View.VISIBLE );

		// If we're already discovering, stop it
		if( bluetoothAdapter.isDiscovering() ){
			// A running scan is cancelled first so startDiscovery always begins a fresh scan.
			bluetoothAdapter.cancelDiscovery();
		}

		// Request discover from BluetoothAdapter
		bluetoothAdapter.startDiscovery();
	}
}
