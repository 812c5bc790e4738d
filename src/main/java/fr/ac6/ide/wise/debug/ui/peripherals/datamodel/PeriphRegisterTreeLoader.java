package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

import fr.ac6.ide.wise.core.target.svd.IDevice;
import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.core.target.svd.IPeriphGroup;
import fr.ac6.ide.wise.core.target.svd.IPeripheralType;
import fr.ac6.ide.wise.core.target.svd.IRegisterType;

/**
 * This class generates the tree structure
 */
public class PeriphRegisterTreeLoader {

	/**
	 * Import periph/register/fields from a IDevice
	 * @param device
	 * @return
	 */
	public static PeriphRegisterTreeRoot loadRegister(IDevice device) {   
		
		// New root
		PeriphRegisterTreeRoot root = new PeriphRegisterTreeRoot();

		// For each peripheral group
		for(IPeriphGroup pg : device.getListPeriphGroups()) {
			
			// New peripheral group
			PeriphRegisterTreePeriphGroup tpg = new PeriphRegisterTreePeriphGroup(pg);
			
			// Add the group as a child of the root
			root.addChildElement(tpg);

			// Set the root as the parent of the group
			tpg.setParent(root);
		}
		
		// For each peripherals
		for(IPeripheralType p : device.getListPeripherals()) {
			
			// Create a new PeriphRegisterTreePeriph
			PeriphRegisterTreePeriph p_element = new PeriphRegisterTreePeriph(p);
			
			// For each register in peripherals
			for(IRegisterType r : p.getListRegisters()) {
				
				// Create a new PeriphRegisterTreeRegister
				PeriphRegisterTreeRegister r_element = new PeriphRegisterTreeRegister(r);
				
				// For each field in register
				for(IFieldType f : r.getListFields()) {
					
					// Create a new PeriphRegisterTreeField
					PeriphRegisterTreeField f_element = new PeriphRegisterTreeField(f);
					
					// Add the field to the register
					r_element.addChildElement(f_element);
					
					// Set the register as the parent of the field
					f_element.setParent(r_element);
				}
				
				// Add the register to the peripheral
				p_element.addChildElement(r_element);
				
				// Set the peripheral as the parent of the register
				r_element.setParent(p_element);
			}
			
			// Attach the peripheral to its group, if the group exists
			PeriphRegisterTreePeriphGroup tpg = (PeriphRegisterTreePeriphGroup) root.getChild(p.getGroupName());
			// A peripheral whose group name matches no group is left out of the tree, along with
			// its registers.
			if(tpg!=null) {
				tpg.addChildElement(p_element);
				p_element.setParent(tpg);
			}
		}
		// Return the final tree
		return root;
	}

}
