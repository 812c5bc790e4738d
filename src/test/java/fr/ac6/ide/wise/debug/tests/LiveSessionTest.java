package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.internal.core.commands.DebugCommandRequest;
import org.eclipse.debug.internal.ui.views.variables.VariablesView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.ac6.ide.wise.debug.commands.IResetHandler;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMContext;
import fr.ac6.ide.wise.debug.ui.peripherals.GDBEventListener;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeField;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeRegister;
import fr.ac6.ide.wise.debug.ui.views.IORegisterView;

/**
 * A stand-in debug session launched and selected in the Debug view as a user does it: the Reset
 * command, the IO Registers view and the Peripherals view on it.
 */
public class LiveSessionTest {

	private static final long MODER = 0x40020000L;
	private static final long ODR = 0x40020014L;

	private static ILaunch launch;
	private static Object element;
	private static GDBEventListener gdb;

	@BeforeClass
	public static void launchAndSelect() throws Exception {
		TestSupport.ui(() -> page().showView(IDebugUIConstants.ID_DEBUG_VIEW));
		gdb = new GDBEventListener();
		// The session stops when GDB connects, and again after the launch's "continue": the tests
		// begin after that second stop, which would otherwise clear the values they write.
		CountDownLatch stops = new CountDownLatch(2);
		gdb.addSuspendListener(stops::countDown);
		launch = TestSupport.launch(TestSupport.config("Live session", wc -> { }), "debug"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(stops.await(10, TimeUnit.SECONDS));
		assertTrue(TestSupport.waitFor(() -> DebugUITools.getDebugContext() instanceof IDMVMContext));
		element = DebugUITools.getDebugContext();
	}

	@AfterClass
	public static void terminate() throws Exception {
		gdb.dispose();
		launch.terminate();
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@Test
	public void resetCommandResetsTheTargetAndContinues() throws Exception {
		assertTrue(TestSupport.waitFor(() -> PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("fr.ac6.ide.wise.debug.commands.reset").isEnabled())); //$NON-NLS-1$
		assertEquals(0, gdb.writeMemory(ODR, 0x1234L, 4));
		assertEquals(0x1234L, gdb.readMemory(ODR, 4));
		StringBuffer console = new StringBuffer();
		launch.getProcesses()[1].getStreamsProxy().getOutputStreamMonitor().addListener((text, monitor) -> console.append(text));

		CountDownLatch done = new CountDownLatch(1);
		DebugCommandRequest request = new DebugCommandRequest(new Object[] { element }) {
			@Override
			public void done() {
				done.countDown();
			}
		};
		Adapters.adapt(element, IResetHandler.class).execute(request);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(request.getStatus() == null || request.getStatus().isOK());
		assertFalse(request.isCanceled());
		assertEquals(0L, gdb.readMemory(ODR, 4));
		assertTrue(TestSupport.waitFor(() -> console.toString().contains("Continuing."))); //$NON-NLS-1$

		// Again at once, with a request cancelled meanwhile: whether the continue is refused (the
		// target still runs) or not, the request completes
		CountDownLatch again = new CountDownLatch(1);
		DebugCommandRequest cancelled = new DebugCommandRequest(new Object[] { element }) {
			@Override
			public void done() {
				again.countDown();
			}
		};
		cancelled.cancel();
		Adapters.adapt(element, IResetHandler.class).execute(cancelled);
		assertTrue(again.await(5, TimeUnit.SECONDS));
		Thread.sleep(500); // the stop that follows a continue, 200 ms later
	}

	@Test
	public void ioRegistersViewShowsTheSvdAndWritesRegisters() throws Exception {
		TreeViewer viewer = TestSupport.ui(() -> {
			IORegisterView view = (IORegisterView) page().showView("fr.ac6.ide.wise.debug.ui.views.IORegisterView"); //$NON-NLS-1$
			Field field = IORegisterView.class.getDeclaredField("viewer"); //$NON-NLS-1$
			field.setAccessible(true);
			TreeViewer tree = (TreeViewer) field.get(view);
			tree.expandAll();
			return tree;
		});
		TreeItem[] groups = TestSupport.ui(() -> viewer.getTree().getItems());
		assertUi("GPIO,RCC,TIM6|GPIOA,GPIOB|TIM6", () -> texts(groups) + "|" + texts(groups[0].getItems()) //$NON-NLS-1$ //$NON-NLS-2$
				+ "|" + texts(groups[2].getItems())); //$NON-NLS-1$
		TreeItem moderItem = TestSupport.ui(() -> groups[0].getItem(0).getItem(0));
		assertUi("MODER|MODER1 [bits 3-2],MODER0 [bits 1-0]|0xA8000000", //$NON-NLS-1$
				() -> moderItem.getText(0) + "|" + texts(moderItem.getItems()) + "|" + moderItem.getText(3)); //$NON-NLS-1$ //$NON-NLS-2$

		// A register write, then a field edit that merges its bits, read back from the target
		PeriphRegisterTreeRegister moder = TestSupport.ui(() -> (PeriphRegisterTreeRegister) moderItem.getData());
		moder.setAndWriteValue(0xA8000000L);
		assertEquals(0xA8000000L, gdb.readMemory(MODER, 4));
		PeriphRegisterTreeField moder1 = TestSupport.ui(() -> (PeriphRegisterTreeField) moderItem.getItem(0).getData());
		moder1.setValue(3);
		assertEquals(0xA800000CL, gdb.readMemory(MODER, 4));
		moder1.setValue(7); // wider than the field's 2 bits
		assertEquals(0xA800000CL, gdb.readMemory(MODER, 4));

		// The footer, labelled hexadecimal, reads its text as such without "0x" too
		IORegisterView view = TestSupport.ui(() -> (IORegisterView) page().findView("fr.ac6.ide.wise.debug.ui.views.IORegisterView")); //$NON-NLS-1$
		Method footerSet = IORegisterView.class.getDeclaredMethod("setValue", Object.class, Object.class); //$NON-NLS-1$
		footerSet.setAccessible(true);
		TestSupport.ui(() -> footerSet.invoke(view, moder, "A8000005")); //$NON-NLS-1$
		assertEquals(0xA8000005L, gdb.readMemory(MODER, 4));

		// Retrieval on a 16-bit register: its value is read and shown padded to its size
		TreeItem cntItem = TestSupport.ui(() -> groups[2].getItem(0).getItem(1));
		PeriphRegisterTreeRegister cnt = TestSupport.ui(() -> (PeriphRegisterTreeRegister) cntItem.getData());
		assertEquals(0, gdb.writeMemory(cnt.getRegisterAddress(), 0x2AL, 2));
		cnt.toggleRetrieval();
		cnt.readValue();
		TestSupport.ui(() -> {
			viewer.refresh();
			return null;
		});
		assertUi("CNT|0x002A|0000000000101010", () -> row(cntItem)); //$NON-NLS-1$

		// Closing the view frees the images it made
		Field refresh = IORegisterView.class.getDeclaredField("refreshImage"); //$NON-NLS-1$
		refresh.setAccessible(true);
		Image image = (Image) refresh.get(view);
		TestSupport.ui(() -> {
			page().hideView(view);
			return null;
		});
		assertTrue(image.isDisposed());
	}

	@Test
	public void peripheralsViewShowsRegisterValuesFromTheTarget() throws Exception {
		assertEquals(0, gdb.writeMemory(ODR, 0x21L, 4));
		// Maximized, so that the virtual tree makes items for all the rows looked at
		TreeViewer viewer = TestSupport.ui(() -> {
			VariablesView view = (VariablesView) page().showView("fr.ac6.ide.wise.debug.ui.views.peripherals"); //$NON-NLS-1$
			page().setPartState(page().getReference(view), IWorkbenchPage.STATE_MAXIMIZED);
			return (TreeViewer) view.getViewer();
		});
		assertUi("GPIOA,GPIOB,RCC,TIM6", () -> texts(viewer.getTree().getItems())); //$NON-NLS-1$
		TestSupport.ui(() -> {
			viewer.expandToLevel(viewer.getTree().getItem(0).getData(), 1);
			return null;
		});
		assertUi("MODER,IDR,ODR,BSRR|ODR|0x00000021|00000000000000000000000000100001", () -> { //$NON-NLS-1$
			TreeItem[] registers = viewer.getTree().getItem(0).getItems();
			return texts(registers) + (registers.length < 3 ? "" : "|" + row(registers[2])); //$NON-NLS-1$ //$NON-NLS-2$
		});

		// Check boxes show the data model's state, and unticking a register reaches its context
		TreeItem moder = TestSupport.ui(() -> viewer.getTree().getItem(0).getItem(0));
		assertUi("true,true,true,true|true,true,true,true", () -> checks(viewer.getTree().getItems()) //$NON-NLS-1$
				+ "|" + checks(viewer.getTree().getItem(0).getItems())); //$NON-NLS-1$
		TestSupport.ui(() -> {
			moder.setChecked(false);
			Event event = new Event();
			event.item = moder;
			event.detail = SWT.CHECK;
			viewer.getTree().notifyListeners(SWT.Selection, event);
			return null;
		});
		assertFalse(TestSupport.ui(() -> ((RegisterDMContext) ((IDMVMContext) moder.getData()).getDMContext()).isChecked()));
	}

	private static String checks(TreeItem[] items) {
		return Arrays.stream(items).map(i -> String.valueOf(i.getChecked())).collect(Collectors.joining(",")); //$NON-NLS-1$
	}

	private static String texts(TreeItem[] items) {
		return Arrays.stream(items).map(i -> i.getText(0)).collect(Collectors.joining(",")); //$NON-NLS-1$
	}

	private static String row(TreeItem item) {
		return item.getText(0) + "|" + item.getText(1) + "|" + item.getText(2); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Waits for the text read on the UI thread to be the expected one, then checks it. */
	private static void assertUi(String expected, Callable<String> text) throws Exception {
		TestSupport.waitFor(() -> {
			try {
				return expected.equals(TestSupport.ui(text));
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(expected, TestSupport.ui(text));
	}
}
