// Stand-in for the media library's licence (fr.maxcom.libmedia.Licensing), which can't run here.
// It has only the two calls that App makes; it records nothing and grants nothing.
package fr.maxcom.libmedia;

import android.content.Context;

public class Licensing {

    public static void allow(Context context) {
    }

    public static void setDeveloperMode(boolean developerMode) {
    }
}
