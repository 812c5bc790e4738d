package fr.ac6.ide.wise.debug.service;

import fr.ac6.ide.wise.debug.ui.datamodel.IPeripheralDMContext;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IRunControl;

/**
 * Extension of IFormattedValues service for watching hardware peripherals
 * 
 */
public interface IPeripheralsService extends IFormattedValues {	
	
	/**
	 * Get the list of peripherals available for the given context.
	 * 
	 * @param context an execution context whose peripherals we are interested in
	 * @param drm A data request monitor which contains the list of peripherals that
	 *            are available for this context.  
	 *            
	 */
	public void getPeripherals(IRunControl.IContainerDMContext context, DataRequestMonitor<IPeripheralDMContext[]> drm);

}
