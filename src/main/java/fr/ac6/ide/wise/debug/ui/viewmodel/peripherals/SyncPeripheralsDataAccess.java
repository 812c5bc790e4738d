/*
 * Reads one register value for a caller outside the session's executor and blocks until it
 * arrives. A runnable posted to the executor looks up the peripherals service, lists the
 * peripherals, picks the register matching both address and size, then asks for its hex-formatted
 * value. A future hands that text back to the waiting caller. Failures inside the executor
 * complete the future with an empty string, which then fails to parse, so they reach the caller as
 * a TimeoutException, as real time-outs do.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.service.IPeripheralsService;
import fr.ac6.ide.wise.debug.ui.datamodel.IPeripheralDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.IRegisterDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.PeripheralDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMNode;
import fr.ac6.ide.wise.debug.ui.datamodel.SvdObjectDMNode;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Blocking access to the peripheral values of a session, for callers outside the session executor
 * such as the cell modifiers.
 */
public class SyncPeripheralsDataAccess {

	private final DsfSession fSession;

	public SyncPeripheralsDataAccess(DsfSession session) {
		fSession = session;
	}

	/**
	 * Read, through the peripherals service, the register of the given size at the given address.
	 * 
	 * @param hexAddress register address with the form 0x12345678
	 * @param byteSize register size in bytes
	 * @param timeout maximum wait in milliseconds
	 * @return the register value
	 * @throws TimeoutException when no value could be read within the time-out
	 */
	public long readMemory(String hexAddress, int byteSize, int timeout) throws TimeoutException {
		// Completed on the executor thread and read by the caller; an empty string marks any
		// failure found inside the executor.
		CompletableFuture<String> value = new CompletableFuture<String>();
		try {
			fSession.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					DsfServicesTracker tracker = new DsfServicesTracker(WiSEDebugPlugin.getBundleContext(), fSession.getId());
					IPeripheralsService service = tracker.getService(IPeripheralsService.class);
					// The tracker is only needed for the lookup, so it is disposed before the
					// asynchronous requests start.
					tracker.dispose();
					if (service == null) {
						value.complete(""); //$NON-NLS-1$
						return;
					}
					service.getPeripherals(null, new DataRequestMonitor<IPeripheralDMContext[]>(fSession.getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							IRegisterDMContext register = isSuccess() ? findRegister(getData(), hexAddress, byteSize) : null;
							if (register == null) {
								value.complete(""); //$NON-NLS-1$
								return;
							}
							service.getFormattedExpressionValue(service.getFormattedValueContext(register, IFormattedValues.HEX_FORMAT),
									new DataRequestMonitor<IFormattedValues.FormattedValueDMData>(fSession.getExecutor(), null) {
								@Override
								protected void handleCompleted() {
									value.complete(isSuccess() ? getData().getFormattedValue() : ""); //$NON-NLS-1$
								}
							});
						}
					});
				}
			});
			// Long.decode accepts the "0x..." text of the hex format; a TimeoutException from get
			// is not caught and propagates as is.
			return Long.decode(value.get(timeout, TimeUnit.MILLISECONDS));
		} catch (RejectedExecutionException | InterruptedException | ExecutionException | NumberFormatException e) {
			// Rejection by a shut-down executor, interruption, and unparsable or empty results all
			// become this one exception, without the cause.
			throw new TimeoutException("No value read at " + hexAddress); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the first register whose address string and byte size both match, or null. For
	 * example, with registers of 2 and 4 bytes at "0x40000000", a byteSize of 4 returns the second
	 * one.
	 */
	private IRegisterDMContext findRegister(IPeripheralDMContext[] peripherals, String hexAddress, int byteSize) {
		if (peripherals == null) {
			return null;
		}
		for (IPeripheralDMContext peripheral : peripherals) {
			SvdObjectDMNode[] registers = ((PeripheralDMContext) peripheral).getPeripheralInstance().getChildren();
			if (registers == null) {
				continue;
			}
			for (SvdObjectDMNode node : registers) {
				RegisterDMNode register = (RegisterDMNode) node;
				// The comparison is on strings, so the address must be written exactly as the node
				// writes it.
				if (register.getHexAddress().equals(hexAddress)) {
					RegisterDMContext context = new RegisterDMContext(fSession, new IDMContext[] { peripheral }, register);
					if (context.getByteSize() == byteSize) {
						return context;
					}
				}
			}
		}
		return null;
	}
}
