package fr.ac6.ide.wise.debug.service;

import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.utils.DebugUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

/**
 * Base of the GDB server backends. On initialization it starts the server command line with the
 * launch environment in the GDB working directory, and watches the streams it can match until
 * the expected pattern shows: the server is then ready. A server that ends with 0 before (a
 * programmer) succeeds too; one that ends with another code or misses the time-out fails with the
 * message of {@link #prepareMessageBoxText(int)}. The process is kept for the console and destroyed
 * at shutdown.
 */
public abstract class AbstractGdbServerBackend extends AbstractDsfService implements IGdbServerBackend {

	/**
	 * The launch configuration of the server
	 */
	protected ILaunchConfiguration fLaunchConfiguration;

	private ServerProcess fProcess;

	private volatile boolean fMatched;

	public AbstractGdbServerBackend(DsfSession session, ILaunchConfiguration lc) {
		super(session);
		fLaunchConfiguration = lc;
	}

	/**
	 * Returns the server executable
	 */
	public abstract String getServerCommandName();

	/**
	 * Returns the command line that starts the server
	 */
	public abstract String[] getServerCommandLineArray();

	/**
	 * Returns the time the server has to become ready, in seconds
	 */
	public abstract int getServerLaunchTimeoutSeconds();

	/**
	 * Returns the name of the server shown to the user
	 */
	public abstract String getServerName();

	/**
	 * Returns whether the expected pattern is looked for on the standard output
	 */
	public abstract boolean canMatchStdOut();

	/**
	 * Returns whether the expected pattern is looked for on the error output
	 */
	public abstract boolean canMatchStdErr();

	/**
	 * Returns whether the output read so far shows that the server is ready
	 */
	public abstract boolean matchStdErrExpectedPattern(String errBuffer);

	/**
	 * Returns the failure message for the server's exit code
	 */
	public abstract String prepareMessageBoxText(int retCode);

	/**
	 * Sets the launch mode: run starts the programmer, debug the server
	 */
	public abstract void setLaunchMode(String mode);

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { IGdbServerBackend.class.getName() }, new Hashtable<String, String>());
		try {
			IPath dir = DebugUtils.getGdbWorkingDirectory(fLaunchConfiguration);
			fProcess = new ServerProcess(DebugUtils.exec(getServerCommandLineArray(),
					DebugUtils.getLaunchEnvironment(fLaunchConfiguration), dir != null ? dir.toFile() : null));
		} catch (CoreException | IOException e) {
			rm.setStatus(new Status(IStatus.ERROR, WiSEDebugPlugin.getUniqueIdentifier(), "Could not start " + getServerCommandName(), e)); //$NON-NLS-1$
			rm.done();
			return;
		}
		new Thread(getServerName()) {
			@Override
			public void run() {
				waitForServer(rm);
			}
		}.start();
	}

	/**
	 * Waits until the server is ready, has ended or has missed the time-out, then completes the
	 * request monitor.
	 */
	private void waitForServer(RequestMonitor rm) {
		CountDownLatch ended = new CountDownLatch(1);
		if (canMatchStdOut()) {
			watch(fProcess.fProcess.getInputStream(), fProcess.fOut, ended);
		}
		if (canMatchStdErr()) {
			watch(fProcess.fProcess.getErrorStream(), fProcess.fErr, ended);
		}
		try {
			boolean inTime = ended.await(getServerLaunchTimeoutSeconds(), TimeUnit.SECONDS);
			if (!fMatched) {
				if (!inTime) {
					fProcess.destroy();
				}
				int code = fProcess.waitFor();
				if (!inTime || code != 0) {
					String text = (inTime ? "" : getServerName() + " did not start within " //$NON-NLS-1$ //$NON-NLS-2$
							+ getServerLaunchTimeoutSeconds() + " seconds.\n\n") + prepareMessageBoxText(code); //$NON-NLS-1$
					rm.setStatus(new Status(IStatus.ERROR, WiSEDebugPlugin.getUniqueIdentifier(), text));
				}
			}
		} catch (InterruptedException e) {
			rm.setStatus(new Status(IStatus.ERROR, WiSEDebugPlugin.getUniqueIdentifier(), "Interrupted while waiting for " + getServerName(), e)); //$NON-NLS-1$
		} finally {
			rm.done();
		}
	}

	/**
	 * Reads a stream of the server into <code>read</code> until the expected pattern shows or
	 * the stream ends.
	 */
	private void watch(InputStream in, ByteArrayOutputStream read, CountDownLatch ended) {
		new Thread(getServerName()) {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					for (int n; !fMatched && (n = in.read(buffer)) > 0;) {
						read.write(buffer, 0, n);
						fMatched = matchStdErrExpectedPattern(read.toString());
					}
				} catch (IOException e) {
					// the stream is closed: the server has ended
				}
				ended.countDown();
			}
		}.start();
	}

	@Override
	public Process getServerProcess() {
		return fProcess;
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		if (fProcess != null) {
			fProcess.destroy();
		}
		unregister();
		super.shutdown(rm);
	}

	@Override
	protected BundleContext getBundleContext() {
		return WiSEDebugPlugin.getBundleContext();
	}

	/**
	 * The server's process, whose streams first give back what the backend has read from them.
	 */
	private static class ServerProcess extends Process {

		private final Process fProcess;
		private final ByteArrayOutputStream fOut = new ByteArrayOutputStream();
		private final ByteArrayOutputStream fErr = new ByteArrayOutputStream();

		ServerProcess(Process process) {
			fProcess = process;
		}

		@Override
		public OutputStream getOutputStream() {
			return fProcess.getOutputStream();
		}

		@Override
		public InputStream getInputStream() {
			return new SequenceInputStream(new ByteArrayInputStream(fOut.toByteArray()), fProcess.getInputStream());
		}

		@Override
		public InputStream getErrorStream() {
			return new SequenceInputStream(new ByteArrayInputStream(fErr.toByteArray()), fProcess.getErrorStream());
		}

		@Override
		public int waitFor() throws InterruptedException {
			return fProcess.waitFor();
		}

		@Override
		public int exitValue() {
			return fProcess.exitValue();
		}

		@Override
		public void destroy() {
			fProcess.destroy();
		}

		@Override
		public ProcessHandle toHandle() {
			return fProcess.toHandle();
		}
	}
}
