/*
 * A SoC of the target data, with its core and memories.
 */
package fr.ac6.ide.wise.core.target;

import fr.ac6.ide.wise.core.target.parts.IMemory;

import java.util.List;

public interface ISoc {

	String getId();

	String getName();

	String getCore();

	List<IMemory> getListMemories();

}
