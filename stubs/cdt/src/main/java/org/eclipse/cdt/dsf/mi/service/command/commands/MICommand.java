/*
 * Stand-in for Eclipse CDT: an MI command (operation and parameters) for a context. getResult()
 * turns GDB's output into the command's result; subclasses give their own info class.
 */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MICommand<V extends MIInfo> implements ICommand<V> {

	private final IDMContext fContext;
	private final String fOperation;
	private final String[] fParameters;

	public MICommand(IDMContext ctx, String operation, String... parameters) {
		fContext = ctx;
		fOperation = operation;
		fParameters = parameters;
	}

	@Override
	public IDMContext getContext() {
		return fContext;
	}

	public String getOperation() {
		return fOperation;
	}

	public String[] getParameters() {
		return fParameters;
	}

	public MIInfo getResult(MIOutput output) {
		return new MIInfo(output);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Objects.equals(fContext, ((MICommand<?>) obj).fContext)
				&& toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return Objects.hash(fContext, toString());
	}

	/** The command text: the operation followed by its parameters. */
	@Override
	public String toString() {
		return fParameters.length == 0 ? fOperation : fOperation + ' ' + String.join(" ", Arrays.asList(fParameters)); //$NON-NLS-1$
	}
}
