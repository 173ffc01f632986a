package com.elletix.eclipse.gadgetholder.ui;

import com.elletix.eclipse.gadgetholder.Activator;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Runs the workbench tests once the IDE is up, prints "N passed, N failed" and closes the workbench;
 * the program then exits with 1 if a test failed.
 */
public class TestRunner implements IStartup {

    @Override
    public void earlyStartup() {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        display.syncExec(() -> {
            Result result = new JUnitCore().run(StartupTest.class, GadgetViewTest.class, BrowserViewsTest.class);
            for (Failure f : result.getFailures()) {
                System.out.println("FAILED " + f.getTestHeader() + "\n" + f.getTrimmedTrace());
            }
            System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, "
                    + result.getFailureCount() + " failed");
            if (!result.wasSuccessful()) {
                // The IDE application always ends with 0: set the exit code as the plug-in stops.
                final Bundle host = FrameworkUtil.getBundle(Activator.class);
                host.getBundleContext().addBundleListener((SynchronousBundleListener) e -> {
                    if (e.getBundle() == host && e.getType() == BundleEvent.STOPPING) {
                        System.setProperty("eclipse.exitcode", "1");
                    }
                });
            }
            display.asyncExec(workbench::close);
        });
    }
}
