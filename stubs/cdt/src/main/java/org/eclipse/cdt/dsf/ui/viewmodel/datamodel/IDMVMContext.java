/* Stand-in for Eclipse CDT: a view model element that wraps a data-model context. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.core.runtime.IAdaptable;

public interface IDMVMContext extends IAdaptable {

	IDMContext getDMContext();
}
