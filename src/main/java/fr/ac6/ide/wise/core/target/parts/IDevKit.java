package fr.ac6.ide.wise.core.target.parts;

/**
 * A development kit: firmware installed by the user in a folder whose location is a preference.
 */
public interface IDevKit {

	String getId();

	String getName();

	/**
	 * @return the DK's firmware of that type, or null when it has none
	 */
	IFirmware getFirmware(IFirmware.Type type);

}
