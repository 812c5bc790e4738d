/*
 * Stand-in for Eclipse CDT: the GDB command control of a JTAG session. Instead of a GDB it runs the
 * commands against an in-memory stand-in target: memory reads (-data-read-memory, x) and writes
 * (set {type}address = value), "monitor reset halt"
 * (memory back to its reset state, all zero), connect, breakpoint insert and continue (resumed,
 * then stopped 200 ms later). Console text goes to the GDB console process.
 */
package org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.StateChangeReason;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.MIRunControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class GDBJtagControl_7_12 extends AbstractDsfService implements IGDBControl {

	/** set [var] *(type *)address = value, or set [var] {type}address = value */
	private static final Pattern SET = Pattern
			.compile("set\\s+(?:var\\s+)?(?:\\*\\s*\\(([^)*]+)\\*\\s*\\)|\\{([^}]+)\\})\\s*(\\S+?)\\s*=\\s*(\\S+)"); //$NON-NLS-1$

	/** x/[count][format][unit] address */
	private static final Pattern EXAMINE = Pattern.compile("x/(\\d*)([xotdu]?)([bhwg]?)\\s+(\\S+)"); //$NON-NLS-1$

	private static class ControlDMContext extends AbstractDMContext implements ICommandControlDMContext {
		ControlDMContext(DsfSession session) {
			super(session, new IDMContext[0]);
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj);
		}

		@Override
		public int hashCode() {
			return baseHashCode();
		}
	}

	private final CommandFactory fCommandFactory;
	private final ICommandControlDMContext fContext;
	private final MIRunControl.ContainerDMContext fContainer;
	private final GdbConsoleProcess fProcess = new GdbConsoleProcess();
	private final Map<Long, Byte> fMemory = new HashMap<>();
	private boolean fConnected;
	private boolean fSuspended;
	private int fBreakpointCount;

	public GDBJtagControl_7_12(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session);
		fCommandFactory = factory;
		fContext = new ControlDMContext(session);
		fContainer = new MIRunControl.ContainerDMContext(session, fContext);
	}

	@Override
	protected BundleContext getBundleContext() {
		return FrameworkUtil.getBundle(GDBJtagControl_7_12.class).getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { ICommandControl.class.getName(), ICommandControlService.class.getName(),
				IMICommandControl.class.getName(), IGDBControl.class.getName() }, new Hashtable<String, Object>());
		rm.done();
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		unregister();
		fProcess.destroy();
		super.shutdown(rm);
	}

	@Override
	public ICommandControlDMContext getContext() {
		return fContext;
	}

	@Override
	public CommandFactory getCommandFactory() {
		return fCommandFactory;
	}

	@Override
	public Process getGDBBackendProcess() {
		return fProcess;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		getExecutor().execute(() -> {
			MICommand<?> cmd = (MICommand<?>) command;
			List<MIOOBRecord> oob = new ArrayList<>();
			String result;
			try {
				result = "-interpreter-exec".equals(cmd.getOperation()) ? cli(cmd.getParameters()[1], oob) : execute(cmd.toString(), oob); //$NON-NLS-1$
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				result = "^error,msg=\"Bad arguments: " + cmd + "\""; //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (MIOOBRecord r : oob) {
				fProcess.print(((MIConsoleStreamOutput) r).getString());
			}
			rm.setData((V) cmd.getResult(new MIOutput(result, oob.toArray(new MIOOBRecord[0]))));
			if (result.startsWith("^error")) { //$NON-NLS-1$
				String msg = result.substring(result.indexOf('"') + 1, result.length() - 1).replace("\\\"", "\""); //$NON-NLS-1$ //$NON-NLS-2$
				fProcess.print(msg + '\n');
				rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", msg)); //$NON-NLS-1$
			}
			rm.done();
		});
	}

	/** Runs an MI command, or a CLI command when the text does not start with '-'; returns the result record. */
	private String execute(String text, List<MIOOBRecord> oob) {
		String[] p = text.trim().split("\\s+"); //$NON-NLS-1$
		switch (p[0]) {
		case "-data-read-memory": //$NON-NLS-1$
			return readMemory(Arrays.copyOfRange(p, 1, p.length));
		case "-target-select": //$NON-NLS-1$
			oob.add(new MIConsoleStreamOutput("Remote debugging using " + p[p.length - 1] + '\n')); //$NON-NLS-1$
			fConnected = true;
			suspended();
			return "^connected"; //$NON-NLS-1$
		case "-break-insert": //$NON-NLS-1$
			// The breakpoint is only given the next number and echoed back, and nothing ever stops
			// at it, unlike GDB, which plants it in the target.
			return "^done,bkpt={number=\"" + ++fBreakpointCount + "\",type=\"breakpoint\",disp=\"keep\",enabled=\"y\",original-location=\"" //$NON-NLS-1$ //$NON-NLS-2$
					+ p[p.length - 1] + "\"}"; //$NON-NLS-1$
		case "-exec-continue": //$NON-NLS-1$
			return resume(oob, null);
		default:
			return p[0].startsWith("-") ? "^error,msg=\"Undefined MI command: " + p[0].substring(1) + "\"" : cli(text, oob); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private String cli(String text, List<MIOOBRecord> oob) {
		String t = text.trim();
		if (t.equals("continue") || t.equals("c")) { //$NON-NLS-1$ //$NON-NLS-2$
			return resume(oob, "Continuing.\n"); //$NON-NLS-1$
		}
		if (t.startsWith("monitor reset")) { //$NON-NLS-1$
			fMemory.clear();
		}
		// Any other monitor command is accepted with ^done and has no effect; GDB passes monitor
		// commands on to the remote target.
		if (t.startsWith("monitor ")) { //$NON-NLS-1$
			return "^done"; //$NON-NLS-1$
		}
		Matcher x = EXAMINE.matcher(t);
		if (x.matches()) {
			int count = x.group(1).isEmpty() ? 1 : Integer.parseInt(x.group(1));
			char format = x.group(2).isEmpty() ? 'x' : x.group(2).charAt(0);
			int size = x.group(3).isEmpty() ? 4 : 1 << "bhwg".indexOf(x.group(3)); //$NON-NLS-1$
			long address = Long.decode(x.group(4));
			StringBuilder line = new StringBuilder(hex(address)).append(':');
			for (int i = 0; i < count; i++) {
				line.append('\t').append(format(read(address + (long) i * size, size), format, size));
			}
			oob.add(new MIConsoleStreamOutput(line.append('\n').toString()));
			return "^done"; //$NON-NLS-1$
		}
		Matcher m = SET.matcher(t);
		if (m.matches()) {
			String type = m.group(1) != null ? m.group(1) : m.group(2);
			write(Long.decode(m.group(3)), Long.decode(m.group(4)), sizeOf(type));
			return "^done"; //$NON-NLS-1$
		}
		return "^error,msg=\"Undefined command: \\\"" + t.split("\\s+")[0] + "\\\".  Try \\\"help\\\".\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * An unknown type name counts as 4 bytes, and so does long. GDB looks the type up in the
	 * program's symbols and reports an error when it finds none.
	 */
	private static int sizeOf(String type) {
		return type.contains("char") ? 1 : type.contains("short") ? 2 : type.contains("long long") ? 8 : 4; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private String resume(List<MIOOBRecord> oob, String console) {
		if (!fSuspended) {
			return fConnected ? "^error,msg=\"Cannot execute this command while the target is running.\"" //$NON-NLS-1$
					: "^error,msg=\"The program is not being run.\""; //$NON-NLS-1$
		}
		if (console != null) {
			oob.add(new MIConsoleStreamOutput(console));
		}
		fSuspended = false;
		getSession().dispatchEvent(new MIRunControl.ResumedEvent(fContainer, StateChangeReason.USER_REQUEST), getProperties());
		// The target stops by itself 200 ms later, whatever breakpoints exist, whereas a real
		// target runs until a breakpoint, a signal or an interrupt.
		getExecutor().schedule(this::suspended, 200, TimeUnit.MILLISECONDS);
		return "^running"; //$NON-NLS-1$
	}

	private void suspended() {
		fSuspended = true;
		getSession().dispatchEvent(new MIRunControl.SuspendedEvent(fContainer), getProperties());
	}

	/** -data-read-memory [-o offset] address word-format word-size rows cols [aschar] */
	private String readMemory(String[] p) {
		int i = p[0].equals("-o") ? 2 : 0; //$NON-NLS-1$
		long addr = Long.decode(p[i]) + (i == 2 ? Long.decode(p[1]) : 0);
		char format = p[i + 1].charAt(0);
		int size = Integer.parseInt(p[i + 2]);
		int rows = Integer.parseInt(p[i + 3]);
		int cols = Integer.parseInt(p[i + 4]);
		StringBuilder memory = new StringBuilder();
		for (int r = 0; r < rows; r++) {
			long row = addr + (long) r * cols * size;
			memory.append(r > 0 ? ",{addr=\"" : "{addr=\"").append(hex(row)).append("\",data=["); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (int c = 0; c < cols; c++) {
				memory.append(c > 0 ? ",\"" : "\"").append(format(read(row + (long) c * size, size), format, size)).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
			}
			memory.append("]}"); //$NON-NLS-1$
		}
		long total = (long) rows * cols * size;
		return "^done,addr=\"" + hex(addr) + "\",nr-bytes=\"" + total + "\",total-bytes=\"" + total + "\",next-row=\"" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ hex(addr + (long) cols * size) + "\",prev-row=\"" + hex(addr - (long) cols * size) + "\",next-page=\"" //$NON-NLS-1$ //$NON-NLS-2$
				+ hex(addr + total) + "\",prev-page=\"" + hex(addr - total) + "\",memory=[" + memory + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String hex(long address) {
		return String.format("0x%08x", address & 0xffffffffL); //$NON-NLS-1$
	}

	private static String format(long value, char format, int size) {
		switch (format) {
		case 't':
			String bits = Long.toBinaryString(value);
			return "0".repeat(Math.max(0, size * 8 - bits.length())) + bits; //$NON-NLS-1$
		case 'o':
			return "0" + Long.toOctalString(value); //$NON-NLS-1$
		case 'u':
			return Long.toUnsignedString(value);
		case 'd':
			return Long.toString(size < 8 && value >= 1L << (size * 8 - 1) ? value - (1L << (size * 8)) : value);
		default:
			return String.format("0x%0" + size * 2 + "x", value); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Bytes are assembled little-endian, and any address can be read, with unwritten bytes read as
	 * 0. GDB instead reports that it cannot access memory the target does not map.
	 */
	private long read(long address, int size) {
		long value = 0;
		for (int i = size - 1; i >= 0; i--) {
			value = value << 8 | (fMemory.getOrDefault(address + i, (byte) 0) & 0xff);
		}
		return value;
	}

	private void write(long address, long value, int size) {
		for (int i = 0; i < size; i++) {
			fMemory.put(address + i, (byte) (value >> (8 * i)));
		}
	}
}
