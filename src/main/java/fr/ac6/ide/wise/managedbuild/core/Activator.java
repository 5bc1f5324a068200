package fr.ac6.ide.wise.managedbuild.core;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The managed build plug-in's id and log.
 */
public class Activator {

	public static final String PLUGIN_ID = "fr.ac6.ide.wise.managedbuild.core";

	public static void log(String message, Exception e) {
		Logger.getLogger(PLUGIN_ID).log(Level.SEVERE, message, e);
	}

}
