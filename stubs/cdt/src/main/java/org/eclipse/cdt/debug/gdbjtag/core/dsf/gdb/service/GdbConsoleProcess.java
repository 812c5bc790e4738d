/* Stand-in for Eclipse CDT: an in-JVM process whose output is the text printed by the GDB stand-in. */
package org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads block until print() queues text, returning -1 once destroy()'s end marker is reached or on
 * interrupt; writes are discarded and the exit code is always 0.
 */
class GdbConsoleProcess extends Process {

	private static final byte[] EOF = new byte[0];
	private final LinkedBlockingQueue<byte[]> fChunks = new LinkedBlockingQueue<>();
	private final CountDownLatch fExited = new CountDownLatch(1);

	private final InputStream fOutput = new InputStream() {
		private byte[] fChunk = new byte[0];
		private int fPos;

		@Override
		public int read() {
			byte[] b = new byte[1];
			return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			while (fPos == fChunk.length) {
				if (fChunk == EOF) {
					return -1;
				}
				try {
					fChunk = fChunks.take();
				} catch (InterruptedException e) {
					return -1;
				}
				fPos = 0;
			}
			int n = Math.min(len, fChunk.length - fPos);
			System.arraycopy(fChunk, fPos, b, off, n);
			fPos += n;
			return n;
		}
	};

	void print(String text) {
		fChunks.add(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public OutputStream getOutputStream() {
		return OutputStream.nullOutputStream();
	}

	@Override
	public InputStream getInputStream() {
		return fOutput;
	}

	@Override
	public InputStream getErrorStream() {
		return InputStream.nullInputStream();
	}

	@Override
	public int waitFor() throws InterruptedException {
		fExited.await();
		return 0;
	}

	@Override
	public int exitValue() {
		if (fExited.getCount() > 0) {
			throw new IllegalThreadStateException("GDB is running"); //$NON-NLS-1$
		}
		return 0;
	}

	@Override
	public synchronized void destroy() {
		if (fExited.getCount() > 0) {
			fChunks.add(EOF);
			fExited.countDown();
		}
	}
}
