/*
 * Robolectric shadow of PrintManager: its print method runs in place of the real one wherever a
 * test registers the shadow. It records the job name in a static list shared by every PrintManager
 * instance, then calls the real print through a direct reflector, so the print flow continues as
 * usual.
 */
package com.valmetro.cardtalk;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the print service for the print tests (@Config(shadows = PrintServiceSpy.class)): notes the
 * name of each job the app hands to PrintManager, then passes the job on to the real PrintManager.
 */
@Implements(PrintManager.class)
public class PrintServiceSpy {
    /**
     * Static and never cleared here, so names pile up across tests unless each test empties the
     * list first, as PrintablesTest does in its setup.
     */
    static final List<String> jobs = new ArrayList<>();

    @RealObject private PrintManager real;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        jobs.add(printJobName);
        // The @Direct method on Real runs PrintManager's own code and skips this shadow; calling
        // real.print directly would come back into this method.
        return reflector(Real.class, real).print(printJobName, documentAdapter, attributes);
    }

    @ForType(PrintManager.class)
    interface Real {
        @Direct
        PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes);
    }
}
