package fr.ac6.ide.wise.core.target;

/**
 * A series of SoCs that share one DK.
 */
public interface ISeries {

	String getName();

}
