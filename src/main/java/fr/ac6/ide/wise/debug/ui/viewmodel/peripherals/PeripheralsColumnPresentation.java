/*
 * Describes the seven columns of the peripherals tree view and gives each column id a localized
 * header through UiMessages. Every column is both available and shown at start, in the order of
 * fgAvailableColumns. The presentation is identified by ID, which PeripheralsVMProvider also
 * reports for every element, and it keeps no per-context state.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.ui.UiMessages;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.jface.resource.ImageDescriptor;

public class PeripheralsColumnPresentation implements IColumnPresentation {
    /**
     * getId returns this value and PeripheralsVMProvider.getColumnPresentationId returns the same
     * constant, so the two must stay equal for the viewer to pair elements with this presentation.
     */
    public static final String ID = "fr.ac6.ide.wise.debug.PERIPHERALS_COLUMN_PRESENTATION_ID"; //$NON-NLS-1$
    /**
     * These column ids are keys for getHeader, and RegisterCellModifier uses the hex and bin ids
     * to decide which cells can be edited.
     */
    public static final String COLUMN_NAME_ID = "peripheral.column.name";//$NON-NLS-1$
    public static final String COLUMN_HEX_VALUE_ID = "peripheral.column.hex";//$NON-NLS-1$
    public static final String COLUMN_BIN_VALUE_ID = "peripheral.column.bin";//$NON-NLS-1$
    public static final String COLUMN_ADDRESS_ID = "peripheral.column.address";//$NON-NLS-1$
    public static final String COLUMN_ACCESS_ID = "peripheral.column.access";//$NON-NLS-1$
    public static final String COLUMN_RESET_VALUE_ID = "peripheral.column.reset";//$NON-NLS-1$
    public static final String COLUMN_DESCRIPTION_ID = "peripheral.column.description";//$NON-NLS-1$
    
	public PeripheralsColumnPresentation() {
	}

	public void init(IPresentationContext context) {
	}

	public void dispose() {
	}

	/**
	 * Returns the shared static array itself, so every caller gets the same instance.
	 */
	public String[] getAvailableColumns() {
		return fgAvailableColumns;
	}

	/**
	 * Returns the same array as getAvailableColumns, so all seven columns are visible at start.
	 */
	public String[] getInitialColumns() {
		return fgAvailableColumns;
	}

	/**
	 * Compares the id against each constant, calling equals on the constant, so a null id matches
	 * nothing and falls through to null.
	 */
	public String getHeader(String id) {
        if (COLUMN_NAME_ID.equals(id)) {
            return UiMessages.getString("PeripheralsView_NameColumn_text"); //$NON-NLS-1$
    	}

    	if (COLUMN_HEX_VALUE_ID.equals(id)) {
    		return UiMessages.getString("PeripheralsView_HexColumn_text"); //$NON-NLS-1$
    	}

    	if (COLUMN_BIN_VALUE_ID.equals(id)) {
    		return UiMessages.getString("PeripheralsView_BinColumn_text"); //$NON-NLS-1$                
    	}
        
        if (COLUMN_RESET_VALUE_ID.equals(id)) {
            return UiMessages.getString("PeripheralsView_ResetColumn_text"); //$NON-NLS-1$
    	}

        if (COLUMN_ADDRESS_ID.equals(id)) {
            return UiMessages.getString("PeripheralsView_AddressColumn_text"); //$NON-NLS-1$
    	}

        if (COLUMN_DESCRIPTION_ID.equals(id)) {
            return UiMessages.getString("PeripheralsView_DescriptionColumn_text"); //$NON-NLS-1$
    	}
        
        if (COLUMN_ACCESS_ID.equals(id)) {
            return UiMessages.getString("PeripheralsView_AccessColumn_text"); //$NON-NLS-1$
    	}

        // Unknown or null column ids get no header.
        return null;
	}

	public ImageDescriptor getImageDescriptor(String id) {
        return null;
	}

	public String getId() {
		return ID;
	}

	/**
	 * Returning true lets the viewer offer the user a way to turn these columns off.
	 */
	public boolean isOptional() {
		return true;
	}

	/**
	 * This order sets the column order (name, hex, binary, address, access, reset, description),
	 * which differs from the order of the checks in getHeader.
	 */
	private static final String[] fgAvailableColumns = new String[] {
    	COLUMN_NAME_ID,
		COLUMN_HEX_VALUE_ID, COLUMN_BIN_VALUE_ID, COLUMN_ADDRESS_ID, COLUMN_ACCESS_ID, COLUMN_RESET_VALUE_ID, COLUMN_DESCRIPTION_ID
	};

}
