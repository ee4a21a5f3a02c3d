package com.solveVan.autolog;

import com.solveVan.android.channels.ChannelException;
import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.channels.OutputChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A condition on the channel values of a realtime data block, as the user writes it: comparisons
 * "CHANNEL OP NUMBER" (OP one of &gt; &gt;= &lt; &lt;= = == !=), joined by "&amp;&amp;" (and) and
 * "||" (or), where "&amp;&amp;" binds first. Channel names may contain spaces. "0" or nothing
 * is no condition: logging is started or stopped by hand.
 */
public final class LogCondition {

	/**
	 * The lazy name group takes the shortest text before an operator, and the two-character
	 * operators come first. So "RPM >= 3000" splits at ">=", not at ">". The number must be plain
	 * decimal: "-3", ".5" and "+2.0" pass, "3." and "1e3" do not. The name needs at least one
	 * character.
	 */
	private static final Pattern COMPARISON = Pattern.compile("(.+?)\\s*(>=|<=|==|!=|>|<|=)\\s*([-+]?[0-9]*\\.?[0-9]+)");

	private final String text;
	/** Alternatives (or) of comparisons (and): channel names, operators and numbers. */
	private final String[][] names;
	private final String[][] operators;
	private final double[][] numbers;

	private LogCondition(String text, String[][] names, String[][] operators, double[][] numbers) {
		this.text = text;
		this.names = names;
		this.operators = operators;
		this.numbers = numbers;
	}

	/**
	 * Whether the text leaves logging to the user ("0" or blank).
	 */
	public static boolean isManual(String text) {
		return text == null || text.trim().equals("") || text.trim().equals("0");
	}

	/**
	 * The condition that the text states, or null for a manual one.
	 *
	 * @throws IllegalArgumentException if a part is no comparison of a channel with a number
	 */
	public static LogCondition parse(String text) {
		if (isManual(text)) {
			return null;
		}
		// Splitting on "||" first and then on "&&" makes "&&" bind tighter. "A > 1 && B < 2 || C =
		// 0" means (A > 1 and B < 2) or C = 0. split drops trailing empty pieces; an empty piece
		// elsewhere fails the pattern.
		String[] alternatives = text.split("\\|\\|");
		String[][] names = new String[alternatives.length][];
		String[][] operators = new String[alternatives.length][];
		double[][] numbers = new double[alternatives.length][];
		for (int a = 0; a < alternatives.length; a++) {
			String[] parts = alternatives[a].split("&&");
			names[a] = new String[parts.length];
			operators[a] = new String[parts.length];
			numbers[a] = new double[parts.length];
			for (int p = 0; p < parts.length; p++) {
				Matcher m = COMPARISON.matcher(parts[p].trim());
				if (!m.matches()) {
					throw new IllegalArgumentException("Not a comparison of a channel with a number: \"" + parts[p].trim() + "\"");
				}
				names[a][p] = m.group(1).trim();
				operators[a][p] = m.group(2);
				// The pattern allows only a plain decimal, so parseDouble does not throw here.
				numbers[a][p] = Double.parseDouble(m.group(3));
			}
		}
		// The trimmed text is kept for toString.
		return new LogCondition(text.trim(), names, operators, numbers);
	}

	/**
	 * The channel names that the condition reads, each once.
	 */
	public final List<String> getChannelNames() {
		List<String> list = new ArrayList<String>();
		for (String[] alternative : names) {
			for (String name : alternative) {
				// Keeps first-seen order and drops repeats across comparisons.
				if (!list.contains(name)) {
					list.add(name);
				}
			}
		}
		return list;
	}

	/**
	 * Whether the block's values meet the condition. A comparison of a channel that the list
	 * lacks, or cannot read from the block, is not met.
	 */
	public final boolean isMet(ChannelList channels, byte[] data) {
		// An or of ands: true as soon as one alternative has all its comparisons met. The inner
		// loop stops at the first comparison not met.
		for (int a = 0; a < names.length; a++) {
			boolean met = true;
			for (int p = 0; p < names[a].length && met; p++) {
				OutputChannel channel = channels == null ? null : channels.get(names[a][p]);
				// A null channel list, an unknown channel or an unreadable value makes the
				// comparison false instead of throwing.
				if (channel == null) {
					met = false;
				} else {
					try {
						met = compare(channel.getValue(data), operators[a][p], numbers[a][p]);
					} catch (ChannelException e) {
						met = false;
					}
				}
			}
			if (met) {
				return true;
			}
		}
		return false;
	}

	private static boolean compare(double value, String operator, double number) {
		if (operator.equals(">")) {
			return value > number;
		} else if (operator.equals(">=")) {
			return value >= number;
		} else if (operator.equals("<")) {
			return value < number;
		} else if (operator.equals("<=")) {
			return value <= number;
		} else if (operator.equals("!=")) {
			return value != number;
		}
		// Both "=" and "==" end here; doubles are compared exactly.
		return value == number;
	}

	@Override
	public final String toString() {
		return text;
	}
}
