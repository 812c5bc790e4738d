package fr.ac6.ide.wise.debug.ui.peripherals;

import fr.ac6.ide.wise.core.target.svd.IEnumeratedValue;
import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeField;

import java.util.Map;
import java.util.TreeMap;

/**
 * Interpretations of the values of a register field, from the enumerated values of its SVD
 * element: the text shown for each value.
 */
public class Interpretations {
	private final TreeMap<Long, String> interpretations = new TreeMap<Long, String>();

	public void addInterpretation(long value, String interpretation) {
		interpretations.put(value, interpretation);
	}

	/**
	 * Adds the enumerated values of the field: their description, or their name when they have
	 * none.
	 */
	public void addEnumeratedValues(PeriphRegisterTreeField treeField) {
		for (IEnumeratedValue value : ((IFieldType) treeField.getSvdElement()).getEnumeratedValues()) {
			addInterpretation(value.getValue(), value.getDescription().isEmpty() ? value.getName() : value.getDescription());
		}
	}

	public boolean containsKey(long value) {
		return interpretations.containsKey(value);
	}

	public String getInterpretation(long value) {
		return interpretations.get(value);
	}

	/**
	 * Empty texts, such as the one every field adds for 0, do not count.
	 */
	public boolean hasInterpretations() {
		for (String text : interpretations.values()) {
			if (!text.isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * Items of the interpretation combo, indexed by value: item i is the text of value i, or i in
	 * hexadecimal when it has none.
	 */
	public String[] getInterpretations() {
		String[] items = new String[(int) (interpretations.lastKey() + 1)];
		for (int i = 0; i < items.length; i++) {
			items[i] = interpretations.containsKey((long) i) ? interpretations.get((long) i) : "0x" + Long.toHexString(i); //$NON-NLS-1$
		}
		return items;
	}

	/**
	 * Value of a combo item.
	 */
	public long getValue(String interpretation) {
		for (Map.Entry<Long, String> entry : interpretations.entrySet()) {
			if (entry.getValue().equals(interpretation))
				return entry.getKey();
		}
		return Long.decode(interpretation);
	}
}
