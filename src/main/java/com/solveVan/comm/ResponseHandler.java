package com.solveVan.comm;

import com.solveVan.android.channels.ChannelList;
import com.solveVan.comm.protocol.LegacyProtocol;
import com.solveVan.comm.protocol.Protocol;
import com.solveVan.config.SettingFlag;
import com.solveVan.datalog.channels.OutputChannelRegistry;
import com.solveVan.ecu.ControllerConstant;
import com.solveVan.ecu.ProcessResult;
import com.solveVan.shadowdash.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One engine definition of a project, bound to the controller that runs it. The definition is a
 * properties file: name, signature, firmware (the family that lays out the realtime data),
 * protocol ("legacy" for no realtime header), runtimeSize and runtimeOffset (bytes of channel
 * data and of header in a realtime block), pages (the sizes of the tune pages, comma separated),
 * setting.NAME=page,offset,size,scale,translate for tune values, constant.NAME=value for values
 * that the definition fixes, and the gauge and indicator templates (see GaugeConfig and
 * IndicatorConfig).
 */
public class ResponseHandler {

	private final String name;
	private final Properties definition;
	private final TuneSettings tuneSettings;
	private final ControllerComm controller;
	private final TuneLogger logger;
	private final Map<String, SettingFlag> settingFlags = new LinkedHashMap<String, SettingFlag>();
	private final Map<String, ControllerConstant> constants = new LinkedHashMap<String, ControllerConstant>();
	private final List<ConfigListener> configListeners = new ArrayList<ConfigListener>();
	private boolean enabled = true;
	private boolean locked = false;

	public ResponseHandler(String name, Properties definition) {
		this.name = name;
		this.definition = definition;
		String firmware = definition.getProperty("firmware", "");
		// Only the exact value "legacy" selects LegacyProtocol. A missing or other value gives the
		// framed Protocol, and getOutputChannels depends on this choice.
		Protocol protocol = "legacy".equals(definition.getProperty("protocol")) ? new LegacyProtocol(firmware) : new Protocol(firmware);
		String[] pages = definition.getProperty("pages", "").split(",");
		// Splitting an empty string gives one empty element, so a missing pages entry means no
		// pages rather than a parse error. "1024, 256" gives two pages of 1024 and 256 bytes. An
		// empty item such as "1024,,256" throws NumberFormatException.
		int[] pageSizes = new int[pages[0].length() == 0 ? 0 : pages.length];
		for (int i = 0; i < pageSizes.length; i++) {
			pageSizes[i] = Integer.parseInt(pages[i].trim());
		}
		// Missing sizes default to 0. Text that is not a number throws NumberFormatException, and
		// no handler is built.
		tuneSettings = new TuneSettings(protocol, Integer.parseInt(definition.getProperty("runtimeSize", "0")),
				Integer.parseInt(definition.getProperty("runtimeOffset", "0")), pageSizes);
		for (String key : definition.stringPropertyNames()) {
			if (key.startsWith("constant.")) {
				String constant = key.substring("constant.".length());
				// Constant values must parse as numbers. The key loses its prefix, so constant.X
				// is stored as X.
				constants.put(constant, new ControllerConstant(constant, Double.parseDouble(definition.getProperty(key))));
			}
		}
		// The link gets this handler after the layout and constants are set. The logger needs the
		// link, so it is built last.
		controller = new ControllerComm(this);
		logger = new TuneLogger(controller);
	}

	public final String getName() {
		return name;
	}

	public final String getId() {
		return name;
	}

	public final String getSignature() {
		return definition.getProperty("signature");
	}

	/** The firmware family, which names the realtime channel layout. */
	public final String getFirmware() {
		return definition.getProperty("firmware", "");
	}

	public final Properties getDefinition() {
		return definition;
	}

	public final ControllerComm getController() {
		return controller;
	}

	public final ControllerComm getComm() {
		return controller;
	}

	public final ControllerComm getCommController() {
		return controller;
	}

	public final TuneSettings getTuneSettings() {
		return tuneSettings;
	}

	public final CommSettings getSettings() {
		return tuneSettings.getSettings();
	}

	public final TuneLogger getLogger() {
		return logger;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Whether the definition only reads a controller whose firmware is not exactly its own, so its
	 * tune must not be changed.
	 */
	public final boolean isLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final boolean isOfflineMode() {
		return false;
	}

	public final boolean isOnline() {
		return controller.isOnline();
	}

	public final boolean isConnected() {
		return controller.isConnected();
	}

	/**
	 * Ends a batch of tune writes: the definition's listeners hear that its values are loaded.
	 */
	public final void close() {
		// Listeners are called on a copy, so one may remove itself while being told.
		for (ConfigListener listener : new ArrayList<ConfigListener>(configListeners)) {
			listener.configurationLoaded(this);
		}
	}

	/**
	 * Duplicates are not checked, so a listener added twice hears each load twice.
	 */
	public final void addListener(ConfigListener listener) {
		configListeners.add(listener);
	}

	public final void removeListener(ConfigListener listener) {
		configListeners.remove(listener);
	}

	/**
	 * The named tune value, or null when the definition has none.
	 */
	public final Setting getSetting(String settingName) {
		// The definition is parsed again on each call, so every call returns a new Setting.
		String value = definition.getProperty("setting." + settingName);
		if (value == null) {
			return null;
		}
		// All five fields are needed: "1,20,2,0.1,-40" is page 1, offset 20, 2 bytes, value = raw
		// * 0.1 - 40. Fewer fields throw ArrayIndexOutOfBoundsException.
		String[] f = value.split(",");
		return new Setting(settingName, Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()),
				Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()));
	}

	public final Map<String, ControllerConstant> getConstants() {
		return constants;
	}

	public final void addSettingFlag(SettingFlag flag) {
		settingFlags.put(flag.getName(), flag);
	}

	public final Map<String, SettingFlag> getSettingFlags() {
		return settingFlags;
	}

	/**
	 * The channels that decode this definition's realtime data, under the app's unit settings.
	 */
	public final ChannelList getOutputChannels() {
		// The last argument says whether realtime blocks carry a header, which the legacy protocol
		// lacks.
		return OutputChannelRegistry.getInstance().loadChannels(getFirmware(), AppSettings.getInstance(),
				!(tuneSettings.getProtocol() instanceof LegacyProtocol));
	}

	public final Iterator getGauges() {
		// A new list is built from the definition on each call, in no fixed order.
		return GaugeConfig.fromDefinition(definition).iterator();
	}

	public final Iterator getIndicators() {
		return IndicatorConfig.fromDefinition(definition).iterator();
	}

	/**
	 * The identity of the controller that this definition is for.
	 */
	public final ProcessResult getResult() {
		// Built from the definition's signature, not from anything the controller answered.
		return new ProcessResult(getSignature());
	}
}
