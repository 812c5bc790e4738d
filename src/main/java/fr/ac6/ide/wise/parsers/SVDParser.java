package fr.ac6.ide.wise.parsers;

import fr.ac6.ide.wise.core.target.svd.IDevice;
import fr.ac6.ide.wise.core.target.svd.IEnumeratedValue;
import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.core.target.svd.IPeriphGroup;
import fr.ac6.ide.wise.core.target.svd.IPeripheralType;
import fr.ac6.ide.wise.core.target.svd.IRegisterType;
import fr.ac6.ide.wise.core.target.svd.ISVDElement;
import fr.ac6.ide.wise.core.target.svd.SVDEmptyElementException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a CMSIS-SVD file into the SVD model. Values are kept as the file writes them, except the
 * bit positions of fields (decimal) and enumerated values (numbers).
 */
public class SVDParser {

	/**
	 * The register properties, inherited from the device by peripherals and from peripherals by
	 * registers
	 */
	private static final String[] PROPERTIES = { "size", "access", "resetValue", "resetMask" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final Pattern BIT_RANGE = Pattern.compile("\\[(\\d+):(\\d+)\\]"); //$NON-NLS-1$

	/**
	 * Parse an SVD file.
	 *
	 * @param file
	 *            the SVD file
	 * @return the device it describes
	 */
	public static IDevice parse(File file)
			throws ParserConfigurationException, SAXException, IOException, SVDEmptyElementException {
		return new Device(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
	}

	/**
	 * @return the trimmed text of the first child element of e with the given tag, or null
	 */
	private static String text(Element e, String tag) {
		for (Element child : children(e, tag)) {
			return child.getTextContent().trim();
		}
		return null;
	}

	/**
	 * @return the text of a child element of e, else of base (the peripheral e is derived from)
	 */
	private static String text(Element e, Element base, String tag) {
		String value = text(e, tag);
		return (value == null) ? text(base, tag) : value;
	}

	private static String required(String value, String tag, String parent) throws SVDEmptyElementException {
		if ((value == null) || value.isEmpty()) {
			throw new SVDEmptyElementException(tag, parent);
		}
		return value;
	}

	/**
	 * @return the child elements of e with the given tag (none when e is null)
	 */
	private static List<Element> children(Element e, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = (e == null) ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ((n instanceof Element) && n.getNodeName().equals(tag)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/**
	 * @return the register properties given by e, the others taken from inherited
	 */
	private static String[] properties(Element e, String[] inherited) {
		String[] props = new String[PROPERTIES.length];
		for (int i = 0; i < PROPERTIES.length; i++) {
			String value = text(e, PROPERTIES[i]);
			props[i] = (value == null) ? inherited[i] : value;
		}
		return props;
	}

	/**
	 * @return the number written as 0x hexadecimal, 0b or # binary, or decimal
	 */
	private static long number(String s) {
		String lower = s.toLowerCase();
		if (lower.startsWith("0x")) { //$NON-NLS-1$
			return Long.parseLong(lower.substring(2), 16);
		}
		if (lower.startsWith("0b") || lower.startsWith("#")) { //$NON-NLS-1$ //$NON-NLS-2$
			return Long.parseLong(lower.substring(lower.startsWith("#") ? 1 : 2), 2); //$NON-NLS-1$
		}
		return Long.parseLong(lower);
	}

	private static class SVDElement implements ISVDElement {
		private final String name;
		private final String description;

		SVDElement(String name, String description) {
			this.name = name;
			this.description = (description == null) ? "" : description; //$NON-NLS-1$
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	private static class Device extends SVDElement implements IDevice {
		private final ArrayList<IPeripheralType> peripherals = new ArrayList<IPeripheralType>();
		private final Map<String, IPeriphGroup> groups = new LinkedHashMap<String, IPeriphGroup>();

		Device(Element e) throws SVDEmptyElementException {
			super(required(text(e, "name"), "name", "device"), text(e, "description")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String[] props = properties(e, new String[PROPERTIES.length]);
			Map<String, Element> byName = new HashMap<String, Element>();
			List<Element> list = new ArrayList<Element>();
			for (Element peripheralsElement : children(e, "peripherals")) { //$NON-NLS-1$
				list.addAll(children(peripheralsElement, "peripheral")); //$NON-NLS-1$
			}
			for (Element p : list) {
				byName.put(text(p, "name"), p); //$NON-NLS-1$
			}
			for (Element p : list) {
				Peripheral periph = new Peripheral(p, byName.get(p.getAttribute("derivedFrom")), props); //$NON-NLS-1$
				peripherals.add(periph);
				groups.putIfAbsent(periph.getGroupName(), new Group(periph.getGroupName()));
			}
		}

		@Override
		public ArrayList<IPeripheralType> getListPeripherals() {
			return peripherals;
		}

		@Override
		public ArrayList<IPeriphGroup> getListPeriphGroups() {
			return new ArrayList<IPeriphGroup>(groups.values());
		}
	}

	private static class Group extends SVDElement implements IPeriphGroup {
		Group(String name) {
			super(name, null);
		}
	}

	private static class Peripheral extends SVDElement implements IPeripheralType {
		private final String baseAddress;
		private final String access;
		private final String groupName;
		private final String version;
		private final ArrayList<IRegisterType> registers = new ArrayList<IRegisterType>();

		/**
		 * @param base
		 *            the peripheral e is derived from, or null
		 * @param deviceProps
		 *            the register properties of the device
		 */
		Peripheral(Element e, Element base, String[] deviceProps) throws SVDEmptyElementException {
			super(required(text(e, "name"), "name", "peripheral"), text(e, base, "description")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			baseAddress = required(text(e, base, "baseAddress"), "baseAddress", getName()); //$NON-NLS-1$ //$NON-NLS-2$
			String group = text(e, base, "groupName"); //$NON-NLS-1$
			groupName = ((group == null) || group.isEmpty()) ? getName() : group;
			version = text(e, base, "version"); //$NON-NLS-1$
			String[] props = properties(e, properties(base, deviceProps));
			access = props[1];
			Element owner = children(e, "registers").isEmpty() ? base : e; //$NON-NLS-1$
			for (Element regs : children(owner, "registers")) { //$NON-NLS-1$
				for (Element r : children(regs, "register")) { //$NON-NLS-1$
					registers.add(new Register(r, props, getName()));
				}
			}
		}

		@Override
		public String getBaseAddress() {
			return baseAddress;
		}

		@Override
		public String getAccess() {
			return access;
		}

		@Override
		public String getGroupName() {
			return groupName;
		}

		@Override
		public String getVersion() {
			return version;
		}

		@Override
		public ArrayList<IRegisterType> getListRegisters() {
			return registers;
		}
	}

	private static class Register extends SVDElement implements IRegisterType {
		private final String displayName;
		private final String addressOffset;
		private final String[] props;
		private final ArrayList<IFieldType> fields = new ArrayList<IFieldType>();

		Register(Element e, String[] periphProps, String periphName) throws SVDEmptyElementException {
			super(required(text(e, "name"), "name", "register of " + periphName), text(e, "description")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			displayName = text(e, "displayName"); //$NON-NLS-1$
			addressOffset = required(text(e, "addressOffset"), "addressOffset", getName()); //$NON-NLS-1$ //$NON-NLS-2$
			props = properties(e, periphProps);
			for (Element list : children(e, "fields")) { //$NON-NLS-1$
				for (Element f : children(list, "field")) { //$NON-NLS-1$
					fields.add(new Field(f, props[1], getName()));
				}
			}
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public String getAddressOffset() {
			return addressOffset;
		}

		@Override
		public String getSize() {
			return props[0];
		}

		@Override
		public String getAccess() {
			return props[1];
		}

		@Override
		public String getResetValue() {
			return props[2];
		}

		@Override
		public String getResetMask() {
			return props[3];
		}

		@Override
		public ArrayList<IFieldType> getListFields() {
			return fields;
		}
	}

	private static class Field extends SVDElement implements IFieldType {
		private final String bitOffset;
		private final String bitWidth;
		private final String access;
		private final ArrayList<IEnumeratedValue> values = new ArrayList<IEnumeratedValue>();

		Field(Element e, String registerAccess, String registerName) throws SVDEmptyElementException {
			super(required(text(e, "name"), "name", "field of " + registerName), text(e, "description")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String offset = text(e, "bitOffset"); //$NON-NLS-1$
			String width = text(e, "bitWidth"); //$NON-NLS-1$
			if ((offset == null) || offset.isEmpty()) {
				String lsb = text(e, "lsb"); //$NON-NLS-1$
				String msb = text(e, "msb"); //$NON-NLS-1$
				String bitRange = text(e, "bitRange"); //$NON-NLS-1$
				Matcher range = BIT_RANGE.matcher((bitRange == null) ? "" : bitRange); //$NON-NLS-1$
				if (range.matches()) {
					msb = range.group(1);
					lsb = range.group(2);
				}
				offset = required(lsb, "bitOffset", getName()); //$NON-NLS-1$
				width = String.valueOf(number(required(msb, "bitWidth", getName())) - number(lsb) + 1); //$NON-NLS-1$
			}
			bitOffset = String.valueOf(number(offset));
			bitWidth = ((width == null) || width.isEmpty()) ? "1" : String.valueOf(number(width)); //$NON-NLS-1$
			String own = text(e, "access"); //$NON-NLS-1$
			access = (own == null) ? registerAccess : own;
			for (Element list : children(e, "enumeratedValues")) { //$NON-NLS-1$
				for (Element v : children(list, "enumeratedValue")) { //$NON-NLS-1$
					String value = text(v, "value"); //$NON-NLS-1$
					String name = required(text(v, "name"), "name", "enumeratedValue of " + getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					try {
						// A default entry (isDefault, no value) names no single value
						if (value != null) {
							values.add(new EnumeratedValue(name, text(v, "description"), number(value))); //$NON-NLS-1$
						}
					} catch (NumberFormatException ex) {
						// Nor does a value with don't-care bits (#1x0)
					}
				}
			}
		}

		@Override
		public String getBitOffset() {
			return bitOffset;
		}

		@Override
		public String getBitWidth() {
			return bitWidth;
		}

		@Override
		public String getAccess() {
			return access;
		}

		@Override
		public ArrayList<IEnumeratedValue> getEnumeratedValues() {
			return values;
		}
	}

	private static class EnumeratedValue extends SVDElement implements IEnumeratedValue {
		private final long value;

		EnumeratedValue(String name, String description, long value) {
			super(name, description);
			this.value = value;
		}

		@Override
		public long getValue() {
			return value;
		}
	}
}
