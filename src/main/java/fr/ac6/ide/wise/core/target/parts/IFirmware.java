package fr.ac6.ide.wise.core.target.parts;

import java.util.List;

/**
 * Firmware of a DK: lists of paths relative to the DK's root folder, and symbols.
 */
public interface IFirmware {

	enum Type {
		HAL_LIB
	}

	/**
	 * @param part "incdir", "incfile", "srcdir", "exesrcdir" (sources for executables only),
	 *            "libfile", "libdir", "linker" or "symbol"
	 */
	List<String> getList(String part);

}
