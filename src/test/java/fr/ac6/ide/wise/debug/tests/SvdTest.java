/*
 * Checks how SVD data is read: the SVD that the default TargetManager gives for the board
 * STM32F4DISCOVERY, and small SVD files written to temporary files. The helpers pick a peripheral
 * or register by exact name; Optional.get makes a missing name fail the test with
 * NoSuchElementException. The model's values are compared as the strings it returns, such as
 * "0x10" or "read-only". The last test builds the view's PeripheralDMNode, RegisterDMNode and
 * FieldDMNode from a device and checks the hex addresses they compute.
 */
package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;

import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.svd.IDevice;
import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.core.target.svd.IPeripheralType;
import fr.ac6.ide.wise.core.target.svd.IRegisterType;
import fr.ac6.ide.wise.core.target.svd.SVDEmptyElementException;
import fr.ac6.ide.wise.debug.ui.datamodel.FieldDMNode;
import fr.ac6.ide.wise.debug.ui.datamodel.PeripheralDMNode;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMNode;

/** The target database and the SVD file it ships, as the views read them. */
public class SvdTest {

	static IDevice shippedDevice() throws Exception {
		TargetManager db = TargetManager.getDefault();
		// The board name leads to its SVD entry, and that entry's name is what the device is
		// loaded by.
		return TargetManager.getDevice(db.getSvd(db.getBoardFromName("STM32F4DISCOVERY")).getName());
	}

	static IPeripheralType peripheral(IDevice device, String name) {
		return device.getListPeripherals().stream().filter(p -> p.getName().equals(name)).findFirst().get();
	}

	static IRegisterType register(IPeripheralType peripheral, String name) {
		return peripheral.getListRegisters().stream().filter(r -> r.getName().equals(name)).findFirst().get();
	}

	@Test
	public void shippedSvdInheritsPropertiesAndDerivedPeripherals() throws Exception {
		IDevice device = shippedDevice();
		// Sorting before joining keeps the check independent of the order the groups are listed
		// in; exactly these three groups must exist.
		assertEquals("GPIO,RCC,TIM6", device.getListPeriphGroups().stream().map(g -> g.getName()).sorted() //$NON-NLS-1$
				.collect(Collectors.joining(","))); //$NON-NLS-1$

		IRegisterType idr = register(peripheral(device, "GPIOA"), "IDR"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("0x10", idr.getAddressOffset()); //$NON-NLS-1$
		assertEquals("32", idr.getSize()); //$NON-NLS-1$ device size
		assertEquals("read-only", idr.getAccess()); //$NON-NLS-1$
		assertEquals("0x00000000", idr.getResetValue()); //$NON-NLS-1$ device reset value

		IRegisterType cnt = register(peripheral(device, "TIM6"), "CNT"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("16", cnt.getSize()); //$NON-NLS-1$ peripheral size
		assertEquals("read-write", cnt.getAccess()); //$NON-NLS-1$

		IPeripheralType gpiob = peripheral(device, "GPIOB"); //$NON-NLS-1$
		assertEquals("0x40020400", gpiob.getBaseAddress()); //$NON-NLS-1$
		assertEquals("GPIO", gpiob.getGroupName()); //$NON-NLS-1$
		IFieldType moder1 = register(gpiob, "MODER").getListFields().get(0); //$NON-NLS-1$
		// Joining the four values lets one assertion check them all: the register's first listed
		// field is MODER1 at bit 2, 2 bits wide, with 4 enumerated values.
		assertEquals("MODER1 2 2 4", moder1.getName() + " " + moder1.getBitOffset() + " " + moder1.getBitWidth() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " " + moder1.getEnumeratedValues().size()); //$NON-NLS-1$
	}

	@Test
	public void emptyRequiredElementIsRejected() throws Exception {
		File svd = File.createTempFile("empty", ".svd"); //$NON-NLS-1$ //$NON-NLS-2$
		// Only baseAddress is left empty; the device and peripheral names are filled, so the empty
		// element is what getDevice must reject.
		Files.writeString(svd.toPath(), "<device><name>D</name><peripherals><peripheral><name>P</name>" //$NON-NLS-1$
				+ "<baseAddress></baseAddress></peripheral></peripherals></device>"); //$NON-NLS-1$
		assertThrows(SVDEmptyElementException.class, () -> TargetManager.getDevice(svd.getPath()));
	}

	@Test
	public void registerAndFieldAddressesOfThePeripheralsView() throws Exception {
		File svd = File.createTempFile("upper", ".svd"); //$NON-NLS-1$ //$NON-NLS-2$
		// The offset is written with an upper-case "0X" prefix, which the view must still read as
		// hex.
		Files.writeString(svd.toPath(), "<device><name>D</name><peripherals><peripheral><name>P</name>" //$NON-NLS-1$
				+ "<baseAddress>0x40000000</baseAddress><registers><register><name>R</name><addressOffset>0X14</addressOffset>" //$NON-NLS-1$
				+ "<fields><field><name>F</name><bitOffset>9</bitOffset><bitWidth>2</bitWidth></field></fields>" //$NON-NLS-1$
				+ "</register></registers></peripheral></peripherals></device>"); //$NON-NLS-1$
		RegisterDMNode register = (RegisterDMNode) new PeripheralDMNode(TargetManager.getDevice(svd.getPath())
				.getListPeripherals().get(0)).getChildren()[0];
		// The 0x40000000 base plus the 0x14 offset.
		assertEquals("0x40000014", register.getHexAddress()); //$NON-NLS-1$
		// Bit 9 lies in byte 9 / 8 = 1, so the field's address is 0x40000014 + 1.
		assertEquals("0x40000015", ((FieldDMNode) register.getChildren()[0]).getHexAddress()); //$NON-NLS-1$ the byte of bit 9
	}
}
