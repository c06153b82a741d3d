// Stand-in for UpdateManagerConstant of the InAppUpdater library
// (com.github.SanojPunchihewa:InAppUpdater), which no registry reachable here serves.
package com.sanojpunchihewa.updatemanager;

public final class UpdateManagerConstant {

    /** Update in the background while the app is in use. */
    public static final int FLEXIBLE = 0;
    /** Update before the app may be used. */
    public static final int IMMEDIATE = 1;
    /** Request code of the update flow's answer in onActivityResult. */
    public static final int REQUEST_CODE = 781;

    private UpdateManagerConstant() {
    }
}
