// Stand-in for the picture-book reader's ReaderModule (the reader is not available here):
// keeps the controllers the host registered, for the reader (or the example/tests) to call.
package com.quanozo.project.ellareader;

import java.util.ArrayList;
import java.util.List;

public class ReaderModule {

    private static final List<IReaderController> sControllers = new ArrayList<>();

    public static void add(IReaderController controller) {
        sControllers.add(controller);
    }

    public static List<IReaderController> getControllers() {
        return sControllers;
    }
}
