/*
 * A memory region of a SoC: its name, size and address.
 */
package fr.ac6.ide.wise.core.target.parts;

public interface IMemory {

	String getName();

	String getSize();

	String getAddress();

}
