package fr.ac6.ide.wise.exttools.core;

import java.io.File;

/**
 * An external tool installed by the user, such as the "sdk".
 */
public interface IExternalTool {

	File getRootDir();

}
